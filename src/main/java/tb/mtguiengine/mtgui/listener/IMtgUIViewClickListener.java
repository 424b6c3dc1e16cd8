/*
 * Gives int ids to toolbar and more-menu entries, plus one click callback that gets an id and an
 * untyped payload. The ids run from 0 to 19 with no gaps or repeats, so a new entry should take 20
 * to stay distinct.
 */
package tb.mtguiengine.mtgui.listener;

public interface IMtgUIViewClickListener {

    int TOOLBAR_USERLIST = 0;  // 用户列表
    int TOOLBAR_SETTING = 1;  // 设置
    int TOOLBAR_MORE = 2;  // 更多
    int TOOLBAR_Exit = 3; //退出会议
    int TOOLBAR_VIDEO = 4;    // 视频
    int TOOLBAR_AUDIO = 5;    // 语音
    int POPUP_MORE_INFORMATION = 6;  // 会议信息
    int POPUP_MORE_BE_HOST = 7;  // 申请成为主持人
    int POPUP_MORE_SHARE_MEETING_INFO = 8;  // 分享会议信息
    int POPUP_MORE_SHARE_LIVE_URL = 9; // 分享直播链接
    int TOOLBAR_SWITCH_LIST = 10;
    int TOOLBAR_CHAT = 11;  // 聊天
    int TOOLBAR_WHITE_BOARD = 12; //白板
    int TOOLBAR_FLOAT_WINDOW = 13;
    int TOOLBAR_SHARE = 14;  // 分享
    int TOOLBAR_WHITE_BOARD_SHARE = 15; // 白板分享
    int TOOLBAR_SCREEN_SHARE = 16;
    int TOOLBAR_SWITCH_CAMERA_MODE = 17;  // 切换摄像头模式
    int TOOLBAR_CHANGE_VIDEO_LAYOUT = 18;  // 切换布局
    int TOOLBAR_ENTER_PURE_AUDIO_MODE = 19;  // 进入纯语音模式

    /**
     * A handler must branch on id, because this contract does not fix the type of obj.
     */
    void onToolBarAndMoreViewClick(int id, Object obj);

}
