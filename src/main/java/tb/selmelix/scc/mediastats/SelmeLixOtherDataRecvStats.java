/*
 * Holds the lost and received byte counts for other data, both zero until set.
 */
package tb.selmelix.scc.mediastats;

public class SelmeLixOtherDataRecvStats {

    public long bytesLost;   /** bytes lost */
    public long bytesReceived;   /** bytes received */


    public SelmeLixOtherDataRecvStats(){
        bytesLost = 0;
        bytesReceived = 0;
    }
}
