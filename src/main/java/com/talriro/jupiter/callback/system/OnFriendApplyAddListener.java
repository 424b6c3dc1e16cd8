/*
 * Single callback that receives a WYFriendApplyNotice for each new friend application.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendApplyNotice;

/**
 * 功能 好友申请 广播
 */

public interface OnFriendApplyAddListener {

    void OnFriendApplyAdd(WYFriendApplyNotice notice);
}
