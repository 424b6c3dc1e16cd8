/*
 * Holds a group's current member count alongside its member limit.
 */
package com.talriro.jupiter.response;

public class JGroupMemberCountInfo {

    public int memberCount;

    public int memberLimit;
}
