/*
 * Integer codes for device status steps: none, ready, requested and broadcast, plus an
 * auto-request state at four.
 */
package tb.mtgengine.mtg.macros;

/**
 * Device Status.
 */
public final class MtgDeviceStatus {
    public static final int kDeviceStatusNone = 0;
    public static final int kDeviceStatusReady = 1;
    public static final int kDeviceStatusRequest = 2;
    public static final int kDeviceStatusBroadCasted = 3;
	public static final int kDeviceStatusAutoReq = 4;

}
