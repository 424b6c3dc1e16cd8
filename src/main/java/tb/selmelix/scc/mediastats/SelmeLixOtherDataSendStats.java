/*
 * Holds the lost and sent byte counts for other data, both zero until set.
 */
package tb.selmelix.scc.mediastats;

public class SelmeLixOtherDataSendStats {

    public long bytesLost;   /** bytes lost */
    public long bytesSent;   /** bytes sent */


    public SelmeLixOtherDataSendStats(){
        bytesLost = 0;
        bytesSent = 0;
    }
}
