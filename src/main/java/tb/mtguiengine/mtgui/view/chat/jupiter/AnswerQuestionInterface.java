package tb.mtguiengine.mtgui.view.chat.jupiter;

import com.talriro.jupiter.response.live.WDRoomMessage;

/**
 * From the Q&A list to the answer screen of one question.
 */
public interface AnswerQuestionInterface {
    /**
     * roomMessage is the question the answer screen opens on.
     */
    void goToqAnswerQuestion(WDRoomMessage roomMessage);
}
