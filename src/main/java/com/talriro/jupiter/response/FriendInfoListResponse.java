/*
 * Wraps the list of FriendInfo entries returned in one response.
 */
package com.talriro.jupiter.response;

import java.util.List;

public class FriendInfoListResponse {

    public List<FriendInfo> list;
}
