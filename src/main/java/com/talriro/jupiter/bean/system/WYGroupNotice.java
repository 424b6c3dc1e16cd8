/*
 * Public-field holder for one group, passed to the group add, update and delete listeners. Any
 * field that is not filled in keeps Java's default of zero or null.
 */
package com.talriro.jupiter.bean.system;

public class WYGroupNotice {

    /* 群ID */
    public long gid;

    /* 群名字 */
    public String mucGroupName;

    public long creator;

    /* 群类型 */
    public int gtype;

    /* 群状态 */
    public int state;

    public int syncKey;

    /* 群图片 */
    public String img;

    // 群公告
    public String announcement;

    // 群公告时间
    public long announceTime;

    /* 接受状态 */
    public int receState;

    public int groupIndex;

}
