/*
 * Settings panel content whose switches write straight to the control kit, or to preferences for
 * the network switch. Meeting pushes (lock status, permission flags, host change, join) update
 * booleans cached in fields and repaint through _refreshHostViews, so the values survive until the
 * views exist. onShow and onDismiss pair the camera preview start and stop and pass forceCollapse
 * false and then true to the listener. setAppEnterBackground and destroyView also stop the
 * preview. The conf-mode view, if it is set before createView, binds its own rows into the same
 * layout.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

/**
 * The meeting settings: the network data switch for everyone, and for the host the lock and the meeting-wide rights (whiteboard 0x08, screen share 0x10,
 * watermark 0x40, auto-open video control 0x02). The local camera is previewed while it shows.
 */
public class MtgUIMeetingSetView extends MtgUIBasePopupContent implements CompoundButton.OnCheckedChangeListener {
    private SetViewListener mSetViewListener;
    private OutSideClickListener mOutSideClickListener;
    private MtgUIMeetingConfModeSetView mConfModeSetView;

    private MtgUISwitchButton mSbShowNetwork;
    /**
     * Host-only switches; their rows, collected in mHostRows, are hidden for anyone who is not
     * host.
     */
    private MtgUISwitchButton mSbLock, mSbWhiteBoard, mSbScreenShare, mSbWaterMark, mSbAutoOpenVideo;
    private View[] mHostRows;
    private ViewGroup mPreviewContainer;
    /**
     * True only after the engine accepted the preview canvas, so _stopPreview removes only what
     * _startPreview added.
     */
    private boolean mbPreview;
    /**
     * While set, _startPreview returns without touching the camera.
     */
    private boolean mbAppEnterBackground;

    /** Last states pushed by the meeting, shown again whenever the view is rebuilt. */
    private boolean mbLocked, mbWhiteBoard, mbScreenShare, mbWaterMark, mbAutoOpenVideo;

    public MtgUIMeetingSetView(Context context) {
        mContext = context;
    }

    public void setViewListener(SetViewListener setViewListener) {
        mSetViewListener = setViewListener;
    }

    public void setOutSideClickListener(OutSideClickListener outSideClickListener) {
        mOutSideClickListener = outSideClickListener;
    }

    public void setMtgUIMeetingConfModeSetView(MtgUIMeetingConfModeSetView confModeSetView) {
        mConfModeSetView = confModeSetView;
    }

    @Override
    protected View createView(Context context, ViewGroup rootViewLayout) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_meeting_set, rootViewLayout, false);
        // Clicks that land on the root itself, outside any child that handles them, are reported
        // as outside clicks.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOutSideClickListener != null) {
                    mOutSideClickListener.onOutSideClickListener();
                }
            }
        });
        mSbShowNetwork = _bind(rootView, R.id.sb_meeting_set_show_network);
        mSbLock = _bind(rootView, R.id.sb_meeting_set_lock);
        mSbWhiteBoard = _bind(rootView, R.id.sb_meeting_set_create_white_board);
        mSbScreenShare = _bind(rootView, R.id.sb_meeting_set_create_screen_share);
        mSbWaterMark = _bind(rootView, R.id.sb_meeting_set_watermark);
        mSbAutoOpenVideo = _bind(rootView, R.id.sb_meeting_set_auto_open_video);
        mHostRows = new View[]{rootView.findViewById(R.id.ll_meeting_set_lock),
                rootView.findViewById(R.id.ll_meeting_set_create_white_board),
                rootView.findViewById(R.id.ll_meeting_set_create_screen_share),
                rootView.findViewById(R.id.ll_meeting_set_create_water_mark),
                rootView.findViewById(R.id.ll_meeting_set_auto_open_video)};
        mPreviewContainer = rootView.findViewById(R.id.fl_meeting_set_local_video_preview);
        if (mConfModeSetView != null) {
            mConfModeSetView.bindView(rootView);
        }
        return rootView;
    }

    /**
     * Every switch shares this class as its listener, and onCheckedChanged tells them apart by
     * identity.
     */
    private MtgUISwitchButton _bind(View rootView, int id) {
        MtgUISwitchButton switchButton = rootView.findViewById(id);
        switchButton.setOnCheckedChangeListener(this);
        return switchButton;
    }

    @Override
    protected void onShow() {
        // The network switch reads the in-memory meeting info each time the panel shows.
        mSbShowNetwork.setCheckedImmediatelyNoEvent(MtgUIMeetingInfo.getShowNetwork());
        _refreshHostViews();
        if (mSetViewListener != null) {
            // The flag is forceCollapse, so showing the panel asks for no forced collapse, while
            // onDismiss passes true.
            mSetViewListener.onMeetingSetViewDismiss(false);
        }
        // Started last, after the rows are refreshed; it returns at once when the app is in the
        // background or a preview is already running.
        _startPreview();
    }

    @Override
    protected void onDismiss() {
        _stopPreview();
        if (mSetViewListener != null) {
            mSetViewListener.onMeetingSetViewDismiss(true);
        }
    }

    private void _refreshHostViews() {
        // Pushes can arrive before the view exists; the cached booleans are then applied on the
        // next onShow or push.
        if (mRootView == null) {
            return;
        }
        // A missing control kit counts as not host.
        boolean selfHost = mMtgControlKit != null && mMtgControlKit.isSelfHost();
        for (View row : mHostRows) {
            row.setVisibility(selfHost ? View.VISIBLE : View.GONE);
        }
        // The switches are set even while their rows are hidden, so the values are already right
        // when this user becomes host.
        mSbLock.setCheckedImmediatelyNoEvent(mbLocked);
        mSbWhiteBoard.setCheckedImmediatelyNoEvent(mbWhiteBoard);
        mSbScreenShare.setCheckedImmediatelyNoEvent(mbScreenShare);
        mSbWaterMark.setCheckedImmediatelyNoEvent(mbWaterMark);
        mSbAutoOpenVideo.setCheckedImmediatelyNoEvent(mbAutoOpenVideo);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The network switch is per device: it updates the meeting info, the saved preference and
        // the listener, with no control-kit call.
        if (buttonView == mSbShowNetwork) {
            MtgUIMeetingInfo.setShowNetwork(isChecked);
            SharedPereferencesUtils.setShowNetwork(mContext, isChecked);
            if (mSetViewListener != null) {
                mSetViewListener.onShowNetworkChange(isChecked);
            }
        } else if (buttonView == mSbLock) {
            if (isChecked) {
                mMtgControlKit.lockMeeting();
            } else {
                mMtgControlKit.unlockMeeting();
            }
            // The lock state is cached at once; onLockMeetingStatusChanged later overwrites both
            // the cache and the switch with the meeting's value.
            mbLocked = isChecked;
        } else if (buttonView == mSbAutoOpenVideo) {
            if (isChecked) {
                mMtgControlKit.addGlobalControl(0x02);
            } else {
                mMtgControlKit.removeGlobalControl(0x02);
            }
        } else {
            // Only the whiteboard, screen-share and watermark switches reach this branch. For
            // example, mSbScreenShare gives 0x10, and any switch other than the whiteboard and
            // screen-share switches gives 0x40.
            int permission = buttonView == mSbWhiteBoard ? 0x08 : buttonView == mSbScreenShare ? 0x10 : 0x40;
            if (isChecked) {
                mMtgControlKit.addGlobalPermission(permission, true);
            } else {
                mMtgControlKit.removeGlobalPermission(permission, true);
            }
        }
    }

    private void _startPreview() {
        if (mPreviewContainer == null || mbPreview || mbAppEnterBackground) {
            return;
        }
        // Only a return of 0 marks the preview as running; any other code leaves mbPreview false,
        // so the next show tries again.
        mbPreview = MtgEngine.shareInstance().addOrUpdatePreviewCanvas(mPreviewContainer, 0) == 0;
    }

    private void _stopPreview() {
        if (mbPreview) {
            MtgEngine.shareInstance().removePreviewCanvas(mPreviewContainer);
            mbPreview = false;
        }
    }

    /** The preview's surface goes above the meeting's video tiles again after a relayout. */
    public void refreshPreviewVideoZOrder() {
        if (mbPreview) {
            MtgEngine.shareInstance().setZOrderVideoCanvas(mPreviewContainer, true);
        }
    }

    /** The camera is given up while the app is in the background. */
    public void setAppEnterBackground(boolean background) {
        mbAppEnterBackground = background;
        if (background) {
            _stopPreview();
        } else if (!isHidden()) {
            _startPreview();
        }
    }

    public void onJoinSucess() {
        _refreshHostViews();
    }

    /**
     * _refreshHostViews reads host status from the control kit rather than from isSelfHost.
     */
    public void onModifyHost(boolean isSelfHost) {
        _refreshHostViews();
    }

    /**
     * @param fromFailedRequest true when this user's own lock or unlock failed and the switch
     *                          goes back
     */
    public void onLockMeetingStatusChanged(boolean locked, boolean fromFailedRequest) {
        // The cache is updated even before the view exists, so onShow later paints the right lock
        // state.
        mbLocked = locked;
        if (mSbLock != null) {
            mSbLock.setCheckedImmediatelyNoEvent(locked);
        }
    }

    /**
     * Each permission setter caches the pushed flag and then repaints every host row.
     */
    public void setCreateWhiteBoardPermisson(boolean enable) {
        mbWhiteBoard = enable;
        _refreshHostViews();
    }

    public void setCreateScreenSharePermission(boolean enable) {
        mbScreenShare = enable;
        _refreshHostViews();
    }

    public void setCreateWaterMarkPermission(boolean enable) {
        mbWaterMark = enable;
        _refreshHostViews();
    }

    public void setAutoOpenVideoControl(boolean enable) {
        mbAutoOpenVideo = enable;
        _refreshHostViews();
    }

    @Override
    public void destroyView() {
        // The preview is removed first, so the engine holds no canvas inside views that are being
        // torn down.
        _stopPreview();
        super.destroyView();
        mSetViewListener = null;
        mOutSideClickListener = null;
    }

    public interface SetViewListener {
        void onShowNetworkChange(boolean showNetwork);

        void onMeetingSetViewDismiss(boolean forceCollapse);
    }

    public interface OutSideClickListener {
        void onOutSideClickListener();
    }
}
