/*
 * Static entry point that holds no state of its own and forwards to singleton managers. init,
 * setLoginInfo and logout go to the WDManager instance, and each getter returns the getInstance()
 * result of the matching feature manager.
 */
package com.talriro.jupiter;

import com.talriro.jupiter.client.WDCallManager;
import com.talriro.jupiter.client.WDChatManager;
import com.talriro.jupiter.client.WDConfiguration;
import com.talriro.jupiter.client.WDFriendshipManager;
import com.talriro.jupiter.client.WDGroupManager;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.client.WDMsgManager;
import com.talriro.jupiter.client.WDRoomManager;

public class WYIMSDK {
    /**
     * Passes the configuration unchanged to the WDManager singleton.
     */
    public static void init(WDConfiguration configuration) {
        getWDManager().init(configuration);
    }

    public static WDManager getWDManager() {
        return WDManager.getInstance();
    }

    /**
     * Hands the user id and token straight to WDManager without checking them.
     */
    public static void setLoginInfo(String userId, String token) {
        getWDManager().setLoginInfo(userId, token);
    }

    public static void logout() {
        getWDManager().logout();
    }

    public static WDChatManager getWDChatManager() {
        return WDChatManager.getInstance();
    }

    public static WDFriendshipManager getWDFriendshipManager() {
        return WDFriendshipManager.getInstance();
    }

    public static WDMsgManager getWDMsgManager() {
        return WDMsgManager.getInstance();
    }

    public static WDGroupManager getWDGroupManager() {
        return WDGroupManager.getInstance();
    }

    public static WDCallManager getWDCallManager() {
        return WDCallManager.getInstance();
    }

    public static WDRoomManager getWDRoomManager() {
        return WDRoomManager.getInstance();
    }
}
