/*
 * Declares the education control callbacks that EduControlEvHandlerJNIImpl implements: host-open,
 * start and stop events for two flows, plus meeting state, screen lock and chat permission.
 */
package tb.mtgengine.mtg.core.mtgctrl;

public interface IEduControlEvHandlerJNI {
    void onCallRollHostOpen(int uid, String json);

    void onCallRollStart(int uid, String json, String fileId);

    void onCallRollStop(int uid);

    void onExaminationHostOpen(int uid, String json);

    void onExaminationStart(int uid, String json, String fileId);

    void onExaminationStop(int uid);

    void onMeetingState(int state, long time);

    void onLockScreen(boolean isLockAll);

    void onChatPermission(int permission);
}
