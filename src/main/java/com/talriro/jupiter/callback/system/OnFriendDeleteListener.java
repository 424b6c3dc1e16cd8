package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendNotice;

/**
 * 功能 好友 删除 广播
 */

public interface OnFriendDeleteListener {

    /**
     * Called when a friend is removed.
     */
    void OnFriendDelete(WYFriendNotice notice);
}
