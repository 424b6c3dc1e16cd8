package tb.mtguiengine.mtgui.view.chat.base;

import com.talriro.jupiter.response.live.WDRoomMessage;

/**
 * A question of the Q&A list is chosen for answering.
 */
public interface OnItemClickListener {
    /**
     * msg is the question picked, and position is its row in the list.
     */
    void onItemClick(int position, WDRoomMessage msg);
}
