package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$4 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$4(MtgScreenShareEvHandlerJNIImpl this$0, int uid) {
        this.this$0 = this$0;
        val$uid = uid;
    }

    @Override
    public void run() {
        // Calls the handler read at run time, if one is still set.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onScreenShareUnmute(val$uid);
        }
    }
}
