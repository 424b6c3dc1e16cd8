/*
 * Rotation codes whose values are the angles in degrees, so each one can be used directly as a
 * degree count.
 */
package tb.mtgengine.mtg.macros;

/**
 * Video rotation.
 */
public final class MtgVideoRotation {
  public static final int kVideoRotation_0 = 0;
  public static final int kVideoRotation_90 = 90;
  public static final int kVideoRotation_180 = 180;
  public static final int kVideoRotation_270 = 270;  
}
