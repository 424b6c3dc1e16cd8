/*
 * Plain holder that its setters fill and the notice list reads. A join or leave row uses the flag
 * and the member's uid, and a message row uses the text, the time and the sender and receiver
 * fields. senderUid and receiverUid have no setters here, so they stay 0 unless set elsewhere in
 * this class.
 */
package tb.mtguiengine.mtgui.view.chat;

/**
 * One line of the notice list: a member's join or leave, or a message between two members.
 */
public class ReceiveChatData {
    private boolean isUserJoinLeft;
    private int joinLeftUserUid;
    private String msg;
    private long timeStamp;
    /**
     * Whether this row shows its time is decided by whoever fills the list; it is not derived from
     * timeStamp here.
     */
    private boolean bShowTimeStamp;
    private int senderUid;
    private String senderName;
    private int receiverUid;
    private String receiverName;

    /**
     * The flag and the uid are set together, so a join or leave row always carries the member it
     * is about.
     */
    public void setIsUserJoinLeft(boolean isUserJoinLeft, int uid) {
        this.isUserJoinLeft = isUserJoinLeft;
        this.joinLeftUserUid = uid;
    }

    public boolean getIsUserJoinLeft() {
        return isUserJoinLeft;
    }

    public int getJoinLeftUserUid() {
        return joinLeftUserUid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean getbShowTimeStamp() {
        return bShowTimeStamp;
    }

    public void setbShowTimeStamp(boolean bShowTimeStamp) {
        this.bShowTimeStamp = bShowTimeStamp;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
