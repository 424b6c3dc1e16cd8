package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.core.MsgPushManager;
import com.talriro.jupiter.core.WDPushBroadcast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push delivery to the client's listeners: the broadcast path when the binder listener is gone.
 */
public class BinderManagerTest extends ImSdkTestBase {

    /** The broadcast the service sends when its binder listener is gone reaches the chat listener. */
    @Test
    public void pushBroadcastReachesChatListener() throws Exception {
        init(config());
        final List<WDMessage> pushes = new CopyOnWriteArrayList<>();
        WDManager.getInstance().addChatMessageListener(new ChatListener(pushes));
        sendChatPush(3, "via broadcast");
        // Delivery reaches the listener through the main looper, which await idles.
        await("broadcast push", () -> !pushes.isEmpty());
        assertEquals("via broadcast", pushes.get(0).getContent());
        // The gid comes from the nested data JSON built in sendChatPush.
        assertEquals(5001, pushes.get(0).getGid());
    }

    /** A chat listener that removes itself when the first push reaches it: the next listener still gets it. */
    @Test
    public void chatListenerMayRemoveItselfOnAPush() throws Exception {
        init(config());
        final List<WDMessage> pushes = new CopyOnWriteArrayList<>();
        // This listener records nothing, since it overrides onChatMessageReceived without calling
        // super; it only removes itself during dispatch.
        WDManager.getInstance().addChatMessageListener(new ChatListener(pushes) {
            @Override
            public void onChatMessageReceived(WDMessage wdMessage) {
                WDManager.getInstance().removeChatMessageListener(this);
            }
        });
        WDManager.getInstance().addChatMessageListener(new ChatListener(pushes));
        sendChatPush(4, "hello");
        // The second listener must still get the push even though the first one was removed while
        // dispatch was running.
        await("push to the second listener", () -> !pushes.isEmpty());
        assertEquals("hello", pushes.get(0).getContent());
    }

    /** Sends the service's chat push broadcast for group 5001, as the service does when its binder listener is gone. */
    private static void sendChatPush(int msgId, String content) {
        Context context = RuntimeEnvironment.getApplication();
        // The action carries the package name, and setting the component makes the broadcast
        // explicit to WDPushBroadcast.
        Intent intent = new Intent("com.jupiter.push.msg.action_" + context.getPackageName());
        intent.setComponent(new ComponentName(context, WDPushBroadcast.class));
        intent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, MsgPushManager.MsgPushType.CHAT_MSG.getVal());
        // Here data is a JSON string inside JSON, hence the escaped quotes. With msgId 3 and
        // content hi, data is {"gid":5001,"content":"hi"}. The content goes in unescaped, so it
        // must hold no quotes or backslashes.
        intent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT,
                "{\"msgId\":" + msgId + ",\"msgType\":2,\"data\":\"{\\\"gid\\\":5001,\\\"content\\\":\\\"" + content + "\\\"}\"}");
        context.sendBroadcast(intent);
    }
}
