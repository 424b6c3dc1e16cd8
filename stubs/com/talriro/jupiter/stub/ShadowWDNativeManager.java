/*
 * Robolectric runs these static methods in place of WDNativeManager's; config, helper, foreground
 * and network type are kept in static fields, while login and logout run through ImServer.answer.
 * Login fails with 401 unless userId parses as a long and token is non-empty; it then sets
 * ImServer.me and token and hands STATUS_LOGINED, STATUS_SYSCING and STATUS_SYNCED to
 * ImServer.pushStatus in that order. Logout clears both and pushes STATUS_UNKNOW; each listener
 * register or unregister sets or nulls one ImServer field.
 */
package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.local.SdkHelperListener;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native IM core's session part (libjupiter): login and logout against the
 * in-memory {@link ImServer}, the channel status after login, and the listeners the core pushes to.
 */
@Implements(WDNativeManager.class)
public class ShadowWDNativeManager {
    public static WDConfigInner config;
    public static SdkHelperListener sdkHelper;
    /** What the app last told the core: in the foreground, and the network kind (NetType). */
    public static Boolean foreground;
    public static int netType = -1;

    @Implementation
    protected static void init(WDConfigInner configInner) {
        config = configInner;
    }

    @Implementation
    protected static void unInit() {
        config = null;
    }

    /** userId and token, as the SDK hands them (the core's names are token and expires). */
    @Implementation
    protected static void login(final String userId, final String token, boolean isForce, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                long uid;
                try {
                    uid = Long.parseLong(userId);
                } catch (NumberFormatException e) {
                    return ImServer.fail("401", "unknown user " + userId).toString();
                }
                if (token == null || token.isEmpty()) {
                    return ImServer.fail("401", "token required").toString();
                }
                ImServer.me = uid;
                ImServer.token = token;
                JSONObject r = ImServer.ok();
                ImServer.put(r, "userId", uid);
                ImServer.pushStatus(ImServer.STATUS_LOGINED);
                ImServer.pushStatus(ImServer.STATUS_SYSCING);
                ImServer.pushStatus(ImServer.STATUS_SYNCED);
                return r.toString();
            }
        });
    }

    @Implementation
    protected static void setLoginInfo(String appKey, String account, String password, String token, String suffix) {
    }

    @Implementation
    protected static void logout(ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.me = 0;
                ImServer.token = null;
                ImServer.pushStatus(ImServer.STATUS_UNKNOW);
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void onForeground(boolean isForeground) {
        foreground = isForeground;
    }

    @Implementation
    protected static void onNetworkChange() {
    }

    @Implementation
    protected static void onNetworkChangeWithType(int type) {
        netType = type;
    }

    @Implementation
    protected static void linkSting(int number) {
    }

    @Implementation
    protected static String getSdkVersion() {
        return "stand-in";
    }

    @Implementation
    protected static void registerSdkHelper(SdkHelperListener listener) {
        sdkHelper = listener;
    }

    @Implementation
    protected static void unRegisterSdkHelper() {
        sdkHelper = null;
    }

    @Implementation
    protected static void registerChannelStatusListener(OnChannelStatusChangeListener listener) {
        ImServer.statusListener = listener;
    }

    @Implementation
    protected static void unRegisterChannelStatusListener() {
        ImServer.statusListener = null;
    }

    @Implementation
    protected static void registerMessageListener(OnChatMsgListener listener) {
        ImServer.chatListener = listener;
    }

    @Implementation
    protected static void unRegisterMessageListener() {
        ImServer.chatListener = null;
    }

    @Implementation
    protected static void registerSystemMessageListener(OnSysMsgListener listener) {
        ImServer.sysListener = listener;
    }

    @Implementation
    protected static void unRegisterSystemMessageListener() {
        ImServer.sysListener = null;
    }

    @Implementation
    protected static void registerRoomMessageListener(OnRoomMessageListener listener) {
        ImServer.roomListener = listener;
    }

    @Implementation
    protected static void unRegisterRoomMessageListener() {
        ImServer.roomListener = null;
    }

    @Implementation
    protected static long getServerTime() {
        return System.currentTimeMillis();
    }

    @Implementation
    protected static void setMonitorConfig(long interval, String url) {
    }
}
