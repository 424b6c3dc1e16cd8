/*
 * Device names and ids come back through StringBuffer out-parameters, with an int returned by the
 * call.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.capture.ISccVideoExtCapturer;

/**
 * Video devices of the engine (getInterface 2): cameras and external capturers.
 */
public interface SccVideoDeviceMgrKit {
    int getDevicesCount();

    int getDeviceInfo(int index, StringBuffer deviceName, StringBuffer deviceId);

    int setDevice(String deviceId, String usage);

    int getDevice(StringBuffer deviceId, String usage);

    ISccVideoExtCapturer createVideoExternalCapturer();

    int destroyVideoExternalCapturer(ISccVideoExtCapturer capturer);

    /**
     * This setDevice overload takes an external capturer, made by createVideoExternalCapturer, in
     * place of a device id.
     */
    int setDevice(ISccVideoExtCapturer capturer, String usage);
}
