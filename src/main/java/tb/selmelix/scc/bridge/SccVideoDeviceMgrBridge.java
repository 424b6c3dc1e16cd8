package tb.selmelix.scc.bridge;

/**
 * Video device bridge: the engine's cameras and external capturers, by device id and usage.
 */
public class SccVideoDeviceMgrBridge {

    public native int getDevicesCount();

    /**
     * Fills both buffers in place; index runs below getDevicesCount().
     */
    public native int getDeviceInfo(int index, StringBuffer deviceName, StringBuffer deviceId);

    public native int setDevice(String deviceId, String usage);

    /**
     * Fills deviceId with the device in use for usage.
     */
    public native int getDevice(StringBuffer deviceId, String usage);

    public native int setDeviceForExternalCapturer(long handle, String usage);
}
