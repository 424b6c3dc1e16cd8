package tb.mtguiengine.mtgui.view.chat.jupiter;

/**
 * Marks the toolbar's chat button when a message arrives while the chat is closed.
 */
public interface MtgUIToolBarRedInterface {
    /**
     * This only sets the mark. Nothing in this interface clears it.
     */
    void showRed();
}
