package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeChatManager;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native IM core's chat part (libjupiter): the client's local message store and
 * the send to the in-memory {@link ImServer}, which stores the message and pushes it to the members.
 */
@Implements(WDNativeChatManager.class)
public class ShadowWDNativeChatManager {

    @Implementation
    protected static int createMessage(int chatType, String content) {
        synchronized (ImServer.class) {
            try {
                JSONObject msg = new JSONObject(content);
                int msgId = ImServer.nextId();
                ImServer.put(msg, "msgId", msgId);
                ImServer.put(msg, "chatType", chatType);
                ImServer.store.put(msgId, msg);
                return msgId;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static int updateMessage(int chatType, int msgId, String content) {
        synchronized (ImServer.class) {
            if (!ImServer.store.containsKey(msgId)) {
                return -1;
            }
            try {
                JSONObject msg = new JSONObject(content);
                ImServer.put(msg, "msgId", msgId);
                ImServer.put(msg, "chatType", chatType);
                ImServer.store.put(msgId, msg);
                return msgId;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static String getMessage(int chatType, int msgId) {
        synchronized (ImServer.class) {
            JSONObject msg = ImServer.store.get(msgId);
            return msg == null ? null : msg.toString();
        }
    }

    /** Sends a stored message as the logged-in client; the answer carries the server's time stamp. */
    @Implementation
    protected static void sendCreatedMessage(final int chatType, final int msgId, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject msg = ImServer.store.get(msgId);
                if (msg == null) {
                    return ImServer.fail("404", "no message " + msgId).toString();
                }
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                JSONObject sent = ImServer.postGroupMessage(ImServer.me, ImServer.groups.get(msg.optLong("gid")), msg);
                if (sent == null) {
                    return ImServer.fail("403", "not a member of " + msg.optLong("gid")).toString();
                }
                ImServer.put(sent, "msgId", msgId);
                JSONObject r = ImServer.ok();
                ImServer.put(r, "code", 0);
                ImServer.put(r, "ts", sent.optLong("ts"));
                return r.toString();
            }
        });
    }

    /** A page of the group's history, newest first. */
    @Implementation
    protected static void getGroupMessageListAsyn(final int page, final int amount, final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = ImServer.groups.get(gid);
                if (group == null || !group.members.containsKey(ImServer.me)) {
                    return ImServer.fail("403", "not a member of " + gid).toString();
                }
                return ImServer.put(ImServer.ok(), "list", ImServer.page(group.messages, page, amount)).toString();
            }
        });
    }
}
