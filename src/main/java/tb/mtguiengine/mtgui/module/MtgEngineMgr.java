/*
 * Holds the meeting state the UI reads, in one singleton created when the class loads: the self
 * user, the list of users present, the host, presenter and syncer uids, screen-share and
 * whiteboard state, global permission and control flags, and the local video items bound to views.
 * Engine callbacks named on... update this state in place. The do... methods turn UI requests into
 * calls on MtgEngine and on kits that are fetched lazily and cached; some callbacks also trigger
 * them, such as permission changes opening or closing audio. onJoinMeeting puts the self user
 * object into the user list, so an edit made through either reference shows in both. clear()
 * resets everything including the cached kits, while onDisconnect keeps the self user's identity.
 */
package tb.mtguiengine.mtgui.module;

import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.IMtgSvrRecordEvHandler;
import tb.mtgengine.mtg.MtgAudioDeviceMgrKit;
import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.MtgLiveKit;
import tb.mtgengine.mtg.MtgScreenShareKit;
import tb.mtgengine.mtg.MtgSvrRecordKit;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtguiengine.mtgui.model.MtgSvrRecordStartLayout;
import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.model.Size;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/**
 * Description:
 * 音视频引擎中会控相关信息管理
 */
public final class MtgEngineMgr
{
    /**
     * The same object is added to mListUser by onJoinMeeting; p_uninitUserList empties its
     * contents but never replaces the instance.
     */
    private MtgUser                  mSelfUser;            //自己资料
    /**
     * A uid of 0 means nobody holds the role; the is...Uid checks reject 0 on both sides, so two
     * unset values never count as a match.
     */
    private int mPresenterUid = 0;
    private int mHostUid = 0;
    private int mSyncerUid = 0;

    private int mSelfUid = 0;
    /**
     * Lookups scan linearly and stop at the first uid match; onUserJoin adds without checking for
     * an existing entry with the same uid.
     */
    private List<MtgUser> mListUser;

    /**
     * Set true by onJoinMeeting and false by p_clearData; setAppEnterBackground only touches the
     * self status and the engine while this is true.
     */
    private boolean mbOnline;
    /**
     * Recomputed by onModifyHost and onMeetingReady from whether the host uid is found in
     * mListUser, and cleared by onUserLeave when the host leaves.
     */
    private boolean mbIsHostOnLine;             //当前主持人是否在线,true:在线,false:已走

    //视频列表的布局同步方式
    private int mSyncType = 2;
    //跟随主讲同步布局，sort：按编号，layout：按分屏
    private int mFollowPresenterType = 2;

    //App退后台状态
    private boolean mAppEnterBackground = false;
    /**
     * Set when doOpenLocalVideoByItem declines because the self user is in the background; reset
     * by closeVideoByItem on an item that is not subscribed, and by p_clearData.
     */
    public boolean isNeedRecoverLocalVideoOpenStatus = false;

    /**
     * Mutable holder whose fields are written only by the outer class's modify and clear methods;
     * other code reads them through the getters.
     */
    public final class MtgUIShareInfo
    {
        boolean isExist;
        int uid;
        long docId;
        long startTime;
        /**
         * The constructor delegates to clear() so a new holder and a reset one start in the same
         * state: not existing, uid 0, docId 0, startTime 0.
         */
        MtgUIShareInfo() {clear();}
        void clear() {
            isExist = false;
            uid = 0;
            docId = 0;
            startTime = 0;
        }
        public boolean isExist() {return isExist;}
        public int getUid() {return uid;}
        public long getDocId() {return docId;}
        public long getStartTime() {return startTime;}
    }

    private MtgUIShareInfo mScreenShareInfo;   //屏幕共享信息
    private MtgUIShareInfo mWhiteBoardInfo;  //文档共享信息
    /**
     * Returned by getMtgToken(); doStartSvrRecord reads the server record clarity from it, and
     * clear() empties it.
     */
    private MtgUIMeetingConfig mMtgUIMeetingConfig;

    /**
     * Follows the server record handler installed by initSvrRecord: true after a start or resume
     * callback, false after a pause or stop callback or p_clearData.
     */
    private boolean mbHasStartRecord = false;
    /**
     * Set by onMeetingReady; onModifyPresenter checks it so that recording is only started once
     * the meeting is ready.
     */
    private boolean _bMeetingReady = false;

    private boolean mIsOpenWaterMark = false;     //是否打开水印
    private boolean mIsAutoOpenVideo = false;     //是否自动打开视频

    //本地视频上屏数据item列表
    private List<MtgUIDataInfo> mListLocalVideoItem;
    /**
     * Each kit stays null until its accessor first runs, then is cached; p_uninitModule nulls them
     * so the next access fetches a new one from MtgEngine.
     */
    private MtgControlKit mMtgControlKit;
    private MtgScreenShareKit mMtgScreenShareKit;
    private MtgLiveKit mMtgLiveKit;
    private MtgAudioDeviceMgrKit mMtgAudioDeviceKit;
    private MtgSvrRecordKit _mtgSvrRecordKit;

    // get set
    public boolean isOpenWaterMark() {return mIsOpenWaterMark;}
    public boolean isAutoOpenVideo() {return mIsAutoOpenVideo;}

    /**
     * Scans the self user's video list for an equal source id and returns the first match, or null
     * when there is none.
     */
    public MtgUserVideo selfUserVideoInfo(String sourceId) {
        for(MtgUserVideo userVideo : mSelfUser.getVctVideoInfo()) {
            if (userVideo.getSourceID().equals(sourceId)) {
                return userVideo;
            }
        }
        return null;
    }
    
    /**
     * Returns the first user in mListUser with this uid, or null; after onJoinMeeting this can
     * also return the self user.
     */
    public MtgUser userInfo(int uid) {
        for(MtgUser user : mListUser) {
            if (user.getUid() == uid) {
                return user;
            }
        }

        return null;
    }

    public MtgUser selfUserInfo() {
        return mSelfUser;
    }

    /**
     * Example: with mHostUid at 0, no uid is the host, not even 0, because both sides must be
     * non-zero.
     */
    public boolean isHostUid(int uid) {
        return uid != 0 && mHostUid != 0 && uid == mHostUid;
    }

    public boolean isPresenterUid(int uid) {
        return uid != 0 && mPresenterUid != 0 && uid == mPresenterUid;
    }

    public boolean isSyncerUid(int uid) {
        return uid != 0 && mSyncerUid != 0 && uid == mSyncerUid;
    }

    public int selfUid() {return mSelfUid;}

    public boolean isSelfUid(int uid) {return uid != 0 && mSelfUid != 0 && uid == mSelfUid;}

    public boolean isSelfPresenter() {return (mSelfUid != 0) && (mPresenterUid != 0) && (mSelfUid == mPresenterUid);}

    public boolean isSelfSyncer() {return (mSelfUid != 0) && (mSyncerUid != 0) && (mSelfUid == mSyncerUid);}

    public boolean isSelfHost()
    {
        return (mSelfUid != 0) && (mHostUid != 0) && (mSelfUid == mHostUid);
    }

    /**
     * Host or assistant; this gates iWantToBecomeSyncer and also makes isFollowSyncer and
     * isCanChangeVideoLayout return early.
     */
    public boolean isSelfMeetingController() {return isSelfHost() || mSelfUser.isAssister();}

    /**
     * Returns true only when a setSyncer request was sent; mSyncerUid itself changes only when
     * onModifySyncer arrives.
     */
    public boolean iWantToBecomeSyncer()
    {
        if (!isSelfMeetingController()) return false;

        if (!isSelfSyncer()) {
            mMtgControlKit.setSyncer(mSelfUid);
            return true;
        }

        return false;
    }

    public boolean isHostOnLine() {return mbIsHostOnLine;}
    public int getHostUid() {return mHostUid;}

    public boolean isOnLine() {return mbOnline;}

    /**
     * When no share is present, the stored uid is 0, so this returns false.
     */
    public boolean isSelfStartScreener() {return isSelfUid(mScreenShareInfo.uid);}

    public void modifyScreenShareInfo(boolean isExist, int uid, long docId, long startTime) {
        mScreenShareInfo.isExist = isExist;
        mScreenShareInfo.uid = uid;
        mScreenShareInfo.docId = docId;
        mScreenShareInfo.startTime = startTime;
    }

    /**
     * Changes only the owner and the document, keeping isExist and startTime as they were.
     */
    public void modifyScreenShareInfoDocId(int uid, long docId) {
        mScreenShareInfo.uid = uid;
        mScreenShareInfo.docId = docId;
    }

    public MtgUIShareInfo screenShareInfo() {return mScreenShareInfo;}

    /**
     * The whiteboard has no start time, so it is always reset to 0 here.
     */
    public void modifyWhiteBoardInfo(boolean isExist, int uid, long docId) {
        mWhiteBoardInfo.isExist = isExist;
        mWhiteBoardInfo.uid = uid;
        mWhiteBoardInfo.docId = docId;
        mWhiteBoardInfo.startTime = 0;
    }

    public MtgUIShareInfo whiteBoardInfo() {
        return mWhiteBoardInfo;
    }

    public MtgUIMeetingConfig getMtgToken() {return mMtgUIMeetingConfig;}


////////////////////////////////////////////////////////////////////////////////////////////
    private MtgEngineMgr()
    {
        // Runs once, through the static field below; p_clearData and p_uninitModule later reset
        // the same fields to these values.
        mSelfUid = 0;
        mPresenterUid = 0;
        mHostUid = 0;
        mSyncerUid = 0;

        mSyncType = 2;
        mFollowPresenterType = 2;

        mbOnline = false;
        mbIsHostOnLine = false;

        mScreenShareInfo = new MtgUIShareInfo();
        mWhiteBoardInfo = new MtgUIShareInfo();
        mMtgUIMeetingConfig = new MtgUIMeetingConfig();

        mbHasStartRecord = false;
        mIsOpenWaterMark = false;
        mIsAutoOpenVideo = false;

        //记录数据item项相关列表
        mListLocalVideoItem = new ArrayList<MtgUIDataInfo>();

        mMtgControlKit = null;
        mMtgScreenShareKit = null;
        mMtgLiveKit = null;
        mMtgAudioDeviceKit = null;

        // Creates the user list and the self user object that later resets empty in place rather
        // than replace.
        p_initUserList();
    }

    private void p_initUserList()
    {
        mListUser = new ArrayList<MtgUser>();
        mSelfUser = new MtgUser();
    }

    /**
     * Empties the list and the self user's contents and drops the self uid; the mSelfUser instance
     * is kept.
     */
    private void p_uninitUserList()
    {
        mListUser.clear();
        mSelfUser.clear();
        mSelfUid = 0;
    }

    /**
     * Created eagerly when the class loads, so every caller of getInstance() shares one state.
     */
    private static MtgEngineMgr mInstance = new MtgEngineMgr();
    public static MtgEngineMgr getInstance() {return mInstance;}


    /**
     * The host counts as online only if its uid is already in mListUser; a host who joins later is
     * not marked online by onUserJoin.
     */
    public void onModifyHost(int oldUid, int hostUid) {
        mHostUid = hostUid;
        mbIsHostOnLine = userInfo(hostUid) != null;
    }

    /**
     * Recording starts only when the presenter goes from none (oldUid 0) to self after the meeting
     * is ready; a handover from another presenter does not start it, and before readiness
     * onMeetingReady covers the case.
     */
    public void onModifyPresenter(int oldUid, int presenterUid) {
        mPresenterUid = presenterUid;
        if (oldUid == 0) {
            if (isSelfPresenter() && _bMeetingReady) {
                doStartSvrRecord();
            }
        }
    }

    public void onModifySyncer(int oldUid, int syncerUid) {
        mSyncerUid = syncerUid;
    }

    /**
     * Fills in the self user and adds it to mListUser; any video entries created before this are
     * re-stamped with the new uid, because onLocalVideoStatus copies mSelfUser.uid at creation
     * time.
     */
    public void onJoinMeeting(int selfUid, byte clientType, String displayName, String userName, byte userType)
    {
        mbOnline = true;
        mSelfUid = selfUid;

        mSelfUser.uid = selfUid;
        mSelfUser.displayName = displayName;
        mSelfUser.clientType = clientType;
        mSelfUser.userName = userName;
        mSelfUser.userType = userType;
        mListUser.add(mSelfUser);
        for (MtgUserVideo userVideo : mSelfUser.vctVideoInfo) {
            userVideo.uid = selfUid;
        }
    }

    /**
     * The host-online flag is re-evaluated from the user list at this point, and a self presenter
     * starts server recording here.
     */
    public void onMeetingReady() {
        _bMeetingReady = true;
        mbIsHostOnLine = (userInfo(mHostUid) != null);
        if (isSelfPresenter()) {
            doStartSvrRecord();
        }
    }

    /**
     * Only the user list is emptied; the self user, the roles and the local video items stay until
     * onDisconnect or clear().
     */
    public void onLeaveMeeting(int reason) {
        mListUser.clear();
    }

    /**
     * Keeps the self uid and names but zeroes its permissions and clears status bits 0x10 and 0x80
     * and, per video, bits 0x20 and 1; p_clearData then resets roles, shares, flags and local
     * video items.
     */
    public void onDisconnect(int reason) {
        mListUser.clear();
        mSelfUser.reqPermission = 0;
        mSelfUser.permission = 0;
        mSelfUser.status &= ~0x10;
        mSelfUser.status &= ~0x80;
        for (MtgUserVideo userVideo : mSelfUser.vctVideoInfo) {
            userVideo.status &= ~0x20;
            userVideo.status &= ~1;
            userVideo.permission = 0;
            userVideo.reqPermission = 0;
        }

        p_clearData();
    }

    public void onCloseMeeting(int reason) {
    }

    /**
     * A new MtgUser is created for every call, with no check for a uid already in the list.
     */
    public void onUserJoin(int uid, byte clientType, String displayName, String userName, byte userType) {
        MtgUser user = new MtgUser();
        user.uid = uid;
        user.userName = userName;
        user.displayName = displayName;
        user.userType = userType;
        user.clientType = clientType;
        mListUser.add(user);
    }

    /**
     * The loop breaks right after remove(), so the for-each iterator is never advanced after the
     * list changes, which would throw ConcurrentModificationException.
     */
    public void onUserLeave(int uid, int reason) {
        for (MtgUser user: mListUser) {
            if (uid == user.uid) {
                mListUser.remove(user);
                break;
            }
        }

        // mHostUid is left unchanged; only the online flag drops, so isHostUid still matches the
        // departed host.
        if (isHostUid(uid)) {
            mbIsHostOnLine = false;
        }
    }

    public void onModifyDisplayName(int uid, String oldName, String newName) {
        for (MtgUser user: mListUser) {
            if (uid == user.uid) {
                user.displayName = newName;
                break;
            }
        }
    }

    /**
     * Host, presenter and assistant ignore global permission changes. The XOR keeps only flipped
     * bits; example: old 0x02, new 0x42 gives changed 0x40, so the watermark turns on.
     */
    public void onModifyGlobalPermission(int oldPermission, int permission) {
        if (isSelfHost() || isSelfPresenter() || mSelfUser.isAssister()) {
            return;
        }

        int changed = oldPermission ^ permission;
        if (changed == 0) {
            return;
        }

        // Opens all local video only when self has video permission, has no video enabled, bit 2
        // flipped in either direction and the auto-open flag from onModifyGlobalControl is set.
        if (mSelfUser.hasPermissionVideo() && !mSelfUser.hasVideoEnable()) {
            //任何人都有视频权限
            if ((changed & 2) != 0//是否需要自动打开
                && getInstance().isAutoOpenVideo()) {
                doOpenAllLocalVideo();
            }
        }

        //全局水印权限
        if ((changed & 0x40) != 0) {
            // The watermark flag follows the new value of bit 0x40, and only when that bit
            // actually changed.
            if ((permission & 0x40) != 0) {
                mIsOpenWaterMark = true;
            } else {
                mIsOpenWaterMark = false;
            }
        }
    }

    /**
     * Only bit 2 is looked at; example: old 0, new 2 gives changed 2, so auto-open becomes true;
     * any other flipped bit leaves it unchanged.
     */
    public void onModifyGlobalControl(int oldControl, int control) {
        int changed = oldControl ^ control;
        if((changed & 2) != 0) {
            //控制位变化时更新是否自动打开视频
            if ((control & 2) != 0) {
                mIsAutoOpenVideo = true;
            } else {
                mIsAutoOpenVideo = false;
            }
        }
    }

    /**
     * Stores the new permission on the matching user; for self, only a flip of bit 0x01 acts: set
     * opens audio when autoOpenAudio is true, cleared always closes audio.
     */
    public void onModifyPermission(int uid, int oldPermission, int permission, boolean autoOpenAudio) {
        for(MtgUser user: mListUser) {
            if (uid == user.uid) {
                user.permission = permission;
                break;
            }
        }

        //被自动授权
        if (mSelfUid == uid) {//权限变化
            int changed = oldPermission ^ permission;
            if ((changed & 0x01) != 0) {
                if ((permission & 0x01) != 0) {
                    //autoOpenAudio 根据配置是否自动恢复打开音频开关
                    if (autoOpenAudio) {
                        doOpenAudio();
                    }
                } else {
                    doCloseAudio();
                }
            }
        }
    }

    /**
     * Records the requested permission on the first user with this uid; unknown uids are ignored.
     */
    public void onModifyReqPermission(int uid, int oldReqPermission, int reqPermission) {
        for(MtgUser user: mListUser) {
            if (uid == user.uid) {
                user.reqPermission = reqPermission;
                break;
            }
        }
    }

    /**
     * Stops at the first user with this uid even when that user has no video with the given source
     * id.
     */
    public void onModifyVideoSourceName(int uid, String sourceId, String oldSourceName, String sourceName) {
        for(MtgUser user: mListUser) {
            if (user.uid == uid) {
                MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceId);
                if (userVideo != null) {
                    userVideo.sourceName = sourceName;
                }
                break;
            }
        }
    }

    /**
     * Only the self user's videos are searched, so this works whether or not self is in mListUser.
     */
    public void onLocalModifyVideoSourceName(String sourceId, String oldSourceName, String sourceName)
    {
        MtgUserVideo userVideo = mSelfUser.getVideoInfoBySourceId(sourceId);
        if (userVideo != null) {
            userVideo.sourceName = sourceName;
        }
    }

    /**
     * Same lookup as onModifyVideoSourceName, storing the video permission instead.
     */
    public void onModifyVideoPermission(int uid, String sourceId, int oldPermission, int permission) {
        for(MtgUser user: mListUser) {
            if (user.uid == uid) {
                MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceId);
                if (userVideo != null) {
                    userVideo.permission = permission;
                }
                break;
            }
        }
    }

    /**
     * Same lookup again, storing the requested video permission.
     */
    public void onModifyReqVideoPermission(int uid, String sourceId, int oldReqPermission, int reqPermission) {
        for(MtgUser user: mListUser) {
            if (user.uid == uid) {
                MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceId);
                if (userVideo != null) {
                    userVideo.reqPermission = reqPermission;
                }
                break;
            }
        }
    }

    /**
     * Status 1 sets bit 4 and clears 0x10, 0 clears both, 3 sets both; any other value leaves the
     * status as it was.
     */
    public void onLocalAudioStatus(int audioStatus) {
        switch (audioStatus) {
            case 1:
              mSelfUser.status |= 4;
              mSelfUser.status &= ~0x10;
              break;
            case 0:
              mSelfUser.status &= ~4;
              mSelfUser.status &= ~0x10;
              break;
            case 3:
              mSelfUser.status |= 4;
              mSelfUser.status |= 0x10;
              break;
            default:
              break;
        }
    }

    /**
     * Applies the same status mapping to a remote user, then subscribes or unsubscribes that uid's
     * audio even when the uid is not in the list.
     */
    public void onRemoteAudioStatus(int uid, int audioStatus) {
        for (MtgUser user : mListUser) {
            if (user.uid == uid) {
                switch (audioStatus) {
                    case 1:
                      user.status |= 4;
                      user.status &= ~0x10;
                      break;
                    case 0:
                      user.status &= ~4;
                      user.status &= ~0x10;
                      break;
                    case 3:
                      user.status |= 4;
                      user.status |= 0x10;
                      break;
                    default:
                      break;
                }

                break;
            }
        }
        //订阅、取消订阅音频
        if (audioStatus == 3) {
            if (!mSelfUser.isLiveUser() || //非直播用户
                (MtgLiveMgr.getInstance().liveStatus() == 2 //直播时，只有直播用户才能订阅音频
                && mSelfUser.isLiveUser())) {
                MtgEngine.shareInstance().subscribeAudio(uid);
            }
        } else {
            if (!mSelfUser.isLiveUser() || (MtgLiveMgr.getInstance().liveStatus() == 2 && mSelfUser.isLiveUser())) {
                MtgEngine.shareInstance().unsubscribeAudio(uid);
            }
        }
    }

    /**
     * Status 0 removes the source's entry and returns. Any other status creates the entry if
     * missing, stamped with the current self uid; example: status 3 on a new source leaves bits 8
     * and 0x20 set, while status 2 adds an entry with no bits changed.
     */
    public void onLocalVideoStatus(String sourceID, int videoStatus) {
        MtgUserVideo userVideo = mSelfUser.getVideoInfoBySourceId(sourceID);
        if (videoStatus == 0) {
            for (MtgUserVideo userVideo1 : mSelfUser.vctVideoInfo) {
                if (userVideo1.sourceID.equals(sourceID)) {
                    mSelfUser.vctVideoInfo.remove(userVideo1);
                    break;
                }
            }
            return;
        }

        if (userVideo == null) {
            userVideo = new MtgUserVideo();
            userVideo.sourceID = sourceID;
            userVideo.uid = mSelfUser.uid;
            mSelfUser.vctVideoInfo.add(userVideo);
        }

        switch (videoStatus)
        {
            case 1:
                userVideo.status |= 8;
                userVideo.status &= ~0x20;
                break;

            case 3:
                userVideo.status |= 8;
                userVideo.status |= 0x20;
                break;
            default:
                break;
        }
    }

    /**
     * Handles the remote user the same way, with enableFlag 1 also setting bit 1 on status 1 and
     * status 3 clearing bit 1; users not in the list are ignored.
     */
    public void onRemoteVideoStatus(int uid, String sourceID, int videoStatus, int enableFlag) {
        for(MtgUser user: mListUser) {
            if (user.uid == uid) {
                if (videoStatus == 0) {
                    for (MtgUserVideo userVideo : user.vctVideoInfo) {
                        if (userVideo.sourceID.equals(sourceID)) {
                            user.vctVideoInfo.remove(userVideo);
                            break;
                        }
                    }
                    return;
                }

                MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceID);
                if (userVideo == null) {
                    userVideo = new MtgUserVideo();
                    userVideo.sourceID = sourceID;
                    userVideo.uid = user.uid;
                    user.vctVideoInfo.add(userVideo);
                }

                switch (videoStatus)
                {
                    case 1:
                        userVideo.status |= 8;
                        userVideo.status &= ~0x20;
                        if (enableFlag == 1) {
                            userVideo.status |= 1;
                        }
                        break;

                    case 3:
                        userVideo.status |= 8;
                        userVideo.status |= 0x20;
                        userVideo.status &= ~1;
                        break;
                    default:
                        break;
                }

                break;
            }
        }
    }

    /**
     * Acts only when the self video exists, has permission and is not enabled; doOpenLocalVideo
     * then needs a matching UI item and checks again.
     */
    public void onLocalVideoToOpenByHost(int uid, String sourceId) {
        MtgUserVideo userVideo = mSelfUser.getVideoInfoBySourceId(sourceId);
        if (userVideo == null) {
            return;
        }

        if (!userVideo.hasPermissionVideo()) {
            return;
        }

        if (userVideo.isVideoEnabled()) {
            return;
        }

        doOpenLocalVideo(sourceId);
    }

    /**
     * Passes reason 0, so closeVideoByItem does not mark bit 1 on the video.
     */
    public void onLocalVideoToCloseByHost(int uid, String sourceId) {
        MtgUserVideo userVideo = mSelfUser.getVideoInfoBySourceId(sourceId);
        if (userVideo == null) {
            return;
        }

        if (!userVideo.hasPermissionVideo()) {
            return;
        }

        if (!userVideo.isVideoEnabled()) {
            return;
        }

        closeLocalVideoWithReason(sourceId, 0);
    }

    /**
     * Bit 0x80 follows the hand state, and the time is stored whether the hand goes up or down.
     */
    public void onHandsUpStatus(int uid, boolean handUp, long handUpTime) {
        for(MtgUser user: mListUser) {
            if (user.uid == uid) {
                if (handUp) {
                    user.status |= 0x80;
                } else {
                    user.status &= ~0x80;
                }
                user.handUpTime = handUpTime;
                break;
            }
        }
    }

    public void onAppEnterBackgroundStatus(int uid, boolean inBackground) {
        for(MtgUser user: mListUser) {
            if (user.uid == uid) {
                if (inBackground) {
                    user.status |= 0x100;
                } else {
                    user.status &= ~0x100;
                }
                break;
            }
        }
    }

    /**
     * The flag is recorded even offline, but the self status bit and the engine notice are only
     * updated while online; the control kit is fetched lazily.
     */
    public void setAppEnterBackground(boolean isBg) {
        mAppEnterBackground = isBg;
        if (!isOnLine()) {
            return;
        }
        if (isBg) {
            mSelfUser.status |= 0x100;
        } else {
            mSelfUser.status &= ~0x100;
        }
        mtgControlKit().setAppEnterBackground(isBg);
    }

    public boolean isAppEnterBackground() {
        return mAppEnterBackground;
    }

    public void setMeetingSyncType(int syncType)
    {
        mSyncType = syncType;
    }

    public int meetingSyncType() {
        return mSyncType;
    }

    public void setFollowPresenterType(int followType)
    {
        mFollowPresenterType = followType;
    }

    /**
     * The syncer never follows itself, and host and assistant always follow. Others follow when
     * either type differs from 2; example: sync 2 and follow 2 gives false, sync 1 gives true.
     */
    public boolean isFollowSyncer()
    {
        if (isSelfSyncer()) return false;

        //主持人、助理总是跟随同步
        if (isSelfHost() || mSelfUser.isAssister()) return true;

        return (mSyncType != 2)
                || (mFollowPresenterType != 2);
    }

    /**
     * Syncer, presenter and assistant may always change the layout; the host only when not
     * following the presenter; others only when both types are 2, so sync 2 with follow 0 gives
     * false.
     */
    public boolean isCanChangeVideoLayout()
    {
        if (isSelfSyncer()) return true;

        if (isSelfPresenter()) return true;

        if (mSelfUser.isAssister()) return true;

        if (isSelfHost())
        {
            return (mFollowPresenterType == 2);
        }

        return (mSyncType == 2)
                && (mFollowPresenterType == 2);
    }

    /**
     * Value 1 means following by sort order; the host checks only the follow type, while others
     * match on either type.
     */
    public boolean isFollowPresenterBySort()
    {
        if (isSelfPresenter()) return false;

        if (isSelfHost())
        {
            return mFollowPresenterType == 1;
        }

        return (mSyncType == 1)
                || mFollowPresenterType == 1;
    }

    /**
     * Value 0 means following by layout, checked by the same rules as the sort variant.
     */
    public boolean isFollowPresenterByLayout()
    {
        if (isSelfPresenter()) return false;

        if (isSelfHost())
        {
            return mFollowPresenterType == 0;
        }

        return (mSyncType == 0)
                || mFollowPresenterType == 0;
    }



    /**
     * Returns the requested profile unchanged, so doSetVideoProfile passes it through as given.
     */
    public int checkMaxSendVideoProfile(int videoProfile) {
        return videoProfile;
    }

    public int checkMaxSubscribeVideoProfile(int videoProfile) {
        return videoProfile;
    }

    /**
     * 打开所有有权限且未打开的本地视频
     */
    public void doOpenAllLocalVideo()
    {
        // Each item's video is looked up on the item's own user, and only videos with permission
        // that are not yet enabled are opened.
        for (MtgUIDataInfo localVideoItemInfo:mListLocalVideoItem)
        {
            MtgUserVideo userVideo = localVideoItemInfo.userInfo.getVideoInfoBySourceId(localVideoItemInfo.sourceId);
            if (userVideo.hasPermissionVideo()
                    && !userVideo.isVideoEnabled())
            {
                doOpenLocalVideoByItem(localVideoItemInfo);
            }
        }
    }

    /**
     * A source with no registered UI item is ignored, even when the self user has a video entry
     * for it.
     */
    public void doOpenLocalVideo(String sourceId)
    {
        MtgUIDataInfo localVideoItemInfo = localVideoItemInfoBySourceID(sourceId);
        if (localVideoItemInfo == null) {
            return;
        }

        MtgUserVideo userVideo = localVideoItemInfo.userInfo.getVideoInfoBySourceId(localVideoItemInfo.sourceId);
        if (userVideo.hasPermissionVideo() && !userVideo.isVideoEnabled()) {
            doOpenLocalVideoByItem(localVideoItemInfo);
        }
    }

    /**
     * An already subscribed item is skipped, so a repeat call does not add the canvas twice; while
     * in background the open is deferred by setting the recover flag.
     */
    public void doOpenLocalVideoByItem(MtgUIDataInfo localVideoItemInfo) {
        if (localVideoItemInfo.isSubscribe) {
            return;
        }

        if (mSelfUser.isAppEnterBackGround()) {
            isNeedRecoverLocalVideoOpenStatus = true;
            return;
        }

        // Bits 0x20 and 1 are cleared on the self video before the canvas is bound; the entry is
        // found by the item's source id.
        MtgUserVideo userVideo = selfUserVideoInfo(localVideoItemInfo.sourceId);
        userVideo.status &= ~0x20;
        userVideo.status &= ~1;

        // Binds the item's container to the self uid's stream with a black background before the
        // video opens.
        MtgEngine.shareInstance().addOrUpdateVideoCanvas(localVideoItemInfo.dataWindowView.getDataContainer(), mSelfUid,
                localVideoItemInfo.renderMode, "#000000", localVideoItemInfo.sourceId);

        //至此先将窗口与数据关联后刷新数据
        localVideoItemInfo.dataWindowView.refreshAvStats(localVideoItemInfo);

        //主窗口模式时窗口在最底层，否则在最上层
        MtgEngine.shareInstance().setZOrderVideoCanvas((localVideoItemInfo.dataWindowView.getDataContainer()),
                !localVideoItemInfo.dataWindowView.isMainWindowMode());

        // Errors 503 and 10005 bring up the same permission dialog as doOpenAudio; other errors
        // are only logged.
        int ret = MtgEngine.shareInstance().openVideo(localVideoItemInfo.videoProfile, localVideoItemInfo.sourceId);
        if (ret != 0) {
            TRCLOG.error("open video fail,ret=" + ret);
            if (ret == 503 || ret == 10005)
            {
                MtgUIDialogMgr.getInstance().showReqAudioVideoPermissionDlg(13, null);
            }
        }
        // Both flags are set whatever openVideo returned, so a later close still removes the
        // canvas.
        localVideoItemInfo.isAddCanvas = true;
        localVideoItemInfo.isSubscribe = true;
    }

    /**
     * Opens the microphone; the new state comes back through onLocalAudioStatus. Without the
     * record permission the engine answers 503 or 10005, and the permission dialog is shown.
     */
    public void doOpenAudio() {
        int ret = MtgEngine.shareInstance().openAudio();
        if (ret != 0) {
            TRCLOG.error("open audio fail,ret=" + ret);
            if (ret == 503 || ret == 10005) {
                MtgUIDialogMgr.getInstance().showReqAudioVideoPermissionDlg(13, null);
            }
        }
    }

    /**
     * Goes straight to the engine with no state checks; onModifyPermission calls this whenever
     * self loses bit 0x01.
     */
    public void doCloseAudio() {
        MtgEngine.shareInstance().closeAudio();
    }

    /**
     * Only a subscribed item with a different profile is reopened with the new one; example: item
     * at profile 2 asked for 2 does nothing, and an unsubscribed item keeps its old profile.
     */
    public void doSetVideoProfile(String sourceId, int videoProfile)
    {
        for(MtgUIDataInfo videoItemInfo:mListLocalVideoItem)
        {
            if (videoItemInfo.sourceId.equals(sourceId))
            {
                if (videoItemInfo.isSubscribe)
                {
                    videoProfile = checkMaxSendVideoProfile(videoProfile);
                    if (videoProfile != videoItemInfo.videoProfile)
                    {
                        videoItemInfo.videoProfile = videoProfile;
                        MtgEngine.shareInstance().openVideo(videoProfile, videoItemInfo.sourceId);
                    }
                }
                break;
            }
        }
    }

    /**
     * A source with no registered UI item is ignored.
     */
    public void closeLocalVideoWithReason(String sourceId, int reason)
    {
        MtgUIDataInfo localVideoItemInfo = localVideoItemInfoBySourceID(sourceId);
        if (localVideoItemInfo == null) {
            return;
        }
        closeVideoByItem(localVideoItemInfo, reason);
    }

    /**
     * Closing an unsubscribed item only cancels a pending background recovery.
     */
    public void closeVideoByItem(MtgUIDataInfo localVideoItemInfo, int reason) {
        if (!localVideoItemInfo.isSubscribe) {
            isNeedRecoverLocalVideoOpenStatus = false;
            return;
        }

        // Reason 1 marks bit 1 on the self video before closing; if that video entry is missing
        // the whole close is abandoned.
        if (reason == 1) {
            MtgUserVideo userVideo = selfUserVideoInfo(localVideoItemInfo.sourceId);
            if (userVideo == null) {
                return;
            }
            userVideo.status |= 1;
        }

        // The engine video is closed before the canvas is removed and the container's child views
        // are dropped, after which both flags reset.
        MtgEngine.shareInstance().closeVideoWithReason(localVideoItemInfo.sourceId, reason);
        MtgEngine.shareInstance().removeVideoCanvas(localVideoItemInfo.dataWindowView.getDataContainer());
        localVideoItemInfo.dataWindowView.getDataContainer().removeAllViews();
        localVideoItemInfo.isAddCanvas = false;
        localVideoItemInfo.isSubscribe = false;
    }


    public int localVideoItemInfoCount() {return mListLocalVideoItem.size();}

    /**
     * Example: with two items, index 2 returns null; an empty list always returns null.
     */
    public MtgUIDataInfo localVideoItemInfoByIndex(int index) {
        if (mListLocalVideoItem.size() <= 0 || index > mListLocalVideoItem.size() - 1) {
            return null;
        }
        return mListLocalVideoItem.get(index);
    }

    /**
     * The first registered item is treated as the self user's; null when none are registered.
     */
    public MtgUIDataInfo selfUIDataInfo()
    {
        if (mListLocalVideoItem.size() <= 0)
        {
            return  null;
        }

        return mListLocalVideoItem.get(0);
    }

    public MtgUIDataInfo localVideoItemInfoBySourceID(String sourceId) {
        for (MtgUIDataInfo videoItemInfo: mListLocalVideoItem) {
            if (videoItemInfo.sourceId.equals(sourceId)) {
                return videoItemInfo;
            }
        }

        return null;
    }

    /**
     * Items are kept in insertion order, which decides what selfUIDataInfo returns.
     */
    public void addLocalVideoItemInfo(MtgUIDataInfo itemInfo) {
        mListLocalVideoItem.add(itemInfo);
    }

    public void removeLocalVideoItemInfo(MtgUIDataInfo itemInfo) {
        mListLocalVideoItem.remove(itemInfo);
    }


    /**
     * Installs the handler that keeps mbHasStartRecord in step with the server record state; each
     * callback calls the base implementation first.
     */
    public void initSvrRecord() {
        mtgSvrRecordKit().setMtgSvrRecordHandler(new IMtgSvrRecordEvHandler() {
            @Override
            public void onSvrRecordStart() {
                super.onSvrRecordStart();
                LocalTRCLOG.debug("svr record start");
                mbHasStartRecord = true;
            }

            @Override
            public void onSvrRecordPause() {
                super.onSvrRecordPause();
                LocalTRCLOG.debug("svr record pause");
                mbHasStartRecord = false;
            }

            @Override
            public void onSvrRecordResume() {
                super.onSvrRecordResume();
                LocalTRCLOG.debug("svr record resume");
                mbHasStartRecord = true;
            }

            @Override
            public void onSvrRecordStop() {
                super.onSvrRecordStop();
                LocalTRCLOG.debug("svr record stop");
                mbHasStartRecord = false;
            }
        });
    }

    /**
     * Returns true both when the serverRecord parameter is off and after the start request, so
     * callers never see a failure here; mbHasStartRecord changes only on the callback.
     */
    public boolean doStartSvrRecord()
    {
        if (!mtgControlKit().findParamBool("serverRecord", false)) {
            return true;
        }

        // The configured record clarity becomes the video width and height of an mp4 profile,
        // serialized with Gson and sent as the start layout.
        Size recordClarity = getMtgToken().getServerRecordClarity();

        MtgSvrRecordStartLayout svrRecordStartLayout = new MtgSvrRecordStartLayout();
        MtgSvrRecordStartLayout.Profile profile = svrRecordStartLayout.new Profile();
        MtgSvrRecordStartLayout.Video videoObject = svrRecordStartLayout.new Video();
        videoObject.setWidth(recordClarity.width);
        videoObject.setHeight(recordClarity.height);
        profile.setVideo(videoObject);
        profile.setFormat("mp4");
        svrRecordStartLayout.setProfile(profile);

        Gson gson = new Gson();
        String layoutStr = gson.toJson(svrRecordStartLayout, MtgSvrRecordStartLayout.class);

        mtgSvrRecordKit().start(layoutStr, 0);

        return true;
    }

    /**
     * Skipped, like the start, when the serverRecord parameter is off.
     */
    public void doStopSvrRecord()
    {
        if (!mtgControlKit().findParamBool("serverRecord", false))
        {
            return;
        }

        mtgSvrRecordKit().stop();
    }

    public boolean hasStartRecord()
    {
        return mbHasStartRecord;
    }
    ////////////////////////////////////////screenshare///////////////////////////////////////////////////
    public int doSubscribeSSStream(ViewGroup screenShareContainer, int streamUid, int streamType) {
        // The canvas is added before subscribing, and the subscribe is attempted even when the
        // canvas fails; only the canvas result is returned, with the subscribe result logged on
        // failure.
        int retCanvas = mtgScreenShareKit().addOrUpdateCanvas(screenShareContainer,
                streamUid,
                1,
                "#FFFFFFFF");

        int ret = getInstance().mtgScreenShareKit().subscribeScreenShare(streamUid, streamType);
        if (retCanvas != 0) {
            MTGLOG.error("screenshare,add canvas,ret=" + retCanvas + ",subscribe ret=" + ret);
        }

        return retCanvas;
    }

    public int doUnsubscribeSSStream(ViewGroup screenShareContainer, int streamUid) {
        // Unsubscribes before removing the canvas, the reverse of the subscribe order, and returns
        // the unsubscribe result.
        int ret = mtgScreenShareKit().unsubscribeScreenShare(streamUid);
        int ret1 = mtgScreenShareKit().removeCanvas(screenShareContainer);

        if (ret != 0) {
            MTGLOG.info("unsubscribe screenshare,ret=" + ret + ",remove canvas," +
                    "ret=" + ret1);
        }
        return ret;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        // Empties the config, the user data, the meeting data and the cached kits, so the next
        // meeting starts from the constructor's state.
        mMtgUIMeetingConfig.clear();
        p_uninitUserList();
        p_clearData();
        p_uninitModule();
    }

    /**
     * Shared by onDisconnect and clear(): restores both layout types to 2, clears roles, shares,
     * record and readiness flags, and drops every local video item.
     */
    private void p_clearData()
    {
        mSyncType = 2;
        mFollowPresenterType = 2;

        mbOnline = false;
        mbHasStartRecord = false;

        whiteBoardInfo().clear();
        screenShareInfo().clear();

        mHostUid = 0;
        mPresenterUid = 0;
        mSyncerUid = 0;

        mIsOpenWaterMark = false;
        mIsAutoOpenVideo = false;

        mListLocalVideoItem.clear();
        isNeedRecoverLocalVideoOpenStatus = false;

        _bMeetingReady = false;
        mbIsHostOnLine = false;
    }

    /**
     * Only the cached references are dropped; the next accessor call fetches fresh kits from
     * MtgEngine.
     */
    private void p_uninitModule()
    {
        mMtgControlKit = null;
        mMtgScreenShareKit = null;
        mMtgLiveKit = null;

        mMtgAudioDeviceKit = null;
        _mtgSvrRecordKit = null;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    public MtgControlKit mtgControlKit() {
        // Each kit accessor fetches its interface from MtgEngine on first use and reuses it until
        // p_uninitModule clears it.
        if (mMtgControlKit == null) {
            mMtgControlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
        }
        return mMtgControlKit;
    }

    public MtgScreenShareKit mtgScreenShareKit() {
        if (mMtgScreenShareKit == null) {
            mMtgScreenShareKit = (MtgScreenShareKit) MtgEngine.shareInstance().getInterface(4);
        }
        return mMtgScreenShareKit;
    }

    public MtgLiveKit mtgLiveKit() {
        if (mMtgLiveKit == null) {
            mMtgLiveKit = (MtgLiveKit) MtgEngine.shareInstance().getInterface(6);
        }
        return mMtgLiveKit;
    }

    public MtgAudioDeviceMgrKit audioDeviceKit() {
        if (mMtgAudioDeviceKit == null) {
            mMtgAudioDeviceKit = (MtgAudioDeviceMgrKit) MtgEngine.shareInstance().getInterface(1);
        }
        return mMtgAudioDeviceKit;
    }

    public MtgSvrRecordKit mtgSvrRecordKit() {
        if (_mtgSvrRecordKit == null) {
            _mtgSvrRecordKit = (MtgSvrRecordKit) MtgEngine.shareInstance().getInterface(3);
        }
        return _mtgSvrRecordKit;
    }
}
