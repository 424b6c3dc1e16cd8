/*
 * Integer render modes numbered one to three: fit center, fit full and crop center; zero has no
 * mode here.
 */
package tb.mtgengine.mtg.macros;

/**
 * Video render mode.
 */
public final class MtgVideoRenderMode {

  public static final int VIDEO_RENDER_MODE_FIT_CENTER = 1;
  public static final int VIDEO_RENDER_MODE_FIT_FULL = 2;
  public static final int VIDEO_RENDER_MODE_CROP_CENTER = 3;
}
