/*
 * Public-field record of one user's membership in a group, passed to the group user add, delete
 * and update listeners.
 */
package com.talriro.jupiter.bean.system;

public class WYGroupUserNotice {
    public long uid;

    /* 群id */
    public long gid;
    /* 同步key */
    public long syncKey;
    /* 群用户索引 */
    public int groupUserIndex;
    /* 群用户权限 */
    public int affiliation;
    /* 接受状态 */
    public int receState;
}
