/*
 * Lazily created singleton that turns a WDMessage into a send through the IM service. It picks the
 * file path or the content path by message type, and wraps the caller's listener in an
 * IMessageSendCallBack stub that posts each callback through mHandler. Message JSON coming back
 * from the service is read into a WDMessage with mGson; both fields are inherited rather than
 * declared here.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.util.Log;

import com.talriro.jupiter.IMessageSendCallBack;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.core.MsgType;

/**
 * Sends chat messages through the IM service and reports each step to the caller's listener, on
 * the main thread as the other managers do (the chat views draw what it reports).
 */
public class WDChatManager extends IManager {
    private static final String TAG = "WDChatManager";
    private static WDChatManager sInstance;

    private WDChatManager() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized WDChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WDChatManager();
        }
        return sInstance;
    }

    /**
     * Image and audio messages go through the file upload first; the others are sent as they are.
     */
    public void send(WDMessage message, final OnSendMsgCallbackListener listener) {
        // With no binder, send returns without calling the listener at all.
        if (!checkBinder()) return;
        // The stub's methods are invoked by the service over binder; each one posts to mHandler,
        // so the listener runs wherever mHandler delivers.
        IMessageSendCallBack.Stub callBack = new IMessageSendCallBack.Stub() {
            @Override
            public void onSendSuccess(final String msgJson) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSendSuccess(toMessage(msgJson));
                    }
                });
            }

            @Override
            public void onSendStatusUpdate(final int status, final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSendStatusUpdate(status, progress);
                    }
                });
            }

            @Override
            public void onSendFailed(final String msgJson, final int errorCode, final String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSendFailed(toMessage(msgJson), errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onMessageCreated(final String msgJson) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessageCreated(toMessage(msgJson));
                    }
                });
            }
        };
        try {
            int type = message.getType();
            // For example, a type-2 (image) message goes to sendFileMsg, while a type-1 text
            // message goes to sendContent; both paths send the message's own JSON from toString.
            if (type == MsgType.TYPE_IMG.getValue() || type == MsgType.TYPE_AUDIO.getValue()) {
                BinderManager.getInstance().getBinder().sendFileMsg(0, message.getChatType(), message.toString(), callBack);
            } else {
                BinderManager.getInstance().getBinder().sendContent(message.getChatType(), message.toString(), callBack);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "send failed", e);
            // This failure is reported directly on the calling thread, not through mHandler, with
            // -1 as the code.
            listener.onSendFailed(message, -1, e.getMessage());
        }
    }

    private static WDMessage toMessage(String json) {
        // A null payload gives a null WDMessage rather than a parse error.
        return json == null ? null : mGson.fromJson(json, WDMessage.class);
    }
}
