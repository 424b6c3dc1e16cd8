package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendNotice;

/**
 * 功能 好友 更新 广播
 */

public interface OnFriendUpdateListener {

    /**
     * Called when a friend's information changes.
     */
    void OnFriendUpdate(WYFriendNotice friend);
}
