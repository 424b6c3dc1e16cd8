package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$5 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    final int val$width;

    final int val$height;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$5(MtgScreenShareEvHandlerJNIImpl this$0, int uid, int width, int height) {
        this.this$0 = this$0;
        val$uid = uid;
        val$width = width;
        val$height = height;
    }

    @Override
    public void run() {
        // Each target is checked on its own, so a missing event handler does not stop the
        // annotation size from reaching the listener.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onFirstVideoFrame(val$uid, val$width, val$height);
        }
        if (this$0.mScreenShareListener != null) {
            this$0.mScreenShareListener.onAnnotationStatus(val$width, val$height);
        }
    }
}
