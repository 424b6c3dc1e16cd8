package tb.mtgengine.mtg;

/**
 * 教育模式控制事件处理器
 *
 */
public abstract class IEduControlEvHandler {
    /**
     * 教育模式 会议状态消息
     *
     * @param state 会议状态
     * @param time  时间
     */
    public void onMeetingState(int state, long time) {
    }

    /**
     * 主持人开启点名
     *
     * @param uid 发起用户 uid
     */
    public void onCallRollHostOpen(int uid, String host) {
    }

    /**
     * 开始点名
     *
     * @param uid 发起用户 uid
     */
    public void onCallRollStart(int uid,String host, String attendee) {
    }

    /**
     * 停止点名
     *
     * @param uid 发起用户 uid
     */
    public void onCallRollStop(int uid) {
    }

    /**
     * 主持人开启测验
     *
     * @param uid 发起用户 uid
     */
    public void onExaminationHostOpen(int uid, String host) {
    }

    /**
     * 开始测验
     *
     * @param uid 发起用户 uid
     */
    public void onExaminationStart(int uid,String host, String attendee) {
    }

    /**
     * 停止测验
     *
     * @param uid 发起用户 uid
     */
    public void onExaminationStop(int uid) {
    }

    /**
     * 锁屏状态
     *
     * @param lock true 为锁屏，false 为解锁
     */
    public void onLockScreen(boolean lock) {
    }

    /**
     * 聊天消息权限
     *
     * @param permission 聊天权限
     */
    public void onChatPermission(int permission) {
    }
}
