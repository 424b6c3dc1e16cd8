/*
 * Declares native calls for screen sharing: starting, stopping and subscribing to shares, feeding
 * frames from an external capturer, placing a device by translation and scale, attaching
 * annotation canvases, and creating render handles for a Surface. Native handles cross as long
 * values, and the class keeps no state and loads no library.
 */
package tb.mtgengine.mtg.bridge;

import android.view.Surface;

import java.nio.ByteBuffer;

import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;

public class MtgScreenShareBridge {

    public native int setMtgScreenShareHandler(IMtgScreenShareEvHandlerJNI handler);

    public native int startScreenShare(int resolution, int frameRate);

    public native int stopScreenShare();

    public native int subscribeScreenShare(int hostId, int index);

    public native int unsubscribeScreenShare(int index);

    /**
     * Returns the long that the capturerPtr parameters of destroyVideoExternalCapturer,
     * nativeOnFrameCaptured and nativeSetExternalFormat take; Java does not validate it, so a
     * value passed after destruction still reaches native code.
     */
    public native long createVideoExternalCapturer();

    public native int destroyVideoExternalCapturer(long capturerPtr);

    public native void nativeOnCapturerStarted(boolean started);

    public native void nativeOnCapturerStopped();

    /**
     * Frame data crosses as a ByteBuffer with stride, rotation and length; if native code reads it
     * by address, as JNI's GetDirectBufferAddress does, the buffer must be direct.
     */
    public native void nativeOnFrameCaptured(long capturerPtr,
                                             ByteBuffer dataY,
                                             int strideY,
                                             int rotation,
                                             int length,
                                             long timestamp);

    public native void nativeSetExternalFormat(long capturerPtr,
                                               int width,
                                               int height,
                                               int fps);

    public native int setDevice(long handleId);

    public native int setTranslateF(long handleId, float xOffset, float yOffset);

    public native int setScaleF(long handleId, float xScale, float yScale);

    public native int addAnnotationCanvas(long viewId, long roomId);

    public native int removeAnnotationCanvas(long viewId);

    public native long createRender(Surface surface);

    public native int addOrUpdateCanvas(long view, int uid, int renderMode, String peerId);

    public native int removeCanvas(long view);

    public native int destroyRender(long surfaceRender);
}
