/*
 * Wraps the native video device manager and keeps track of the external capturers it hands out.
 * Once initialize has set the ready flag, device queries and selection go straight to the bridge.
 * External capturers are created here and kept in a list so that destroy can free each one, and
 * they are removed one at a time by identity. Before initialize and after destroy, calls return 6,
 * null or a device count of 0.
 */
package tb.selmelix.screenshare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tb.selmelix.scc.bridge.SccVideoDeviceMgrBridge;
import tb.selmelix.scc.capture.ISccVideoExtCapturer;
import tb.selmelix.scc.util.ApiGuard;

final class VideoDeviceMgrKitImpl implements SccVideoDeviceMgrKit {
    boolean isReady = false;
    private SccVideoDeviceMgrBridge nativeBridge = new SccVideoDeviceMgrBridge();
    /**
     * Holds each capturer returned by createVideoExternalCapturer that has not yet been destroyed.
     * The casts below assume every entry is a SccVideoExtCapturerImpl.
     */
    List<ISccVideoExtCapturer> extCapturerImpls = new ArrayList<>();

    public VideoDeviceMgrKitImpl() {
        super();
    }

    /**
     * Returns 8 if already initialized; otherwise marks the kit ready and returns 0.
     */
    int initialize() {
        if (this.isReady) {
            return 8;
        } else {
            this.isReady = true;
            return 0;
        }
    }

    /**
     * Destroys each tracked capturer, then empties the list and drops the ready flag, so later
     * calls return 6.
     */
    public final synchronized int destroy() {
        if (!this.isReady) {
            return 6;
        } else {
            Iterator iterator = this.extCapturerImpls.iterator();

            while(iterator.hasNext()) {
                ISccVideoExtCapturer capturer = (ISccVideoExtCapturer)iterator.next();
                ((SccVideoExtCapturerImpl)capturer).destroy();
            }

            this.extCapturerImpls.clear();
            this.isReady = false;
            return 0;
        }
    }

    /**
     * Marks every tracked capturer as not ready without destroying it or removing it from the
     * list.
     */
    private void resetCapturerFlags() {
        Iterator iterator = this.extCapturerImpls.iterator();

        while(iterator.hasNext()) {
            ISccVideoExtCapturer capturer = (ISccVideoExtCapturer)iterator.next();
            ((SccVideoExtCapturerImpl)capturer).ready = false;
        }

    }

    @Override
    public final int getDevicesCount() {
        ApiGuard.check();
        // When not ready this returns 0 devices rather than an error code.
        return !this.isReady ? 0 : this.nativeBridge.getDevicesCount();
    }

    @Override
    public final int getDeviceInfo(int index, StringBuffer deviceName, StringBuffer deviceId) {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.getDeviceInfo(index, deviceName, deviceId);
    }

    @Override
    public final int setDevice(String deviceId, String usage) {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.setDevice(deviceId, usage);
    }

    @Override
    public final int getDevice(StringBuffer deviceId, String usage) {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.getDevice(deviceId, usage);
    }

    @Override
    public final ISccVideoExtCapturer createVideoExternalCapturer() {
        ApiGuard.check();
        if (!this.isReady) {
            return null;
        } else {
            SccVideoExtCapturerImpl capturer = new SccVideoExtCapturerImpl();
            capturer.ready = true;
            this.extCapturerImpls.add(capturer);
            return capturer;
        }
    }

    @Override
    public final int destroyVideoExternalCapturer(ISccVideoExtCapturer capturer) {
        ApiGuard.check();
        if (!this.isReady) {
            return 6;
        } else if (capturer == null) {
            return 3;
        } else {
            Iterator iterator = this.extCapturerImpls.iterator();

            ISccVideoExtCapturer registered;
            // The search compares by identity. A capturer that is not in the list, such as one
            // already destroyed, returns 3 and is left untouched.
            do {
                if (!iterator.hasNext()) {
                    return 3;
                }

                registered = (ISccVideoExtCapturer)iterator.next();
            } while(registered != capturer);

            ((SccVideoExtCapturerImpl)capturer).destroy();
            // The capturer is destroyed before it is taken out of the list.
            this.extCapturerImpls.remove(registered);
            return 0;
        }
    }

    @Override
    public final int setDevice(ISccVideoExtCapturer capturer, String usage) {
        ApiGuard.check();
        if (!this.isReady) {
            return 6;
        } else if (capturer == null) {
            return 3;
        } else {
            // The capturer is not looked up in the list, and its native handle goes to the bridge
            // as is. The cast means it must be one made by createVideoExternalCapturer.
            long handle = ((SccVideoExtCapturerImpl)capturer).nativeHandle;
            return this.nativeBridge.setDeviceForExternalCapturer(handle, usage);
        }
    }
}
