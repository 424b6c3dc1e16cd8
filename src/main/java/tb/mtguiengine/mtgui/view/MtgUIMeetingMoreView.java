/*
 * Builds and maintains the "more" popup menu of a meeting screen, which offers rows for host
 * request, sharing, meeting info, settings, mini mode, view switching, camera switching,
 * audio-only mode and hand-up permission. createView inflates the layout, hides rows according to
 * the token and control-kit parameters, and applies the orientation and local video status cached
 * by setOrientation and onLocalVideoStatus, which may arrive before the view exists. Later engine
 * events (host, presenter, screen share, live transcoding) re-run the visibility checks. onShow
 * refreshes the host-dependent rows. Taps go through onClick, which either forwards a numeric
 * action code to the registered IMtgUIViewClickListener or acts on the engine and control kit
 * directly.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIMeetingMoreView extends MtgUIBasePopupContent implements View.OnClickListener{
    private View mLlInformation;
    private View mLlBeHost;
    private View mIvBeHost;

    private View mLlShare;
    private View mllSetting;


    private View mllViewSwitch;

    private View mLineHorizontal_12;

    private IMtgUIViewClickListener mViewClickListener;

    private View mLineHorizontal_1;
    private View mLineHorizontal_2;
    private View mLineHorizontal_3;
    private View mLineHorizontal_4;

    /**
     * True when the last orientation passed to setOrientation was portrait; kept so createView can
     * hide the view-switch row if orientation was set before inflation.
     */
    private boolean mOrientation;

    private ImageView mIvViewSwitch;

    private View mllPureAudioMode;
    private TextView mTvPureAudio;
    private boolean mIsPureAudioMode = false;

    private View mllHandUpSwitch;
    private ImageView mIvHandUp;
    private TextView mTvHandUp;
    /**
     * Starts true, so the first tap on the view-switch row reports false and shows the vertical
     * icon.
     */
    private boolean mbIsShowVideoListHorizontalLeft = true;
    private boolean mbIsAllowHandUp = false;

    private View mllCameraSwitch;
    private ImageView mIvCameraSwitch;
    private TextView mTvBeHost;
    private TextView mTvCameraSwitch;

    private View mllMini;

    /**
     * Last status given to onLocalVideoStatus, cached so createView can apply it when the view is
     * inflated later; only the value 3 enables the camera-switch row.
     */
    private int mLocalVideoStatus;

    public MtgUIMeetingMoreView() {
    }

    /**
     * 设置界面回调
     *
     * @param listener
     */
    public void setOnViewClickListener(IMtgUIViewClickListener listener) {
        this.mViewClickListener = listener;
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_meeting_more, parent, false);

        // For a Chinese locale the share label is a format string filled with the public meeting
        // name; other locales show the share string unformatted.
        String conferenceInvite = MtgUIScreenUtils.isLocalLanguageZh(context) ? String.format(context.getResources().
                        getString(R.string.mtgui_meeting_more_share),
                context.getResources().getString(R.string.mtgui_public_meeting_name)) : context.getResources().getString(R.string.mtgui_meeting_more_share);
        // The information label is formatted with the meeting name for every locale.
        String conferenceInfo = String.format(context.getResources().
                        getString(R.string.mtgui_meeting_more_information),
                context.getResources().getString(R.string.mtgui_public_meeting_name));

        ((TextView) view.findViewById(R.id.tv_name_invite)).setText(conferenceInvite);
        ((TextView) view.findViewById(R.id.tv_name_info)).setText(conferenceInfo);

        mLlBeHost = view.findViewById(R.id.ll_meeting_more_be_host);
        mIvBeHost = view.findViewById(R.id.iv_meeting_more_be_host);
        mTvBeHost = view.findViewById(R.id.tv_meeting_more_be_host);

        mTvPureAudio = view.findViewById(R.id.tv_name_enter_pure_audio_mode);
        mTvHandUp = view.findViewById(R.id.tv_name_hand_up);
        mIvHandUp = view.findViewById(R.id.iv_hand_up);
        mllHandUpSwitch = view.findViewById(R.id.ll_meeting_more_hand_up_switch);
        mLlShare = view.findViewById(R.id.ll_meeting_more_share);
        mLlInformation = view.findViewById(R.id.ll_meeting_more_information);
        mllSetting = view.findViewById(R.id.ll_meeting_more_setting);
        mllViewSwitch = view.findViewById(R.id.ll_meeting_more_switch_view_mode);

        mllPureAudioMode = view.findViewById(R.id.ll_meeting_more_enter_pure_audio_mode);
        mllCameraSwitch = view.findViewById(R.id.ll_meeting_more_switch_camera_mode);
        // Disabled by default; the status check near the end of createView decides the final
        // state.
        mllCameraSwitch.setEnabled(false);
        mllMini = view.findViewById(R.id.ll_meeting_more_mini);

        mIvCameraSwitch = view.findViewById(R.id.iv_switch_camera_mode);
        mTvCameraSwitch = view.findViewById(R.id.tv_name_switch_camera_mode);

        mIvViewSwitch = view.findViewById(R.id.iv_meeting_more_switch_view_mode);

        mLineHorizontal_1 = view.findViewById(R.id.v_meeting_more_line_horizontal_1);
        mLineHorizontal_2 = view.findViewById(R.id.v_meeting_more_line_horizontal_2);
        mLineHorizontal_12 = view.findViewById(R.id.v_meeting_more_line_horizontal_12);
        mLineHorizontal_3 = view.findViewById(R.id.v_meeting_more_line_horizontal_3);
        mLineHorizontal_4 = view.findViewById(R.id.v_meeting_more_line_horizontal_4);

        mLlBeHost.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mLlInformation.setOnClickListener(this);
        mllSetting.setOnClickListener(this);
        mllCameraSwitch.setOnClickListener(this);
        mllPureAudioMode.setOnClickListener(this);
        mllViewSwitch.setOnClickListener(this);
        mllMini.setOnClickListener(this);
        mllHandUpSwitch.setOnClickListener(this);

        // Runs after all rows are bound, since it touches the audio-only row and its divider.
        _checkPureAudioButtonEnable();

        // Both parameters default to false, so the info and host-request rows stay hidden unless
        // the control kit sets them.
        boolean isShowMeetingInfo = mMtgControlKit.findParamBool("showMeetingInfo", false);
        boolean reqHost = mMtgControlKit.findParamBool("reqHost", false);

        if (!MtgEngineMgr.getInstance().getMtgToken().isShowMeetingShare()) {
            mLlShare.setVisibility(View.GONE);
            mLineHorizontal_1.setVisibility(View.GONE);
        }
        if (!isShowMeetingInfo) {
            mLlInformation.setVisibility(View.GONE);
            mLineHorizontal_2.setVisibility(View.GONE);
        }
        // Divider 2 is hidden when either the info row or the host-request row is hidden, so
        // hiding just one of them also removes that divider.
        if (!reqHost) {
            mLlBeHost.setVisibility(View.GONE);
            mLineHorizontal_2.setVisibility(View.GONE);
        }

        // Applies any orientation stored by setOrientation before the view existed; portrait hides
        // the view-switch row and its divider.
        if (mOrientation) {
            mllViewSwitch.setVisibility(View.GONE);
            mLineHorizontal_12.setVisibility(View.GONE);
        } else {
            mllViewSwitch.setVisibility(View.VISIBLE);
            mLineHorizontal_12.setVisibility(View.VISIBLE);
        }

        // status 3: local video is on, camera can be switched
        if (mLocalVideoStatus == 3) {
            mllCameraSwitch.setEnabled(true);
            mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_yes_icon);
            mTvCameraSwitch.setTextColor((mContext.getResources().getColor(R.color.white)));
        } else {
            mllCameraSwitch.setEnabled(false);
            mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_no_icon);
            mTvCameraSwitch.setTextColor((mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white)));
        }
        return view;
    }

    /**
     * Shows the audio-only row and its divider unless the local video is in the live stream, this
     * user is sharing the screen, or this user is host or presenter; any one of these hides both.
     * Returns early until createView has bound the row.
     */
    private void _checkPureAudioButtonEnable() {
        if (mllPureAudioMode == null) {
            return;
        }

        if (MtgLiveMgr.getInstance().isLocalVideoInLiveStream("video-default") ||
                MtgEngineMgr.getInstance().isSelfStartScreener() ||
                MtgEngineMgr.getInstance().isSelfHost() ||
                MtgEngineMgr.getInstance().isSelfPresenter()) {
            mLineHorizontal_3.setVisibility(View.GONE);
            mllPureAudioMode.setVisibility(View.GONE);
        } else {
            mLineHorizontal_3.setVisibility(View.VISIBLE);
            mllPureAudioMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument is not read; the screen-share state is taken from MtgEngineMgr inside the
     * visibility check.
     */
    public void setScreenShareStatus(boolean isGranted) {
        _checkPureAudioButtonEnable();
    }

    public void onEventBusOnLiveTranscoding() {
        _checkPureAudioButtonEnable();
    }

    @Override
    public void setOrientation(int orientation) {
        // Stored before the null check so a call made before createView still takes effect once
        // the view is built.
        mOrientation = (Configuration.ORIENTATION_PORTRAIT == orientation);
        if (mllViewSwitch == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mllViewSwitch.setVisibility(View.GONE);
            mLineHorizontal_12.setVisibility(View.GONE);
        } else {
            mllViewSwitch.setVisibility(View.VISIBLE);
            mLineHorizontal_12.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status is cached first, so an update before inflation is applied by createView; the null
     * check skips the view work until then.
     */
    public void onLocalVideoStatus(int videoStatus) {
        mLocalVideoStatus = videoStatus;
        if (mIvCameraSwitch == null) {
            return;
        }
        if (videoStatus == 3) {
            mllCameraSwitch.setEnabled(true);
            mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_yes_icon);
            mTvCameraSwitch.setTextColor((mContext.getResources().getColor(R.color.white)));
        } else {
            mllCameraSwitch.setEnabled(false);
            mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_no_icon);
            mTvCameraSwitch.setTextColor((mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white)));
        }
    }

    /**
     * Re-reads host state each time the popup appears, which also catches host changes that
     * onModifyHost skipped while hidden.
     */
    @Override
    public void onShow() {
        _updateUI();
    }

    @Override
    public void destroyView() {
        super.destroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_meeting_more_be_host) {
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(7, null);
            }
        } else if (v.getId() == R.id.ll_meeting_more_share) {
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(8, null);
            }
        } else if (v.getId() == R.id.ll_meeting_more_information) {
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(6, null);
            }
        } else if (v.getId() == R.id.ll_meeting_more_setting) {
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(1, null);
            }
        } else if (v.getId() == R.id.ll_meeting_more_mini) {
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(13, null);
            }
        } else if (v.getId() == R.id.ll_meeting_more_switch_view_mode) {
            // The flag flips before the icon and listener are updated, so the listener always gets
            // the new layout choice.
            mbIsShowVideoListHorizontalLeft = !mbIsShowVideoListHorizontalLeft;
            if (mbIsShowVideoListHorizontalLeft) {
                mIvViewSwitch.setImageResource(R.drawable.mtgui_meeting_switch_view_horizontal);
            } else {
                mIvViewSwitch.setImageResource(R.drawable.mtgui_meeting_switch_view_vertical);
            }
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(10, mbIsShowVideoListHorizontalLeft);
            }
        } else if (v.getId() == R.id.ll_meeting_more_switch_camera_mode) {
            // The camera is switched on the engine even with no listener; the listener is only
            // informed afterwards.
            MtgEngine.shareInstance().switchVideoDevice();
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(17, null);
            }
        } else if (v.getId() == R.id.ll_meeting_more_enter_pure_audio_mode) {
            // The audio-only state and its label change only when a listener is set, so without
            // one a tap has no effect at all.
            if (mViewClickListener != null) {
                mIsPureAudioMode = !mIsPureAudioMode;
                mViewClickListener.onToolBarAndMoreViewClick(19, mIsPureAudioMode);
                mTvPureAudio.setText(mContext.getResources().getString(mIsPureAudioMode ? R.string.mtgui_meeting_more_exit_pure_audio_mode : R.string.mtgui_meeting_more_enter_pure_audio_mode));
                mTvPureAudio.setTextColor(mContext.getResources().getColor(mIsPureAudioMode ? R.color.colorRedPureAudio : R.color.white));
            }
        } else if (v.getId() == R.id.ll_meeting_more_hand_up_switch) {
            // setHandUpSwitch runs before the permission call, so the icon and label follow the
            // new state even if the control kit call changes nothing.
            mbIsAllowHandUp = !mbIsAllowHandUp;
            setHandUpSwitch();
            // 128: hand-up permission
            if (mbIsAllowHandUp) {
                mMtgControlKit.addGlobalPermission(128, true);
            } else {
                mMtgControlKit.removeGlobalPermission(128, true);
            }
        }
    }

    /**
     * 设置举手开关和按钮名称
     */
    private void setHandUpSwitch() {
        // Guards against calls before createView, such as from setHandUpPermisson.
        if (mTvHandUp == null || mIvHandUp == null) {
            return;
        }

        // When hand-up is allowed, the icon and label use the "no hand up" resources, and the
        // "allow" resources otherwise, so the row names the opposite of the current state.
        if (mbIsAllowHandUp) {
            mIvHandUp.setImageResource(R.drawable.mtgui_meeting_no_hand_up);
        } else {
            mIvHandUp.setImageResource(R.drawable.mtgui_meeting_allow_hand_up);
        }
        mTvHandUp.setText(mContext.getResources().getString(mbIsAllowHandUp ? R.string.mtgui_meeting_more_no_hand_up : R.string.mtgui_meeting_more_allow_hand_up));
    }

    /**
     * 修改主持人
     *
     * @param type
     * @param accountId
     */
    public void onModifyHost(int type, int accountId) {
        // Skipped while the popup is hidden; onShow refreshes the same state when it reappears.
        if (isHidden()) {
            return;
        }
        _updateBeHost(mMtgControlKit.isSelfHost());
        _checkPureAudioButtonEnable();
    }

    /**
     * Unlike onModifyHost, this runs even while hidden, because the visibility check guards itself
     * against an uninflated view.
     */
    public void onModifyPresenter(int type, int accountId) {
        _checkPureAudioButtonEnable();
    }

    /**
     * Resets the audio-only toggle and its label to the entry state without calling the listener,
     * for when the mode ends outside this menu.
     */
    public void onExitPureAudioMode() {
        mIsPureAudioMode = false;
        mTvPureAudio.setText(mContext.getResources().getString(R.string.mtgui_meeting_more_enter_pure_audio_mode));
        mTvPureAudio.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void _updateUI() {
        // Host state comes from the control kit here, while the audio-only check reads it from
        // MtgEngineMgr.
        _updateBeHost(mMtgControlKit.isSelfHost());
        _checkPureAudioButtonEnable();
    }

    /**
     * For a host, the hand-up row is shown and the host-request row is disabled and greyed out,
     * since the user already holds the role; non-hosts get the reverse.
     */
    private void _updateBeHost(boolean isHost) {
        _updateVisibleHandUpView(isHost);
        setHandUpSwitch();
        if (isHost) {
            mLlBeHost.setEnabled(false);
            mIvBeHost.setEnabled(false);
            mTvBeHost.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
        } else {
            mLlBeHost.setEnabled(true);
            mIvBeHost.setEnabled(true);
            mTvBeHost.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * The hand-up switch and divider 4 are shown only to the host.
     */
    private void _updateVisibleHandUpView(boolean isHost) {
        if (isHost) {
            mllHandUpSwitch.setVisibility(View.VISIBLE);
            mLineHorizontal_4.setVisibility(View.VISIBLE);
        } else {
            mllHandUpSwitch.setVisibility(View.GONE);
            mLineHorizontal_4.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is always stored, but the row is redrawn only for a host; for others the stored
     * value is applied by setHandUpSwitch through _updateBeHost when the popup is next shown.
     */
    public void setHandUpPermisson(boolean isAllowHandUp) {
        mbIsAllowHandUp = isAllowHandUp;
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            setHandUpSwitch();
        }
    }
}
