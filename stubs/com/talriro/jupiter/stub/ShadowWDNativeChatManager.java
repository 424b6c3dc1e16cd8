package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeChatManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native IM core's chat part (libjupiter): the client's local message store and
 * sessions, and the send to the in-memory {@link ImServer}, which stores the message and pushes it
 * to the receivers. A session is named by the peer's user id (single chat) or the group id.
 */
@Implements(WDNativeChatManager.class)
public class ShadowWDNativeChatManager {
    private static final int TYPE_IMG = 2;

    @Implementation
    protected static int createMessage(int chatType, String content) {
        synchronized (ImServer.class) {
            return save(chatType, ImServer.nextId(), content);
        }
    }

    @Implementation
    protected static int updateMessage(int chatType, int msgId, String content) {
        synchronized (ImServer.class) {
            return ImServer.store.containsKey(msgId) ? save(chatType, msgId, content) : -1;
        }
    }

    /** Stores the message JSON under its id; -1 when it is not JSON. */
    private static int save(int chatType, int msgId, String content) {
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
                return sendStored(chatType, msg);
            }
        });
    }

    /** Creates and sends in one step. */
    @Implementation
    protected static void send(final int chatType, final String content, ICallBack callBack) {
        final int msgId = createMessage(chatType, content);
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject msg = ImServer.store.get(msgId);
                return msg == null ? ImServer.fail("400", "not a message").toString() : sendStored(chatType, msg);
            }
        });
    }

    private static String sendStored(int chatType, JSONObject msg) {
        if (ImServer.me == 0) {
            return ImServer.fail("401", "not logged in").toString();
        }
        JSONObject sent = chatType == 1 ? ImServer.postSingleMessage(ImServer.me, msg)
                : ImServer.postGroupMessage(ImServer.me, ImServer.groups.get(msg.optLong("gid")), msg);
        if (sent == null) {
            return ImServer.fail("403", "not a member of " + msg.optLong("gid")).toString();
        }
        JSONObject r = ImServer.ok();
        ImServer.put(r, "code", 0);
        ImServer.put(r, "ts", sent.optLong("ts"));
        return r.toString();
    }

    /** A page of the group's history, newest first. */
    @Implementation
    protected static void getGroupMessageListAsyn(final int page, final int amount, final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                return getGroupMessageList(page, amount, gid);
            }
        });
    }

    @Implementation
    protected static String getGroupMessageList(int page, int amount, long gid) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            if (group == null || !group.members.containsKey(ImServer.me)) {
                return ImServer.fail("403", "not a member of " + gid).toString();
            }
            return ImServer.put(ImServer.ok(), "list", ImServer.page(group.messages, page, amount)).toString();
        }
    }

    /** The group's messages before msgId (0: the newest), newest first; hasUpper asks for those after it. */
    @Implementation
    protected static String getGroupMessageListV2(long gid, long msgId, int amount, boolean hasUpper) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            if (group == null || !group.members.containsKey(ImServer.me)) {
                return ImServer.fail("403", "not a member of " + gid).toString();
            }
            List<JSONObject> newestFirst = new ArrayList<>(group.messages);
            Collections.reverse(newestFirst);
            long lower = hasUpper ? msgId : 0;
            long upper = hasUpper || msgId <= 0 ? Long.MAX_VALUE : msgId;
            return list(range(newestFirst, lower, upper), amount);
        }
    }

    @Implementation
    protected static void getGroupMessageListAsynV2(final long gid, final long msgId, final int amount,
                                                    final boolean hasUpper, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                return getGroupMessageListV2(gid, msgId, amount, hasUpper);
            }
        });
    }

    /** Messages of a session older than msgId (0: the newest), newest first. */
    @Implementation
    protected static String getMessageListV2(int chatType, int amount, String session, long msgId) {
        synchronized (ImServer.class) {
            return list(range(session(session), 0, msgId <= 0 ? Long.MAX_VALUE : msgId), amount);
        }
    }

    @Implementation
    protected static String getMessageListV4(int chatType, int amount, String bizType, String session, long msgId) {
        return getMessageListV2(chatType, amount, session, msgId);
    }

    /** Messages of a session with an id between lowerId and upperId (0: no bound), newest first. */
    @Implementation
    protected static String getMessageListV3(String session, long lowerId, long upperId, int amount, boolean hasUpper) {
        synchronized (ImServer.class) {
            return list(range(session(session), lowerId, upperId <= 0 ? Long.MAX_VALUE : upperId), amount);
        }
    }

    @Implementation
    protected static String getMessageListV5(String bizType, String session, long lowerId, long upperId, int amount, boolean hasUpper) {
        return getMessageListV3(session, lowerId, upperId, amount, hasUpper);
    }

    @Implementation
    protected static int getMessageNum(long session) {
        synchronized (ImServer.class) {
            return session(String.valueOf(session)).size();
        }
    }

    @Implementation
    protected static int getGroupMessageNum(long gid) {
        return getMessageNum(gid);
    }

    @Implementation
    protected static void readMessage(int chatType, int msgId) {
        synchronized (ImServer.class) {
            JSONObject msg = ImServer.store.get(msgId);
            if (msg != null) {
                ImServer.put(msg, "read", true);
            }
        }
    }

    @Implementation
    protected static void deleteMessage(int chatType, int msgId) {
        synchronized (ImServer.class) {
            ImServer.store.remove(msgId);
        }
    }

    /** Keeps a message made on this device only; it shows in its session but is never sent. */
    @Implementation
    protected static int saveLocalMessageV2(int type, String session, String content, long ts, String account, boolean isDisplay) {
        synchronized (ImServer.class) {
            JSONObject msg = new JSONObject();
            int msgId = ImServer.nextId();
            ImServer.put(msg, "msgId", msgId);
            ImServer.put(msg, "type", type);
            ImServer.put(msg, "content", content);
            ImServer.put(msg, "sid", account);
            ImServer.put(msg, "ts", ts);
            ImServer.put(msg, "status", 0);
            ImServer.put(msg, "attachment", "");
            ImServer.keep(msg, session, true);
            return msgId;
        }
    }

    /** Messages of a session holding key, older than sequence (0: the newest); asc 1 gives oldest first. */
    @Implementation
    protected static String queryByContentV2(int chatType, String session, long sequence, int count, int asc, String key) {
        synchronized (ImServer.class) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject msg : range(session(session), 0, sequence <= 0 ? Long.MAX_VALUE : sequence)) {
                if (msg.optString("content").contains(key)) {
                    found.add(msg);
                }
            }
            if (asc == 1) {
                Collections.reverse(found);
            }
            return list(found, count);
        }
    }

    @Implementation
    protected static int queryCountByContent(int chatType, long session, String keyword) {
        synchronized (ImServer.class) {
            int count = 0;
            for (JSONObject msg : session(String.valueOf(session))) {
                count += msg.optString("content").contains(keyword) ? 1 : 0;
            }
            return count;
        }
    }

    /** frontNum messages before msgId, the message, and backNum after it, oldest first (orderType 1: newest first). */
    @Implementation
    protected static String queryByIdAndRangeV2(int chatType, String session, long msgId, int frontNum, int backNum, int orderType) {
        synchronized (ImServer.class) {
            List<JSONObject> all = session(session);
            Collections.reverse(all);
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).optLong("msgId") == msgId) {
                    at = i;
                }
            }
            List<JSONObject> found = at < 0 ? new ArrayList<JSONObject>()
                    : new ArrayList<>(all.subList(Math.max(0, at - frontNum), Math.min(all.size(), at + backNum + 1)));
            if (orderType == 1) {
                Collections.reverse(found);
            }
            return list(found, found.size());
        }
    }

    @Implementation
    protected static String getPictureMsgList(String session, int chatType, long lowerId, long upperId, int amount, boolean hasUpper) {
        synchronized (ImServer.class) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject msg : range(session(session), lowerId, upperId <= 0 ? Long.MAX_VALUE : upperId)) {
                if (msg.optInt("type") == TYPE_IMG) {
                    found.add(msg);
                }
            }
            return list(found, amount);
        }
    }

    /** The first unread group message that names the client (@nickName), -1 when none. */
    @Implementation
    protected static int getFirstUnReadAtMeMsg(long gid) {
        synchronized (ImServer.class) {
            List<JSONObject> all = session(String.valueOf(gid));
            for (int i = all.size() - 1; i >= 0; i--) {
                if (isAtMe(all.get(i))) {
                    return all.get(i).optInt("msgId");
                }
            }
            return -1;
        }
    }

    @Implementation
    protected static String getLatestSessions() {
        synchronized (ImServer.class) {
            List<JSONObject> list = new ArrayList<>();
            for (String session : sessions().keySet()) {
                list.add(latest(session));
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    if (a.optBoolean("isTop") != b.optBoolean("isTop")) {
                        return a.optBoolean("isTop") ? -1 : 1;
                    }
                    return Long.compare(b.optLong("ts"), a.optLong("ts"));
                }
            });
            return ImServer.put(ImServer.ok(), "list", new JSONArray(list)).toString();
        }
    }

    @Implementation
    protected static String getLatestSessionsV2(String gaoCode) {
        return getLatestSessions();
    }

    @Implementation
    protected static String getLatestSessionsV3(String bizType, String gaoCode) {
        return getLatestSessions();
    }

    @Implementation
    protected static String getLatestMessage(long session) {
        synchronized (ImServer.class) {
            return sessions().containsKey(String.valueOf(session)) ? latest(String.valueOf(session)).toString() : null;
        }
    }

    @Implementation
    protected static String getLastMessage() {
        synchronized (ImServer.class) {
            JSONObject last = null;
            for (String session : sessions().keySet()) {
                JSONObject l = latest(session);
                if (last == null || l.optLong("ts") >= last.optLong("ts")) {
                    last = l;
                }
            }
            return last == null ? null : last.toString();
        }
    }

    /** Marks the session's messages up to timeStamp (0 or less: all) read. */
    @Implementation
    protected static void cleanUnreadStatusV2(String session, long timeStamp) {
        synchronized (ImServer.class) {
            for (JSONObject msg : session(session)) {
                if (timeStamp <= 0 || msg.optLong("ts") <= timeStamp) {
                    ImServer.put(msg, "read", true);
                }
            }
        }
    }

    @Implementation
    protected static void cleanUnreadStatusV3(String bizType, String session, long timeStamp) {
        cleanUnreadStatusV2(session, timeStamp);
    }

    /** Drops the session from the list; its messages go with it. */
    @Implementation
    protected static void deleteChatSessionV2(String session, int type, long seq, boolean isAlsoDeleteAll) {
        synchronized (ImServer.class) {
            for (JSONObject msg : session(session)) {
                ImServer.store.remove(msg.optInt("msgId"));
            }
            ImServer.tops.remove(session);
        }
    }

    @Implementation
    protected static void deleteChatSessionV3(String bizType, String session, int type, long seq, boolean isAlsoDeleteAll) {
        deleteChatSessionV2(session, type, seq, isAlsoDeleteAll);
    }

    @Implementation
    protected static void topSessionV2(String session, long time) {
        synchronized (ImServer.class) {
            ImServer.tops.put(session, time);
        }
    }

    @Implementation
    protected static void cancelTopSessionV2(String session, long time) {
        synchronized (ImServer.class) {
            ImServer.tops.remove(session);
        }
    }

    /** Unread messages of the session; "" counts every session. */
    @Implementation
    protected static int getUnReadMessageNumV2(String session, long requestSeq) {
        synchronized (ImServer.class) {
            int count = 0;
            for (JSONObject msg : ImServer.store.values()) {
                if (msg.has("session") && !msg.optBoolean("read")
                        && (session == null || session.isEmpty() || session.equals(msg.optString("session")))) {
                    count++;
                }
            }
            return count;
        }
    }

    @Implementation
    protected static int getUnReadMessageNumV3(String session) {
        return getUnReadMessageNumV2(session, 0);
    }

    @Implementation
    protected static int getUnReadMessageNumV4(String bizType, String session, long requestSeq) {
        return getUnReadMessageNumV2(session, requestSeq);
    }

    @Implementation
    protected static int getUnReadMessageNumV5(String bizType, String session) {
        return getUnReadMessageNumV2(session, 0);
    }

    /** Takes back the client's own group message: gone from the group and the store, the members told. */
    @Implementation
    protected static void withDrawGroupMessageById(int msgType, final String msgId, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject msg = ImServer.store.get(Integer.parseInt(msgId));
                ImServer.Chat group = msg == null ? null : ImServer.groups.get(msg.optLong("gid"));
                if (group == null || !String.valueOf(ImServer.me).equals(msg.optString("sid"))) {
                    return ImServer.fail("403", "not your message " + msgId).toString();
                }
                group.messages.remove(msg);
                ImServer.store.remove(msg.optInt("msgId"));
                for (long uid : group.members.keySet()) {
                    if (uid != ImServer.me) {
                        ImServer.sysPush(uid, 26, msg);
                    }
                }
                return ImServer.put(ImServer.ok(), "message", msg).toString();
            }
        });
    }

    private static boolean isAtMe(JSONObject msg) {
        return !msg.optBoolean("read") && msg.optString("content").contains("@" + ImServer.nickName(ImServer.me));
    }

    /** The client's messages of one session, newest first. */
    private static List<JSONObject> session(String session) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : ImServer.store.values()) {
            if (session.equals(msg.optString("session", null))) {
                list.add(msg);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.optInt("msgId"), a.optInt("msgId"));
            }
        });
        return list;
    }

    private static Map<String, List<JSONObject>> sessions() {
        Map<String, List<JSONObject>> sessions = new LinkedHashMap<>();
        for (JSONObject msg : ImServer.store.values()) {
            String session = msg.optString("session", null);
            if (session != null && !sessions.containsKey(session)) {
                sessions.put(session, session(session));
            }
        }
        return sessions;
    }

    /** The session's entry in the session list: its newest message, unread count and top state. */
    private static JSONObject latest(String session) {
        List<JSONObject> messages = session(session);
        JSONObject newest = messages.get(0);
        JSONObject l = new JSONObject();
        int unread = 0;
        int atMe = 0;
        for (JSONObject msg : messages) {
            unread += msg.optBoolean("read") ? 0 : 1;
            atMe |= isAtMe(msg) ? 1 : 0;
        }
        ImServer.put(l, "content", newest.optString("content"));
        ImServer.put(l, "chatType", newest.optInt("chatType"));
        ImServer.put(l, "chatId", session.matches("\\d+") ? Long.parseLong(session) : 0);
        ImServer.put(l, "contentType", newest.optInt("type"));
        ImServer.put(l, "isAtMe", atMe);
        ImServer.put(l, "isTop", ImServer.tops.containsKey(session));
        ImServer.put(l, "topTime", ImServer.tops.containsKey(session) ? ImServer.tops.get(session) : 0);
        ImServer.put(l, "unreadNum", unread);
        ImServer.put(l, "ts", newest.optLong("ts"));
        ImServer.put(l, "state", newest.optInt("status"));
        ImServer.put(l, "attachment", newest.optString("attachment"));
        ImServer.put(l, "senderUserProfile", newest.opt("senderUserProfile"));
        return l;
    }

    /** Messages with lower < msgId < upper, in the order given. */
    private static List<JSONObject> range(List<JSONObject> messages, long lower, long upper) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject msg : messages) {
            long id = msg.has("msgId") ? msg.optLong("msgId") : msg.optLong("id");
            if (id > lower && id < upper) {
                found.add(msg);
            }
        }
        return found;
    }

    /** {"list":[...]} of the first amount messages. */
    private static String list(List<JSONObject> messages, int amount) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < messages.size() && i < amount; i++) {
            list.put(messages.get(i));
        }
        return ImServer.put(ImServer.ok(), "list", list).toString();
    }
}
