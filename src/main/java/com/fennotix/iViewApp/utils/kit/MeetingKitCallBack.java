/*
 * Receives meeting SDK events for one meeting and tracks whether the user is in it. Leaving or
 * closing unregisters this listener from MtgUISDK and clears the joined flag, and only a close
 * also notifies the optional onMeetingColseCallback. Custom menu notifications use the stored
 * meeting ID to copy an invite link, or the live URL and activity to open a share dialog. Callers
 * set meetingId and liveUrl before those menu items are used.
 */
package com.fennotix.iViewApp.utils.kit;

import android.app.Activity;

import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.utils.KLog;
import com.fennotix.iViewApp.utils.QrScanUtils;
import com.fennotix.iViewApp.utils.ShareUtils;
import com.fennotix.iViewApp.utils.ToastUtils;
import com.fennotix.iViewApp.utils.Utils;

import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.model.MtgUser;

public class MeetingKitCallBack extends IMtgUIMeetingListener {

    /**
     * Needed by the share action for resources and the share dialog; set only by the first
     * constructor.
     */
    private Activity activity;
    /**
     * 云会议ID
     */
    private int meetingId;
    /**
     * 直播链接
     */
    private String liveUrl = null;
    /**
     * 是否加入会议
     */
    private boolean isJoin = false;

    /**
     * Optional; null means a close is only logged.
     */
    private onMeetingColseCallback onMeetingColseCallback;

    public MeetingKitCallBack(Activity _this,onMeetingColseCallback onMeetingColseCallback){
        activity = _this;
        this.onMeetingColseCallback = onMeetingColseCallback;
    }

    /**
     * Builds a listener with only the live URL; the activity and close callback stay unset, and
     * setOnMeetingColseCallback can attach the callback later.
     */
    public MeetingKitCallBack(String liveUrl){
        this.liveUrl = liveUrl;
    }

    public void setOnMeetingColseCallback(onMeetingColseCallback onMeetingColseCallback){
        this.onMeetingColseCallback = onMeetingColseCallback;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    /**
     * 离开会议后的回调，清空会议回调并标记为未加入会议。
     */
    @Override
    public void onMeetingLeft(long iret) {
        // Unregisters the listener so this instance gets no more events after the meeting ends; a
        // later join must register a listener again.
        MtgUISDK.getInstance().setMeetingListener(null);
        isJoin = false;
        KLog.d("onMeetingLeft   " + iret);
    }

    /**
     * 会议被关闭（如被踢出会议）后的回调，清空会议回调并通知关闭监听。
     */
    @Override
    public void onMeetingClose(long iret) {
        MtgUISDK.getInstance().setMeetingListener(null);
        isJoin = false;
        KLog.d("onMeetingClose   " + iret);
        if (onMeetingColseCallback != null) {
            onMeetingColseCallback.meetingClose(iret);
        }
    }

    /**
     * 失去与服务器连接的时候的回调
     */
    @Override
    public void onMeetingDisconnect(long iret) {
        // Unlike leave and close, this keeps the listener registered and does not notify the close
        // callback.
        isJoin = false;
    }


    @Override
    public void onUserJoined(MtgUser mtgUser) {
    }

    @Override
    public void onMeetingJoined(long reserved, MtgUser mUser) {
    }

    public void onMeetingCreated(long iret, String description) {
    }

    public void onUserUpdate(MtgUser mUser) {

    }

    @Override
    public void onUserLeft(MtgUser mUser) {
    }

    /**
     * 自定义菜单栏回调
     * @param infoObj  类型为MtgUIShareInfo
     */
    @Override
    public Object onNotification(int iret, Object infoObj) {
        // iret picks the menu item: 0 invites and 1 shares, and any other value does nothing;
        // every branch returns null.
        MtgUIShareInfo _shareInfo = (MtgUIShareInfo) infoObj;
        // 0  邀请
        if (iret == 0) {
            // The link is built from meetingId, which defaults to 0 unless setMeetingId was called
            // first.
            Utils.copeTextToClipboardManager(QrScanUtils.getMeetingUrl(getMeetingId()));
            ToastUtils.showLong(R.string.toast_cope_sucessful);
            return null;
        }
        // 1   分享
        else if (iret == 1) {
            // Shares the live URL, which is null unless set by the constructor or setLiveUrl.
            ShareUtils.shareText(activity,liveUrl,activity.getResources().getString(R.string.bt_shart));
            return null;
        }
        return null;
    }

    /**
     * Implemented by callers that must react when the SDK closes the meeting, for example to
     * finish a screen.
     */
    public interface onMeetingColseCallback{
        void meetingClose(long iret);
    }

}
