package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendNotice;

/**
 * 功能 好友 添加 广播
 */

public interface OnFriendAddListener {

    /**
     * Called when a friend is added.
     */
    void OnFriendAdd(WYFriendNotice notice);
}
