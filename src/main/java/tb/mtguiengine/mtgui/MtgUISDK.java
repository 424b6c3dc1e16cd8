package tb.mtguiengine.mtgui;

import android.content.Context;

/**
 * Entry point for the UI SDK. A single process-wide instance is created eagerly when the class
 * loads.
 */
public abstract class MtgUISDK {
    private static MtgUISDK mInstance = new MtgUISDKImpl();

    /**
     * Always returns the same MtgUISDKImpl instance; callers that cast it to MtgUISDKImpl rely on
     * that.
     */
    public static MtgUISDK getInstance() {
        return mInstance;
    }
    /**
     * 初始化UiSDK
     * @param appcontext context应用程序上下文
     * @return 0 表示成功
     */
    public abstract int initUISDK(Context appcontext, String appid);

    /**
     * 反初始化UiSDK
     * @return 0 表示成功
     */
    public abstract int unInitUISDK();

    /**
     *  加入会议
     * @param meetingconfig 获取方式请咨询相关技术人员
     * @param userName 用户名，请按照需求自定义，不要传手机号码，可以为空
     * @param displayName 会议显示名称，可以为空
     * @param meetingid 会议ID
     * @param meetingpwd 会议密码，可以为空
     * @param mtgtoken token,可以为空
     */
    public abstract void joinMeeting(String meetingconfig, String userName, String displayName, long meetingid, String meetingpwd, String mtgtoken);

    /**
     * 离开会议
     * @return 0 表示成功
     */
    public abstract int leaveMeeting();

    /**
     * 结束会议。注：只有主持人才能结束会议
     * @return 0 表示成功
     */
    public abstract int closeMeeting();

    /**
     * 设置参数
     * @return 0 表示成功
     */
    public abstract int setOption(int key, Object value);

    /**
     * 设置会议监听,主要用于UI层监听会议状态变化
     */
    public abstract void setMeetingListener(IMtgUIMeetingListener listener);

    public abstract String version(Context appcontext);
}
