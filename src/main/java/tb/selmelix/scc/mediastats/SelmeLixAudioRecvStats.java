package tb.selmelix.scc.mediastats;

public class SelmeLixAudioRecvStats {

    public int uid;

    public int packetsLost;   /** packet loss percent */
    /**
     * packetsReceived is an int and wraps past 2,147,483,647, while bytesReceived is a long.
     */
    public int packetsReceived;   /** number of packets received over the lifetime of the session */
    public long bytesReceived;   /** number of bytes received over the lifetime of the session */

    /**
     * Stored as a short, so only values from -32768 to 32767 fit.
     */
    public short outputLevel;   /** output volume */

    /**
     * The three decoding counters have no unit given here.
     */
    public int decodingNormal;
    public int decodingPLC;
    public int decodingPLCCNG;


    /**
     * All counters start at zero, so a new instance reports no traffic and no decoding until
     * filled in.
     */
    public SelmeLixAudioRecvStats(){
        uid = 0;
        packetsLost = 0;
        packetsReceived = 0;
        bytesReceived = 0;

        outputLevel = 0;
        decodingNormal = 0;
        decodingPLC = 0;
        decodingPLCCNG = 0;
    }
}
