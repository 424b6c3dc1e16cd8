/*
 * Integer video quality profiles, from lowest at zero up to 1080p at four.
 */
package tb.mtgengine.mtg.macros;

/**
 * Video profile type.
 */
public final class MtgVideoProfileType {
  public static final int kVideoProfileLowest = 0;
  public static final int kVideoProfileLow = 1;
  public static final int kVideoProfileStandard = 2;
  public static final int kVideoProfileHD720P = 3;
  public static final int kVideoProfileHD1080P = 4;  
  /**
   * Max is not a separate profile; it shares 1080p's value of four, so valid profiles run from
   * zero to Max inclusive.
   */
  public static final int kVideoProfileMax = 4;
}
