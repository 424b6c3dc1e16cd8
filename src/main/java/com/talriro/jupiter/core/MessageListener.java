/*
 * Callback contract for received chat messages, system messages, channel status codes and parsed
 * Response objects.
 */
package com.talriro.jupiter.core;

import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.client.WDSystemMessage;

public interface MessageListener {

    void onMessageReceived(WDMessage msg);
    
    void onSystemMessageReceived(WDSystemMessage values);

    void onChannelStatus(int status);

    void onMessageReceived(Response response);
}
