package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

/**
 * Q&A room messages received together (type 5).
 */
public class RoomMessage extends BaseMessage {
    /**
     * One batch of Q&A messages. Nothing here checks it for null or empty.
     */
    public List<WDRoomMessage> roomMessageList;
}
