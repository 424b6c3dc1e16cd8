/*
 * Owns a full-screen FrameLayout that carries the in-meeting UI layers: a countdown, three stacked
 * popup layers, a settings panel, a conference-mode panel and an exit panel. The constructor
 * builds only the root. initModule creates the views and registers on EventBus; setParentView
 * attaches the root to the host layout; initRootViewClickCallback installs touch and gesture
 * handling; unInitModule tears everything down. Between those calls, the caller forwards meeting
 * events (host, presenter, sync, join, orientation, permissions) to the matching views.
 * onViewClick maps toolbar IDs to popups or actions. Live transcoding events start or stop the
 * countdown, but only when the live status actually changes.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusOnLiveTranscoding;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.module.MtgLiveState;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.MtgUIMeetingConfModeSetView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingExitView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingSetView;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.countdown.MtgUICountdown;
import tb.mtguiengine.mtgui.view.toolbar.MtgUIToolbar;

/**
 * UI会中处理模块
 */
public class MtgMeetingUIModule {

    //region 全局变量
    private Context mContext;
    /**
     * Created in the constructor and kept for the module's lifetime. setParentView moves it
     * between host layouts, and unInitModule empties it.
     */
    private FrameLayout mRootView;
    /**
     * Optional. The root's touch listener gives it every touch event after the gesture detector
     * has seen it.
     */
    private ITouchEventListener mTouchEventListener;

    /**
     * Created in initModule. It is told about joins, live start and stop, and meeting destruction.
     */
    private MtgUICountdown mMtgUICountdownView;
    /** The live status the countdown last followed; the live event also comes on every transcoding change. */
    private int mLiveStatus;

    /**
     * The three popup layers are created in this order in initModule. The first uses a dark
     * translucent backdrop; the second and third use a transparent backdrop with white content.
     */
    private MtgUIPopupView mFirstPopupView;
    private MtgUIPopupView mSecondPopupView;
    private MtgUIPopupView mThreePopupView;

    //设置view
    private MtgUIMeetingSetView mMeetingSetView;
    //离会view
    private MtgUIMeetingExitView mMeetingExitView;
    /**
     * This one instance is both set into the settings panel and updated directly by the host,
     * presenter, sync and follow-presenter methods.
     */
    private MtgUIMeetingConfModeSetView mMtgUIMeetingConfModeSetView;

    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;

    //手势监听器
    private MtgGesture mMtgGesture;
    private boolean mShowPromotionExitPureAudio; //是否显示晋升纯音频
    //endregion

    public FrameLayout getRootView() {
        return mRootView;
    }

    public MtgUIMeetingExitView getMeetingExitView() {
        return mMeetingExitView;
    }

    public MtgUIPopupView getFirstPopupView() {
        return mFirstPopupView;
    }

    public MtgUIPopupView getSecondPopupView() {
        return mSecondPopupView;
    }

    public MtgUIPopupView getThreePopupView() {
        return mThreePopupView;
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener iMtgUIChangeListener) {
        this.mUIChangeListener = iMtgUIChangeListener;
    }

    public void setmTouchEventListener(ITouchEventListener touchEventListener) {
        mTouchEventListener = touchEventListener;
    }

    /**
     * The root is built right away, so getRootView and setParentView work even before initModule.
     */
    public MtgMeetingUIModule(Context context) {
        mContext = context;
        _initRootView();
    }

    public void _initRootView(){
        mRootView = new FrameLayout(mContext);
        // The root fills its parent in both directions.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAppEnterBackground(boolean background){
        mMeetingSetView.setAppEnterBackground(background);
    }

    public void showExitView(MtgUIToolbar toolbarView){
        // Each call sets a new dismiss listener bound to the toolbar passed in, so dismissing the
        // exit panel hides that toolbar.
        mMeetingExitView.showWnd(mRootView, true);
        mMeetingExitView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toolbarView.hideToolbar();
            }
        });
    }

    public void onModifyMeetingSyncLayout(){
        // The null check lets this be called before initModule or after unInitModule.
        if (mMeetingSetView != null) {
            mMeetingSetView.refreshPreviewVideoZOrder();
        }
    }

    /** The countdown hides while the meeting is live and starts again when the live stream stops. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusOnLiveTranscoding(EventBusOnLiveTranscoding onLiveTranscoding) {
        // mLiveStatus starts at the init state in initModule, and only a different status gets
        // past the check. For example, start followed by another start (a second transcoding
        // change) calls onLiveStart once. A status that is neither start nor stop is stored but
        // triggers nothing.
        int status = MtgLiveMgr.getInstance().liveStatus();
        if (status == mLiveStatus) {
            return;
        }
        mLiveStatus = status;
        if (status == MtgLiveState.kMtgLiveStateStart) {
            onLiveStart();
        } else if (status == MtgLiveState.kMtgLiveStateStop) {
            onLiveStop();
        }
    }

    public void onLiveStart(){
        mMtgUICountdownView.onLiveStart();
    }

    public void onLiveStop(){
        mMtgUICountdownView.onLiveStop();
    }

    public void onModifyHost(MtgUIUser currentUser, int oldHostId, int newHostId){
        mMtgUIMeetingConfModeSetView.onModifyHost(oldHostId, newHostId);
        // Becoming host is checked first. A change that involves neither the old nor the new host
        // being the current user only updates the conference-mode panel.
        if (newHostId == currentUser.getUid()) {   //自己从非Host变成Host
            mMeetingSetView.onModifyHost(true);
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_become_host);
        } else if (oldHostId == currentUser.getUid()) {     //自己从Host变成非Host
            //关闭结束会议菜单
            if(mMeetingExitView.isShow()){
                mMeetingExitView.dismiss();
            }
            // The exit panel is closed before the settings panel is switched to non-host.
            mMeetingSetView.onModifyHost(false);
            //切换提示
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_cancel_host);
        }
    }

    public void onModifyPresenter(int oldPresenterId, int newPresenterId){
        mMtgUIMeetingConfModeSetView.onModifyPresenter(oldPresenterId, newPresenterId);
    }

    public void onModifyMeetingSynchr(int subType){
        mMtgUIMeetingConfModeSetView.onModifyMeetingSynchr(subType);
    }

    public void onModifyFollowPresenter(int openState){
        mMtgUIMeetingConfModeSetView.onModifyFollowPresenter(openState);
    }

    public void onNotifyMeetingDestroy(){
        mMtgUICountdownView.onLeaveMeeting();
    }

    /**
     * Only currentUser is used; the conference ID, mode, subject, password and call ID are not
     * read here. The countdown gets the user before onJoinMeeting is called on it.
     */
    public void onJoinMeetingSuccess(MtgUIUser currentUser, int conferenceId, byte mode, String conferenceSubject, String conferencePWD, byte callID){
        mMtgUICountdownView.setUserInfo(currentUser);
        mMtgUICountdownView.onJoinMeeting();
        mMeetingSetView.onJoinSucess();
        mMeetingSetView.setUserInfo(currentUser);
        mMtgUIMeetingConfModeSetView.setUserInfo(currentUser);
    }

    /**
     * 横竖屏切换处理
     *
     * @param orientation             orientation
     * @param mMtgUIToolbar           mMtgUIToolbar
     */
    public void setOrientation(final int orientation, final MtgUIToolbar mMtgUIToolbar) {
        // All three popup layers follow the new orientation.
        mFirstPopupView.setOrientation(orientation);
        mSecondPopupView.setOrientation(orientation);
        mThreePopupView.setOrientation(orientation);

        // An open exit panel is closed and shown again through showExitView. This lays it out for
        // the new orientation and rebinds its dismiss listener to the toolbar given here.
        if(mMeetingExitView.isShow()) {
            mMeetingExitView.dismiss();
            showExitView(mMtgUIToolbar);
        }
    }

    /**
     * 释放资源
     */
    public void unInitModule(){
        // Unregistering first stops live events from reaching mMtgUICountdownView after it is set
        // to null.
        EventBus.getDefault().unregister(this);
        //释放点击事件
        mRootView.setOnClickListener(null);
        // The child views are detached from the root before each one is destroyed.
        mRootView.removeAllViews();

        mMtgUICountdownView.destroyView();
        mMtgUICountdownView = null;

        if (!mFirstPopupView.isShow()) {
            mFirstPopupView.hideView();
        }
        mFirstPopupView.destroyView();
        mFirstPopupView = null;

        if (!mSecondPopupView.isShow()) {
            mSecondPopupView.hideView();
        }
        mSecondPopupView.destroyView();
        mSecondPopupView = null;

        if (!mThreePopupView.isShow()) {
            mThreePopupView.hideView();
        }
        mThreePopupView.destroyView();
        mThreePopupView = null;

        // The settings panel drops its reference to the conference-mode panel before either of
        // them is destroyed.
        mMeetingSetView.setMtgUIMeetingConfModeSetView(null);
        mMeetingSetView.destroyView();
        mMeetingSetView = null;

        mMeetingExitView.destroyView();
        mMeetingExitView.setExitViewListener(null);
        mMeetingExitView = null;

        mMtgUIMeetingConfModeSetView.destroyView();
        mMtgUIMeetingConfModeSetView = null;

        // The root's touch listener checks mMtgGesture for null, so later touches skip gesture
        // handling instead of failing.
        mMtgGesture = null;
    }

    /**
     * 初始化UI
     * @param setViewListener         setViewListener
     * @param exitViewListener        exitViewListener
     */
    public void initModule(MtgUIMeetingSetView.SetViewListener setViewListener, MtgUIMeetingExitView.ExitViewListener exitViewListener) {

        //倒计时view
        mMtgUICountdownView = new MtgUICountdown();
        // The live status is reset before registering, so the first transcoding event is compared
        // against the init state.
        mLiveStatus = MtgLiveState.kMtgLiveStateInit;
        EventBus.getDefault().register(this);
        // The countdown and each popup layer are created with the root as their container.
        mMtgUICountdownView.createView(mContext,mRootView);
        //一级菜单view
        mFirstPopupView = new MtgUIPopupView();
        mFirstPopupView.createView(mContext,mRootView);
        mFirstPopupView.setPopupBackgroundColor(mContext.getResources().getColor(R.color.mtgui_70percent_opaque_dark));
        mFirstPopupView.setContentBackgroundColor(mContext.getResources().getColor(R.color.mtgui_meeting_popwindow_bg));
        //二级菜单view ,支持上下横向滑动
        mSecondPopupView = new MtgUIPopupView();
        mSecondPopupView.createView(mContext,mRootView);
        mSecondPopupView.setPopupBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mSecondPopupView.setContentBackgroundColor(mContext.getResources().getColor(R.color.white));
        //三级菜单view
        mThreePopupView = new MtgUIPopupView();
        mThreePopupView.createView(mContext,mRootView);
        mThreePopupView.setPopupBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mThreePopupView.setContentBackgroundColor(mContext.getResources().getColor(R.color.white));

        //设置view
        mMeetingSetView = new MtgUIMeetingSetView(mContext);
        mMeetingSetView.setViewListener(setViewListener);

        mMtgUIMeetingConfModeSetView = new MtgUIMeetingConfModeSetView();
        // The settings panel and this module share the same conference-mode panel instance.
        mMeetingSetView.setMtgUIMeetingConfModeSetView(mMtgUIMeetingConfModeSetView);

        // The settings panel is shown in the second popup layer (case 1 below), so an outside tap
        // hides that layer.
        mMeetingSetView.setOutSideClickListener(new MtgUIMeetingSetView.OutSideClickListener() {
            @Override
            public void onOutSideClickListener() {
                mSecondPopupView.hideView();
            }
        });

        //底部会中退出view
        mMeetingExitView = new MtgUIMeetingExitView(mContext);
        mMeetingExitView.setExitViewListener(exitViewListener);
    }
    /**
     * Case 0 shows caller-supplied content in the first popup layer. Cases 10, 12, 16, 17 and 19
     * only close the first layer. Case 13 also leaves to the system home screen. Any other ID is
     * ignored.
     */
    public void onViewClick(boolean meetExit
                            , MtgMeetingJoinModule mMtgMeetingJoinModule
                            , MtgUIToolbar mMtgUIToolbar
                            , MtgUIBasePopupContent mtgUIBasePopupContent
                            , int viewID
                            , Activity activity){
        switch (viewID) {
            case 0:
                mFirstPopupView.showView(mtgUIBasePopupContent, 2);
                break;
            case 1: //设置view
                mSecondPopupView.showView(mMeetingSetView, 1);
                break;
            case 3:    //离会
                // When meetExit is false, the join module shows its own leave dialog, so it must
                // be non-null in that case.
                if(meetExit){//不直接隐藏
                    showExitView(mMtgUIToolbar);
                } else {
                    mMtgMeetingJoinModule.showLeaveMeetingDialog(mMtgUIToolbar);
                }
                break;
            //以下操作完成后关闭一级菜单
            case 10:
                mFirstPopupView.hideView();
                break;
            case 12:
                mFirstPopupView.hideView();
                break;
            case 13:             //点击返回键
                //关闭掉popup后，不在响应返回事件
                mFirstPopupView.hideView();
                exitToSystemHome(activity);
                break;
            case 16:
                mFirstPopupView.hideView();
                break;
            case 17:
                mFirstPopupView.hideView();
                break;
            case 19:
                mFirstPopupView.hideView();
                break;
            default:
                break;
        }
    }

    /**
     * 退出界面
     */
    public void exitToSystemHome(Activity activity) {
        // A null activity makes this a no-op.
        if (null == activity){
            return ;
        }
        //判断是否拥有悬浮窗口权限
        if(!TBVideoFloatUtils.getInstance().checkFloatPermission(activity)){
            TBVideoFloatUtils.getInstance().applyPermission(activity);
        } else {        //已有权限时
            TBVideoFloatUtils.getInstance().intentToHome(activity);
        }
    }

    public void onPopupViewShow(MtgUIBasePopupContent mtgUIBasePopupContent){
        // External content always goes to the second popup layer here.
        mSecondPopupView.showView(mtgUIBasePopupContent, 2);
    }

    public void setParentView(ViewGroup parentView) {
        // This moves the root between parents. If it is already in parentView, nothing happens.
        // Otherwise it is removed from any old parent first, because a view cannot have two
        // parents. A null parentView just detaches it.
        if (null == mRootView) {
            return;
        }
        final ViewParent viewParent = mRootView.getParent();
        if (viewParent != null) {
            ViewGroup view_group = (ViewGroup) viewParent;
            if (view_group == parentView) {
                return;
            }
            view_group.removeView(mRootView);
        }

        if (null == parentView) {
            return;
        }

        parentView.addView(mRootView);
    }

    /**
     * 设定RootView的点击回调
     */
    public void initRootViewClickCallback(final MtgUIToolbar mMtgUIToolbar, final MtgGesture.MtgGestureListener gestureListener){
        // Nothing is installed unless both the root and the toolbar exist.
        if(null == mRootView || null == mMtgUIToolbar){
            return;
        }

        // The gesture detector is created once and reused. Each call replaces its listener and the
        // root's touch listener.
        if (null == mMtgGesture) {
            mMtgGesture = new MtgGesture(mContext);
        }
        mMtgGesture.setGestureListener(new MtgGesture.MtgGestureListener() {
                                               @Override
                                               public boolean onDoubleTap(MotionEvent event) {
                                                   if (gestureListener != null) {
                                                       return gestureListener.onDoubleTap(event);
                                                   }
                                                   return false;
                                               }

                                               @Override
                                               public boolean onSingleTapConfirmed(MotionEvent event) {
                                                   // A single tap toggles the toolbar. It is shown only
                                                   // when neither the first nor the second popup layer
                                                   // is visible; the third layer is not checked. The
                                                   // tap is always reported as consumed.
                                                   MtgUICustomToastUtils.checkISClickedSingleTopClickableToast(event);
                                                   if (mMtgUIToolbar.isShow()) {
                                                       mMtgUIToolbar.hideToolbar();
                                                   } else {
                                                       //一级、二级菜单都未显示时才显示工具栏
                                                       if (getFirstPopupView() != null && !getFirstPopupView().isShow()
                                                               && getSecondPopupView() != null && !getSecondPopupView().isShow()){
                                                           mMtgUIToolbar.showToolbar(5000);
                                                       }
                                                   }
                                                   return true;
                                               }

                                               @Override
                                               public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
                                                   // Scroll and scale events are passed to the caller's
                                                   // listener, but false is returned regardless of what
                                                   // that listener does.
                                                   if (gestureListener != null) {
                                                       gestureListener.onScroll(startEvent, endEvent, distanceX, distanceY);
                                                   }
                                                   return false;
                                               }

                                               @Override
                                               public boolean onScale(ScaleGestureDetector detector) {
                                                   if (gestureListener != null) {
                                                       gestureListener.onScale(detector);
                                                   }
                                                   return false;
                                               }

                                               @Override
                                               public void onScaleEnd(ScaleGestureDetector detector) {
                                                   if (gestureListener != null) {
                                                       gestureListener.onScaleEnd(detector);
                                                   }
                                               }
                                           }
        );

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both results are computed before they are combined, so the touch listener still
                // receives the event when the gesture detector has consumed it.
                boolean consume1 = mMtgGesture != null && mMtgGesture.onTouchEvent(event);
                boolean consume2 = mTouchEventListener != null && mTouchEventListener.setTouchEvent(event);
                return consume1 || consume2;
            }
        });
    }

    public void onLockMeetingStatusChanged(boolean lockMeeting, boolean bROLE_ChairMan){
        if(null != mMeetingSetView){
            mMeetingSetView.onLockMeetingStatusChanged(lockMeeting, bROLE_ChairMan);
        }
    }

    /**
     * 当全局权限修改
     * 设置白板/分享/水印权限
     *
     * @param oldPermisson 旧权限
     * @param newPermisson 新权限
     */
    public void onModifyGlobalPermission(final int oldPermisson, final int newPermisson) {
        // Each permission bit is applied only when it changed. For example, old 0x08 and new 0x18
        // gives an XOR of 0x10, so only the screen-share permission is turned on, and white board
        // and watermark are left alone.
        if (((oldPermisson ^ newPermisson) & 0x08) != 0) {
            if ((newPermisson & 0x08) != 0) {
                mMeetingSetView.setCreateWhiteBoardPermisson(true);
            } else {
                mMeetingSetView.setCreateWhiteBoardPermisson(false);
            }
        }

        if (((oldPermisson ^ newPermisson) & 0x10) != 0) {
            if ((newPermisson & 0x10) != 0) {
                mMeetingSetView.setCreateScreenSharePermission(true);
            } else {
                mMeetingSetView.setCreateScreenSharePermission(false);
            }
        }

        if (((oldPermisson ^ newPermisson) & 0x40) != 0) {
            if ((newPermisson & 0x40) != 0) {
                mMeetingSetView.setCreateWaterMarkPermission(true);
            } else {
                mMeetingSetView.setCreateWaterMarkPermission(false);
            }
        }
    }

    /**
     * 当全局控制修改
     *
     * @param oldControl 旧控制
     * @param newControl 新控制
     */
    public void onModifyGlobalControl(final int oldControl, final int newControl) {

        // The auto-open-video setting follows bit 0x02, and only when that bit differs: old 0x03
        // and new 0x01 gives 0x02, so it is set to false.
        if (((oldControl ^ newControl) & 0x02) != 0) {
            if ((newControl & 0x02) != 0) {
                mMeetingSetView.setAutoOpenVideoControl(true);
            } else {
                mMeetingSetView.setAutoOpenVideoControl(false);
            }
        }
    }

    /**
     * Implemented by the caller to see every touch on the root. Returning true marks the touch as
     * consumed even if the gesture detector did not consume it.
     */
    public interface ITouchEventListener {
        /**
         * 设置TouchEvent
         */
        boolean setTouchEvent(MotionEvent event);
    }
}
