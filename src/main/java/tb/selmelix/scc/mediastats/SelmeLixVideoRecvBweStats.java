/*
 * Holds one receive bandwidth estimate for a user and source; sourceID starts null.
 */
package tb.selmelix.scc.mediastats;

public class SelmeLixVideoRecvBweStats {

    public int uid;
    public String sourceID;
    public int availableReceiveBandwidth; /** available receive bandwidth estimation */


    public SelmeLixVideoRecvBweStats(){
        uid = 0;
        availableReceiveBandwidth = 0;
    }
}
