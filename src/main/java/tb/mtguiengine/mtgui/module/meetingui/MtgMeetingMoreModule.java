/*
 * Builds the panels behind the in-meeting "more" menu and forwards meeting events to them.
 * initModule creates a more panel, a share-tool panel, a meeting-information panel and a
 * become-host panel, hands them the caller's listeners and registers on EventBus. unInitModule
 * undoes all of that. In between, event methods pass host, presenter, join, screen-share,
 * orientation, video, password and permission changes to whichever panels use them. onViewClick
 * maps a clicked view ID to one panel and shows it in one of the three popup layers the caller
 * supplies.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusOnLiveTranscoding;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.MtgUIBeHostView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingInformationView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingMoreView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingToolShareView;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * UI会中更多处理模块
 *
 */
public class MtgMeetingMoreModule {

    //region 全局变量
    private Context mContext;
    /**
     * Exists only between initModule and unInitModule. Most forwarding methods below use it
     * without a null check, so calling them outside that window throws a NullPointerException.
     */
    private MtgUIMeetingMoreView mMeetingMoreView;
    //更多权限内相关设置
    private MtgUIMeetingToolShareView mMeetingToolShareView;
    private MtgUIMeetingInformationView mMeetingInformationView;
    /**
     * Unlike the other panels, it gets no click listener in initModule. It only receives host
     * changes, the joined user and host-password check results.
     */
    private MtgUIBeHostView mMeetingBeHostView;
    //endregion

    public MtgMeetingMoreModule(Context context) {
        // Only the context is kept here, and it is used for the toast in onViewClick case 7. No
        // panel exists until initModule runs.
        mContext = context;
    }

    /**
     * Three of the four panels are told about the host change; the share-tool panel is not.
     */
    public void onModifyHost(int oldHostId, int newHostId){
        mMeetingMoreView.onModifyHost(oldHostId, newHostId);
        mMeetingInformationView.onModifyHost(oldHostId, newHostId);
        mMeetingBeHostView.onModifyHost(oldHostId, newHostId);
    }

    public void onModifyPresenter(int oldPresenterId, int newPresenterId){
        mMeetingMoreView.onModifyPresenter(oldPresenterId, newPresenterId);
    }

    /**
     * The same user object is passed to the more, information and become-host panels.
     */
    public void onJoinMeetingSuccess(MtgUIUser currentUser){
        mMeetingMoreView.setUserInfo(currentUser);
        mMeetingInformationView.setUserInfo(currentUser);
        mMeetingBeHostView.setUserInfo(currentUser);
    }

    /**
     * Both the share-tool panel and the more panel track whether a screen share is running.
     */
    public void setScreenShareStatus(boolean isSharing){
        mMeetingToolShareView.setScreenShareStatus(isSharing);
        mMeetingMoreView.setScreenShareStatus(isSharing);
    }

    /**
     * Delivered on the Android main thread, and only while registered, that is between initModule
     * and unInitModule. The event's contents are not read; the more panel is only told that one
     * arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusOnLiveTranscoding(EventBusOnLiveTranscoding onLiveTranscoding) {
        mMeetingMoreView.onEventBusOnLiveTranscoding();
    }

    /**
     * 释放资源
     */
    public void unInitModule(){
        // Unregistering comes first, so no transcoding event can reach onEventBusOnLiveTranscoding
        // after mMeetingMoreView is set to null below.
        EventBus.getDefault().unregister(this);
        mMeetingMoreView.destroyView();
        // Clearing the listeners drops the panels' references to the caller's listener objects.
        mMeetingMoreView.setOnViewClickListener(null);
        mMeetingMoreView = null;

        mMeetingToolShareView.destroyView();
        mMeetingToolShareView.setOnViewClickListener(null);
        mMeetingToolShareView.setIMtgUIChangeListener(null);
        mMeetingToolShareView = null;

        mMeetingInformationView.destroyView();
        mMeetingInformationView = null;

        mMeetingBeHostView.destroyView();
        mMeetingBeHostView = null;
    }

    /**
     * 初始化更多相关view
     */
    public void initModule(IMtgUIViewClickListener viewClickListener, MtgUIEngineMainModule.IMtgUIChangeListener iMtgUIChangeListener) {
        // EventBus throws if the same subscriber registers twice, so initModule must not be called
        // again without an unInitModule in between.
        EventBus.getDefault().register(this);
        //更多view
        mMeetingMoreView = new MtgUIMeetingMoreView();
        mMeetingMoreView.setOnViewClickListener(viewClickListener);
        //分享工具view
        mMeetingToolShareView = new MtgUIMeetingToolShareView();
        mMeetingToolShareView.setOnViewClickListener(viewClickListener);
        // The share-tool panel is the only panel that receives the UI change listener.
        mMeetingToolShareView.setIMtgUIChangeListener(iMtgUIChangeListener);
        //会议信息view
        mMeetingInformationView = new MtgUIMeetingInformationView();
        mMeetingInformationView.setOnViewClickListener(viewClickListener);
        //主持人操作view
        mMeetingBeHostView = new MtgUIBeHostView();
    }

    /**
     * 会中UI 点击事件处理
     */
    public void onViewClick(int viewID, MtgUIEngineMainModule.IMtgUIChangeListener iMtgUIChangeListener
            , IMtgUIMeetingListener iMtgMeetingListener
            , MtgUIPopupView firstPopupView
            , MtgUIPopupView secondPopupView
            , MtgUIPopupView threePopupView) {
        // The popup layers are used without null checks, so the caller must pass them in. IDs not
        // listed here do nothing.
        switch (viewID) {
            case 14:    //分享看板
                firstPopupView.showView(mMeetingToolShareView, 2);
                break;
            case 2:    //更多
                firstPopupView.showView(mMeetingMoreView, 2);
                break;
            case 6:    //全方见参会二维码
                //行业版本为0时直接展示会议信息菜单
                if (MtgEngineMgr.getInstance().getMtgToken().getIndustryVersion() == 0) {
                    secondPopupView.showView(mMeetingInformationView, 1);
                } else {
                    // Each share request carries the meeting config from the current token, plus
                    // the activity when a UI change listener is available.
                    MtgUIShareInfo mtgBaseShare = new MtgUIShareInfo();
                    mtgBaseShare.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
                    if (iMtgUIChangeListener != null) {
                        mtgBaseShare.setActivity(iMtgUIChangeListener.getActivity());
                    }
                    // As in cases 8 and 9, nothing is shown when no meeting listener was supplied.
                    MtgUIBasePopupContent mtgUIBasePopupContent = iMtgMeetingListener == null ? null
                            : ((MtgUIBasePopupContent) iMtgMeetingListener.onNotification(8, mtgBaseShare));
                    if (mtgUIBasePopupContent != null) {
                        secondPopupView.showView(mtgUIBasePopupContent, 2);
                    }
                }
                break;
                    // The invite content comes from notification 0 and is shown in the second
                    // popup layer; a null result shows nothing.
                    case 8:    //邀请view
                        if (iMtgMeetingListener != null) {
                            MtgUIShareInfo mtgBaseShare = new MtgUIShareInfo();
                            mtgBaseShare.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
                            if (iMtgUIChangeListener != null) {
                                mtgBaseShare.setActivity(iMtgUIChangeListener.getActivity());
                            }
                            MtgUIBasePopupContent mtgUIBasePopupContent = ((MtgUIBasePopupContent) iMtgMeetingListener.onNotification(0, mtgBaseShare));
                            if (mtgUIBasePopupContent != null) {
                                secondPopupView.showView(mtgUIBasePopupContent, 2);
                            }
                        }
                        break;
            // Unlike case 8, this content goes to the third popup layer through the one-argument
            // showView.
            case 9:    //邀请短信view
                if (iMtgMeetingListener != null) {
                    MtgUIShareInfo mtgBaseShare = new MtgUIShareInfo();
                    mtgBaseShare.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
                    if (iMtgUIChangeListener != null) {
                        mtgBaseShare.setActivity(iMtgUIChangeListener.getActivity());
                    }
                    MtgUIBasePopupContent mtgUIBasePopupContent = ((MtgUIBasePopupContent) iMtgMeetingListener.onNotification(1, mtgBaseShare));
                    if (mtgUIBasePopupContent != null) {
                        threePopupView.showView(mtgUIBasePopupContent);
                    }
                }
                break;
            case 7:
                if (MtgLiveMgr.getInstance().liveStatus() == 2) {  //直播中不允许修改
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_meeting_more_can_not_be_host, false);
                } else {
                    secondPopupView.showView(mMeetingBeHostView, 2);
                }
                break;
        }
    }

    /**
     * 白板显示状态
     */
    public void setMbWhiteBoardShowed(boolean toolbarChecked, boolean manual){
        // This setter and setMbScreenShareShowed check for null, so calls made before initModule
        // or after unInitModule are ignored rather than throwing.
        if (mMeetingToolShareView != null){
            mMeetingToolShareView.setMbWhiteBoardShowed(toolbarChecked, manual);
        }
    }

    public void setMbScreenShareShowed(boolean toolbarChecked, boolean manual){
        if (mMeetingToolShareView != null){
            mMeetingToolShareView.setMbScreenShareShowed(toolbarChecked, manual);
        }
    }

    public void setOrientation(int orientation){
        mMeetingMoreView.setOrientation(orientation);
    }

    public void onLocalVideoStatus(int media_status){
        mMeetingMoreView.onLocalVideoStatus(media_status);
    }

    /**
     * Only the become-host panel handles the result of the host-password check.
     */
    public void onCheckHostPwdResult(int result){
        mMeetingBeHostView.onCheckHostPwdResult(result);
    }

    public void onExitPureAudioMode(){
        mMeetingMoreView.onExitPureAudioMode();
    }

    public void onModifyGlobalPermission(final int oldPermisson, final int newPermisson) {
        // The XOR keeps only the bits that changed, so the panel is updated only when the 0x80
        // hand-up bit actually flips. For example, old 0x00 and new 0x80 gives 0x80, and the new
        // bit is set, so the result is true. Old 0x81 and new 0x01 gives 0x80, and the new bit is
        // clear, so the result is false. Old 0x80 and new 0x81 gives 0x01, so nothing happens.
        if (((oldPermisson ^ newPermisson) & 0x80) != 0) {
            if ((newPermisson & 0x80) != 0) {
                //设置举手权限
                mMeetingMoreView.setHandUpPermisson(true);
            } else {
                mMeetingMoreView.setHandUpPermisson(false);
            }
        }
    }
}
