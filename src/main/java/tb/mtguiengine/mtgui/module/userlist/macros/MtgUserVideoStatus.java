package tb.mtguiengine.mtgui.module.userlist.macros;

/**
 * 用户视频状态；
 *
 */
public class MtgUserVideoStatus {
    /**
     * 网络不好；
     */
    public static final int kMeetingVideoStatusPoorNetWork = 0x0001;

    /**
     * 有独立的摄像头；
     */
    public static final int kMeetingVideoStatusHasVideoDevice = 0x0008;

    /**
     * 视频在开启状态；
     */
    public static final int kMeetingVideoStatusVideoEnable = 0x0020;
}
