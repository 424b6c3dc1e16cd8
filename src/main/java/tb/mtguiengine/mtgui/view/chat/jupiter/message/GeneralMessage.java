package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.talriro.jupiter.client.WDMessage;

/**
 * A group chat message (type 1).
 */
public class GeneralMessage extends BaseMessage {
    /**
     * The IM SDK's message, held as received.
     */
    public WDMessage wdMessage;
}
