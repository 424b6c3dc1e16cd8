package tb.mtgengine.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.EduControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;

/**
 * Stand-in for the native side of EduControlBridge: the classroom state, call roll and
 * examination of the meeting MtgStandIn keeps, echoed to the edu handler as the host's actions.
 */
@Implements(EduControlBridge.class)
public class ShadowEduControlBridge {
    @Implementation
    protected int setEduControlHandler(IEduControlEvHandlerJNI handler) {
        MtgStandIn.eduHandler = handler;
        return 0;
    }

    @Implementation
    protected int setMeetingState(int state) {
        if (!MtgStandIn.selfIsHost()) {
            return 10000;
        }
        MtgStandIn.remoteMeetingState(state);
        return 0;
    }

    @Implementation
    protected int startExamination(final String subject, final String filename) {
        final int uid = MtgStandIn.selfUid;
        MtgStandIn.toEdu(h -> h.onExaminationStart(uid, subject, filename));
        return 0;
    }

    @Implementation
    protected int openExamination(final String subject) {
        final int uid = MtgStandIn.selfUid;
        MtgStandIn.toEdu(h -> h.onExaminationHostOpen(uid, subject));
        return 0;
    }

    @Implementation
    protected int stopExamination() {
        final int uid = MtgStandIn.selfUid;
        MtgStandIn.toEdu(h -> h.onExaminationStop(uid));
        return 0;
    }

    @Implementation
    protected int startCallRoll(final String text, final String fileName) {
        final int uid = MtgStandIn.selfUid;
        MtgStandIn.toEdu(h -> h.onCallRollStart(uid, text, fileName));
        return 0;
    }

    @Implementation
    protected int openCallRoll(final String text) {
        final int uid = MtgStandIn.selfUid;
        MtgStandIn.toEdu(h -> h.onCallRollHostOpen(uid, text));
        return 0;
    }

    @Implementation
    protected int stopCallRoll() {
        final int uid = MtgStandIn.selfUid;
        MtgStandIn.toEdu(h -> h.onCallRollStop(uid));
        return 0;
    }

    @Implementation
    protected int lockScreen(final boolean lock) {
        MtgStandIn.toEdu(h -> h.onLockScreen(lock));
        return 0;
    }
}
