/*
 * Plain holder for two send byte counters, lost and sent, both zeroed on construction.
 */
package tb.mtgengine.mtg.mediastats;

public class MtgEngineOtherDataSendStats {

    public long bytesLost;   /** bytes lost */
    public long bytesSent;   /** bytes sent */


    public MtgEngineOtherDataSendStats(){
        bytesLost = 0;
        bytesSent = 0;
    }
}
