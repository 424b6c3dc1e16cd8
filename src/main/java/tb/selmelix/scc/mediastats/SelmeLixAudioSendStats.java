package tb.selmelix.scc.mediastats;

public class SelmeLixAudioSendStats {

    public int uid;

    public int packetsLost;   /** packet loss percent */
    /**
     * packetsSent is an int and wraps past 2,147,483,647; bytesSent is a long.
     */
    public int packetsSent;   /** number of packets sent over the lifetime of the session */
    public long bytesSent;   /** number of bytes sent over the lifetime of the session */

    /**
     * A short, so only -32768 to 32767 fit.
     */
    public short inputLevel; /** input volume */

    /**
     * Every field starts at zero; packetsLost is a percent while packetsSent and bytesSent are
     * lifetime totals.
     */
    public SelmeLixAudioSendStats(){
        uid = 0;
        packetsLost = 0;
        packetsSent = 0;
        bytesSent = 0;

        inputLevel = 0;
    }

}
