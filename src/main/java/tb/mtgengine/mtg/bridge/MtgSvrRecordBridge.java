/*
 * Declares native server-recording controls (start with a file prefix and record type, pause,
 * resume, stop, layout) and a handler setter, each returning a native int.
 */
package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;

public class MtgSvrRecordBridge {

    public native int setMtgSvrRecordHandler(IMtgSvrRecordEvHandlerJNI svrRecordEvHandlerJNI);

    public native int start(String prefile, int recordtype);

    public native int pause();

    public native int resume();

    public native int stop();

    public native int setLayout(String layout);
}
