/*
 * Popup menu that a host opens on one attendee of the user list. createView wires the four
 * switches to onCheckedChanged and the kick-out row to a confirmation dialog.
 * refreshItemMoreStatus sets every switch from the control kit and mUserInfo. A flip only calls
 * the control kit. The switch settles when the engine's echo arrives through one of the change
 * callbacks, each of which refreshes again. The host and kick-out rows are hidden for the local
 * user.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

/**
 * The host's menu for one user of the list: make host, make presenter, the user's microphone and
 * first camera rights, and kick out. The switches follow the engine's echo of each change.
 */
public class MtgUIItemMoreView extends MtgUIBasePopupContent implements CompoundButton.OnCheckedChangeListener {
    private View mLlHost, mLlKickout;
    private MtgUISwitchButton mSbHost, mSbPresenter, mSbAudio, mSbVideo;

    @Override
    protected View createView(Context context, ViewGroup rootViewLayout) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_userlist_more, rootViewLayout, false);
        mLlHost = view.findViewById(R.id.ll_meeting_permission_host);
        mLlKickout = view.findViewById(R.id.ll_meeting_permission_kickout);
        mSbHost = view.findViewById(R.id.sb_meeting_permission_host);
        mSbPresenter = view.findViewById(R.id.sb_meeting_permission_presenter);
        mSbAudio = view.findViewById(R.id.sb_meeting_permission_audio);
        mSbVideo = view.findViewById(R.id.sb_meeting_permission_video);
        mSbHost.setOnCheckedChangeListener(this);
        mSbPresenter.setOnCheckedChangeListener(this);
        mSbAudio.setOnCheckedChangeListener(this);
        mSbVideo.setOnCheckedChangeListener(this);
        mLlKickout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read before dismiss, so the dialog gets the id of the user this menu
                // was opened for.
                int uid = mUserInfo.getUid();
                dismiss();
                MtgUIDialogMgr.getInstance().showKickoutDlg(uid);
            }
        });
        return view;
    }

    @Override
    protected void onShow() {
        refreshItemMoreStatus();
    }

    public void refreshItemMoreStatus() {
        // Callbacks can arrive before createView has run or before a user is bound, and then there
        // is nothing to refresh.
        if (mRootView == null || mUserInfo == null) {
            return;
        }
        int uid = mUserInfo.getUid();
        boolean self = MtgEngineMgr.getInstance().isSelfUid(uid);
        mLlHost.setVisibility(self ? View.GONE : View.VISIBLE);
        mLlKickout.setVisibility(self ? View.GONE : View.VISIBLE);
        // The no-event setter keeps these syncing writes out of onCheckedChanged, which would
        // otherwise send the same state back to the engine.
        mSbHost.setCheckedImmediatelyNoEvent(mMtgControlKit.isHost(uid));
        mSbPresenter.setCheckedImmediatelyNoEvent(mMtgControlKit.isPresenter(uid));
        mSbAudio.setCheckedImmediatelyNoEvent(mUserInfo.hasPermissionAudio());
        MtgUserVideo video = _firstVideo();
        // With no camera the switch is disabled and shown off, so a user flip cannot reach
        // _firstVideo in onCheckedChanged with an empty list.
        mSbVideo.setEnabled(video != null);
        mSbVideo.setCheckedImmediatelyNoEvent(video != null && video.hasPermissionVideo());
    }

    private MtgUserVideo _firstVideo() {
        // Only the first entry of the user's video list is handled here, and an empty list gives
        // null.
        return mUserInfo.getVctVideoInfo().isEmpty() ? null : mUserInfo.getVctVideoInfo().get(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int uid = mUserInfo.getUid();
        if (buttonView == mSbHost) {
            // Handing over the host ends this menu: only a host may use it.
            mMtgControlKit.setHost(isChecked ? uid : MtgEngineMgr.getInstance().selfUid());
        } else if (buttonView == mSbPresenter) {
            // Switching off does not clear the role; it hands it to the local user. For example,
            // unchecking for user 7 calls setPresenter(selfUid()).
            mMtgControlKit.setPresenter(isChecked ? uid : MtgEngineMgr.getInstance().selfUid());
            MtgUICustomToastUtils.showCustomTips(mContext, isChecked ? R.string.mtgui_tips_become_presenter : R.string.mtgui_tips_cancel_presenter);
        } else if (buttonView == mSbAudio) {
            if (isChecked) {
                // The same value 1 is passed both to add and to remove the microphone right for
                // this uid.
                mMtgControlKit.addPermission(uid, 1);
            } else {
                mMtgControlKit.removePermission(uid, 1);
            }
        } else if (buttonView == mSbVideo) {
            // The source id is read at the moment of the flip, so the right applies to whichever
            // camera is first in the list now.
            String sourceId = _firstVideo().getSourceID();
            if (isChecked) {
                mMtgControlKit.addVideoPermission(uid, sourceId);
            } else {
                mMtgControlKit.removeVideoPermission(uid, sourceId);
            }
        }
    }

    public void onSelfHostChange() {
        // Losing the host role closes the menu, since every action in it calls host controls.
        // Staying host only resyncs the switches.
        if (!mMtgControlKit.isSelfHost()) {
            dismiss();
        } else {
            refreshItemMoreStatus();
        }
    }

    public void onSelfPresenterChange() {
        refreshItemMoreStatus();
    }

    @Override
    public void onUserPermissionChange(int permissions) {
        refreshItemMoreStatus();
    }

    @Override
    public void onUserVideoPermissionChange(String deviceId, int permiss) {
        refreshItemMoreStatus();
    }

    @Override
    public void onUserLeave() {
        // Once the user has left, the menu no longer has anyone to act on, so it closes.
        dismiss();
    }
}
