package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.core.MsgPushManager;
import com.talriro.jupiter.core.WDPushBroadcast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push delivery to the client's listeners: the broadcast path when the binder listener is gone,
 * and a system message the core sent without a type.
 */
public class BinderManagerTest extends ImSdkTestBase {

    /** The broadcast the service sends when its binder listener is gone reaches the chat listener. */
    @Test
    public void pushBroadcastReachesChatListener() throws Exception {
        init(config());
        final List<WDMessage> pushes = new CopyOnWriteArrayList<>();
        WDManager.getInstance().addChatMessageListener(new ChatListener(pushes));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.jupiter.push.msg.action_" + context.getPackageName());
        intent.setComponent(new ComponentName(context, WDPushBroadcast.class));
        intent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, MsgPushManager.MsgPushType.CHAT_MSG.getVal());
        intent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT,
                "{\"msgId\":3,\"msgType\":2,\"data\":\"{\\\"gid\\\":5001,\\\"content\\\":\\\"via broadcast\\\"}\"}");
        context.sendBroadcast(intent);
        await("broadcast push", () -> !pushes.isEmpty());
        assertEquals("via broadcast", pushes.get(0).getContent());
        assertEquals(5001, pushes.get(0).getGid());
    }

    @Test
    public void systemMessageWithoutTypeReachesGeneralListeners() throws Exception {
        init(config());
        final List<WDSystemMessage> received = new CopyOnWriteArrayList<>();
        WDManager.getInstance().addSystemMessageListener(new OnIMSystemMessageListener() {
            @Override
            public void onSystemMessageReceived(WDSystemMessage systemMessage) {
                received.add(systemMessage);
            }
        });
        BinderManager.getInstance().dealPushMsg(MsgPushManager.MsgPushType.SYS_MSG.getVal(),
                "{\"data\":\"{}\",\"msgId\":9}", -1, -1);
        await("system message", () -> !received.isEmpty());
        assertNull(received.get(0).getSystemMsgType());
        assertEquals(9, received.get(0).getMsgId());
    }
}
