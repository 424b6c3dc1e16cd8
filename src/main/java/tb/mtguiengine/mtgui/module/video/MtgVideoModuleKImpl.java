/*
 * Keeps the meeting's grid of video, screen-share and whiteboard windows in step with engine
 * callbacks, adding, removing and re-sorting items held by an MtgVideoSort and deciding which
 * streams and canvases each window gets. A one-second Handler loop, started in onMeetingReady and
 * stopped in onLeaveMeeting, subscribes the main window and the visible part of the data list and
 * detaches everything else. The same loop sends the layout to others when this client is the
 * syncer, and turns on-screen window positions into a normalized layout for server recording and
 * live streaming. A pure-audio mode, kept in mIsEnterPureAudioMode, tears video down and pauses
 * that loop unless a whiteboard exists, and several callbacks leave it again. Network-quality
 * reports feed run-length counters that show toasts, close the local camera or collapse the data
 * list. initModule must come before the meeting callbacks, and createView before anything that
 * touches mMtgVideoSort.
 */
package tb.mtguiengine.mtgui.module.video;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnAddWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnHideWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareFirstFrame;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStart;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStop;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareUnMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnShowWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnUpdateScreenShotState;
import tb.mtguiengine.mtgui.model.MtgRecordLayout;
import tb.mtguiengine.mtgui.model.MtgSrvRecordItem;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.model.Size;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;
import tb.mtguiengine.mtgui.module.video.view.MtgDataContainer;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;

/**
 * The type Mtg video module k.
 */
public final class MtgVideoModuleKImpl implements IMtgVideoModuleKit {
    /**
     * Run of consecutive bad reports (send quality 1 or lower, or receive quality 2 or lower)
     * after which _showNetworkQualityBadToast shows its toast; the counter then runs 5 more
     * reports before restarting, so toasts come on the 15th, 35th, 55th consecutive bad report.
     */
    private static final int NETWORK_QUALITY_BAD_COUNT_THRESHOLD = 15;
    /**
     * Consecutive send reports at 1 or lower needed before _checkIsNeedCloseLocalVideoByBadNetwork
     * tries to close the local camera; it is compared with >=, so once reached every further bad
     * report re-checks until the camera conditions hold.
     */
    private static final int NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_THRESHOLD = 30;
    /**
     * Consecutive receive reports at 2 or lower after which the data list is collapsed or the
     * pure-audio tip is offered; the counter restarts at 0 after each trigger, so it fires again
     * only after another 30 bad reports.
     */
    private static final int NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_LISTVIEW = 30;
    /**
     * Seconds, multiplied by 1000 for the Handler delay, after which HandlerPoorNetToast clears
     * mBadNetSendCount once the camera has been closed for bad network.
     */
    private static final int NETWORK_QUALITY_BAD_TOAST_SHOW_DURATION = 5;

    /**
     * Engine singleton taken in initModule; the subscribe, canvas and z-order helpers dereference
     * it, so initModule must run before the first periodic pass or listener callback.
     */
    private MtgEngine mMtgEngine = null;
    private Context mContext;
    private ViewGroup mParent;
    /**
     * Owns the ordered item list and its views; created in createView, and nearly every callback
     * dereferences it, so meeting callbacks must not arrive before createView.
     */
    private MtgVideoSort mMtgVideoSort;
    /**
     * Last sync layout, either received in onModifyMeetingSyncLayout or accepted by the engine
     * (ret 0) in _sendMeetingSyncInfo; replayed in onMeetingReady, new video permissions and
     * re-sorts, and dropped on leave.
     */
    private MtgSyncLayout mCurSyncLayout;
    /**
     * Told when screen-share and whiteboard windows attach, detach or change z-order, because
     * those items are not drawn through engine video canvases in this class.
     */
    private IMtgUIOnDataFrameChangeListener mOnDataFrameChangeListener = null;
    private IMtgUISubscribeListener mSubscribeListener;//订阅监听
    private IMtgExitPureAudioModeListener mExitPureAudioModeListener;
    private IMtgStopScreenShareListener mStopScreenShareListener;
    /**
     * Set only by onCollapseDataListViewByPoorNet and never reset in this class, so the
     * hand-switch tip is shown at most once per instance.
     */
    private boolean mIsShowPureAudioTips = false;//在此会议期间,是否已弹"是否进入纯音频模式"的气泡提示

    /**
     * Set only by _enterPureAudioMode; cleared by the exit paths except p_exitAudioOnlyWhenAddWb,
     * which hides the view but keeps it set so a whiteboard removal can restore the mode.
     */
    private boolean mIsEnterPureAudioMode = false;//当前是否已进入纯音频模式
    private int mRenderMode = 3;
    /**
     * Compared with each newly built JSON in p_serverRecord so the record kit only gets a layout
     * that differs; set to null in _sendMeetingSyncInfo when this client should not push layouts,
     * which forces the next push through.
     */
    private String mRecordLayoutStr;//服务端录制对应的布局json串
    /**
     * Built with this object, so it is bound to the Looper of the constructing thread;
     * onLeaveMeeting cancels its messages and sets it to null, after which the 5-second counter
     * reset is no longer scheduled.
     */
    private Handler mHandlerPoorNetToast = new HandlerPoorNetToast();
    /**
     * Bad-receive run used only for collapsing the data list; mNetReceiveCount counts the same
     * reports separately for the toast.
     */
    private int mBadNetReceiveCount = 0;
    private int mBadNetSendCount = 0;//上行弱网关闭视频计数
    private int mNetSendCount = 0;//发送上行弱网
    private int mNetReceiveCount = 0;//接收下行弱网
    /**
     * Handler(Callback) binds to the constructing thread's Looper; the message is first posted by
     * onMeetingReady, re-posted by SubscribeVideoHandler itself every second, and removed in
     * onLeaveMeeting.
     */
    private Handler mSubscribeVideoHandler = new Handler(new SubscribeVideoHandler());
    /**
     * Starts at the int default 0, so a first setOrientation call with 0 is treated as no change.
     */
    private int mScreenOrientation;

    @Override
    public void initModule() {
        mMtgEngine = MtgEngine.shareInstance();
        // Registration lets the @Subscribe methods below receive whiteboard and screen-share
        // events on the main thread; unInitModule undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unInitModule() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void createView(Context context, ViewGroup parentView) {
        mContext = context;
        this.mParent = parentView;
        // Every later callback goes through this sorter; the listeners set below let it call back
        // into subscription and render-mode handling when it recycles, swaps or collapses windows.
        mMtgVideoSort = new MtgVideoSort(parentView);

        //视频资源回收
        mMtgVideoSort.setRecycleVideoResListener(new MtgVideoSort.RecycleVideoResListener() {
            @Override
            public void onRecycleVideoRes(MtgUIDataInfo dataInfo) {
                // Only camera items hold engine canvases or subscriptions, so recycled share and
                // whiteboard items are left alone.
                if (!dataInfo.isVideo()) {
                    return;
                }
                MtgUser user = MtgEngineMgr.getInstance().selfUserInfo();
                // For the local user, capture is closed with reason 0 only when the video-default
                // source is not enabled; remote items lose subscription and canvas through
                // _unsubscribeVideo only if they were subscribed.
                if (dataInfo.userInfo.uid == user.getUid()) {
                    if (!user.isVideoEnabled("video-default")) {
                        MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 0);
                    }
                } else {
                    if (dataInfo.isSubscribe) {
                        _unsubscribeVideo(dataInfo);
                    }
                }
            }
        });

        //切换主窗口通知
        mMtgVideoSort.setOnChangeMainDataViewListener(new MtgVideoSort.OnChangeMainDataViewListener() {
            @Override
            public void onMainDataViewChanged(MtgUIDataInfo oldInfo, MtgUIDataInfo newInfo) {
                //处理renderMode
                if (oldInfo.isVideo()) {
                    // The outgoing main item is treated as a small window (render mode 1) and the
                    // incoming one as main (render mode 3); p_modifyRenderMode itself ignores own
                    // video and share or whiteboard items.
                    p_modifyRenderMode(oldInfo, true);
                }
                // A share or whiteboard that becomes main is detached here; the next one-second
                // pass hands index 0 to p_subscribeStream, which attaches it again once its view
                // reports main-window mode.
                if (newInfo.isVideo()) {
                    p_modifyRenderMode(newInfo, false);
                } else if (newInfo.isWhiteBoard() || newInfo.isScreenShare()) {
                    //白板和共享只支持主窗口，不进行订阅
                    p_unsubscribeStream(newInfo);
                }
            }
        });
        //当dataList折叠之后，直接停止所有订阅
        mMtgVideoSort.setDataListCollapsedListener(new MtgDataContainer.onDataListCollapsedListener() {
            @Override
            public void onDataListCollapsed(boolean isCollapsed) {
                if (isCollapsed) {
                    TRCLOG.info("onDataListCollapsed,remove video canvas, when list dataList Collapsed");
                    // Index 0 is the main window and keeps its stream; from index 1 on, own camera
                    // items only lose their canvas so capture keeps running, while remote items
                    // are fully unsubscribed.
                    for (int i = 1; i < mMtgVideoSort.getItemCount(); i++) {
                        MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(i);
                        if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                            //自己视频采集不暂停
                            if (dataInfo.isAddCanvas) {
                                mMtgEngine.removeVideoCanvas(dataInfo.dataWindowView.getDataContainer());
                                dataInfo.isAddCanvas = false;
                            }
                        } else {
                            p_unsubscribeStream(dataInfo);
                        }
                    }
                }
            }
        });
        // Both install button callbacks on the sorter's container, so they must run after
        // mMtgVideoSort exists.
        _initOnlyAudio();
        _initScreenShare();
    }

    @Override
    public void destroyView() {
        // Listeners are cleared so the sorter stops calling back into this module; with mContext
        // null, toasts and new item views need a fresh createView.
        mMtgVideoSort.removeContainerView();
        mMtgVideoSort.setRecycleVideoResListener(null);
        mMtgVideoSort.setOnChangeMainDataViewListener(null);
        mMtgVideoSort.setDataListCollapsedListener(null);
        mMtgVideoSort.setPureAudioCallBack(null);
        mSubscribeListener = null;

        mContext = null;
    }

    @Override
    public void onJoinMeetingSuccess(int err, String roomID, byte roomProperty) {
        mMtgVideoSort.onJoinMeetingSuccess();
        // Reads the meeting parameter sortAudioPriority, false when absent, and hands it to the
        // sorter; onLeaveMeeting sets it back to false.
        boolean audioSortPriority = MtgEngineMgr.getInstance().mtgControlKit().findParamBool("sortAudioPriority", false);
        mMtgVideoSort.setAudioSortPriority(audioSortPriority);
    }

    @Override
    public void onMeetingReady() {
        // Applies any sync layout stored by an earlier onModifyMeetingSyncLayout, then starts the
        // subscribe loop one second later.
        mMtgVideoSort.onMeetingReady(mCurSyncLayout);
        mSubscribeVideoHandler.sendEmptyMessageDelayed(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo, 1000);
    }

    @Override
    public void onLeaveMeeting() {
        // The loop is stopped before the sorter is cleared, so no queued pass runs over the
        // emptied list.
        if (mSubscribeVideoHandler.hasMessages(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo)) {
            mSubscribeVideoHandler.removeMessages(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo);
        }

        // The null check covers a second leave, because the handler is dropped here and not
        // recreated in this class.
        if (mHandlerPoorNetToast != null) {
            mHandlerPoorNetToast.removeCallbacksAndMessages(null);
            mHandlerPoorNetToast = null;
        }
        //离开房间
        mMtgVideoSort.clear();
        mCurSyncLayout = null;
        mMtgVideoSort.setAudioSortPriority(false);
    }

    @Override
    public void onUserJoin(int uid, String nickName, byte roomProperty) {

    }

    @Override
    public void onUserLeave(int uid, int reason) {
        mMtgVideoSort.removeItemByUid(uid);
    }

    @Override
    public void onModifyHost(int oldHost, int newHost) {
        // _enterPureAudioMode refuses host and presenter, so becoming host leaves the mode.
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            //自己成为当前会议的主持人，退出纯音频模式
            p_exitAudioOnlyWhenOpenLocalVideo();
        }
    }

    @Override
    public void onModifyPresenter(int oldPresenter, int newPresenter) {
        mMtgVideoSort.sortDataInfoWhenChangePresenter(newPresenter);
    }

    @Override
    public void onModifyDisplayName(int uid, String oldNickName, String newNickName) {
        // Only the local user's name is pushed to the sorter directly; source labels are refreshed
        // for any uid, and _updateSourceName ignores a null user.
        if (uid == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
            //自己
            mMtgVideoSort.updateDisplayName(newNickName);
        }
        _updateSourceName(MtgEngineMgr.getInstance().userInfo(uid));
    }

    @Override
    public void onModifyVideoSourceName(int uid, String sourceID, String oldStreamID, String newStreamID) {
        _updateSourceName(MtgEngineMgr.getInstance().userInfo(uid));
    }

    @Override
    public void onLocalModifyVideoSourceName(String sourceID, String oldStreamID, String newStreamID) {
        _updateSourceName(MtgEngineMgr.getInstance().selfUserInfo());
    }

    @Override
    public void onLocalAudioStatus(int bitmap) {
        // Local audio changes refresh the A/V badge on every local camera item kept by
        // MtgEngineMgr, skipping null slots.
        int localDataInfoCount = MtgEngineMgr.getInstance().localVideoItemInfoCount();
        for (int i = 0; i < localDataInfoCount; i++) {
            MtgUIDataInfo videoDataInfo = MtgEngineMgr.getInstance().localVideoItemInfoByIndex(i);
            if (videoDataInfo != null) {
                videoDataInfo.dataWindowView.refreshAvStats(videoDataInfo);
            }
        }
    }

    @Override
    public void onRemoteAudioStatus(int uid, int bitmap) {
        mMtgVideoSort.updateRemoteAudioState(uid);
    }

    @Override
    public void onLocalVideoStatus(String sourceID, int status) {
        // Status 0 is ignored; status 3 also leaves pure-audio mode before the badge of the
        // matching local item is refreshed, and an unknown source is ignored.
        if (status != 0) {
            if (status == 3) {
                p_exitAudioOnlyWhenOpenLocalVideo();
            }
            MtgUIDataInfo dataInfo = MtgEngineMgr.getInstance().localVideoItemInfoBySourceID(sourceID);
            if (dataInfo == null) {
                return;
            }
            dataInfo.dataWindowView.refreshAvStats(dataInfo);
        }
    }

    @Override
    public void onRemoteVideoStatus(int uid, String sourceID, int bitmap, int type) {
        // Both the user and a camera item (data type 0) for this source must exist; either miss is
        // logged and the callback ends.
        MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
        if (user == null) {
            TRCLOG.error("onRemoteVideoStatus, not find user, uid=" + uid);
            return;
        }

        MtgUIDataInfo itemInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceID, 0);
        if (itemInfo == null) {
            TRCLOG.error("onRemoteVideoStatus,uid=" + uid + ",souceId=" + sourceID + " has not bind UI");
            return;
        }

        // Any bitmap other than 3 drops an existing subscription, and the next pass subscribes
        // again only if p_subscribeStream finds the source enabled; bitmap 0 skips the badge
        // refresh.
        if (bitmap != 3) {
            if (itemInfo.isSubscribe) {
                _unsubscribeVideo(itemInfo);
            }
        }

        if (bitmap != 0) {
            itemInfo.dataWindowView.refreshAvStats(itemInfo);
        }
        _updateSourceName(user);
    }

    @Override
    public void onModifyGlobalPermission(int oldMask, int newMask) {
        // Only bit 0x40 matters: XOR detects a flip and the new bit picks the watermark state.
        // Example: old 0x41, new 0x01 gives XOR 0x40, so the watermark goes off and the
        // screenshot-state event is posted; old 0x41, new 0x43 changes nothing here.
        int oldLPBroadcast = oldMask & 0x40;
        int newLPBroadcast = newMask & 0x40;
        if (((oldLPBroadcast ^ newLPBroadcast) != 0)) {
            if ((newMask & 0x40) != 0) {
                mMtgVideoSort.setIsShowWaterMark(true);
                EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
            } else {
                mMtgVideoSort.setIsShowWaterMark(false);
                EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
            }
        }
    }

    @Override
    public void onModifyPermission(int uid, int oldMask, int newMask, boolean isPush) {
        //音频权限
        int oldLPAudio = oldMask & 1;
        // Bit 0 is compared. Example: old 0x3, new 0x2 gives XOR 1, so the user's audio badge is
        // refreshed and the list re-sorted; changes in other bits return early.
        int newLPAudio = newMask & 1;
        if ((oldLPAudio ^ newLPAudio) == 0) {
            return;
        }
        mMtgVideoSort.updateRemoteAudioState(uid);
        mMtgVideoSort.sortWhenAudioPermissionChanged(uid);
    }

    @Override
    public void onModifyVideoPermission(int uid, String sourceID, int oldMask, int newMask, boolean bPush) {
        // A mask of 0 removes the camera item for this source; any non-zero mask builds a new item
        // and view for it.
        if (newMask == 0) {
            //取消视频权限
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceID, 0);
            if (dataInfo != null) {
                if (uid == MtgEngineMgr.getInstance().selfUid()) {
                    //自己取消视频权限
                    int oldLPVideo = oldMask & 2;
                    // Bit value 2 flipping means local capture permission was taken away, so
                    // capture closes with reason 0 before the item leaves MtgEngineMgr's local
                    // list.
                    int newLPVideo = newMask & 2;
                    if ((oldLPVideo ^ newLPVideo) != 0) {
                        // 本地视频权限被收回，关闭视频采集
                        MtgEngineMgr.getInstance().closeLocalVideoWithReason(dataInfo.sourceId, 0);
                    }
                    MtgEngineMgr.getInstance().removeLocalVideoItemInfo(dataInfo);
                } else {
                    if (dataInfo.isSubscribe) {
                        _unsubscribeVideo(dataInfo);
                    }
                }
                // Runs after the teardown above, which still reads the item's view container.
                mMtgVideoSort.onRemoveVideoPermission(uid, sourceID, dataInfo);
            }
        } else {
            //添加视频权限
            MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
            if (user == null) {
                return;
            }
            // The z-order listener lets the view report main or small switches, which
            // _notityZorderChange passes on to the canvas or the frame-change listener.
            MtgUIDataInfo dataInfo = new MtgUIDataInfo(user, sourceID);
            //生成自定义View并设置与之绑定
            mMtgVideoSort.generateSmallWindowView(mContext, dataInfo, new DataWindowView.IDataWindowViewZOrderChangeListener() {
                @Override
                public void onOrderChangeListener(MtgUIDataInfo dataInfo) {
                    _notityZorderChange(dataInfo);
                }
            });
            // A user already marked as in background gets its badge refreshed at once.
            if (user.isAppEnterBackGround()) {
                dataInfo.dataWindowView.refreshAvStats(dataInfo);
            }
            mMtgVideoSort.onAddVideoPermission(uid, sourceID, dataInfo, mCurSyncLayout);

            // The local item is also registered with MtgEngineMgr; capture opens only when bit
            // value 2 flipped and the change was pushed or this user is host. Example: old 0, new
            // 2, bPush false, not host: item added, camera stays closed.
            if (uid == MtgEngineMgr.getInstance().selfUid()) {
                //自己获得视频权限
                MtgEngineMgr.getInstance().addLocalVideoItemInfo(dataInfo);
                int oldLPVideo = oldMask & 2;
                int newLPVideo = newMask & 2;
                if (((oldLPVideo ^ newLPVideo) != 0) && (bPush || MtgEngineMgr.getInstance().isSelfHost())) {
                    MtgEngineMgr.getInstance().doOpenLocalVideoByItem(dataInfo);
                }
            }
        }
    }

    @Override
    public void onModifyMeetingSynchr(int meetingSynchr) {
        // Any value other than 2 re-sorts with the stored sync layout; 2 keeps the current order.
        if (meetingSynchr != 2) {
            mMtgVideoSort.sortWhenReceiveSyncLayout(mCurSyncLayout);
        }
    }

    @Override
    public void onModifyFollowPresenter(int followPresenter) {
        // Same rule as above, and share or whiteboard placement is also reapplied from the stored
        // layout.
        if (followPresenter != 2) {
            mMtgVideoSort.sortWhenReceiveSyncLayout(mCurSyncLayout);
            mMtgVideoSort.sortScreenShareOrWhiteboardWhenfollowForMeetingReady(mCurSyncLayout);
        }
    }

    @Override
    public void onModifyMeetingSyncLayout(MtgSyncLayout meetingSyncInfo) {
        //视频布局同步
        mCurSyncLayout = meetingSyncInfo;
        mMtgVideoSort.sortWhenReceiveSyncLayout(meetingSyncInfo);
    }

    @Override
    public void onRecordVolumeIndication(int volume) {
        // This callback carries local capture volume, so it is shown under the local uid; skipped
        // while self info is not yet available.
        if (MtgEngineMgr.getInstance().selfUserInfo() != null) {
            //该回调为本地采集音量
            mMtgVideoSort.updateRemoteAudioVolume(MtgEngineMgr.getInstance().selfUid(), volume);
        }
    }

    @Override
    public void onUserAudioVolumeIndication(int uid, int volume) {
        mMtgVideoSort.updateRemoteAudioVolume(uid, volume);
    }

    @Override
    public void onUserFirstVideoFrame(int uid, String sourceID, int width, int height, int streamType) {
        // Looks up the camera item (data type 0); the helper ignores a null or empty item.
        MtgUIDataInfo itemInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceID, 0);
        _setDataVideoPlaceholderVisible(false, itemInfo);
    }

    @Override
    public void onNetworkQuality(int sendQuality, int recvQuality) {
        // Each report feeds three independent counters: toast, local camera close and data list
        // collapse.
        _showNetworkQualityBadToast(sendQuality, recvQuality);
        _checkIsNeedCloseLocalVideoByBadNetwork(sendQuality, recvQuality);
        _checkIsNeedCollpaseVideoListViewByBadNetwork(sendQuality, recvQuality);
    }

    @Override
    public void setDataListViewForceCollapse(boolean isForceCollapse) {
        mMtgVideoSort.setDataListViewForceCollapse(isForceCollapse);
    }

    @Override
    public void addItem(int uid, String sourceID, int dataType) {
        // Data type 1 is the screen-share item added by the screen-share start event; the list is
        // collapsed, a view built and the item registered with the stored layout.
        if (dataType == 1) {
            mMtgVideoSort.collapseDataListView();
            MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
            MtgUIDataInfo dataInfo = new MtgUIDataInfo(user, sourceID, dataType);
            mMtgVideoSort.generateSmallWindowView(mContext, dataInfo, new DataWindowView.IDataWindowViewZOrderChangeListener() {
                @Override
                public void onOrderChangeListener(MtgUIDataInfo dataInfo) {
                    _notityZorderChange(dataInfo);
                }
            });
            mMtgVideoSort.onAddVideoPermission(uid, sourceID, dataInfo, mCurSyncLayout);
            // An own share leaves pure-audio mode completely; another user's share only shows the
            // pure-audio view again while the mode is on.
            if (MtgEngineMgr.getInstance().selfUid() == uid) {
                //share self
                p_exitAudioOnlyWhenSelfScreener();
            } else {
                //share other
                p_joinOnlyAudioWhenAddScreenShare();
            }

            if (MtgEngineMgr.getInstance().isSelfUid(uid)) {
                //自己开启共享，不展示手势
            } else {
                //其他人开启共享，点击展示手势
                mMtgVideoSort.showScreenShareGestureView(true);
            }
        } else if (dataType == 2) {

            // Whiteboard items are deduplicated by uid and source, so a repeated show event
            // changes nothing; the item carries a fresh MtgUser rather than a participant's info.
            MtgUIDataInfo existItemInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceID, 2);
            if (existItemInfo != null) {
                return;
            }
            mMtgVideoSort.collapseDataListView();
            MtgUser user = new MtgUser();
            MtgUIDataInfo dataInfo = new MtgUIDataInfo(user, sourceID, 2);
            mMtgVideoSort.generateSmallWindowView(mContext, dataInfo, new DataWindowView.IDataWindowViewZOrderChangeListener() {
                @Override
                public void onOrderChangeListener(MtgUIDataInfo dataInfo) {
                    _notityZorderChange(dataInfo);
                }
            });
            // After registering, the pure-audio view is hidden but mIsEnterPureAudioMode stays
            // set, so removeItem can bring the mode back.
            mMtgVideoSort.onAddVideoPermission(uid, sourceID, dataInfo, mCurSyncLayout);
            //exit pure audio mode
            p_exitAudioOnlyWhenAddWb();
        }
    }

    @Override
    public void removeItem(int uid, String sourceID, int dataType) {
        // Both types look the item up by uid, source and type, log and return when absent, then
        // remove it through the sorter.
        if (dataType == 1) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceID, dataType);
            if (dataInfo == null) {
                TRCLOG.error("removeItem, not find uid=" + uid + ",dataid=" + sourceID + ",dataType=" + dataType);
                return;
            }
            mMtgVideoSort.onRemoveVideoPermission(uid, sourceID, dataInfo);
            mMtgVideoSort.showScreenShareGestureView(false);
        } else if (dataType == 2) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceID, dataType);
            if (dataInfo == null) {
                TRCLOG.error("removeItem, not find uid=" + uid + ",dataid=" + sourceID + ",dataType=" + dataType);
                return;
            }
            mMtgVideoSort.onRemoveVideoPermission(uid, sourceID, dataInfo);
            // Removing the whiteboard restores pure-audio mode if it is still flagged, tearing
            // video down again.
            p_joinOnlyAudioWhenRemoveWb();
        }
    }

    @Override
    public void setOrientation(int mode) {
        // Repeated values return early, so the sorter only relayouts on a real change.
        if (mode == mScreenOrientation) {
            return;
        }
        mScreenOrientation = mode;
        mMtgVideoSort.setOrientation(mScreenOrientation);
    }

    @Override
    public void setRenderMode(int mode) {
        if (mRenderMode == mode) {
            return;
        }
        mRenderMode = mode;
    }

    @Override
    public void setDataFrameChangeListener(IMtgUIOnDataFrameChangeListener listener) {
        mOnDataFrameChangeListener = listener;
    }

    @Override
    public void setSubscribeListener(IMtgUISubscribeListener listener) {
        mSubscribeListener = listener;
    }

    @Override
    public void setStopScreenShareListener(IMtgStopScreenShareListener listener) {
        this.mStopScreenShareListener = listener;
    }

    @Override
    public void setExitPureAudioModeListener(IMtgExitPureAudioModeListener listener) {
        this.mExitPureAudioModeListener = listener;
    }

    @Override
    public void setLayoutChangeListener(IMtgUILayoutChangeListener listener) {
        mMtgVideoSort.setLayoutChangeListener(listener);
    }

    @Override
    public void onAppEnterBackgroundStatus(int uid, boolean isBackground) {
        mMtgVideoSort.onAppEnterBackgroundStatus(uid, isBackground);
    }


    @Override
    public void setAppEnterBackground(boolean isEnterBackground) {
        // Nothing is done offline or before self info exists; the branch is chosen from
        // MtgEngineMgr.isAppEnterBackground(), read for each item.
        if (!MtgEngineMgr.getInstance().isOnLine()) {
            return;
        }
        if (MtgEngineMgr.getInstance().selfUserInfo() == null) {
            return;
        }

        int localDataInfoCount = MtgEngineMgr.getInstance().localVideoItemInfoCount();
        for (int i = 0; i < localDataInfoCount; i++) {
            MtgUIDataInfo videoDataInfo = MtgEngineMgr.getInstance().localVideoItemInfoByIndex(i);
            if (videoDataInfo != null) {
                if (MtgEngineMgr.getInstance().isAppEnterBackground()) {
                    // Going to background closes every local item whose isSubscribe is set and
                    // records in the shared flag that capture must be restored.
                    if (videoDataInfo.isSubscribe) {
                        //退到后台，关闭摄像头
                        MtgEngineMgr.getInstance().isNeedRecoverLocalVideoOpenStatus = true;
                        MtgEngineMgr.getInstance().closeVideoByItem(videoDataInfo, 0);
                    }

                } else {
                    // Returning to foreground reopens only while the shared flag is set, and the
                    // first reopen clears it; with two closed local items, only the first in index
                    // order is reopened in one call.
                    if (MtgEngineMgr.getInstance().isNeedRecoverLocalVideoOpenStatus) {
                        if (!videoDataInfo.isSubscribe) {
                            //返回前台，重新打开上一次设置的开启或关闭本地视频
                            MtgEngineMgr.getInstance().isNeedRecoverLocalVideoOpenStatus = false;
                            MtgEngineMgr.getInstance().doOpenLocalVideoByItem(videoDataInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isInEnterPureAudioMode() {
        return mIsEnterPureAudioMode;
    }

    @Override
    public void onCollapseDataListViewByPoorNet(boolean isLocalVideoInLiveStream, boolean isShowEnterPureAudioMode) {
        // An expanded list is collapsed first; only when it is already collapsed is the pure-audio
        // tip considered.
        if (mMtgVideoSort.getDataListViewExpand()) {
            //如果dataListView是展开状态，则折叠之
            mMtgVideoSort.collapseDataListView();
        } else {
            // Live-streamed local video, host and presenter never get the tip, in line with the
            // host and presenter refusal in _enterPureAudioMode.
            if (isLocalVideoInLiveStream || MtgEngineMgr.getInstance().isSelfHost() || MtgEngineMgr.getInstance().isSelfPresenter()) {
                TRCLOG.info("onPoorNetRecv already had in pure audio mode, or self is host( OR presenter )!");
            } else {
                if (!mIsShowPureAudioTips) {
                    MtgUICustomToastUtils.showSingleTopFixedTips(mContext, R.string.mtgui_tips_meeting_network_quality_enter_pure_audio_mode_by_hand);
                    mIsShowPureAudioTips = true;
                }
            }
        }
    }

    @Override
    public void enterOrExitPureAudioMode(boolean isEnter) {
        if (isEnter) {
            if (mMtgVideoSort.getDataListViewExpand()) {
                mMtgVideoSort.collapseDataListView();
            }
            // An expanded list is collapsed first; passing false skips the long toast that the
            // network path could show.
            _enterPureAudioMode(false);
        } else {
            // This exit always clears the flag and notifies the listener, even when the mode was
            // not on; p_exitAudioOnlyWhenOpenLocalVideo does so only when it was.
            mMtgVideoSort.dismissPureAudioModeView();
            mIsEnterPureAudioMode = false;
            if (mExitPureAudioModeListener != null) {
                mExitPureAudioModeListener.onExitPureAudioMode();
            }
        }
    }

    @Override
    public void switchContainerListPosition(int layoutType) {
        mMtgVideoSort.switchContainerListPosition(layoutType);
    }

    @Override
    public void onScreenWidthOrHeightChanged(int width, int height) {
        mMtgVideoSort.onScreenWidthOrHeightChanged(width, height);
    }

    @Override
    public void setVideoLayoutType(int layoutType) {
        mMtgVideoSort.setVideoLayoutRecover(layoutType);
        mMtgVideoSort.setVideoLayoutType(layoutType);
    }

    /**
     * On event bus type on show white board.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnShowWhiteBoard(EventBusTypeOnShowWhiteBoard event) {
        // The hide handler and removeItem find this item again by the same uid 0 and
        // whiteboard-default source id.
        addItem(0, "whiteboard-default", 2);
    }

    /**
     * On event bus type on hide white board.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnHideWhiteBoard(EventBusTypeOnHideWhiteBoard event) {
        removeItem(0, "whiteboard-default", 2);
    }

    /**
     * On event bus type on add white board.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnAddWhiteBoard(EventBusTypeOnAddWhiteBoard event) {
        mMtgVideoSort.sortDataInfoWhenAddWhiteBoard();
    }

    /**
     * On event bus type on screen share start.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareStart(EventBusTypeOnScreenShareStart event) {
        // The item is added before the sorter handles the share flag; the record layout is then
        // refreshed only if this client is the sharer.
        addItem(event.uid, "screen-default", 1);
        mMtgVideoSort.onEventBusTypeOnScreenShare(event.uid, true);
        _sendRecordLayoutWhenScreenShareChange(event.uid);
    }

    /**
     * On event bus type on screen share stop.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareStop(EventBusTypeOnScreenShareStop event) {
        removeItem(event.uid, "screen-default", 1);
        mMtgVideoSort.onEventBusTypeOnScreenShare(event.uid, false);
        _sendRecordLayoutWhenScreenShareChange(event.uid);
    }

    /**
     * On event bus type on screen share first frame.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareFirstFrame(EventBusTypeOnScreenShareFirstFrame event) {
        // Screen-share items use the source id screen-default; the uid comes from the current
        // share info, not from the event.
        MtgUIDataInfo itemInfo = mMtgVideoSort.getDataInfoByUid(MtgEngineMgr.getInstance().screenShareInfo().getUid(), "screen-default", 1);
        _setDataVideoPlaceholderVisible(false, itemInfo);
    }

    /**
     * On event bus type on screen share mute.
     *
     * @param mute the mute
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareMute(EventBusTypeOnScreenShareMute mute) {
        mMtgVideoSort.onEventBusTypeOnScreenShareMute(mute.uid, true);
    }

    /**
     * On event bus type on screen share un mute.
     *
     * @param unMute the un mute
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareUnMute(EventBusTypeOnScreenShareUnMute unMute) {
        mMtgVideoSort.onEventBusTypeOnScreenShareMute(unMute.uid, false);
    }

    /**
     * Only the sharer pushes the record layout here, and only when a host uid is known (non-zero).
     */
    private void _sendRecordLayoutWhenScreenShareChange(int uid) {
        if (MtgEngineMgr.getInstance().isSelfUid(uid) && MtgEngineMgr.getInstance().getHostUid() != 0) {
            p_serverRecord();
        }
    }

    //设置视频占位图是否可见
    private void _setDataVideoPlaceholderVisible(boolean isShow, MtgUIDataInfo dataInfo) {
        // Empty placeholder items have no stream, so their placeholder is never toggled.
        if (dataInfo == null) {
            return;
        }
        if (dataInfo.isEmptyItem) {
            //空的item
            return;
        }
        if (isShow) {
            dataInfo.dataWindowView.showDataVideoPlaceholder();
        } else {
            dataInfo.dataWindowView.hideDataVideoPlaceholder();
        }
    }

    private void _updateSourceName(MtgUser user) {
        if (user == null) {
            return;
        }
        // With two or more video sources each label is updated with the multi-source flag true;
        // one source uses false; a user with no sources changes nothing.
        int size = user.vctVideoInfo.size();
        if (size >= 2) {
            //多路
            for (MtgUserVideo userVideo : user.vctVideoInfo) {
                mMtgVideoSort.updateSourceName(user.getUid(), userVideo.sourceID, userVideo.sourceName, true);
            }
        } else if (size == 1) {
            //单路
            mMtgVideoSort.updateSourceName(user.getUid(), user.vctVideoInfo.get(0).sourceID, user.vctVideoInfo.get(0).sourceName, false);
        }

    }

    //纯音频
    private void _initOnlyAudio() {
        // Tapping the exit button leaves pure-audio mode through the same path as local video
        // status 3.
        mMtgVideoSort.setPureAudioCallBack(new MtgDataContainer.PureAudioModeChangeCallBack() {
            @Override
            public void buttonClickToExitPureAudioMode() {
                //点击了退出纯音频模式
                p_exitAudioOnlyWhenOpenLocalVideo();
            }
        });
    }

    //共享桌面
    private void _initScreenShare() {
        // The button only asks mStopScreenShareListener to stop sharing; no item is removed here.
        mMtgVideoSort.setScreenShareCallBack(new MtgDataContainer.ScreenShareModeChangeCallBack() {
            @Override
            public void buttonClickToExitScreenShareMode() {
                //点击了退出共享桌面模式
                if (mStopScreenShareListener != null) {
                    mStopScreenShareListener.onStopScreenShare();
                }
            }
        });
    }

    @Override
    public void openOrCloseScreenShare(boolean isOpenScreenShare) {
        // Only toggles the sorter's share-mode view; items and subscriptions stay as they are.
        if (isOpenScreenShare) {
            mMtgVideoSort.showScreenShareModeView();
        } else {
            mMtgVideoSort.dismissScreenShareModeView();
        }
    }


    /**
     * 进入纯音频模式
     *
     * @param needShowPmodeTips
     */
    private void _enterPureAudioMode(boolean needShowPmodeTips) {
        // Host, presenter or an already active mode return early, so repeated calls do not redo
        // the teardown.
        if (MtgEngineMgr.getInstance().isSelfHost() || MtgEngineMgr.getInstance().isSelfPresenter() || mIsEnterPureAudioMode) {
            return;
        }
        // The flag is set even when a whiteboard keeps the view hidden; the subscribe loop then
        // keeps running only while that whiteboard exists.
        mIsEnterPureAudioMode = true;

        // 打开了白板，不显示纯音频模式提示
        if (!MtgEngineMgr.getInstance().whiteBoardInfo().isExist()) {
            //显示pMode-tips
            mMtgVideoSort.showPureAudioModeView(true);
            p_notifyJoinOnlyAuido(true);
        }
        if (needShowPmodeTips) {
            MtgUICustomToastUtils.showLongCustomTips(mContext, R.string.mtgui_tips_meeting_network_quality_enter_pure_audio_mode);
        }
        // Every item, main window included, is torn down: own items close capture with reason 1,
        // others go through p_unsubscribeStream, which treats share, whiteboard and camera
        // differently.
        int itemCount = mMtgVideoSort.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);
            if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 1);
            } else {
                p_unsubscribeStream(dataInfo);
            }
        }
    }

    /**
     * 已处于纯音频模式时，退出之，并且隐藏提示
     */
    private void p_exitAudioOnlyWhenOpenLocalVideo() {
        // Acts only while the mode is on: hides the view, clears the flag, then tells the
        // listener.
        if (mIsEnterPureAudioMode) {
            //隐藏pMode-tips
            mMtgVideoSort.dismissPureAudioModeView();
            mIsEnterPureAudioMode = false;
            p_notifyJoinOnlyAuido(false);
            if (mExitPureAudioModeListener != null) {
                mExitPureAudioModeListener.onExitPureAudioMode();
            }
        }
    }

    /**
     * 当前已经进入纯音频模式时，在收到白板的添加回调后，隐藏纯音频提示
     */
    private void p_exitAudioOnlyWhenAddWb() {
        // Unlike the other exits the flag stays true, so a later whiteboard removal can restore
        // the mode through p_joinOnlyAudioWhenRemoveWb.
        if (mIsEnterPureAudioMode) {
            //隐藏pMode-tips
            mMtgVideoSort.dismissPureAudioModeView();
            p_notifyJoinOnlyAuido(false);
            if (mExitPureAudioModeListener != null) {
                mExitPureAudioModeListener.onExitPureAudioMode();
            }
        }
    }

    /**
     * Reapplies the mode after the whiteboard is removed: the view is shown again and each item
     * gets the same teardown as in _enterPureAudioMode.
     */
    private void p_joinOnlyAudioWhenRemoveWb() {
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.showPureAudioModeView(true);
            p_notifyJoinOnlyAuido(true);

            int itemCount = mMtgVideoSort.getItemCount();
            for (int index = 0; index < itemCount; index++) {
                MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);
                if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                    MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 1);
                } else {
                    p_unsubscribeStream(dataInfo);
                }
            }
        }
    }

    /**
     * Only the view is shown again; streams are left alone, and the loop keeps skipping while no
     * whiteboard exists.
     */
    private void p_joinOnlyAudioWhenAddScreenShare() {
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.showPureAudioModeView(true);
            p_notifyJoinOnlyAuido(true);
        }
    }

    /**
     * Same steps as p_exitAudioOnlyWhenOpenLocalVideo, run when this user starts sharing.
     */
    private void p_exitAudioOnlyWhenSelfScreener() {
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.dismissPureAudioModeView();
            mIsEnterPureAudioMode = false;
            p_notifyJoinOnlyAuido(false);
            if (mExitPureAudioModeListener != null) {
                mExitPureAudioModeListener.onExitPureAudioMode();
            }
        }
    }

    /**
     * Only logs the requested state.
     */
    private void p_notifyJoinOnlyAuido(boolean joinOnlyAuido) {
        LocalTRCLOG.debug("p_notifyJoinOnlyAuido,joinOnlyAuido=" + joinOnlyAuido);
    }

    //切换小窗到主窗口，或主窗口到小窗
    private void p_modifyRenderMode(MtgUIDataInfo dataInfo, boolean isSmallWindow) {
        //白板和屏幕共享不用处理
        if (dataInfo.isWhiteBoard() || dataInfo.isScreenShare()) {
            return;
        }

        //自己的视频不处理
        if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
            return;
        }

        // Small windows use render mode 1, the main window 3.
        int renderMode;
        if (isSmallWindow) {
            renderMode = 1;
        } else {
            renderMode = 3;
        }

        //renderMode 发生了变化
        if (dataInfo.renderMode != renderMode) {
            // The canvas is updated only when the mode changes and a canvas already exists;
            // otherwise the next subscription sets the mode. The stored mode and z-order change
            // only on a 0 return, so a failed update is tried again on the next switch.
            if (dataInfo.isAddCanvas) {
                int ret = MtgEngine.shareInstance().addOrUpdateVideoCanvas(dataInfo.dataWindowView.getDataContainer(), dataInfo.userInfo.uid, renderMode, "#000000", dataInfo.sourceId);
                TRCLOG.info("OnSwitchItem,newMainInfo addVideoCanvas,ret=" + ret + ",uid=" + dataInfo.userInfo.uid);
                if (ret == 0) {
                    //addCanvas成功，才能更新renderMode
                    dataInfo.renderMode = renderMode;
                    _notityZorderChange(dataInfo);
                }
            }
        }
    }

    //视频订阅
    private void p_subscribeStream(MtgUIDataInfo dataInfo) {

        // Paused items are never subscribed.
        if (dataInfo.isPause) {
            //被暂停了
            return;
        }

        // Shares are attached through the frame-change listener, only in the main window and never
        // for one's own share. For a subscribed share p_isNeedSubscribeVideo returns false unless
        // the profile changed, so the listener is not called every second.
        if (dataInfo.isScreenShare()) {
            if (!dataInfo.dataWindowView.isMainWindowMode()) {
                //非主窗口，不订阅
                return;
            }
            if (MtgEngineMgr.getInstance().isSelfStartScreener()) {
                return;
            }
            if (!p_isNeedSubscribeVideo(dataInfo)) {
                return;
            }

            p_notifySubscribeAS(dataInfo);
        } else if (dataInfo.isWhiteBoard()) {
            // Whiteboards attach only in the main window; p_notifySubscribeWb itself ignores
            // repeats through isAddCanvas.
            if (!dataInfo.dataWindowView.isMainWindowMode()) {
                //非主窗口，不订阅
                return;
            }
            p_notifySubscribeWb(dataInfo);
        } else {
            //视频流
            boolean audioOK = dataInfo.userInfo.isVideoEnabled(dataInfo.sourceId);
            // A camera stream is subscribed only when the user has this source enabled and
            // p_isNeedSubscribeVideo reports a first subscription, a new profile or a new render
            // mode.
            if (audioOK) {
                boolean isRePlay = dataInfo.isSubscribe;
                if (!p_isNeedSubscribeVideo(dataInfo)) {
                    return;
                }
                TRCLOG.info("[app],uid=" + dataInfo.userInfo.uid + "sourceid=" + dataInfo.sourceId);
                //订阅流
                int videoProfile = dataInfo.videoProfile;
                int renderMode = p_calulateRenderMode(dataInfo);
                _subscribeVideo(dataInfo, videoProfile, renderMode);
            }
        }
    }

    private void p_unsubscribeStream(MtgUIDataInfo dataInfo) {
        // One's own share is never detached here; camera items without a subscription are skipped
        // so the listener is not told twice.
        if (dataInfo.isScreenShare()) {
            if (MtgEngineMgr.getInstance().isSelfStartScreener()) {
                //自己是共享者，不订阅自己的流
                return;
            }
            p_notifyUnsubscribeAS(dataInfo);
        } else if (dataInfo.isWhiteBoard()) {
            p_notifyUnsubscribeWb(dataInfo);
        } else {
            if (!dataInfo.isSubscribe) {
                return;
            }
            TRCLOG.info("p_unsubscribeStream,uid=" + dataInfo.userInfo.uid + ",sourceid=" + dataInfo.sourceId);
            _unsubscribeVideo(dataInfo);
        }
    }

    private void _subscribeVideo(MtgUIDataInfo dataInfo, int videoProfile, int renderMode) {
        // Only camera items (data type 0) may reach this; other types throw
        // IllegalArgumentException.
        if (dataInfo.dataType != 0) {
            throw new IllegalArgumentException("can't subscribe dataType != video");
        }
        // addCanvas
        if (!dataInfo.isAddCanvas || dataInfo.renderMode != renderMode) {
            // The canvas is added or updated only when missing or when its render mode differs, so
            // a profile-only change re-subscribes without touching the canvas.
            int addCanvasRet = mMtgEngine.addOrUpdateVideoCanvas(dataInfo.dataWindowView.getDataContainer(), dataInfo.userInfo.uid, renderMode, "#000000",
                    dataInfo.sourceId);
            TRCLOG.info("_subscribeVideo,addCanvas,ret=" + addCanvasRet + ",uid=" + dataInfo.userInfo.uid + ",sourceid=" + dataInfo.sourceId + ",curRenderMode=" + renderMode + ",oldRenderMode=" + dataInfo.renderMode);
            dataInfo.isAddCanvas = true;
            dataInfo.renderMode = renderMode;
            _notityZorderChange(dataInfo);
        }
        dataInfo.videoProfile = videoProfile;
        // Marked subscribed before the engine call; the listener hears about it only when the
        // engine returns 0.
        dataInfo.isSubscribe = true;
        //开始订阅流
        int subscribeRet = mMtgEngine.subscribeVideo(dataInfo.userInfo.uid, videoProfile, dataInfo.sourceId);
        TRCLOG.info("_subscribeVideo,subscribe ret=" + subscribeRet + ",uid=" + dataInfo.userInfo.uid + ",sourceid=" + dataInfo.sourceId);
        if (subscribeRet == 0) {
            if (mSubscribeListener != null) {
                mSubscribeListener.onModifySubscribeVideo(true, dataInfo.userInfo.uid, dataInfo.sourceId, dataInfo.userInfo.displayName, dataInfo.getSourceName());
            }
        } else {
            TRCLOG.error("_subscribeVideo,subscribe filed ret= " + subscribeRet + ",remote video unavailable. ");
        }
    }

    private void _unsubscribeVideo(MtgUIDataInfo dataInfo) {
        if (dataInfo.dataType != 0) {
            throw new IllegalArgumentException("can't unsubscribe dataType != video");
        }
        // Unsubscribes and removes the canvas whatever the return codes, then resets the profile
        // to -1 and both flags, so the next p_isNeedSubscribeVideo treats the item as new. The
        // listener is always told and the placeholder shows again.
        int unSubscribeRet = mMtgEngine.unsubscribeVideo(dataInfo.userInfo.uid, dataInfo.sourceId);
        int addCanvasRet = mMtgEngine.removeVideoCanvas(dataInfo.dataWindowView.getDataContainer());
        TRCLOG.info("_unsubscribeVideo,ret=" + unSubscribeRet + ",uid=" + dataInfo.userInfo.uid + ",sourceID=" + dataInfo.sourceId + ",removeCanvas ret=" + addCanvasRet);

        dataInfo.videoProfile = -1;
        dataInfo.isSubscribe = false;
        dataInfo.isAddCanvas = false;
        if (mSubscribeListener != null) {
            mSubscribeListener.onModifySubscribeVideo(false, dataInfo.userInfo.uid, dataInfo.sourceId, dataInfo.userInfo.displayName, dataInfo.getSourceName());
        }
        _setDataVideoPlaceholderVisible(true, dataInfo);

    }

    private boolean p_isNeedSubscribeVideo(MtgUIDataInfo dataInfo) {

        boolean needSubscribe = false;
        // An unsubscribed item always needs a subscription; a subscribed one needs it again when
        // the profile changes or, for non-share items, when the render mode differs. Either way
        // the computed profile is stored on the item.
        if (!dataInfo.isSubscribe) {
            needSubscribe = true;
            dataInfo.videoProfile = p_calulateVideoProfile(dataInfo);
        } else {
            int videoProfile = p_calulateVideoProfile(dataInfo);
            boolean videoProfileChanged = false;
            if (videoProfile != dataInfo.videoProfile) {
                videoProfileChanged = true;
            }
            dataInfo.videoProfile = videoProfile;
            //分辨率变更，需要重订阅
            if (videoProfileChanged) {
                needSubscribe = true;
            } else if (!dataInfo.isScreenShare()) {
                //renderMode 变更，需要重订阅
                int renderMode = p_calulateRenderMode(dataInfo);
                if (renderMode != dataInfo.renderMode) {
                    needSubscribe = true;
                }
            }
        }
        return needSubscribe;
    }

    private int p_calulateVideoProfile(MtgUIDataInfo dataInfo) {
        // The profile depends on the layout type and, in some layouts, on whether the item sits at
        // index 0.
        int layoutType = mMtgVideoSort.videoLayoutType();

        switch (layoutType) {
            // Layout 0: index 0 gets MtgEngineMgr's cap applied to 3, all other positions get 1.
            case 0: {
                int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
                if (index == 0) {
                    return MtgEngineMgr.getInstance().checkMaxSubscribeVideoProfile(3);
                } else {
                    return 1;
                }
            }
            case 1: {
                return 3;
            }

            case 3: {
                return 3;
            }

            // Layouts 4, 7 and 9 give every item 2.
            case 4:
            case 7:
            case 9: {
                return 2;
            }
            // Layouts 5 and 8 give index 0 profile 3; other positions get 1 in layout 5 and 2 in
            // layout 8.
            case 5: {
                int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
                if (index == 0) {
                    return 3;
                } else {
                    return 1;
                }

            }
            case 8: {
                int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
                if (index == 0) {
                    return 3;
                } else {
                    return 2;
                }

            }
            case 11:
            case 12:
            case 14: {
                return 1;
            }
            // Layout 13 gives a share item 3 and everything else 1.
            case 13: {
                if (dataInfo.isScreenShare()) {
                    return 3;
                }
                return 1;
            }
            // Layout 18: a share at index 0 gets 4, any other item at index 0 gets 3, the rest 1;
            // unlisted layouts fall to 1.
            case 18: {
                int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
                if (index == 0) {
                    if (dataInfo.isScreenShare()) {
                        return 4;
                    }

                    return 3;
                } else {
                    return 1;
                }
            }
            default: {
                return 1;
            }
        }
    }

    private int p_calulateRenderMode(MtgUIDataInfo dataInfo) {
        // Only layout 0 tells positions apart: index 0 gets 1, every other position and every
        // other layout gets 3.
        int layoutType = mMtgVideoSort.videoLayoutType();
        if (layoutType == 0) {
            int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
            if (index == 0) {
                return 1;
            } else {
                return 3;
            }

        } else {
            return 3;
        }
    }


    private void p_notifySubscribeAS(MtgUIDataInfo dataInfo) {
        // Sets both flags and notifies on every call; the caller's p_isNeedSubscribeVideo check
        // limits repeats.
        TRCLOG.info("p_notifySubscribeAS,uid=" + dataInfo.userInfo.uid);
        dataInfo.isAddCanvas = true;
        dataInfo.isSubscribe = true;
        if (mOnDataFrameChangeListener != null) {
            mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, true);
        }
    }

    private void p_notifyUnsubscribeAS(MtgUIDataInfo dataInfo) {
        // Acts only while attached, so repeated calls from the loop do nothing; the placeholder
        // reappears after detaching.
        if (dataInfo.isAddCanvas) {
            TRCLOG.info("p_notifyUnsubscribeAS,uid=" + dataInfo.userInfo.uid);
            dataInfo.isSubscribe = false;
            dataInfo.isAddCanvas = false;
            if (mOnDataFrameChangeListener != null) {
                mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, false);
            }
            _setDataVideoPlaceholderVisible(true, dataInfo);
        }
    }

    private void p_notifySubscribeWb(MtgUIDataInfo dataInfo) {
        // Guarded by isAddCanvas, so the listener hears about a whiteboard attach once until it is
        // detached.
        if (!dataInfo.isAddCanvas) {
            TRCLOG.info("p_notifySubscribeWb,uid=" + dataInfo.userInfo.uid);
            dataInfo.isAddCanvas = true;
            if (mOnDataFrameChangeListener != null) {
                mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, true);
            }
        }
    }

    private void p_notifyUnsubscribeWb(MtgUIDataInfo dataInfo) {
        if (dataInfo.isAddCanvas) {
            TRCLOG.info("p_notifyUnsubscribeWb,uid=" + dataInfo.userInfo.uid);
            dataInfo.isAddCanvas = false;
            if (mOnDataFrameChangeListener != null) {
                mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, false);
            }
        }
    }

    private void _dealWithSubsribeVideo() {

        // Skipped while the list scrolls; the next tick a second later tries again.
        if (mMtgVideoSort.isDataListScrolling()) {
            //DataList在滑动时，不刷新视频订阅
            return;
        }

        /* dataListView 第一个可见位置 */
        int vlpStartSelfPosition = mMtgVideoSort.getFirstVisible();
        /* dataListView 是否展开 */
        boolean dataListExpand = mMtgVideoSort.getDataListViewExpand();
        /* item 总数，及 dataListView 上可显示 block 的 个数*/
        int itemCount = mMtgVideoSort.getItemCount();
        // With the first visible position this gives the on-screen list range, positions first+1
        // through first+max. Example: first 2, max 3 gives indexes 3, 4 and 5; index 0 is always
        // the main window.
        int dataListWindowDataInfoWidthMaxCount = mMtgVideoSort.getDataWindowWidthCountMax();

        for (int index = 0; index < itemCount; ++index) {

            MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);
            if (dataInfo.isEmptyItem) {
                //This item is empty
                continue;
            }

            // && binds tighter than ||, so this means index 0, or expanded and inside the visible
            // range; here it only hides a whiteboard's placeholder.
            if (index == 0 || dataListExpand && (index >= vlpStartSelfPosition + 1 && index < vlpStartSelfPosition + 1 + dataListWindowDataInfoWidthMaxCount)) {
                if (dataInfo.isWhiteBoard()) {
                    // 处理placeholder
                    _setDataVideoPlaceholderVisible(false, dataInfo);
                }

            }

            // Own items are never subscribed: own camera items gain a canvas with render mode 3
            // when visible and the first video source is enabled, and lose it when off screen;
            // other own items fall through to the continue.
            if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                if (dataInfo.isVideo()) {
                    if (index == 0 || dataListExpand && (index >= vlpStartSelfPosition + 1 && index < vlpStartSelfPosition + 1 + dataListWindowDataInfoWidthMaxCount)) {
                        if (dataInfo.userInfo.vctVideoInfo.get(0).isVideoEnabled()) {
                            if (!dataInfo.isAddCanvas) {
                                int addCanvasRet = mMtgEngine.
                                        addOrUpdateVideoCanvas(dataInfo.dataWindowView.getDataContainer(), dataInfo.userInfo.uid, 3, "#000000", dataInfo.sourceId);
                                TRCLOG.error("handler,local video addCanvas,ret=" + addCanvasRet
                                        + ",uid=" + dataInfo.userInfo.uid
                                        + ",sourceid=" + dataInfo.sourceId
                                        + ",canvas=" + dataInfo.dataWindowView.getDataContainer());
                                dataInfo.isAddCanvas = true;
                                _notityZorderChange(dataInfo);
                            }
                        }
                    } else {
                        if (dataInfo.isAddCanvas) {
                            int removeCanvasRet = mMtgEngine.removeVideoCanvas(dataInfo.dataWindowView.getDataContainer());
                            TRCLOG.error("handler,local video,removeCanvas,ret=" + removeCanvasRet
                                    + "uid=" + dataInfo.userInfo.uid
                                    + ",sourceid=" + dataInfo.sourceId
                                    + ",canvas=" + dataInfo.dataWindowView.getDataContainer());
                            dataInfo.isAddCanvas = false;
                        }
                    }
                }
                continue;
            } else {
                //app 进入后台，不进行订阅
                if (MtgEngineMgr.getInstance().selfUserInfo().isAppEnterBackGround()) {
                    // While this app is in background, every remote item except whiteboards is
                    // unsubscribed and the rest of the pass skips them.
                    if (!dataInfo.isWhiteBoard()) {
                        p_unsubscribeStream(dataInfo);
                    }
                    continue;
                }

                // Remote items at index 0 are always passed to p_subscribeStream, which decides
                // from type and state.
                if (index == 0) {
                    //IS main window
                    p_subscribeStream(dataInfo);
                    continue;
                }

                // Off the main window, shares and whiteboards are always detached, except one's
                // own share.
                if (dataInfo.isScreenShare()) {
                    if (MtgEngineMgr.getInstance().isSelfStartScreener()) {
                        //自己是共享者，不订阅自己的流
                        continue;
                    }
                    p_notifyUnsubscribeAS(dataInfo);

                } else if (dataInfo.isWhiteBoard()) {
                    p_notifyUnsubscribeWb(dataInfo);
                } else {
                    // Camera items stay subscribed only when the list is expanded, a first visible
                    // position exists (not -1) and the item lies in the visible range.
                    if (!dataListExpand) {
                        p_unsubscribeStream(dataInfo);
                    } else {
                        if (-1 != vlpStartSelfPosition && (index >= vlpStartSelfPosition + 1 && index < vlpStartSelfPosition + 1 + dataListWindowDataInfoWidthMaxCount)) {
                            p_subscribeStream(dataInfo);
                        } else {
                            p_unsubscribeStream(dataInfo);
                        }
                    }
                }
            }
        }
    }

    private boolean _sendMeetingSyncInfo() {

        // && binds tighter than ||: push the record layout when host without a share, or when
        // sharer with the host online. Otherwise the live layout is cleared and the cached JSON
        // dropped, so the next push is not held back as a duplicate.
        if (MtgEngineMgr.getInstance().isSelfHost() && !MtgEngineMgr.getInstance().screenShareInfo().isExist()
                || (MtgEngineMgr.getInstance().isSelfStartScreener() && MtgEngineMgr.getInstance().isHostOnLine())) {
            // case:
            // 1.自己是主持人，没有屏幕分享； 2.自己是共享者，且主持人在线
            p_serverRecord();
        } else {
            MtgLiveMgr.getInstance().clearLiveLayout();
            if (!TextUtils.isEmpty(mRecordLayoutStr)) {
                mRecordLayoutStr = null;
            }
        }

        // Only the syncer sends; the boolean result says whether a send was tried, not whether the
        // engine accepted it.
        if (!MtgEngineMgr.getInstance().isSelfSyncer()) {
            return false;
        }

        MtgSyncLayout toSyncInfo = new MtgSyncLayout();
        toSyncInfo.layout = mMtgVideoSort.videoLayoutType();
        toSyncInfo.bLayoutFixed = mMtgVideoSort.isFixLayout();
        // Only the first count positions for this layout type are sent; null and empty items are
        // skipped, and each entry keeps its list index as a byte pos.
        int count = mMtgVideoSort.p_itemCountByLayouType(toSyncInfo.layout);
        for (int i = 0; i < count; i++) {
            MtgUIDataInfo itemInfo = mMtgVideoSort.getItemByIndex(i);
            if (itemInfo == null) {
                MtgLocalLog.debug("_sendMeetingSyncInfo,sync error,item is empty,count=" + count + ",layout=" + toSyncInfo.layout);
                continue;
            }
            if (itemInfo.isEmptyItem == true) {
                //placeholder item
                continue;
            }
            MtgSyncSubItem subItem = new MtgSyncSubItem();
            subItem.uid = itemInfo.userInfo.uid;
            subItem.sourceID = itemInfo.sourceId;
            subItem.dataType = itemInfo.dataType;
            subItem.pos = (byte) i;
            toSyncInfo.vctSyncSubItem.add(subItem);
        }

        //一次性同步所有窗口的布局情况
        int ret = MtgEngineMgr.getInstance().mtgControlKit().setMeetingSyncInfo(toSyncInfo);
        // The sent layout becomes mCurSyncLayout only on a 0 return.
        if (ret == 0) {
            mCurSyncLayout = toSyncInfo;
        }
        return true;
    }

    /**
     * 共享/白板的 z order 变化交给监听处理；
     * 已添加画布的视频，非主窗口时 z order 置顶
     *
     * @param dataInfo
     */
    private void _notityZorderChange(MtgUIDataInfo dataInfo) {
        // Share (1) and whiteboard (2) z-order is left to the listener; camera items with a canvas
        // go on top when not in main-window mode, so small windows sit above the main one.
        if (dataInfo.dataType == 1) {
            if (mOnDataFrameChangeListener != null) {
                mOnDataFrameChangeListener.onOrderChanged(dataInfo);
            }
        } else if (dataInfo.dataType == 2) {
            if (mOnDataFrameChangeListener != null) {
                mOnDataFrameChangeListener.onOrderChanged(dataInfo);
            }
        } else if (dataInfo.dataType == 0) {
            if (dataInfo.isAddCanvas) {
                boolean setTop = !dataInfo.dataWindowView.isMainWindowMode();
                MtgEngine.shareInstance().setZOrderVideoCanvas(dataInfo.dataWindowView.getDataContainer(), setTop);
            }
        }
    }

    private void _checkIsNeedCollpaseVideoListViewByBadNetwork(int sendQuality, int recvQuality) {
        // Example: 30 reports in a row with receive quality 2 or lower collapse an expanded list
        // or offer the tip, then the count restarts; any report above 2 resets the run.
        if (recvQuality <= 2) {
            mBadNetReceiveCount++;
            if (mBadNetReceiveCount >= NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_LISTVIEW) {
                onCollapseDataListViewByPoorNet(MtgLiveMgr.getInstance().isLocalVideoInLiveStream("video-default"), false);
                mBadNetReceiveCount = 0;
            }
        } else {
            //网络恢复，清空计数器
            mBadNetReceiveCount = 0;
        }
    }

    //弱网下关闭视频
    private void _checkIsNeedCloseLocalVideoByBadNetwork(int sendQuality, int recvQuality) {
        // After 30 send reports in a row at 1 or lower, video-default capture is closed with
        // reason 1 only if self audio and the first video source are enabled; the counter resets
        // only when those hold, and again 5 seconds later through HandlerPoorNetToast.
        if (sendQuality <= 1) {
            mBadNetSendCount++;
            if (mBadNetSendCount >= NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_THRESHOLD) {
                MtgUser userInfo = MtgEngineMgr.getInstance().selfUserInfo();
                if (userInfo.isAudioEnabled() && (userInfo.getVctVideoInfo() != null && userInfo.getVctVideoInfo().size() > 0) && userInfo.getVctVideoInfo().get(0).isVideoEnabled()) {
                    mBadNetSendCount = 0;
                    // Local video carried in a live stream is not closed for bad network, though
                    // the counter is still reset.
                    if (!MtgLiveMgr.getInstance().isLocalVideoInLiveStream("video-default")) {
                        MtgEngineMgr.getInstance().closeLocalVideoWithReason("video-default", 1);
                        MtgUICustomToastUtils.showLongCustomTips(mContext, R.string.mtgui_tips_meeting_network_quality_bad_close_video);//弱网关闭视频会议摄像头，恢复网络后请手动打开
                        if (mHandlerPoorNetToast != null) {
                            mHandlerPoorNetToast.sendEmptyMessageDelayed(HandlerPoorNetToast.MsgID, NETWORK_QUALITY_BAD_TOAST_SHOW_DURATION * 1000);
                        }
                    }
                }
            }
        } else {
            //网络恢复，清空计数器
            mBadNetSendCount = 0;
        }
    }

    private void _showNetworkQualityBadToast(int sendQuality, int recvQuality) {
        // Example: send quality 1 on 15 reports in a row shows the toast; at 20 the counter
        // returns to 0, so the next toast comes on the 35th. Any better report resets it.
        if (sendQuality <= 1) {
            mNetSendCount++;
            if (mNetSendCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD) {
                MtgUICustomToastUtils.showLongCustomTips(mContext, R.string.mtgui_tips_meeting_network_quality_bad);
            } else if (mNetSendCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD + 5) {
                // clear for the next period
                mNetSendCount = 0;
            }
        } else {
            //网络恢复，清空计数器
            mNetSendCount = 0;
        }

        // Same cycle for receive quality 2 or lower, with its own counter.
        if (recvQuality <= 2) {
            mNetReceiveCount++;
            if (mNetReceiveCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD) {
                MtgUICustomToastUtils.showLongCustomTips(mContext, R.string.mtgui_tips_meeting_network_quality_bad);
            } else if (mNetReceiveCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD + 5) {
                // clear for the next period
                mNetReceiveCount = 0;
            }
        } else {
            //网络恢复，清空计数器
            mNetReceiveCount = 0;
        }
    }

    /**
     * 在本地视频显示中获取位置，根据录制的视频大小换算其布局
     */
    private void p_serverRecord() {

        // No layout is built while scrolling, nor when neither a recording is running nor live
        // status is 2.
        if (mMtgVideoSort.isDataListScrolling()) {
            //滑动中,不进行录制
            return;
        }

        if (!MtgEngineMgr.getInstance().hasStartRecord() && MtgLiveMgr.getInstance().liveStatus() != 2) {
            //未录制且未直播，不处理
            return;
        }

        //Choose which layout depending on video layout type
        ArrayList<MtgSrvRecordItem> vctRecordItem = new ArrayList<>();

        int firstSelfPosition = mMtgVideoSort.getFirstVisible();
        boolean dataListExpand = mMtgVideoSort.getDataListViewExpand();
        int itemCount = mMtgVideoSort.getItemCount();
        int onScreenCount = mMtgVideoSort.getDataWindowWidthCountMax();
        // One's own share sends a single full-frame item (0, 0, 1, 1) with content 1 and render
        // mode 1, ignoring the grid.
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist() && MtgEngineMgr.getInstance().screenShareInfo().getUid() == MtgEngineMgr.getInstance().selfUid()) {
            //自己共享屏幕
            MtgSrvRecordItem item = new MtgSrvRecordItem();
            item.setContent(1);
            item.setRenderMode(1);
            item.setSourceId("screen-default");
            item.setUid(MtgEngineMgr.getInstance().selfUid());
            item.setX(0);
            item.setY(0);
            item.setWidth(1);
            item.setHeight(1);
            vctRecordItem.add(item);
        } else if (itemCount == 0) {
            //没有item，进行占位
            MtgSrvRecordItem item = new MtgSrvRecordItem();
            // With no items, one placeholder item with content 4 covers the whole frame.
            item.setContent(4);
            item.setRenderMode(1);
            item.setX(0);
            item.setY(0);
            item.setWidth(1);
            item.setHeight(1);
            vctRecordItem.add(item);
        } else {
            int layoutType = mMtgVideoSort.videoLayoutType();
            for (int index = 0; index < itemCount; ++index) {
                MtgSrvRecordItem item = new MtgSrvRecordItem();
                MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);
                if (dataInfo.isEmptyItem) {
                    //This item is empty
                    continue;
                }

                // In layout 0 the main window is recorded with render mode 1; whiteboards and
                // document-backed shares use the doc id as source id, other items their own
                // source.
                if (index == 0 &&
                        (layoutType == 0)) {
                    // 主窗口
                    if (dataInfo.isWhiteBoard()) {
                        item.setUid(0);
                        item.setSourceId("" + MtgEngineMgr.getInstance().whiteBoardInfo().getDocId());
                    } else if (dataInfo.isScreenShare()) {
                        item.setUid(dataInfo.userInfo.uid);
                        if (0 == MtgEngineMgr.getInstance().screenShareInfo().getDocId()) {
                            item.setSourceId(dataInfo.sourceId);
                        } else {
                            item.setSourceId("" + MtgEngineMgr.getInstance().screenShareInfo().getDocId());
                        }
                    } else {
                        item.setUid(dataInfo.userInfo.uid);
                        item.setSourceId(dataInfo.sourceId);
                    }
                    item.setContent(p_getRecordContent(dataInfo));
                    item.setRenderMode(1);

                    int[] location = new int[2];
                    dataInfo.dataWindowView.getLocationOnScreen(location);
                    Rect rect = new Rect(location[0], location[1], location[0] + dataInfo.dataWindowView.getWidth(), location[1] + dataInfo.dataWindowView.getHeight());

                    RectF rectf = p_getSrvRecordItemRect(rect);
                    // Any width or height above 1, the full frame, ends the whole update, so
                    // neither the live nor the record layout changes.
                    if (rectf.height() > 1 || rectf.width() > 1) {
                        //error,outof recodr rect
                        return;
                    }
                    item.setX(rectf.left);
                    item.setY(rectf.top);
                    item.setWidth(rectf.width());
                    item.setHeight(rectf.height());
                    vctRecordItem.add(item);
                    continue;
                }

                // return when no expanded
                if (!dataListExpand) {
                    // A collapsed list adds nothing beyond the main window; in layouts other than
                    // 0, where index 0 also reaches this line, the loop ends before any item is
                    // added.
                    break;
                }
                boolean outOfScreen = true;

                // Layout 0 counts positions first+1 through first+onScreenCount; other layouts
                // count first through first+onScreenCount. Example: first 0, onScreenCount 4:
                // layout 0 records indexes 1 to 4, others 0 to 4.
                if (layoutType == 0) {
                    if (-1 != firstSelfPosition && (index >= firstSelfPosition + 1
                            && index < firstSelfPosition + 1 + onScreenCount)) {
                        outOfScreen = false;
                    } else {
                        outOfScreen = true;
                    }
                } else {
                    if (-1 == firstSelfPosition || (index < firstSelfPosition
                            || index >= firstSelfPosition + 1 + onScreenCount)) {
                        outOfScreen = true;
                    } else {
                        outOfScreen = false;
                    }
                }

                //	画面范围检查
                if (outOfScreen) {
                    continue;
                }

                if (dataInfo.isWhiteBoard()) {
                    item.setUid(0);
                    item.setSourceId("" + MtgEngineMgr.getInstance().whiteBoardInfo().getDocId());
                } else if (dataInfo.isScreenShare()) {
                    // Layout 13 leaves shares out of the list part of the record layout.
                    if (layoutType == 13) {
                        //该布局下不记录共享
                        continue;
                    }
                    item.setUid(dataInfo.userInfo.uid);
                    if (0 == MtgEngineMgr.getInstance().screenShareInfo().getDocId()) {
                        item.setSourceId(dataInfo.sourceId);
                    } else {
                        item.setSourceId("" + MtgEngineMgr.getInstance().screenShareInfo().getDocId());
                    }
                } else {
                    item.setUid(dataInfo.userInfo.uid);
                    item.setSourceId(dataInfo.sourceId);
                }
                item.setContent(p_getRecordContent(dataInfo));
                item.setRenderMode(3);
                int[] location = new int[2];
                dataInfo.dataWindowView.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + dataInfo.dataWindowView.getWidth(), location[1] + dataInfo.dataWindowView.getHeight());

                RectF rectf = p_getSrvRecordItemRect(rect);
                if (rectf.height() > 1 || rectf.width() > 1) {
                    //error,outof recodr rect
                    return;
                }
                item.setX(rectf.left);
                item.setY(rectf.top);
                // Layouts 13 and 0 give list windows z 1, other layouts 0.
                if (layoutType == 13 || layoutType == 0) {
                    //共享固定
                    item.setZ(1);
                } else {
                    item.setZ(0);
                }
                item.setWidth(rectf.width());
                item.setHeight(rectf.height());
                //过滤宽度为0的item
                if (item.getWidth() > 0) {
                    vctRecordItem.add(item);
                }
            }
        }

        // The live layout is updated on every run; the record kit gets the JSON only when it
        // differs from mRecordLayoutStr and a recording is active.
        MtgLiveMgr.getInstance().setLivelayout(vctRecordItem);
        MtgRecordLayout recordLayout = new MtgRecordLayout();
        recordLayout.setLayout(vctRecordItem);
        //和上一个比较，不同才同步
        String toSendLayout = new Gson().toJson(recordLayout);
        String oldSrvRecordStr = mRecordLayoutStr;
        // The cache is updated whenever the JSON differs, whether or not a recording is active.
        if (!toSendLayout.equals(oldSrvRecordStr)) {
            mRecordLayoutStr = toSendLayout;
            if (MtgEngineMgr.getInstance().hasStartRecord()) {
                LocalTRCLOG.debug("record layout=" + toSendLayout);
                MtgEngineMgr.getInstance().mtgSvrRecordKit().setLayout(toSendLayout);
            }
        }
    }

    /**
     * Maps a screen-pixel rect to fractions of the server record frame, whose pixel size comes
     * from the token's record clarity.
     */
    private RectF p_getSrvRecordItemRect(Rect itemRect) {
        //屏幕比例
        double screenWidth = MtgUIScreenUtils.getScreenWidth();
        double screenHeight = MtgUIScreenUtils.getScreenHeight();

        //服务端清晰度获取
        Size recordClrity = MtgEngineMgr.getInstance().getMtgToken().getServerRecordClarity();
        double recordWidth = recordClrity.width;
        double recordHeight = recordClrity.height;

        //录制的布局，一定以全屏显示，需要采用铺满的方式对其原始坐标进行换算，而且换算的比例是一致的
        double scaleWidth = 0;
        double scaleHeight = 0;
        // The screen is scaled to match one record dimension: width when the screen is relatively
        // wider, height otherwise. Example: screen 1080x1920, record 1280x720: 0.5625 < 1.78, so
        // scaleHeight 720 and scaleWidth 405; a full-screen rect maps to left (1280-405)/2/1280 ≈
        // 0.342, top 0, width 405/1280 ≈ 0.316, height 1.
        if (screenWidth / screenHeight >= recordWidth / recordHeight) {
            //铺满全屏时，重点考虑屏幕的宽，所以，重新计算录制时对应屏幕的宽高，宽以录制为准，计算高
            scaleWidth = screenWidth * recordWidth / screenWidth;
            scaleHeight = screenHeight * recordWidth / screenWidth;
        } else {
            //铺满全屏时，重点考虑屏幕的高，所以，重新计算录制时对应屏幕的宽高，高以录制为准，计算宽
            scaleWidth = screenWidth * recordHeight / screenHeight;
            scaleHeight = screenHeight * recordHeight / screenHeight;
        }

        // Centering offset plus the scaled pixel position, divided by the record size, gives a
        // fraction of the record frame.
        double left = (recordWidth - scaleWidth) / 2 + itemRect.left * scaleWidth / screenWidth;
        left = left / recordWidth;
        double top = (recordHeight - scaleHeight) / 2 + itemRect.top * scaleHeight / screenHeight;
        top = top / recordHeight;

        RectF rectF = new RectF();
        rectF.left = (float) left;
        rectF.top = (float) top;
        // Height and width fractions are pixel size times scale over screen size times record
        // size, so a full-screen side in the fitted dimension maps to exactly 1.
        rectF.bottom = rectF.top + (float) (itemRect.height() * scaleHeight / (screenHeight * recordHeight));
        rectF.right = rectF.left + (float) (itemRect.width() * scaleWidth / (screenWidth * recordWidth));
        return rectF;
    }


    /**
     * Content codes: camera 0 when its source is enabled and not paused, else 4; share 1 without a
     * doc id and 3 with one; whiteboard 2; type -1 and any other type 4.
     */
    private int p_getRecordContent(MtgUIDataInfo valueItem) {
        int content = 0;
        switch (valueItem.dataType) {
            case -1:
                content = 4;
                break;
            case 0:
                if (valueItem.userInfo.isVideoEnabled(valueItem.sourceId) && !valueItem.isPause) {
                    content = 0;
                } else {
                    content = 4;
                }
                break;
            case 1:
                //屏幕共享
                if (0 == MtgEngineMgr.getInstance().screenShareInfo().getDocId()) {
                    content = 1;
                } else {
                    content = 3;
                }

                break;
            case 2:
                //白板
                content = 2;
                break;
            default:
                content = 4;
                break;
        }
        return content;
    }

    /**
     * 处理Handler相关
     */
    private class SubscribeVideoHandler implements Handler.Callback {

        public static final int HandlerMessageIDSubscribeVideo = 1;

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case HandlerMessageIDSubscribeVideo: {
                    result = true;
                    // In pure-audio mode without a whiteboard the pass is skipped but still
                    // re-posted, so the loop resumes by itself once the mode ends.
                    if (mIsEnterPureAudioMode && !MtgEngineMgr.getInstance().whiteBoardInfo().isExist()) {
                        //当前是纯音频模式, 此时不处理任何视频订阅,如果是白板,放开
                        mSubscribeVideoHandler.sendEmptyMessageDelayed(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo, 1000);
                        break;
                    }
                    // Subscriptions are updated before layouts are sent, then the next pass is
                    // queued one second later; returning true marks only this message id as
                    // handled.
                    _dealWithSubsribeVideo();
                    _sendMeetingSyncInfo();
                    mSubscribeVideoHandler.sendEmptyMessageDelayed(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo, 1000);
                }
                break;
            }
            return result;
        }
    }

    /**
     * 弱网关闭视频后，延时清零上行弱网计数
     */
    final class HandlerPoorNetToast extends Handler {

        /**
         * Posted 5 seconds after a bad-network camera close; handling it clears mBadNetSendCount,
         * so another close needs a fresh run of 30 bad reports.
         */
        public static final int MsgID = 100;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MsgID:
                    mBadNetSendCount = 0;
                    break;
                default:
                    break;
            }
        }
    }
}
