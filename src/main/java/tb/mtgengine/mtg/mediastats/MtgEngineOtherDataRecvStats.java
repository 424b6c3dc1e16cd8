/*
 * Plain holder for two receive byte counters, lost and received, both zeroed by the constructor.
 */
package tb.mtgengine.mtg.mediastats;

public class MtgEngineOtherDataRecvStats {

    public long bytesLost;   /** bytes lost */
    public long bytesReceived;   /** bytes received */


    public MtgEngineOtherDataRecvStats(){
        bytesLost = 0;
        bytesReceived = 0;
    }
}
