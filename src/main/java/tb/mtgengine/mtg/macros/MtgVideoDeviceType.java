/*
 * Integer codes for video device type: unknown at zero, or capture.
 */
package tb.mtgengine.mtg.macros;

/**
 * Video Device Type.
 */
public final class MtgVideoDeviceType {
  public static final int kVideoDeviceUnknown = 0;
  public static final int kVideoDeviceCapture = 1;
}
