/*
 * Receives a fetched list of WDMessage objects, or an error code and message when the fetch fails.
 */
package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDMessage;

import java.util.List;

public interface OnMessageListCallBackListener {

    void onGetMessageListCallBackSuccess(List<WDMessage> wdMessages);

    void onGetMessageListFailed(int code,String errorMsg);
}
