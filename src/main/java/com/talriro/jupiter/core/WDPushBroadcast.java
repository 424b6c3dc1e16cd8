package com.talriro.jupiter.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.client.BinderManager;

/**
 * Takes the pushes the service broadcasts when its binder listener is gone, and hands them to the client.
 */
public class WDPushBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras arrive as -1, or null content; dealPushMsg has to accept those defaults.
        BinderManager.getInstance().dealPushMsg(
                intent.getIntExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, -1),
                intent.getStringExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT),
                intent.getIntExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_STATUS, -1),
                intent.getLongExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_LASTLOGINEDTS, -1));
    }
}
