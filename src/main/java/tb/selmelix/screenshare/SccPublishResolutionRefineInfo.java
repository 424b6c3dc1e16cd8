package tb.selmelix.screenshare;

/**
 * Option value read by the native engine (SelmeLix.setOption).
 */
public class SccPublishResolutionRefineInfo {
}
