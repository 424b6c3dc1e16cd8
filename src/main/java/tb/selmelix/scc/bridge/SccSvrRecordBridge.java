package tb.selmelix.scc.bridge;

import tb.selmelix.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;

/**
 * Server-side recording bridge; pause and resume apply only between start and stop.
 */
public class SccSvrRecordBridge {

    /**
     * The native methods are bound by name, so renaming this class, its package or a method breaks
     * the link.
     */
    public native int setSccSvrRecordHandler(ISccSvrRecordEvHandlerJNI handler);

    public native int start(String target, int mode);

    public native int pause();

    public native int resume();

    public native int stop();

    public native int setLayout(String layout);
}
