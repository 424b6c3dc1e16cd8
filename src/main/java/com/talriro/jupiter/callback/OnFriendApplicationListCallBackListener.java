/*
 * Reports a friend application list fetch either as a list of FriendApplicationInfo entries or as
 * a failure code with an error message.
 */
package com.talriro.jupiter.callback;

import com.talriro.jupiter.response.FriendApplicationInfo;

import java.util.List;

public interface OnFriendApplicationListCallBackListener {

    void onFriendApplicationListCallBackSuccess(List<FriendApplicationInfo> friendApplicationInfoVOList);

    void onFriendApplicationListCallBackFailed(int code,String errorMsg);
}
