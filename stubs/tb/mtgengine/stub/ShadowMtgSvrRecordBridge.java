package tb.mtgengine.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgSvrRecordBridge;
import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;

/**
 * Stand-in for the native side of MtgSvrRecordBridge: the server recording's state (stopped,
 * recording, paused), each change answered with its callback; nothing is recorded.
 */
@Implements(MtgSvrRecordBridge.class)
public class ShadowMtgSvrRecordBridge {
    @Implementation
    protected int setMtgSvrRecordHandler(IMtgSvrRecordEvHandlerJNI handler) {
        MtgStandIn.recordHandler = handler;
        return 0;
    }

    @Implementation
    protected int start(String layout, int recordType) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.joined || MtgStandIn.recordState != 0) {
                return 6;
            }
            MtgStandIn.recordState = 1;
            MtgStandIn.recordLayout = layout;
            MtgStandIn.toRecord(h -> h.onSvrRecordStart());
            return 0;
        }
    }

    @Implementation
    protected int pause() {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.recordState != 1) {
                return 6;
            }
            MtgStandIn.recordState = 2;
            MtgStandIn.toRecord(h -> h.onSvrRecordPause());
            return 0;
        }
    }

    @Implementation
    protected int resume() {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.recordState != 2) {
                return 6;
            }
            MtgStandIn.recordState = 1;
            MtgStandIn.toRecord(h -> h.onSvrRecordResume());
            return 0;
        }
    }

    @Implementation
    protected int stop() {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.recordState == 0) {
                return 6;
            }
            MtgStandIn.recordState = 0;
            MtgStandIn.toRecord(h -> h.onSvrRecordStop());
            return 0;
        }
    }

    @Implementation
    protected int setLayout(String layout) {
        MtgStandIn.recordLayout = layout;
        return 0;
    }
}
