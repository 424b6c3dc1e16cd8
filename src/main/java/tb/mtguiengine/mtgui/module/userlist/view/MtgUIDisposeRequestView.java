/*
 * Builds the popup a host uses to grant or withdraw one user's audio and video permissions and to
 * answer that user's pending requests. createView inflates the layout and wires the switch
 * listeners. onShow and the user-change callbacks redraw every row from mUserInfo. Switch flips go
 * out as add, remove or refuse calls on mMtgControlKit, and the switches are later resynced from
 * mUserInfo rather than kept as their own state. Video shows as one switch when the user has at
 * most one source, and as a per-source list through VideoDeviceAdapter otherwise. Closing the
 * popup while host refuses every request still pending.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

public class MtgUIDisposeRequestView extends MtgUIBasePopupContent {
    private LinearLayout mLlermissionName;
    private TextView mTvPermissionName;

    private ImageView mIvPermissionAudioIcon;
    private TextView mTvPermissionAudioName;
    private ImageView mIvPermissionAudioTips;
    private MtgUISwitchButton mSbPermissionAudio;

    private ImageView mIvPermissionVideoIcon;
    private TextView mTvPermissionVideoName;
    private ImageView mIvPermissionVideoTips;
    private MtgUISwitchButton mSbPermissionVideo;
    private RecyclerView mRvPermissionVideoDevice;
    private VideoDeviceAdapter mAdapter;

    /**
     * Normal and disabled text colours for the audio and video row names, read once in createView
     * and applied by the _updateSingle* methods depending on whether a device is present.
     */
    private int mItemNameColor;
    private int mItemNameDisableColor;

    @Override
    protected View createView(Context context, ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_meeting_request_permission, container, false);
        _initView(view);
        _initListener();
        // Colours are read after the views and listeners exist but before any redraw, since
        // onShow's updates pick between them.
        mItemNameColor = mContext.getResources().getColor(R.color.mtgui_permission_item_text_color);
        mItemNameDisableColor = mContext.getResources().getColor(R.color.mtgui_permission_item_disable_text_color);
        return view;
    }

    private void _initView(View view) {
        mLlermissionName = view.findViewById(R.id.ll_meeting_permission_name);
        mTvPermissionName = view.findViewById(R.id.tv_meeting_permission_name);
        // The name header and divider are made visible for this popup; the header text itself is
        // filled in by _updatePermissionDisplayName on show and on rename.
        mLlermissionName.setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_meeting_permission_divide).setVisibility(View.VISIBLE);

        mIvPermissionAudioIcon = view.findViewById(R.id.iv_meeting_permission_audio_icon);
        mTvPermissionAudioName = view.findViewById(R.id.tv_meeting_permission_audio_name);
        mIvPermissionAudioTips = view.findViewById(R.id.iv_meeting_permission_audio_tips);
        mSbPermissionAudio = view.findViewById(R.id.sb_meeting_permission_audio);

        mIvPermissionVideoIcon = view.findViewById(R.id.iv_meeting_permission_video_icon);
        mTvPermissionVideoName = view.findViewById(R.id.tv_meeting_permission_video_name);
        mIvPermissionVideoTips = view.findViewById(R.id.iv_meeting_permission_video_tips);
        mSbPermissionVideo = view.findViewById(R.id.sb_meeting_permission_video);
        mRvPermissionVideoDevice = view.findViewById(R.id.lv_meeting_permission_video_device);

        // The device list is vertical; whether it or the single video switch is shown is decided
        // by _notifyVideoViewShow from the source count.
        mRvPermissionVideoDevice.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VideoDeviceAdapter();
        mRvPermissionVideoDevice.setAdapter(mAdapter);
    }

    private void _initListener() {
        // Audio switch handler: a toggle is sent as an add or remove of permission code 1 for this
        // user. A toast appears only when the target is not the local user, and on grant its
        // wording depends on isAutoOpenVideo.
        mSbPermissionAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 开启音频权限
                    mMtgControlKit.addPermission(mUserInfo.getUid(), 1);
                    if (mUserInfo.getUid() != MtgEngineMgr.getInstance().selfUid()){
                        if (MtgEngineMgr.getInstance().isAutoOpenVideo()) {
                            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_open_audio);
                        } else {
                            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_assign_audio_permission);
                        }
                    }
                } else {
                    // 关闭音频权限
                    mMtgControlKit.removePermission(mUserInfo.getUid(), 1);
                    if (mUserInfo.getUid() != MtgEngineMgr.getInstance().selfUid()){
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_cancel_audio_permission);
                    }
                }
            }
        });

        // Single-source video handler, used while the device list is hidden, so it always acts on
        // the first entry of the user's video list.
        mSbPermissionVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 设备中第一个设备
                MtgUserVideo mtgUserVideo = mUserInfo.getVctVideoInfo().get(0);
                if (isChecked) {
                    // 开启视频权限
                    if (mUserInfo.hasPermissionVideoNum < 2) {
                        mMtgControlKit.addVideoPermission(mUserInfo.getUid(), mtgUserVideo.getSourceID());
                        if (mUserInfo.getUid() != MtgEngineMgr.getInstance().selfUid()){
                            if (MtgEngineMgr.getInstance().isAutoOpenVideo()) {
                                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_open_video);
                            } else {
                                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_assign_video_permission);
                            }
                        }
                    } else {
                        // 取消勾选
                        mSbPermissionVideo.setCheckedNoEvent(false);
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_user_video_max);
                    }
                } else {
                    // 关闭视频权限
                    mMtgControlKit.removeVideoPermission(mUserInfo.getUid(), mtgUserVideo.getSourceID());
                    if (mUserInfo.getUid() != MtgEngineMgr.getInstance().selfUid()){
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_host_cancel_video_permission);
                    }
                }
            }
        });
    }

    @Override
    public void onShow() {
        // Redraws name, audio row and video row each time the popup appears, so changes made while
        // it was hidden are picked up.
        _updatePermissionDisplayName();
        _notifyAudioViewShow();
        _notifyVideoViewShow();
    }

    @Override
    protected void onDismiss() {
        // Only a host answers requests. Closing refuses the audio request if pending, and each
        // video source whose own request is pending; for example, three sources with two pending
        // requests give two refuseReqVideoPermission calls.
        if (mMtgControlKit.isSelfHost()) {
            if (mUserInfo.hasReqPermissionAudio()) {
                // 拒绝音频申请权限
                mMtgControlKit.refuseReqPermission(mUserInfo.getUid(), 1);
            }
            ArrayList<MtgUserVideo> vctVideoInfo = mUserInfo.getVctVideoInfo();
            for (int i = 0; i < vctVideoInfo.size(); i++) {
                MtgUserVideo mtgUserVideo = vctVideoInfo.get(i);
                if (mtgUserVideo.hasReqPermissionVideo()) {
                    // 拒绝视频申请权限
                    mMtgControlKit.refuseReqVideoPermission(mUserInfo.getUid(), mtgUserVideo.getSourceID());
                }
            }
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
    }

    @Override
    public void onUserPermissionChange(int permission) {
        _notifyAudioViewShow();
    }

    @Override
    public void onUserStatusChange(int status) {
        _notifyAudioViewShow();
    }

    @Override
    public void onUserReqPermissionChange(int permission) {
        // Only the audio request badge is refreshed here, and it is read from mUserInfo rather
        // than from the passed value.
        if (mUserInfo.hasReqPermissionAudio()) {
            mIvPermissionAudioTips.setVisibility(View.VISIBLE);
        } else {
            mIvPermissionAudioTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVideoPermissionChange(String sourceID, int permissions) {
        _notifyVideoViewShow();
    }

    @Override
    public void onUserVideoReqPermissionChange(String sourceID, int permissions) {
        _notifyVideoViewShow();
    }

    @Override
    public void onUserVideoSourceNameChange(String sourceID, String sourceName) {
        _notifyVideoViewShow();
    }

    @Override
    public void onUserVideoDeivceAdd(MtgUserVideo mtgUserVideo) {
        _notifyVideoViewShow();
    }

    @Override
    public void onUserVideoDeviceRemove(MtgUserVideo mtgUserVideo) {
        _notifyVideoViewShow();
    }

    @Override
    public void onUserDisplayNameChange(String name) {
        _updatePermissionDisplayName();
    }

    @Override
    public void onUserLeave() {
        // 弹窗视频权限user离开会议室
        dismiss();
    }

    public void onSelfHostChange (){
        // isHidden keeps an already closed popup from being dismissed again; host status is reread
        // from mMtgControlKit when the change arrives.
        if (!isHidden() && !mMtgControlKit.isSelfHost()) {
            // 当前弹出框没关闭并且不是主持人了，则关闭自身弹出框
            dismiss();
        }
    }

    private void _notifyAudioViewShow() {
        _updateSingleAudioShow();
    }

    /**
     * Chooses the layout by source count. Two or more sources show the list with one switch per
     * source, and zero or one show the single switch. For example, a user dropping from 2 sources
     * to 1 flips back to the single switch on the next event.
     */
    private void _notifyVideoViewShow() {
        if (mUserInfo.getVctVideoInfo().size() > 1) {
            // 多设备的情况
            if (mSbPermissionVideo.getVisibility() == View.VISIBLE) {
                mSbPermissionVideo.setVisibility(View.GONE);
            }
            if (mRvPermissionVideoDevice.getVisibility() != View.VISIBLE) {
                mRvPermissionVideoDevice.setVisibility(View.VISIBLE);
            }
            // In list mode the header badge follows the user-level request flag, while each row
            // shows its own source's request.
            if (mUserInfo.hasReqPermissionVideo()) {
                if (mIvPermissionVideoTips.getVisibility() != View.VISIBLE) {
                    mIvPermissionVideoTips.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvPermissionVideoTips.getVisibility() == View.VISIBLE) {
                    mIvPermissionVideoTips.setVisibility(View.GONE);
                }
            }
            // The adapter gets the user's list and is fully rebound, so each row switch is
            // resynced to its source's current permission.
            mAdapter.setData(mUserInfo.getVctVideoInfo());
            mAdapter.notifyDataSetChanged();
        } else {
            // 单设备的情况
            if (mSbPermissionVideo.getVisibility() != View.VISIBLE) {
                mSbPermissionVideo.setVisibility(View.VISIBLE);
            }
            if (mRvPermissionVideoDevice.getVisibility() == View.VISIBLE) {
                mRvPermissionVideoDevice.setVisibility(View.GONE);
            }
            _updateSingleVideoShow();
        }
    }

    private void _updateSingleAudioShow() {
        // Without an audio device the row is greyed out and its badge hidden. The switch is forced
        // off through the NoEvent setter and disabled, so no grant can be sent from it.
        if (!mUserInfo.hasAudioDevice()) {
            mIvPermissionAudioIcon.setEnabled(false);
            mTvPermissionAudioName.setTextColor(mItemNameDisableColor);
            mIvPermissionAudioTips.setVisibility(View.GONE);
            if (mSbPermissionAudio.isChecked()) {
                mSbPermissionAudio.setCheckedImmediatelyNoEvent(false);
            }
            mSbPermissionAudio.setEnabled(false);
        } else {
            // With a device present, the badge follows the pending-request flag and the row is
            // re-enabled, undoing any earlier greyed-out state.
            if (mUserInfo.hasReqPermissionAudio()) {
                mIvPermissionAudioTips.setVisibility(View.VISIBLE);
            } else {
                mIvPermissionAudioTips.setVisibility(View.GONE);
            }
            mIvPermissionAudioIcon.setEnabled(true);
            mTvPermissionAudioName.setTextColor(mItemNameColor);

            // The switch is reset only when it disagrees with hasPermissionAudio.
            if (mSbPermissionAudio.isChecked() != mUserInfo.hasPermissionAudio()) {
                mSbPermissionAudio.setCheckedImmediatelyNoEvent(mUserInfo.hasPermissionAudio());
            }
            mSbPermissionAudio.setEnabled(true);
        }
    }

    private void _updateSingleVideoShow() {
        // Works like the audio row but reads the first video source's request and permission
        // flags, since in this mode the user has at most one source.
        if (!mUserInfo.hasVideoDevice()) {
            mIvPermissionVideoIcon.setEnabled(false);
            mTvPermissionVideoName.setTextColor(mItemNameDisableColor);
            mIvPermissionVideoTips.setVisibility(View.GONE);
            if (mSbPermissionVideo.isChecked()) {
                mSbPermissionVideo.setCheckedImmediatelyNoEvent(false);
            }
            mSbPermissionVideo.setEnabled(false);
        } else {
            MtgUserVideo mtgUserVideo = mUserInfo.getVctVideoInfo().get(0);
            if (mtgUserVideo.hasReqPermissionVideo()) {
                mIvPermissionVideoTips.setVisibility(View.VISIBLE);
            } else {
                mIvPermissionVideoTips.setVisibility(View.GONE);
            }
            mIvPermissionVideoIcon.setEnabled(true);
            mTvPermissionVideoName.setTextColor(mItemNameColor);

            // The switch is resynced only when it differs from the first source's permission.
            if (mSbPermissionVideo.isChecked() != mtgUserVideo.hasPermissionVideo()) {
                mSbPermissionVideo.setCheckedImmediatelyNoEvent(mtgUserVideo.hasPermissionVideo());
            }
            mSbPermissionVideo.setEnabled(true);
        }
    }

    private void _updatePermissionDisplayName() {
        mTvPermissionName.setText(mUserInfo.getDisplayName());
    }

    @Override
    public void onShowWithAnimationEnd() {

    }

    /**
     * Adapter for list mode: one row per video source, each with a name, a permission switch, and
     * either a request badge or a status icon.
     */
    class VideoDeviceAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<MtgUserVideo> mVideoDevices = new ArrayList<>();

        /**
         * Stores the list it is given rather than a copy, so rows read the user's current sources;
         * notifyDataSetChanged has to follow for rows to redraw.
         */
        void setData(List<MtgUserVideo> videoDevices) {
            mVideoDevices = videoDevices;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_device_permission, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MtgUserVideo videoDevice = mVideoDevices.get(position);
            // Exactly one of the badge and the status icon is visible: the badge while that source
            // has a pending request, and the status icon otherwise.
            if (videoDevice.hasReqPermissionVideo()) {
                if (holder.ivVideoTips.getVisibility() != View.VISIBLE) {
                    holder.ivVideoTips.setVisibility(View.VISIBLE);
                }
                if (holder.ivVideoStatus.getVisibility() == View.VISIBLE) {
                    holder.ivVideoStatus.setVisibility(View.GONE);
                }
            } else {
                if (holder.ivVideoStatus.getVisibility() != View.VISIBLE) {
                    holder.ivVideoStatus.setVisibility(View.VISIBLE);
                }
                if (holder.ivVideoTips.getVisibility() == View.VISIBLE) {
                    holder.ivVideoTips.setVisibility(View.GONE);
                }
            }
            holder.tvVideoName.setText(videoDevice.getSourceName());
            // The row switch is reset only when it disagrees with the source's permission,
            // mirroring the single-switch sync.
            if (holder.sbVideoDevice.isChecked() != videoDevice.hasPermissionVideo()) {
                holder.sbVideoDevice.setCheckedImmediatelyNoEvent(videoDevice.hasPermissionVideo());
            }
            // The listener is replaced on every bind, so a recycled holder acts on the source now
            // bound, captured here as the final videoDevice.
            holder.sbVideoDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Same cap of 2 permitted sources as the single switch. Past it, the
                        // switch is reverted, and any pending request from this source is refused
                        // at once instead of waiting for dismissal.
                        if (mUserInfo.hasPermissionVideoNum < 2) {
                            mMtgControlKit.addVideoPermission(mUserInfo.getUid(), videoDevice.getSourceID());
                        } else {
                            // 取消勾选
                            holder.sbVideoDevice.setCheckedNoEvent(false);
                            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_user_video_max);
                            if (videoDevice.hasReqPermissionVideo()) {
                                // 拒绝视频申请
                                mMtgControlKit.refuseReqVideoPermission(mUserInfo.getUid(), videoDevice.getSourceID());
                            }
                        }
                    } else {
                        // 关闭视频权限
                        mMtgControlKit.removeVideoPermission(mUserInfo.getUid(), videoDevice.getSourceID());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return null == mVideoDevices ? 0 : mVideoDevices.size();
        }
    }

    /**
     * Holds the four row views, looked up once per inflated item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoName;
        public MtgUISwitchButton sbVideoDevice;
        public ImageView ivVideoTips;
        public ImageView ivVideoStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.tv_meeting_permission_video_name);
            sbVideoDevice = itemView.findViewById(R.id.sb_meeting_permission_video_device);
            ivVideoTips = itemView.findViewById(R.id.iv_meeting_permission_video_tips);
            ivVideoStatus = itemView.findViewById(R.id.iv_meeting_permission_video_status);
        }
    }
}
