/*
 * Single callback that receives a WYGroupUserNotice when a member's group record, including
 * affiliation, changes.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserNotice;

/**
 * 功能 群成员 更新 广播
 */

public interface OnGroupUserUpdateListener {

    void OnGroupUserUpdate(WYGroupUserNotice groupAffiliation);
}
