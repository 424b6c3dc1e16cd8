/*
 * Wraps the SDK chat and message managers for group sessions: one method builds and sends a group
 * message, and the other requests history through a callback. It is a lazily created singleton
 * reached through get(). Jupiter holds it and routes sendGroupMessage and getGroupMessageList
 * here.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import android.text.TextUtils;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.client.WDChatManager;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.client.WDMsgManager;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetMessageListResponse;

import java.util.List;

/**
 * 聊天管理
 */

public class ChatManager {
    /**
     * Holder idiom: the instance is created on the first get() call, and JVM class initialization
     * ensures it is built once even under concurrent calls.
     */
    private static class ChatManagerHolder {
        private final static ChatManager instance = new ChatManager();
    }

    private ChatManager() {
    }

    public static ChatManager get() {
        return ChatManagerHolder.instance;
    }

    /**
     * 发送群聊天消息
     *
     * @param sessionId         聊天会话id
     * @param type              消息类型
     * @param content           消息内容
     * @param receiverIds       接收者id列表
     * @param groupMsgType      群消息类型
     * @param isExposure        是否暴露消息
     * @param exposureContent   暴露消息
     * @param onSendMsgCallbackListener    callback
     */
    public void sendGroupMessageByJupiter(long sessionId, MsgType type, String content,
                                  List<Long> receiverIds, int groupMsgType, boolean isExposure,
                                  String exposureContent, OnSendMsgCallbackListener onSendMsgCallbackListener) {
        WDChatManager chatManager = WDChatManager.getInstance();
        // 2: 群会话类型
        WDMessage message = WDMessage.MessageBuilder.build(type.getValue(), content, receiverIds,
                groupMsgType, isExposure, 2, sessionId, exposureContent);
        // When content is null or empty, nothing is sent and onSendMsgCallbackListener is never
        // invoked, although the message was already built; a caller waiting on the callback gets
        // no answer.
        if (!TextUtils.isEmpty(content)) {
            chatManager.send(message, onSendMsgCallbackListener);
        }
    }

    /**
     * 获取历史消息
     *
     * @param msgDisplayMode  显示模式
     * @param msgCount        返回聊天数目
     * @param sessionId       会话Id
     * @param moduleCallBack  通过该callback返回获取到的历史消息
     */
    public void getGroupMessageList(int msgDisplayMode, int msgCount, long sessionId,
                            ModuleCallBack<GetMessageListResponse> moduleCallBack) {
        // Nothing is returned here; the history list comes back only through moduleCallBack.
        WDMsgManager.getInstance().getGroupMessageListAsync(msgDisplayMode, msgCount,
                sessionId, moduleCallBack);
    }
}
