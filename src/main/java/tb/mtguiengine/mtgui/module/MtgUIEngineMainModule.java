/*
 * Runs a meeting screen on top of MtgEngine. initialize creates the engine and the join and UI
 * modules; joinMeeting checks the meeting config, installs the engine, control and audio-device
 * handlers, builds the remaining modules and asks the engine to join. Engine and control events
 * arrive in the two inner handler classes, which usually update the shared MtgEngineMgr state
 * first and then pass the event to each interested module. Leaving goes through _leaveMeeting,
 * while teardown goes through _onNotifyMeetingDestroy, which tells the modules the meeting ended,
 * releases them in _destroyModule and then notifies the listeners. initialize must run before any
 * other call, and setUIChangeListener should run before joinMeeting so the modules built there
 * receive the listener.
 */
package tb.mtguiengine.mtgui.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.IMtgAudioDevicesEvHandler;
import tb.mtgengine.mtg.IMtgControlEvHandler;
import tb.mtgengine.mtg.IMtgEngineEvHandler;
import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.module.ant.MtgUIAntModuleKitImpl;
import tb.mtguiengine.mtgui.module.ant.screenshare.IMtgUIScreenShareModuleKit;
import tb.mtguiengine.mtgui.module.ant.whiteboard.IMtgUIWhiteBoardModuleKit;
import tb.mtguiengine.mtgui.module.edu.IMtgEduModuleKit;
import tb.mtguiengine.mtgui.module.edu.MtgEduModuleImpl;
import tb.mtguiengine.mtgui.module.floatWindow.IMtgFloatWindowModule;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowModuleImpl;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingJoinModule;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingMoreModule;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingUIModule;
import tb.mtguiengine.mtgui.module.userlist.IMtgUIUserListModuleKit;
import tb.mtguiengine.mtgui.module.userlist.MtgUIUserListModuleKitImpl;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.module.video.MtgVideoModuleKImpl;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgBroadcastModule;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgNetworkUtils;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.MtgUIFloatWindowView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingExitView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingSetView;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.chat.IMtgMeetingChatModuleKit;
import tb.mtguiengine.mtgui.view.chat.MtgMeetingChatModule;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.toolbar.MtgUIToolbar;

/**
 * Implements the user list, toolbar, exit view and join module listener interfaces, so callbacks
 * from those modules land in methods of this object, which holds a reference to every sibling
 * module.
 */
public final class MtgUIEngineMainModule implements IMtgUIEngineMainModule, IMtgUIUserListModuleKit.IMtgUIUserListModuleListener,
        MtgUIToolbar.ToolbarListener, MtgUIMeetingExitView.ExitViewListener, MtgMeetingJoinModule.MeetingModuleStateListener {

    /**
     * Shared engine instance fetched in initialize. It stays set after unInitialize destroys the
     * engine.
     */
    private MtgEngine mMtgEngine = null;
    private Context mContext;
    private IMtgUIUserListModuleKit mUserlistModule;
    private IMtgVideoModuleKit mVideoModule;
    private MtgUIAntModuleKitImpl mAntModule;
    private MtgUIToolbar mToolbarModule;
    private IMtgMeetingChatModuleKit mMeetingChatModule;
    private IMtgFloatWindowModule mFloatWindowModule;
    private MtgMeetingJoinModule mMeetingJoinModule;
    private MtgMeetingUIModule mMeetingUIModule;
    private MtgMeetingMoreModule mMeetingMoreModule;
    private IMtgUIMeetingListener mMeetingListener;
    private IMtgUIChangeListener mUIChangeListener;
    /**
     * Created in _createModule and nulled in _destroyModule. _updateHandlerAudio and
     * _updateHandlerVideo use it without a null check, so they only work while modules exist.
     */
    private Handler mHandlerCancelRequest;
    /**
     * The appId passed to initialize. It is reused as the chat module's init key and in
     * display-name updates.
     */
    private String mCurrSiteKey;
    /**
     * Starts true, so setOrientation, setAppEnterBackground and onKeyDown do nothing before the
     * first join. _createModule sets it false and _destroyModule sets it back to true.
     */
    private boolean isDestoryModule = true;
    /**
     * Assigned from the user list when a join succeeds. The control handler compares event uids
     * against it to decide whether to show the local user's permission tips.
     */
    private MtgUIUser mSelfUserInfo;
    private IMtgEduModuleKit mEduModule;

    /**
     * Returns the engine's create result unchanged. The join and UI modules are built whatever
     * that result is, because setUIChangeListener, isInConf and setParentView use them.
     */
    @Override
    public int initialize(Context context, String appId) {
        mContext = context;
        mMtgEngine = MtgEngine.shareInstance();
        mCurrSiteKey = appId;
        int ret = mMtgEngine.create(context, appId);
        mMeetingJoinModule = new MtgMeetingJoinModule(mContext, this);
        mMeetingUIModule = new MtgMeetingUIModule(mContext);
        return ret;
    }

    /**
     * Detaches the control, audio-device and engine handlers before destroy, so events the engine
     * emits while shutting down no longer reach this object. Meeting modules are released
     * elsewhere, by _destroyModule.
     */
    @Override
    public void unInitialize() {
        MtgEngineMgr.getInstance().mtgControlKit().setMtgControlHandler(null);
        MtgEngineMgr.getInstance().audioDeviceKit().setAudioDevicesEvHandler(null);
        mMtgEngine.setEngineHandler(null);
        mMtgEngine.destroy();
        mContext = null;
    }

    @Override
    public int joinMeeting(String config, String reserved1,
                           String reserved2, long reserved3, String reserved4, String reserved5) {

        // Decodes the config into the token object held by MtgEngineMgr. A nonzero decode result,
        // or a decoded config missing meetingToken or meetingId, returns 3 before any handler or
        // module is created, so nothing needs undoing.
        if (MtgEngineMgr.getInstance().getMtgToken().decodeMeetingConfig(config) != 0) {
            TRCLOG.warning("joinMeeting,json error,meetingConfig=" + config);
            return 3;
        }

        if (!MtgEngineMgr.getInstance().getMtgToken().containsKey("meetingToken")) {
            return 3;
        }

        if (!MtgEngineMgr.getInstance().getMtgToken().containsKey("meetingId")) {
            return 3;
        }

        // Handlers are installed before the engine join call, so the join result and later events
        // find MtgEngineEvHandler and MtgControlEvHandler in place. The routing callback forwards
        // to mToolbarModule, which _createModule assigns just below.
        mMtgEngine.setEngineHandler(new MtgEngineEvHandler());
        MtgEngineMgr.getInstance().mtgControlKit().setMtgControlHandler(new MtgControlEvHandler());
        MtgEngineMgr.getInstance().audioDeviceKit().setAudioDevicesEvHandler(new IMtgAudioDevicesEvHandler() {
            @Override
            public void onAudioRoutingChanged(int routing) {
                super.onAudioRoutingChanged(routing);
                mToolbarModule.onAudioRoutingChanged(routing);
            }
        });
        // Every module is built before the join request, so join-time callbacks can dispatch into
        // them.
        _createModule();
        MtgEngine.shareInstance().setDefaultSpeakerphone(true);
        // Joins with the token, meeting id, display name and user name taken from the decoded
        // config. The third argument is 0, and the client options are whatever
        // _configClientOpition returns (null).
        int ret = MtgEngine.shareInstance().joinMeeting(MtgEngineMgr.getInstance().getMtgToken().getMeetingToken(),
                MtgEngineMgr.getInstance().getMtgToken().getMeetingId(),
                0,
                MtgEngineMgr.getInstance().getMtgToken().getDisplayName(),
                MtgEngineMgr.getInstance().getMtgToken().getUserName(),
                _configClientOpition());

        // The server-record and live managers are initialised whatever join returned.
        MtgEngineMgr.getInstance().initSvrRecord();
        MtgLiveMgr.getInstance().initModule();

        // A nonzero synchronous result reports the code to the listener with a null user, requests
        // a leave and runs the full destroy path at once. That releases the modules built above
        // and sets isDestoryModule back to true, so a later joinMeeting starts fresh.
        if (ret != 0) {
            TRCLOG.info("joinMeeting,ret=" + ret);
            if (mMeetingListener != null)
                mMeetingListener.onMeetingJoined(ret, null);
            _leaveMeeting();
            _onNotifyMeetingDestroy();
        }
        return ret;
    }

    /**
     * Only requests the leave. Module teardown happens later, when _onNotifyMeetingDestroy runs,
     * for instance through the join module's onNotifyMeetingDestroy callback.
     */
    @Override
    public int leaveMeeting() {
        return _leaveMeeting();
    }

    @Override
    public int closeMeeting() {
        return mMtgEngine.closeMeeting();
    }

    /**
     * Relies on the join module created in initialize, so it must not be called before initialize.
     */
    @Override
    public boolean isInConf() {
        return mMeetingJoinModule.isMbIsInConf();
    }

    @Override
    public int setOption(int uid, Object o) {
        return mMtgEngine.setOption(uid, o);
    }

    @Override
    public void setMeetingListener(IMtgUIMeetingListener listener) {
        mMeetingListener = listener;
    }

    /**
     * Hands the listener to the dialog manager and to the join and UI modules immediately. The
     * toolbar gets it only if it already exists. The annotation, toolbar and more modules built in
     * _createModule read mUIChangeListener when they are created, so setting it after joinMeeting
     * does not reach all of them.
     */
    @Override
    public void setUIChangeListener(IMtgUIChangeListener listener) {
        mUIChangeListener = listener;
        MtgUIDialogMgr.getInstance().setUIChangeListener(listener);
        mMeetingJoinModule.setUIChangeListener(listener);
        mMeetingUIModule.setUIChangeListener(listener);
        if (mToolbarModule != null)
            mToolbarModule.setUIChangeListener(listener);
    }

    @Override
    public void setParentView(ViewGroup rootView) {
        mMeetingUIModule.setParentView(rootView);
    }

    /**
     * Ignored while no modules exist. The UI module also receives the toolbar so it can lay itself
     * out relative to it.
     */
    @Override
    public void setOrientation(int orientation) {
        if (isDestoryModule)
            return;

        mMeetingChatModule.setOrientation(orientation);
        mAntModule.setOrientation(orientation);
        mToolbarModule.setOrientation(orientation);
        mMeetingUIModule.setOrientation(orientation, mToolbarModule);
        mVideoModule.setOrientation(orientation);
        mMeetingMoreModule.setOrientation(orientation);
        MtgUICustomToastUtils.setOrientation(mContext, orientation);
    }

    /**
     * Each press closes one layer, topmost first: the second popup, then the first popup. Only
     * when neither is shown does it act on the meeting. A host toggles the exit view; anyone else
     * gets the leave dialog. Presses outside a meeting are ignored.
     */
    @Override
    public void onBackPressed() {
        if (!mMeetingJoinModule.isMbIsInConf())
            return;

        if (mMeetingUIModule.getSecondPopupView().isShow()) {
            mMeetingUIModule.getSecondPopupView().hideView();
            return;
        }
        if (mMeetingUIModule.getFirstPopupView().isShow()) {
            mMeetingUIModule.getFirstPopupView().hideView();
            return;
        }

        if (MtgEngineMgr.getInstance().isSelfHost()) {
            if (mMeetingUIModule.getMeetingExitView().isShow()) {
                mMeetingUIModule.getMeetingExitView().dismiss();
            } else {
                mMeetingUIModule.showExitView(mToolbarModule);
                mToolbarModule.showToolbar(-1);//show toolbar always.
            }
        } else {
            mMeetingJoinModule.showLeaveMeetingDialog(mToolbarModule);
            mToolbarModule.showToolbar(-1);
        }
    }

    @Override
    public void setAppEnterBackground(boolean isEnterBackground) {
        // The background flag is recorded in MtgEngineMgr even while offline, so
        // _onJoinMeetingSuccess can replay it. The float window, video and UI modules only hear
        // about it while MtgEngineMgr reports online.
        if (isDestoryModule)
            return;

        MtgKeyboardManager.getInstance().hideKeyBoard(mContext);
        MtgEngineMgr.getInstance().setAppEnterBackground(isEnterBackground);

        if (MtgEngineMgr.getInstance().isOnLine()) {
            mFloatWindowModule.setAppEnterBackground(isEnterBackground, mMeetingJoinModule.isMbIsInConf());
            mVideoModule.setAppEnterBackground(isEnterBackground);
            mMeetingUIModule.setAppEnterBackground(isEnterBackground);
        }
    }

    @Override
    public void onScreenWidthOrHeightChanged(int width, int height) {
        mVideoModule.onScreenWidthOrHeightChanged(width, height);
    }

    /**
     * Results are routed only while online, first to the annotation module and then to the float
     * window module, so each can pick out its own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!MtgEngineMgr.getInstance().isOnLine())
            return;
        mAntModule.onActivityResult(requestCode, resultCode, data);
        mFloatWindowModule.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false while no modules exist, leaving the key to the caller. Otherwise the toolbar
     * decides whether it consumed the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isDestoryModule)
            return false;
        return mToolbarModule.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks registered early in this method use mToolbarModule and mMeetingMoreModule, which
     * are assigned further down. Those fields are read only when a callback fires, not when it is
     * registered.
     */
    private void _createModule() {
        isDestoryModule = false;
        // Loads the saved video profile and network-display preference into MtgUIMeetingInfo
        // before any module is built.
        _initMeetingInfo();
        mUserlistModule = new MtgUIUserListModuleKitImpl(mContext);
        mUserlistModule.initModule();
        mUserlistModule.setUserListModuleListener(this);
        // The audio number comes from the meeting config decoded in joinMeeting.
        mUserlistModule.setAudioNumber(MtgEngineMgr.getInstance().getMtgToken().getAudioNumber());

        mAntModule = new MtgUIAntModuleKitImpl();
        mAntModule.initModule(mContext);
        mAntModule.setUIChangeListener(mUIChangeListener);
        // When the whiteboard button becomes disabled, dialog 20 is closed; the button state is
        // then mirrored into the more module.
        mAntModule.notifyCreateWbBtnStatus(new IMtgUIWhiteBoardModuleKit.IMtgUICreateWbBtnStatusListener() {
            @Override
            public void onShareWhiteBtnStatus(boolean isShow, boolean isEnable) {
                if (!isEnable) {
                    MtgUIDialogMgr.getInstance().closeDlg(20);
                }
                mMeetingMoreModule.setMbWhiteBoardShowed(isEnable, isShow);
            }

            // Creating a whiteboard ends the local screen share.
            @Override
            public void onWhiteboardCreated() {
                mAntModule.stopScreenShare();
            }
        });

        mAntModule.notifyCreateScreenShareBtnStatus(new IMtgUIScreenShareModuleKit.IMtgUICreateScreenShareBtnStatusListener() {
            @Override
            public void onScreenShareBtnStatus(boolean isShow, boolean isEnable) {
                if (!isEnable) {
                    MtgUIDialogMgr.getInstance().closeDlg(20);
                }
                mMeetingMoreModule.setMbScreenShareShowed(isShow, isEnable);
            }

            // Updates the video, float window and more modules first. If the overlay permission is
            // missing, it may prompt for it; if the permission is granted, it moves to the home
            // screen.
            @Override
            public void onScreenShareStart() {
                mVideoModule.openOrCloseScreenShare(true);
                mFloatWindowModule.setScreenShareStatus(true);
                mMeetingMoreModule.setScreenShareStatus(true);
                //判断有没有权限
                if (!TBVideoFloatUtils.getInstance().checkFloatPermission(mUIChangeListener.getActivity())) {
                    // When isFirstShowFloatScreenShare reports false, sharing continues without
                    // prompting. Otherwise the stored flag is written false before the permission
                    // request is made.
                    if (!SharedPereferencesUtils.isFirstShowFloatScreenShare(mContext)) {
                        return;
                    }
                    SharedPereferencesUtils.setIsNeedShowFloatScreenShare(mContext, false);
                    //申请权限
                    TBVideoFloatUtils.getInstance().applyPermission(mUIChangeListener.getActivity());
                } else {
                    //显示浮窗前先回到系统桌面
                    mMeetingUIModule.exitToSystemHome(mUIChangeListener.getActivity());
                }
            }

            @Override
            public void onScreenShareStop() {
                mVideoModule.openOrCloseScreenShare(false);
                mFloatWindowModule.setScreenShareStatus(false);
                mMeetingMoreModule.setScreenShareStatus(false);
            }
        });

        // Stop requests from the float window, the video module, whiteboard creation and remote
        // messages all go through mAntModule.stopScreenShare rather than changing the views
        // directly.
        mFloatWindowModule = new MtgFloatWindowModuleImpl(mContext);
        mFloatWindowModule.initModule();
        mFloatWindowModule.setFloatWindowListener(new MtgUIFloatWindowView.MtgFloatWindowListener() {
            @Override
            public void onStopScreenShare() {
                mAntModule.stopScreenShare();
            }
        });

        mVideoModule = new MtgVideoModuleKImpl();
        mVideoModule.initModule();
        // The video views are attached under the UI module's root view, which must already exist.
        // setParentView supplies it before joinMeeting.
        mVideoModule.createView(mContext, mMeetingUIModule.getRootView());
        mVideoModule.setRenderMode(1);

        // Changes in data-view visibility and ordering from the video module are relayed to the
        // annotation module.
        mVideoModule.setDataFrameChangeListener(new IMtgVideoModuleKit.IMtgUIOnDataFrameChangeListener() {
            @Override
            public void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean show) {
                mAntModule.onReceiveViewChanged(dataInfo, show);
            }

            @Override
            public void onOrderChanged(MtgUIDataInfo currentDataInfo) {
                mAntModule.onOrderChanged(currentDataInfo);
            }
        });

        // Changes to video and audio subscriptions made from the video views are reported to the
        // toolbar.
        mVideoModule.setSubscribeListener(new IMtgVideoModuleKit.IMtgUISubscribeListener() {
            @Override
            public void onModifySubscribeVideo(boolean isSubscribe, int uid, String sourceId, String sourceName, String nickName) {
                mToolbarModule.onModifySubscribeVideo(isSubscribe, uid, sourceId, sourceName, nickName);
            }

            @Override
            public void onModifySubscribeAudio(boolean isSubscribe, int uid, String nickName) {
                mToolbarModule.onModifySubscribeAudio(isSubscribe, uid, nickName);
            }
        });

        mVideoModule.setStopScreenShareListener(new IMtgVideoModuleKit.IMtgStopScreenShareListener() {
            @Override
            public void onStopScreenShare() {
                mAntModule.stopScreenShare();
            }
        });

        // Leaving pure audio mode from the video view updates the more module. Entering it comes
        // from onToolBarAndMoreViewClick with id 19.
        mVideoModule.setExitPureAudioModeListener(new IMtgVideoModuleKit.IMtgExitPureAudioModeListener() {
            @Override
            public void onExitPureAudioMode() {
                mMeetingMoreModule.onExitPureAudioMode();
            }
        });

        mVideoModule.setLayoutChangeListener(new IMtgVideoModuleKit.IMtgUILayoutChangeListener() {
            @Override
            public void onMtgListViewFullShow(boolean isShow, int direction) {
                mToolbarModule.onMtgListViewFullShow(isShow, direction);
            }
        });

        // The toolbar and the more module both receive this object as their listener, so their
        // clicks return through onToolBarAndMoreViewClick. The no-argument Handler binds to the
        // Looper of the thread running joinMeeting, so permission timeouts fire on that thread.
        mToolbarModule = new MtgUIToolbar(mContext, mMeetingUIModule.getRootView(), this, mUIChangeListener);
        mMeetingMoreModule = new MtgMeetingMoreModule(mContext);
        mHandlerCancelRequest = new HandlerCancelRequest();

        //init uiModule
        mMeetingJoinModule.initModule();
        mMeetingMoreModule.initModule(this, mUIChangeListener);
        // A toggle of the network display in the settings view goes to the toolbar. Dismissing the
        // settings view passes its force-collapse flag to the video list.
        mMeetingUIModule.initModule(new MtgUIMeetingSetView.SetViewListener() {
            @Override
            public void onShowNetworkChange(boolean showNetwork) {
                mToolbarModule.ShowNetwork(showNetwork);
            }

            @Override
            public void onMeetingSetViewDismiss(boolean mbForceCollapse) {
                mVideoModule.setDataListViewForceCollapse(mbForceCollapse);
            }
        }, this);

        // Clicks on the root view are handled with the toolbar and annotation module, and touch
        // events on it are also given to the annotation module.
        mMeetingUIModule.initRootViewClickCallback(mToolbarModule, mAntModule);
        mMeetingUIModule.setmTouchEventListener(mAntModule);

        mMeetingChatModule = new MtgMeetingChatModule(mContext);
        mMeetingChatModule.initModule(mCurrSiteKey);
        // A new chat message lights the toolbar indicator only while the chat view is hidden, so
        // messages read in an open chat view add no marker.
        mMeetingChatModule.setMtgUIToolBarRedInterface(new MtgUIToolBarRedInterface() {
            @Override
            public void showRed() {
                if (mMeetingChatModule.isChatViewHide()) {
                    mToolbarModule.setChatNewMsg();
                }
            }
        });

        mEduModule = new MtgEduModuleImpl();
        mEduModule.initModule();
        // Code 9 is handled here: data is cast to Integer and given to the chat module, and true
        // is returned without consulting the meeting listener. For example, code 9 with data 1
        // calls onChatPermission(1). Any other code goes to the meeting listener, or returns null
        // if there is none.
        mEduModule.setEduCallBack(new MtgEduModuleImpl.IMtgUIEduCallBack() {
            @Override
            public Object onNotification(int code, Object data) {
                if (code == 9) {
                    mMeetingChatModule.onChatPermission((Integer) data);
                    return true;
                }

                if (mMeetingListener != null)
                    return mMeetingListener.onNotification(code, data);
                else
                    return null;
            }
        });
    }

    /**
     * Sets the flag first, then unregisters the connectivity and phone listeners and abandons
     * audio focus. It clears the engine, control and audio-device handlers before releasing and
     * nulling the modules, because most handler methods use those modules without null checks.
     */
    private void _destroyModule() {
        isDestoryModule = true;
        MtgBroadcastModule.getBroadCastInstance(mContext).unregisterConnectivityReceiver();
        MtgBroadcastModule.getBroadCastInstance(mContext).unRegisterPhoneStateListener();

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(afChangeListener);

        mMtgEngine.setEngineHandler(null);
        MtgEngineMgr.getInstance().mtgControlKit().setMtgControlHandler(null);
        MtgEngineMgr.getInstance().audioDeviceKit().setAudioDevicesEvHandler(null);
        // The video listeners are cleared before the view is destroyed, so callbacks during
        // teardown no longer reach the other modules.
        mVideoModule.setDataFrameChangeListener(null);
        mVideoModule.setSubscribeListener(null);
        mVideoModule.setStopScreenShareListener(null);
        mVideoModule.setLayoutChangeListener(null);
        mVideoModule.destroyView();
        mVideoModule.unInitModule();
        mVideoModule = null;
        mUserlistModule.destroyView();
        mUserlistModule.unInitModule();
        mUserlistModule = null;
        mAntModule.unInitModule();
        mAntModule = null;
        mToolbarModule.destroyView();
        mToolbarModule.setToolbarListener(null);
        mToolbarModule = null;
        // The join and UI modules are uninitialised but keep their references. initialize created
        // them once, and the next joinMeeting reuses them.
        mMeetingJoinModule.unInitModule();
        mMeetingUIModule.unInitModule();
        mMeetingMoreModule.unInitModule();
        mMeetingChatModule.setMtgUIToolBarRedInterface(null);
        mMeetingChatModule.unInitModule();
        mMeetingChatModule = null;
        mFloatWindowModule.unInitModule();
        mEduModule.unInitModule();
        mEduModule = null;

        // Drops pending permission timeouts, so no give-up request is sent after the meeting has
        // ended.
        if (mHandlerCancelRequest != null) {
            mHandlerCancelRequest.removeCallbacksAndMessages(null);
            mHandlerCancelRequest = null;
        }

        // The shared singletons are cleared only after every module has been released, and the
        // dialog manager is uninitialised last.
        MtgLiveMgr.getInstance().clear();
        MtgEngineMgr.getInstance().clear();
        MtgUIDialogMgr.getInstance().unInitModule();
    }

    private void _initMeetingInfo() {
        MtgUIMeetingInfo.setVideoProfile(SharedPereferencesUtils.getVideoProfile(mContext));
        MtgUIMeetingInfo.setShowNetwork(SharedPereferencesUtils.getShowNetwork(mContext));
    }

    private void _onJoinMeetingSuccess(int uid, byte clientType, String displayName, String userName, byte userType) {
        // Replays the background flag that MtgEngineMgr holds, so a join completing while the app
        // is in the background moves the modules straight into that state.
        setAppEnterBackground(MtgEngineMgr.getInstance().isAppEnterBackground());
        mUserlistModule.onJoinMeetingSuccess(uid, clientType, displayName, userName, userType);
        mVideoModule.onJoinMeetingSuccess(uid, displayName, userType);
        mAntModule.onJoinMeetingSuccess(uid, clientType, displayName, userName);
        // Read only after the user list has handled the join, and then shared with the toolbar,
        // float window, chat, UI and more modules.
        mSelfUserInfo = mUserlistModule.getSelfUserInfo();
        mToolbarModule.onJoinMeeting();
        mToolbarModule.setUserInfo(mSelfUserInfo);
        mFloatWindowModule.setUserInfo(mSelfUserInfo);
        mMeetingChatModule.setUserInfo(mSelfUserInfo);
        mMeetingUIModule.onJoinMeetingSuccess(mSelfUserInfo, uid, clientType, displayName, userName, userType);
        mMeetingMoreModule.onJoinMeetingSuccess(mSelfUserInfo);
        mMeetingChatModule.onJoinMeetingSuccess(uid, clientType, displayName, userName);

        //register phone state listener
        MtgBroadcastModule.getBroadCastInstance(mContext).registerPhoneStateListener(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case 2: // off hook
                        TRCLOG.info("call phone,offhook,leaveMeeting");
                        /*send callInterruptionLeft message to other participant before leaveMeeting*/
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.putOpt("action", "callInterruptionLeft");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The sent payload is the one-key object
                        // {"action":"callInterruptionLeft"}. onMessage on other clients reads that
                        // key and tells their chat module that the sender left.
                        String message = jsonObject.toString();
                        MtgEngine.shareInstance().sendMessage(0, message);
                        _leaveMeeting();
                        break;
                    default:
                        break;
                }
            }
        });

        //register connect recever
        MtgBroadcastModule.getBroadCastInstance(mContext).registerConnectivityReceiver
                (new MtgBroadcastModule.IBroadcastModuleReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // Only connectivity-change broadcasts are examined, and a tip appears only
                        // when the new network is mobile; switching to Wi-Fi shows nothing.
                        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                            if (MtgNetworkUtils.isMobile(context)) {
                                MtgUICustomToastUtils.showCustomTips(context, R.string.mtgui_tips_mobile_network);
                            }
                        }
                    }
                });

        // Audio focus is requested with the afChangeListener field. _destroyModule abandons it
        // with the same object, since AudioManager matches the focus request by listener instance.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (mUIChangeListener != null) {
            mUIChangeListener.onJoinMeetingSuccess();
        }

        // Shows the toolbar for 5000 ms only when neither the toolbar nor either popup is already
        // visible.
        if (!mToolbarModule.isShow() && !mMeetingUIModule.getFirstPopupView().isShow() && !mMeetingUIModule.getSecondPopupView().isShow()) {
            mToolbarModule.showToolbar(5000);//show toolbar default
        }
    }

    /**
     * The join module is updated before the engine is asked to leave, and the engine's result is
     * returned. No module teardown happens here.
     */
    private int _leaveMeeting() {
        int ret = 0;
        mMeetingJoinModule.leaveMeeting();
        ret = mMtgEngine.leaveMeeting();
        return ret;
    }

    /**
     * Modules are first told the meeting ended and then released by _destroyModule. The listeners
     * are notified last, so when onMeetingDestroy runs, isDestoryModule is already true and a new
     * joinMeeting can rebuild everything.
     */
    private void _onNotifyMeetingDestroy() {
        LocalTRCLOG.info("_onDestroy");
        mVideoModule.onLeaveMeeting();
        mUserlistModule.onLeaveMeeting();
        mAntModule.onLeaveMeeting();
        mToolbarModule.onLeaveMeeting();
        mMeetingUIModule.onNotifyMeetingDestroy();
        mMeetingChatModule.onLeaveMeeting();
        _destroyModule();

        if (mUIChangeListener != null)
            mUIChangeListener.onDestroyView();
        if (mMeetingListener != null)
            mMeetingListener.onMeetingDestroy();
    }

    @Override
    public void onPopupViewShow(MtgUIBasePopupContent info) {
        mMeetingUIModule.onPopupViewShow(info);
    }

    /**
     * Every click id goes to the UI, more and toolbar modules first; a few ids also act here. The
     * type of o depends on id: a boolean for 19, 10, 12 and 16, an int for 18, and it is unused
     * for 11. For example, id 10 with o false calls switchContainerListPosition(2), and with o
     * true calls switchContainerListPosition(0).
     */
    @Override
    public void onToolBarAndMoreViewClick(int id, Object o) {
        mMeetingUIModule.onViewClick(MtgEngineMgr.getInstance().isSelfHost(), mMeetingJoinModule,
                mToolbarModule, mUserlistModule.getPopupContent(), id, mUIChangeListener.getActivity());
        mMeetingMoreModule.onViewClick(id, mUIChangeListener, mMeetingListener, mMeetingUIModule.getFirstPopupView(),
                mMeetingUIModule.getSecondPopupView(), mMeetingUIModule.getThreePopupView());
        mToolbarModule.onViewClick(id);

        if (id == 19) {
            mVideoModule.enterOrExitPureAudioMode((boolean) o);
        } else if (id == 18) {
            mVideoModule.setVideoLayoutType((int) o);
        } else if (id == 10) {
            mVideoModule.switchContainerListPosition((boolean) o ? 0 : 2);
        } else if (id == 11) {
            mMeetingChatModule.showChatView(mMeetingUIModule.getFirstPopupView());
        } else if (id == 12) {
            if ((boolean) o) {
                mAntModule.showWhiteBoard();
            } else {
                mAntModule.removeWhiteBoard();
            }
        } else if (id == 16) {
            if ((boolean) o) {
                mAntModule.startScreenShare();
            } else {
                mAntModule.stopScreenShare();
            }
        }
    }

    /**
     * The host status bar's visibility follows the toolbar's.
     */
    @Override
    public void onToolbarShow(boolean show) {
        if (mUIChangeListener != null)
            mUIChangeListener.onShowStatusBar(show);
    }

    /**
     * The loading indicator is shown before the leave request; nothing in this method hides it
     * again.
     */
    @Override
    public void clickLeave() {
        if (mUIChangeListener != null)
            mUIChangeListener.showNetworkLoading();
        _leaveMeeting();
    }

    /**
     * Closing asks for confirmation through the join module's dialog instead of calling
     * closeMeeting directly.
     */
    @Override
    public void clickClose() {
        mMeetingJoinModule.showCloseMeetingDialog();
    }

    @Override
    public void onNotifyMeetingDestroy() {
        _onNotifyMeetingDestroy();
    }

    @Override
    public void onNotifyMeetingLeave() {
        // Leave requests from the join module take the same path as a user-initiated leave.
        _leaveMeeting();
    }

    @Override
    public void onNotifyMeetingLeft(int reason) {
        if (mMeetingListener != null)
            mMeetingListener.onMeetingLeft(reason);
    }

    /**
     * Receives engine callbacks. Most of them update MtgEngineMgr first, so the shared state is
     * current before each module is told.
     */
    final class MtgEngineEvHandler extends IMtgEngineEvHandler {
        /**
         * After notifying, it checks whether a screen share exists and belongs to the local uid.
         * For example, share uid 42 with self uid 42 resets the share state in the video, float
         * window and more modules directly; share uid 7 leaves them untouched.
         */
        @Override
        public void onCloseMeeting(int result) {
            TRCLOG.info("onCloseMeeting,result=" + result);
            MtgEngineMgr.getInstance().onCloseMeeting(result);
            if (mMeetingListener != null)
                mMeetingListener.onMeetingClose(result);
            mMeetingJoinModule.onCloseMeeting(result, MtgEngineMgr.getInstance().isSelfHost());
            mFloatWindowModule.onMeetingDisabled();

            if (MtgEngineMgr.getInstance().screenShareInfo().isExist() &&
                    MtgEngineMgr.getInstance().screenShareInfo().getUid() == MtgEngineMgr.getInstance().selfUid()) {
                mVideoModule.openOrCloseScreenShare(false);
                mFloatWindowModule.setScreenShareStatus(false);
                mMeetingMoreModule.setScreenShareStatus(false);
            }
        }

        @Override
        public void onJoinMeeting(int uid, byte clientType, String displayName, String userName, byte userType, int result) {
            super.onJoinMeeting(uid, clientType, displayName, userName, userType, result);
            TRCLOG.info("onJoinMeetingSuccess, uid = " + uid + ",result = " + result);
            if (result == 0) {
                MtgEngineMgr.getInstance().onJoinMeeting(uid, clientType, displayName, userName, userType);
                _onJoinMeetingSuccess(uid, clientType, displayName, userName, userType);
            }
            if (mMeetingListener != null)
                mMeetingListener.onMeetingJoined(result, mSelfUserInfo);
            mMeetingJoinModule.onJoinMeeting(result);
        }

        @Override
        public void onLeaveMeeting(int reason) {
            TRCLOG.info("onLeaveMeeting,result:" + reason);
            MtgEngineMgr.getInstance().onLeaveMeeting(reason);
            mMeetingJoinModule.onLeaveMeeting(reason);
            mFloatWindowModule.onMeetingDisabled();
        }

        @Override
        public void onUserJoin(int uid, byte clientType, String displayName, String userName, byte userType) {
            super.onUserJoin(uid, clientType, displayName, userName, userType);
            MtgEngineMgr.getInstance().onUserJoin(uid, clientType, displayName, userName, userType);
            // Users with userType 3 are left out of the user list but are still passed to the video,
            // chat and edu modules.
            if (userType != 3) {
                mUserlistModule.onUserJoin(uid, clientType, displayName, userName, userType);
            }

            mVideoModule.onUserJoin(uid, userName, userType);
            // The chat module receives the refreshed user list before its own join event, so it
            // can resolve the newcomer.
            mMeetingChatModule.setUsersList(mUserlistModule.getUsersList());
            mMeetingChatModule.onUserJoin(uid, clientType, displayName, userName, userType);
            mEduModule.onUserJoin(uid, userName, userType);

            if (mMeetingListener != null)
                mMeetingListener.onUserJoined(mUserlistModule.getUserInfoByUid(uid));
        }

        @Override
        public void onUserLeave(int uid, int reason) {
            MtgEngineMgr.getInstance().onUserLeave(uid, reason);
            mVideoModule.onUserLeave(uid, reason);
            mAntModule.onUserLeave(uid, reason);
            // Copied before the user list drops and clears its entry.
            MtgUIUser user = mUserlistModule.getUserInfoByUid(uid);
            MtgUIUser leftUser = user == null ? null : new MtgUIUser(user);
            mUserlistModule.onUserLeave(uid, reason);

            if (mMeetingListener != null)
                mMeetingListener.onUserLeft(leftUser);
            mMeetingChatModule.setUsersList(mUserlistModule.getUsersList());
            mMeetingChatModule.onUserLeave(uid, reason);
            mEduModule.onUserLeave(uid, reason);
        }

        @Override
        public void onMeetingReady() {
            TRCLOG.info("onMeetingReady");
            MtgEngineMgr.getInstance().onMeetingReady();
            mToolbarModule.onMeetingReady();
            mAntModule.onMeetingReady();
            mMeetingChatModule.onMeetingReady();
            mFloatWindowModule.onMeetingReady();
            mEduModule.onMeetingReady();
            mUserlistModule.onMeetingReady();
            mVideoModule.onMeetingReady();
        }

        @Override
        public void onLocalModifyVideoSourceName(String sourceId, String oldName, String newName) {
            TRCLOG.info("onLocalModifyVideoSourceName,souceId =" + sourceId + ",old=" + oldName + ",new=" + newName);
            MtgEngineMgr.getInstance().onLocalModifyVideoSourceName(sourceId, oldName, newName);
            mUserlistModule.onLocalModifyVideoSourceName(sourceId, oldName, newName);
            mVideoModule.onLocalModifyVideoSourceName(sourceId, oldName, newName);
        }

        @Override
        public void onModifyVideoSourceName(int uid, String sourceId, String oldName, String newName) {
            TRCLOG.info("onModifyVideoSourceName,uid=" + uid + ",sourceId =" + sourceId + ",old=" + oldName + ",new=" + newName);
            MtgEngineMgr.getInstance().onModifyVideoSourceName(uid, sourceId, oldName, newName);
            mUserlistModule.onModifyVideoSourceName(uid, sourceId, oldName, newName);
            mVideoModule.onModifyVideoSourceName(uid, sourceId, oldName, newName);
        }

        @Override
        public void onLocalOpenAudioResult(int result) {
            TRCLOG.info("onLocalOpenAudioResult,result=" + result);
            if (MtgEngineMgr.getInstance().isSelfHost() && result == 1) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_audio_max_range);
                mUserlistModule.onAudioOpenFailedByAudioMax(MtgEngineMgr.getInstance().selfUid());
            }
        }

        @Override
        public void onLocalOpenVideoResult(String sourceId, int result) {
            TRCLOG.info("onLocalOpenAudioResult,sourceId=" + sourceId + ",result=" + result);
            if (MtgEngineMgr.getInstance().isSelfHost() && result == 1) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_video_max_range);
                mUserlistModule.onVideoOpenFailedByVideoMax(MtgEngineMgr.getInstance().selfUid());
            }
        }

        @Override
        public void onRemoteOpenAudioResult(int uid, int result) {
            TRCLOG.info("onRemoteOpenAudioResult,uid=" + uid + ",result=" + result);
            if (MtgEngineMgr.getInstance().isSelfHost() && result == 1) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_audio_max_range);
                mUserlistModule.onAudioOpenFailedByAudioMax(uid);
            }
        }

        @Override
        public void onRemoteOpenVideoResult(int uid, final String sourceId, int result) {
            TRCLOG.info("onRemoteOpenVideoResult,uid=" + uid + ",sourceId =" + sourceId + ",result=" + result);
            if (MtgEngineMgr.getInstance().isSelfHost() && result == 1) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_video_max_range);
                mUserlistModule.onVideoOpenFailedByVideoMax(uid);
            }
        }

        @Override
        public void onStartAudioError(int error) {
            super.onStartAudioError(error);
            if (error == 209) {
                if (mUIChangeListener != null)
                    MtgUIDialogMgr.getInstance().showDialog(22, mUIChangeListener.getActivity(), null, null, null);
                mUserlistModule.onAudioOpenFailedByAudioMax(MtgEngineMgr.getInstance().selfUid());
            }
        }

        @Override
        public void onStartVideoError(String sourceId, int error) {
            super.onStartVideoError(sourceId, error);
            if (error == 209) {
                if (mUIChangeListener != null)
                    MtgUIDialogMgr.getInstance().showDialog(21, mUIChangeListener.getActivity(), null, null, null);
                MtgEngineMgr.getInstance().closeLocalVideoWithReason(sourceId, 0);
                mUserlistModule.onVideoOpenFailedByVideoMax(MtgEngineMgr.getInstance().selfUid());
            }
        }

        @Override
        public void onLocalAudioStatus(int status) {
            TRCLOG.info("onLocalAudioStatus,status=" + status);
            MtgEngineMgr.getInstance().onLocalAudioStatus(status);
            mUserlistModule.onLocalAudioStatus(status);
            mVideoModule.onLocalAudioStatus(status);
            mToolbarModule.onLocalAudioStatus(status);
        }

        @Override
        public void onLocalVideoStatus(String sourceId, int status) {
            TRCLOG.info("onLocalVideoStatus,sourceId=" + sourceId + ",status=" + status);
            MtgEngineMgr.getInstance().onLocalVideoStatus(sourceId, status);
            mUserlistModule.onLocalVideoStatus(sourceId, status);
            mVideoModule.onLocalVideoStatus(sourceId, status);
            mToolbarModule.onLocalVideoStatus(sourceId, status);
            mMeetingMoreModule.onLocalVideoStatus(status);
        }

        @Override
        public void onRemoteAudioStatus(int uid, int status) {
            TRCLOG.info("onRemoteAudioStatus,uid=" + uid + ",status =" + status);
            MtgEngineMgr.getInstance().onRemoteAudioStatus(uid, status);
            mUserlistModule.onRemoteAudioStatus(uid, status);
            mVideoModule.onRemoteAudioStatus(uid, status);
        }

        @Override
        public void onRemoteVideoStatus(int uid, String sourceId, int status, int reason) {
            TRCLOG.info("onRemoteVideoStatus,uid=" + uid + ",sourceId =" + sourceId + ",status=" + status + ",cause=" + reason);
            MtgEngineMgr.getInstance().onRemoteVideoStatus(uid, sourceId, status, reason);
            mUserlistModule.onRemoteVideoStatus(uid, sourceId, status);
            mVideoModule.onRemoteVideoStatus(uid, sourceId, status, reason);
        }

        @Override
        public void onRecordVolumeIndication(int volume) {
            if (mVideoModule != null)
                mVideoModule.onRecordVolumeIndication(volume);

            if (mUserlistModule != null)
                mUserlistModule.onRecordVolumeIndication(volume);

            if (mToolbarModule != null)
                mToolbarModule.onRecordVolumeIndication(volume);
        }

        @Override
        public void onUserFirstVideoFrame(int uid, String sourceId, int width, int height, int flag) {
            if (mVideoModule != null)
                mVideoModule.onUserFirstVideoFrame(uid, sourceId, width, height, flag);
        }

        @Override
        public void onUserAudioVolumeIndication(int uid, int volume) {
            if (mVideoModule != null)
                mVideoModule.onUserAudioVolumeIndication(uid, volume);

            if (mUserlistModule != null)
                mUserlistModule.onUserAudioVolumeIndication(uid, volume);
        }

        @Override
        public void onActiveSpeaker(int[] uids) {
            if (mUserlistModule != null)
                MtgUIBubbleToastUtils.get().showFixedTalkingUsersToast(mUserlistModule.getTalkingUsersNames(uids));
        }

        @Override
        public void onMeetingFailover(int reson) {
            MtgUIBubbleToastUtils.get().showMeetingFailoverToast(reson);
        }

        @Override
        public void onDisconnect(int reason) {
            TRCLOG.info("onDisconnect,result=" + reason + ",IsInConf=" + mMeetingJoinModule.isMbIsInConf());

            if (mMeetingListener != null)
                mMeetingListener.onMeetingDisconnect(reason);

            mVideoModule.onLeaveMeeting();
            mUserlistModule.onLeaveMeeting();

            mMeetingJoinModule.onDisconnect(reason);
            mAntModule.onDisconnect(reason);
            mFloatWindowModule.onMeetingDisabled();
            mToolbarModule.onDisconnect();
            MtgEngineMgr.getInstance().onDisconnect(reason);
        }

        @Override
        public void onNetworkQuality(int uid, int quality) {
            mToolbarModule.onNetworkQuality(uid, quality);
            mVideoModule.onNetworkQuality(uid, quality);
        }

        @Override
        public void onMessage(int uid, byte[] message, int size) {
            super.onMessage(uid, message, size);
            try {
                JSONObject job = new JSONObject(new String(message));
                Iterator<String> iterator = job.keys();
                String key = "";
                String value = "";
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key.equals("action")) {
                        value = job.getString(key);
                        if ("callInterruptionLeft".equals(value)) {
                            mMeetingChatModule.callInterruptionLeft(uid);
                        } else if ("stopScreenShare".equals(value)) {
                            if (MtgEngineMgr.getInstance().isSelfStartScreener()) {
                                mAntModule.stopScreenShare();
                            }
                        }
                    } else {
                        Log.d("_parsonJson", "key:" + key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives control events about roles, permissions, sync modes, locks and hand raising, and
     * passes them to the modules.
     */
    final class MtgControlEvHandler extends IMtgControlEvHandler {
        @Override
        public void onQuerySortedUserList(String sortedList) {
            mUserlistModule.onQuerySortedUserList(sortedList);
        }

        @Override
        public void onModifyHost(int old, int newId) {
            TRCLOG.info("onModifyHost,old=" + old + ",new =" + newId);
            MtgEngineMgr.getInstance().onModifyHost(old, newId);
            mToolbarModule.onModifyHost(old, newId);
            mMeetingUIModule.onModifyHost(mSelfUserInfo, old, newId);
            mMeetingMoreModule.onModifyHost(old, newId);
            mUserlistModule.onModifyHost(old, newId);
            mVideoModule.onModifyHost(old, newId);
            mAntModule.onModifyHost(old, newId);
            mMeetingChatModule.onModifyHost(old, newId);
            MtgUIDialogMgr.getInstance().closeDlg(16);
        }

        @Override
        public void onModifyPresenter(int old, int newId) {
            TRCLOG.info("onModifyPresenter,old=" + old + ",new =" + newId);
            MtgEngineMgr.getInstance().onModifyPresenter(old, newId);
            mToolbarModule.onModifyPresenter(old, newId);
            mMeetingUIModule.onModifyPresenter(old, newId);
            mMeetingMoreModule.onModifyPresenter(old, newId);
            mUserlistModule.onModifyPresenter(old, newId);
            mVideoModule.onModifyPresenter(old, newId);
        }

        @Override
        public void onModifySyncer(int old, int newId) {
            MtgEngineMgr.getInstance().onModifySyncer(old, newId);
        }

        @Override
        public void onModifyGlobalPermission(int old, int newId) {
            TRCLOG.info("onModifyGlobalPermission,old=" + old + ",new=" + newId);
            MtgEngineMgr.getInstance().onModifyGlobalPermission(old, newId);
            mUserlistModule.onModifyGlobalPermission(old, newId);
            mAntModule.onModifyGlobalPermission(old, newId);
            mMeetingUIModule.onModifyGlobalPermission(old, newId);
            mVideoModule.onModifyGlobalPermission(old, newId);
            mMeetingMoreModule.onModifyGlobalPermission(old, newId);
            mToolbarModule.onModifyGlobalPermission(old, newId);
        }

        @Override
        public void onModifyGlobalControl(int old, int newId) {
            TRCLOG.info("onModifyGlobalControl,old=" + old + ",new=" + newId);
            MtgEngineMgr.getInstance().onModifyGlobalControl(old, newId);
            mMeetingUIModule.onModifyGlobalControl(old, newId);
        }

        @Override
        public void onModifyPermission(int uid, int old, int newId, boolean emitAuto) {
            TRCLOG.info("onModifyPermission,uid=" + uid + ",old =" + old + ",new=" + newId);
            MtgEngineMgr.getInstance().onModifyPermission(uid, old, newId, emitAuto);
            mUserlistModule.onModifyPermission(uid, old, newId);
            mVideoModule.onModifyPermission(uid, old, newId, emitAuto);
            mAntModule.onModifyPermission(uid, old, newId, emitAuto);

            if (uid == mSelfUserInfo.getUid()) {
                // bit 0x1: audio, 0x8: whiteboard, 0x10: screen share
                if ((old & 1) == 0 && (newId & 1) != 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_assign_audio_permission);
                    _updateHandlerAudio(false);
                }
                if ((old & 1) != 0 && (newId & 1) == 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_cancel_audio_permission);
                }

                if ((old & 8) == 0 && (newId & 8) != 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_assign_wb_permission);
                }
                if ((old & 8) != 0 && (newId & 8) == 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_cancel_wb_permission);
                }

                if ((old & 0x10) == 0 && (newId & 0x10) != 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_assign_sc_permission);
                }
                if ((old & 0x10) != 0 && (newId & 0x10) == 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_cancel_sc_permission);
                }
            }
        }

        @Override
        public void onModifyVideoPermission(int uid, String sourceId, int old, int newId, boolean emitAuto) {
            TRCLOG.info("onModifyVideoPermission,uid=" + uid + ",sourceId=" + sourceId + ",old =" + old + ",new=" + newId + ", broadcast=" + emitAuto);

            MtgEngineMgr.getInstance().onModifyVideoPermission(uid, sourceId, old, newId);
            mUserlistModule.onModifyVideoPermission(uid, sourceId, old, newId);
            mVideoModule.onModifyVideoPermission(uid, sourceId, old, newId, emitAuto);

            if (uid == mSelfUserInfo.getUid()) {
                if ((old & 2) == 0 && (newId & 2) != 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_assign_video_permission);
                    mToolbarModule.videoPermissionGranted();
                    _updateHandlerVideo(sourceId, false);
                } else if ((old & 2) != 0 && (newId & 2) == 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_cancel_video_permission);
                }
            }
        }

        @Override
        public void onModifyReqVideoPermission(int uid, String sourceId, int old, int newId) {
            TRCLOG.info("onModifyReqVideoPermission,uid=" + uid + ",sourceId=" + sourceId + ",old =" + old + ",new =" + newId);
            MtgEngineMgr.getInstance().onModifyReqVideoPermission(uid, sourceId, old, newId);
            mUserlistModule.onModifyReqVideoPermission(uid, sourceId, old, newId);

            if (mSelfUserInfo.getUid() == uid && !MtgEngineMgr.getInstance().isSelfHost()) {
                if ((old & 2) == 0 && (newId & 2) != 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_req_video_permission_now);
                    _updateHandlerVideo(sourceId, true);
                }
                if ((old & 2) != 0 && (newId & 2) == 0) {
                    _updateHandlerVideo(sourceId, false);
                }
            }
        }

        @Override
        public void onModifyReqPermission(int uid, int old, int newId) {
            TRCLOG.info("onModifyReqPermission,uid=" + uid + ",old =" + old + ",new=" + newId);
            MtgEngineMgr.getInstance().onModifyReqPermission(uid, old, newId);

            if (mUserlistModule != null)
                mUserlistModule.onModifyReqPermission(uid, old, newId);

            if (mSelfUserInfo.getUid() == uid && !MtgEngineMgr.getInstance().isSelfHost()) {
                if ((old & 1) == 0 && (newId & 1) != 0) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_req_audio_permission_now);
                    _updateHandlerAudio(true);
                } else if ((old & 1) != 0 && (newId & 1) == 0) {
                    _updateHandlerAudio(false);
                }
            }
        }

        @Override
        public void onModifyDisplayName(int uid, String oldName, String newName) {
            TRCLOG.info("onModifyDisplayName,uid=" + uid + ",old =" + oldName + ",new=" + newName);
            MtgEngineMgr.getInstance().onModifyDisplayName(uid, oldName, newName);
            mUserlistModule.onModifyDisplayName(uid, oldName, newName);
            mVideoModule.onModifyDisplayName(uid, oldName, newName);
            mMeetingChatModule.onModifyDisplayName(uid, oldName, newName, mCurrSiteKey);
        }

        @Override
        public void onModifyMeetingSyncType(int type) {
            TRCLOG.info("onModifyMeetingSynchr,type=" + type);
            MtgEngineMgr.getInstance().setMeetingSyncType(type);
            mMeetingUIModule.onModifyMeetingSynchr(type);
            mVideoModule.onModifyMeetingSynchr(type);
        }

        @Override
        public void onModifyFollowPresenterType(int type) {
            TRCLOG.info("followPresnter,type=" + type);
            MtgEngineMgr.getInstance().setFollowPresenterType(type);
            mMeetingUIModule.onModifyFollowPresenter(type);
            mVideoModule.onModifyFollowPresenter(type);
        }

        @Override
        public void onModifyMeetingSyncLayout(MtgSyncLayout mtgSyncLayout) {
            super.onModifyMeetingSyncLayout(mtgSyncLayout);
            if (mVideoModule != null)
                mVideoModule.onModifyMeetingSyncLayout(mtgSyncLayout);

            if (mMeetingUIModule != null)
                mMeetingUIModule.onModifyMeetingSyncLayout();
        }

        @Override
        public void onCheckHostPwdResult(int ret) {
            mMeetingMoreModule.onCheckHostPwdResult(ret);
        }

        @Override
        public void onLocalVideoToOpenByHost(int uid, String sourceId) {

            if (MtgEngineMgr.getInstance().isAutoOpenVideo()) {
                MtgEngineMgr.getInstance().onLocalVideoToOpenByHost(uid, sourceId);
            } else {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_req_open_video);
            }
        }

        @Override
        public void onLocalVideoToCloseByHost(int uid, String sourceId) {
            MtgEngineMgr.getInstance().onLocalVideoToCloseByHost(uid, sourceId);
        }

        @Override
        public void onLocalAudioToCloseByHost(int uid, boolean emitAuto) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_local_audio_close_by_host);
        }

        @Override
        public void onLocalAudioToOpenByHost(int uid, boolean emitAuto) {
            if (MtgEngineMgr.getInstance().isAutoOpenVideo()) {
                MtgEngineMgr.getInstance().doOpenAudio();
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_local_audio_open_by_host);
            } else {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_req_open_audio);
            }
        }

        @Override
        public void onHandsUpStatus(int uid, boolean handsUp, long timestamp) {
            MtgEngineMgr.getInstance().onHandsUpStatus(uid, handsUp, timestamp);
            MtgUIDialogMgr.getInstance().showHandUpAndDownToast(mContext, uid, handsUp, mUserlistModule.getUserInfoByUid(uid).getDisplayName(),
                    mSelfUserInfo, mToolbarModule.isHandsUpTimeOut());
            mUserlistModule.onHandsUpStatus(uid, handsUp, timestamp);
            mToolbarModule.resetHandsUpTimeOut();
        }

        @Override
        public void onAppEnterBackgroundStatus(int uid, boolean mbEnterBackground) {
            MtgEngineMgr.getInstance().onAppEnterBackgroundStatus(uid, mbEnterBackground);
            mVideoModule.onAppEnterBackgroundStatus(uid, mbEnterBackground);
        }

        @Override
        public void onLockMeeting(int result) {
            if (result == 0)
                return;
            mMeetingUIModule.onLockMeetingStatusChanged(false, true);
        }

        @Override
        public void onUnlockMeeting(int result) {
            if (result == 0)
                return;
            mMeetingUIModule.onLockMeetingStatusChanged(true, true);
        }

        @Override
        public void onLockMeetingStatus(boolean isLock) {
            mMeetingUIModule.onLockMeetingStatusChanged(isLock, false);
        }

        @Override
        public void onModifyMeetingAntPermission(int antType, boolean hasAntPermission) {
            mAntModule.onModifyMeetingAntPermission(antType, hasAntPermission);
        }
    }

    // what 1: audio permission request timeout, what 2: video permission request timeout
    private void _updateHandlerAudio(boolean start) {
        // start true replaces any pending audio timeout with a fresh 120000 ms one, so a repeated
        // request restarts the two-minute countdown. start false only cancels.
        if (start) {
            if (mHandlerCancelRequest.hasMessages(1)) {
                mHandlerCancelRequest.removeMessages(1);
            }
            mHandlerCancelRequest.sendEmptyMessageDelayed(1, 120000L);
        } else {
            if (mHandlerCancelRequest.hasMessages(1)) {
                mHandlerCancelRequest.removeMessages(1);
            }
        }
    }

    private void _updateHandlerVideo(String sourceId, boolean start) {
        // Handler matches a message's obj by reference, so sourceId is interned to make equal
        // strings from different callbacks the same object. With a null sourceId, removeMessages
        // matches every video timeout, and a started null timeout is ignored when it fires.
        if (sourceId != null)
            sourceId = sourceId.intern();
        if (start) {
            if (mHandlerCancelRequest.hasMessages(2, sourceId)) {
                mHandlerCancelRequest.removeMessages(2, sourceId);
            }
            Message message = Message.obtain();
            message.what = 2;
            message.obj = sourceId;
            mHandlerCancelRequest.sendMessageDelayed(message, 120000L);
        } else {
            if (mHandlerCancelRequest.hasMessages(2, sourceId)) {
                mHandlerCancelRequest.removeMessages(2, sourceId);
            }
        }
    }

    /**
     * Runs on the joinMeeting thread. When a request times out, it fetches the control kit from
     * the engine with getInterface(5) and gives up the pending request: argument 1 for audio, or
     * the message's source for video.
     */
    class HandlerCancelRequest extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MtgControlKit controlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
                controlKit.giveupReqPermission(1);
            } else if (msg.what == 2) {
                String sourceId = (String) msg.obj;
                if (sourceId != null) {
                    MtgControlKit controlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
                    controlKit.giveupReqVideoPermission(sourceId);
                }
            }
        }
    }

    /**
     * Its result is passed as the client-option argument of the engine join call.
     */
    private String _configClientOpition() {
        return null;
    }

    /**
     * One shared instance, so that requestAudioFocus and abandonAudioFocus refer to the same focus
     * request. Focus changes themselves are not acted on.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Implemented by the host screen. getActivity supplies the Activity for dialogs, permission
     * requests and going home. onDestroyView is called after the modules have been released.
     */
    public interface IMtgUIChangeListener {
        void onShowStatusBar(boolean show);

        void onViewOrientationChange(int orientation);

        Activity getActivity();

        void showNetworkLoading();

        void hideNetworkLoading();

        void onJoinMeetingSuccess();

        void onDestroyView();
    }
}
