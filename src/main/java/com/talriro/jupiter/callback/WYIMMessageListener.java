/*
 * Base class for message listeners that gives the deprecated onMessageReceived an empty body, so
 * subclasses do not have to override it.
 */
package com.talriro.jupiter.callback;

import com.talriro.jupiter.core.MessageListener;
import com.talriro.jupiter.core.Response;

/**
 * 功能 消息通道
 */

public abstract class WYIMMessageListener implements MessageListener {

    @Override
    @Deprecated
    public void onMessageReceived(Response response) {

    }

}
