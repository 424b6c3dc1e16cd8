package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$10 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uidMaster;

    final int val$uidControlled;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$10(MtgScreenShareEvHandlerJNIImpl this$0, int uidMaster, int uidControlled) {
        this.this$0 = this$0;
        val$uidMaster = uidMaster;
        val$uidControlled = uidControlled;
    }

    @Override
    public void run() {
        // The field is checked again when the runnable runs, because it may have been cleared
        // after posting.
        if (this$0.mMtgScreenShareEvHandler != null) {
            this$0.mMtgScreenShareEvHandler.onStopScreenControl(val$uidMaster, val$uidControlled);
        }
    }
}
