package tb.mtguiengine.mtgui.macros;

/**
 * Share keys run 0 to 9; each value must stay distinct.
 */
public class MtgUIShare {
    public static final int KEY_SHARE_MEETING_INFO = 0;
    public static final int KEY_SHARE_LIVE_URL = 1;
    public static final int KEY_SHARE_EDU_CALL_ROLE_HOST_OPEN = 2; //KEY_SHARE_EDU_CALL_ROLE_START/STOP 收到 Host_Open 后的 消息
    public static final int KEY_SHARE_EDU_CALL_ROLE_START = 3; //来电分享开始 (与 onshareStart意义不同
    public static final int KEY_SHARE_EDU_CALL_ROLE_STOP = 4; //来电分享停止
    public static final int KEY_SHARE_EDU_EXAM_HOST_OPEN = 5; // 考试主持人打开分享
    public static final int KEY_SHARE_EDU_EXAM_START = 6; //考试分享开始
    public static final int KEY_SHARE_EDU_EXAM_STOP = 7; //考试分享停止
    public static final int KEY_SHARE_EDU_MORE_MEETING_INFO = 8; // 教育子更多中的， “分享会议信息”
    public static final int KEY_SHARE_EDU_MORE_CHAT = 9; //教育子更多中， “聊天”
}
