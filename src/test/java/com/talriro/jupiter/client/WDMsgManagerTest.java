/*
 * Walks WDMsgManager's local store over two text messages OTHER sends the client. It covers
 * counts, paged and keyword queries, and the session list with its unread count. It then marks a
 * message read, pins the session, saves and deletes a local note, and deletes the session. Each
 * step changes the counts the next one checks, so the order matters; the session key is OTHER's id
 * as a string.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.LatestMessage;
import com.talriro.jupiter.stub.ImServer;

import org.junit.Test;

import java.util.List;

/**
 * The message store and session list of WDMsgManager, over messages another user sent the client.
 */
public class WDMsgManagerTest extends ImSdkTestBase {

    @Test
    public void messageStoreAndSessions() throws Exception {
        init(config());
        login();
        WDMsgManager store = WDMsgManager.getInstance();
        String session = String.valueOf(OTHER);
        ImServer.sendSingleMessage(OTHER, ME, MsgType.TYPE_TXT.getValue(), "first visit");
        ImServer.sendSingleMessage(OTHER, ME, MsgType.TYPE_TXT.getValue(), "second visit");
        // Messages arrive asynchronously, so the test waits for the count instead of asserting it.
        await("both kept", () -> store.getMessageNum(OTHER) == 2);

        List<WDMessage> list = store.getMessageList(1, 10, session, 0);
        // The list is newest first.
        assertEquals("second visit", list.get(0).getContent());
        // Passing the newest message's id as the last argument narrows the page to one message.
        assertEquals(1, store.getMessageList(1, 10, session, list.get(0).getMsgId()).size());
        assertEquals(1, store.queryMsgListByKeywords(1, session, 0, 10, 0, "first").size());
        assertEquals(2, store.queryCountByContent(1, OTHER, "visit"));

        List<LatestMessage> sessions = store.getLatestSessionList();
        assertEquals(1, sessions.size());
        assertEquals(OTHER, sessions.get(0).chatId);
        assertEquals(2, sessions.get(0).unreadNum);
        store.readMessage(1, list.get(0).getMsgId());
        // Reading the newest message drops the session's unread count from 2 to 1.
        assertEquals(1, store.getUnReadMessageNum(session));
        store.cleanSessionUnreadStatus(session, 0);
        assertEquals(0, store.getUnReadTotalMessageNum());

        store.topSession(session, 99);
        assertTrue(store.getCurrentLatestMessage(OTHER).isTop);
        int local = store.saveLocalMessage(1, session, "a note", 1L, String.valueOf(ME), true);
        // The saved note counts as a third message in the session, and the id saveLocalMessage
        // returns is what deleteMessage takes.
        assertEquals(3, store.getMessageNum(OTHER));
        store.deleteMessage(1, local);
        assertEquals(2, store.getMessageNum(OTHER));

        store.deleteChatSession(session, 1, 0, true);
        assertTrue(store.getLatestSessionList().isEmpty());
    }
}
