package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$7 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    final long val$antId;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$7(MtgScreenShareEvHandlerJNIImpl this$0, int uid, long antId) {
        this.this$0 = this$0;
        val$uid = uid;
        val$antId = antId;
    }

    @Override
    public void run() {
        // Keeps the same order as the direct path: the listener first, then the event handler,
        // each skipped if null at run time.
        if (this$0.mScreenShareListener != null) {
            this$0.mScreenShareListener.onStartAnnotation(val$uid, val$antId);
        }
        if (this$0.mMtgScreenShareEvHandler != null)
            this$0.mMtgScreenShareEvHandler.onStartAnnotation(val$uid, val$antId);
    }
}
