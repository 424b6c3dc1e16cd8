package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$8 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    final long val$antId;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$8(MtgScreenShareEvHandlerJNIImpl this$0, int uid, long antId) {
        this.this$0 = this$0;
        val$uid = uid;
        val$antId = antId;
    }

    @Override
    public void run() {
        // Keeps the same order as the direct path: the listener gets the annotation id first, then
        // the event handler is told.
        if (this$0.mScreenShareListener != null) {
            this$0.mScreenShareListener.onAnnotationTimestamp(val$antId);
        }
        if (this$0.mMtgScreenShareEvHandler != null)
            this$0.mMtgScreenShareEvHandler.onStopAnnotation(val$uid, val$antId);
    }
}
