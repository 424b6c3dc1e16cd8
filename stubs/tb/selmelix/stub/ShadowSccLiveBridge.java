package tb.selmelix.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.bridge.SccLiveBridge;
import tb.selmelix.scc.core.live.ISccLiveEvHandlerJNI;
import tb.selmelix.scc.live.SccImage;
import tb.selmelix.scc.live.SccLiveTranscoding;

/**
 * Stand-in for the native live streaming of the room: the stream's address and layout, and its
 * state changes reported from the worker thread (1 publishing, 0 stopped).
 */
@Implements(SccLiveBridge.class)
public class ShadowSccLiveBridge {
    public static ISccLiveEvHandlerJNI handler;
    /** The stream's address, null when not live. */
    public static String url;
    public static int layoutType;
    public static String layoutInfo;

    static void clear() {
        handler = null;
        url = null;
        layoutType = 0;
        layoutInfo = null;
    }

    @Implementation
    protected int setSccLiveHandler(ISccLiveEvHandlerJNI h) {
        handler = h;
        return 0;
    }

    @Implementation
    protected int start(String serverAddress) {
        if (SelmeLixStandIn.room == null || url != null) {
            return 3;
        }
        url = serverAddress;
        report(1);
        return 0;
    }

    @Implementation
    protected int stop() {
        if (url == null) {
            return 3;
        }
        url = null;
        report(0);
        return 0;
    }

    @Implementation
    protected int setLayoutType(int type) {
        layoutType = type;
        ISccLiveEvHandlerJNI h = handler;
        if (h != null) {
            SelmeLixStandIn.post(() -> h.onLiveLayoutType(type));
        }
        return 0;
    }

    @Implementation
    protected int setLayoutInfo(String info) {
        layoutInfo = info;
        ISccLiveEvHandlerJNI h = handler;
        if (h != null) {
            SelmeLixStandIn.post(() -> h.onLiveLayoutInfo(info));
        }
        return 0;
    }

    @Implementation
    protected int setLiveTranscoding(SccLiveTranscoding transcoding) {
        return 0;
    }

    @Implementation
    protected int setLiveWatermark(String path, int position) {
        return 0;
    }

    @Implementation
    protected int setLiveWatermark2(SccImage image) {
        return 0;
    }

    @Implementation
    protected int setLiveBackgroundImage(SccImage image) {
        return 0;
    }

    private static void report(int state) {
        ISccLiveEvHandlerJNI h = handler;
        if (h != null) {
            SelmeLixStandIn.post(() -> h.onLiveStateChanged(state, 0));
        }
    }
}
