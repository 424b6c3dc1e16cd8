package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$6 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    final int val$width;

    final int val$height;

    final int val$rotation;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$6(MtgScreenShareEvHandlerJNIImpl this$0, int uid, int width, int height, int rotation) {
        this.this$0 = this$0;
        val$uid = uid;
        val$width = width;
        val$height = height;
        val$rotation = rotation;
    }

    @Override
    public void run() {
        // Both targets are checked at run time and independently; the listener gets size and
        // rotation, without the uid, even when no event handler is set.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onScreenSizeChanged(val$uid, val$width, val$height, val$rotation);
        }
        if (this$0.mScreenShareListener != null) {
            this$0.mScreenShareListener.onAnnotationDetail(val$width, val$height, val$rotation);
        }
    }
}
