package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupNotice;

/**
 * 功能 群 更新 广播
 */

public interface OnGroupUpdateListener {

    /**
     * Called when a group's information changes.
     */
    void OnGroupUpdate(WYGroupNotice notice);
}
