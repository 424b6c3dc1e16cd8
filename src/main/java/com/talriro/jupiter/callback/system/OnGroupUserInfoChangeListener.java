/*
 * Single callback that receives a WYGroupUserInfoNotice listing the changed member entries for a
 * group.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserInfoNotice;

/**
 * 功能 群 广播 用户信息改变
 */

public interface OnGroupUserInfoChangeListener {

    void OnGroupUserInfoChange(WYGroupUserInfoNotice info);
}
