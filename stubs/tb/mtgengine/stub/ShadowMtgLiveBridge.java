package tb.mtgengine.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgLiveBridge;
import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;

/**
 * Stand-in for the native side of MtgLiveBridge: the meeting's live stream goes through
 * connecting to started (MtgLiveState 1, 2) and back to init (0); no stream leaves the machine.
 */
@Implements(MtgLiveBridge.class)
public class ShadowMtgLiveBridge {
    @Implementation
    protected int setMtgLiveHandler(IMtgLiveEvHandlerJNI handler) {
        MtgStandIn.liveHandler = handler;
        return 0;
    }

    @Implementation
    protected int start(String output) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.joined || output == null || output.isEmpty()) {
                return 3;
            }
            if (MtgStandIn.liveState == 2) {
                return 6;
            }
            MtgStandIn.liveState = 2;
            MtgStandIn.toLive(h -> h.onLiveStateChanged(1, 0));
            MtgStandIn.toLive(h -> h.onLiveStateChanged(2, 0));
            return 0;
        }
    }

    @Implementation
    protected int stop() {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.liveState == 0) {
                return 6;
            }
            MtgStandIn.liveState = 0;
            MtgStandIn.toLive(h -> h.onLiveStateChanged(0, 0));
            return 0;
        }
    }

    @Implementation
    protected int setLayoutType(final int type) {
        MtgStandIn.liveLayoutType = type;
        MtgStandIn.toLive(h -> h.onLiveLayoutType(type));
        return 0;
    }

    @Implementation
    protected int setLayoutInfo(final String info) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.liveLayoutInfo = info;
            final tb.mtgengine.mtg.live.MtgLiveTranscoding trans = MtgStandIn.transcoding();
            MtgStandIn.toLive(h -> h.onLiveLayoutInfo(info));
            MtgStandIn.toLive(h -> h.onLiveTranscoding(trans));
            return 0;
        }
    }
}
