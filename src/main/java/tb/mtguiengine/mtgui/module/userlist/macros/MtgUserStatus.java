/*
 * Single-bit flags inside a user's status int, meant to be combined with OR and tested with AND;
 * for example 0x0010 | 0x0080 = 0x0090 means audio enabled and hand raised.
 */
package tb.mtguiengine.mtgui.module.userlist.macros;

public class MtgUserStatus {
    /**
     * 有独立的麦克风；
     */
    public static final int kMeetingUserStatusHasAudioDevice = 0x0004;

    /**
     * 音频在开启状态；
     */
    public static final int kMeetingUserStatusAudioEnable = 0x0010;

    /**
     * 有独立的扬声器；
     */
    public static final int kMeetingUserStatusHasSpeader = 0x0040;

    /**
     * 举手状态；
     */
    public static final int kMeetingUserStatusHandsUp = 0x0080;

    /**
     * 应用进入后台；
     */
    public static final int kMeetingUserStatusAppEnterBackGround = 0x0100;
}
