/*
 * Declares the contract a whiteboard module exposes to the meeting UI. It mirrors the screen-share
 * module's setup, touch, orientation, activity-result and permission calls, but offers show and
 * hide in place of start and stop. Its leave and disconnect events take no uid, and its listener
 * reports button status and whiteboard creation.
 */
package tb.mtguiengine.mtgui.module.ant.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;

public interface IMtgUIWhiteBoardModuleKit {
    void initModule(Context context);

    void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener);

    void notifyCreateWbBtnStatus(IMtgUICreateWbBtnStatusListener listener);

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

    void onLeaveMeeting();

    void onDisconnect();

    void onCloseMeeting();

    void onOrderChanged(MtgUIDataInfo dataInfo);

    void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean isShow);

    void showWhiteBoard();

    void hideWhiteBoard();

    void onModifyHost(int oldHost, int newHost);

    void onModifyMeetingAntPermission(boolean permission);

    void onModifyMeetingShareDataPermission(boolean permission);

    void onModifyMeetingShareWatermarkPermission(boolean permission);

    /**
     * Passed through notifyCreateWbBtnStatus; the status call carries the isCreated and isCreator
     * flags.
     */
    interface IMtgUICreateWbBtnStatusListener {
        void onShareWhiteBtnStatus(boolean isCreated,boolean isCreator);
        void onWhiteboardCreated();
    }
}
