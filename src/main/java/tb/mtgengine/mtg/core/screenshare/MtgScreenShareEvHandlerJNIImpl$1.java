package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$1 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    final long val$timestampStart;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$1(MtgScreenShareEvHandlerJNIImpl this$0, int uid, long timestampStart) {
        this.this$0 = this$0;
        val$uid = uid;
        val$timestampStart = timestampStart;
    }

    @Override
    public void run() {
        // Reads the handler field when the runnable runs, not when it was posted, and calls it if
        // one is still set.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onScreenShareStart(val$uid, val$timestampStart);
        }
    }
}
