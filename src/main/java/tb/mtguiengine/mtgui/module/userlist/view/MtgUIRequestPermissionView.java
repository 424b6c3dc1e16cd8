/*
 * Popup where the local attendee asks the host for the microphone or the first camera right, or
 * withdraws that request. _refresh derives each switch from the granted and requested flags in
 * mUserInfo: checked when either flag is set, disabled once the right is granted, and showing a
 * loading view while the right is only requested. A flip sends a request or a give-up to the
 * control kit. The engine's echo then comes through the four change callbacks, which refresh
 * again. The popup closes when the local user becomes host.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

/**
 * Where an attendee asks the host for the microphone or the first camera, or withdraws the
 * request. A switch is on while the right is held or asked for, and fixed once it is granted.
 */
public class MtgUIRequestPermissionView extends MtgUIBasePopupContent implements CompoundButton.OnCheckedChangeListener {
    private MtgUISwitchButton mSbAudio, mSbVideo;
    private View mIvAudioLoading, mIvVideoLoading;

    @Override
    protected View createView(Context context, ViewGroup rootViewLayout) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_meeting_request_permission, rootViewLayout, false);
        // The shared layout's name row and video device list are hidden, and only the first camera
        // is handled.
        view.findViewById(R.id.ll_meeting_permission_name).setVisibility(View.GONE);
        view.findViewById(R.id.lv_meeting_permission_video_device).setVisibility(View.GONE);
        mSbAudio = view.findViewById(R.id.sb_meeting_permission_audio);
        mSbVideo = view.findViewById(R.id.sb_meeting_permission_video);
        mIvAudioLoading = view.findViewById(R.id.iv_meeting_permission_audio_loading);
        mIvVideoLoading = view.findViewById(R.id.iv_meeting_permission_video_loading);
        mSbAudio.setOnCheckedChangeListener(this);
        mSbVideo.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    protected void onShow() {
        _refresh();
    }

    private void _refresh() {
        if (mRootView == null || mUserInfo == null) {
            return;
        }
        boolean audio = mUserInfo.hasPermissionAudio();
        // Example: granted false and requested true gives a checked, enabled switch with the
        // loading view shown. Granted true gives a checked, disabled switch with no loading view,
        // whatever the request flag says.
        mSbAudio.setCheckedImmediatelyNoEvent(audio || mUserInfo.hasReqPermissionAudio());
        mSbAudio.setEnabled(!audio);
        _setLoading(mIvAudioLoading, !audio && mUserInfo.hasReqPermissionAudio());
        MtgUserVideo video = _firstVideo();
        boolean videoGranted = video != null && video.hasPermissionVideo();
        boolean videoRequested = video != null && video.hasReqPermissionVideo();
        mSbVideo.setCheckedImmediatelyNoEvent(videoGranted || videoRequested);
        // Disabled when there is no camera, so the video branch of onCheckedChanged never calls
        // _firstVideo on an empty list through a user flip.
        mSbVideo.setEnabled(video != null && !videoGranted);
        _setLoading(mIvVideoLoading, !videoGranted && videoRequested);
    }

    private void _setLoading(View loading, boolean show) {
        // A layout without a loading view is tolerated, and the call does nothing.
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private MtgUserVideo _firstVideo() {
        return mUserInfo.getVctVideoInfo().isEmpty() ? null : mUserInfo.getVctVideoInfo().get(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mSbAudio) {
            if (isChecked) {
                // Unchecking can only withdraw a pending request, because a granted right leaves
                // the switch disabled.
                mMtgControlKit.reqPermission(1);
            } else {
                mMtgControlKit.giveupReqPermission(1);
            }
        } else {
            // Any switch other than mSbAudio is taken as the video one, because only these two are
            // wired to this listener.
            String sourceId = _firstVideo().getSourceID();
            if (isChecked) {
                mMtgControlKit.reqVideoPermission(sourceId);
            } else {
                mMtgControlKit.giveupReqVideoPermission(sourceId);
            }
        }
    }

    /** A host needs no one's leave. */
    public void onSelfHostChange() {
        // Losing the host role leaves the popup open; only becoming host closes it.
        if (mMtgControlKit.isSelfHost()) {
            dismiss();
        }
    }

    @Override
    public void onUserPermissionChange(int permissions) {
        // Every change callback ignores its arguments and rereads all state, so the order in which
        // echoes arrive does not change the result.
        _refresh();
    }

    @Override
    public void onUserReqPermissionChange(int requestPermissions) {
        _refresh();
    }

    @Override
    public void onUserVideoPermissionChange(String deviceId, int permiss) {
        _refresh();
    }

    @Override
    public void onUserVideoReqPermissionChange(String deviceId, int permiss) {
        _refresh();
    }
}
