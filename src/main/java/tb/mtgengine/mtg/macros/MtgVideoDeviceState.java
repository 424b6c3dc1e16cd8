/*
 * Integer codes reporting that a video device was added or removed.
 */
package tb.mtgengine.mtg.macros;

/**
 * Video Device State.
 */
public final class MtgVideoDeviceState {
  public static final int kVideoDeviceAdded = 0;
  public static final int kVideoDeviceRemoved = 1;
}
