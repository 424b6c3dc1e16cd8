package tb.selmelix.scc.live;

/**
 * An image handed to the native live encoder (watermark or background).
 */
public class SccImage {
}
