/*
 * Public-field holder for one friend, passed to the friend add, update and delete listeners.
 */
package com.talriro.jupiter.bean.system;

public class WYFriendNotice {

    public long uid;

    public int isDeleted;

    public int msgRcvState;

    public String name;

    public int friendId;
}
