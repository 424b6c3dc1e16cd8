package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;

/**
 * JNI wrapper for classroom controls; every method is native, so the library loaded by
 * MtgEngineBridge must be in place before any call.
 */
public class EduControlBridge {

    /**
     * The handler receives classroom events from native code; register it before starting an
     * examination or roll call so their results are not missed.
     */
    public native int setEduControlHandler(IEduControlEvHandlerJNI handler);

    /**
     * 设置入会状态
     * @param inMeetingStatus 入会状态 0 可进入 1 禁止进入
     * @return 错误码
     */
    public native int setMeetingState(int inMeetingStatus);

    /**
     * 开始答题
     * @param subject 科目 数学大写MATH，英语大写ENGLISH,语文大写CHINESE，物理大写PHYSIC，化学大写CHEMISTRY，自定义小写
     * @param filename 自定义文件名，小写，中间不能带空格，建议中间穿插下划线，如：question_paper_2
     * @return 0/失败
     */
    public native int startExamination(String subject, String filename);

    /**
     * 白板上发布答题器
     *
     * @param subject 科目 数学大写MATH，英语大写ENGLISH,语文大写CHINESE，物理大写PHYSIC，化学大写CHEMISTRY，自定义小写
     */
    public native int openExamination(String subject);

    /**
     * 结束答题
     * @return 0/失败
     */
    public native int stopExamination();

    /**
     * 开始签到答题
     * @param text 签到文案
     * @param fileName 自定义签到文件名，小写，中间不能带空格，建议中间穿插下划线，如：score_2
     * @return 0/失败
     */
    public native int startCallRoll(String text, String fileName);

    /**
     * 白板上发布签到答题器
     *
     * @param text 签到文案
     */
    public native int openCallRoll(String text);

    /**
     * 结束签到答题
     * @return 0/失败
     */
    public native int stopCallRoll();
    /**
     * 锁定屏幕
     */
    public native int lockScreen(boolean lock);

}
