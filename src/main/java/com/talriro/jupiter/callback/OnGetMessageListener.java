/*
 * Single-method callback that receives one fetched WDMessage.
 */
package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDMessage;

public interface OnGetMessageListener {

    void onGetMessageCallback(WDMessage wdMessage);
}
