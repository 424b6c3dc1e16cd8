/*
 * Holds group details as the server sends them, with the reply's f flag, code and msg next to the
 * group fields. Unlike JGroupInfo, it uses announce rather than announcement and adds the creation
 * time and member limit.
 */
package com.talriro.jupiter.response;

import java.util.Map;

public class JServerGroupInfo {

    public String msg;

    public String code;

    public boolean f;

    public long gid;

    public long creator;

    public long affiliationUid;

    public String mucGroupName;

    public int memberCount;

    public String img;

    public int memberLimit;

    public String bizId;

    public String bizType;

    public long createTime;

    public int gtype;

    public int receState;

    public int state;

    public Map<String, String> customFields;

    public long announceTime;

    public String announce;

    public String introduction;
}
