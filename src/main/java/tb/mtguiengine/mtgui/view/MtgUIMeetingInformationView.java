/*
 * Builds and refreshes a popup panel showing the current meeting's details. createView inflates
 * the layout, sets the row labels by locale and caches the view references. onShow then reads each
 * value from the meeting token held by the MtgEngineMgr singleton and fills the rows. Which
 * password, live-stream and settings rows are visible depends on whether the local user is host or
 * meeting controller, and onModifyHost reruns those updates when a host change involves the local
 * user. createView must run before onShow, setOrientation or onModifyHost, because they use the
 * cached views.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.textview.MtgUIExpandableTextView;

public class MtgUIMeetingInformationView extends MtgUIBasePopupContent implements View.OnClickListener {
    TextView mTvMeetingID;
    MtgUIExpandableTextView mTvMeetingTopic;
    TextView mTvMeetingStartTime, mTvMeetingDuration, mTvMeetingMeetingPwd;
    /**
     * mTvMeetingHostPwd is shared: it holds the host password for the host and the host's display
     * name for everyone else, as set by _updateHostInformation.
     */
    TextView mTvMeetingHostPwd, mTvMeetingType, mTvMeetingSettings, mTvMeetingPrivacy;
    //view
    View mContentView;
    /**
     * Label for the mTvMeetingHostPwd row; its text switches with the same role check.
     */
    TextView mTvMeetingHost;
    TextView mTvMeetingStartEndTime;
    TextView mTvLiveUrl;
    TextView mTvLivePwd;
    LinearLayout mLLLiveUrl;
    LinearLayout mLLLivePwd;
    /**
     * Divider shown only while at least one of the live URL or live password rows is visible.
     */
    View mVLineLive;
    LinearLayout mLLMeetingTime;
    LinearLayout mLLMeetingPwd;
    /**
     * Receives the share-icon click; it is nulled in destroyView, and onClick checks for null.
     */
    private IMtgUIViewClickListener mViewClickListener;
    LinearLayout mLLMeetingSetting;

    @Override
    protected View createView(Context context, ViewGroup superContentView) {
        // The view is inflated without attaching it to superContentView; it is returned to the
        // caller.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_meeting_information, superContentView, false);
        // The duration label is formatted with the meeting name in every locale. The labels below
        // are formatted only for Chinese.
        String mTvMeetingDurationText = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_duration) , context.getResources().getString(R.string.mtgui_public_meeting_name));
        String mTvMeetingIDText = "";
        String mTvMeetingTopicText = "";
        String mTvMeetingStartTimeText = "";
        String mTvMeetingMeetingPwdText = "";
        String mTvMeetingTypeText = "";
        // In a Chinese locale each label resource is used as a format string with the meeting
        // name. Otherwise the resource text is used as-is, without formatting.
        if (MtgUIScreenUtils.isLocalLanguageZh(context)) {
            mTvMeetingIDText = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_id) , context.getResources().getString(R.string.mtgui_public_meeting_name));
            mTvMeetingTopicText = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_topic) , context.getResources().getString(R.string.mtgui_public_meeting_name));
            mTvMeetingStartTimeText = String.format(context.getResources().getString(R.string.mtgui_meeting_start_end_time) , context.getResources().getString(R.string.mtgui_public_meeting_name));
            mTvMeetingMeetingPwdText = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_password) , context.getResources().getString(R.string.mtgui_public_meeting_name));
            mTvMeetingTypeText =  String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_type) , context.getResources().getString(R.string.mtgui_public_meeting_name));
        } else {
            mTvMeetingIDText = context.getResources().getString(R.string.mtgui_meeting_information_meeting_id);
            mTvMeetingTopicText = context.getResources().getString(R.string.mtgui_meeting_information_meeting_topic);
            mTvMeetingStartTimeText = context.getResources().getString(R.string.mtgui_meeting_start_end_time);
            mTvMeetingMeetingPwdText = context.getResources().getString(R.string.mtgui_meeting_information_meeting_password);
            mTvMeetingTypeText =  context.getResources().getString(R.string.mtgui_meeting_information_meeting_type);
        }
        ((TextView) contentView.findViewById(R.id.tv_name_meeting_id)).setText(mTvMeetingIDText);
        ((TextView) contentView.findViewById(R.id.tv_name_meeting_topic)).setText(mTvMeetingTopicText);
        ((TextView) contentView.findViewById(R.id.tv_name_time)).setText(mTvMeetingStartTimeText);
        ((TextView) contentView.findViewById(R.id.tv_name_meeting_duration)).setText(mTvMeetingDurationText);
        ((TextView) contentView.findViewById(R.id.tv_name_meeting_password)).setText(mTvMeetingMeetingPwdText);
        ((TextView) contentView.findViewById(R.id.tv_name_meeting_type)).setText(mTvMeetingTypeText);
        // This scroll container is the view whose height setHeightOnOrientation changes.
        mContentView = contentView.findViewById(R.id.scroll_content_view);
        mTvMeetingID = contentView.findViewById(R.id.tv_meeting_information_meeting_id);
        mTvMeetingTopic = contentView.findViewById(R.id.tv_meeting_information_meeting_topic);
        mTvMeetingStartTime = contentView.findViewById(R.id.tv_meeting_information_start_time);
        mTvMeetingDuration = contentView.findViewById(R.id.tv_meeting_information_meeting_duration);
        mTvMeetingMeetingPwd = contentView.findViewById(R.id.tv_meeting_information_meeting_password);
        mTvMeetingHostPwd = contentView.findViewById(R.id.tv_meeting_information_host_pwd);
        mTvMeetingType = contentView.findViewById(R.id.tv_meeting_information_meeting_type);
        mTvMeetingSettings = contentView.findViewById(R.id.tv_meeting_information_meeting_settings);
        mTvMeetingPrivacy = contentView.findViewById(R.id.tv_meeting_information_meeting_privacy);
        mTvMeetingHost = contentView.findViewById(R.id.tv_meeting_information_host);
        mTvMeetingStartEndTime = contentView.findViewById(R.id.tv_meeting_start_end_time);
        mTvLiveUrl = contentView.findViewById(R.id.tv_meeting_information_live_url);
        mTvLivePwd = contentView.findViewById(R.id.tv_meeting_information_live_pwd);
        mLLLiveUrl = contentView.findViewById(R.id.ll_meeting_information_live_url);
        mLLLivePwd = contentView.findViewById(R.id.ll_meeting_information_live_pwd);
        mVLineLive = contentView.findViewById(R.id.v_meeting_information_line_horizontal_live);
        mLLMeetingTime = contentView.findViewById(R.id.ll_meeting_information_meeting_time);
        mLLMeetingPwd = contentView.findViewById(R.id.ll_meeting_information_meeting_pwd);
        mLLMeetingSetting = contentView.findViewById(R.id.ll_meeting_setting);
        // The share icon is the only view that gets this click listener.
        contentView.findViewById(R.id.iv_share_live_url).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onShow() {
        // Every show re-reads the token, so the panel reflects the token's values at show time,
        // not at creation.
        mTvMeetingID.setText(MtgEngineMgr.getInstance().getMtgToken().getMeetingIdWithSpace());
        String startTime = MtgEngineMgr.getInstance().getMtgToken().getMeetingTime();
        // A null or empty start time hides the time row, unless the value's text view is already
        // GONE.
        if (!TextUtils.isEmpty(startTime)) {
            mTvMeetingStartEndTime.setText(startTime);
            mLLMeetingTime.setVisibility(View.VISIBLE);
        } else if (mTvMeetingStartEndTime.getVisibility() != View.GONE) {
            mLLMeetingTime.setVisibility(View.GONE);
        }
        mTvMeetingTopic.setContent(MtgEngineMgr.getInstance().getMtgToken().getMeetingTopic());
        // The start time is written here even when empty; only the time row above is hidden in
        // that case.
        mTvMeetingStartTime.setText(startTime);
        mTvMeetingDuration.setText(_formatTime(MtgEngineMgr.getInstance().getMtgToken().getDuration()));
        mTvMeetingMeetingPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getMeetingPwd());
        // A type of 1 shows the control mode, and any other value, including 0, shows the
        // discussion mode. Privacy on the next line follows the same rule.
        mTvMeetingType.setText(1 == MtgEngineMgr.getInstance().getMtgToken().getMeetingType() ? R.string.mtgui_meeting_more_meeting_mode_control : R.string.mtgui_meeting_more_meeting_mode_discuss);
        mTvMeetingPrivacy.setText(1 == MtgEngineMgr.getInstance().getMtgToken().getMeetingPrivacy() ? R.string.mtgui_meeting_more_privacy_inner : R.string.mtgui_meeting_more_privacy_public);
        // This text is immediately overwritten by _updateHostInformation, which picks the password
        // or the host name by role.
        mTvMeetingHostPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getHostPwd());
        _updateMeetingSetting();
        _updateHostInformation();
        // The live text is filled before visibility is decided. _updateLiveVisibility calls
        // _updateMeetingSetting again, so the settings text is built twice per show.
        _updateLiveTextContent();
        _updateLiveVisibility();
    }

    @Override
    public void setOrientation(int orientation) {
        setHeightOnOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share_live_url) {
            if (mViewClickListener != null) {
                // Action code 9 is passed with a null argument; the listener decides what sharing
                // does.
                mViewClickListener.onToolBarAndMoreViewClick(9, null);
            }
        }
    }

    private void setHeightOnOrientation(int orientation) {
        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        // Landscape lets the scroll area fill its parent. Portrait uses the dp_320 dimension,
        // which getDimension returns in pixels; the cast truncates it to an int.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.dp_320);
        }
        mContentView.setLayoutParams(layoutParams);
    }

    public void onModifyHost(int oldHostUid, int newHostUid) {
        // A hidden panel skips the update; the next onShow refreshes everything anyway.
        if (isHidden()) {
            return;
        }
        // The update runs only when the local user lost or gained the host role. For example, a
        // change from uid 5 to 7 updates a local user whose uid is 5 or 7, but not one whose uid
        // is 9.
        if (oldHostUid == mUserInfo.getUid() || newHostUid == mUserInfo.getUid()) {
            _updateHostInformation();
            _updateLiveVisibility();
        }
    }

    private void _updateMeetingSetting() {
        // A start rule of 1 selects the join-before-host text. Any other value selects the
        // disabled text.
        int hostFirst = MtgEngineMgr.getInstance().getMtgToken().getMeetingStartRule();
        String startCfg1 = mContext.getResources().getString(1 == hostFirst ? R.string.mtgui_meeting_information_meeting_join_before_host : R.string.mtgui_meeting_information_meeting_join_before_host_disable);

        int disableCameraAudio = MtgEngineMgr.getInstance().getMtgToken().getMeetingType();//会议模式 1-主持人会议模式，0-普通会议模式
        String startCfg2 = mContext.getResources().getString(1 == disableCameraAudio ? R.string.mtgui_meeting_information_meeting_participant_audio_video_disable : R.string.mtgui_meeting_information_meeting_participant_audio_video);

        int openBoardcast = MtgEngineMgr.getInstance().getMtgToken().getMeetingPrivacy(); // 0 公开 1 私有
        String startCfg3 = mContext.getResources().getString(1 == openBoardcast ? R.string.mtgui_meeting_information_meeting_allow_unlogined_join_disable : R.string.mtgui_meeting_information_meeting_allow_unlogined_join);
        // A negative start rule drops the first line. For example, rule -1 gives two lines, the
        // audio/video setting and the login setting, and rule 0 gives all three.
        if (MtgEngineMgr.getInstance().getMtgToken().getMeetingStartRule() >= 0) {
            mTvMeetingSettings.setText(startCfg1 + "\n" + startCfg2 + "\n" + startCfg3);
        } else {
            mTvMeetingSettings.setText(startCfg2 + "\n" + startCfg3);
        }
        // The whole settings row is shown only to the meeting controller.
        mLLMeetingSetting.setVisibility(MtgEngineMgr.getInstance().isSelfMeetingController() ? View.VISIBLE : View.GONE);
    }

    private void _updateHostInformation() {
        // The host sees its own host password under the password label. Others see the host's
        // display name under the host label.
        if (mMtgControlKit.isSelfHost()) {
            mTvMeetingHost.setText(R.string.mtgui_meeting_information_host_password);
            mTvMeetingHostPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getHostPwd());
        } else {
            mTvMeetingHost.setText(R.string.mtgui_meeting_information_host);
            mTvMeetingHostPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getHostDisplayName());
        }
    }

    /**
     * The input is treated as seconds. For example, 5400 gives 90 minutes, so hour 1 and minute
     * 30, and the result is "1小时30分钟". 3600 returns "1小时", and 59 returns "0分钟". The unit suffixes
     * are fixed Chinese text in every locale.
     */
    private String _formatTime(long time) {
        long minute = time / 60;
        long hour = minute / 60;
        minute = minute % 60;
        if (hour <= 0) {
            return minute + "分钟";
        }
        if (minute == 0) {
            return hour + "小时";
        }
        return hour + "小时" + minute + "分钟";
    }

    private void _updateLiveTextContent() {
        mTvLiveUrl.setText(MtgEngineMgr.getInstance().getMtgToken().getLiveUrl());
        mTvLivePwd.setText(MtgEngineMgr.getInstance().getMtgToken().getLivePwd());
    }

    private void _updateLiveVisibility() {
        // The meeting password row appears only for the controller, and only when the password is
        // non-empty.
        if (MtgEngineMgr.getInstance().isSelfMeetingController()) {
            if (!TextUtils.isEmpty(MtgEngineMgr.getInstance().getMtgToken().getMeetingPwd())) {
                mLLMeetingPwd.setVisibility(View.VISIBLE);
            } else {
                mLLMeetingPwd.setVisibility(View.GONE);
            }
        } else {
            mLLMeetingPwd.setVisibility(View.GONE);
        }
        // The live URL and live password rows are each shown only to the host, and only when their
        // token value is non-empty.
        if (mMtgControlKit.isSelfHost() && !TextUtils.isEmpty(MtgEngineMgr.getInstance().getMtgToken().getLiveUrl())) {
            mLLLiveUrl.setVisibility(View.VISIBLE);
        } else {
            mLLLiveUrl.setVisibility(View.GONE);
        }
        if (mMtgControlKit.isSelfHost() && !TextUtils.isEmpty(MtgEngineMgr.getInstance().getMtgToken().getLivePwd())) {
            mLLLivePwd.setVisibility(View.VISIBLE);
        } else {
            mLLLivePwd.setVisibility(View.GONE);
        }
        // This check reads the visibilities just set above, so it must stay after them.
        if (mLLLiveUrl.getVisibility() == View.VISIBLE || mLLLivePwd.getVisibility() == View.VISIBLE) {
            mVLineLive.setVisibility(View.VISIBLE);
        } else {
            mVLineLive.setVisibility(View.GONE);
        }
        // The settings are refreshed here as well, so a host change through onModifyHost also
        // re-evaluates the settings text and the controller-only visibility.
        _updateMeetingSetting();
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // The listener is cleared after the base teardown; clicks after that are ignored by the
        // null check in onClick.
        mViewClickListener = null;
    }

    public void setOnViewClickListener(IMtgUIViewClickListener listener) {
        // The listener may be null, which turns the share click into a no-op.
        mViewClickListener = listener;
    }
}
