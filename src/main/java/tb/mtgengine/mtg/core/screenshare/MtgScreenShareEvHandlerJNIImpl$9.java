package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$9 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uidMaster;

    final int val$uidControlled;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$9(MtgScreenShareEvHandlerJNIImpl this$0, int uidMaster, int uidControlled) {
        this.this$0 = this$0;
        val$uidMaster = uidMaster;
        val$uidControlled = uidControlled;
    }

    @Override
    public void run() {
        // The handler is checked again at run time, because it may have been cleared after this
        // was posted.
        if (this$0.mMtgScreenShareEvHandler != null)
            this$0.mMtgScreenShareEvHandler.onStartScreenControl(val$uidMaster, val$uidControlled);
    }
}
