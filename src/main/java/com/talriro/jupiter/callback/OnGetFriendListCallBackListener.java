/*
 * Receives a fetched friend list as FriendInfo objects, or a failure code and an error message.
 */
package com.talriro.jupiter.callback;

import com.talriro.jupiter.response.FriendInfo;

import java.util.List;

public interface OnGetFriendListCallBackListener {

    void onGetFriendListCallBackSuccess(List<FriendInfo> friendInfoList);

    void onGetFriendListCallBackFailed(int code,String errorMsg);
}
