package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$16 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final long val$docId;

    final long val$pageId;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$16(MtgScreenShareEvHandlerJNIImpl this$0, long docId, long pageId) {
        this.this$0 = this$0;
        val$docId = docId;
        val$pageId = pageId;
    }

    @Override
    public void run() {
        // Goes through the shared helper, which skips delivery if the annotation listener is null
        // when this runs.
        this$0._onRemoveAllStroke(val$docId, val$pageId);
    }
}
