/*
 * Callback contract for chat events in a room: incoming messages, display-name changes, joins and
 * leaves, and a call interruption. Every callback gets a room id; onChatUserLeft names the user by
 * a long id, where the others use a String chatId.
 */
package tb.mtguiengine.mtgui.listener;

public interface IMtgUIChatListener {

    void onReceiveChatData(int roomId, String chatId, int type, String userName, String content, long stamp, boolean bself);

    void onModifyDisplayName(int roomId, String chatId, String displayName);

    void onChatUserJoin(int roomId, String chatId, boolean isInRange);

    void onChatUserLeft(int roomId, long usrId, boolean isInRange);

    void onChatCallInterruptionLeft(int roomId, boolean isInRange);

}
