package tb.mtgengine.stub;

import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;

/**
 * Stand-in for the native side of MtgScreenShareBridge: one screen share at a time in the meeting
 * MtgStandIn keeps, the local capturer that frames are counted into, and the render canvases a
 * viewer binds to a sharer.
 */
@Implements(MtgScreenShareBridge.class)
public class ShadowMtgScreenShareBridge {
    @Implementation
    protected int setMtgScreenShareHandler(IMtgScreenShareEvHandlerJNI handler) {
        MtgStandIn.shareHandler = handler;
        return 0;
    }

    /** Called as (fps, profile); a second sharer hears error 209, the publish limit. */
    @Implementation
    protected int startScreenShare(int fps, int profile) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.joined) {
                return 203;
            }
            if (MtgStandIn.sharerUid != 0 && MtgStandIn.sharerUid != MtgStandIn.selfUid) {
                MtgStandIn.toShare(h -> h.onStartScreenShareError(209));
                return 0;
            }
            // The sharer is answered by the return value; only the other clients hear the start.
            MtgStandIn.sharerUid = MtgStandIn.selfUid;
            return 0;
        }
    }

    @Implementation
    protected int stopScreenShare() {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.sharerUid == 0 || MtgStandIn.sharerUid != MtgStandIn.selfUid) {
                return 6;
            }
            MtgStandIn.remoteStopScreenShare();
            return 0;
        }
    }

    /** Called as (uid, profile): the sharer's first frame and size follow. */
    @Implementation
    protected int subscribeScreenShare(final int uid, int profile) {
        synchronized (MtgStandIn.class) {
            if (uid == 0 || uid != MtgStandIn.sharerUid) {
                return 3;
            }
            final int w = profile == 3 ? 1280 : 1920;
            final int h = profile == 3 ? 720 : 1080;
            MtgStandIn.toShare(e -> e.onFirstVideoFrame(uid, w, h));
            MtgStandIn.toShare(e -> e.onScreenSizeChanged(uid, w, h, 0));
            return 0;
        }
    }

    @Implementation
    protected int unsubscribeScreenShare(int uid) {
        return 0;
    }

    @Implementation
    protected long createVideoExternalCapturer() {
        synchronized (MtgStandIn.class) {
            MtgStandIn.capturer = MtgStandIn.newHandle("capturer");
            MtgStandIn.sharedFrames = 0;
            return MtgStandIn.capturer;
        }
    }

    @Implementation
    protected int destroyVideoExternalCapturer(long capturerPtr) {
        synchronized (MtgStandIn.class) {
            if (capturerPtr != MtgStandIn.capturer) {
                return 3;
            }
            MtgStandIn.renders.remove(capturerPtr);
            MtgStandIn.capturer = 0;
            return 0;
        }
    }

    @Implementation
    protected void nativeOnCapturerStarted(boolean started) {
    }

    @Implementation
    protected void nativeOnCapturerStopped() {
    }

    /** Called as (capturer, packed I420 buffer, width, height, rotation, timestampNs). */
    @Implementation
    protected void nativeOnFrameCaptured(long capturerPtr, ByteBuffer data, int width, int height, int rotation, long timestamp) {
        synchronized (MtgStandIn.class) {
            if (capturerPtr == MtgStandIn.capturer && MtgStandIn.shareDevice == capturerPtr) {
                MtgStandIn.sharedFrames++;
            }
        }
    }

    @Implementation
    protected void nativeSetExternalFormat(long capturerPtr, int width, int height, int fps) {
    }

    @Implementation
    protected int setDevice(long handleId) {
        MtgStandIn.shareDevice = handleId;
        return 0;
    }

    @Implementation
    protected int setTranslateF(long render, float xOffset, float yOffset) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.renders.containsKey(render)) {
                return 600;
            }
            MtgStandIn.shareTranslate = new float[] {xOffset, yOffset};
            return 0;
        }
    }

    @Implementation
    protected int setScaleF(long render, float xScale, float yScale) {
        return MtgStandIn.renders.containsKey(render) ? 0 : 600;
    }

    /** Called as (viewId, docId): strokes from this canvas go to that annotation page. */
    @Implementation
    protected int addAnnotationCanvas(long viewId, long docId) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.shareAnnotation != null && MtgStandIn.shareAnnotation.id == docId ? 0 : 3;
        }
    }

    @Implementation
    protected int removeAnnotationCanvas(long viewId) {
        return 0;
    }

    @Implementation
    protected long createRender(Surface surface) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.newHandle(surface);
        }
    }

    /** Called as (render, sharerUid, renderMode, color). */
    @Implementation
    protected int addOrUpdateCanvas(long render, int uid, int renderMode, String color) {
        return ShadowMtgEngineBridge.bind(render, uid, "screenshare");
    }

    /** Also frees the render: nothing else destroys a screen-share render. */
    @Implementation
    protected int removeCanvas(long render) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.canvases.remove(render);
            return MtgStandIn.renders.remove(render) == null ? 600 : 0;
        }
    }

    @Implementation
    protected int destroyRender(long render) {
        return removeCanvas(render);
    }
}
