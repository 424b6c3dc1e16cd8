package tb.selmelix.stub;

import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.bridge.SccScreenShareBridge;
import tb.selmelix.scc.core.screenshare.ISccScreenShareEvHandlerJNI;
import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * Stand-in for the native screen-share engine: the capturer devices, the share sent from the one
 * set as device, the frames it receives, and the renders and annotation canvases of shares viewed.
 */
@Implements(SccScreenShareBridge.class)
public class ShadowSccScreenShareBridge {
    public static ISccScreenShareEvHandlerJNI handler;
    /** Capturer handles, with the width and height last set on each (0 before). */
    public static final Map<Long, int[]> capturers = new LinkedHashMap<>();
    public static long device;
    public static boolean sharing;
    public static int framesReceived;
    public static int lastFrameWidth;
    public static int lastFrameHeight;
    /** First bytes of the last frame received (its Y plane starts there). */
    public static byte[] lastFrameHead = new byte[0];
    public static final Map<Integer, Long> annotationCanvases = new LinkedHashMap<>();

    static void clear() {
        handler = null;
        capturers.clear();
        device = 0;
        sharing = false;
        framesReceived = 0;
        lastFrameWidth = 0;
        lastFrameHeight = 0;
        lastFrameHead = new byte[0];
        annotationCanvases.clear();
    }

    @Implementation
    protected int setSccScreenShareHandler(ISccScreenShareEvHandlerJNI h) {
        handler = h;
        return 0;
    }

    @Implementation
    protected long createVideoExternalCapturer() {
        long handle = SelmeLixStandIn.newHandle();
        capturers.put(handle, new int[2]);
        return handle;
    }

    @Implementation
    protected int destroyVideoExternalCapturer(long handle) {
        return capturers.remove(handle) == null ? 3 : 0;
    }

    /** 0 takes the device away. */
    @Implementation
    protected int setDevice(long handle) {
        if (handle != 0 && !capturers.containsKey(handle)) {
            return 3;
        }
        device = handle;
        return 0;
    }

    @Implementation
    protected int startScreenShare(int frameRate, int profile) {
        if (device == 0 || SelmeLixStandIn.room == null) {
            return 3;
        }
        sharing = true;
        return 0;
    }

    @Implementation
    protected int stopScreenShare() {
        if (!sharing) {
            return 3;
        }
        sharing = false;
        return 0;
    }

    @Implementation
    protected void nativeSetExternalFormat(long handle, int width, int height, int format) {
        int[] size = capturers.get(handle);
        if (size != null) {
            size[0] = width;
            size[1] = height;
        }
    }

    @Implementation
    protected int nativePutVideoData(long handle, byte[] data, int size, SccVideoFormat format) {
        if (handle != device || !sharing) {
            return 3;
        }
        framesReceived++;
        return 0;
    }

    /** A frame is taken only from the device sharing, in the size its format announced. */
    @Implementation
    protected void nativeOnFrameCaptured(long handle, ByteBuffer data, int width, int height, int rotation, long timestamp) {
        int[] size = capturers.get(handle);
        if (handle != device || !sharing || size == null || size[0] != width || size[1] != height) {
            return;
        }
        framesReceived++;
        lastFrameWidth = width;
        lastFrameHeight = height;
        ByteBuffer frame = data.duplicate();
        frame.flip();
        lastFrameHead = new byte[Math.min(16, frame.remaining())];
        frame.get(lastFrameHead);
    }

    @Implementation
    protected int subscribeScreenShare(int uid, int profile) {
        return SelmeLixStandIn.users.containsKey(uid) ? 0 : 3;
    }

    @Implementation
    protected int unsubscribeScreenShare(int uid) {
        return SelmeLixStandIn.users.containsKey(uid) ? 0 : 3;
    }

    @Implementation
    protected long createRender(Surface surface) {
        long render = SelmeLixStandIn.newHandle();
        SelmeLixStandIn.renders.put(render, -1);
        return render;
    }

    @Implementation
    protected int addOrUpdateCanvas(long render, int uid, int mode, String peerId) {
        if (!SelmeLixStandIn.renders.containsKey(render)) {
            return 3;
        }
        SelmeLixStandIn.renders.put(render, uid);
        return 0;
    }

    @Implementation
    protected int removeCanvas(long render) {
        return SelmeLixStandIn.renders.remove(render) == null ? 3 : 0;
    }

    @Implementation
    protected int setTranslateF(long render, float x, float y) {
        return SelmeLixStandIn.renders.containsKey(render) ? 0 : 3;
    }

    @Implementation
    protected int setScaleF(long render, float x, float y) {
        return SelmeLixStandIn.renders.containsKey(render) ? 0 : 3;
    }

    @Implementation
    protected int addAnnotationCanvas(int viewId, long docId) {
        annotationCanvases.put(viewId, docId);
        return 0;
    }

    @Implementation
    protected int removeAnnotationCanvas(int viewId) {
        return annotationCanvases.remove(viewId) == null ? 3 : 0;
    }
}
