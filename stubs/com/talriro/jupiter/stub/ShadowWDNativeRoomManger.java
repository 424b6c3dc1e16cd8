/*
 * Each room call runs its work through ImServer.answer, with rooms in ImServer.rooms keyed by long
 * and the caller given by ImServer.me, where 0 fails enter and create as not logged in. Enter adds
 * the caller through ImServer.member with last argument 0 unless already a member, and create adds
 * it with 1 under a new ImServer.nextId. Destroy needs the caller to be the creator, exit needs it
 * to be a member, and getRoomMsgListAsync needs membership too.
 */
package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeRoomManger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native IM core's live-room part (libjupiter), answered by the in-memory {@link ImServer}.
 */
@Implements(WDNativeRoomManger.class)
public class ShadowWDNativeRoomManger {

    /** Enters the client into the room; a room the server does not know yet is opened by it. */
    @Implementation
    protected static void enterRoom(final int roomId, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                ImServer.Chat room = ImServer.chat(ImServer.rooms, roomId);
                if (!room.members.containsKey(ImServer.me)) {
                    room.members.put(ImServer.me, ImServer.member(roomId, ImServer.me, 0));
                }
                return ImServer.ok().toString();
            }
        });
    }

    /** Opens a room with the client as its creator and admin. */
    @Implementation
    protected static void createRoom(final String name, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                long roomId = ImServer.nextId();
                ImServer.Chat room = ImServer.chat(ImServer.rooms, roomId);
                room.name = name;
                room.creator = ImServer.me;
                room.members.put(ImServer.me, withNickName(ImServer.member(roomId, ImServer.me, 1)));
                JSONObject r = ImServer.ok();
                ImServer.put(r, "gid", roomId);
                ImServer.put(r, "creator", ImServer.me);
                ImServer.put(r, "mucGroupName", name);
                ImServer.put(r, "mucType", 0);
                ImServer.put(r, "memberLimit", 500);
                ImServer.put(r, "members", new JSONArray(room.members.values()));
                return r.toString();
            }
        });
    }

    /** Only the creator closes a room. */
    @Implementation
    protected static void destroyRoom(final int roomId, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat room = ImServer.rooms.get((long) roomId);
                if (room == null || room.creator != ImServer.me) {
                    return ImServer.fail("403", "not the creator of room " + roomId).toString();
                }
                ImServer.rooms.remove((long) roomId);
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void exitRoom(final int roomId, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat room = ImServer.rooms.get((long) roomId);
                if (room == null || room.members.remove(ImServer.me) == null) {
                    return ImServer.fail("404", "not in room " + roomId).toString();
                }
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void getRoomMemberList(final int roomId, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat room = ImServer.rooms.get((long) roomId);
                if (room == null) {
                    return ImServer.fail("404", "no room " + roomId).toString();
                }
                JSONArray list = new JSONArray();
                for (JSONObject member : room.members.values()) {
                    list.put(withNickName(member));
                }
                JSONObject r = ImServer.ok();
                ImServer.put(r, "gid", roomId);
                ImServer.put(r, "list", list);
                return r.toString();
            }
        });
    }

    private static JSONObject withNickName(JSONObject member) {
        return ImServer.put(member, "userNickName", ImServer.nickName(member.optLong("uid")));
    }

    @Implementation
    protected static void sendRoomMessage(final String data, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject msg = new JSONObject(data);
                JSONObject sent = ImServer.postRoomMessage(ImServer.me, ImServer.rooms.get(msg.optLong("gid")), msg);
                if (sent == null) {
                    return ImServer.fail("403", "not in room " + msg.optLong("gid")).toString();
                }
                return ImServer.put(ImServer.ok(), "id", sent.optLong("id")).toString();
            }
        });
    }

    /** The room's messages after minMsgId, newest first, at most limit. */
    @Implementation
    protected static void getRoomMsgListAsync(final long roomId, final long minMsgId, final int limit, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat room = ImServer.rooms.get(roomId);
                if (room == null || !room.members.containsKey(ImServer.me)) {
                    return ImServer.fail("403", "not in room " + roomId).toString();
                }
                JSONArray list = new JSONArray();
                for (int i = room.messages.size() - 1; i >= 0 && list.length() < limit; i--) {
                    if (room.messages.get(i).optLong("id") > minMsgId) {
                        list.put(room.messages.get(i));
                    }
                }
                return ImServer.put(ImServer.ok(), "list", list).toString();
            }
        });
    }
}
