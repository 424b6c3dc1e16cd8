/*
 * Holds a per-uid receive bandwidth estimate with its source ID; the constructor leaves sourceID
 * null.
 */
package tb.mtgengine.mtg.mediastats;

public class MtgEngineVideoRecvBweStats {

    public int uid;
    public String sourceID;
    public int availableReceiveBandwidth; /** available receive bandwidth estimation */


    public MtgEngineVideoRecvBweStats(){
        uid = 0;
        availableReceiveBandwidth = 0;
    }
}
