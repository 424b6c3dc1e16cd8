/*
 * Dispatches push events from the native layer to client listeners, and falls back to a local
 * broadcast when delivery fails. The constructor registers this object with WDNativeManager for
 * all four event kinds. Each callback then forwards to the matching IWD listener field set by a
 * register method. When that field is null or the call throws RemoteException, the same payload
 * goes out as an explicit broadcast to WDPushBroadcast, tagged with a MsgPushType code. It also
 * keeps the last channel status, and reads and writes the current user id and token through
 * InfoUtils using the stored context.
 */
package com.talriro.jupiter.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.InfoUtils;

/**
 * 消息推送管理
 * 
 * 消息分发： 1.聊天消息 2.系统消息 3.通道状态 4.房间消息
 * 
 *
 */

public class MsgPushManager implements OnChatMsgListener, OnSysMsgListener, OnChannelStatusChangeListener, OnRoomMessageListener {

    /**
     * Intent extra holding a MsgPushType value; the receiver uses it to tell which of the other
     * extras carry meaningful values.
     */
    public static final String KEY_BROADCAST_MSG_TYPE = "key_broadcast_msg_type";// 消息类型 1：聊天消息，2：系统消息
    // 3:通道状态，4:房间消息
    public static final String KEY_BROADCAST_MSG_CONTENT = "key_broadcast_msg_content";
    /**
     * Extra carrying the channel status code; message broadcasts put -1 here.
     */
    public static final String KEY_BROADCAST_CHANNEL_STATUS = "key_broadcast_channel_status";
    /**
     * Extra carrying the last-login timestamp passed with a channel status; message broadcasts put
     * -1 here.
     */
    public static final String KEY_BROADCAST_CHANNEL_LASTLOGINEDTS = "key_broadcast_channel_lastLoginedTs";

    /**
     * 消息类型
     * 聊天消息 - 1
     * 系统消息 - 2
     * 通道监听 - 3
     * 房间消息 - 4
     */
    public enum MsgPushType {
        /**
         * Codes written into KEY_BROADCAST_MSG_TYPE; getVal returns the number, for example
         * ROOM_MSG gives 4.
         */
        CHAT_MSG(1), SYS_MSG(2), CHANNEL_STATUS(3),ROOM_MSG(4);
        private int val;

        MsgPushType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    private static final String TAG = "MsgPushManager";

    /**
     * Remote listeners fed by the four callbacks below; each may be null, which sends that kind of
     * event to the broadcast fallback instead.
     */
    private IWDMessageListener chatMsgListener;
    private IWDSystemMessageListener sysMsgListener;
    private IWDChannelStatusListener channelStatusListener;
    private IWDRoomMessageListener roomMessageListener;
    /**
     * Last status seen by onChannelStatus, updated even when no listener receives it; it is 0
     * until the first status arrives.
     */
    private int currentChannelStatus;
    /**
     * Context used for InfoUtils storage and for building and sending fallback broadcasts.
     */
    private Context context;

    /**
     * User id and token are persisted through InfoUtils keyed on the context, so the matching
     * getters return what these save methods last wrote there.
     */
    public void saveCurrentLoginUserId(String userId) {
        InfoUtils.updateClientCurrentUserId(context,userId);
    }

    public Context getCurrentContext() {
        return context;
    }

    public String getCurrentUserId() {
        return  InfoUtils.getCurrentUserId(context);
    }

    public void clearCurrentUserInfo() {
        InfoUtils.removeCurrentUserInfo(context);
    }

    public void saveCurrentToken(String token) {
        InfoUtils.updateClientCurrentToken(context,token);
    }

    public String getCurrentUserToken() {
        return InfoUtils.getCurrentToken(context);
    }

    /**
     * Registers this instance with the native manager for chat, system, channel and room events,
     * so callbacks may arrive as soon as construction finishes.
     */
    public MsgPushManager(Context context) {
        this.context = context;
        WDNativeManager.registerMessageListener(this);
        WDNativeManager.registerSystemMessageListener(this);
        WDNativeManager.registerChannelStatusListener(this);
        WDNativeManager.registerRoomMessageListener(this);
    }

    /**
     * Only stores the listener; the native registration made in the constructor is left as it is.
     */
    public void registerChatMessageListener(IWDMessageListener listener) {
        chatMsgListener = listener;
    }

    /**
     * Clears the local listener and also detaches from the native manager, so chat events stop
     * reaching this class rather than falling back to a broadcast.
     */
    public void unRegisterChatMessageListener() {
        chatMsgListener = null;
        WDNativeManager.unRegisterMessageListener();
    }

    public void registerSystemMessageListener(IWDSystemMessageListener listener) {
        sysMsgListener = listener;
    }

    public void unRegisterSystemMessageListener() {
        sysMsgListener = null;
        WDNativeManager.unRegisterSystemMessageListener();
    }

    public void registerChannelStatusListener(IWDChannelStatusListener listener) {
        channelStatusListener = listener;
    }

    public void unRegisterChannelStatusListener() {
        channelStatusListener = null;
        WDNativeManager.unRegisterChannelStatusListener();
    }

    public void registerRoomMessageListener(IWDRoomMessageListener listener) {
        roomMessageListener = listener;
    }

    public void unRegisterRoomMessageListener() {
        roomMessageListener = null;
        WDNativeManager.unRegisterRoomMessageListener();
    }

    /**
     * Forwards a chat message over the remote listener; a RemoteException or a missing listener
     * both send the message to the broadcast with type 1 and -1 for status and timestamp.
     */
    @Override
    public void onMessageReceived(String msg) {
        if (chatMsgListener != null) {
            try {
                chatMsgListener.onMessageReceived(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // 广播分发聊天消息
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHAT_MSG.getVal(), msg,-1,-1);
                Logs.logError(TAG, "onMessageReceived", "onMessageReceived >>> RemoteException");
            }
        } else {
            Logs.e(TAG,"onSystemMessageReceived  >>> chatMsgListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHAT_MSG.getVal(), msg,-1,-1);
        }
    }

    /**
     * Logs the payload, then delivers it as chat messages are delivered, falling back with type 2.
     */
    @Override
    public void onSystemMessageReceived(String msg) {
        Logs.d(TAG,"onSystemMessageReceived  >>> "+msg);
        if (sysMsgListener != null) {
            try {
                sysMsgListener.onSystemMessageReceived(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // 广播分发系统消息
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.SYS_MSG.getVal(), msg,-1,-1);
                Logs.logError(TAG, "onSystemMessageReceived", "onSystemMessageReceived >>> RemoteException");
            }
        } else {
            Logs.e(TAG,"onSystemMessageReceived  >>> sysMsgListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.SYS_MSG.getVal(), msg,-1,-1);
        }
    }

    public int getCurrentChannelStatus() {
        return currentChannelStatus;
    }
    /**
     * Records the status first so getCurrentChannelStatus reflects it whatever happens to
     * delivery; the fallback broadcast carries null content with the real status and timestamp.
     */
    @Override
    public void onChannelStatus(int status, long lastLoginedTs) {
        currentChannelStatus = status;
        if (channelStatusListener != null) {
            try {
                channelStatusListener.onChannelStatus(status,lastLoginedTs);
            } catch (RemoteException e) {
                e.printStackTrace();
                // 广播分发通道状态
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHANNEL_STATUS.getVal(), null, status, lastLoginedTs);
                Logs.logError(TAG, "onChannelStatus", "onChannelStatus >>> RemoteException");
            }
        } else {
            Logs.e(TAG,"onSystemMessageReceived  >>> channelStatusListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHANNEL_STATUS.getVal(), null, status, lastLoginedTs);
        }
    }

    /**
     * Same delivery pattern as chat messages, with type 4 on the fallback broadcast.
     */
    @Override
    public void onRoomMsgReceived(String msg) {
        Logs.d(TAG,"onRoomMsgReceived  >>> "+msg);
        if (roomMessageListener != null) {
            try {
                roomMessageListener.onRoomMsgReceived(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // 广播分发房间消息
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.ROOM_MSG.getVal(), msg,-1,-1);
                Logs.logError(TAG, "onRoomMsgReceived", "onRoomMsgReceived >>> RemoteException");
            }
        } else {
            Logs.e(TAG,"onRoomMsgReceived  >>> roomMessageListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.ROOM_MSG.getVal(), msg,-1,-1);
        }
    }

    /**
     * 当IPC通信失败时候可以通过广播的方式进行处理
     */
    private void sendBroadcastMsgWhenAIDLFailed(int msgType, String content, int channelStatus, long lastLoginedTs) {
        // The action embeds the host package name, so package com.example.app gives
        // com.jupiter.push.msg.action_com.example.app and each app using the library gets its own
        // action.
        String action_jpush = "com.jupiter.push.msg.action_" + context.getPackageName();
        Logs.d(TAG,"sendBroadcastMsgWhenAIDLFailed >>> action:"+action_jpush);
        Intent broadcastIntent = new Intent("com.jupiter.push.msg.action_" + context.getPackageName());
        // An explicit component plus setPackage limit delivery to WDPushBroadcast inside this app
        // instead of any receiver matching the action.
        ComponentName componentName = new ComponentName(context,WDPushBroadcast.class);
        broadcastIntent.setComponent(componentName);
        broadcastIntent.setPackage(context.getPackageName());
        // All four extras are always written; the type tells the receiver which of them hold real
        // values.
        broadcastIntent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, msgType);
        broadcastIntent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT, content);
        broadcastIntent.putExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_STATUS, channelStatus);
        broadcastIntent.putExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_LASTLOGINEDTS, lastLoginedTs);
        context.sendBroadcast(broadcastIntent);
    }
}
