package tb.mtgengine.mtg.core.screenshare;

import tb.selmelix.annotation.model.SccStroke;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$12 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final long val$docId;

    final long val$pageId;

    final SccStroke val$stroke;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$12(MtgScreenShareEvHandlerJNIImpl this$0, long docId, long pageId, SccStroke scchelpAnnt) {
        this.this$0 = this$0;
        val$docId = docId;
        val$pageId = pageId;
        // The stroke object is held by reference until the runnable runs on the main thread; it is
        // not copied here.
        val$stroke = scchelpAnnt;
    }

    @Override
    public void run() {
        this$0._onStrokeAdd(val$docId, val$pageId, val$stroke);
    }
}
