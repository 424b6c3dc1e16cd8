package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeBizChatManager;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native IM core's business chat (libjupiter): business messages kept by the
 * in-memory {@link ImServer} and pushed to the receiver (rid) as business messages (msgType 6);
 * do-not-disturb and online-notice settings by session (gaoCode).
 */
@Implements(WDNativeBizChatManager.class)
public class ShadowWDNativeBizChatManager {
    private static final int BIZ_MSG = 6;
    static final Map<String, Boolean> notDisturb = new HashMap<>();
    static final Set<String> subscriptions = new HashSet<>();

    @Implementation
    protected static void sendBizChatMsg(String data, ICallBack callBack) {
        send(data, callBack);
    }

    @Implementation
    protected static void sendBizCustomChatMsg(String data, ICallBack callBack) {
        send(data, callBack);
    }

    private static void send(final String data, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() throws Exception {
                JSONObject msg = new JSONObject(data);
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                long ts = System.currentTimeMillis();
                ImServer.put(msg, "msgId", ImServer.nextId());
                ImServer.put(msg, "sid", msg.optString("sid", String.valueOf(ImServer.me)));
                ImServer.put(msg, "serverTs", ts);
                ImServer.bizMessages.add(msg);
                String rid = msg.optString("rid");
                if (rid.matches("\\d+")) {
                    ImServer.sysPush(Long.parseLong(rid), BIZ_MSG, msg);
                }
                JSONObject r = ImServer.ok();
                ImServer.put(r, "msgId", msg.optInt("msgId"));
                ImServer.put(r, "ts", ts);
                return r.toString();
            }
        });
    }

    @Implementation
    protected static void setNotDisturbMode(final boolean isOpen, final String gaoCode, String markName, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                notDisturb.put(gaoCode, isOpen);
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void getNotDisturbMode(final String gaoCode, String markName, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                Boolean open = notDisturb.get(gaoCode);
                return ImServer.put(ImServer.ok(), "isOpen", open != null && open).toString();
            }
        });
    }

    @Implementation
    protected static void subscribeOnlineNotice(final String gaoCode, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                subscriptions.add(gaoCode);
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void unSubscribeOnlineNotice(final String gaoCode, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                subscriptions.remove(gaoCode);
                return ImServer.ok().toString();
            }
        });
    }
}
