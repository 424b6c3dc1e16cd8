/*
 * Declares meeting control callbacks: integer result codes, per-user changes to audio, video,
 * host, presenter and permissions given as old and new values, and meeting-wide settings. As an
 * interface it fixes only the signatures; the meaning of each code is left to the implementer and
 * caller.
 */
package tb.mtgengine.mtg.core.mtgctrl;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

public interface IMtgControlEvHandlerJNI {

    void onCheckHostPwdResult(final int resultCode);

    /**
     * The video variants carry a deviceId beside the uid, while the audio variants carry a
     * toByMute flag instead.
     */
    void onLocalVideoToCloseByHost(final int uid, final String deviceId);

    void onLocalVideoToOpenByHost(final int uid, final String deviceId);

    void onLocalAudioToCloseByHost(final int uid, final boolean toByMute);

    void onLocalAudioToOpenByHost(final int uid, final boolean toByMute);

    void onAppEnterBackgroundStatus(final int uid, final boolean inBackground);

    void onSendSortedUserList(final int resultCode);

    void onQuerySortedUserList(final String json);

    void onModifyMeetingSyncType(final int type);

    /**
     * Unlike most callbacks here, the sync layout arrives as an MtgSyncLayout object rather than
     * as primitives or JSON.
     */
    void onModifyMeetingSyncLayout(final MtgSyncLayout syncLayout);

    void onModifyDisplayName(final int uid, final String oldName, final String newName);

    /**
     * 被踢出房间
     */
    void onKickOut(final int uid);

    void onLockMeeting(final int resultCode);

    void onUnlockMeeting(final int resultCode);

    void onHandsUpStatus(final int uid, final boolean isHandsUp, final long time);

    void onModifyHost(final int oldUid, final int newUid);

    void onModifyPresenter(final int oldUid, final int newUid);

    /**
     * join is passed alongside the old and new permission unchanged.
     */
    void onModifyPermission(final int uid, final int oldPermission, final int newPermission, final boolean join);

    void onModifyVideoPermission(final int uid, final String deviceId, final int oldPermission, final int newPermission, final boolean join);

    /**
     * Request-permission changes give the old and new values like the permission callbacks, but
     * without a join flag.
     */
    void onModifyReqPermission(final int uid, final int oldReqPermission, final int reqPermission);

    void onModifyReqVideoPermission(final int uid, final String deviceId, final int oldReqPermission, final int reqPermission);

    void onLockMeetingStatus(final boolean isLock);

    void onModifyGlobalPermission(final int oldPermission, final int newPermission);

    void onModifyGlobalPresenterPermission(final int oldPermission, final int newPermission);

    void onModifyGlobalControl(final int oldControl, final int newControl);

    void onModifySyncer(final int oldUid, final int newUid);

    void onModifyFollowPresenterType(final int newType);

    /**
     * final on interface parameters does not bind implementations, so hasAntPermission and
     * newStatus lacking it changes nothing.
     */
    void onModifyMeetingAntPermission(final int antType, boolean hasAntPermission);

    void onModifyMeetingStatus(final int oldStatus, int newStatus);

}
