package tb.mtguiengine.mtgui.view.chat.jupiter.message;

/**
 * A message pushed from the IM SDK to the chat views: 1 a group chat message, 5 a batch of
 * Q&A room messages.
 */
public class BaseMessage {
    /**
     * 1 goes with GeneralMessage and 5 goes with RoomMessage. Readers cast according to this
     * value.
     */
    public int messageType;

    public int getMessageType() {
        return messageType;
    }
}
