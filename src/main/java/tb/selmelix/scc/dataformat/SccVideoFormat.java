package tb.selmelix.scc.dataformat;

/**
 * Format of a raw video buffer, passed through to and from the native engine.
 */
public class SccVideoFormat {
}
