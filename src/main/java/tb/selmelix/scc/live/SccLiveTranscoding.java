package tb.selmelix.scc.live;

/**
 * Transcoding request of a live stream, read by the native live encoder.
 */
public class SccLiveTranscoding {
}
