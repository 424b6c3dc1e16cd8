/*
 * Camera enumerator that forwards every call to a Camera2 or a Camera1 enumerator chosen once in
 * the constructor. Camera2 is used only when Build.MODEL equals the one listed model string and
 * the device reports Camera2 support. Every other device gets Camera1 without texture capture.
 */
package org.webrtc;

import android.content.Context;
import android.os.Build;

import java.util.List;

public class CameraAdaptEnumerator implements CameraEnumerator {

    private static final String TAG = "Camera2Enumerator";
    /**
     * Exact, case-sensitive model match; other models never try Camera2.
     */
    private static final String camera2Device = "rk3399-nextclass";
    private boolean useCamera2 = false;

    private CameraEnumerator enumerator;

    public CameraAdaptEnumerator(Context context){
        if (Build.MODEL.equals(camera2Device)){
            // Even on the listed model, Camera2 falls back to Camera1 if it is not supported.
            useCamera2 = Camera2Enumerator.isSupported(context);
        }
        if (useCamera2){
            enumerator = new Camera2Enumerator(context);
        }else {
            boolean captureToTexture = false;
            // Frames are captured to byte buffers, not textures.
            enumerator = new Camera1Enumerator(captureToTexture);
        }
    }

    /**
     * Lets callers build a matching CameraAdaptCapturer with the same API choice.
     */
    public boolean IsUseCamera2(){
        return useCamera2;
    }

    @Override
    public String[] getDeviceNames() {
        return enumerator.getDeviceNames();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return enumerator.isFrontFacing(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return enumerator.isBackFacing(deviceName);
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        return enumerator.getSupportedFormats(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return enumerator.createCapturer(deviceName, eventsHandler);
    }



}
