/*
 * Drives the local user's screen share and the viewing of a remote share, with annotation drawn on
 * top. A local share starts through the system MediaProjection consent screen and
 * onActivityResult. Engine callbacks registered in initModule report starts, stops, annotation and
 * remote-control sessions from any participant. One shared record in MtgEngineMgr holds the
 * current sharer, and this class mirrors it in mCurrentScreenShareUid, posting EventBus events on
 * starts and stops. Depending on whether annotation has started, either the stream layout or the
 * annotation container is placed in the parent view handed over by onReceiveViewChanged, while
 * meeting exits and permission changes reset or refresh this state.
 */
package tb.mtguiengine.mtgui.module.ant.screenshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.MtgScreenShareKit;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareFirstFrame;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStart;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStop;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareUnMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnUpdateScreenShotState;
import tb.mtguiengine.mtgui.model.MtgScreenShareGesture;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.meetingui.MtgGesture;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.whiteboard.PaintBoardContainer;
import tb.selmelix.annotation.SccAnnotationKit;

/**
 * Implements both the module interface the UI engine calls and MtgGesture's listener, so touch
 * gestures on the shared screen arrive here and are forwarded to MtgScreenShareGesture.
 */
public class MtgUIScreenShareModuleKitImpl implements IMtgUIScreenShareModuleKit, MtgGesture.MtgGestureListener {
    /**
     * Request code passed with the capture intent in startScreenShare; onActivityResult ignores
     * results carrying any other code.
     */
    public static final int SCREEN_RECORD_REQUEST_CODE = 101;
    private Context mContext;

    private PaintBoardContainer mScreenShareContainer;
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    /**
     * Last drawing mode picked from the toolbar (1 pen, 2 highlighter, 3 eraser, per the click
     * handler), kept so it can be restored when annotation permission returns; 0 is the mode set
     * when permission is lost.
     */
    private int mCurAnnoType = 0;
    /**
     * Active remote-control sessions; while the set holds any entry the enter-annotation button is
     * disabled.
     */
    private Set<ScreenShareControlSession> mScreenShareControlSessionList = new HashSet<>();
    /**
     * Participant-level annotation right granted by the meeting; a host has the right regardless,
     * see hasAntPermission.
     */
    private boolean mbHasAntPermission = false;
    private boolean mbHasSharePermission = false;
    /**
     * Last visibility value from onReceiveViewChanged; it gates both adding the annotation
     * container and showing the enter button.
     */
    private boolean mbShouldShowAntView = false;
    /**
     * Obtained from the engine when annotation starts, bound to the canvas of
     * mScreenShareContainer; drawing commands from the toolbar go through it.
     */
    private SccAnnotationKit mAnnotationKit;
    private IMtgUIScreenShareModuleKit.IMtgUICreateScreenShareBtnStatusListener mCreateScreenShareBtnStatusListener;
    /**
     * Annotation document id from onStartAnnotation; 0 means no annotation, which onOrderChanged
     * uses to choose between the annotation canvas and the stream canvas.
     */
    private long mAntID = 0;
    /**
     * True between onStartAnnotation and onStopAnnotation; decides whether the annotation
     * container or the stream layout is shown.
     */
    private boolean mbHasStartAnnotation = false;

    @Override
    public void stopScreenShare() {
        // Only a share started by this device is stopped; p_clearData then stops it through
        // p_stopScreenShare and resets the annotation and view state without dropping meeting
        // permissions.
        if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
            return;
        }
        p_clearData(false);
    }

    private void p_stopScreenShare() {
        if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
            TRCLOG.info("stopScreenShare already stopped ");
            return;
        }
        // Stops the engine capture, then clears the shared sharer record so other code sees no
        // share.
        int ret = MtgEngineMgr.getInstance().mtgScreenShareKit().stopScreenShare();
        MtgEngineMgr.getInstance().modifyScreenShareInfo(false, 0, 0, 0);
        // Posted with mCurrentScreenShareUid, which is still set here because p_clearData calls
        // this method before it zeroes the uid.
        EventBus.getDefault().post(new EventBusTypeOnScreenShareStop(mCurrentScreenShareUid));
        EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
        // If the app is sitting behind its floating window, the user is brought back to the app
        // once capture ends.
        if (MtgFloatWindowManager.getInstance().isFloatWindowShow()) {
            MtgFloatWindowManager.getInstance().intentToApp();
        }
        if (mCreateScreenShareBtnStatusListener != null) {
            mCreateScreenShareBtnStatusListener.onScreenShareStop();
        }
        TRCLOG.info("call stopScreenShare ret = " + ret);
    }


    @Override
    public void startScreenShare() {
        // MediaProjection exists only from API 21 (Lollipop), so older devices get a tip and
        // nothing starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_screen_share_not_support);
            return;
        }
        // A second start while this device already shares is ignored.
        if (MtgEngineMgr.getInstance().isSelfStartScreener()) {
            TRCLOG.info("has already started ");
            return;
        }
        // Needs setUIChangeListener to have been called first; the consent screen is launched from
        // that activity and its answer comes back through onActivityResult with
        // SCREEN_RECORD_REQUEST_CODE.
        Activity activity = mUIChangeListener.getActivity();
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, SCREEN_RECORD_REQUEST_CODE);

    }

    @Override
    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener l) {
        mUIChangeListener = l;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            //请确保同一时间只会有一个人的屏幕分享
            if (resultCode != 0) {
                // A result code of 0 is Activity.RESULT_CANCELED; any other value means consent
                // was given. Before starting, a share still recorded for another uid is torn down
                // locally, so only one sharer is recorded at a time.
                if (MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
                    int oldScreenShareUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
                    LocalTRCLOG.info("onActivityResult,startScreenShare,old screen not stop, uid=" + oldScreenShareUid + ",now to call onScreenShareStop");
                    p_onScreenShareStop(oldScreenShareUid);
                }
                // The consent Intent is handed to the engine with the fixed values 4 and 3. On a
                // return of 0, and only when a button listener is registered, the own uid becomes
                // the recorded sharer and start events are posted, matching what
                // p_onScreenShareStart does for remote shares.
                int ret = MtgEngineMgr.getInstance().mtgScreenShareKit().startScreenShare(data, 4, 3);
                if (ret == 0 && mCreateScreenShareBtnStatusListener != null) {
                    mCurrentScreenShareUid = MtgEngineMgr.getInstance().selfUid();
                    MtgEngineMgr.getInstance().modifyScreenShareInfo(true, mCurrentScreenShareUid, 0, 0);
                    EventBus.getDefault().post(new EventBusTypeOnScreenShareStart(mCurrentScreenShareUid, System.currentTimeMillis()));
                    EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
                    mCreateScreenShareBtnStatusListener.onScreenShareStart();
                }
                TRCLOG.info("call startScreenShare error ret = " + ret);
            } else {
                // Cancelled consent only sets this flag on the floating-window utility; no share
                // state changes.
                TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage = true;
            }
        }
    }


    @Override
    public void initModule(Context context) {
        mContext = context;
        // The annotation container is built once per module and reused for every share; clicks on
        // its toolbar reach p_onClick.
        mScreenShareContainer = new PaintBoardContainer(context);
        mScreenShareContainer.setDataType(1);
        mScreenShareContainer.setClickCallBack(new PaintBoardContainer.IAntToolbarClickListener() {
            @Override
            public void onClick(View view, Object data) {
                p_onClick(view, data);
            }
        });

        // Resets mCurrentScreenShareUid before the engine handler below is registered.
        p_initForStream();
        //注册未开启时，容器的初始化
        mScreenShareContainerView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_screen_share, null, false);
        // fl_content inside the inflated layout is the canvas that the share stream is subscribed
        // into and that the gesture listener zooms and moves.
        mStreamCanvas = (FrameLayout) mScreenShareContainerView.findViewById(R.id.fl_content);
        mMtgScreenShareKit = MtgEngineMgr.getInstance().mtgScreenShareKit();
        // Engine callbacks for all participants arrive here; start and stop are funnelled into
        // p_onScreenShareStart and p_onScreenShareStop, while annotation and control events go to
        // the annotation helpers.
        mMtgScreenShareKit.setMtgScreenShareHandler(new IMtgScreenShareEvHandler() {
            @Override
            public void onScreenShareStop(int id) {
                p_onScreenShareStop(id);
            }

            @Override
            public void onScreenShareStart(int id, long timeStamp) {
                p_onScreenShareStart(id, timeStamp);
            }

            @Override
            public void onScreenShareMute(int id) {
                LocalTRCLOG.error("[screens]onScreenShareMute,");
                EventBus.getDefault().post(new EventBusTypeOnScreenShareMute(id));
            }

            @Override
            public void onScreenShareUnmute(int id) {
                LocalTRCLOG.error("[screens]onScreenShareUnmute,");
                EventBus.getDefault().post(new EventBusTypeOnScreenShareUnMute(id));
            }

            @Override
            public void onScreenShareScaleReset(float rateReset, ViewGroup view) {
                super.onScreenShareScaleReset(rateReset, view);
                // mScreenShareGesture is created after this handler is registered, so a reset
                // arriving before that is skipped by the null check.
                if (mScreenShareGesture != null) {
                    mScreenShareGesture.onScreenShareScaleReset(rateReset);
                }
            }

            @Override
            public void onStartScreenShareError(int errCode) {
                super.onStartScreenShareError(errCode);
                // 209: alert_serve_video_full
                if (errCode == 209) {
                    TRCLOG.info("onStartScreenShareError,alert_serve_video_full,now to call onScreenShareStop");
                    // On this error the own share is torn down as if stopped by the user, the app
                    // is brought forward from the floating window when the overlay permission is
                    // held, and dialog 21 is shown on the current activity.
                    stopScreenShare();
                    if (mUIChangeListener != null) {
                        if (TBVideoFloatUtils.getInstance().checkFloatPermission(mUIChangeListener.getActivity())) {
                            MtgFloatWindowManager.getInstance().intentToApp();
                        }
                        MtgUIDialogMgr.getInstance().showDialog(21, mUIChangeListener.getActivity(), null, null, null);
                    }
                }
            }

            @Override
            public void onFirstVideoFrame(int uid, int width, int height) {
                super.onFirstVideoFrame(uid, width, height);
                EventBus.getDefault().post(new EventBusTypeOnScreenShareFirstFrame());
            }

            @Override
            public void onStartAnnotation(int uidMaster, long docId) {
                super.onStartAnnotation(uidMaster, docId);
                p_onStartAnnotationForAnnotation(uidMaster, docId);
            }

            @Override
            public void onStopAnnotation(int uidMaster, long docId) {
                super.onStopAnnotation(uidMaster, docId);
                p_onStopAnnotationForAnnotation(uidMaster, docId);
            }

            @Override
            public void onStartScreenControl(int uidMaster, int uidControlled) {
                super.onStartScreenControl(uidMaster, uidControlled);
                p_onStartScreenControlForAnnotation(uidMaster, uidControlled);
            }

            @Override
            public void onStopScreenControl(int uidMaster, int uidControlled) {
                super.onStopScreenControl(uidMaster, uidControlled);
                p_onStopScreenControlForAnnotation(uidMaster, uidControlled);
            }

            @Override
            public void onStrokeCountChange(long docId, long pageId, int strokeCountFwd, int strokeCountBak) {
                super.onStrokeCountChange(docId, pageId, strokeCountFwd, strokeCountBak);
                p_onStrokeCountChangeForAnnotation(docId, pageId, strokeCountFwd, strokeCountBak);
            }
        });

        // Gesture math lives in MtgScreenShareGesture; this listener turns its results into engine
        // calls on mStreamCanvas, so zoom and move act on the stream view.
        mScreenShareGesture = new MtgScreenShareGesture();
        mScreenShareGesture.setGLListener(new MtgScreenShareGesture.GLListener() {

            @Override
            public int zoom(float rateResultFactor, float rateResultMax, float xResultMin) {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().zoom(mStreamCanvas, rateResultFactor, rateResultMax, xResultMin);
            }

            @Override
            public int zoomCenter(float rateCenterResult) {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().zoomCenter(mStreamCanvas, rateCenterResult);
            }

            @Override
            public int move(float resultX, float resultY) {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().move(mStreamCanvas, resultX, resultY);
            }

            @Override
            public float getCurrentScale() {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().getCurrentScale(mStreamCanvas);
            }
        });

        // Must run after the layout is inflated, since the enter button is looked up inside
        // mScreenShareContainerView.
        p_initEnterAntBtn();
    }

    @Override
    public void unInitModule() {
        // The handler is detached and any own share stopped while mContext and the listeners are
        // still set, because stopping posts events and calls the button listener; the references
        // are cleared only afterwards.
        mMtgScreenShareKit.setMtgScreenShareHandler(null);
        stopScreenShare();

        mContext = null;
        mStreamCanvas = null;
        mScreenShareContainerView = null;
        mEnterAntStatusIvBtn = null;
        mUIChangeListener = null;
        mCreateScreenShareBtnStatusListener = null;

    }


    @Override
    public void onDisconnect(int eGlsDisconnectReason) {
        // Disconnect, meeting close and leave all pass true, so meeting-granted annotation and
        // share permissions are dropped along with the share state.
        p_clearData(true);
    }

    @Override
    public void onCloseMeeting() {
        p_clearData(true);
    }

    @Override
    public void onLeaveMeeting(int reason) {
        p_clearData(true);
    }

    @Override
    public void onJoinMeetingSuccess() {
    }

    @Override
    public void onMeetingReady() {
    }

    /**
     * Annotation and stream views for the leaving user are torn down first, annotation before
     * stream since the stream teardown zeroes the sharer uid that both compare against. The engine
     * share record is cleared only if that user was the recorded sharer.
     */
    @Override
    public void onUserLeave(int id) {
        p_onUserLeaveForAnnotation(id);
        p_onUserLeaveForStream(id);

        if (MtgEngineMgr.getInstance().screenShareInfo().getUid() == id) {
            MtgEngineMgr.getInstance().modifyScreenShareInfo(false, 0, 0, 0);
            p_updateMtgToolbarStatus();
        }
    }

    @Override
    public void onModifyHost(int nId, int nCurrHost) {
        // A host change can grant or remove the host right that hasAntPermission checks, so the
        // enter button, bottom toolbar, container permission display and share button are all
        // recomputed.
        p_isHiddenEnterAntBtn();
        p_hideOrShowToolBar(hasAntPermission());
        mScreenShareContainer.updateAntPermission(mbHasAntPermission);

        p_updateMtgToolbarStatus();
    }

    /**
     * A host keeps full rights, so for a host only the enter button is refreshed.
     */
    @Override
    public void onModifyMeetingAntPermission(boolean bHasAntPermission) {
        mbHasAntPermission = bHasAntPermission;
        p_isHiddenEnterAntBtn();
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            return;
        }
        // The gained or lost tip appears only while some share is recorded.
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
            if (mbHasAntPermission) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_get_annotate_permission);
            } else {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_lose_annotate_permission);
            }
        }
        if (mAnnotationKit != null) {
            if (mbHasAntPermission) {
                // Regaining the right restores the mode last picked from the toolbar.
                mAnnotationKit.setCurType(mCurAnnoType);
            } else {
                mAnnotationKit.setCurType(0);// 去掉权限后，改成互动模式
                p_hiddenClearScreenAlert();
            }
        }
        // Undo and redo are both set from the right, ignoring stroke counts until the next
        // onStrokeCountChange.
        mScreenShareContainer.setUndoRedoBtnEnable(mbHasAntPermission, mbHasAntPermission);

        p_hideOrShowToolBar(bHasAntPermission);
    }

    @Override
    public void onModifyMeetingShareDataPermission(boolean sharePermission) {
        // Stored for p_updateMtgToolbarStatus, which passes it to the share button listener
        // together with the host flag.
        mbHasSharePermission = sharePermission;
        p_updateMtgToolbarStatus();
    }

    @Override
    public void onModifyMeetingShareWatermarkPermission(boolean watermark) {
        if (mScreenShareContainer != null) {
            mScreenShareContainer.updateWatermarkPermission(watermark);
        }
    }

    @Override
    public void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean bShow) {
        // The previous flag is kept to detect a real visibility change in the non-annotation
        // branch.
        boolean tempShouldShowAntView = mbShouldShowAntView;
        mbShouldShowAntView = bShow;

        // Remembered for the z-order calls in this method, p_addScreenStreamView and
        // p_onStartAnnotationForAnnotation.
        mCurrentScreenShareVideoItem = dataInfo;
        if (mbHasStartAnnotation) {
            //屏幕共享显示，显示ant
            p_removeScreenStreamView();
            // While annotation runs, the stream layout is never shown; the annotation container is
            // added to or removed from the data container instead, and its z-order is set to
            // overlay when the item is not in main-window mode.
            if (bShow) {
                p_addScreenAntView(dataInfo.dataWindowView.getDataContainer(), dataInfo.userInfo.getUid());
            } else {
                p_removeScreenAntView(dataInfo.dataWindowView.getDataContainer(), bShow);
            }
            MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderForAnnotationCanvas(mScreenShareContainer.getCanvas(), !mCurrentScreenShareVideoItem.dataWindowView.isMainWindowMode());
        } else {
            //屏幕共享显示，显示scrshare
            p_removeScreenAntView(dataInfo.dataWindowView.getDataContainer(), bShow);
            // Without annotation, a repeated call with the same flag returns early, so the stream
            // is not subscribed twice. Example: previous false, bShow true adds the stream layout
            // and subscribes; a second call with true then stops here.
            if (mbShouldShowAntView == tempShouldShowAntView) {
                if (bShow) {
                    LocalTRCLOG.error("[screens]onReceiveViewChanged,not change");
                }
                return;
            }
            if (bShow) {
                p_addScreenStreamView(dataInfo.dataWindowView.getDataContainer(), dataInfo.userInfo.getUid(), bShow);
            } else {
                p_removeScreenStreamView();
            }
        }
    }

    private void p_updateMtgToolbarStatus() {
        // The share button is enabled for a host only; the listener also gets the share permission
        // to decide what to show.
        boolean bEnable = MtgEngineMgr.getInstance().isSelfHost();
        if (mCreateScreenShareBtnStatusListener != null) {
            mCreateScreenShareBtnStatusListener.onScreenShareBtnStatus(bEnable, mbHasSharePermission);
        }
    }

    @Override
    public void onOrderChanged(MtgUIDataInfo dataInfo) {
        // Nothing to reorder without a current sharer. With an annotation document, the engine kit
        // is made active in main-window mode and the annotation canvas is raised otherwise;
        // without one, the stream canvas gets the same z-order flag.
        if (mCurrentScreenShareUid != 0) {
            if (0 != mAntID ){
                if(dataInfo.dataWindowView.isMainWindowMode()){
                    MtgEngineMgr.getInstance().mtgScreenShareKit().setActive();
                }
                MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderForAnnotationCanvas(mScreenShareContainer.getCanvas(), !dataInfo.dataWindowView.isMainWindowMode());
            } else {
                MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderCanvas(mStreamCanvas, !dataInfo.dataWindowView.isMainWindowMode());
            }
        }
    }

    @Override
    public boolean isShowOnMainView() {
        // Reports the last visibility flag from onReceiveViewChanged, not whether a share is
        // running.
        return mbShouldShowAntView;
    }

    /***************************************** annotation *****************************************/

    @Override
    public boolean setTouchEvent(MotionEvent event) {
        // Touches go to the annotation canvas, so drawing happens through the engine rather than
        // the gesture helper.
        return MtgEngineMgr.getInstance().mtgScreenShareKit().setTouchEvent(mScreenShareContainer.getCanvas(), event);
    }

    @Override
    public void setOrientation(int curOrientation) {
        mScreenShareContainer.setOrientation(curOrientation);
    }

    @Override
    public void notifyCreateScreenShareBtnStatus(IMtgUIScreenShareModuleKit.IMtgUICreateScreenShareBtnStatusListener l) {
        mCreateScreenShareBtnStatusListener = l;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Gestures are ignored while no share is recorded. Double tap returns the gesture helper's
        // own result, whereas single tap, scroll and scale below return false after forwarding.
        if (mCurrentScreenShareUid == 0) {
            return false;
        }
        if (mScreenShareGesture != null) {
            return mScreenShareGesture.onDoubleTap(event);
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (mCurrentScreenShareUid == 0) {
            return false;
        }
        if (mScreenShareGesture != null) {
            mScreenShareGesture.onSingleTapConfirmed(event);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mCurrentScreenShareUid == 0) {
            return false;
        }
        if (mScreenShareGesture != null) {
            mScreenShareGesture.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mCurrentScreenShareUid == 0) {
            return false;
        }
        if (mScreenShareGesture != null) {
            mScreenShareGesture.onScale(detector);
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Unlike the other gesture callbacks, scale end is forwarded without checking
        // mCurrentScreenShareUid.
        if (mScreenShareGesture != null) {
            mScreenShareGesture.onScaleEnd(detector);
        }
    }

    /***************************************** stream *****************************************/

    private void p_onScreenShareStart(int id, long timeStamp) {
        TRCLOG.info("onScreenShareStart,uid=" + id + ",time=" + timeStamp);
        // Only one sharer is kept. An existing record is stopped first, through stopScreenShare
        // when it is this device's own share, since that also stops capture, or through
        // p_onScreenShareStop for a remote one. It is then cleared before the new uid is recorded
        // with its timestamp.
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
            //请确保同一时间只会有一个人的屏幕分享
            int oldScreenShareUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
            TRCLOG.info("onScreenShareStart,old screen not stop, uid=" + oldScreenShareUid + ",now to call onScreenShareStop");
            if (MtgEngineMgr.getInstance().isSelfUid(oldScreenShareUid)) {
                stopScreenShare();
            } else {
                p_onScreenShareStop(oldScreenShareUid);
            }
            MtgEngineMgr.getInstance().modifyScreenShareInfo(false, 0, 0, 0);
        }
        MtgEngineMgr.getInstance().modifyScreenShareInfo(true, id, 0, timeStamp);
        EventBus.getDefault().post(new EventBusTypeOnScreenShareStart(id, timeStamp));
        EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());

        // Stream state is updated before the annotation tip, then the share button is refreshed.
        p_onScreenShareStartForStream(id, timeStamp);
        p_onScreenShareStartForAnnotation();

        p_updateMtgToolbarStatus();
    }

    private void p_onScreenShareStop(int id) {
        TRCLOG.info("onScreenShareStop,uid=" + id);
        int screenShareUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
        // Stops for a uid other than the recorded sharer are stale and ignored. Example: with uid
        // 7 recorded, a stop for uid 5 only logs and returns, leaving uid 7's views untouched.
        if (screenShareUid != id) {
            TRCLOG.info("onScreenShareStop,old screen has stop, uid=" + screenShareUid);
            return;
        }
        TRCLOG.info("onScreenShareStop,uid=" + id);

        // The record is cleared before the stream and annotation teardown, so code run from those
        // helpers sees no share.
        MtgEngineMgr.getInstance().modifyScreenShareInfo(false, 0, 0, 0);
        EventBus.getDefault().post(new EventBusTypeOnScreenShareStop(id));

        // Stream teardown unsubscribes with the current uid before zeroing it and then runs
        // p_clearData, so the annotation step afterwards only re-enables the enter button and
        // empties the control sessions.
        p_onScreenShareStopForStream();
        p_onScreenShareStopForAnnotation();

        EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
        p_updateMtgToolbarStatus();
    }

    private void p_onClick(View view, Object data) {
        // Dispatches toolbar clicks by view id; for color and for the pen and highlighter widths,
        // data carries the value picked in the toolbar (a string for color, an Integer for width).
        if (view.getId() == R.id.circle_button_paint_color) {
            mAnnotationKit.setBrushColor(data.toString());
        } else if (view.getId() == R.id.tv_wb_clear_all) {
            p_showClearScreenAlert();
        } else if (view.getId() == R.id.tv_wb_participant_annotation_permission) {
            // Toggles the meeting-wide participant annotation right through the control kit and
            // updates the container display at once; mbHasAntPermission itself changes only when
            // onModifyMeetingAntPermission is called.
            MtgEngineMgr.getInstance().mtgControlKit().setAnnotationPermission(1, !mbHasAntPermission);
            mScreenShareContainer.updateAntPermission(!mbHasAntPermission);
        } else if (view.getId() == R.id.tv_exit_annotation) {
            p_startOrStopAnnoMsg();
        } else if (view.getId() == R.id.iv_wb_brush) {
            // 1: pen
            mAnnotationKit.setCurType(1);
            // mCurAnnoType mirrors the chosen mode so it can be reapplied after a permission
            // change.
            mCurAnnoType = 1;
            mAnnotationKit.setBrushWidth((Integer) data);
        } else if (view.getId() == R.id.iv_wb_mark) {
            // 2: highlighter
            mAnnotationKit.setCurType(2);
            mCurAnnoType = 2;
            mAnnotationKit.setBrushWidth((Integer) data);
        } else if (view.getId() == R.id.iv_wb_eraser) {
            // 3: eraser
            mAnnotationKit.setCurType(3);
            // The eraser uses width 32 regardless of the toolbar data.
            mAnnotationKit.setBrushWidth(32);
            mCurAnnoType = 3;
        } else if (view.getId() == R.id.tv_more) {
        } else if (view.getId() == R.id.iv_wb_save_ant_bg) {
            p_saveAntBg();
        } else if (view.getId() == R.id.tv_wb_redo) {
            mAnnotationKit.redo();
        } else if (view.getId() == R.id.tv_wb_undo) {
            mAnnotationKit.undo();
        }
    }

    private void p_saveAntBg() {
        //sdcard的路径
        String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        //保存目录的路径
        File picDir = new File(sdCardRoot, "techbridge/wb/");
        // Pictures go to techbridge/wb/ under the external storage root; mkdirs also creates any
        // missing parent folders.
        if (!picDir.exists()) {
            picDir.mkdirs();//创建保存目录
        }
        long currentTime = System.currentTimeMillis();
        // The file name is the current local time in the pattern yyyy-MM-dd HH:mm:ss followed by
        // .png.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(currentTime);
        String fileName = sdf.format(date) + ".png";
        File picFile = new File(picDir, fileName);
        int iRet = mAnnotationKit.saveAnnotation(picFile.getPath());
        // saveAnnotation returns 0 on success; only then is the toast shown and the media scanner
        // asked to index the picture. A non-zero result produces no message.
        if (iRet == 0) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_save_wb_success);

            //发广播给图库，通知它去扫描新增的图片
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(picFile.getPath()))));
        }
    }

    private void p_showClearScreenAlert() {
        // Dialog 15 asks for confirmation, and the clear runs only from its click listener.
        // p_hiddenClearScreenAlert closes the same dialog id when permission is lost or annotation
        // ends.
        MtgUIDialogMgr.getInstance().showWBDialog(15, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnnotationKit.clear(0);
            }
        });
    }

    private void p_hiddenClearScreenAlert() {
        MtgUIDialogMgr.getInstance().closeDlg(15);
    }

    /***************************************** stream *****************************************/

    //界面组件
    private FrameLayout mScreenShareContainerView;
    private FrameLayout mStreamCanvas;
    private MtgScreenShareKit mMtgScreenShareKit;
    private MtgScreenShareGesture mScreenShareGesture;

    /**
     * Uid of the share this module currently shows; 0 means none and is the guard used by the
     * gesture handlers, p_addScreenStreamView and onOrderChanged.
     */
    private int mCurrentScreenShareUid;


    private void p_initForStream() {
        //一些相关变量
        mCurrentScreenShareUid = 0;
    }

    private void p_onUserLeaveForStream(int id) {
        // Unsubscribes with the leaving uid before mCurrentScreenShareUid is zeroed, then resets
        // all module state without dropping permissions.
        if (id == mCurrentScreenShareUid) {
            MtgEngineMgr.getInstance().doUnsubscribeSSStream(mStreamCanvas, id);
            mCurrentScreenShareUid = 0;
            p_clearData(false);
        }
    }

    private void p_onScreenShareStartForStream(int uid, long timeStamp) {
        // Only records the uid; the stream is subscribed later, when onReceiveViewChanged adds the
        // stream layout.
        mCurrentScreenShareUid = uid;
    }

    private void p_onScreenShareStopForStream() {
        // The unsubscribe must use the uid before it is zeroed on the next line.
        MtgEngineMgr.getInstance().doUnsubscribeSSStream(mStreamCanvas, mCurrentScreenShareUid);
        mCurrentScreenShareUid = 0;

        p_removeScreenStreamView();
        // mAntParentView is passed back in so the remembered parent survives the removal.
        p_removeScreenAntView(mAntParentView, false);
        p_clearData(false);
    }

    private void p_onFirstVideoFrameForStream() {
    }

    private void p_onScreenSizeChangedForStream() {
    }

    private void p_addScreenStreamView(ViewGroup parent, int uid, boolean bshow) {
        // Requires a recorded sharer and a parent. The layout is first detached from any previous
        // parent, since Android refuses to add a view that already has one.
        if (mCurrentScreenShareUid == 0) {
            TRCLOG.debug("p_addScreenStreamView, _currentScreenShareUid=0");
            return;
        }
        if (parent == null) {
            LocalTRCLOG.error("p_addScreenStreamView, parentView null");
            return;
        }
        p_removeScreenStreamView();
        parent.addView(mScreenShareContainerView);
        if (bshow) {

            // Subscribes the share into mStreamCanvas with the fixed value 4, then sets the canvas
            // z-order from mCurrentScreenShareVideoItem, which must already be set; the canvas is
            // raised when the item is not in main-window mode.
            MtgEngineMgr.getInstance().doSubscribeSSStream(mStreamCanvas, uid, 4);
            MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderCanvas(mStreamCanvas, !mCurrentScreenShareVideoItem.dataWindowView.isMainWindowMode());
            TRCLOG.info("p_addScreenStreamView,uid=" + uid + ",subscribeScreenShare");

        } else {

            // With bshow false, the layout is attached but the stream stays unsubscribed.
            MtgEngineMgr.getInstance().doUnsubscribeSSStream(mStreamCanvas, uid);
            TRCLOG.info("p_addScreenStreamView,uid=" + uid + ",unsubscribeScreenShare result");

        }
        p_isHiddenEnterAntBtn();
    }

    private void p_removeScreenStreamView() {
        if (mScreenShareContainerView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mScreenShareContainerView.getParent();
        if (parent != null) {
            parent.removeView(mScreenShareContainerView);
        }
    }

    /**
     * Host status always grants annotation; otherwise the meeting-granted flag decides.
     */
    private boolean hasAntPermission() {
        return MtgEngineMgr.getInstance().isSelfHost() || mbHasAntPermission;
    }


    /** ───────────────── annotation ───────────────── */

    private ViewGroup mAntParentView;
    /**
     * Enter-annotation button inside the stream layout; clicking it sends a start or stop request
     * to the sharer.
     */
    private ImageView mEnterAntStatusIvBtn;
    /**
     * Data item last passed to onReceiveViewChanged; its window mode decides the canvas z-order.
     */
    private MtgUIDataInfo mCurrentScreenShareVideoItem;

    private void p_onUserLeaveForAnnotation(int uid) {
        // Only the current sharer's departure removes the annotation container, and only if a
        // parent has been recorded.
        if (uid == mCurrentScreenShareUid) {
            if (mAntParentView != null) {
                TRCLOG.debug("p_onUserLeaveForAnnotation, remove ant view");
                p_removeScreenAntView(mAntParentView, mbShouldShowAntView);
            }
        }
    }

    private void p_onStartAnnotationForAnnotation(int uidMaster, long docId) {
        // The doc id is also stored in the engine share record for uidMaster.
        mAntID = docId;
        MtgEngineMgr.getInstance().modifyScreenShareInfoDocId(uidMaster, mAntID);

        // The flag is set before p_addScreenAntView, which returns early while it is false; the
        // stream layout is detached so only the annotation container occupies the parent.
        mbHasStartAnnotation = true;
        p_removeScreenStreamView();
        if (mAntParentView != null) {
            p_addScreenAntView(mAntParentView, uidMaster);
        }

        // The canvas is registered with the engine under the doc id before the annotation instance
        // is fetched for it, and p_initAnnotation then configures that instance, so this order
        // must hold.
        MtgEngineMgr.getInstance().mtgScreenShareKit().addAnnotationCanvas(mScreenShareContainer.getCanvas(), mAntID);
        mAnnotationKit = MtgEngineMgr.getInstance().mtgScreenShareKit().annotationInstance(mScreenShareContainer.getCanvas());

        if (mCurrentScreenShareVideoItem != null) {
            MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderForAnnotationCanvas(mScreenShareContainer.getCanvas(), !mCurrentScreenShareVideoItem.dataWindowView.isMainWindowMode());
        }

        p_initAnnotation();
    }

    private void p_onStopAnnotationForAnnotation(int uid, long docId) {
        // The annotation canvas is released and the doc id cleared; the engine record's doc id is
        // reset only if uid is still the recorded sharer.
        MtgEngineMgr.getInstance().mtgScreenShareKit().removeAnnotationCanvas(mScreenShareContainer.getCanvas());
        mbHasStartAnnotation = false;
        mAntID = 0;
        if (MtgEngineMgr.getInstance().screenShareInfo().getUid() == uid) {
            MtgEngineMgr.getInstance().modifyScreenShareInfoDocId(uid, mAntID);
        }
        p_uninitAnnotation();

        //这里需要从新add
        p_removeScreenAntView(mAntParentView, mbShouldShowAntView);
        // The stream layout is put back into the last remembered parent with the current
        // visibility flag, which subscribes the stream again when it is shown.
        p_addScreenStreamView(mAntParentView, uid, mbShouldShowAntView);
    }

    private void p_onScreenShareStartForAnnotation() {
        // Non-host viewers who already hold the annotation right are told so when a share starts.
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist() && !MtgEngineMgr.getInstance().isSelfHost()) {
            if (mbHasAntPermission) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_get_annotate_permission);
            }
        }
    }

    private void p_onScreenShareStopForAnnotation() {
        // Control sessions are dropped with the share, and the enter button is re-enabled to
        // match.
        mEnterAntStatusIvBtn.setEnabled(true);
        mScreenShareControlSessionList.clear();
    }

    private void p_onStrokeCountChangeForAnnotation(long docId, long pageId, int strokeCountFwd, int strokeCountBak) {
        // Undo is enabled when there are strokes to step back over and redo when strokes were
        // undone; for example, counts 3 and 0 enable undo only.
        mScreenShareContainer.setUndoRedoBtnEnable(strokeCountFwd > 0, strokeCountBak > 0);
    }

    private void p_onStartScreenControlForAnnotation(int uidMaster, int uidControlled) {
        // Each control start is recorded and disables the enter button; a matching stop removes
        // the first session with the same master and controlled uids.
        ScreenShareControlSession session = new ScreenShareControlSession(uidMaster, uidControlled);
        mScreenShareControlSessionList.add(session);
        p_updateEnterAntBtnStatus();
    }

    private void p_onStopScreenControlForAnnotation(int uidMaster, int uidControlled) {
        // The loop breaks right after remove, so the for-each iterator is not advanced over the
        // changed set, which would throw ConcurrentModificationException.
        for (ScreenShareControlSession session : mScreenShareControlSessionList) {
            if (session.getUidMaster() == uidMaster && session.getUidControlled() == uidControlled) {
                mScreenShareControlSessionList.remove(session);
                break;
            }
        }
        p_updateEnterAntBtnStatus();
    }

    private void p_addScreenAntView(ViewGroup view, int uidMaster) {
        // Once annotation has started, the parent is remembered even if the container is not
        // shown, so a later visibility change can attach it; adding is skipped while the container
        // already has a parent.
        if (!mbHasStartAnnotation) {
            TRCLOG.debug("p_addScreenAntView, mbHasStartAnnotation=false");
            return;
        }
        mAntParentView = view;
        if (!mbShouldShowAntView) {
            TRCLOG.debug("p_addScreenAntView, mbShouldShowAntView=false");
            return;
        }
        if (mScreenShareContainer.getParent() == null) {
            view.addView(mScreenShareContainer);
        }
    }

    private void p_removeScreenAntView(ViewGroup view, boolean ishow) {
        // Records view as the annotation parent, then detaches the container from wherever it
        // currently sits.
        mAntParentView = view;
        //去除ant
        ViewGroup parent = (ViewGroup) mScreenShareContainer.getParent();
        if (parent != null) {
            parent.removeView(mScreenShareContainer);
        }
    }

    private void p_initAnnotation() {
        // Each annotation start resets to pen mode with width 4; a non-host without the right gets
        // mode 0, yet mCurAnnoType stays 1 for later restore.
        mCurAnnoType = 1;
        mAnnotationKit.setBrushWidth(4);
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            mAnnotationKit.setCurType(mCurAnnoType);
        } else {
            mAnnotationKit.setCurType(mbHasAntPermission ? mCurAnnoType : 0);
        }
        p_hideOrShowToolBar(hasAntPermission());

    }

    private void p_uninitAnnotation() {
        // Called when annotation ends and from p_clearData, so the toolbar, its values and the
        // clear dialog do not carry over into the next annotation.
        p_hideOrShowToolBar(false);
        mScreenShareContainer.initToolbarValue();
        p_hiddenClearScreenAlert();
    }

    private void p_hideOrShowToolBar(boolean show) {
        mScreenShareContainer.setBottomToolbarVisibility(show);
    }

    private void p_initEnterAntBtn() {
        mEnterAntStatusIvBtn = (ImageView) mScreenShareContainerView.findViewById(R.id.iv_annotation);
        mEnterAntStatusIvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p_startOrStopAnnoMsg();
            }
        });
    }

    private void p_isHiddenEnterAntBtn() {
        // Visible only when this user may annotate and the share view is shown; for example, a
        // participant without the right never sees it.
        boolean bShow = hasAntPermission() && mbShouldShowAntView;
        mEnterAntStatusIvBtn.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    private void p_updateEnterAntBtnStatus() {
        if (mEnterAntStatusIvBtn == null) {
            return;
        }
        // Disabled while any remote-control session is active.
        if (mScreenShareControlSessionList.size() > 0) {
            mEnterAntStatusIvBtn.setEnabled(false);
        } else {
            mEnterAntStatusIvBtn.setEnabled(true);
        }
    }

    private void p_startOrStopAnnoMsg() {
        // Builds {"action":"startScreenShareAnt"}, or the stop variant, from mbHasStartAnnotation
        // and sends it to the current sharer; this method does not change annotation state itself,
        // which happens in the onStartAnnotation and onStopAnnotation handlers.
        JSONObject obj = new JSONObject();
        try {
            if (mbHasStartAnnotation) {
                obj.putOpt("action", "stopScreenShareAnt");
            } else {
                obj.putOpt("action", "startScreenShareAnt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String exInfo = obj.toString();
        MtgEngine.shareInstance().sendMessage(mCurrentScreenShareUid, exInfo);
    }

    private void p_clearData(boolean isClearPrivilibe) {// isClearPrivilibe:来自三大入会状态，其他不是
        // The own capture is stopped first, while mCurrentScreenShareUid still holds the uid used
        // in the stop event.
        if (MtgEngineMgr.getInstance().isSelfStartScreener()) {
            p_stopScreenShare();
        }
        if (isClearPrivilibe) {
            mbHasAntPermission = false;
            mbHasSharePermission = false;
        }
        // The engine canvas is released only when annotation had started; the toolbar and dialog
        // are reset in every case.
        if (mbHasStartAnnotation) {
            MtgEngineMgr.getInstance().mtgScreenShareKit().removeAnnotationCanvas(mScreenShareContainer.getCanvas());
        }
        p_uninitAnnotation();
        // Visibility, annotation and sharer fields return to their initial values; the view
        // objects and mAntParentView are kept, so a later share can reuse them.
        mbShouldShowAntView = false;
        mCurAnnoType = 0;
        mScreenShareControlSessionList.clear();
        mAntID = 0;
        mbHasStartAnnotation = false;
        mCurrentScreenShareUid = 0;
        mCurrentScreenShareVideoItem = null;

    }

    private void p_checkCloseScreenRecord() {
    }
}
