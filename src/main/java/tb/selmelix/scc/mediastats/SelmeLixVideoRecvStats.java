package tb.selmelix.scc.mediastats;

public class SelmeLixVideoRecvStats {

    public int uid;

    public String sourceID;
    public int height;  /** video height */
    public int width;  /** video width */
    public int framerate;   /** video frame rate */

    public int packetsLost;   /** packet loss percent */
    /**
     * packetsReceived is an int and wraps past 2,147,483,647, while bytesReceived is a long.
     */
    public int packetsReceived;   /** number of packets received over the lifetime of the session */
    public long bytesReceived;   /** number of bytes received over the lifetime of the session */
    /**
     * No unit or window is given for plisSent; it starts at zero.
     */
    public int plisSent;


    /**
     * sourceID stays null; packetsLost is a percent while the packet and byte counts are lifetime
     * totals.
     */
    public SelmeLixVideoRecvStats(){
        uid = 0;
        height = 0;
        width = 0;
        framerate = 0;

        packetsLost = 0;
        packetsReceived = 0;
        bytesReceived = 0;
        plisSent = 0;
    }
}
