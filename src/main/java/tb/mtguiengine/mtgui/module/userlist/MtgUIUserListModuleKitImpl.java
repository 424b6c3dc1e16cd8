/*
 * Keeps the meeting's participant list in memory, ordered for display, and mirrors each change
 * into an optional popup list view. Engine callbacks for joins, leaves, roles, permissions, status
 * bits, raised hands and volume look a user up by uid, change its fields and then call _addUser,
 * _removeUser or _updateUser. Those keep the list ordered by _compare and send the matching add,
 * delete, move or update to the view when one exists. Besides real users, the list holds
 * placeholder rows flagged as the participant toolbar and the assistant toolbar. initModule must
 * run before any callback because it creates the lists and fetches the control kit, and a full
 * re-sort waits for onMeetingReady.
 */
package tb.mtguiengine.mtgui.module.userlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUserVideo;
import tb.mtguiengine.mtgui.module.userlist.view.MtgUIUserListViewModule;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * Serves both as the module kit driven by the engine callbacks and as the listener the popup view
 * reports back to, which onPopupViewShow forwards.
 */
public class MtgUIUserListModuleKitImpl implements IMtgUIUserListModuleKit,
        MtgUIUserListViewModule.IMtgUIUserListViewListener {
    private Context mContext;

    private IMtgUIUserListModuleListener mUserListModuleListener;

    /**
     * Kept in _compare order at all times; it holds the mSelfUserInfo object itself and the
     * placeholder toolbar rows as well as remote users.
     */
    private List<MtgUIUser> mListMeetingUsers;   // 会议中用户列表
    private MtgUIUser mSelfUserInfo;  // 自身信息
    private int mAudioNumber;         // 同时开麦人数
    /**
     * 0 means no host is set, so isHost never matches uid 0; mPresenterUid follows the same rule
     * through isPresenter.
     */
    private int mHostUid;
    private int mPresenterUid;
    /**
     * Holds the status argument of the last onModifyGlobalPermission call and is handed to the
     * view when it is created.
     */
    private int mGolbalPermission;    // 用来记录全体禁言\全体静音的权限状态
    /**
     * The assistant toolbar row is added when this rises from zero and removed when it returns to
     * zero.
     */
    private int mAssistcount;         // 会议中助教数量
    private MtgControlKit mMtgControlKit;
    private MtgUIUserListViewModule mUserListViewModule;
    private List<Integer> mAudioUsers;    // 所有开麦用户列表
    /**
     * Maps uid to weight from the latest server ranking, so a user who joins after the ranking
     * still gets its weight in _addUser.
     */
    private Map<Integer, Byte> mListSortedUsers;
    /**
     * While true, the own user loses its fixed place just after the participant toolbar in
     * _compare.
     */
    private boolean mServerQuerySortOpen; // 服务端是否开启了人员打分排序
    /**
     * _reloadUserList does nothing until onMeetingReady sets this.
     */
    private boolean mMeetingReady = false; // 会议内信息是否收集完毕

    public MtgUIUserListModuleKitImpl(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void initModule() {
        // Must run before any callback, since every list below starts out null and the lookups
        // iterate them directly.
        mMtgControlKit = MtgEngineMgr.getInstance().mtgControlKit();
        mAudioUsers = new ArrayList<>();
        mListMeetingUsers = new ArrayList<>();
        mListSortedUsers = new HashMap<Integer, Byte>();
        mSelfUserInfo = new MtgUIUser();
        mAssistcount = 0;
    }

    @Override
    public void unInitModule() {
        // The lists become null, so callbacks after this point would fail until initModule runs
        // again; the popup view is released separately through destroyView.
        mMtgControlKit = null;
        mSelfUserInfo = null;
        mListMeetingUsers = null;
        mListSortedUsers = null;
        mAudioUsers = null;
        mAssistcount = 0;
        mMeetingReady = false;
    }

    @Override
    public void setUserListModuleListener(IMtgUIUserListModuleListener listener) {
        this.mUserListModuleListener = listener;
    }

    /**
     * Every key and value is ignored.
     */
    @Override
    public void setOption(int key, Object value) {

    }


    @Override
    public void setAudioNumber(int number) {
        this.mAudioNumber = number;
    }

    /**
     * Builds the view once and hands it the current state; after that the same instance is
     * returned until destroyView, and later changes reach it through the item calls made by
     * _addUser, _removeUser and _updateUser.
     */
    @Override
    public MtgUIBasePopupContent getPopupContent() {
        if (mUserListViewModule == null) {
            mUserListViewModule = new MtgUIUserListViewModule();
            mUserListViewModule.setAudioUsers(mAudioUsers);
            mUserListViewModule.setAudioNumber(mAudioNumber);
            mUserListViewModule.setUserInfo(mSelfUserInfo);
            mUserListViewModule.updateAssistCount(mAssistcount);
            mUserListViewModule.setListMeetingUsers(mListMeetingUsers);
            mUserListViewModule.onGlobalPermissionChange(mGolbalPermission);
            mUserListViewModule.setUserListViewListener(this);
        }
        return mUserListViewModule;
    }

    @Override
    public MtgUIUser getSelfUserInfo() {
        return mSelfUserInfo;
    }

    @Override
    public List<MtgUIUser> getUsersList() {
        return mListMeetingUsers;
    }

    /**
     * Unknown uids are skipped, so the result can be shorter than the input; names keep the order
     * of the input array.
     */
    @Override
    public List<String> getTalkingUsersNames(int[] arrTalkingUserID) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < arrTalkingUserID.length; i++) {
            MtgUIUser tmp = _getUserByUid(arrTalkingUserID[i]);
            if (tmp != null) {
                names.add(tmp.getDisplayName());
            }
        }
        return names;
    }

    @Override
    public MtgUIUser getUserInfoByUid(int uid) {
        return _getUserByUid(uid);
    }

    /**
     * Example: with mHostUid 0 and uid 0, the first test fails and the result is false.
     */
    @Override
    public boolean isHost(int uid) {
        return (mHostUid != 0 && mHostUid == uid);
    }

    @Override
    public boolean isPresenter(int uid) {
        return (mPresenterUid != 0 && mPresenterUid == uid);
    }

    /**
     * Detaches the lists and the listener before destroying the view; the next getPopupContent
     * builds a fresh one from current state.
     */
    @Override
    public void destroyView() {
        if (mUserListViewModule != null) {
            mUserListViewModule.setAudioUsers(null);
            mUserListViewModule.setListMeetingUsers(null);
            mUserListViewModule.setUserListViewListener(null);
            mUserListViewModule.destroyView();
            mUserListViewModule = null;
        }
    }

    /**
     * For an own assistant role the count rises and the assistant toolbar row is ensured first,
     * then the own row and the participant toolbar row are inserted.
     */
    @Override
    public void onJoinMeetingSuccess(int uid, byte clientType, String displayName, String userName, byte userType) {
        if (userType == 2) {    // 助教
            mAssistcount++;
            if (mUserListViewModule != null) {
                mUserListViewModule.updateAssistCount(mAssistcount);
            }
            if (_findAssistToolbar() == null) {
                MtgUIUser tmp = new MtgUIUser();
                tmp.isAssistToolbar = true;
                _addUser(tmp);
            }
        }

        // The fields are filled before _addUser because _compare reads mSelfUserInfo.uid while
        // finding the insert position.
        mSelfUserInfo.setUid(uid);
        mSelfUserInfo.setClientType(clientType);
        mSelfUserInfo.setDisplayName(displayName);
        mSelfUserInfo.setUserName(userName);
        mSelfUserInfo.setUserType(userType);

        // The list holds the mSelfUserInfo object itself, so _getUserByUid with the own uid
        // returns this same instance.
        _addUser(mSelfUserInfo);

        // Placeholder row; _compare places it after the host, presenter, assistant toolbar and
        // assistants.
        MtgUIUser tmpUser = new MtgUIUser();
        tmpUser.isParticipantToolbar = true;
        _addUser(tmpUser);
    }

    /**
     * Clears roles, users, the audio list and the own user, but leaves the ranking map,
     * mServerQuerySortOpen and mMeetingReady as they are.
     */
    @Override
    public void onLeaveMeeting() {
        mHostUid = 0;
        mPresenterUid = 0;
        mGolbalPermission = 0;
        mAssistcount = 0;

        mListMeetingUsers.clear();
        mAudioUsers.clear();
        mSelfUserInfo.clear();

        if (mUserListViewModule != null) {
            mUserListViewModule.refreshListMeetingUsers();
        }
    }

    /**
     * The assistant count rises before the duplicate check; a new user object is built only when
     * the uid is not already listed.
     */
    @Override
    public void onUserJoin(int uid, byte clientType, String displayName, String userName, byte userType) {
        MtgUIUser user = _getUserByUid(uid);

        if (userType == 2) {    // 助教
            mAssistcount++;
            if (mUserListViewModule != null) {
                mUserListViewModule.updateAssistCount(mAssistcount);
            }
            if (_findAssistToolbar() == null) {
                MtgUIUser tmp = new MtgUIUser();
                tmp.isAssistToolbar = true;
                _addUser(tmp);
            }
        }

        if (user == null) {
            user = new MtgUIUser(uid);
            user.setClientType(clientType);
            user.setDisplayName(displayName);
            user.setUserName(userName);
            user.setUserType(userType);
            _addUser(user);
        }
        // Toolbar rows are redrawn in place after each membership change.
        _updateParticipantToolbar();
    }

    @Override
    public void onUserLeave(int uid, long reasonCode) {
        MtgUIUser user = _getUserByUid(uid);
        if (user != null) {
            // Only listed assistants lower the count; an unknown uid skips straight to the toolbar
            // check below.
            if (user.isAssister()) {
                mAssistcount--;
                if (mUserListViewModule != null) {
                    mUserListViewModule.updateAssistCount(mAssistcount);
                }
            }
            // The entry leaves the list and the view before userLeave runs on the object.
            _removeUser(user);
            user.userLeave();
        }
        // Once no assistants remain, the assistant toolbar row is removed.
        if (mAssistcount == 0) {
            user = _findAssistToolbar();
            if (user != null) {
                _removeUser(user);
            }
        }
        _updateParticipantToolbar();
    }

    @Override
    public void onModifyHost(int oldHostId, int newHostId) {
        // Set before the updates below so their re-sort already uses the new host.
        mHostUid = newHostId;
        MtgUIUser oldHost = _getUserByUid(oldHostId);
        MtgUIUser newHost = _getUserByUid(newHostId);
        if (oldHost != null) {
            // An assistant who loses the host role is counted again and one who gains it leaves
            // the count, so the count tracks assistants who are not host.
            if (oldHost.isAssister()) {
                mAssistcount++;
                if (mUserListViewModule != null) {
                    mUserListViewModule.updateAssistCount(mAssistcount);
                }
                if (mAssistcount > 0) {
                    if (_findAssistToolbar() == null) {
                        MtgUIUser tmp = new MtgUIUser();
                        tmp.isAssistToolbar = true;
                        _addUser(tmp);
                    }
                }
            }
            // Re-sorted since it no longer takes the host's first place.
            _updateUser(oldHost);
        }

        if (newHost != null) {
            if (newHost.isAssister()) {
                mAssistcount--;
                if (mUserListViewModule != null) {
                    mUserListViewModule.updateAssistCount(mAssistcount);
                }
                if (mAssistcount <= 0) {
                    MtgUIUser tmpUser = _findAssistToolbar();
                    if (tmpUser != null) {
                        _removeUser(tmpUser);
                    }
                }
            }
            _updateUser(newHost);
        }

        if (oldHostId == mSelfUserInfo.getUid() || newHostId == mSelfUserInfo.getUid()) {
            // 自己成为或撤销主持人时，要更新列表视图上每个角色的按钮的显示，包括主讲人按钮等
            if (mUserListViewModule != null) {
                mUserListViewModule.onSelfHostChange();
                mUserListViewModule.updateAllItem();
            }
        }

        // 自己成为主持人时，放弃自己尚未处理的音视频申请
        if (newHost != null && newHostId == mSelfUserInfo.getUid()) {
            // When the own user becomes host, a pending audio request is given up with argument 1
            // and each video source with a pending request is given up by its source id.
            ArrayList<MtgUserVideo> videos = newHost.getVctVideoInfo();
            if (newHost.hasReqPermissionAudio()) {
                mMtgControlKit.giveupReqPermission(1);
            }
            for (MtgUserVideo userVideo : videos) {
                if (userVideo.hasReqPermissionVideo()) {
                    mMtgControlKit.giveupReqVideoPermission(userVideo.sourceID);
                }
            }
        }
        _updateParticipantToolbar();
    }

    @Override
    public void onModifyPresenter(int oldPresenterId, int newPresenterId) {
        // Set before the updates below for the same reason as in onModifyHost.
        mPresenterUid = newPresenterId;
        MtgUIUser oldPresenter = _getUserByUid(oldPresenterId);
        MtgUIUser newPresenter = _getUserByUid(newPresenterId);
        if (oldPresenter != null) {
            _updateUser(oldPresenter);
        }

        if (newPresenter != null) {
            _updateUser(newPresenter);
        }
        // The view is told only when the own user gains or loses the presenter role.
        if (oldPresenterId == mSelfUserInfo.getUid() || newPresenterId == mSelfUserInfo.getUid()) {
            if (mUserListViewModule != null) {
                mUserListViewModule.onSelfPresenterChange();
            }
        }
        _updateParticipantToolbar();
    }

    @Override
    public void onModifyDisplayName(int uid, String oldName, String newName) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }

        // A null or unchanged name returns early, so no re-sort or redraw happens.
        if (newName == null || newName.equals(user.getDisplayName())) {
            return;
        }
        user.setDisplayName(newName);
        _updateUser(user);
    }

    @Override
    public void onModifyGlobalPermission(int peermission, int status) {
        // Stores the status argument, not the permission argument, and pushes it to the view.
        mGolbalPermission = status;
        if (mUserListViewModule != null) {
            mUserListViewModule.onGlobalPermissionChange(mGolbalPermission);
            mUserListViewModule.refreshItemmoreViewStatus();
        }
        _updateParticipantToolbar();
    }

    @Override
    public void onModifyPermission(int uid, int tag, int peermission) {
        MtgUIUser user = _getUserByUid(uid);
        // Only a changed permission triggers the re-sort and the audio user list sync.
        if (user != null && peermission != user.getPermission()) {
            user.setPermission(peermission);
            _updateUser(user);
            onUserAudioPermissionChanged(uid, user.hasPermissionAudio());
        }

        // The more-menu refresh runs even when the user is unknown or unchanged.
        if (mUserListViewModule != null) {
            mUserListViewModule.refreshItemmoreViewStatus();
        }
    }

    /**
     * Keeps mAudioUsers as a duplicate-free list of uids holding audio permission; the guard
     * covers the time after unInitModule.
     */
    public void onUserAudioPermissionChanged(int uid, boolean hasPermissionAudio) {
        if (mAudioUsers == null) {
            return;
        }
        if (hasPermissionAudio) {
            if (!mAudioUsers.contains(uid)) {
                mAudioUsers.add(uid);
            }
        } else {
            if (mAudioUsers.contains(uid)) {
                // Removing by the index from indexOf avoids List.remove(int), which would read the
                // uid as a position.
                mAudioUsers.remove(mAudioUsers.indexOf(uid));
            }
            if (mUserListViewModule != null) {
                // Only a loss of permission asks the view to recheck users who have not opened
                // audio.
                mUserListViewModule.checkUnOpenedAudioUser();
            }
        }
    }

    @Override
    public void onModifyVideoPermission(int uid, String fileName, int peermission, int status) {
        // fileName is used as the video source id; only the status argument is stored, and only
        // when it differs.
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }
        MtgUIUserVideo video = (MtgUIUserVideo) user.getVideoInfoBySourceId(fileName);
        if (video != null) {
            if (status != video.getPermission()) {
                video.setPermission(status);
                _updateUser(user);
            }
        }
    }

    @Override
    public void onModifyReqPermission(int uid, int oldReqPermission, int reqPermission) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }
        // Only a changed request value is stored, which then re-sorts the user because pending
        // requests rank higher in _compare.
        if (reqPermission != user.getReqPermission()) {
            user.setReqPermission(reqPermission);
            _updateUser(user);
        }
    }

    @Override
    public void onModifyReqVideoPermission(int uid, String sourceId, int vtype, int status) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }

        MtgUIUserVideo video = (MtgUIUserVideo) user.getVideoInfoBySourceId(sourceId);
        if (video == null) {
            return;
        }
        // Same pattern per video source; an unknown source id returns without change.
        if (status != video.getReqPermission()) {
            video.setReqPermission(status);
            _updateUser(user);
        }
    }

    @Override
    public void onAudioOpenFailedByAudioMax(int number) {
        if (mUserListViewModule != null) {
            mUserListViewModule.onAudioOpenFailedByAudioMax(number);
        }
    }

    @Override
    public void onVideoOpenFailedByVideoMax(int number) {
        if (mUserListViewModule != null) {
            mUserListViewModule.onVideoOpenFailedByVideoMax(number);
        }
    }

    // 用户状态位：0x4 音频已开启，0x10 讲话中，0x80 举手
    @Override
    public void onLocalAudioStatus(int status) {
        if (mSelfUserInfo == null) {
            return;
        }
        // Example: old status 0x80 with a raised hand; status 1 gives 0x84, status 3 gives 0x94,
        // status 0 gives 0x80 again, and status 2 or any other value keeps the old bits.
        int oldStatus = mSelfUserInfo.getStatus();
        int status2 = oldStatus;
        switch (status) {
            case 0:     // CLOSED 关麦
                status2 = status2 & ~4;
                status2 = status2 & ~0x10;
                break;
            case 1:     // OPENED 开麦
                status2 = status2 | 4;
                status2 = status2 & ~0x10;
                break;
            case 2:     // Opening 开启中
                // do nothing
                break;
            case 3:     // SPEAKING 讲话中
                status2 = status2 | 4;
                status2 = status2 | 0x10;
                break;
        }
        // The new bits are stored through the list lookup, which finds the same object as
        // mSelfUserInfo.
        _onLocalStatusChanged(mSelfUserInfo.getStatus(), status2);
    }


    // 视频状态位：0x8 已开启，0x20 直播中
    @Override
    public void onLocalVideoStatus(String sourceId, int status) {
        // Status 0 drops the source entry; any other status first makes sure an entry exists, then
        // 1 sets 0x8 and clears 0x20, 3 sets both, and other values keep the old bits.
        MtgUserVideo userVideo = mSelfUserInfo.getVideoInfoBySourceId(sourceId);
        switch (status) {
            case 0:// 关闭
                if (userVideo != null) {
                    mSelfUserInfo.removeVideoInfo(userVideo);
                }
                break;
            default:
            {
                if (userVideo == null) {
                    userVideo = new MtgUIUserVideo();
                    userVideo.setSourceID(sourceId);
                    mSelfUserInfo.addVideoInfo(userVideo);
                }
                int tmpStatus = userVideo.getStatus();
                if (status == 1) {          // 开启
                    tmpStatus = tmpStatus | 8;
                    tmpStatus = tmpStatus & ~0x20;
                } else if (status == 3) {   // 直播中
                    tmpStatus = tmpStatus | 8;
                    tmpStatus = tmpStatus | 0x20;
                }
                _onLocalVideoStatusChanged(sourceId, userVideo.getStatus(), tmpStatus);
            }
            break;
        }
    }

    /**
     * Same bit rules as onLocalAudioStatus; status 2 or other values leave the bits unchanged but
     * the user is still passed on for a re-sort check.
     */
    @Override
    public void onRemoteAudioStatus(int uid, int status) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }
        int oldStatus = user.getStatus();
        int newStatus = oldStatus;
        switch (status) {
            case 0:     // 关麦
                newStatus = newStatus & ~4;
                newStatus = newStatus & ~0x10;
                break;
            case 1:     // 开麦
                newStatus = newStatus | 4;
                newStatus = newStatus & ~0x10;
                break;
            case 3:     // 讲话中
                newStatus = newStatus | 4;
                newStatus = newStatus | 0x10;
                break;
        }
        _onRemoteStatusChanged(uid, mSelfUserInfo.getStatus(), newStatus);
    }

    @Override
    public void onRemoteVideoStatus(int uid, String sourceId, int status) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }

        MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceId);
        switch (status) {
            case 0:// 关闭
                if (userVideo != null) {
                    user.removeVideoInfo(userVideo);
                }
                break;
            default:
            {
                if (userVideo == null) {
                    userVideo = new MtgUIUserVideo();
                    userVideo.setSourceID(sourceId);
                    user.addVideoInfo(userVideo);
                }
                int tmpStatus = userVideo.getStatus();
                if (status == 1) {          // 开启
                    tmpStatus = tmpStatus | 8;
                    tmpStatus = tmpStatus & ~0x20;
                } else if (status == 3) {   // 直播中
                    tmpStatus = tmpStatus | 8;
                    tmpStatus = tmpStatus | 0x20;
                }
                _onRemoteVideoStatusChanged(uid, sourceId, userVideo.getStatus(), tmpStatus);
            }
            break;
        }
    }


    /**
     * Volume is shown only while the view exists; the row is updated without any re-sort.
     */
    @Override
    public void onRecordVolumeIndication(int volume) {
        if (mUserListViewModule != null) {
            _updateVisibleItemVolume(mSelfUserInfo, volume);
        }
    }


    @Override
    public void onUserAudioVolumeIndication(int userid, int volume) {
        if (mUserListViewModule != null) {
            _updateVisibleItemVolume(getUserInfoByUid(userid), volume);
        }
    }

    /**
     * A null user, as from an unknown uid, is ignored.
     */
    private void _updateVisibleItemVolume(MtgUIUser user, int volume) {
        if (user == null) {
            return;
        }
        if (mUserListViewModule != null) {
            mUserListViewModule.updateVisibleItemVolume(user, volume);
        }
    }

    /**
     * Stores the new bits on the listed own user and re-sorts it; nothing happens if the own user
     * is not listed.
     */
    private void _onLocalStatusChanged(int oldStatus, int status) {
        MtgUIUser user = _getUserByUid(mSelfUserInfo.getUid());
        if (user == null) {
            return;
        }
        user.setStatus(status);
        _updateUser(user);
    }

    /**
     * The source must already exist on the listed own user; onLocalVideoStatus creates it
     * beforehand when missing.
     */
    private void _onLocalVideoStatusChanged(String sourceId, int oldStatus, int status) {
        MtgUIUser user = _getUserByUid(mSelfUserInfo.getUid());
        if (user == null) {
            return;
        }
        MtgUIUserVideo video = (MtgUIUserVideo) user.getVideoInfoBySourceId(sourceId);
        if (video != null) {
            video.setStatus(status);
            _updateUser(user);
        }
    }

    private void _onRemoteStatusChanged(int uid, int oldStatus, int status) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }
        user.setStatus(status);
        _updateUser(user);
    }

    private void _onRemoteVideoStatusChanged(int uid, String sourceId, int oldStatus, int status) {
        MtgUIUser user = _getUserByUid(uid);
        if (user == null) {
            return;
        }
        MtgUIUserVideo video = (MtgUIUserVideo) user.getVideoInfoBySourceId(sourceId);
        if (video != null) {
            video.setStatus(status);
            _updateUser(user);
        }
    }

    @Override
    public void onModifyVideoSourceName(int userId, String sourceId, String lastSourceName, String sourceName) {
        MtgUIUser user = _getUserByUid(userId);
        if (user == null) {
            return;
        }
        MtgUIUserVideo video = (MtgUIUserVideo) user.getVideoInfoBySourceId(sourceId);
        if (video != null) {
            video.setSourceName(sourceName);
        }
    }

    @Override
    public void onLocalModifyVideoSourceName(String sourceId, String lastSourceName, String sourceName) {
        MtgUIUserVideo video = (MtgUIUserVideo) mSelfUserInfo.getVideoInfoBySourceId(sourceId);
        if (video != null) {
            video.setSourceName(sourceName);
        }
    }

    /**
     * Sets or clears 0x80 and records the timestamp, which _compare uses to order raised hands;
     * for example status 0x4 becomes 0x84 on hands up.
     */
    @Override
    public void onHandsUpStatus(int userId, boolean bHandsup, long timestamp) {
        MtgUIUser user = _getUserByUid(userId);
        if (user == null) {
            return;
        }

        int status = user.getStatus();
        if (bHandsup) {
            status = status | 0x80;
        } else {
            status = status & ~0x80;
        }
        user.setStatus(status);
        user.setHandUpTime(timestamp);
        _updateUser(user);
    }

    /**
     * Turns on _reloadUserList and runs the first full sort.
     */
    @Override
    public void onMeetingReady() {
        mMeetingReady = true;
        _reloadUserList();
    }

    @Override
    public void onQuerySortedUserList(String jsonList) {
        LocalTRCLOG.error("MtgUIUserListModuleKitImpl onQuerySortedUserList json list = " + jsonList);
        try {
            // The map is cleared before parsing, so a malformed string leaves no ranking, keeps
            // the previous flag, and the catch skips the reload.
            mListSortedUsers.clear();
            // Both null and the literal text null count as no ranking and turn server sorting off.
            if (jsonList != null
                    && !jsonList.equals("null")
                    && new JSONArray(jsonList).length() > 0) {
                mServerQuerySortOpen = true;
                JSONArray users = new JSONArray(jsonList);
                // Weights count down from the array length, capped at Byte.MAX_VALUE, so the first
                // entry gets the largest weight. For example, three entries give 3, 2 and 1. Uids
                // not found in the list are skipped but still do not use up a weight. Once the
                // weight reaches 1 it stays there, so every listed user keeps a positive weight.
                int weight = Math.min(users.length(), Byte.MAX_VALUE);
                // All listed users drop to weight 0 first, so users missing from the new ranking
                // sort below ranked ones.
                for (MtgUIUser user : mListMeetingUsers) {
                    user.setWeight((byte) 0);
                }
                for (int i = 0; i < users.length(); ++i) {
                    JSONObject obj = (JSONObject) users.get(i);
                    int uid = obj.getInt("uid");
                    MtgUIUser user = _getUserByUid(uid);
                    if (user == null) {
                        continue;
                    }
                    // Also stored in the map so a user who joins later gets the same weight in
                    // _addUser.
                    mListSortedUsers.put(user.uid, (byte) weight);
                    user.setWeight((byte) weight);
                    if (weight > 1) {
                        weight--;
                    }
                }
            } else {
                mServerQuerySortOpen = false;
            }
            // Runs after either branch, but does nothing before onMeetingReady.
            _reloadUserList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPopupViewShow(MtgUIBasePopupContent view) {
        if (mUserListModuleListener != null) {
            mUserListModuleListener.onPopupViewShow(view);
        }
    }

    /**
     * Full sort with _compare followed by a complete view refresh; skipped before the meeting is
     * ready or when the list is empty.
     */
    private void _reloadUserList() {
        if (!mMeetingReady) {
            return;
        }
        if (mListMeetingUsers.isEmpty()) {
            return;
        }
        Collections.sort(mListMeetingUsers, new Comparator<MtgUIUser>() {
            @Override
            public int compare(MtgUIUser lhs, MtgUIUser rhs) {
                return _compare(lhs, rhs);
            }
        });
        if (mUserListViewModule != null) {
            mUserListViewModule.updateAllItem();
        }
    }


    /**
     * Linear scan returning the first entry with that uid, or null when none matches.
     */
    private MtgUIUser _getUserByUid(int uid) {
        for (int i = 0; i < mListMeetingUsers.size(); i++) {
            MtgUIUser tmp = mListMeetingUsers.get(i);
            if (mListMeetingUsers.get(i).getUid() == uid) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Inserts at the binary-search position so the list stays ordered; if the ranking map has a
     * weight for the uid, it is applied afterwards and _updateUser moves the row when needed.
     */
    private void _addUser(MtgUIUser user) {
        int pos = _findNewIndexForUser(user);
        mListMeetingUsers.add(pos, user);
        if (mUserListViewModule != null) {
            mUserListViewModule.addItem(pos, user);
        }
        if (mListSortedUsers.containsKey(user.uid)) {
            user.weight = mListSortedUsers.get(user.uid);
            _updateUser(user);
        }
    }

    /**
     * The user must be in the list; its old position is sent to the view so the same row is
     * deleted there.
     */
    private void _removeUser(MtgUIUser user) {
        int pos = mListMeetingUsers.indexOf(user);
        mListMeetingUsers.remove(pos);
        if (mUserListViewModule != null) {
            mUserListViewModule.deleteItem(pos, user.uid);
        }
    }

    /**
     * Only the two neighbours are checked: if the previous entry should follow the user or the
     * next should precede it, the user is taken out and reinserted by binary search and the view
     * moves the row. Example: in [A, B, C], B now sorts before A, so pos 1, compare(A, B) > 0,
     * removal gives [A, C], the new index is 0 and the view moves 1 to 0. The user must already be
     * listed.
     */
    private void _updateUser(MtgUIUser user) {
        int pos = mListMeetingUsers.indexOf(user);
        if ((pos != 0 && _compare(mListMeetingUsers.get(pos - 1), user) > 0)
                || (pos != mListMeetingUsers.size() - 1 && _compare(user, mListMeetingUsers.get(pos + 1)) > 0)) {
            mListMeetingUsers.remove(pos);
            int newpos = _findNewIndexForUser(user);
            mListMeetingUsers.add(newpos, user);
            if (mUserListViewModule != null) {
                mUserListViewModule.moveItem(pos, newpos);
                mUserListViewModule.updateItem(newpos);
            }
        } else {
            if (mUserListViewModule != null) {
                mUserListViewModule.updateItem(pos);
            }
        }
    }

    /**
     * Redraws toolbar rows in place without re-sorting, and does nothing while there is no view.
     */
    private void _updateParticipantToolbar() {
        if (mUserListViewModule == null) {
            return;
        }
        for (int i = 0; i < mListMeetingUsers.size(); i++) {
            if (mListMeetingUsers.get(i).isParticipantToolbar ||
                    mListMeetingUsers.get(i).isAssistToolbar) {
                mUserListViewModule.updateItem(i);
            }
        }
    }

    private MtgUIUser _findAssistToolbar() {
        if (mListMeetingUsers == null) {
            return null;
        }
        for (MtgUIUser user : mListMeetingUsers) {
            if (user.isAssistToolbar) {
                return user;
            }
        }
        return null;
    }


    /**
     * Binary search over the ordered list; an equal compare returns mid, otherwise low is the
     * insertion point. Example: an empty list gives high -1, the loop is skipped and 0 is
     * returned; three entries that all sort before the user end with low 3, an append.
     */
    private int _findNewIndexForUser(MtgUIUser user) {
        // 二分查找user的合适的位置
        int low = 0;
        int high = mListMeetingUsers.size() - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            int res = _compare(user, mListMeetingUsers.get(mid));
            if (res < 0) {
                high = mid - 1;
            } else if (res > 0) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        return low;
    }

    /**
     * Order: host, presenter, assistant toolbar, assistants (own user first, then by gbkName
     * bytes), participant toolbar, own user when server sorting is off, raised hands, pending
     * requests, weight, audio permission, video permission, then gbkName.
     */
    private int _compare(MtgUIUser lu, MtgUIUser ru) {
        // 主持人\主讲人\工具栏留最前面
        if (isHost(lu.getUid())) {
            return -1;
        } else if (isHost(ru.getUid())) {
            return 1;
        }

        if (isPresenter(lu.getUid())) {
            return -1;
        } else if (isPresenter(ru.getUid())) {
            return 1;
        }

        if (lu.isAssistToolbar) {
            return -1;
        } else if (ru.isAssistToolbar) {
            return 1;
        }

        // 助教
        if (lu.isAssister() && ru.isAssister()) {
            if (lu.uid == mSelfUserInfo.uid) {
                return -1;
            } else if (ru.uid == mSelfUserInfo.uid) {
                return 1;
            }
            return _byteCmp(lu.gbkName, ru.gbkName);
        } else if (lu.isAssister()) {
            return -1;
        } else if (ru.isAssister()) {
            return 1;
        }

        // 参会人工具条
        if (lu.isParticipantToolbar) {
            return -1;
        } else if (ru.isParticipantToolbar) {
            return 1;
        }

        // Without a server ranking the own user sits right after the participant toolbar.
        if (!mServerQuerySortOpen && lu.getUid() == mSelfUserInfo.getUid()) {
            return -1;
        } else if (!mServerQuerySortOpen && ru.getUid() == mSelfUserInfo.getUid()) {
            return 1;
        }

        // Between two raised hands the later timestamp comes first: a smaller lu time returns 1,
        // putting lu after ru.
        if (lu.isHandUp() && ru.isHandUp()) {
            return (lu.getHandUpTime() < ru.getHandUpTime() ? 1 : -1);
        } else if (lu.isHandUp()) {
            return -1;
        } else if (ru.isHandUp()) {
            return 1;
        }

        // A pending audio or video request on only one side puts that side first; both or neither
        // fall through.
        if ((lu.hasReqPermissionAudio() || lu.hasReqPermissionVideo())
                && (!ru.hasReqPermissionAudio() && !ru.hasReqPermissionVideo())) {
            return -1;
        } else if ((ru.hasReqPermissionAudio() || ru.hasReqPermissionVideo())
                && (!lu.hasReqPermissionAudio() && !lu.hasReqPermissionVideo())) {
            return 1;
        }

        // Higher weight first; after a ranking arrives, unranked users hold 0.
        if (lu.getWeight() < ru.getWeight()) {
            return 1;
        } else if (lu.getWeight() > ru.getWeight()) {
            return -1;
        }

        // 有话权的排前面
        if (lu.hasPermissionAudio() && !ru.hasPermissionAudio()) {
            return -1;
        } else if (!lu.hasPermissionAudio() && ru.hasPermissionAudio()) {
            return 1;
        }

        // Video permission breaks ties left after audio permission.
        if (lu.hasPermissionVideo() && !ru.hasPermissionVideo()) {
            return -1;
        } else if (!lu.hasPermissionVideo() && ru.hasPermissionVideo()) {
            return 1;
        }

        // Final tie-break on the byte order of gbkName.
        return _byteCmp(lu.gbkName, ru.gbkName);
    }

    public int _byteCmp(byte[] arr1, byte[] arr2) {
        // Compares byte arrays element by element; a strict prefix sorts first. Equal arrays end
        // the loop and return 0, so two users with identical gbkName compare equal here. The
        // arrays must be non-null.
        for (int i = 0, j = 0; i < arr1.length || j < arr2.length; i++, j++) {
            if (i == arr1.length) {
                return -1;
            } else if (j == arr2.length) {
                return 1;
            }

            // Bytes are compared as unsigned: a negative byte sign-extends, the mask keeps its low
            // 31 bits and the OR sets bit 31, so -1 becomes 0xFFFFFFFF and 127 becomes 0x8000007F,
            // placing 0x80 to 0xFF after 0x00 to 0x7F.
            long tmp1 = (long) arr1[i] & 0x7fffffff;
            long tmp2 = (long) arr2[i] & 0x7fffffff;

            tmp1 = tmp1 | 0x80000000L;
            tmp2 = tmp2 | 0x80000000L;

            if (tmp1 < tmp2) {
                return -1;
            } else if (tmp1 > tmp2) {
                return 1;
            }
        }
        return 0;
    }
}
