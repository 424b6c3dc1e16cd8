package tb.mtgengine.mtg.core.screenshare;

/*package*/
class MtgScreenShareEvHandlerJNIImpl$17 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;

    final int val$uid;

    final long val$docId;

    final long val$pageId;

    final String val$szFilePath;

    /*package*/ MtgScreenShareEvHandlerJNIImpl$17(MtgScreenShareEvHandlerJNIImpl this$0, int uid, long docId, long pageId, String szFilePath) {
        this.this$0 = this$0;
        val$uid = uid;
        val$docId = docId;
        val$pageId = pageId;
        val$szFilePath = szFilePath;
    }

    @Override
    public void run() {
        // The uid is carried along but the helper does not pass it to the listener; only the ids
        // and the file path reach it.
        this$0._onAntBgPicAdd(val$uid, val$docId, val$pageId, val$szFilePath);
    }
}
