package tb.mtgengine.mtg;

/**
 * 教育模式控制事件处理器
 *
 */
public abstract class IEduControlEvHandler {
    /**
     * 教育模式 会议状态消息
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     * @param state      会议状态
     */
    public void onMeetingState(int resultCode, long state) {
    }

    /**
     * 主持人开启点名
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onCallRollHostOpen(int resultCode, String rollId) {
    }

    /**
     * 开始点名
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onCallRollStart(int resultCode,String title, String rollId) {
    }

    /**
     * 停止点名
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onCallRollStop(int resultCode) {
    }

    /**
     * 主持人开启测验
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onExaminationHostOpen(int resultCode, String examId) {
    }

    /**
     * 开始测验
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onExaminationStart(int resultCode,String title, String examId) {
    }

    /**
     * 停止测验
     *
     * @param resultCode 缘由码 成功时，默认为"0"，
     *                   错误时，返回错误码
     */
    public void onExaminationStop(int resultCode) {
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
