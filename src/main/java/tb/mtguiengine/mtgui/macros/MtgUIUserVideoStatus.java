/*
 * Four video status codes, 0 through 3, with the same values and meanings as the audio codes.
 */
package tb.mtguiengine.mtgui.macros;

public class MtgUIUserVideoStatus {

    public static final int VIDEO_STATUS_BLANK = 0;
    // 正常视频状态
    public static final int VIDEO_STATUS_PERMIT_ENABLED = 1;
    // 暂停视频
    public static final int VIDEO_STATUS_PERMIT_DISABLED = 2;
    // 禁视频
    public static final int VIDEO_STATUS_FORBID = 3;
}
