package tb.mtgengine.mtg;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * 会议控制事件处理
 */
public abstract class IMtgControlEvHandler {
    /**
     * 被踢出会议回调
     *
     * @param reasonCode 踢出原因码
     */
    public void onKickOut(int reasonCode) {
    }

    /**
     * 锁定会议回调
     */
    public void onLockMeeting(int resultCode) {
    }

    /**
     * 整个 会议被设置上锁或解锁状态
     *
     * @param lock 真为上锁,假为解锁
     */
    public void onLockMeetingStatus(boolean lock) {
    }

    /**
     * 解锁会议提示消息
     */
    public void onUnlockMeeting(int resultCode) {
    }

    /**
     * 举手状态回调
     *
     * @param userId    用户ID
     * @param handsUp   举手或放下 true 为举手
     * @param timestamp 时间
     */
    public void onHandsUpStatus(int userId, boolean handsUp, long timestamp) {
    }

    /**
     * 修改会议权限
     */
    public void onModifyPermission(

                                   int uid,    // 目标用户ID
                                   int oldPermission,    // 原权限信息
                                   int newPermission,    // 新权限信息
                                   boolean hasPerm    // true 为打开权限，false 关闭权限
    ) {
    }

    /**
     * 用户 开启视频回调
     *
     * @param srcUserId     操作来源的用户ID
     * @param videoSourceId 需要操作的视频源 ID
     */
    public void onLocalVideoToOpenByHost(int srcUserId, String videoSourceId) {
    }

    /**
     * 用户关闭视频回调
     *
     * @param srcUserId     操作来源的用户ID
     * @param videoSourceId 需要操作的视频源 ID
     */
    public void onLocalVideoToCloseByHost(int srcUserId, String videoSourceId) {
    }

    /**
     * 用户 开启音频回调
     *
     * @param srcUserId 操作来源的用户ID
     */
    public void onLocalAudioToOpenByHost(int srcUserId, boolean force) {
    }

    /**
     * 用户 关闭音频回调
     *
     * @param srcUserId 操作来源的用户ID
     */
    public void onLocalAudioToCloseByHost(int srcUserId, boolean force) {
    }

    /**
     * 批注权限修改回调
     *
     * @param antType          批注类型
     * @param hasAntPermission 是否具有权限
     */
    public void onModifyMeetingAntPermission(int antType, boolean hasAntPermission) {
    }

    /**
     * 设置会议状态回调
     *
     * @param oldStatus 原会议状态标志
     * @param newStatus 新会议状态标志
     */
    public void onModifyMeetingStatus(int oldStatus, int newStatus) {
    }

    /**
     * 修改显示名称回调
     *
     * @param userId         目标用户ID
     * @param oldDisplayName 原显示名称
     * @param newDisplayName 新显示名称
     */
    public void onModifyDisplayName(int userId, String oldDisplayName, String newDisplayName) {
    }

    /**
     * 视频申请或取消回调
     *
     * @param uid              目标用户ID
     * @param videoSourceId    需要操作的视频源 ID
     * @param oldReqPermission 原申请权限
     * @param reqPermission    新申请权限
     */
    public void onModifyReqVideoPermission(int uid, String videoSourceId,
                                           int oldReqPermission, int reqPermission) {
    }

    /**
     * 申请或取消权限事件回调
     *
     * @param uid              目标用户ID
     * @param oldReqPermission 原申请权限
     * @param reqPermission    新申请权限
     */
    public void onModifyReqPermission(int uid,
                                      int oldReqPermission, int reqPermission) {
    }

    /**
     * 修改视频权限回调
     *
     * @param uid           目标用户ID
     * @param videoSourceId 目标视频资源ID
     * @param oldPermission 原权限信息
     * @param newPermission 新权限信息
     * @param permissions   是否具有权限
     */
    public void onModifyVideoPermission(int uid, String videoSourceId,
                                        int oldPermission, int newPermission, boolean permissions) {
    }

    /**
     * 当服务器通知新的同步用户时触发对应的回调
     *
     * @param oldUid 原用户ID
     * @param newUid 新用户ID
     */
    public void onModifySyncer(int oldUid, int newUid) {
    }

    /**
     * 通知跟随
     *
     * @param type 跟随方式
     */
    public void onModifyFollowPresenterType(int type) {
    }

    /**
     * 主讲人发生改变回调
     *
     * @param oldUid 原用户ID
     * @param newUid 新用户ID
     */
    public void onModifyPresenter(int oldUid, int newUid) {
    }

    /**
     * 主持人发生改变回调
     *
     * @param oldUid 原用户ID
     * @param newUid 新用户ID
     */
    public void onModifyHost(int oldUid, int newUid) {
    }

    /**
     * 会议同步类型改变回调
     *
     * @param syncType 同步类型
     */
    public void onModifyMeetingSyncType(int syncType) {
    }

    /**
     * 会议同步布局改变回调
     *
     * @param meetingSyncLayout 对应类 MtgSyncLayout
     */
    public void onModifyMeetingSyncLayout(MtgSyncLayout meetingSyncLayout) {
    }

    /**
     * 候选同步人顺序表
     *
     * @param userList 用户列表
     */
    public void onQuerySortedUserList(String userList) {
    }

    /**
     * 候选同步人顺序表
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onSendSortedUserList(int resultCode) {
    }

    /**
     * 权限修改回调
     */
    public void onModifyGlobalPermission(int oldPermission, int newPermission) {
    }

    /**
     * 控制修改回调
     */
    public void onModifyGlobalControl(int oldControl, int newControl) {
    }

    /**
     * 主讲人权限修改回调
     */
    public void onModifyGlobalPresenterPermission(int oldPermission, int newPermission) {
    }

    /**
     * 应用程序进入和离开后台回调
     *
     * @param userId          userID
     * @param enterBackground true表示进入后台，false表示离开后台
     */
    public void onAppEnterBackgroundStatus(int userId, boolean enterBackground) {
    }

    /**
     * 核对主持码
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onCheckHostPwdResult(int resultCode) {
    }
}
