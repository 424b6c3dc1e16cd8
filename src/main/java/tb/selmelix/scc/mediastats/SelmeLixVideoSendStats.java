package tb.selmelix.scc.mediastats;

public class SelmeLixVideoSendStats {

    public int uid;

    public String sourceID;

    public int height;  /** video height */
    public int width;  /** video width */
    public int framerate;   /** video frame rate */

    public int packetsLost;   /** packet loss percent */
    /**
     * packetsSent and plisReceived are ints and wrap past 2,147,483,647, while bytesSent is a
     * long.
     */
    public int packetsSent;   /** number of packets sent over the lifetime of the session */
    public long bytesSent;   /** number of bytes sent over the lifetime of the session */
    public int plisReceived;   /** number of pli received over the lifetime of the session */


    /**
     * sourceID stays null; packetsLost is a percent while the packet, byte and PLI counts are
     * lifetime totals.
     */
    public SelmeLixVideoSendStats(){
        uid = 0;
        height = 0;
        width = 0;
        framerate = 0;

        packetsLost = 0;
        packetsSent = 0;
        bytesSent = 0;
        plisReceived = 0;
    }

}
