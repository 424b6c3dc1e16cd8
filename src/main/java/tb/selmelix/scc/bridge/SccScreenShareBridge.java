package tb.selmelix.scc.bridge;

import android.view.Surface;

import java.nio.ByteBuffer;

import tb.selmelix.scc.core.screenshare.ISccScreenShareEvHandlerJNI;
import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * Screen-share bridge to the native engine: sending (capturer and frames), viewing (render,
 * canvas, zoom) and the annotation canvas on a share.
 */
public class SccScreenShareBridge {

    public native int setSccScreenShareHandler(ISccScreenShareEvHandlerJNI handler);

    public native int startScreenShare(int frameRate, int profile);

    public native int stopScreenShare();

    public native int subscribeScreenShare(int uid, int profile);

    public native int unsubscribeScreenShare(int uid);

    /**
     * The returned handle is owned by the caller; release it once with destroyVideoExternalCapturer.
     */
    public native long createVideoExternalCapturer();

    /**
     * The handle must not be used again after this call.
     */
    public native int destroyVideoExternalCapturer(long capturerPtr);

    public native int setDevice(long handleId);

    /**
     * Set before the first nativePutVideoData, matching the format-then-frames order of
     * ISccVideoExtCapturer.
     */
    public native void nativeSetExternalFormat(long capturerPtr, int width, int height, int format);

    public native int nativePutVideoData(long capturerPtr, byte[] data, int size, SccVideoFormat format);

    /**
     * data is a direct I420 buffer of width x height, packed.
     */
    public native void nativeOnFrameCaptured(long capturerPtr, ByteBuffer data, int width, int height,
                                             int rotation, long timestamp);

    public native int setTranslateF(long handleId, float xOffset, float yOffset);

    public native int setScaleF(long handleId, float xScale, float yScale);

    public native int addAnnotationCanvas(int viewId, long docId);

    public native int removeAnnotationCanvas(int viewId);

    public native long createRender(Surface surface);

    public native int addOrUpdateCanvas(long view, int uid, int renderMode, String peerId);

    public native int removeCanvas(long view);
}
