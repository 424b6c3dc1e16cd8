package tb.mtgengine.mtg;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * 会议控制
 *
 */
public interface MtgControlKit {
    /**
     * 获取会议开启时间
     */
    long mtgOpenTimestamp();

    /**
     * 获取会议当前服务器时钟
     */
    long curServerTimestamp();

    /**
     * 获取客户端本地配置
     *
     * @param param 要获取的本地键值
     * @return 用户定义键值
     */
    String findParamString(String param, String defaultValue);

    /**
     * Integer form of findParamString. defaultValue is returned when the key is absent.
     */
    int findParamInt(String param, int defaultValue);

    /**
     * Boolean form of findParamString. defaultValue is returned when the key is absent.
     */
    boolean findParamBool(String param, boolean defaultValue);

    /**
     * 踢出会议指定成员
     *
     */
    int kickOut(int kickUid);

    /**
     * 房间上锁，锁定会议室
     */
    int lockMeeting();

    /**
     * 房间上锁，解锁会议室
     */
    int unlockMeeting();

    /**
     * 举手
     */
    int handsUp();

    /**
     * Lowers the local user's raised hand and pairs with handsUp. The outcome also arrives through
     * onHandsUpStatus.
     */
    int handsDown();

    /**
     * 设置会议权限
     *
     * @param desUserId      目标用户 mtgUid
     * @param permissionCode 权限码
     * @return 0为成功，其它见错误码
     */
    int addPermission(int desUserId, int permissionCode);

    /**
     * 请求消除会议权限
     *
     * @param desUserId      目标用户 mtgUid
     * @param permissionCode 权限码
     * @return 0为成功，其它见错误码
     */
    int removePermission(int desUserId, int permissionCode);

    /**
     * 申请权限
     *
     * @param permissionCode 权限码
     */
    int reqPermission(int permissionCode);

    /**
     * 取消权限申请
     *
     * @param permissionCode 权限码
     */
    int giveupReqPermission(int permissionCode);

    /**
     * 拒绝权限申请
     *
     * @param dstUserId      目标用户 mtgUid
     * @param permissionCode 权限码
     */
    int refuseReqPermission(int dstUserId, int permissionCode);

    /**
     * 申请视频权限
     *
     * @param videoSourceId 视频源标识符
     */
    int reqVideoPermission(String videoSourceId);

    /**
     * 取消视频权限
     *
     * @param videoSourceId 视频源标识符
     * @return 0为成功，其它见错误码
     */
    int giveupReqVideoPermission(String videoSourceId);

    /**
     * 添加视频权限
     *
     * @param desUserId     目标用户 mtgUid
     * @param videoSourceId 视频源标识符
     * @return 0为成功，其它见错误码
     */
    int addVideoPermission(int desUserId, String videoSourceId);

    /**
     * 消除视频权限
     *
     * @param dstUserId     目标用户 mtgUid
     * @param videoSourceId 视频源标识符
     * @return 0为成功，其它见错误码
     */
    int removeVideoPermission(int dstUserId, String videoSourceId);

    /**
     * 拒绝视频申请
     *
     * @param dstUserId     目标用户 mtgUid
     * @param videoSourceId 视频源标识符
     * @return 0为成功，其它见错误码
     */
    int refuseReqVideoPermission(int dstUserId, String videoSourceId);

    /**
     * 增加全局控制
     *
     * @param controlFlag 操作码
     */
    int addGlobalControl(int controlFlag);

    /**
     * 消除控制权限
     *
     * @param controlFlag 操作码
     */
    int removeGlobalControl(int controlFlag);

    /**
     * 添加全局权限
     *
     * @param permissionType 操作码
     */
    int addGlobalPermission(int permissionType, boolean permission);

    /**
     * 消除全局权限
     *
     * @param permissionType 操作码
     */
    int removeGlobalPermission(int permissionType, boolean permission);

    /**
     * 添加全局主讲人权限
     *
     * @param permissionType 操作码
     */
    int addGlobalPresenterPermission(int permissionType);

    /**
     * 消除全局主讲人权限
     *
     * @param permissionType 操作码
     */
    int removeGlobalPresenterPermission(int permissionType);

    /**
     * 控制会议模式
     *
     * @param controlFlag 模式标志
     */
    int modifyMeetingControl(int desUserId, int controlFlag);

    /**
     * 改变会议状态
     *
     * @param stateMeeting 会议状态码
     */
    int modifyMeetingStatus(int stateMeeting);

    /**
     * 修改会议展示名称
     *
     * @param desUserId  目标用户 mtgUid
     * @param displayName 展示名称
     */
    int modifyDisplayName(int desUserId, String displayName);

    /**
     * 设置批注权限
     *
     * @param presentEnabled true 为允许批注,false 为禁止批注
     */
    int setAnnotationPermission(int desUserId, boolean presentEnabled);

    /**
     * 发送候选同步人顺序表
     *
     * @param scrType 用户列表
     */
    int sendSortedUserList(String scrType);

    /**
     * Returns an int result like the other control calls. The shown code does not define its
     * meaning.
     */
    int countDown();

    /**
     * 设置主持
     *
     * @param desUserId 用户ID
     */
    int setHost(int desUserId);

    /**
     * Returns the current host's uid. isHost and isSelfHost give the boolean form.
     */
    int hostUid();

    /**
     * 设置主讲人
     *
     * @param desUserId 用户 mtgUid
     */
    int setPresenter(int desUserId);

    /**
     * 设置同步类型
     *
     * @param syncType 同步类型
     */
    int setMeetingSyncType(int syncType);

    /**
     * 设置同步信息
     *
     * @param syncInfo 同步布局
     */
    int setMeetingSyncInfo(MtgSyncLayout syncInfo);

    /**
     * 设置同步人
     *
     * @param desUserId 用户 mtgUid
     */
    int setSyncer(int desUserId);

    /**
     * 检查主持人密码
     *
     * @param pwd 密码
     */
    int checkHostPwd(String pwd);

    /**
     * 设置跟随主讲人方式
     *
     * @param followType 跟随方式
     */
    int setFollowPresenterType(int followType);

    /**
     * Sets the meeting profile and returns a result code like the other setters.
     */
    int setMeetingProfile(int profile);

    /**
     * 应用进入后台
     *
     * @param background true 为进入后台,false 为离开后台
     */
    int setAppEnterBackground(boolean background);

    /**
     * 设置聊天消息权限
     *
     * @param permission 操作码
     */
    int setChatPermission(int permission);

    /**
     * Returns the uid of the current syncer, as changed through setSyncer or onModifySyncer.
     */
    int syncerUid();

    /**
     * Returns the uid of the current presenter, as changed through setPresenter or
     * onModifyPresenter.
     */
    int presenterUid();

    /**
     * 是否主持
     *
     * @param desUserId 用户uid
     */
    boolean isHost(int desUserId);

    /**
     * 是否为主讲人
     *
     * @param remindUid uid
     */
    boolean isPresenter(int remindUid);

    /**
     * 获取批注权限
     *
     * @param desUserId 用户uid
     */
    boolean getAnnotationPermission(int desUserId);

    /**
     * 自己是否为主持人
     */
    boolean isSelfHost();

    /**
     * 自己是否为主讲人
     *
     */
    boolean isSelfPresenter();

    /**
     * 是否为同步人
     */
    boolean isSyncer(int desid);

    /**
     * 自己是否为同步人
     */
    boolean isSelfSyncer();

    /**
     * 获取当前同步方式
     *
     * @return 当前同步方式
     */
    int getMeetingSyncType();

    /**
     * 获取当前身份跟随方式
     *
     * @return 当前身份跟随方式
     */
    int getFollowPresenterType();

    /**
     * 设置事件监听
     */
    int setMtgControlHandler(IMtgControlEvHandler handler);
}
