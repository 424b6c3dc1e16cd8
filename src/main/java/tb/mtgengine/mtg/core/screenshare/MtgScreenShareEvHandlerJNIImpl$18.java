package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$18 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final long val$docId;

    final long val$pageId;

    final int val$canUndoCount;

    final int val$canRedoCount;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$18(MtgScreenShareEvHandlerJNIImpl this$0, long docId, long pageId, int canUndoCount, int canRedoCount) {
        this.this$0 = this$0;
        val$docId = docId;
        val$pageId = pageId;
        val$canUndoCount = canUndoCount;
        val$canRedoCount = canRedoCount;
    }

    @Override
    public void run() {
        // The handler is checked when this runs rather than when it was posted, because destroyRes
        // may clear it in between.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onStrokeCountChange(val$docId, val$pageId, val$canUndoCount, val$canRedoCount);
        }
    }
}
