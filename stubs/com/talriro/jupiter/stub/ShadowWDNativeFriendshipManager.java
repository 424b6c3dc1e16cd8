package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeFriendshipManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native IM core's friend part (libjupiter), answered by the in-memory
 * {@link ImServer}. Another user's side of an application goes through {@link #applyFriend} and
 * {@link #acceptApplication}; each change is pushed as a system message (applications 1, 2;
 * friends 4, 5, 6).
 */
@Implements(WDNativeFriendshipManager.class)
public class ShadowWDNativeFriendshipManager {
    private static final int PAGE_SIZE = 20;
    private static final int FRIEND_APPLY_ADD = 1;
    private static final int FRIEND_APPLY_UPDATE = 2;
    private static final int FRIEND_ADD = 4;
    private static final int FRIEND_UPDATE = 5;
    private static final int FRIEND_DELETE = 6;

    /** Another user asks the client to be friends. */
    public static void applyFriend(long from, String desc) {
        synchronized (ImServer.class) {
            apply(from, ImServer.me, desc, 0);
        }
    }

    /** Another user accepts the client's application. */
    public static void acceptApplication(long from) {
        synchronized (ImServer.class) {
            JSONObject application = application(ImServer.me, from);
            if (application != null) {
                ImServer.put(application, "applyStatus", 1);
                befriend(from);
            }
        }
    }

    @Implementation
    protected static void addFriend(final long uid, final String desc, long avatar, final int source, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (ImServer.me == 0 || uid == ImServer.me) {
                    return ImServer.fail("400", "can't apply to " + uid).toString();
                }
                if (ImServer.friends.containsKey(uid)) {
                    return ImServer.fail("409", uid + " is a friend already").toString();
                }
                apply(ImServer.me, uid, desc, source);
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void acceptFriend(final long uid, ICallBack callBack) {
        answerApplication(uid, 1, callBack);
    }

    @Implementation
    protected static void rejectFriend(final long uid, ICallBack callBack) {
        answerApplication(uid, 2, callBack);
    }

    private static void answerApplication(final long uid, final int status, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject application = application(uid, ImServer.me);
                if (application == null || application.optInt("applyStatus") != 0) {
                    return ImServer.fail("404", "no application from " + uid).toString();
                }
                ImServer.put(application, "applyStatus", status);
                ImServer.sysPush(uid, FRIEND_APPLY_UPDATE, application);
                if (status == 1) {
                    befriend(uid);
                }
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void deleteFriend(final long uid, int flag, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject friend = ImServer.friends.remove(uid);
                if (friend == null) {
                    return ImServer.fail("404", uid + " is not a friend").toString();
                }
                ImServer.put(friend, "isDeleted", 1);
                ImServer.sysPush(ImServer.me, FRIEND_DELETE, notice(uid, friend));
                ImServer.sysPush(uid, FRIEND_DELETE, notice(ImServer.me, friend));
                return ImServer.ok().toString();
            }
        });
    }

    /** Block stops the friend's messages reaching the client (message_receive_state 1). */
    @Implementation
    protected static void blockFriend(long uid, ICallBack callBack) {
        setReceiveState(uid, 1, callBack);
    }

    @Implementation
    protected static void unblockFriend(long uid, ICallBack callBack) {
        setReceiveState(uid, 0, callBack);
    }

    private static void setReceiveState(final long uid, final int state, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject friend = ImServer.friends.get(uid);
                if (friend == null) {
                    return ImServer.fail("404", uid + " is not a friend").toString();
                }
                ImServer.put(friend, "message_receive_state", state);
                ImServer.sysPush(ImServer.me, FRIEND_UPDATE, notice(uid, friend));
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static String getFriendInfo(long uid) {
        synchronized (ImServer.class) {
            JSONObject friend = ImServer.friends.get(uid);
            return friend == null ? null : friend.toString();
        }
    }

    @Implementation
    protected static String getFriendList(int start, int count) {
        synchronized (ImServer.class) {
            JSONArray list = new JSONArray();
            List<JSONObject> friends = new ArrayList<>(ImServer.friends.values());
            for (int i = Math.max(0, start); i < friends.size() && list.length() < count; i++) {
                list.put(friends.get(i));
            }
            return ImServer.put(ImServer.ok(), "list", list).toString();
        }
    }

    /** Applications to and from the client, newest first, by page (1-based). */
    @Implementation
    protected static String getFriendApplicationList(int type, int page) {
        synchronized (ImServer.class) {
            List<JSONObject> all = new ArrayList<>(ImServer.friendApplications);
            Collections.reverse(all);
            JSONArray list = new JSONArray();
            for (int i = Math.max(0, page - 1) * PAGE_SIZE; i < all.size() && list.length() < PAGE_SIZE; i++) {
                list.put(all.get(i));
            }
            return ImServer.put(ImServer.ok(), "list", list).toString();
        }
    }

    /** The newest application between the client and the user, "" when there is none. */
    @Implementation
    protected static String getFriendApplicationStatus(long uid) {
        synchronized (ImServer.class) {
            JSONObject application = application(uid, ImServer.me);
            JSONObject sent = application(ImServer.me, uid);
            if (application == null || sent != null && sent.optLong("applyDate") > application.optLong("applyDate")) {
                application = sent;
            }
            return application == null ? "" : application.toString();
        }
    }

    private static void apply(long from, long to, String desc, int source) {
        JSONObject application = new JSONObject();
        ImServer.put(application, "friendApplyId", ImServer.nextId());
        ImServer.put(application, "suid", from);
        ImServer.put(application, "ruid", to);
        ImServer.put(application, "applyDesc", desc);
        ImServer.put(application, "applyStatus", 0);
        ImServer.put(application, "applyDate", System.currentTimeMillis());
        ImServer.put(application, "source", source);
        ImServer.friendApplications.add(application);
        ImServer.sysPush(to, FRIEND_APPLY_ADD, application);
    }

    private static JSONObject application(long from, long to) {
        JSONObject found = null;
        for (JSONObject application : ImServer.friendApplications) {
            if (application.optLong("suid") == from && application.optLong("ruid") == to) {
                found = application;
            }
        }
        return found;
    }

    private static void befriend(long uid) {
        JSONObject friend = new JSONObject();
        ImServer.put(friend, "userId", uid);
        ImServer.put(friend, "message_receive_state", 0);
        ImServer.friends.put(uid, friend);
        ImServer.sysPush(ImServer.me, FRIEND_ADD, notice(uid, friend));
        ImServer.sysPush(uid, FRIEND_ADD, notice(ImServer.me, friend));
    }

    /** WYFriendNotice about the user. */
    private static JSONObject notice(long uid, JSONObject friend) {
        JSONObject n = new JSONObject();
        ImServer.put(n, "uid", uid);
        ImServer.put(n, "name", ImServer.nickName(uid));
        ImServer.put(n, "isDeleted", friend.optInt("isDeleted"));
        ImServer.put(n, "msgRcvState", friend.optInt("message_receive_state"));
        return n;
    }
}
