/*
 * Plain holder of settings: app key, server and log-server URIs, a client tag, and three flags
 * that default to false.
 */
package tb.selmelix.scc.core.config;

public class SelmeLixConfigJNI {

    public String appKey;

    public String serverURI;

    public String logServerURI;

    public boolean onlyTwoParticipants = false;

    public boolean serverTranscoding  = false;

    public String clientTag;

    public boolean localVideoMirrorPreview = false;
}
