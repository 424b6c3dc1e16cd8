/*
 * Declares the four argument-less server-recording state callbacks.
 */
package tb.selmelix.scc.core.svrrecord;

public interface ISccSvrRecordEvHandlerJNI {

    void onSvrRecordStart();

    void onSvrRecordPause();

    void onSvrRecordResume();

    void onSvrRecordStop();
}
