package tb.selmelix.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.bridge.SccSvrRecordBridge;
import tb.selmelix.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;

/**
 * Stand-in for the native server recording: one recording of the room at a time, each change
 * reported to the handler from the worker thread.
 */
@Implements(SccSvrRecordBridge.class)
public class ShadowSccSvrRecordBridge {
    public static ISccSvrRecordEvHandlerJNI handler;
    /** Where the recording goes, null when none runs. */
    public static String target;
    public static boolean paused;
    public static String layout;

    static void clear() {
        handler = null;
        target = null;
        paused = false;
        layout = null;
    }

    @Implementation
    protected int setSccSvrRecordHandler(ISccSvrRecordEvHandlerJNI h) {
        handler = h;
        return 0;
    }

    @Implementation
    protected int start(String recordTarget, int mode) {
        if (SelmeLixStandIn.room == null || target != null) {
            return 3;
        }
        target = recordTarget;
        paused = false;
        report(ISccSvrRecordEvHandlerJNI::onSvrRecordStart);
        return 0;
    }

    @Implementation
    protected int pause() {
        if (target == null || paused) {
            return 3;
        }
        paused = true;
        report(ISccSvrRecordEvHandlerJNI::onSvrRecordPause);
        return 0;
    }

    @Implementation
    protected int resume() {
        if (target == null || !paused) {
            return 3;
        }
        paused = false;
        report(ISccSvrRecordEvHandlerJNI::onSvrRecordResume);
        return 0;
    }

    @Implementation
    protected int stop() {
        if (target == null) {
            return 3;
        }
        target = null;
        report(ISccSvrRecordEvHandlerJNI::onSvrRecordStop);
        return 0;
    }

    @Implementation
    protected int setLayout(String recordLayout) {
        layout = recordLayout;
        return 0;
    }

    private static void report(java.util.function.Consumer<ISccSvrRecordEvHandlerJNI> event) {
        ISccSvrRecordEvHandlerJNI h = handler;
        if (h != null) {
            SelmeLixStandIn.post(() -> event.accept(h));
        }
    }
}
