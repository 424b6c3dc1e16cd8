/*
 * Holder for one group chat row: the IM message, whether it was sent by this user, the sender's
 * name, a status code and an admin flag, set through plain setters.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.talriro.jupiter.client.WDMessage;

/**
 * A group chat message as the chat list shows it. Status: 3 sending, 4 failed, 5 sent.
 */
public class ChatMessage {
    private long chatId;
    private int chatType;
    private WDMessage message;
    private boolean isSend;
    private String sendName;
    /**
     * Holds one of the codes listed above; nothing in this class checks the value against them.
     */
    private int status;
    private boolean isAdmin;

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public WDMessage getMessage() {
        return message;
    }

    public void setMessage(WDMessage message) {
        this.message = message;
    }

    public boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
