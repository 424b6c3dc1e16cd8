/*
 * Wraps the list of friend request records returned in one response.
 */
package com.talriro.jupiter.response;

import java.util.List;

public class FriendApplicationInfoResponse {

    public List<FriendApplicationInfo> list;
}
