package tb.mtguiengine.mtgui.view.chat.jupiter;

/**
 * From the answer screen back to the chat home; answered is true after an answer was sent.
 */
public interface AnswerBackInterface {
    /**
     * answered is false when the screen was left without sending.
     */
    void goToqChatHome(boolean answered);
}
