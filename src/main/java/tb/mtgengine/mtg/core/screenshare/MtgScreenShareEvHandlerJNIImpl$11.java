package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$11 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$error;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$11(MtgScreenShareEvHandlerJNIImpl this$0, int error) {
        this.this$0 = this$0;
        val$error = error;
    }

    @Override
    public void run() {
        // Checked again at run time, since the handler may have been cleared after posting.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onStartScreenShareError(val$error);
        }
    }
}
