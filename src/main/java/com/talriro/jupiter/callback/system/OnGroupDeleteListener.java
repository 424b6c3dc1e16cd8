package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupNotice;

/**
 * 功能 群 删除 广播
 */

public interface OnGroupDeleteListener {

    /**
     * Called when a group is removed.
     */
    void OnGroupDelete(WYGroupNotice groupMsg);
}
