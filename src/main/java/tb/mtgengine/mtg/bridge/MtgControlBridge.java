/*
 * Exposes meeting control as native calls: parameter lookup, host, presenter and syncer roles,
 * per-user and global permissions and requests, meeting lock, raised hands, sync layout and follow
 * mode, and password checks. Users are addressed by int uid and video streams also by a String
 * peerId. The class keeps no state, so every answer, role checks included, comes from native code
 * on each call, and it loads no library itself.
 */
package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

public class MtgControlBridge {

    /**
     * Hands the handler object to native code; it is the only callback object this class passes
     * down.
     */
    public native int setMtgControlHandler(
            IMtgControlEvHandlerJNI handler);

    /**
     * JNI links each method to a symbol built from the package, class and method name unless
     * native code registers it with RegisterNatives, so renaming or moving these declarations can
     * break linking at the first call.
     */
    public native String findParamString(String key, String def);

    public native int findParamInt(String key, int def);

    public native boolean findParamBool(String key, boolean def);

    public native int hostUid();

    public native boolean isHost(int uid);

    public native int presenterUid();

    public native int syncerUid();

    public native int countDown();

    public native int setAppEnterBackground(boolean backgroud);

    public native long curServerTimestamp();

    public native long mtgOpenTimestamp();

    public native int addGlobalControl(int control);

    public native int removeGlobalControl(int control);

    public native int modifyDisplayName(int target, String name);

    public native boolean isPresenter(int uid);

    public native boolean isSyncer(int uid);

    public native boolean isSelfHost();

    public native boolean isSelfPresenter();

    public native boolean isSelfSyncer();

    public native int addGlobalPresenterPermission(int permission);

    public native int removeGlobalPresenterPermission(int permission);

    public native int setHost(int uid);

    public native int setPresenter(int uid);

    public native int setSyncer(int uid);

    public native int setMeetingSyncType(int type);

    public native int kickOut(int uid);

    public native int addPermission(int uid, int permission);

    public native int removePermission(int uid, int permission);

    public native int addGlobalPermission(int permission, boolean includeHost);

    public native int removeGlobalPermission(int permission, boolean includeHost);

    public native int modifyMeetingControl(int target, int control);

    public native int modifyMeetingStatus(int status);

    public native int reqPermission(int permission);

    public native int giveupReqPermission(int permission);

    public native int refuseReqPermission(int uid, int permission);

    public native int lockMeeting();

    public native int unlockMeeting();

    public native int handsUp();

    public native int handsDown();

    public native int sendSortedUserList(String sortedUserList);

    /**
     * syncLayout crosses as a Java object, so if native code reads its fields by name, renaming
     * them in MtgSyncLayout breaks this call at run time rather than at compile time.
     */
    public native int setMeetingSyncInfo(MtgSyncLayout syncLayout);

    public native int reqVideoPermission(String peerId);

    public native int giveupReqVideoPermission(String peerId);

    /**
     * Unlike reqVideoPermission and giveupReqVideoPermission, which take only a peerId, refusing
     * and granting video permission also take the target uid.
     */
    public native int refuseReqVideoPermission(int uid, String peerId);

    public native int addVideoPermission(int uid, String peerId);

    public native int removeVideoPermission(int uid, String peerId);

    public native boolean getAnnotationPermission(int uid);

    public native int setAnnotationPermission(int uid, boolean permission);

    public native int setChatPermission(int permission);

    public native int getMeetingSyncType();

    public native int getFollowPresenterType();

    public native int setFollowPresenterType(int type);

    public native int setMeetingProfile(int permission);

    /**
     * 直播密码校验
     */
    public native int checkHostPwd(String pwd);
}
