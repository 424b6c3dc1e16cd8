/*
 * Declares the contract between a meeting screen and its video module. The module is driven
 * through lifecycle calls (initModule/unInitModule, createView/destroyView) and a long set of
 * meeting event methods: users joining and leaving, local and remote audio and video status,
 * permissions, host and presenter changes, network quality and volume levels. Display options such
 * as orientation, layout type, render mode and collapse of the data list are pushed in through
 * setters. The module reports back only through the nested listener interfaces, each registered by
 * its own setter.
 */
package tb.mtguiengine.mtgui.module.video;

import android.content.Context;
import android.view.ViewGroup;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * <p>
 * mtg视频模块操作台
 * <p>
 */
public interface IMtgVideoModuleKit {


    /**
     * Reports that the data list view switched between full and partial display, with a visibility
     * value for the caller to apply.
     */
    interface IMtgUILayoutChangeListener{
        void onMtgListViewFullShow(boolean full,int visibility);
    }

    /**
     * Raised when the module changes its audio or video subscription for a user; the video variant
     * also names the source by id and name.
     */
    interface IMtgUISubscribeListener{
        void onModifySubscribeAudio(boolean subAudio, int uid, String nickName);
        void onModifySubscribeVideo(boolean subVideo, int uid, String nickName, String sourceId, String sourceName);
    }

    /**
     * Carries the MtgUIDataInfo item whose view changed; two items are the same when uid, dataType
     * and sourceId match.
     */
    interface IMtgUIOnDataFrameChangeListener{
        void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean isDoubleTap);
        void onOrderChanged( MtgUIDataInfo dataInfo);
    }

    interface IMtgExitPureAudioModeListener{
        void onExitPureAudioMode();
    }

    interface IMtgStopScreenShareListener{
        void onStopScreenShare();
    }

    /*=====================================组件生命周期开始===============================*/
    void initModule();
    void unInitModule();
    void setLayoutChangeListener(IMtgUILayoutChangeListener changeListener);
    void setSubscribeListener(IMtgUISubscribeListener listener);
    /**
     * Paired with isInEnterPureAudioMode to query the current state, and with
     * setExitPureAudioModeListener to hear when the mode is left.
     */
    void enterOrExitPureAudioMode(boolean isEnter);
    boolean isInEnterPureAudioMode();
    void setExitPureAudioModeListener(IMtgExitPureAudioModeListener listener);

    void openOrCloseScreenShare(boolean isOpen);
    void onModifyDisplayName(int uid, String oldDisplayName, String newDisplayName);
    void onAppEnterBackgroundStatus(int uid, boolean isEnter);
    void setAppEnterBackground(boolean isEnter);
    void setStopScreenShareListener(IMtgStopScreenShareListener listener);

    /*=====================================组件生命周期结束===============================*/


    void onLocalVideoStatus(String sourceId, int status);

    void onLocalModifyVideoSourceName(String sourceId, String oldName, String newName);

    void onRemoteVideoStatus(int uid, String sourceId, int sourceType, int status);

    void onModifyVideoSourceName(int uid, String sourceId, String oldName, String newName);

    void onScreenWidthOrHeightChanged(int screenWidth, int screenHeight);


    void onNetworkQuality(int uid, int quality);

    void setDataListViewForceCollapse(boolean isForceCollapse);

    void onCollapseDataListViewByPoorNet(boolean poorNetingCollapse, boolean poorNetNoCollapse);

    void onRecordVolumeIndication(int volume);

    void onUserJoin(int uid, String displayName, byte role);

    void onJoinMeetingSuccess(int uid, String displayName, byte role);

    void onModifyPermission(int uid, int permission, int audioType, boolean enabled);

    void onModifyVideoPermission(int uid, String sourceId, int sourcePermission, int videoType, boolean enabled);

    void onModifyGlobalPermission(int permission, int videoType);

    void onModifyMeetingSyncLayout(MtgSyncLayout syncLayout);

    void onModifyMeetingSynchr(int mSynchr);

    void onModifyHost(int targetUid, int role);

    void onModifyPresenter(int targetUid, int role);

    void onUserLeave(int uid, int reason);

    void onLeaveMeeting();

    void onMeetingReady();

    void onUserFirstVideoFrame(int uid, String sourceId, int width, int height, int elapsed);

    void onLocalAudioStatus(int status);

    void onRemoteAudioStatus(int uid, int status);

    void onUserAudioVolumeIndication(int uid, int audioLevel);

    void onModifyFollowPresenter(int targetUid);

    void setOrientation(int orientation);

    void setVideoLayoutType(int layoutType);

    void setRenderMode(int renderMode);

    /**
     * addItem and removeItem take the same three values, so removal must pass the values used when
     * adding.
     */
    void addItem(int orgType, String uuid, int screenSurfacedataType);

    void removeItem(int orgType, String uuid, int screenSurfacedataType);

    void switchContainerListPosition(int spanCount);

    void setDataFrameChangeListener(IMtgUIOnDataFrameChangeListener dataFrameChangeListener);

    /**
     * Needs an Android Context and the ViewGroup the module's views go into; destroyView is its
     * counterpart.
     */
    void createView(Context context, ViewGroup parentView);

    void destroyView();
}
