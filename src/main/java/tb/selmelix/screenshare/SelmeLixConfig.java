/*
 * Mutable settings holder: app key, client tag, log server URI and four feature flags, all
 * defaulting to false.
 */
package tb.selmelix.screenshare;

public class SelmeLixConfig {
    public String appKey;
    public String clientTag;
    public String logServerURI;
    public boolean onlyTwoParticipants = false;
    public boolean serverTranscoding = false;
    public boolean localVideoMirrorPreview = false;
    public boolean debug = false;

    public SelmeLixConfig() {
    }
}
