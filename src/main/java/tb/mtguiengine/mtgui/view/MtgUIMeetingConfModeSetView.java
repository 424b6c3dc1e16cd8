/*
 * Keeps the conference-mode rows of the settings in step with the meeting. Sync-type and
 * follow-presenter pushes are cached in fields, and each push, host change or presenter change
 * re-renders through _refresh. The host gets a radio group whose choice goes to the control kit,
 * and everyone else gets read-only text. Nothing renders until bindView has found the views, and
 * after destroyView later pushes only update the cached values.
 */
package tb.mtguiengine.mtgui.view;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.macros.MtgMeetingSyncType;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

/**
 * The conference-mode part of the settings: the host chooses whether everyone follows the
 * presenter's layout or arranges their own; the others see the mode that is in force.
 */
public class MtgUIMeetingConfModeSetView implements RadioGroup.OnCheckedChangeListener {
    private MtgUIUser mUserInfo;
    private RadioGroup mRgConfMode;
    private TextView mTvConfMode;
    /**
     * With both defaults in place the mode renders as free until the meeting pushes another value.
     */
    private int mSyncType = MtgMeetingSyncType.kMeetingSyncAuto;
    private int mFollowPresenterType = 2;

    public MtgUIMeetingConfModeSetView() {
    }

    /** Binds the conf-mode rows that the settings layout holds. */
    void bindView(View rootView) {
        mRgConfMode = rootView.findViewById(R.id.rg_meeting_set_conf_mode);
        mTvConfMode = rootView.findViewById(R.id.tv_meeting_conf_mode);
        if (mRgConfMode != null) {
            mRgConfMode.setOnCheckedChangeListener(this);
        }
        // Renders at once from whatever values were cached before the views existed.
        _refresh();
    }

    private void _refresh() {
        if (mRgConfMode == null) {
            return;
        }
        MtgControlKit controlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
        boolean selfHost = controlKit != null && controlKit.isSelfHost();
        // Follow is shown unless both values are at their defaults. For example,
        // kMeetingSyncByLayout with type 2 gives follow, and kMeetingSyncAuto with type 2 gives
        // free.
        boolean follow = mSyncType != MtgMeetingSyncType.kMeetingSyncAuto || mFollowPresenterType != 2;
        // The listener is detached while checking, so rendering a pushed state does not reach
        // onCheckedChanged and send that state back to the control kit.
        mRgConfMode.setOnCheckedChangeListener(null);
        mRgConfMode.check(follow ? R.id.rb_meeting_set_conf_mode_follow : R.id.rb_meeting_set_conf_mode_free);
        mRgConfMode.setOnCheckedChangeListener(this);
        mRgConfMode.setVisibility(selfHost ? View.VISIBLE : View.GONE);
        mTvConfMode.setVisibility(selfHost ? View.GONE : View.VISIBLE);
        mTvConfMode.setText(follow ? R.string.mtgui_meeting_set_conf_mode_follow : R.string.mtgui_meeting_set_conf_mode_free);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MtgControlKit controlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
        // Follow maps to layout sync and free maps to auto sync. The cached mSyncType changes only
        // when onModifyMeetingSynchr is called, not here.
        controlKit.setMeetingSyncType(checkedId == R.id.rb_meeting_set_conf_mode_follow
                ? MtgMeetingSyncType.kMeetingSyncByLayout : MtgMeetingSyncType.kMeetingSyncAuto);
    }

    /**
     * Host and presenter changes carry no state for this view. They only re-render, for example to
     * swap the group and the text when this user gains or loses host.
     */
    public void onModifyHost(int oldHostId, int newHostId) {
        _refresh();
    }

    public void onModifyPresenter(int oldPresenterId, int newPresenterId) {
        _refresh();
    }

    public void onModifyMeetingSynchr(int syncType) {
        mSyncType = syncType;
        _refresh();
    }

    public void onModifyFollowPresenter(int type) {
        mFollowPresenterType = type;
        _refresh();
    }

    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
        _refresh();
    }

    public void destroyView() {
        mRgConfMode = null;
        mTvConfMode = null;
        mUserInfo = null;
    }
}
