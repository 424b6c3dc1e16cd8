package tb.mtguiengine.mtgui;

import tb.mtguiengine.mtgui.model.MtgUser;

/**
 * Listener for meeting state changes; every callback has an empty default, so subclasses override
 * only what they need. onNotification returns null unless overridden.
 */
public abstract class IMtgUIMeetingListener {

    /**
     * 自己加入会议中的结果
     * @param result 结果
     * @param userinfo 会议用户信息
     */
    public void onMeetingJoined(long result, MtgUser userinfo){}

    /**
     * 其他用户加入会议
     * @param userinfo 会议用户信息
     */
    public void onUserJoined(MtgUser userinfo){}

    /**
     * 其他用户离开会议
     * @param userinfo 会议用户信息
     */
    public void onUserLeft(MtgUser userinfo){}

    /**
     * 自己离开会议
     * @param reason 原因
     */
    public void onMeetingLeft(long reason) { }

    /**
     * 会议结束
     * @param reason 原因
     */
    public void onMeetingClose(long reason){}

    /**
     * 掉线
     * @param reason 原因
     */
    public void onMeetingDisconnect(long reason){}

    /**
     * 会议结束后，SDK内部对象已经销毁，此回调以后不再允许调用SDK的接口
     */
    public void onMeetingDestroy() { }

    /**
     * 业务通知
     * @param uNotifyId 通知的Id
     * @param lpParam 通知的参数
     * @return 返回值由通知的业务SDK定义
     */
    public Object onNotification(int uNotifyId, Object lpParam){ return null;}
}
