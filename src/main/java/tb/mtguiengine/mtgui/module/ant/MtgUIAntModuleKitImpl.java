/*
 * Combines the screen-share and whiteboard kits behind one object. Lifecycle and meeting events
 * fan out to both kits. Permission changes are decoded from bit masks and sent to the matching
 * kit. Data-frame changes are routed by dataType. Gestures always go to the screen-share kit,
 * while raw touches go to whichever kit reports being shown on the main view, whiteboard first.
 */
package tb.mtguiengine.mtgui.module.ant;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.ant.screenshare.IMtgUIScreenShareModuleKit;
import tb.mtguiengine.mtgui.module.ant.screenshare.MtgUIScreenShareModuleKitImpl;
import tb.mtguiengine.mtgui.module.ant.whiteboard.IMtgUIWhiteBoardModuleKit;
import tb.mtguiengine.mtgui.module.ant.whiteboard.MtgUIWhiteBoardModuleKitImpl;
import tb.mtguiengine.mtgui.module.meetingui.MtgGesture;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingUIModule;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;

/**
 * 屏幕共享与白板模块的组合
 */
public final class MtgUIAntModuleKitImpl implements IMtgVideoModuleKit.IMtgUIOnDataFrameChangeListener,
        MtgGesture.MtgGestureListener, MtgMeetingUIModule.ITouchEventListener {
    /**
     * Both kits are created in the constructor and never reassigned. The gesture methods cast this
     * one to MtgGestureListener, so the object it holds must implement that interface or a
     * ClassCastException is thrown.
     */
    private IMtgUIScreenShareModuleKit mScreenShareModuleKit;
    private IMtgUIWhiteBoardModuleKit mWhiteBoardModuleKit;

    public MtgUIAntModuleKitImpl() {
        mScreenShareModuleKit = new MtgUIScreenShareModuleKitImpl();
        mWhiteBoardModuleKit = new MtgUIWhiteBoardModuleKitImpl();
    }

    /**
     * Both kits receive the same listener instance.
     */
    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener uiChangeListener) {
        mWhiteBoardModuleKit.setUIChangeListener(uiChangeListener);
        mScreenShareModuleKit.setUIChangeListener(uiChangeListener);
    }

    public void initModule(Context context) {
        mScreenShareModuleKit.initModule(context);
        mWhiteBoardModuleKit.initModule(context);
    }

    public void unInitModule() {
        mScreenShareModuleKit.unInitModule();
        mWhiteBoardModuleKit.unInitModule();
    }

    public void notifyCreateWbBtnStatus(IMtgUIWhiteBoardModuleKit.IMtgUICreateWbBtnStatusListener statusListener) {
        mWhiteBoardModuleKit.notifyCreateWbBtnStatus(statusListener);
    }

    public void notifyCreateScreenShareBtnStatus(IMtgUIScreenShareModuleKit.IMtgUICreateScreenShareBtnStatusListener statusListener) {
        mScreenShareModuleKit.notifyCreateScreenShareBtnStatus(statusListener);
    }

    public void showWhiteBoard() {
        mWhiteBoardModuleKit.showWhiteBoard();
    }

    public void startScreenShare() {
        mScreenShareModuleKit.startScreenShare();
    }

    public void stopScreenShare() {
        mScreenShareModuleKit.stopScreenShare();
    }

    public void removeWhiteBoard() {
        mWhiteBoardModuleKit.hideWhiteBoard();
    }

    public void onJoinMeetingSuccess(int meetingId, byte userType, String userName,
                                     String extraInfo) {
        mScreenShareModuleKit.onJoinMeetingSuccess();
        mWhiteBoardModuleKit.onJoinMeetingSuccess();
    }

    public void onLeaveMeeting() {
        mScreenShareModuleKit.onLeaveMeeting(0);
        mWhiteBoardModuleKit.onLeaveMeeting();
    }

    public void onCloseMeeting() {
        mScreenShareModuleKit.onCloseMeeting();
        mWhiteBoardModuleKit.onCloseMeeting();
    }

    /**
     * Only the screen-share kit receives the peer id.
     */
    public void onDisconnect(int peerId) {
        mScreenShareModuleKit.onDisconnect(peerId);
        mWhiteBoardModuleKit.onDisconnect();
    }

    public void onMeetingReady() {
        mScreenShareModuleKit.onMeetingReady();
        mWhiteBoardModuleKit.onMeetingReady();
    }

    public void onModifyHost(int oldHostId, int newHostId) {
        mScreenShareModuleKit.onModifyHost(oldHostId, newHostId);
        mWhiteBoardModuleKit.onModifyHost(oldHostId, newHostId);
    }

    /**
     * Only the screen-share kit is told, and only the uid is forwarded.
     */
    public void onUserLeave(int uid, int type) {
        mScreenShareModuleKit.onUserLeave(uid);
    }

    public void onModifyGlobalPermission(int nOldPerm, int nNewPerm) {
        // Bit 8 drives the whiteboard share permission, 0x10 the screen-share permission and 0x40
        // the watermark for both kits; unchanged bits cause no call. With old 0x08 and new 0x18
        // the change is 0x10, so only the screen-share kit is told true.
        int change = nOldPerm ^ nNewPerm; //异或得到发生变化的权限位
        if ((change & 8) != 0) {
            if ((nNewPerm & 8) != 0) {
                mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(true);
            } else {
                mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(false);
            }
        }
        if ((change & 0x10) != 0) {
            if ((nNewPerm & 0x10) != 0) {
                mScreenShareModuleKit.onModifyMeetingShareDataPermission(true);
            } else {
                mScreenShareModuleKit.onModifyMeetingShareDataPermission(false);
            }
        }
        if ((change & 0x40) != 0) {
            if ((nNewPerm & 0x40) != 0) {
                mWhiteBoardModuleKit.onModifyMeetingShareWatermarkPermission(true);
                mScreenShareModuleKit.onModifyMeetingShareWatermarkPermission(true);
            } else {
                mWhiteBoardModuleKit.onModifyMeetingShareWatermarkPermission(false);
                mScreenShareModuleKit.onModifyMeetingShareWatermarkPermission(false);
            }
        }
    }

    public void onModifyPermission(int uid, int nOldPerm, int nNewPerm, boolean host) {
        // Permission changes for other users are ignored.
        if (!MtgEngineMgr.getInstance().isSelfUid(uid)) //如果不是自己（UID不一样），不处理
            return;

        // Same bit mapping as the global case for 8 and 0x10; the watermark bit 0x40 is not
        // checked here.
        int change = nOldPerm ^ nNewPerm;
        if ((change & 8) != 0) {
            if ((nNewPerm & 8) != 0) {
                mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(true);
            } else {
                mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(false);
            }
        }
        if ((change & 0x10) != 0) {
            if ((nNewPerm & 0x10) != 0) {
                mScreenShareModuleKit.onModifyMeetingShareDataPermission(true);
            } else {
                mScreenShareModuleKit.onModifyMeetingShareDataPermission(false);
            }
        }
    }

    public void onModifyMeetingAntPermission(int antType, boolean enabled) {
        // antType 2 goes to the whiteboard kit and 1 to the screen-share kit; any other value is
        // ignored.
        if (antType == 2) {
            mWhiteBoardModuleKit.onModifyMeetingAntPermission(enabled);
        } else if (antType == 1) {
            mScreenShareModuleKit.onModifyMeetingAntPermission(enabled);
        }
    }

    public void setOrientation(int orientation) {
        mScreenShareModuleKit.setOrientation(orientation);
        mWhiteBoardModuleKit.setOrientation(orientation);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each result reaches both kits, whiteboard first.
        mWhiteBoardModuleKit.onActivityResult(requestCode, resultCode, data);
        mScreenShareModuleKit.onActivityResult(requestCode, resultCode, data);
    }

    ///////////////////////IMtgUIOnDataFrameChangeListener/////////////////////////////////////
    @Override
    public void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean isAdd) {
        // dataType 1 goes to the screen-share kit and 2 to the whiteboard kit; other types are
        // dropped. dataInfo must be non-null.
        switch (dataInfo.dataType) {
            case 1:
                mScreenShareModuleKit.onReceiveViewChanged(dataInfo, isAdd);
                break;
            case 2:
                mWhiteBoardModuleKit.onReceiveViewChanged(dataInfo, isAdd);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderChanged(MtgUIDataInfo dataInfo) {
        switch (dataInfo.dataType) {
            case 1:
                mScreenShareModuleKit.onOrderChanged(dataInfo);
                break;
            case 2:
                mWhiteBoardModuleKit.onOrderChanged(dataInfo);
                break;
            default:
                break;
        }
    }

    //////////////////////////来自MtgGestureListener//////////////////////////////////////////
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Gestures go to the screen-share kit whether or not the whiteboard is visible.
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onSingleTapConfirmed(e);
    }

    @Override
    public boolean onScroll(MotionEvent motionEventDown, MotionEvent motionEventMove,
                            float distanceX, float distanceY) {
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onScroll(motionEventDown, motionEventMove, distanceX, distanceY);
    }

    //缩放
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onScale(detector);
    }

    //缩放结束
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onScaleEnd(detector);
    }

    //////////////////////////来自ITouchEventListener//////////////////////////////////////////
    @Override
    public boolean setTouchEvent(MotionEvent event) {
        // The whiteboard is checked first, so if both kits report being shown on the main view it
        // gets the event. If neither is shown, false is returned.
        if (mWhiteBoardModuleKit.isShowOnMainView()) {
            return mWhiteBoardModuleKit.setTouchEvent(event);
        } else if (mScreenShareModuleKit.isShowOnMainView()) {
            return mScreenShareModuleKit.setTouchEvent(event);
        }
        return false;
    }
}
