/*
 * Holds the result of creating a group. Gson fills createResult from the JSON key f, and the other
 * fields describe the new group.
 */
package com.talriro.jupiter.response;

import com.google.gson.annotations.SerializedName;

public class GroupCreateResponse {

    public String code;

    @SerializedName("f")
    public boolean createResult;

    public int gid;

    public int memberLimit;

    public String defaultName;

    public long creator;

    public String bizId;

    public String bizType;

    public String mucGroupName;

    public String img;


}
