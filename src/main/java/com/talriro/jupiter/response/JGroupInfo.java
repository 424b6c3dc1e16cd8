/*
 * Describes one group as listed by GroupInfoListResponse, together with the constants for its
 * group types. The constants 0 to 4 match the codes gtype holds, so comparing gtype with them
 * selects the group kind. state and receState are plain int codes, and customFields maps extension
 * keys to string values.
 */
package com.talriro.jupiter.response;

import java.util.List;
import java.util.Map;

public class JGroupInfo {

    /**
     * 普通群
     */
    public static final int GROUP_TYPE_NORMAL = 0;

    /**
     * 专家群
     */
    public static final int GROUP_TYPE_SPECIALIST = 1;
    /**
     * 咨询群
     */
    public static final int GROUP_TYPE_CONSULTATION = 2;

    /**
     * 讨论组
     */
    public static final int GROUP_TYPE_DISCUSSION = 3;

    /**
     * 公共群
     */
    public static final int GROUP_TYPE_PUBLIC = 4;

    /**
     * 群ID
     */
    public long gid;
    /**
     * 上次编辑群公告用户userID
     */
    public long creator;

    /**
     * 群成员数量
     */
    public int memberCount;

    /**
     * 群公告
     */
    public String announcement;

    /**
     * 群状态 1正常 0锁定
     */
    public int state;

    /**
     * 群类型 0 普通群 1专家群 2咨询群 3讨论组 4公共群
     */
    public int gtype;

    /**
     * 业务ID
     */
    public String bizId;

    /**
     * 业务类型
     */
    public String bizType;
    /**
     * 群介绍
     */
    public String introduction;

    /**
     * 当前群信息变动时间
     */
    public long announceTime;

    /**
     * 自定义拓展字段
     */
    public Map<String, String> customFields;
    public String mucGroupName;

    public int receState;
    public String img;

    /**
     * Holds boxed Long values and stays null unless filled, so check it before iterating.
     */
    public List<Long> groupAdmin;
}
