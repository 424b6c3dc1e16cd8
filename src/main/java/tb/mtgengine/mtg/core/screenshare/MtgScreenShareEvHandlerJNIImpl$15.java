package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$15 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final long val$docId;

    final long val$pageId;

    final int val$uid;

    final int val$object;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$15(MtgScreenShareEvHandlerJNIImpl this$0, long docId, long pageId, int uid, int object) {
        this.this$0 = this$0;
        val$docId = docId;
        val$pageId = pageId;
        val$uid = uid;
        val$object = object;
    }

    @Override
    public void run() {
        // Goes through the shared helper, so a null annotation listener at run time drops the
        // removal quietly.
        this$0._onStrokeRemove(val$docId, val$pageId, val$uid, val$object);
    }
}
