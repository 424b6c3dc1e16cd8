package com.talriro.jupiter.response;

public class RelationshipGroupInfo {

    /**
     * 群ID
     */
    public long gid;

    /**
     * 当前群的数量
     */
    public int memberCount;

    /**
     * 群的最大上限
     */
    public int memberLimit;

    /**
     * 群名称
     */
    public String mucGroupName;

    /**
     * 群自动 1通过 0审批
     */
    public int applyStatus;
    /**
     * 群的类型
     */
    public int gtype;

    /**
     * 群头像
     */
    public String img;
}
