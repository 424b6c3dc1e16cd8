package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupNotice;

/**
 * 功能 群 添加 广播
 */

public interface OnGroupAddListener {

    /**
     * Called when a group is added.
     */
    void OnGroupAdd(WYGroupNotice groupMsg);
}
