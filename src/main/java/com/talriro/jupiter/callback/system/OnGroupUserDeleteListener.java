/*
 * Single callback that receives a WYGroupUserNotice when a user leaves a group.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserNotice;

/**
 * 功能 群 减人 广播
 */

public interface OnGroupUserDeleteListener {

    void OnGroupUserDelete(WYGroupUserNotice notice);
}
