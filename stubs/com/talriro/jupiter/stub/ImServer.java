package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM server behind the native IM core (libjupiter), which can't be had. It keeps
 * users, groups with their members and messages, and live rooms in memory; the shadows of the
 * WDNative* classes answer the SDK through it, on one worker thread as the core's network thread
 * would. The logged-in client is one user; another member is a plain user here, and its messages
 * come in through {@link #sendGroupMessage} and {@link #sendRoomMessage}. What the server pushes to
 * members other than the client is kept in their inbox.
 */
public final class ImServer {
    static final int STATUS_UNKNOW = 0;
    static final int STATUS_LOGINED = 4;
    static final int STATUS_SYSCING = 5;
    static final int STATUS_SYNCED = 6;

    private static ExecutorService worker = Executors.newSingleThreadExecutor();

    static OnChannelStatusChangeListener statusListener;
    static OnChatMsgListener chatListener;
    static OnSysMsgListener sysListener;
    static OnRoomMessageListener roomListener;

    /** The logged-in client, 0 when none. */
    static long me;
    static String token;
    static final Map<Long, String> users = new HashMap<>();
    static final Map<Long, Chat> groups = new LinkedHashMap<>();
    static final Map<Long, Chat> rooms = new LinkedHashMap<>();
    /** The client's own messages by local id, as createMessage stored them. */
    static final Map<Integer, JSONObject> store = new HashMap<>();
    static final Map<Long, List<JSONObject>> inbox = new HashMap<>();
    /** Sessions the client put on top, with the time. */
    static final Map<String, Long> tops = new HashMap<>();
    /** Group system notices for the client (applications to its groups, invitations), by msgId. */
    static final Map<Long, JSONObject> notices = new LinkedHashMap<>();
    /** The client's friends (FriendInfo JSON) and friend applications both ways (FriendApplicationInfo JSON). */
    static final Map<Long, JSONObject> friends = new LinkedHashMap<>();
    static final List<JSONObject> friendApplications = new ArrayList<>();
    static final Map<Long, JSONObject> calls = new LinkedHashMap<>();
    /** Trace events by tag, and the tags committed to the server. */
    static final Map<String, List<String>> traces = new HashMap<>();
    static final Map<String, List<String>> committedTraces = new HashMap<>();
    static final List<JSONObject> bizMessages = new ArrayList<>();
    private static int nextId = 1;

    /** A group chat or a live room: its members (member profile JSON by uid) and its messages. */
    static final class Chat {
        final long id;
        String name = "";
        long creator;
        final Map<Long, JSONObject> members = new LinkedHashMap<>();
        final List<JSONObject> messages = new ArrayList<>();
        /** Group settings as JGroupInfo names them (gtype, bizType, bizId, announcement, img...). */
        final JSONObject info = new JSONObject();

        Chat(long id) {
            this.id = id;
        }
    }

    private ImServer() {
    }

    /** Forgets every user, group, room and message and drops queued answers (tests share the sandbox). */
    public static synchronized void reset() {
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
        statusListener = null;
        chatListener = null;
        sysListener = null;
        roomListener = null;
        me = 0;
        token = null;
        users.clear();
        groups.clear();
        rooms.clear();
        store.clear();
        inbox.clear();
        tops.clear();
        notices.clear();
        friends.clear();
        friendApplications.clear();
        calls.clear();
        traces.clear();
        committedTraces.clear();
        bizMessages.clear();
        ShadowWDNativeBizChatManager.notDisturb.clear();
        ShadowWDNativeBizChatManager.subscriptions.clear();
        nextId = 1;
    }

    public static synchronized void addUser(long uid, String nickName) {
        users.put(uid, nickName);
    }

    /** Adds a user to a group, creating the group when it is new. */
    public static synchronized void joinGroup(long gid, long uid, int affiliation) {
        Chat group = chat(groups, gid);
        group.members.put(uid, member(gid, uid, affiliation));
    }

    public static synchronized void joinRoom(long roomId, long uid) {
        chat(rooms, roomId).members.put(uid, member(roomId, uid, 0));
    }

    /** What the server pushed to a member other than the client. */
    public static synchronized List<JSONObject> inbox(long uid) {
        List<JSONObject> list = inbox.get(uid);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    /** Trace events the client committed under the tag. */
    public static synchronized List<String> committedEvents(String tag) {
        List<String> events = committedTraces.get(tag);
        return events == null ? new ArrayList<String>() : new ArrayList<>(events);
    }

    public static synchronized List<JSONObject> groupMessages(long gid) {
        Chat group = groups.get(gid);
        return group == null ? new ArrayList<JSONObject>() : new ArrayList<>(group.messages);
    }

    public static synchronized boolean isMember(long gid, long uid) {
        Chat group = groups.get(gid);
        return group != null && group.members.containsKey(uid);
    }

    /** A member posts to a group chat: stored, then pushed to the other members. */
    public static synchronized JSONObject sendGroupMessage(long from, long gid, int type, String content, String attachment) {
        JSONObject msg = new JSONObject();
        put(msg, "gid", gid);
        put(msg, "type", type);
        put(msg, "content", content);
        put(msg, "attachment", attachment == null ? "" : attachment);
        return postGroupMessage(from, groups.get(gid), msg);
    }

    /** A member posts to a live room: stored, then pushed to every member, the sender too. */
    public static synchronized JSONObject sendRoomMessage(long from, long roomId, int type, String content,
                                                          String attachment, int priority) {
        JSONObject msg = new JSONObject();
        put(msg, "gid", roomId);
        put(msg, "type", type);
        put(msg, "content", content);
        put(msg, "attachment", attachment == null ? "" : attachment);
        put(msg, "priority", priority);
        return postRoomMessage(from, rooms.get(roomId), msg);
    }

    static JSONObject postGroupMessage(long from, Chat group, JSONObject msg) {
        if (group == null || !group.members.containsKey(from)) {
            return null;
        }
        long ts = System.currentTimeMillis();
        if (!msg.has("msgId")) {
            put(msg, "msgId", nextId());
        }
        put(msg, "sid", String.valueOf(from));
        put(msg, "ts", ts);
        put(msg, "status", 2);
        put(msg, "chatType", 2);
        put(msg, "senderUserProfile", userProfile(from));
        group.messages.add(msg);
        if (group.members.containsKey(me)) {
            keep(msg, String.valueOf(group.id), from == me);
        }
        final String push = envelope(msg.optInt("msgId"), 2, msg.toString());
        for (long uid : group.members.keySet()) {
            if (uid != from) {
                deliver(uid, push, false);
            }
        }
        return msg;
    }

    /** A user writes to another: pushed to the receiver, kept in the client's store when the client is one of them. */
    public static synchronized JSONObject sendSingleMessage(long from, long to, int type, String content) {
        JSONObject msg = new JSONObject();
        put(msg, "rid", String.valueOf(to));
        put(msg, "type", type);
        put(msg, "content", content);
        put(msg, "attachment", "");
        return postSingleMessage(from, msg);
    }

    static JSONObject postSingleMessage(long from, JSONObject msg) {
        long to = Long.parseLong(msg.optString("rid", "0"));
        if (!msg.has("msgId")) {
            put(msg, "msgId", nextId());
        }
        put(msg, "sid", String.valueOf(from));
        put(msg, "ts", System.currentTimeMillis());
        put(msg, "status", 2);
        put(msg, "chatType", 1);
        put(msg, "senderUserProfile", userProfile(from));
        if (from == me || to == me) {
            keep(msg, String.valueOf(from == me ? to : from), from == me);
        }
        deliver(to, envelope(msg.optInt("msgId"), 1, msg.toString()), false);
        return msg;
    }

    /** The client's copy of a message, by session (the peer or the group) and read state. */
    static void keep(JSONObject msg, String session, boolean read) {
        put(msg, "session", session);
        if (!msg.has("read")) {
            put(msg, "read", read);
        }
        store.put(msg.optInt("msgId"), msg);
    }

    /** A system notice to the client (SystemMsgType code), or to another user's inbox. */
    static void sysPush(long uid, int msgType, JSONObject data) {
        final String push = envelope(nextId(), msgType, data.toString());
        if (uid == me && me != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (sysListener != null) {
                        sysListener.onSystemMessageReceived(push);
                    }
                }
            });
        } else {
            toInbox(uid, push);
        }
    }

    private static void toInbox(long uid, String push) {
        List<JSONObject> list = inbox.get(uid);
        if (list == null) {
            inbox.put(uid, list = new ArrayList<>());
        }
        try {
            list.add(new JSONObject(push));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject postRoomMessage(long from, Chat room, JSONObject msg) {
        if (room == null || !room.members.containsKey(from)) {
            return null;
        }
        JSONObject sender = room.members.get(from);
        put(msg, "id", nextId());
        put(msg, "affiliation", sender.optInt("affiliation"));
        put(msg, "ts", System.currentTimeMillis());
        JSONObject memberProfile = new JSONObject();
        for (String key : new String[]{"gid", "uid", "nickName", "affiliation", "receState", "sort", "isDeleted", "syncKey"}) {
            put(memberProfile, key, sender.opt(key));
        }
        put(memberProfile, "userNickName", nickName(from));
        put(msg, "senderMemberProfile", memberProfile);
        put(msg, "senderUserProfile", userProfile(from));
        room.messages.add(msg);
        JSONObject data = ok();
        put(data, "code", 0);
        put(data, "gid", room.id);
        put(data, "list", new JSONArray().put(msg));
        String push = envelope(msg.optLong("id"), 1, data.toString());
        for (long uid : room.members.keySet()) {
            deliver(uid, push, true);
        }
        return msg;
    }

    /** Pushes to the client through the registered listener on the worker, or to another member's inbox. */
    private static void deliver(long uid, final String push, final boolean room) {
        if (uid == me && me != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (room && roomListener != null) {
                        roomListener.onRoomMsgReceived(push);
                    } else if (!room && chatListener != null) {
                        chatListener.onMessageReceived(push);
                    }
                }
            });
        } else {
            toInbox(uid, push);
        }
    }

    static void pushStatus(final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onChannelStatus(status, System.currentTimeMillis());
                }
            }
        });
    }

    /** The answer of an async call: worked out under the server lock, then handed back on the worker. */
    interface Op {
        String run() throws Exception;
    }

    static void answer(final ICallBack callBack, final Op op) {
        post(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    synchronized (ImServer.class) {
                        result = op.run();
                    }
                } catch (Exception e) {
                    result = fail("500", String.valueOf(e.getMessage())).toString();
                }
                try {
                    if (callBack != null) {
                        callBack.callback(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static synchronized void post(Runnable task) {
        worker.execute(task);
    }

    static synchronized int nextId() {
        return nextId++;
    }

    static Chat chat(Map<Long, Chat> chats, long id) {
        Chat chat = chats.get(id);
        if (chat == null) {
            chats.put(id, chat = new Chat(id));
        }
        return chat;
    }

    static String nickName(long uid) {
        String nick = users.get(uid);
        return nick == null ? String.valueOf(uid) : nick;
    }

    static JSONObject member(long gid, long uid, int affiliation) {
        JSONObject m = new JSONObject();
        put(m, "gid", gid);
        put(m, "uid", uid);
        put(m, "affiliation", affiliation);
        put(m, "receState", 0);
        put(m, "nickName", nickName(uid));
        put(m, "joinTs", System.currentTimeMillis());
        put(m, "silenceUntil", 0);
        put(m, "sort", 0);
        put(m, "isDeleted", 0);
        put(m, "syncKey", 0);
        put(m, "customFields", new JSONObject());
        return m;
    }

    static JSONObject userProfile(long uid) {
        JSONObject p = new JSONObject();
        put(p, "userId", uid);
        put(p, "nickName", nickName(uid));
        put(p, "imgUrl", "");
        put(p, "role", 0);
        return p;
    }

    static String envelope(long msgId, int msgType, String data) {
        JSONObject e = new JSONObject();
        put(e, "msgId", msgId);
        put(e, "msgType", msgType);
        put(e, "data", data);
        return e.toString();
    }

    /** Newest first, skipping the pages before page (1-based), at most amount. */
    static JSONArray page(List<JSONObject> messages, int page, int amount) {
        JSONArray list = new JSONArray();
        int skip = Math.max(0, page - 1) * Math.max(0, amount);
        for (int i = messages.size() - 1 - skip; i >= 0 && list.length() < amount; i--) {
            list.put(messages.get(i));
        }
        return list;
    }

    static JSONObject ok() {
        JSONObject r = new JSONObject();
        put(r, "f", true);
        put(r, "code", "0");
        put(r, "msg", "");
        return r;
    }

    static JSONObject fail(String code, String msg) {
        JSONObject r = new JSONObject();
        put(r, "f", false);
        put(r, "code", code);
        put(r, "msg", msg);
        return r;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
