/*
 * Four audio status codes, 0 through 3, with the same values as MtgUIUserVideoStatus.
 */
package tb.mtguiengine.mtgui.macros;

public class MtgUIUserAudioStatus {

    public static final int AUDIO_STATUS_BLANK = 0;
    // 正常音频状态
    public static final int AUDIO_STATUS_PERMIT_ENABLED = 1;
    // 暂停音频
    public static final int AUDIO_STATUS_PERMIT_DISABLED = 2;
    // 禁音频
    public static final int AUDIO_STATUS_FORBID = 3;
}
