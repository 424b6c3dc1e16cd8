package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeCallManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native IM core's call signalling (libjupiter): calls kept by room id in the
 * in-memory {@link ImServer}, each answer carrying the call as it now stands. The callees get the
 * call as a device push (23).
 */
@Implements(WDNativeCallManager.class)
public class ShadowWDNativeCallManager {
    private static final int DEVICE_PUSH_P2P = 23;

    @Implementation
    protected static void createCall(String data, ICallBack callBack) {
        create(data, false, callBack);
    }

    @Implementation
    protected static void createGroupCall(String data, ICallBack callBack) {
        create(data, true, callBack);
    }

    /** rid holds the callee, or for a group call the callees separated by commas. */
    private static void create(final String data, final boolean group, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject call = new JSONObject(data);
                long roomId = ImServer.nextId();
                ImServer.put(call, "roomId", roomId);
                ImServer.put(call, "group", group);
                ImServer.put(call, "status", "calling");
                ImServer.put(call, "members", new JSONArray().put(call.optString("sid")));
                ImServer.calls.put(roomId, call);
                for (String rid : call.optString("rid").split(",")) {
                    if (rid.trim().matches("\\d+")) {
                        ImServer.sysPush(Long.parseLong(rid.trim()), DEVICE_PUSH_P2P, call);
                    }
                }
                return answer(call);
            }
        });
    }

    @Implementation
    protected static void rejectCall(String data, ICallBack callBack) {
        update(data, "rejected", false, callBack);
    }

    @Implementation
    protected static void acceptCall(String data, ICallBack callBack) {
        update(data, "accepted", true, callBack);
    }

    @Implementation
    protected static void endCall(String data, ICallBack callBack) {
        update(data, "ended", false, callBack);
    }

    @Implementation
    protected static void joinCall(String data, ICallBack callBack) {
        update(data, null, true, callBack);
    }

    @Implementation
    protected static void joinCallByRoomId(long roomId, ICallBack callBack) {
        update("{\"roomId\":" + roomId + "}", null, true, callBack);
    }

    /** A member's state in the call (jid, action). */
    @Implementation
    protected static void videoMemberStatusNotice(final String data, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject notice = new JSONObject(data);
                JSONObject call = ImServer.calls.get(notice.optLong("roomId"));
                if (call == null) {
                    return ImServer.fail("404", "no call " + notice.optLong("roomId")).toString();
                }
                JSONObject states = call.optJSONObject("memberStatus");
                if (states == null) {
                    ImServer.put(call, "memberStatus", states = new JSONObject());
                }
                ImServer.put(states, notice.optString("jid"), notice.optString("action"));
                return answer(call);
            }
        });
    }

    /** The newest call of the business (bizType, bizId). */
    @Implementation
    protected static void getCallInfo(final String data, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject query = new JSONObject(data);
                JSONObject found = null;
                for (JSONObject call : ImServer.calls.values()) {
                    if (call.optString("bizType").equals(query.optString("bizType"))
                            && call.optString("bizId").equals(query.optString("bizId"))) {
                        found = call;
                    }
                }
                return found == null ? ImServer.fail("404", "no call").toString() : answer(found);
            }
        });
    }

    /** Keeps the reported network state on the call. */
    @Implementation
    protected static void videoNetStatusNotice(String data, ICallBack callBack) {
        merge(data, "netStatus", callBack);
    }

    /** Switches the call's mode (model) between audio and video. */
    @Implementation
    protected static void audioVideoTransform(String data, ICallBack callBack) {
        merge(data, null, callBack);
    }

    private static void merge(final String data, final String key, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject change = new JSONObject(data);
                JSONObject call = ImServer.calls.get(change.optLong("roomId"));
                if (call == null) {
                    return ImServer.fail("404", "no call " + change.optLong("roomId")).toString();
                }
                if (key != null) {
                    ImServer.put(call, key, change);
                } else if (change.has("model")) {
                    ImServer.put(call, "model", change.opt("model"));
                }
                return answer(call);
            }
        });
    }

    private static void update(final String data, final String status, final boolean join, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject change = new JSONObject(data);
                JSONObject call = ImServer.calls.get(change.optLong("roomId"));
                if (call == null || "ended".equals(call.optString("status"))) {
                    return ImServer.fail("404", "no open call " + change.optLong("roomId")).toString();
                }
                if (status != null) {
                    ImServer.put(call, "status", status);
                    ImServer.put(call, "action", change.optString("action"));
                }
                if (join) {
                    // the accept names its callee (rid); a join is the client's own
                    call.optJSONArray("members").put("accepted".equals(status) ? change.optString("rid") : String.valueOf(ImServer.me));
                }
                return answer(call);
            }
        });
    }

    private static String answer(JSONObject call) {
        JSONObject r = ImServer.ok();
        ImServer.put(r, "roomId", call.optLong("roomId"));
        ImServer.put(r, "call", call);
        return r.toString();
    }
}
