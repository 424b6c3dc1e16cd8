/*
 * Single callback that receives a WYFriendApplyNotice whenever an existing friend application
 * changes.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendApplyNotice;

/**
 * 功能 好友申请 更新 广播
 */

public interface OnFriendApplyUpdateListener {

    void OnFriendApplyUpdate(WYFriendApplyNotice notice);
}
