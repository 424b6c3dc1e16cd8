/*
 * WebRTC camera capturer that uses either the Camera2 or the legacy Camera1 API, chosen once by
 * the constructor flag. The flag picks the enumerator handed to CameraCapturer and the session
 * type each createCameraSession call builds. Camera2 sessions need the CameraManager obtained at
 * construction.
 */
package org.webrtc;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;

public class CameraAdaptCapturer extends CameraCapturer {

    private final boolean useCamera2;
    private final Context context;
    private boolean captureToTexture = false;
    private CameraManager cameraManager;

    public CameraAdaptCapturer(boolean useCamera2 , Context context, String cameraName, CameraVideoCapturer.CameraEventsHandler eventsHandler,boolean captureToTexture) {
        // The enumerator has to match the camera API so that device names resolve the same way the
        // sessions open them.
        super(cameraName, eventsHandler,
                useCamera2 ? new Camera2Enumerator(context) : new Camera1Enumerator(captureToTexture));
        this.useCamera2 = useCamera2;
        this.context = context;
        this.captureToTexture = captureToTexture;
        // Only Camera2 needs a CameraManager; in Camera1 mode it stays null.
        if (useCamera2) {
            initCameraManager();
        }
    }

    @Override
    protected void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback,
                                       CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
                                       String cameraName, int width, int height, int framerate) {
        if (useCamera2) {
            Camera2Session.create(createSessionCallback, events, applicationContext, cameraManager, surfaceTextureHelper,cameraName, width, height, framerate);
        } else {
            // Camera1 errors come through as a RuntimeException, for example when no camera index
            // matches the name; they are reported to the callback as a session failure so the
            // capturer is not left waiting.
            try {
                Camera1Session.create(createSessionCallback, events,
                        captureToTexture, applicationContext,
                        surfaceTextureHelper, Camera1Enumerator.getCameraIndex(cameraName), width,
                        height, framerate);
            } catch (RuntimeException e) {
                createSessionCallback.onFailure(CameraSession.FailureType.ERROR, e.getMessage());
            }
        }
    }

    @TargetApi(21)
    private void initCameraManager() {
        // Needs API 21, where camera2 and CameraManager were added.
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
