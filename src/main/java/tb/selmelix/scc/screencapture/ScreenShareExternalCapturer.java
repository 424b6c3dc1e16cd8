/*
 * Wraps a native external video capturer handle, obtained from the bridge at construction, and
 * passes format and frame data to it. Both forwarding methods return 0x6 without calling native
 * code while capture is disabled, which is the initial state, or once the handle is zero.
 * Otherwise PutVideoData returns the native result and SetExternalFormat returns 0.
 */
package tb.selmelix.scc.screencapture;

import tb.selmelix.scc.bridge.SccScreenShareBridge;
import tb.selmelix.scc.capture.ISccVideoExtCapturer;
import tb.selmelix.scc.dataformat.SccVideoFormat;

public final class ScreenShareExternalCapturer implements ISccVideoExtCapturer {

    public SccScreenShareBridge bridge;
    public long nativeHandle;
    public boolean captureEnabled = false;

    public ScreenShareExternalCapturer(SccScreenShareBridge bridge) {
        this.bridge = bridge;
        nativeHandle = bridge.createVideoExternalCapturer();
    }

    private void destroy() {
        bridge.destroyVideoExternalCapturer(nativeHandle);
        // Zeroing the handle makes later calls stop at the 0x6 guard.
        nativeHandle = 0;
    }

    private long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public int SetExternalFormat(int width, int height, int fps) {
        if (!captureEnabled) {
            return 0x6;
        }
        if (0 == nativeHandle) {
            return 0x6;
        }
        bridge.nativeSetExternalFormat(nativeHandle, width, height, fps);
        return 0;
    }

    @Override
    public int PutVideoData(byte[] data, int size, SccVideoFormat videoFormat) {
        if (!captureEnabled) {
            return 0x6;
        }
        if (0 == nativeHandle) {
            return 0x6;
        }
        return bridge.nativePutVideoData(nativeHandle, data, size, videoFormat);
    }

    private void setEnabled(boolean enabled) {
        captureEnabled = enabled;
    }
}
