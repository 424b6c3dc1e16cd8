/*
 * Sends chat messages through the native chat store and reports their progress to an
 * IMessageSendCallBack. Each new send first creates the message natively to get a positive msgId,
 * then reports onMessageCreated and SENDING. It then either calls sendCreatedMessage at once or,
 * for file messages, uploads the file first and rewrites localText and content from the upload
 * result. Every send result passes through operateSendResult, which reads the native result JSON
 * and ends in onSendSuccess or onSendFailed. One eagerly built instance and one static Gson are
 * shared by all callers, while each send changes its own WDMessage in place from the callbacks.
 */
package com.talriro.jupiter.local;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.IMessageSendCallBack;
import com.talriro.jupiter._native.WDNativeChatManager;
import com.talriro.jupiter.bean.FileContentBean;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.MsgSendingStatus;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.upload.FileUploadListener;
import com.talriro.jupiter.upload.MsgFileUploadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地聊天请求管理器
 */
public class LocalChatManager {
    private final static String TAG = "LocalChatManager";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static LocalChatManager mLocalChatManager = new LocalChatManager();
    /**
     * A single Gson serves every send path, both to parse the caller's JSON and to serialise
     * messages for the callbacks.
     */
    private static Gson mGson = new Gson();

    public static LocalChatManager getInstance() {
        return mLocalChatManager;
    }

    /**
     * Sends a message whose file must be uploaded before the native send; msgContentJson must
     * parse to a WDMessage whose localText holds FileContentBean JSON.
     */
    public void sendFileMsg(int chatId, final int chatType, String msgContentJson, final IMessageSendCallBack msgContentCallBack) {
        // This object is kept by the upload and send callbacks below, which change its status,
        // content and localText in place.
        final WDMessage message = mGson.fromJson(msgContentJson, WDMessage.class);
        message.setStatus(WDMessage.MsgStatus.CREATE.getValue());
        // createMessage is given msgContentJson as received; a result of 0 or below means nothing
        // was stored.
        final int msgId = WDNativeChatManager.createMessage(chatType, msgContentJson);
        try {
            // On this failure the callback gets a null message and code -100, and no upload or
            // send is attempted.
            if (msgId <= 0) {
                msgContentCallBack.onSendFailed(null, -100, "创建消息失败");
                return;
            }
            message.setMsgId(msgId);
            // The caller receives the message with its new msgId here, before any status update
            // that names that id.
            msgContentCallBack.onMessageCreated(mGson.toJson(message));
            msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SENDING.getValue());
            // The listener is seeded with the FileContentBean parsed from localText, and the
            // upload outcome comes back only through its two overridden methods.
            MsgFileUploadUtils.getInstance().uploadFile(msgId, new FileUploadListener(mGson.fromJson(message.getLocalText(), FileContentBean.class)) {

                @Override
                public void onUploadFileSuccess(FileContentBean fileContentBean) {
                    message.setLocalText(mGson.toJson(fileContentBean));//文件上传成功将localText作为文件上传成功的bean
                    message.setContent(fileContentBean.fileUrl);//主要内容放的就是文件的url即可
                    // sendCreatedMessage gets only chatType and msgId, so the uploaded URL has to
                    // be in the stored message before the send.
                    WDNativeChatManager.updateMessage(chatType, msgId, message.toString());//更新文件信息
                    WDNativeChatManager.sendCreatedMessage(chatType, msgId, new ICallBack.Stub() {

                        @Override
                        public void callback(String resultJson) throws RemoteException {//处理发送结果
                            operateSendResult(resultJson, message, msgId, msgContentCallBack);
                        }
                    });
                }

                @Override
                public void onUploadFileFailed(FileContentBean fileContentBean, String failReason) {
                    // The stored status changes and, as on the resend path, the caller's callback
                    // is told of the failure.
                    Logs.d(TAG, "onUploadFileFailed:" + failReason);
                    message.setStatus(WDMessage.MsgStatus.SEND_FAILED.getValue());
                    WDNativeChatManager.updateMessage(chatType, msgId, message.toString());
                    try {
                        msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_FAILED.getValue());
                        // Code -102 marks an upload failure, apart from -100 for a failed create
                        // and from the server codes that operateSendResult passes on.
                        msgContentCallBack.onSendFailed(mGson.toJson(message), -102, "发送文件失败");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (RemoteException e) {
            // If a callback throws, the steps after it are skipped; for example, a failing
            // onMessageCreated means no upload is started.
            e.printStackTrace();
        }
    }

    /**
     * Turns the native send result into the final status and callback: {"f":true,"ts":5} sets
     * SEND_SUCCESS and ts 5 and then calls onSendSuccess, while {"f":false,"code":7,"msg":"x"}
     * sets SEND_FAILED and calls onSendFailed with 7 and "x".
     */
    private void operateSendResult(String resultJson, WDMessage message, int msgId, IMessageSendCallBack msgContentCallBack) throws RemoteException {
        Logs.d(TAG, "sendCreatedMessage:" + resultJson);
        int type;
        String content;
        String attachment;
        try {
            JSONObject resultObj = new JSONObject(resultJson);
            // Missing keys fall back to defaults: code 0, msg empty and ts 0.
            int code = resultObj.optInt("code");
            String msg = resultObj.optString("msg");
            boolean changed = resultObj.optBoolean("changed", false);
            long ts = resultObj.optLong("ts");
            // When changed is true, the server's type, content and attachment from changedData
            // replace the local values before the message is reported; without a changedData
            // object nothing is replaced.
            if (changed) {
                JSONObject changedObj = resultObj.optJSONObject("changedData");
                if (changedObj != null) {
                    type = changedObj.optInt("type");
                    content = changedObj.optString("content");
                    attachment = changedObj.optString("attachment");
                    message.setType(type);
                    message.setContent(content);
                    message.setAttachment(attachment);
                }
            }
            // Success comes only from the boolean f; code is read only on the failure branch.
            boolean success = resultObj.optBoolean("f", false);
            if (success) {
                msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_SUCCESS.getValue());
                message.setStatus(WDMessage.MsgStatus.SEND_SUCCESS.getValue());
                // Only -1 keeps the local timestamp; a missing ts reads as 0 and is stored.
                if (ts != -1) {
                    message.setTs(ts);
                }

                msgContentCallBack.onSendSuccess(mGson.toJson(message));
            } else {
                // The status update fires before the message is marked failed, but onSendFailed
                // still receives the message with SEND_FAILED.
                msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_FAILED.getValue());
                message.setStatus(WDMessage.MsgStatus.SEND_FAILED.getValue());
                msgContentCallBack.onSendFailed(mGson.toJson(message), code, msg);
            }

        } catch (JSONException e) {
            // For unparseable result JSON the handling ends here, and neither onSendSuccess nor
            // onSendFailed is called.
            e.printStackTrace();
        }
    }

    /**
     * Same create, report and send sequence as sendFileMsg, but with no upload step: the message
     * is sent as soon as it is created.
     */
    public void sendContentMsg(final int chatType, String msgContentJson, final IMessageSendCallBack msgContentCallBack) {
        final WDMessage message = mGson.fromJson(msgContentJson, WDMessage.class);
        message.setStatus(WDMessage.MsgStatus.CREATE.getValue());
        final int msgId = WDNativeChatManager.createMessage(chatType, msgContentJson);
        try {
            if (msgId <= 0) {
                msgContentCallBack.onSendFailed(null, -100, "创建消息失败");
                return;
            }
            message.setMsgId(msgId);
            msgContentCallBack.onMessageCreated(mGson.toJson(message));
            msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SENDING.getValue());
            WDNativeChatManager.sendCreatedMessage(chatType, msgId, new ICallBack.Stub() {

                @Override
                public void callback(String resultJson) throws RemoteException {//处理发送结果
                    operateSendResult(resultJson, message, msgId, msgContentCallBack);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends a stored message by id. The stored copy is marked SENDING and written back first;
     * audio and image messages upload their file again, and other types are sent directly.
     */
    public void sendMsgAgainByMsgId(final int chatType, final int msgId, final IMessageSendCallBack msgContentCallBack) {
        Logs.e(TAG, "chatType:" + chatType + "  msgId:" + msgId);
        // findMsgByMsgId copies chatType into the message, so the later message.getChatType()
        // calls use this same value.
        final WDMessage message = findMsgByMsgId(msgId, chatType);
        if (null != message) {
            message.setStatus(WDMessage.MsgStatus.SENDING.getValue());
            Logs.e(TAG, "消息内容体：" + mGson.toJson(message));
            WDNativeChatManager.updateMessage(message.getChatType(), msgId, mGson.toJson(message));
            try {
                msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SENDING.getValue());
                // Only these two types are uploaded again; every other type goes straight to
                // sendCreatedMessage.
                if (message.getType() == MsgType.TYPE_AUDIO.getValue() || message.getType() == MsgType.TYPE_IMG.getValue()) {
                    MsgFileUploadUtils.getInstance().uploadFile(msgId, new FileUploadListener(mGson.fromJson(message.getLocalText(), FileContentBean.class)) {

                        @Override
                        public void onUploadFileSuccess(FileContentBean fileContentBean) {
                            message.setLocalText(mGson.toJson(fileContentBean));//文件上传成功将localText作为文件上传成功的bean
                            message.setContent(fileContentBean.fileUrl);//主要内容放的就是文件的url即可
                            WDNativeChatManager.updateMessage(message.getChatType(), msgId, message.toString());//更新文件信息
                            WDNativeChatManager.sendCreatedMessage(message.getChatType(), msgId, new ICallBack.Stub() {

                                @Override
                                public void callback(String resultJson) throws RemoteException {//处理发送结果
                                    Logs.d(TAG, "sendCreatedMessage:" + resultJson);
                                    operateSendResult(resultJson, message, msgId, msgContentCallBack);
                                }
                            });
                        }

                        @Override
                        public void onUploadFileFailed(FileContentBean fileContentBean, String failReason) {
                            Logs.d(TAG, "onUploadFileFailed:" + failReason);
                            message.setStatus(WDMessage.MsgStatus.SEND_FAILED.getValue());
                            WDNativeChatManager.updateMessage(message.getChatType(), msgId, message.toString());
                            try {
                                msgContentCallBack.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_FAILED.getValue());
                                // Upload failures on resend report code -102 to the caller.
                                msgContentCallBack.onSendFailed(mGson.toJson(message), -102, "发送文件失败");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    WDNativeChatManager.sendCreatedMessage(message.getChatType(), msgId, new ICallBack.Stub() {

                        @Override
                        public void callback(String resultJson) throws RemoteException {//处理发送结果
                            Logs.d(TAG, "sendCreatedMessage:" + resultJson + "  ||  msgId：" + msgId);
                            operateSendResult(resultJson, message, msgId, msgContentCallBack);
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // A message that is not found only prints a stack trace; the callback is never called,
            // so the caller gets no failure notice.
            try {
                throw new Exception("message为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 通过消息的id，查找数据库，取出对应的这条消息
     *
     * @param msgId
     * @param type
     * @return 找到的消息
     */
    public WDMessage findMsgByMsgId(int msgId, int type) {
        // type is the chat type here: it chooses the store for getMessage and is copied into the
        // message's chatType.
        String message = WDNativeChatManager.getMessage(type, msgId);
        Logs.e(TAG, "getMessage:" + message);
        // If the store returns null or empty JSON, Gson gives null and null is returned.
        WDMessage msg = mGson.fromJson(message, WDMessage.class);
        if (msg != null) {
            msg.setChatType(type);//设置为合法的无二义性的
        }
        return msg;
    }


}
