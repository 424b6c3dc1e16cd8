/*
 * Binds a meeting's user list into RecyclerView rows, reading either the full list or a search
 * result list depending on search mode. Each row is either a role header (host, presenter,
 * assistant or participant toolbar) or a user row with name, request and hand-up markers, video
 * and audio icons and a "more" button. When the local user is host, these controls grant or revoke
 * permissions through MtgControlKit; otherwise only the local user's own row toggles its devices.
 * create must run before any binding. Later outcomes (a waiting audio grant, open failures) arrive
 * as partial rebinds carrying string payloads, and volume updates reach rows through a uid-to-view
 * map filled during binding.
 */
package tb.mtguiengine.mtgui.module.userlist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIPopupViewListener;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.userlist.view.MtgUIDisposeRequestView;
import tb.mtguiengine.mtgui.module.userlist.view.MtgUIItemMoreView;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.MtgUIUserStatusModule;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

public class MtgUIUserListAdapter extends RecyclerView.Adapter<MtgUIUserListAdapter.UserListViewHolder> {

    /**
     * Payload markers passed to notifyItemChanged and matched in the payload overload of
     * onBindViewHolder, so only a row's loading indicator or pending grant is handled, without a
     * full rebind.
     */
    private static final String OPEN_WAIT_AUDIO = "open_wait_audio";
    private static final String OPEN_WAIT_AUDIO_FAIL = "open_wait_audio_fail";
    private static final String OPEN_WAIT_VIDEO_FAIL = "open_wait_video_fail";
    private Context mContext;
    private IMtgUIUserListItemListener mUserListItemListener;
    /**
     * Filled by _saveAudioVolume on each full bind and read by setUserVolume; each view is mapped
     * from at most one uid at a time.
     */
    private Map<Integer, MtgAudioVolumeView> mAudioPowerMap = new HashMap<>();//<uid, power>
    /**
     * Set from bit 0x01 of onGlobalPermissionChange (video uses bit 0x02) and used to sync the
     * participant toolbar switches when they are bound.
     */
    private boolean mbHasGlobalAudioPermission;//是否目前有所有音频权限
    private boolean mbHasGlobalVideoPermission;//是否目前有所有视频权限
    /**
     * Stored by reference from setListMeetingUsers; getAllUserList hands back the same object.
     */
    private List<MtgUIUser> mAllUserList;
    private MtgUIUserStatusModule mUserStatusModule;
    /**
     * Replaced by setSearchUserList and cleared in place by resetSearchMode, so the list object
     * the caller passed in is emptied on reset.
     */
    private List<MtgUIUser> mSearchUserList = new ArrayList<>();//搜索结果列表
    /**
     * Chooses which list getUserList returns, and so drives item count, positions and uid lookups.
     */
    private boolean isSearchMode;

    //音频模块
    private List<Integer> mAudioUsers;//获取麦序中的音频用户，用于替换音频
    private boolean mbEnableAudioReplace;//是否使能替换音频用户
    private int mAudioNumber;//最大音频打开人数
    /**
     * -1 means no user is waiting; otherwise the uid whose audio grant is deferred until
     * checkUnOpenedAudioUser runs.
     */
    private int mAudioUidWaitOpen = -1;//等待打开音频的用户id

    /**
     * Created lazily on the first "more" click and reused for every user afterwards; setUserInfo
     * retargets it before each show.
     */
    private MtgUIItemMoreView mItemMoreView;
    private MtgUIDisposeRequestView mDisposeRequestView;
    /**
     * Count shown in the assistant toolbar header; it changes only through updateAssistCount.
     */
    private int mAttendeeCount = 0;//助教数量

    @Override
    public UserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_userlist, parent, false);
        return new UserListViewHolder(mView);
    }


    /**
     * Field initializers run before the constructor body, so the constructor below can already
     * read parameters from it; destroy sets it to null.
     */
    private MtgControlKit mMtgControlKit = MtgEngineMgr.getInstance().mtgControlKit();

    public MtgUIUserListAdapter() {
        // Read once here: toggling the "audioReplace" parameter later has no effect on this
        // adapter.
        mbEnableAudioReplace = mMtgControlKit.findParamBool("audioReplace", false);
    }

    /**
     * Only a host acts. When a uid is waiting and its row is in the current list, the row gets a
     * partial rebind with OPEN_WAIT_AUDIO, and openWaitAudio then grants the permission; if the
     * row is not in the current list (e.g. excluded by a search), the uid simply keeps waiting.
     */
    public void checkUnOpenedAudioUser() {

        if (!mMtgControlKit.isSelfHost()) {
            return;
        }

        if (-1 != mAudioUidWaitOpen) {
            if (-1 != getPositionByUid(mAudioUidWaitOpen)) {
                notifyItemChanged(getPositionByUid(mAudioUidWaitOpen), OPEN_WAIT_AUDIO);
            }
        }
    }

    /**
     * Shows the spinner on the row, grants permission value 1 (the value every audio path here
     * uses), then resets the wait uid so a later check cannot grant it twice.
     */
    private void openWaitAudio(UserListViewHolder holder) {
        _setAudioLoadingAnimationShow(holder, true);
        mMtgControlKit.addPermission(mAudioUidWaitOpen, 1);
        mAudioUidWaitOpen = -1;
    }


    /**
     * Keeps the given list reference without copying it and rebinds every row against it.
     */
    public void setSearchUserList(List<MtgUIUser> searchUserList) {
        mSearchUserList = searchUserList;
        isSearchMode = true;
        notifyDataSetChanged();
    }


    /**
     * 重置搜索模式
     * 即刷新回原有用户列表
     */
    public void resetSearchMode() {
        isSearchMode = false;
        mSearchUserList.clear();
        notifyDataSetChanged();
    }

    /**
     * Uses indexOf, so the match depends on MtgUIUser.equals; returns -1 when the user is not in
     * the active list.
     */
    public int getUserPosition(MtgUIUser userInfo) {
        if (isSearchMode) {
            return mSearchUserList.indexOf(userInfo);
        } else {
            return mAllUserList.indexOf(userInfo);
        }
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public List<MtgUIUser> getSearchUserList() {
        return mSearchUserList;
    }

    public List<MtgUIUser> getAllUserList() {
        return mAllUserList;
    }

    /**
     * No notify call here; the caller must trigger a refresh after swapping the list.
     */
    public void setListMeetingUsers(List<MtgUIUser> allUserList) {
        mAllUserList = allUserList;
    }

    @Override
    public void onBindViewHolder(UserListViewHolder userListViewHolder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise only the first payload is inspected, so if
        // several markers are merged into one change only the earliest one takes effect.
        if (payloads.isEmpty()) {
            onBindViewHolder(userListViewHolder, position);
        } else {
            Object o = payloads.get(0);
            String str = o.toString();
            if (TextUtils.isEmpty(str)) {
                return;
            }

            if (TextUtils.equals(str, OPEN_WAIT_AUDIO)) {
                openWaitAudio(userListViewHolder);
            }

            if (TextUtils.equals(str, OPEN_WAIT_AUDIO_FAIL)) {
                _setAudioLoadingAnimationShow(userListViewHolder, false);
            }

            if (TextUtils.equals(str, OPEN_WAIT_VIDEO_FAIL)) {
                _setVideoLoadingAnimationShow(userListViewHolder, false);
            }
        }

    }

    @Override
    public void onBindViewHolder(final UserListViewHolder holder, final int position) {
        final MtgUIUser user = getUserByPosition(position);
        // The role header is always bound first because toolbar rows and user rows share one
        // layout; for toolbar rows _setRoleToolbar hides llInfo, so the user-specific binding
        // below is skipped.
        _setRoleToolbar(holder, position, user);
        if (user.isParticipantToolbar || user.isAssistToolbar) {
            return;
        }
        holder.tvName.setText(user.getDisplayName());
        _setRequestTipsStatus(holder, user);//请求上麦，弹窗tips
        _setVideoStatus(holder, user);
        _setAudioStatus(holder, user);
        _setMoreStatus(holder, user);
        _setHandUpTipsStatus(holder, user);/// 显示是否举手
        // Registered on every full bind so that setUserVolume reaches whichever recycled view now
        // shows this uid.
        _saveAudioVolume(user.getUid(), holder.audioVolumeView);
    }

    @Override
    public int getItemCount() {
        // Follows the same list that getUserList picks, so switching search mode changes the count
        // without any other bookkeeping.
        return getUserList() == null ? 0 : getUserList().size();
    }

    /**
     * Supplies the Context used for inflation, resources and toasts, plus the status module that
     * maps users to icon states; must run before the first bind.
     */
    public void create(Context c) {
        mContext = c;
        mUserStatusModule = new MtgUIUserStatusModule();
    }

    /**
     * Drops the context, status module and control kit; the adapter is not meant to bind or handle
     * clicks afterwards.
     */
    public void destroy() {
        mUserStatusModule = null;
        mContext = null;
        mMtgControlKit = null;
    }

    /**
     * No refresh is triggered; the assistant header shows the new count on its next bind.
     */
    public void updateAssistCount(int assistCount) {
        this.mAttendeeCount = assistCount;
    }

    public void setUserListItemListener(IMtgUIUserListItemListener itemListener) {
        mUserListItemListener = itemListener;
    }


    /**
     * Forwards only to popups that were already created; rows are not rebound here.
     */
    public void onSelfHostChange() {
        // 弹窗
        if (mDisposeRequestView != null) {
            mDisposeRequestView.onSelfHostChange();
        }

        if (mItemMoreView != null) {
            mItemMoreView.onSelfHostChange();
        }
    }

    public void onSelfPresenterChange() {

        if (mItemMoreView != null) {
            mItemMoreView.onSelfPresenterChange();
        }
    }


    /**
     * 主持人收到全局权限变化
     *
     * @param permission 权限
     */
    public void onGlobalPermissionChange(int permission) {
        // Splits the mask into two flags: e.g. permission 3 sets both, 2 sets only video, 1 only
        // audio. Nothing is rebound here.
        mbHasGlobalVideoPermission = (permission & 0x02) != 0;
        mbHasGlobalAudioPermission = (permission & 0x01) != 0;
    }
    public void refreshItemmoreViewStatus() {
        if (this.mItemMoreView != null) {
            this.mItemMoreView.refreshItemMoreStatus();
        }
    }

    // 设置 rl_userlist_item_role 线上内容
    private void _setRoleToolbar(final UserListViewHolder holder, final int position, final MtgUIUser user) {
        Drawable drawable_host;
        // Branch order decides the header: the host check runs before the presenter check and
        // before the toolbar flags.
        if (mMtgControlKit.isHost(user.getUid())) {
            // 未搜索时显示
            if (isSearchMode) {
                // In search mode the header is hidden while the rest of the row stays bound.
                holder.rlRole.setVisibility(View.GONE);
            } else {
                holder.rlRole.setVisibility(View.VISIBLE);
            }
            holder.tvRole.setText(mContext.getString(R.string.mtgui_public_meeting_host_name));
            drawable_host = ContextCompat.getDrawable(this.mContext, R.drawable.mtgui_icon_role_host_shape);
            // setCompoundDrawables draws nothing unless bounds are set, so each drawable is given
            // its intrinsic minimum size first.
            drawable_host.setBounds(0, 0, drawable_host.getMinimumWidth(), drawable_host.getMinimumHeight());
            holder.tvRole.setCompoundDrawables(drawable_host, null, null, null);
            holder.llVideoGlobal.setVisibility(View.GONE);
            holder.llAudioGlobal.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);

        } else if (mMtgControlKit.isPresenter(user.getUid())) {

            holder.rlRole.setVisibility(View.VISIBLE);
            holder.tvRole.setText(mContext.getString(R.string.presenter));
            Drawable drawable_present;
            drawable_present = ContextCompat.getDrawable(this.mContext, R.drawable.mtgui_icon_role_present_shape);
            drawable_present.setBounds(0, 0, drawable_present.getMinimumWidth(), drawable_present.getMinimumHeight());
            holder.tvRole.setCompoundDrawables(drawable_present, null, null, null);
            holder.llVideoGlobal.setVisibility(View.GONE);
            holder.llAudioGlobal.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);
        } else if (user.isAssistToolbar) {
            // 未搜索时显示
            if (isSearchMode) {
                holder.rlRole.setVisibility(View.GONE);
            } else {
                holder.rlRole.setVisibility(View.VISIBLE);
            }
            String assistText;
            // The Chinese format string takes the meeting name and the count, the other locales
            // only the count; in both cases "（%d）" is appended to the resource string before
            // formatting.
            boolean isLocalLanguageZh = MtgUIScreenUtils.isLocalLanguageZh(mContext);
            if (isLocalLanguageZh) {
                assistText = String.format(mContext.getString(R.string.assister)
                                + "（%d）"
                        , mContext.getString(R.string.mtgui_public_meeting_name)
                        , mAttendeeCount
                );
            } else {
                assistText = String.format(mContext.getString(R.string.assister)
                                + "（%d）"
                        , mAttendeeCount
                );
            }
            holder.tvRole.setText(assistText);
            drawable_host = ContextCompat.getDrawable(this.mContext, R.drawable.mtgui_icon_role_host_shape);
            drawable_host.setBounds(0, 0, drawable_host.getMinimumWidth(), drawable_host.getMinimumHeight());
            holder.tvRole.setCompoundDrawables(drawable_host, null, null, null);
            holder.llVideoGlobal.setVisibility(View.GONE);
            holder.llAudioGlobal.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.GONE);
        } else if (user.isParticipantToolbar) {
            // 未搜索时显示
            if (isSearchMode) {
                holder.rlRole.setVisibility(View.GONE);
            } else {
                holder.rlRole.setVisibility(View.VISIBLE);
            }

            // The participant count is the number of rows after this toolbar: with 10 rows and the
            // toolbar at position 4, 10 − 4 − 1 = 5. An empty or missing list gives 0.
            String text = String.format(mContext.getString(R.string.mtgui_userlist_participant_count)
                    , mContext.getString(R.string.mtgui_public_meeting_participant_name)
                    , getUserList() != null && getUserList().size() != 0 ? getUserList().size() - position - 1 : 0);

            holder.tvRole.setText(text);
            drawable_host = ContextCompat.getDrawable(this.mContext, R.drawable.mtgui_icon_role_participant_shape);
            drawable_host.setBounds(0, 0, drawable_host.getMinimumWidth(), drawable_host.getMinimumHeight());
            holder.tvRole.setCompoundDrawables(drawable_host, null, null, null);
            holder.llInfo.setVisibility(View.GONE);
            // Only a host sees and can use the global audio and video switches.
            if (mMtgControlKit.isSelfHost()) {
                holder.llVideoGlobal.setVisibility(View.VISIBLE);
                holder.llAudioGlobal.setVisibility(View.VISIBLE);
                // A switch is reset only when it disagrees with the last mask received in
                // onGlobalPermissionChange.
                if (mbHasGlobalAudioPermission != holder.sbAudioGlobal.isChecked()) {
                    holder.sbAudioGlobal.setCheckedImmediatelyNoEvent(mbHasGlobalAudioPermission);
                }

                if (mbHasGlobalVideoPermission != holder.sbVideoGlobal.isChecked()) {
                    holder.sbVideoGlobal.setCheckedImmediatelyNoEvent(mbHasGlobalVideoPermission);
                }

                // Listeners are set again on every bind, so a recycled holder never keeps one from
                // an earlier bind. Value 2 matches the video bit used in onGlobalPermissionChange.
                holder.sbVideoGlobal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            MtgUICustomToastUtils.showCustomTips(mContext
                                    , R.string.mtgui_tips_assign_group_video_permission);
                            mMtgControlKit.addGlobalPermission(2, true);
                        } else {
                            MtgUICustomToastUtils.showCustomTips(mContext
                                    , R.string.mtgui_tips_cancel_group_video_permission);
                            mMtgControlKit.removeGlobalPermission(2, true);
                        }

                    }
                });

                // Value 1 matches the audio bit used in onGlobalPermissionChange.
                holder.sbAudioGlobal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            MtgUICustomToastUtils.showCustomTips(mContext
                                    , R.string.mtgui_tips_assign_group_audio_permission);
                            mMtgControlKit.addGlobalPermission(1, true);
                        } else {
                            MtgUICustomToastUtils.showCustomTips(mContext
                                    , R.string.mtgui_tips_cancel_group_audio_permission);
                            mMtgControlKit.removeGlobalPermission(1, true);
                        }
                    }
                });
            } else {
                holder.llVideoGlobal.setVisibility(View.GONE);
                holder.llAudioGlobal.setVisibility(View.GONE);
            }
        } else {
            // A plain user row: the header is hidden and the info block is pushed down by a 10dp
            // margin (getDimension returns pixels, truncated by the cast).
            holder.rlRole.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        }

    }

    private void _setRequestTipsStatus(final UserListViewHolder holder, final MtgUIUser user) {
        // The red marker shows while either an audio or a video request is pending; only the host
        // can click it.
        if (user.hasReqPermissionAudio() || user.hasReqPermissionVideo()) {
            holder.ivRequestTips.setVisibility(View.VISIBLE);
        } else {
            holder.ivRequestTips.setVisibility(View.GONE);
        }

        if (mMtgControlKit.isSelfHost()) {

            holder.ivRequestTips.setEnabled(true);
            // One shared popup serves every row; setUserInfo points it at this row's user right
            // before it is shown, so mUserListItemListener must already be set.
            holder.ivRequestTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDisposeRequestView == null) {
                        mDisposeRequestView = new MtgUIDisposeRequestView();
                    }
                    mDisposeRequestView.setUserInfo(user);
                    if (mDisposeRequestView != null) {
                        mUserListItemListener.onPopupViewShow(mDisposeRequestView);
                    }
                }
            });
        } else {
            holder.ivRequestTips.setEnabled(false);
        }
    }

    private void _setHandUpTipsStatus(final UserListViewHolder holder, final MtgUIUser user) {
        // Mirrors the user's raised-hand flag on every full bind.
        if (user.isHandUp()) {
            holder.ivHandUpTips.setVisibility(View.VISIBLE);
        } else {
            holder.ivHandUpTips.setVisibility(View.GONE);
        }
    }

    /**
     * 保存音频附加视图信息
     *
     * @param uid         用户UID
     * @param volumeView 音频视图
     */
    private void _saveAudioVolume(int uid, MtgAudioVolumeView volumeView) {
        MtgAudioVolumeView mtgAudioVolumeView = mAudioPowerMap.get(uid);
        // A recycled holder gives the uid a new view, so the map entry is replaced. A view reused
        // for another uid is first removed from its old uid.
        if (mtgAudioVolumeView == null || mtgAudioVolumeView.hashCode() != volumeView.hashCode()) {
            mAudioPowerMap.values().remove(volumeView);
            mAudioPowerMap.put(uid, volumeView);
        }
    }

    /**
     * 设置某用户的音量值
     *
     * @param uid         用户UID
     * @param audioVolume 音量大小
     */
    public void setUserVolume(int uid, int audioVolume) {
        // A uid without a bound row is ignored. The volume view is only VISIBLE in audio status 1,
        // so volume updates animate only for users whose audio is shown as enabled.
        boolean containsKey = mAudioPowerMap.containsKey(uid);
        if (!containsKey) {
            return;
        }

        MtgAudioVolumeView mtgAudioVolumeView = mAudioPowerMap.get(uid);
        if (mtgAudioVolumeView.getVisibility() == View.VISIBLE) {
            mtgAudioVolumeView.startProgress(audioVolume);
        }
    }

    /**
     * The spinner is cleared first, so a full bind always ends a pending loading state. Status 0
     * hides the icon and returns before any click setup; 1, 2 and 3 select the enabled, disabled
     * and forbidden drawables.
     */
    public void _setVideoStatus(final UserListViewHolder holder, final MtgUIUser user) {
        // 关闭等待动画
        _setVideoLoadingAnimationShow(holder, false);
        int videoStatus = mUserStatusModule.videoStatus(user);
        switch (videoStatus) {
            case 0:
                holder.ivVideo.setVisibility(View.GONE);
                return;
            case 1:
                holder.ivVideo.setImageResource(R.drawable.mtgui_userlist_item_video_enable);
                break;
            case 2:
                holder.ivVideo.setImageResource(R.drawable.mtgui_userlist_item_video_disabled);
                break;
            case 3:
                holder.ivVideo.setImageResource(R.drawable.mtgui_userlist_item_video_forbid);
                break;
        }
        holder.ivVideo.setVisibility(View.VISIBLE);
        // As host, a click on your own row toggles your device when you have permission and
        // requests permission otherwise; on another row it revokes or grants permission with a
        // toast. As a non-host, only your own row is clickable, to toggle your device.
        if (mMtgControlKit.isSelfHost()) {
            holder.ivVideo.setEnabled(true);
            holder.ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When selfUserInfo is null the row cannot be matched to the local user, so
                    // the click follows the other-user path.
                    if (MtgEngineMgr.getInstance().selfUserInfo() != null
                            && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
                        if (user.hasPermissionVideo()) {
                            _openOrCloseVideoDevice(user);
                        } else {
                            _openVideoPermission(user, holder);
                        }
                    } else {
                        if (user.hasPermissionVideo()) {
                            MtgUICustomToastUtils.showCustomTips(mContext
                                    , R.string.mtgui_tips_host_cancel_video_permission);
                            _removeVideoPermission(user);
                        } else {
                            // The toast only changes wording based on auto-open; the permission
                            // call that follows is the same.
                            if (MtgEngineMgr.getInstance().isAutoOpenVideo()) {
                                MtgUICustomToastUtils.showCustomTips(mContext
                                        , R.string.mtgui_tips_host_open_video);
                            } else {
                                MtgUICustomToastUtils.showCustomTips(mContext
                                        , R.string.mtgui_tips_host_assign_video_permission);
                            }
                            _openVideoPermission(user, holder);
                        }
                    }
                }
            });
        } else {
            if (MtgEngineMgr.getInstance().selfUserInfo() != null
                    && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
                holder.ivVideo.setEnabled(true);
                holder.ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _openOrCloseVideoDevice(user);
                    }
                });
            } else {
                holder.ivVideo.setEnabled(false);
            }
        }
    }

    /**
     * Grants permission for each video source that lacks it, showing the spinner; it stays until
     * the next full bind or an OPEN_WAIT_VIDEO_FAIL payload. A user with no sources sends nothing.
     */
    private void _openVideoPermission(MtgUIUser user, final UserListViewHolder holder) {
        if (!user.hasPermissionVideo()) {
            for (MtgUserVideo mtgUserVideo : user.getVctVideoInfo()) {
                if (!mtgUserVideo.hasPermissionVideo()) {
                    _setVideoLoadingAnimationShow(holder, true);
                    mMtgControlKit.addVideoPermission(user.getUid(), mtgUserVideo.getSourceID());
                }
            }
        }
    }

    /**
     * Revokes each source that currently holds permission; sources without it are skipped.
     */
    private void _removeVideoPermission(MtgUIUser user) {
        if (user.hasPermissionVideo()) {
            for (MtgUserVideo mtgUserVideo : user.getVctVideoInfo()) {
                if (mtgUserVideo.hasPermissionVideo()) {
                    mMtgControlKit.removeVideoPermission(user.getUid(), mtgUserVideo.getSourceID());
                }
            }
        }
    }

    private void _openAudioPermission(MtgUIUser user, final UserListViewHolder holder) {
        // In replace mode, once the audio user list has reached mAudioNumber entries, the last uid
        // in the list is removed from it and its audio permission (1) is revoked; the user waits
        // in mAudioUidWaitOpen until checkUnOpenedAudioUser grants it.
        if (mbEnableAudioReplace && mAudioUsers != null && mAudioUsers.size() >= mAudioNumber) {
            //替换音频权限
            Integer removeUid = mAudioUsers.remove(mAudioUsers.size() - 1);
            mAudioUidWaitOpen = user.getUid();
            mMtgControlKit.removePermission(removeUid, 1);
        } else {
            // Grant path when replacement is off, the audio user list is null, or it holds fewer
            // than mAudioNumber uids: the spinner stays until the next full bind or an
            // OPEN_WAIT_AUDIO_FAIL payload.
            _setAudioLoadingAnimationShow(holder, true);
            mMtgControlKit.addPermission(user.getUid(), 1);
        }
    }

    /**
     * Toggles each permitted source independently by its own enabled state, so with two sources
     * one may close while the other opens; closing passes reason 0.
     */
    private void _openOrCloseVideoDevice(MtgUIUser user) {
        if (user.hasPermissionVideo()) {
            for (MtgUserVideo video : user.getVctVideoInfo()) {
                if (video.hasPermissionVideo()) {
                    if (video.isVideoEnabled()) {
                        MtgEngineMgr.getInstance().closeLocalVideoWithReason(video.getSourceID(), 0);
                    } else {
                        MtgEngineMgr.getInstance().doOpenLocalVideo(video.getSourceID());
                    }
                }
            }
        }
    }

    /**
     * Does nothing without audio permission; otherwise it flips local audio through the engine
     * manager based on the user's current enabled flag.
     */
    private void _openOrCloseAudioDevice(MtgUIUser user) {
        if (!user.hasPermissionAudio()) {
            return;
        }
        if (user.isAudioEnabled()) {
            MtgEngineMgr.getInstance().doCloseAudio();
        } else {
            MtgEngineMgr.getInstance().doOpenAudio();
        }
    }

    /**
     * The icon and the spinner are swapped so only one shows at a time; clearAnimation is needed
     * to stop the running animation before hiding the spinner.
     */
    private void _setVideoLoadingAnimationShow(UserListViewHolder holder, boolean isShow) {
        if (isShow) {
            holder.ivVideo.setVisibility(View.GONE);
            holder.videoLoading.setVisibility(View.VISIBLE);
            holder.videoLoading.startAnimation(holder.videoLoadingAnim);
        } else {
            holder.videoLoading.clearAnimation();
            holder.videoLoading.setVisibility(View.GONE);
            holder.ivVideo.setVisibility(View.VISIBLE);
        }
    }

    private void _setAudioLoadingAnimationShow(UserListViewHolder holder, boolean isShow) {
        if (isShow) {
            holder.ivAudio.setVisibility(View.GONE);
            holder.audioLoading.setVisibility(View.VISIBLE);
            holder.audioLoading.startAnimation(holder.audioLoadingAnim);
        } else {
            holder.audioLoading.clearAnimation();
            holder.audioLoading.setVisibility(View.GONE);
            holder.ivAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored when the uid has no row in the current list; otherwise only that row's audio spinner
     * is cleared through a partial rebind.
     */
    public void onAudioOpenFailedByAudioMax(int uid) {
        if (-1 == getPositionByUid(uid)) {
            return;
        }
        notifyItemChanged(getPositionByUid(uid), OPEN_WAIT_AUDIO_FAIL);
    }

    /**
     * Same as the audio case, but the payload clears the video spinner.
     */
    public void onVideoOpenFailedByVideoMax(int uid) {
        if (-1 == getPositionByUid(uid)) {
            return;
        }
        notifyItemChanged(getPositionByUid(uid), OPEN_WAIT_VIDEO_FAIL);
    }

    /**
     * Status 1 shows the volume view instead of the icon, which is what lets setUserVolume animate
     * it; the click handler is attached to both views because either one may be the visible one.
     */
    public void _setAudioStatus(final UserListViewHolder holder, final MtgUIUser user) {
        _setAudioLoadingAnimationShow(holder, false);
        int audioStatus = mUserStatusModule.audioStatus(user);
        switch (audioStatus) {
            case 0:
                holder.ivAudio.setVisibility(View.GONE);
                holder.audioVolumeView.setVisibility(View.GONE);
                return;
            case 1:
                holder.ivAudio.setVisibility(View.GONE);
                holder.audioVolumeView.setVisibility(View.VISIBLE);
                holder.ivAudio.setImageResource(R.drawable.mtgui_userlist_item_audio_enable);
                break;
            case 2:
                holder.ivAudio.setVisibility(View.VISIBLE);
                holder.audioVolumeView.setVisibility(View.GONE);
                holder.ivAudio.setImageResource(R.drawable.mtgui_userlist_item_audio_disable);
                break;
            case 3:
                holder.ivAudio.setVisibility(View.VISIBLE);
                holder.audioVolumeView.setVisibility(View.GONE);
                holder.ivAudio.setImageResource(R.drawable.mtgui_userlist_item_audio_forbid);
                break;

        }
        audioClick(holder, holder.ivAudio, user);
        audioClick(holder, holder.audioVolumeView, user);
    }

    /**
     * Same decision tree as the video click, using permission value 1 for audio. For another user,
     * revoking calls removePermission directly, while granting goes through _openAudioPermission
     * and so can trigger replacement.
     */
    private void audioClick(final UserListViewHolder holder, View view, final MtgUIUser user) {
        if (mMtgControlKit.isSelfHost()) {
            view.setEnabled(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MtgEngineMgr.getInstance().selfUserInfo() != null
                            && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
                        if (user.hasPermissionAudio()) {
                            _openOrCloseAudioDevice(user);
                        } else {
                            _openAudioPermission(user, holder);
                        }
                    } else {
                        if (user.hasPermissionAudio()) {
                            MtgUICustomToastUtils.showCustomTips(mContext
                                    , R.string.mtgui_tips_host_cancel_audio_permission);
                            mMtgControlKit.removePermission(user.getUid(), 1);
                        } else {
                            if (MtgEngineMgr.getInstance().isAutoOpenVideo()) {
                                MtgUICustomToastUtils.showCustomTips(mContext
                                        , R.string.mtgui_tips_host_open_audio);
                            } else {
                                MtgUICustomToastUtils.showCustomTips(mContext
                                        , R.string.mtgui_tips_host_assign_audio_permission);
                            }
                            _openAudioPermission(user, holder);
                        }
                    }
                }
            });
        } else {
            if (MtgEngineMgr.getInstance().selfUserInfo() != null
                    && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
                view.setEnabled(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _openOrCloseAudioDevice(user);
                    }
                });
            } else {
                view.setEnabled(false);
            }
        }

    }

    /**
     * The "more" button is shown only to a host; like the request popup, one shared view is
     * retargeted with setUserInfo before each show.
     */
    public void _setMoreStatus(UserListViewHolder holder, final MtgUIUser user) {
        if (mMtgControlKit.isSelfHost()) {
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemMoreView == null) {
                        mItemMoreView = new MtgUIItemMoreView();
                    }
                    mItemMoreView.setUserInfo(user);
                    if (mItemMoreView != null) {
                        mUserListItemListener.onPopupViewShow(mItemMoreView);
                    }
                }
            });
        } else {
            holder.ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * 设置参与音频的用户id列表
     * 传递用于替换音频用户
     *
     * @param audioUsers 音频用户uid列表
     */
    public void setAudioUsers(List<Integer> audioUsers) {
        // Stored by reference; _openAudioPermission removes entries from this same list.
        mAudioUsers = audioUsers;
    }

    /**
     * 设置允许开麦的用户数量
     *
     * @param audioNumber 数量
     */
    public void setAudioNumber(int audioNumber) {
        // Compared against the audio user list size when replacement is enabled; for example with
        // 4 and a list of 4 uids, the next grant replaces the last uid.
        mAudioNumber = audioNumber;
    }


    /**
     * Linear scan of the active list for the first matching uid; null entries are skipped and -1
     * is returned when nothing matches or the list is null or empty.
     */
    private int getPositionByUid(int uid) {
        List<MtgUIUser> userList = getUserList();
        int position = -1;
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                MtgUIUser userInfo = userList.get(i);
                if (userInfo != null && uid == userInfo.getUid()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    ////////////////// 工具方法 ///////////////////////

    private MtgUIUser getUserByPosition(int index) {
        // Returns null only for an index at or past the end of a non-empty list.
        List<MtgUIUser> list = getUserList();
        if (isIndexOutOfBounds(index, list)) return null;
        return list.get(index);
    }

    private List<MtgUIUser> getUserList() {
        if (isSearchMode) {
            return mSearchUserList;
        }
        return mAllUserList;
    }

    private boolean isIndexOutOfBounds(int position, List<MtgUIUser> list) {
        // A null or empty list is reported as not out of bounds, and only indexes at or past the
        // size count as out of bounds.
        if (list == null || list.size() <= 0) {
            return false;
        }
        return position >= list.size();
    }


    /**
     * viewHolder
     */
    class UserListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rlRole;
        private TextView tvRole;

        private LinearLayout llVideoGlobal, llAudioGlobal;
        private MtgUISwitchButton sbVideoGlobal, sbAudioGlobal;

        private LinearLayout llInfo;
        private TextView tvName;
        private ImageView ivVideo, ivAudio, ivMore;
        private ImageView ivRequestTips;//请求上麦的小红点
        private ImageView ivHandUpTips;//举手tips

        private ProgressBar videoLoading, audioLoading;
        private Animation videoLoadingAnim, audioLoadingAnim;

        private MtgAudioVolumeView audioVolumeView;

        /**
         * The same animation resource is loaded twice so the two spinners never share one
         * Animation object; LinearInterpolator keeps the rate constant.
         */
        private void _initAudioVideoAnimation() {

            // animation set
            videoLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_permission_audio_video_loading);
            videoLoadingAnim.setInterpolator(new LinearInterpolator());
            audioLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_permission_audio_video_loading);
            audioLoadingAnim.setInterpolator(new LinearInterpolator());
        }

        public UserListViewHolder(View itemView) {
            super(itemView);

            rlRole = itemView.findViewById(R.id.rl_userlist_item_role);
            tvRole = itemView.findViewById(R.id.tv_userlist_item_role);

            int screenWidth = MtgUIScreenUtils.getScreenWidth();
            // The role text is capped at a third of the screen width, e.g. 360 px on a 1080 px
            // wide screen.
            tvRole.setMaxWidth(screenWidth / 3);
            Log.d("test","displayWidth="+screenWidth);
            llVideoGlobal = itemView.findViewById(R.id.ll_userlist_item_video_global);
            llAudioGlobal = itemView.findViewById(R.id.ll_userlist_item_audio_global);
            sbVideoGlobal = itemView.findViewById(R.id.sb_userlist_item_video_global);
            sbAudioGlobal = itemView.findViewById(R.id.sb_userlist_item_audio_global);

            llInfo = itemView.findViewById(R.id.ll_userlist_item_info);
            tvName = itemView.findViewById(R.id.tv_userlist_item_name);
            ivVideo = itemView.findViewById(R.id.iv_userlist_item_video);
            ivAudio = itemView.findViewById(R.id.iv_userlist_item_audio);
            ivMore = itemView.findViewById(R.id.iv_userlist_item_more);
            ivRequestTips = itemView.findViewById(R.id.iv_userlist_item_request_tips);
            ivHandUpTips = itemView.findViewById(R.id.iv_userlist_item_hand_up_tips);

            videoLoading = itemView.findViewById(R.id.iv_userlist_item_video_loading);
            audioLoading = itemView.findViewById(R.id.iv_userlist_item_audio_loading);

            audioVolumeView = itemView.findViewById(R.id.iv_userlist_item_audio_power);


            _initAudioVideoAnimation();
        }
    }

    /**
     * The adapter calls only onPopupViewShow on it, to hand over the request and "more" popups.
     */
    public interface IMtgUIUserListItemListener extends IMtgUIPopupViewListener {

    }

}
