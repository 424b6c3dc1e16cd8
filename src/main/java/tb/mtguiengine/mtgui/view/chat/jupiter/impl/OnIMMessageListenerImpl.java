/*
 * Receives the IM SDK's message callbacks. Only live chat messages go further: each is wrapped in
 * a GeneralMessage and handed to MessagePushManager for main-thread delivery. Offline-message
 * notices, custom messages and business messages are only logged. Jupiter.initJupiter registers a
 * fresh instance after clearing all SDK listeners.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.impl;

import android.util.Log;

import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.client.WDCustomMessage;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.Response;

import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.manager.MessagePushManager;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.GeneralMessage;

public class OnIMMessageListenerImpl implements OnIMMessageListener
{
    private static final String TAG = "OnIMMessageListenerImpl";

    @Override
    public void onChatMessageReceived(WDMessage wdMessage)
    {
        Log.d(TAG, "------ onChatMessageReceived : " + wdMessage.toString());
        // This runs on whatever thread the SDK calls from; pushMessage moves the wrapper to the
        // main thread, so push listeners never run here.
        GeneralMessage message = new GeneralMessage();
        // 1: 普通聊天消息
        message.messageType = 1;
        message.wdMessage = wdMessage;
        MessagePushManager.getInstance().pushMessage(message);
    }

    @Override
    public void onChatOfflineMsgReceived(int msgType, int msgNum, List<Long> sid)
    {
        // Only the type, the count and the size of the sid list are logged; no message is pushed
        // for this callback.
        Log.d(TAG, "------ onChatOfflineMsgReceived : "
                + msgType + " ; " + msgNum + " ; " + sid.size());
    }

    @Override
    public void onCustomMsgReceived(List<WDCustomMessage> list)
    {
        Log.d(TAG, "------ onCustomMsgReceived : " + list.size());
    }

    @Override
    public void onBusinessMsgReceived(Response response)
    {
        Log.d(TAG, "------ onBusinessMsgReceived : "
                + response.getMsgId() + " ; " + response.getMsgType());
    }
}
