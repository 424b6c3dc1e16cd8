/*
 * Runs the meeting whiteboard: it keeps an ordered list of pages, the subset owned by the local
 * user, the 1-based position of the page on the canvas and that page's id. Engine callbacks
 * registered in initModule add or remove pages and follow the presenter's sync info. Toolbar
 * clicks go through p_onClick to the annotation tools and to page add, delete and navigation. The
 * canvas and annotation kit are set up lazily by p_createWB once the meeting is ready and a page
 * exists, and are torn down by p_removeWB when the last page goes or by p_clearData when the
 * meeting ends. initModule must run first, since almost every other method uses the kit and the
 * container it creates.
 */
package tb.mtguiengine.mtgui.module.ant.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.mtgengine.mtg.whiteboard.IMtgWBEvHandler;
import tb.mtgengine.mtg.whiteboard.MtgWhiteBoardKit;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnAddWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnHideWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnShowWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnUpdateScreenShotState;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.whiteboard.PaintBoardContainer;
import tb.mtguiengine.mtgui.view.whiteboard.util.SccPhotoUtil;
import tb.selmelix.annotation.SccAnnotationKit;

public final class MtgUIWhiteBoardModuleKitImpl implements IMtgUIWhiteBoardModuleKit, View.OnClickListener {

    /**
     * Id of the page bound to the canvas; 0 means no page is shown.
     */
    private long mCurrentWbId = 0;
    /**
     * 1-based position of the current page in mAllPageIds, shown to the user as "position/size";
     * p_removeWB and p_clearData reset it to 1.
     */
    private int mWbIndex = 0;
    private int mTotalWBIndex = 0;
    /**
     * Page limit read from the "wbNumber" control parameter on join (default 50); after
     * p_clearData it is 0, so the add-page button stays disabled until the next join.
     */
    private int mMaxPageCount = 0;
    /**
     * Ids of pages whose owner uid is the local uid; non-hosts may delete only these.
     */
    private List<Long> mOwnPagesArr = new ArrayList();
    /**
     * All known pages in arrival order; this order defines every page position used by navigation
     * and the index label.
     */
    private List<WBPageInfo> mAllPageIds = new ArrayList();
    private boolean mbHasInitWB = false;
    /**
     * Until this is true, pages reported by the engine are only recorded, not displayed.
     */
    private boolean mbHasMeetingReady = false;
    private boolean mbHasAntPermission = false;
    private boolean mbHasSharePermission = false;
    /**
     * Last tool chosen in p_onClick (1 brush, 2 mark, 3 eraser); it is restored when annotation
     * permission returns, while setCurType(0) is used without permission.
     */
    private int mCurAnnoType = 0;
    /**
     * True once the show events have been posted, so p_createWB posts them only once per showing
     * period.
     */
    private boolean mbShowWB = false;
    /**
     * Whether the container is attached to the data window; image insertion is refused while
     * false.
     */
    private boolean mbShouldShowAntView = false;

    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    private IMtgUICreateWbBtnStatusListener mCreateWbBtnStatusListener;
    private SccAnnotationKit mAnnotationKit;
    private PaintBoardContainer mWhiteBoardContainer;
    private MtgWhiteBoardKit mWhiteBoardKit;
    /**
     * Last sync info received from the engine or successfully sent; its docId picks the page
     * opened at init and the page followed in p_syncToPresenter.
     */
    private MtgSyncInfo mSaveSyncInfo;
    private Context mContext;

    /**
     * One page entry: owner uid, whiteboard id and owner display name shown on the top toolbar.
     */
    final class WBPageInfo {
        int ownUid;
        long wbId;
        String name;

        public WBPageInfo(int ownUid, long wbId, String name) {
            this.ownUid = ownUid;
            this.wbId = wbId;
            this.name = name;
        }
    }

    public MtgUIWhiteBoardModuleKitImpl() {
        super();
    }

    @Override
    public void initModule(final Context context) {
        this.mContext = context;

        // Every later call on mWhiteBoardKit relies on this lookup having succeeded.
        mWhiteBoardKit = (MtgWhiteBoardKit) MtgEngine.shareInstance().getInterface(7);
        mWhiteBoardKit.setEventHandler(new IMtgWBEvHandler() {
            @Override
            public void onWhiteboardAdd(int ownUid, long wbId,int width, int height, String name, boolean shared, boolean transparent, String bkgndColor, String userData) {
                super.onWhiteboardAdd(ownUid, wbId, width, height, name, shared, transparent, bkgndColor, userData);

                // The page is recorded before the checks below, so a size of 1 means this is the
                // first page.
                p_updateWBIndexWhenAddWBPage(wbId, ownUid, name, false);
                if (mbHasMeetingReady) {
                    // The first page creates and shows the whiteboard; later pages only post an
                    // add event, and that is skipped while this client follows the syncer.
                    if (mAllPageIds.size() == 1) {
                        p_createWB();
                    } else {
                        if (!MtgEngineMgr.getInstance().isFollowSyncer()) {
                            EventBus.getDefault().post(new EventBusTypeOnAddWhiteBoard());
                        }
                    }
                }
                p_updateTopToolbarBtbsStatus();
            }

            @Override
            public void onWhiteboardRemove(long wbId) {
                super.onWhiteboardRemove(wbId);

                // The own-page list and the page list are updated before the current page is
                // replaced, because p_removeCurrentWBPage reads the adjusted mWbIndex.
                mTotalWBIndex--;
                // Passing true drops the id from mOwnPagesArr if present; the boolean result is
                // not needed here.
                p_isOwnPage(wbId, true);
                p_updateWBIndexWhenRemoveWBPage(wbId);
                // Example: pages A, B, C with C current at position 3; removing C lowers mWbIndex
                // to 2, and p_removeCurrentWBPage then binds B.
                if (mCurrentWbId == wbId) {
                    p_removeCurrentWBPage();
                }
                // Removing the last page tears the whole whiteboard down.
                if(mAllPageIds.size() == 0) {
                    p_removeWB();
                }
                p_updateTopToolbarBtbsStatus();
            }

            @Override
            public void onMtgSyncInfo(MtgSyncInfo syncInfo) {
                super.onMtgSyncInfo(syncInfo);
                // Storing the info first lets p_syncToPresenter and a later p_initWhiteBoard use
                // it.
                mSaveSyncInfo = syncInfo;
                p_syncToPresenter();
            }

            @Override
            public boolean onCanStrokeDelete(int senderUid, int scrUid) {
                // Strokes may be deleted by the host, or by anyone when the stroke's sender is the
                // local user.
                if (MtgEngineMgr.getInstance().isSelfHost()) {
                    return true;
                }

                if (MtgEngineMgr.getInstance().isSelfUid(senderUid)) {
                    return true;
                }

                return false;
            }

            @Override
            public void onStrokeCountChange(long wbId, long pageId, int undoCount, int redoCount) {
                super.onStrokeCountChange(wbId, pageId, undoCount, redoCount);
                // Enables undo and redo from the stroke counts of the page, e.g. undoCount 0 and
                // redoCount 2 enable only redo.
                mWhiteBoardContainer.setUndoRedoBtnEnable(undoCount > 0, redoCount > 0);
            }

            @Override
            public void onAntError(long wbId, long canvasId, int errorCode) {
                super.onAntError(wbId, canvasId, errorCode);
                // Only error code 801 is surfaced to the user, as the stroke-count tip; other
                // codes are ignored.
                if (errorCode == 801) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_stroke_count_maxed);
                }
            }
        });

        // The container is created once here and reused across meetings; p_clearData only clears
        // it.
        mWhiteBoardContainer = new PaintBoardContainer(context);
        mWhiteBoardContainer.setDataType(2);
        mWhiteBoardContainer.setClickCallBack(new PaintBoardContainer.IAntToolbarClickListener() {
            @Override
            public void onClick(View view, Object param) {
                p_onClick(view, param);
            }
        });
    }

    @Override
    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        this.mUIChangeListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        mWhiteBoardContainer.setOrientation(orientation);
    }

    @Override
    public void notifyCreateWbBtnStatus(IMtgUICreateWbBtnStatusListener listener) {
        this.mCreateWbBtnStatusListener = listener;
    }

    @Override
    public void onJoinMeetingSuccess() {
        // The limit is read on every join, because p_clearData sets it back to 0.
        mMaxPageCount = MtgEngineMgr.getInstance().mtgControlKit().findParamInt("wbNumber", 50);
    }

    @Override
    public void onMeetingReady() {
        mbHasMeetingReady = true;

        // Pages that arrived before the meeting was ready are displayed now; with no pages nothing
        // happens until one is added.
        if (mAllPageIds.size() > 0) {
            p_createWB();

            if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist()
                    && !MtgEngineMgr.getInstance().isSelfHost() && mbHasAntPermission) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_get_annotate_permission);
            }
        }
    }

    @Override
    public void onLeaveMeeting() {
        p_clearData();
    }

    @Override
    public void onDisconnect() {
        p_clearData();
    }

    @Override
    public void onCloseMeeting() {
        p_clearData();
    }

    @Override
    public void showWhiteBoard() {
        // Does nothing when pages already exist.
        if (mAllPageIds.size() == 0) {
            // An active screen share is asked to stop before the whiteboard takes over the data
            // area.
            p_sendMsgToScreenShare();
            String name = MtgEngineMgr.getInstance().selfUserInfo().displayName;
            long wbId = mWhiteBoardKit.addWhiteboard(name,true);
            if (wbId > 0) {
                p_updateWBIndexWhenAddWBPage(wbId, MtgEngineMgr.getInstance().selfUid(), name, false);
                // The new page is appended, so its position equals the list size, e.g. 1 for the
                // first page.
                p_showPage(mAllPageIds.size(), wbId);
            }

            // Runs even when addWhiteboard returned 0 or less, in which case no page is shown.
            p_createWB();
        }
    }

    @Override
    public void hideWhiteBoard() {
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            // Only the host gets the close confirmation (dialog 16); for others this is a no-op.
            MtgUIDialogMgr.getInstance().showWBDialog(16, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the current page repeatedly until none remain; if one pass leaves
                    // the size unchanged, for instance because removeWhiteboard failed, the loop
                    // stops instead of spinning forever.
                    while (mAllPageIds.size() > 0) {
                        int size = mAllPageIds.size();
                        p_delePage();
                        if (mAllPageIds.size() == size) {
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Holds a local file path despite its name.
        String uuid = null;
        switch (requestCode) {
            // Request code 2 takes the path already stored in SccPhotoUtil.path_photo, 3 resolves
            // it from the returned intent; any other code leaves it null and the method returns.
            case 2:
                if (SccPhotoUtil.path_photo != null) {
                    uuid = SccPhotoUtil.path_photo;
                }
                break;
            case 3:
                if (data != null) {
                    uuid = SccPhotoUtil.getImagePathFromUri(mContext, data);
                }
                break;
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // Images can only be inserted while the whiteboard view is on the data window.
        if (!mbShouldShowAntView) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_picture_fail);
            return;
        }

        File file = new File(uuid);
        // A directory or a missing path fails isFile, so the exists check below is reached only
        // for regular files.
        if (!file.isFile()) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_fail_not_file);
            return;
        }
        if (!file.exists()) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_file_not_exist);
            return;
        }
        if (mAnnotationKit != null) {
            // A return of 802 means the insert was refused, reported with a center toast; other
            // results are not checked.
            if(mAnnotationKit.addImage(uuid, null) == 802) {
                MtgUICustomToastUtils.showCenterToast(mContext, R.string.wb_toast_stroke_image_count_maxed);
            }
        }

    }

    @Override
    public boolean setTouchEvent(MotionEvent event) {
        // Touches are handed to the engine against this module's canvas; the result is whether the
        // engine consumed the event.
        return mWhiteBoardKit.setTouchEvent(mWhiteBoardContainer.getCanvas(), event);
    }

    @Override
    public void unInitModule() {
        // The container is nulled, so methods that use it without a null check (setOrientation,
        // onModifyHost, p_clearData and others) must not run after this.
        if (mWhiteBoardContainer != null) {
            mWhiteBoardContainer.unInitModule();
            mWhiteBoardContainer = null;
        }

        // Detaching the handler stops engine callbacks from reaching a module without a container.
        mWhiteBoardKit.setEventHandler(null);

        mContext = null;
        mUIChangeListener = null;
    }

    @Override
    public void onModifyMeetingAntPermission(boolean antPermission) {
        // Stored before the host check, so hasAntPermission still has the right value if this user
        // later stops being host.
        this.mbHasAntPermission = antPermission;

        // The host always has annotation rights, so toasts, tool type and toolbar are left
        // unchanged.
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            return;
        }

        if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist()) {
            if (mbHasAntPermission) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_get_annotate_permission);
            } else {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_lose_annotate_permission);
            }
        }

        // Losing permission sets the tool to 0 and closes the clear-screen dialog; mCurAnnoType is
        // kept so the tool comes back when permission is restored.
        if (mAnnotationKit != null) {
            if (mbHasAntPermission) {
                mAnnotationKit.setCurType(mCurAnnoType);
            } else {
                mAnnotationKit.setCurType(0);
                p_hiddenClearScreenAlert();
            }
        }

        p_hideOrShowToolBar(antPermission);
        p_updateTopToolbarBtbsStatus();
    }

    @Override
    public void onModifyMeetingShareDataPermission(boolean sharePermission) {
        // Share permission governs both the add-page button and the meeting toolbar's whiteboard
        // button.
        this.mbHasSharePermission = sharePermission;
        p_updateTopToolbarBtbsStatus();
        p_updateMtgToolbarAnnotation();
    }

    @Override
    public void onModifyMeetingShareWatermarkPermission(boolean watermark) {
        if (mWhiteBoardContainer != null) {
            mWhiteBoardContainer.updateWatermarkPermission(watermark);
        }
    }

    @Override
    public void onModifyHost(int preHostUid, int newHostUid) {
        p_updateTopToolbarBtbsStatus();

        // The new host gets its last tool back; a former host falls back to mbHasAntPermission
        // through hasAntPermission below.
        if (MtgEngineMgr.getInstance().selfUid() == newHostUid) {
            if (mAnnotationKit != null) {
                mAnnotationKit.setCurType(mCurAnnoType);
            }
        }
        p_hideOrShowToolBar(hasAntPermission());
        mWhiteBoardContainer.updateAntPermission(mbHasAntPermission);
        // Only the host sees an enabled close button.
        mWhiteBoardContainer.setWhiteBoardCloseButtonEnable(MtgEngineMgr.getInstance().selfUid() == newHostUid);
        p_updateMtgToolbarAnnotation();
       }

    @Override
    public void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean should) {
        this.mbShouldShowAntView = should;

        if (mbShouldShowAntView) {
            // Attaching adds the container to the data window; detaching removes every child of
            // its parent, not only the container.
            dataInfo.dataWindowView.getDataContainer().addView(mWhiteBoardContainer);
        } else {
            ViewGroup viewGroup = (ViewGroup) mWhiteBoardContainer.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    @Override
    public void onOrderChanged(MtgUIDataInfo dataInfo) {
        // Main-window mode makes the kit active; the canvas z-order flag is true only when not in
        // main-window mode.
        if (dataInfo.dataWindowView.isMainWindowMode()) {
            mWhiteBoardKit.setActive();
        }

        mWhiteBoardKit.setZOrderCanvas(mWhiteBoardContainer.getCanvas(), !dataInfo.dataWindowView.isMainWindowMode());
    }

    @Override
    public boolean isShowOnMainView() {
        return mbShouldShowAntView;
    }

    @Override
    public void onClick(View v) {
        p_onClick(v, "");
    }

    /**
     * 是否有注释权限
     */
    private boolean hasAntPermission() {
        // The host always counts as having permission, whatever the meeting setting.
        return MtgEngineMgr.getInstance().isSelfHost() || mbHasAntPermission;
    }

    private void p_initWhiteBoard() {
        // Makes repeated p_createWB calls harmless; the flag is cleared only by
        // p_uninitWhiteBoard.
        if (mbHasInitWB) {
            TRCLOG.debug(" p_initWhiteBoard,has init wb");
            return;
        }
        TRCLOG.debug("p_initWhiteBoard");
        mbHasInitWB = true;

        // The canvas is registered before the annotation instance is requested for that same
        // canvas.
        mWhiteBoardKit.addCanvas(mWhiteBoardContainer.getCanvas());
        mAnnotationKit = mWhiteBoardKit.annotationInstance(mWhiteBoardContainer.getCanvas());
        if (mAllPageIds.size() != 0) {
            int wbIndex = 0;
            long wbId = 0;
            // The synced page is preferred; p_findPageIdx returns a 0-based index or -1, so +1
            // yields a 1-based position or 0. Example: docId at list index 1 gives position 2; an
            // unknown docId gives 0 and falls back to the first page.
            if (mSaveSyncInfo != null) {
                wbId = mSaveSyncInfo.docId;
                wbIndex = p_findPageIdx(wbId, false) + 1;
            }

            if (wbIndex == 0) {
                WBPageInfo pageInfo = mAllPageIds.get(0);
                wbId = pageInfo.wbId;
                wbIndex = 1;
            }
            p_showPage(wbIndex, wbId);
        }
        mTotalWBIndex = mAllPageIds.size();
        // Every initialization starts with the brush (1) at width 4.
        mCurAnnoType = 1;
        mAnnotationKit.setBrushWidth(4);
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            mAnnotationKit.setCurType(mCurAnnoType);
        } else {
            // Non-hosts without permission get tool 0 so they cannot draw.
            mAnnotationKit.setCurType(mbHasAntPermission?mCurAnnoType:0);
        }

        p_hideOrShowToolBar(hasAntPermission());
    }

    private void p_uninitWhiteBoard() {
        // Only undoes a completed p_initWhiteBoard.
        if (!mbHasInitWB) {
            return;
        }
        LocalTRCLOG.debug("p_uninitWhiteBoard");
        mbHasInitWB = false;

        p_hideOrShowToolBar(false);
        // Resets the toolbar controls and closes the clear dialog so the next showing starts
        // fresh.
        mWhiteBoardContainer.initToolbarValue();
        p_hiddenClearScreenAlert();
        ViewGroup viewGroup = (ViewGroup) mWhiteBoardContainer.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    private void p_hideOrShowToolBar(boolean bShow) {
        mWhiteBoardContainer.setBottomToolbarVisibility(bShow);
    }

    private void p_createWB() {
        // The listener is notified on every call, even when the whiteboard is already shown.
        if (mCreateWbBtnStatusListener != null) {
            mCreateWbBtnStatusListener.onWhiteboardCreated();
        }
        p_initWhiteBoard();

        TRCLOG.debug("p_createWB,has screenData="+MtgEngineMgr.getInstance().screenShareInfo().isExist());
        if (!mbShowWB) {
            EventBus.getDefault().post(new EventBusTypeOnShowWhiteBoard());
            // Reports the page chosen by p_initWhiteBoard just above, so the call order matters.
            MtgEngineMgr.getInstance().modifyWhiteBoardInfo(true, 0, mCurrentWbId);
            EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
            mbShowWB = true;
            p_updateMtgToolbarAnnotation();
        }
    }

    private void p_removeCurrentWBPage() {
        if (mAllPageIds.size() > 0) {
            // Uses mWbIndex as already adjusted by p_updateWBIndexWhenRemoveWBPage; subtracting 1
            // converts it to a list index.
            WBPageInfo btmWBPageInfo = mAllPageIds.get(mWbIndex - 1) ;
            mCurrentWbId = btmWBPageInfo.wbId;
            mWhiteBoardKit.setCanvasWhiteborad(mWhiteBoardContainer.getCanvas(), mCurrentWbId, "red");
            p_sendSyncInfoForWb();
        }
        p_hiddenClearScreenAlert();
    }

    private void p_removeWB() {
        // Order: notify the UI, clear the meeting's whiteboard info, then remove the canvas before
        // the annotation kit reference is dropped and the view is detached.
        EventBus.getDefault().post(new EventBusTypeOnHideWhiteBoard());
        MtgEngineMgr.getInstance().modifyWhiteBoardInfo(false, 0, 0);
        EventBus.getDefault().post(new EventBusTypeOnUpdateScreenShotState());
        mWhiteBoardKit.removeCanvas(mWhiteBoardContainer.getCanvas());
        mAnnotationKit = null;
        p_uninitWhiteBoard();
        mWbIndex  = 1;
        mCurrentWbId = 0;
        mbShouldShowAntView = false;
        mOwnPagesArr.clear();
        mAllPageIds.clear();
        mbShowWB = false;
        p_updateMtgToolbarAnnotation();
    }

    private void p_sendSyncInfoForWb() {
        // Only the presenter broadcasts page changes; others just follow.
        if (!MtgEngineMgr.getInstance().isSelfPresenter()) {
            return;
        }
        MtgSyncInfo syncInfo = new MtgSyncInfo();
        // Sync info always names module 2, the current page as the document, page 1 and an empty
        // rectangle.
        syncInfo.module = 2;
        syncInfo.docId = mCurrentWbId;
        syncInfo.pageId = 1L;
        syncInfo.showRc = new Rect();
        int result = mWhiteBoardKit.setMtgSyncInfo(syncInfo);
        // Stored only on success, so a failed send does not stop p_syncToPresenter from reacting
        // to later incoming info.
        if(result == 0) {
            mSaveSyncInfo = syncInfo;
        }
    }

    private void p_syncToPresenter() {
        if (mSaveSyncInfo == null) {
            return;
        }

        long wbId = mSaveSyncInfo.docId;
        // Already on the presenter's page, so nothing changes.
        if (wbId == mCurrentWbId) {
            return;
        }

        int wbIndex = p_findPageIdx(wbId, false) + 1;
        // A docId not in the list gives 0 here, and the page is not switched.
        if (wbIndex <= 0) {
            return;
        }

        p_showPage(wbIndex, wbId);
    }

    private void p_updateMtgToolbarAnnotation() {
        boolean visible = false;
        boolean enable = true;
        // Meeting controllers see the button only while the whiteboard is shown, and it is enabled
        // when shown or when no pages exist; others never see it, and it is enabled only when
        // nothing is shown, no pages exist and share permission is granted.
        if (MtgEngineMgr.getInstance().isSelfMeetingController()) {
            visible = mbShowWB;
            enable = mbShowWB || (mAllPageIds.size() == 0);
        } else {
            enable = (!mbShowWB && (mAllPageIds.size() == 0) && mbHasSharePermission);
        }

        if (mCreateWbBtnStatusListener != null ) {
            mCreateWbBtnStatusListener.onShareWhiteBtnStatus(visible, enable);
        }
    }

    private void p_updateTopToolbarBtbsStatus() {
        WBPageInfo wbPageInfo = p_findPageInfo(mCurrentWbId);
        if(wbPageInfo != null) {
            mWhiteBoardContainer.updateOwnName(wbPageInfo.name);
        }

        // Example with a limit of 50: 49 pages keep adding enabled, 50 disable it; without share
        // permission only the host can add.
        if (mAllPageIds.size() < mMaxPageCount && (mbHasSharePermission || MtgEngineMgr.getInstance().isSelfHost())) {
            mWhiteBoardContainer.setAddPageEnable(true);
        } else {
            mWhiteBoardContainer.setAddPageEnable(false);
        }

        // The host can delete any page; others only a current page they own.
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            mWhiteBoardContainer.setDeletePageEnable(true);
        } else  if (mCurrentWbId == 0) {
            mWhiteBoardContainer.setDeletePageEnable(false);
        } else if (mOwnPagesArr.size() > 0 && p_isOwnPage(mCurrentWbId, false)) {
            mWhiteBoardContainer.setDeletePageEnable(true);
        } else {
            mWhiteBoardContainer.setDeletePageEnable(false);
        }

        // For non-hosts, undo and redo follow the annotation permission, overriding the
        // stroke-count state set in onStrokeCountChange.
        if (!MtgEngineMgr.getInstance().isSelfHost()) {
            mWhiteBoardContainer.setUndoRedoBtnEnable(mbHasAntPermission, mbHasAntPermission);
        }

        // Previous is enabled past position 1, next before the last position, e.g. 2 of 3 enables
        // both.
        mWhiteBoardContainer.setChangePageBtnEnable(mWbIndex > 1 , mWbIndex < mAllPageIds.size());
    }

    private boolean p_isOwnPage(long wbId, boolean bDele) {
        boolean bOwn = false;

        // Removing while iterating is followed at once by break, so the iterator is not used
        // again; since id is a Long, remove(Object) is chosen, removing by value rather than by
        // index.
        for (Long id : mOwnPagesArr) {
            if (wbId == id) {
                bOwn = true;
                if (bDele) {
                    mOwnPagesArr.remove(id);
                }
                break;
            }
        }

        return bOwn;
    }

    /**
     * Returns the 0-based index of wbId or -1; with bDele true the found entry is removed, and the
     * returned index is from before the removal.
     */
    private int p_findPageIdx(long wbId, boolean bDele) {
        int index = -1;
        for (int j = 0; j < mAllPageIds.size(); ++j) {
            WBPageInfo pageInfo = mAllPageIds.get(j);
            if (pageInfo.wbId == wbId) {
                index = j;
                break;
            }
        }

        if (bDele && mAllPageIds.size() > 0 && index >= 0) {
            mAllPageIds.remove(mAllPageIds.get(index));
        }

        return index;
    }

    private WBPageInfo p_findPageInfo(long wbId) {
        for (WBPageInfo pageInfo : mAllPageIds) {
            if (pageInfo.wbId == wbId) {
                return pageInfo;
            }
        }
        return null;
    }

    private void p_updateWBIndexWhenAddWBPage(long wbId, int ownUid, String name, boolean bCreate) {
        if (ownUid == MtgEngineMgr.getInstance().selfUid()) {
            mOwnPagesArr.add(wbId);
        }

        WBPageInfo pageInfo = new WBPageInfo(ownUid, wbId, name);
        // New pages are always appended, so existing positions do not shift.
        mAllPageIds.add(pageInfo);
        if (mAllPageIds.size() == 1) {
            mTotalWBIndex = 1;
        } else {
            mTotalWBIndex = mTotalWBIndex + 1;
        }

        // The label keeps the current position while the total grows, e.g. "2/3" becomes "2/4".
        mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" +  mAllPageIds.size());
    }

    private void p_updateWBIndexWhenRemoveWBPage(long wbId) {
        // The 1-based position is taken before the entry is removed from the list.
        int index = p_findPageIdx(wbId, true) + 1;

        if (mCurrentWbId == wbId) {
            // If the current page was at position 1, the next page slides into position 1;
            // otherwise the view moves one position back.
            if (mWbIndex == 1) {
                mWbIndex = 1;
            } else {
                mWbIndex = mWbIndex - 1;
            }
        } else if (index <= mWbIndex) {
            mWbIndex = mWbIndex - 1;
        }

        mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" +  mAllPageIds.size());
    }

    /**
     * Dispatches by view id; param is a color string for the color button and an Integer width for
     * brush and mark. The tv_wb_page_forward id calls p_backward, which moves to the next
     * position, and tv_wb_page_backward calls p_forward, which moves to the previous one.
     */
    private void p_onClick(View v, Object param) {
        if (v.getId() == R.id.circle_button_paint_color) {
            mAnnotationKit.setBrushColor(param.toString());
        } else if (v.getId() == R.id.tv_wb_clear_all) {
            p_showClearScreenAlert();
        } else if (v.getId() == R.id.tv_wb_participant_annotation_permission) {
            // Toggles participants' permission and updates the container at once;
            // mbHasAntPermission itself changes only when onModifyMeetingAntPermission arrives.
            MtgEngineMgr.getInstance().mtgControlKit().setAnnotationPermission(2, !mbHasAntPermission);
            mWhiteBoardContainer.updateAntPermission(!mbHasAntPermission);
        } else if (v.getId() == R.id.iv_wb_brush) {
            mAnnotationKit.setCurType(1);
            mCurAnnoType = 1;
            mAnnotationKit.setBrushWidth((Integer) param);
        } else if (v.getId() == R.id.iv_wb_mark) {
            mAnnotationKit.setCurType(2);
            mCurAnnoType = 2;
            mAnnotationKit.setBrushWidth((Integer) param);
        } else if (v.getId() == R.id.iv_wb_eraser) {
            mAnnotationKit.setCurType(3);
            // The eraser always uses width 32, ignoring param.
            mAnnotationKit.setBrushWidth(32);
            mCurAnnoType = 3;
        } else if (v.getId() == R.id.iv_wb_save_ant_bg) {
            p_saveAntBg();
        } else if (v.getId() == R.id.tv_wb_redo) {
            mAnnotationKit.redo();
        } else if (v.getId() == R.id.tv_wb_undo) {
            mAnnotationKit.undo();
        } else if (v.getId() == R.id.tv_wb_page_add) {
            p_addPage();
        } else if (v.getId() == R.id.tv_wb_page_delete) {
            delePage();
        } else if (v.getId() == R.id.tv_wb_page_forward) {
            p_backward();
        } else if (v.getId() == R.id.tv_wb_page_backward) {
            p_forward();
        } else if (v.getId() == R.id.tv_wb_insert_image) {
            if (mUIChangeListener != null) {
                // The gallery result comes back through onActivityResult with request code 3.
                SccPhotoUtil.chooseFromGallery(mUIChangeListener.getActivity());
            }
        } else if(v.getId() == R.id.tv_wb_close) {
            this.hideWhiteBoard();
        }
    }

    private void p_showClearScreenAlert() {
        // Dialog 15 is the clear confirmation; p_hiddenClearScreenAlert closes it by the same id.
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

    private void p_addPage() {
        // Returns when the page count is over the limit, refreshing only the label.
        if (mAllPageIds.size() > mMaxPageCount) {
            mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
            return;
        }

        // Non-hosts need share permission to add pages.
        if (!mbHasSharePermission && !MtgEngineMgr.getInstance().isSelfHost()) {
            mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
            return;
        }

        String name = MtgEngineMgr.getInstance().selfUserInfo().displayName;
        long wbId = mWhiteBoardKit.addWhiteboard(name,true);
        if (wbId > 0) {
            p_updateWBIndexWhenAddWBPage(wbId, MtgEngineMgr.getInstance().selfUid(), name, true);
            // The new page is shown at the last position, which equals the new list size.
            p_showPage(mAllPageIds.size(), wbId);
        }
    }

    private void delePage() {
        if (mAllPageIds.size() == 0) {
            return;
        }

        p_delePage();
    }

    private void p_forward() {
        // Already on the first position, so there is no previous page.
        if (mWbIndex == 1) {
            return;
        }

        int index = p_findPageIdx(mCurrentWbId, false);
        if (-1 == index) {
            return;
        }

        int wbIndex = mWbIndex - 1;
        // The neighbour before the current entry; example: current at list index 2 (position 3)
        // shows list index 1 at position 2.
        WBPageInfo pageInfo = mAllPageIds.get(index - 1);
        p_showPage(wbIndex, pageInfo.wbId);
    }

    private void p_showPage(int index, long wbId) {
        // mCurrentWbId is set before p_updateTopToolbarBtbsStatus so the owner name and delete
        // button reflect the new page.
        mWbIndex = index;
        mCurrentWbId = wbId;
        p_hiddenClearScreenAlert();
        mWhiteBoardKit.setCanvasWhiteborad(mWhiteBoardContainer.getCanvas(), mCurrentWbId, "#000000");
        p_updateTopToolbarBtbsStatus();
        mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" +  mAllPageIds.size());
        p_sendSyncInfoForWb();
    }

    private void p_backward() {
        // Already on the last position, so there is no next page.
        if (mWbIndex == mAllPageIds.size()) {
            return;
        }

        int index = p_findPageIdx(mCurrentWbId, false);
        if (-1 == index) {
            return;
        }

        int wbIndex = mWbIndex + 1;
        // The neighbour after the current entry, shown at position mWbIndex + 1.
        WBPageInfo pageInfo = mAllPageIds.get(index + 1);
        p_showPage(wbIndex, pageInfo.wbId);
    }

    private void p_saveAntBg() {
        //SDCard
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Saves into a fixed folder on external storage, creating it if absent.
        File file = new File(sdcardPath, "meetingapp/wb/");
        if (!file.exists()) {
            file.mkdirs();
        }
        long ms = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The file name is the current time in the given pattern plus ".png".
        String time = sdf.format(new Date(ms)) + ".png";
        File wbFilePath = new File(file, time);
        int ret = mAnnotationKit.saveAnnotation(wbFilePath.getPath());
        // A result of 0 means the save succeeded; other results are not reported.
        if (0 == ret) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_save_wb_success);

            // The media scanner broadcast makes the new image visible to gallery apps.
            Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(wbFilePath.getPath()));
            sendIntent.setData(contentUri);
            mContext.sendBroadcast(sendIntent);
        }
    }

    private void p_delePage() {
        if (!MtgEngineMgr.getInstance().isSelfHost()) {
            // For non-hosts, passing true removes the id from mOwnPagesArr at this point, before
            // the engine's removal result is known.
            if (!p_isOwnPage(mCurrentWbId, true)) {
                return;
            }
        }

        // The page to show afterwards is the one before the deleted page, or position 1 if the
        // deleted page was first. Example: A, B, C with B current shows A; with A current, B
        // slides into position 1 and is shown.
        int wbIndex = p_findPageIdx(mCurrentWbId, false) + 1;
        if (wbIndex <= 1) {
            wbIndex = 1;
        } else {
            wbIndex = wbIndex - 1;
        }

        // Local lists change only when the engine reports success (0).
        if (mWhiteBoardKit.removeWhiteboard(mCurrentWbId) == 0) {
            long wbId = mCurrentWbId;
            // The entry is removed before indexing, so wbIndex - 1 is a valid index whenever pages
            // remain.
            p_findPageIdx(wbId, true);

            mTotalWBIndex = mTotalWBIndex - 1;
            if (wbIndex > 0 && mAllPageIds.size() > 0) {
                WBPageInfo pageInfo = mAllPageIds.get(wbIndex - 1);
                p_showPage(wbIndex, pageInfo.wbId);
            }

            // Deleting the last page tears the whiteboard down.
            if (mAllPageIds.size() == 0) {
                p_removeWB();
            }
        }
    }

    private void p_sendMsgToScreenShare() {
        // Only when a screen share exists, the JSON {"action":"stopScreenShare"} is sent to the
        // sharer's uid.
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist() ) {
            JSONObject root = new JSONObject();
            try {
                root.putOpt("action", "stopScreenShare");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String str = root.toString();
            MtgEngine.shareInstance().sendMessage(MtgEngineMgr.getInstance().screenShareInfo().getUid(), str);
        }
    }

    private void p_clearData() {
        // The canvas is removed only if it was registered; the state reset includes permissions
        // and the page limit, so they must be set again on the next join.
        if (mbHasInitWB) {
            mWhiteBoardKit.removeCanvas(mWhiteBoardContainer.getCanvas());
        }
        mWhiteBoardContainer.clear();
        p_uninitWhiteBoard();
        mCurrentWbId =0;
        mWbIndex = 1;
        mTotalWBIndex = 0;
        mMaxPageCount = 0;
        mbHasAntPermission = false;
        mbHasSharePermission = false;
        mbShowWB = false;
        mbShouldShowAntView = false;
        mbHasMeetingReady = false;
        mCurAnnoType = 0;
        mAllPageIds.clear();
        mOwnPagesArr.clear();
        mSaveSyncInfo = null;
    }
}
