package tb.mtgengine.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * Stand-in for the native side of MtgControlBridge: roles, permissions and meeting parameters of
 * the meeting MtgStandIn keeps. Only the host may change others' roles and permissions.
 */
@Implements(MtgControlBridge.class)
public class ShadowMtgControlBridge {
    @Implementation
    protected int setMtgControlHandler(IMtgControlEvHandlerJNI handler) {
        MtgStandIn.controlHandler = handler;
        return 0;
    }

    @Implementation
    protected String findParamString(String key, String def) {
        Object v = MtgStandIn.params.get(key);
        return v instanceof String ? (String) v : def;
    }

    @Implementation
    protected int findParamInt(String key, int def) {
        Object v = MtgStandIn.params.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    @Implementation
    protected boolean findParamBool(String key, boolean def) {
        Object v = MtgStandIn.params.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Implementation
    protected int hostUid() {
        return MtgStandIn.hostUid;
    }

    @Implementation
    protected boolean isHost(int uid) {
        return uid != 0 && uid == MtgStandIn.hostUid;
    }

    @Implementation
    protected int presenterUid() {
        return MtgStandIn.presenterUid;
    }

    @Implementation
    protected int syncerUid() {
        return MtgStandIn.syncerUid;
    }

    @Implementation
    protected int countDown() {
        return findParamInt("countDownSeconds", 0);
    }

    @Implementation
    protected int setAppEnterBackground(final boolean background) {
        synchronized (MtgStandIn.class) {
            final int uid = MtgStandIn.selfUid;
            MtgStandIn.toControl(h -> h.onAppEnterBackgroundStatus(uid, background));
            return 0;
        }
    }

    @Implementation
    protected long curServerTimestamp() {
        return System.currentTimeMillis();
    }

    @Implementation
    protected long mtgOpenTimestamp() {
        return MtgStandIn.openTimestamp;
    }

    @Implementation
    protected int addGlobalControl(int control) {
        return globalControl(control, true);
    }

    @Implementation
    protected int removeGlobalControl(int control) {
        return globalControl(control, false);
    }

    private static int globalControl(int control, boolean add) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.selfIsHost()) {
                return 10000;
            }
            final int old = MtgStandIn.globalControl;
            final int now = add ? old | control : old & ~control;
            MtgStandIn.globalControl = now;
            MtgStandIn.toControl(h -> h.onModifyGlobalControl(old, now));
            return 0;
        }
    }

    @Implementation
    protected int modifyDisplayName(int target, String name) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.modifyDisplayName(target, name);
        }
    }

    @Implementation
    protected boolean isPresenter(int uid) {
        return uid != 0 && uid == MtgStandIn.presenterUid;
    }

    @Implementation
    protected boolean isSyncer(int uid) {
        return uid != 0 && uid == MtgStandIn.syncerUid;
    }

    @Implementation
    protected boolean isSelfHost() {
        return MtgStandIn.selfIsHost();
    }

    @Implementation
    protected boolean isSelfPresenter() {
        return MtgStandIn.joined && MtgStandIn.presenterUid == MtgStandIn.selfUid;
    }

    @Implementation
    protected boolean isSelfSyncer() {
        return MtgStandIn.joined && MtgStandIn.syncerUid == MtgStandIn.selfUid;
    }

    @Implementation
    protected int addGlobalPresenterPermission(int permission) {
        return globalPresenterPermission(permission, true);
    }

    @Implementation
    protected int removeGlobalPresenterPermission(int permission) {
        return globalPresenterPermission(permission, false);
    }

    private static int globalPresenterPermission(int permission, boolean add) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.selfIsHost()) {
                return 10000;
            }
            final int old = MtgStandIn.globalPresenterPermission;
            final int now = add ? old | permission : old & ~permission;
            MtgStandIn.globalPresenterPermission = now;
            MtgStandIn.toControl(h -> h.onModifyGlobalPresenterPermission(old, now));
            return 0;
        }
    }

    @Implementation
    protected int setHost(int uid) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.setHost(uid);
        }
    }

    @Implementation
    protected int setPresenter(int uid) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.setPresenter(uid);
        }
    }

    @Implementation
    protected int setSyncer(int uid) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.setSyncer(uid);
        }
    }

    @Implementation
    protected int setMeetingSyncType(final int type) {
        MtgStandIn.syncType = type;
        MtgStandIn.toControl(h -> h.onModifyMeetingSyncType(type));
        return 0;
    }

    @Implementation
    protected int kickOut(int uid) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.kickOut(uid);
        }
    }

    @Implementation
    protected int addPermission(int uid, int permission) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.modifyPermission(uid, permission, true);
        }
    }

    @Implementation
    protected int removePermission(int uid, int permission) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.modifyPermission(uid, permission, false);
        }
    }

    /** Every user but the host, unless includeHost, gets the bit changed too. */
    @Implementation
    protected int addGlobalPermission(int permission, boolean includeHost) {
        return globalPermission(permission, includeHost, true);
    }

    @Implementation
    protected int removeGlobalPermission(int permission, boolean includeHost) {
        return globalPermission(permission, includeHost, false);
    }

    private static int globalPermission(int permission, boolean includeHost, boolean add) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.selfIsHost()) {
                return 10000;
            }
            final int old = MtgStandIn.globalPermission;
            final int now = add ? old | permission : old & ~permission;
            MtgStandIn.globalPermission = now;
            MtgStandIn.toControl(h -> h.onModifyGlobalPermission(old, now));
            for (MtgStandIn.User u : MtgStandIn.users.values()) {
                if (includeHost || u.uid != MtgStandIn.hostUid) {
                    int bits = add ? u.permission | permission : u.permission & ~permission;
                    if (bits != u.permission) {
                        final int uid = u.uid;
                        final int before = u.permission;
                        u.permission = bits;
                        MtgStandIn.toControl(h -> h.onModifyPermission(uid, before, bits, add));
                    }
                }
            }
            return 0;
        }
    }

    @Implementation
    protected int modifyMeetingControl(int target, int control) {
        return 0;
    }

    @Implementation
    protected int modifyMeetingStatus(final int status) {
        synchronized (MtgStandIn.class) {
            final int old = MtgStandIn.meetingStatus;
            MtgStandIn.meetingStatus = status;
            MtgStandIn.toControl(h -> h.onModifyMeetingStatus(old, status));
            return 0;
        }
    }

    @Implementation
    protected int reqPermission(int permission) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.User self = MtgStandIn.self();
            if (self == null) {
                return 203;
            }
            MtgStandIn.setRequest(self, self.reqPermission | permission);
            return 0;
        }
    }

    @Implementation
    protected int giveupReqPermission(int permission) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.User self = MtgStandIn.self();
            if (self == null) {
                return 203;
            }
            MtgStandIn.setRequest(self, self.reqPermission & ~permission);
            return 0;
        }
    }

    @Implementation
    protected int refuseReqPermission(int uid, int permission) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.User u = MtgStandIn.users.get(uid);
            if (!MtgStandIn.selfIsHost() || u == null) {
                return 10000;
            }
            MtgStandIn.setRequest(u, u.reqPermission & ~permission);
            return 0;
        }
    }

    @Implementation
    protected int lockMeeting() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.lock(true);
        }
    }

    @Implementation
    protected int unlockMeeting() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.lock(false);
        }
    }

    @Implementation
    protected int handsUp() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.handsUp(true);
        }
    }

    @Implementation
    protected int handsDown() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.handsUp(false);
        }
    }

    @Implementation
    protected int sendSortedUserList(final String sortedUserList) {
        MtgStandIn.toControl(h -> h.onSendSortedUserList(0));
        return 0;
    }

    @Implementation
    protected int setMeetingSyncInfo(MtgSyncLayout syncLayout) {
        return MtgStandIn.setSyncLayout(syncLayout);
    }

    @Implementation
    protected int reqVideoPermission(String sourceId) {
        return videoRequest(MtgStandIn.selfUid, sourceId, 2);
    }

    @Implementation
    protected int giveupReqVideoPermission(String sourceId) {
        return videoRequest(MtgStandIn.selfUid, sourceId, 0);
    }

    @Implementation
    protected int refuseReqVideoPermission(int uid, String sourceId) {
        return videoRequest(uid, sourceId, 0);
    }

    private static int videoRequest(final int uid, final String sourceId, final int now) {
        final int old = now == 0 ? 2 : 0;
        MtgStandIn.toControl(h -> h.onModifyReqVideoPermission(uid, sourceId, old, now));
        return 0;
    }

    @Implementation
    protected int addVideoPermission(int uid, String sourceId) {
        return videoPermission(uid, sourceId, true);
    }

    @Implementation
    protected int removeVideoPermission(int uid, String sourceId) {
        return videoPermission(uid, sourceId, false);
    }

    private static int videoPermission(final int uid, final String sourceId, final boolean add) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.selfIsHost() || !MtgStandIn.users.containsKey(uid)) {
                return 10000;
            }
            MtgStandIn.toControl(h -> h.onModifyVideoPermission(uid, sourceId, add ? 0 : 2, add ? 2 : 0, add));
            return 0;
        }
    }

    @Implementation
    protected boolean getAnnotationPermission(int uid) {
        Boolean b = MtgStandIn.antPermission.get(uid);
        return b != null ? b : uid == MtgStandIn.hostUid;
    }

    @Implementation
    protected int setAnnotationPermission(final int uid, final boolean permission) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.antPermission.put(uid, permission);
            MtgStandIn.toControl(h -> h.onModifyMeetingAntPermission(uid, permission));
            return 0;
        }
    }

    @Implementation
    protected int setChatPermission(final int permission) {
        MtgStandIn.toEdu(h -> h.onChatPermission(permission));
        return 0;
    }

    @Implementation
    protected int getMeetingSyncType() {
        return MtgStandIn.syncType;
    }

    @Implementation
    protected int getFollowPresenterType() {
        return MtgStandIn.followType;
    }

    @Implementation
    protected int setFollowPresenterType(final int type) {
        MtgStandIn.followType = type;
        MtgStandIn.toControl(h -> h.onModifyFollowPresenterType(type));
        return 0;
    }

    @Implementation
    protected int setMeetingProfile(int permission) {
        return 0;
    }

    @Implementation
    protected int checkHostPwd(final String pwd) {
        final String hostPwd = findParamString("hostPwd", null);
        MtgStandIn.hostPwdChecked = hostPwd != null && hostPwd.equals(pwd);
        MtgStandIn.toControl(h -> h.onCheckHostPwdResult(MtgStandIn.hostPwdChecked ? 0 : 10000));
        return 0;
    }
}
