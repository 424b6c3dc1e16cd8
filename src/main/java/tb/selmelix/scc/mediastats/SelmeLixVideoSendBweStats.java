package tb.selmelix.scc.mediastats;

public class SelmeLixVideoSendBweStats {

    public int uid;
    public int availableSendBandwidth;  /** available transmit bandwidth estimation */

    /**
     * Bitrates are ints in bps, so at most about 2.1 Gbps fits.
     */
    public int targetEncBitrate;   /** session's targetEncodeBitrate, bps */
    public int actualEncBitrate;   /** session's encodeBitrate,bps */
    public int transmitBitrate;   /** session's total transmitBitrate, bps */
    public int retransmitBitrate;   /** session's retransmitBitrate, bps */
    /**
     * bucketDelay is the only long here and has no unit given.
     */
    public long bucketDelay;


    /**
     * Every rate starts at zero; the encode, transmit and retransmit bitrates are all in bits per
     * second.
     */
    public SelmeLixVideoSendBweStats(){
        uid = 0;
        availableSendBandwidth = 0;
        targetEncBitrate = 0;
        actualEncBitrate = 0;
        transmitBitrate = 0;
        retransmitBitrate = 0;
        bucketDelay = 0;
    }
}
