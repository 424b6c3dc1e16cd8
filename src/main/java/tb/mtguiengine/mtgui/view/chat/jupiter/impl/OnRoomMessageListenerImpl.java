/*
 * Forwards each batch of live-room messages from the SDK to MessagePushManager as a single
 * RoomMessage, so push listeners receive the whole list at once on the main thread.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.impl;

import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.response.live.WDRoomMessage;
import com.tencent.mars.xlog.Log;

import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.manager.MessagePushManager;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.RoomMessage;

public class OnRoomMessageListenerImpl extends OnIMRoomMessageListener
{
    @Override
    public void roomMsgReceived(List<WDRoomMessage> roomMessageList)
    {
        com.tencent.mars.xlog.Log.e("OnRoomMessageListenerImpl", "roomMsgReceived");
        RoomMessage roomMessage = new RoomMessage();
        // 5: 直播间消息
        roomMessage.messageType = 5;
        // The list object from the callback is stored as is, so listeners see the same list the
        // SDK passed in.
        roomMessage.roomMessageList = roomMessageList;
        MessagePushManager.getInstance().pushMessage(roomMessage);
    }
}
