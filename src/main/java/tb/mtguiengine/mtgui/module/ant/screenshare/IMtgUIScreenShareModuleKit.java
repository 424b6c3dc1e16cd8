/*
 * Declares the contract a screen-share module exposes to the meeting UI. Setup calls take a
 * Context and a UI-change listener, and the module reports its button state and start and stop
 * through IMtgUICreateScreenShareBtnStatusListener. The remaining calls carry the host's touch
 * events, orientation, activity results, meeting and user lifecycle events, display data and
 * permission changes into the module.
 */
package tb.mtguiengine.mtgui.module.ant.screenshare;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;

public interface IMtgUIScreenShareModuleKit {
    void initModule(Context context);

    void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener);

    void notifyCreateScreenShareBtnStatus(IMtgUICreateScreenShareBtnStatusListener listener);

    /**
     * The boolean result is left to each implementation; the interface does not define it.
     */
    boolean setTouchEvent(MotionEvent event);

    boolean isShowOnMainView();

    void unInitModule();

    void setOrientation(int orientation);

    void onMeetingReady();

    void onJoinMeetingSuccess();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * Unlike the whiteboard module, the leave and disconnect events here carry the uid of the
     * affected user.
     */
    void onLeaveMeeting(int uid);

    void onDisconnect(int uid);

    void onUserLeave(int uid);

    void onCloseMeeting();

    void onOrderChanged(MtgUIDataInfo dataInfo);

    void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean isShow);

    void stopScreenShare();

    void startScreenShare();

    void onModifyHost(int oldHost, int newHost);

    void onModifyMeetingAntPermission(boolean permission);

    void onModifyMeetingShareDataPermission(boolean permission);

    void onModifyMeetingShareWatermarkPermission(boolean permission);

    /**
     * Callback set passed to notifyCreateScreenShareBtnStatus; the button-status call reports two
     * flags, isCreated and isCreator.
     */
    interface IMtgUICreateScreenShareBtnStatusListener {
        void onScreenShareStart();
        void onScreenShareBtnStatus(boolean isCreated,boolean isCreator);
        void onScreenShareStop();
    }
}
