package tb.mtgengine.mtg;

/**
 * 教育模式会议控制
 *
 */
public interface MtgEduControlKit {
    /**
     * 设置会议进行状态
     *
     * @param state 状态码
     */
    int setMeetingState(int state);

    /**
     * 开启点名
     *
     * @param addr 点名地址
     */
    int openCallRoll(String addr);

    /**
     * 开始点名
     *
     * @param addr 签到地址
     * @param title 签到名称
     */
    int startCallRoll(String addr, String title);

    /**
     * Stops the call roll started by startCallRoll. The outcome arrives in onCallRollStop.
     */
    int stopCallRoll();

    /**
     * 开启测验
     *
     * @param addr 测验地址
     */
    int openExamination(String addr);

    /**
     * 开始测验
     *
     * @param addr 测验地址
     * @param title 测验名称
     */
    int startExamination(String addr, String title);

    /**
     * 停止测验
     */
    int stopExamination();

    /**
     * 锁屏
     *
     * @param lock true 为锁屏,false 为解锁
     */
    int lockScreen(boolean lock);

    /**
     * 事件监听
     *
     * @param handler 控制事件处理器
     */
    int setEduControlHandler(IEduControlEvHandler handler);
}
