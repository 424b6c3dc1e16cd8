/*
 * Single callback that receives a WYGroupUserNotice when a user joins a group.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserNotice;

/**
 * 功能 群 加人 广播
 */

public interface OnGroupUserAddListener {

    void OnGroupUserAdd(WYGroupUserNotice notice);
}
