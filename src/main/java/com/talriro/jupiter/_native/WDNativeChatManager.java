/*
 * Declares static JNI entry points into the native IM core for sessions, unread counts, sending,
 * stored messages and search. No state lives on the Java side. Methods that return a String, an
 * int or nothing answer synchronously from native code. Only the two sends, the Asyn group lists
 * and the withdraw take an ICallBack. The numbered forms differ in their keys: V2 session calls
 * take a gaoCode, and the V3 and later session, unread-clear and delete calls add a bizType as
 * their first argument.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Chat messages and sessions of the native IM core; results are JSON strings.
 */
public class WDNativeChatManager extends INativeManager {

    // 会话
    public static native String getLatestSessions();

    public static native String getLatestSessionsV2(String gaoCode);

    public static native String getLatestSessionsV3(String bizType, String gaoCode);

    public static native void cleanUnreadStatusV2(String gaoCode, long timeStamp);

    public static native void cleanUnreadStatusV3(String bizType, String gaoCode, long timeStamp);

    public static native String getLatestMessage(long requestSeq);

    public static native void deleteChatSessionV2(String gaoCode, int type, long seq, boolean isAlsoDeleteAll);

    public static native void deleteChatSessionV3(String bizType, String gaoCode, int type, long seq, boolean isAlsoDeleteAll);

    public static native void topSessionV2(String gaoCode, long requestSeq);

    public static native void cancelTopSessionV2(String gaoCode, long requestSeq);

    // 未读数
    public static native int getUnReadMessageNumV2(String gaoCode, long requestSeq);

    public static native int getUnReadMessageNumV3(String gaoCode);

    public static native int getUnReadMessageNumV4(String bizType, String gaoCode, long requestSeq);

    public static native int getUnReadMessageNumV5(String bizType, String gaoCode);

    // 发送：先创建（返回消息id，大于0），再发送
    public static native int createMessage(int chatType, String content);

    /**
     * Takes a msgId as returned by createMessage, together with its chatType and new content.
     */
    public static native int updateMessage(int chatType, int msgId, String content);

    /**
     * Sends a message already made with createMessage, identified by its chatType and msgId; the
     * result comes through callBack.
     */
    public static native void sendCreatedMessage(int chatType, int msgId, ICallBack callBack);

    /**
     * Takes a contentType rather than a chatType, and no message id.
     */
    public static native void send(int contentType, String content, ICallBack callBack);

    // 消息存储
    public static native void readMessage(int sessionType, int conversationId);

    public static native int getMessageNum(long conversationId);

    public static native int getGroupMessageNum(long conversationId);

    public static native String getMessage(int chatType, int msgId);

    /**
     * Pages by offset and amount within the conversation given by departmentIns and userIns.
     */
    public static native String getMessageListV2(int offset, int amount, String departmentIns, long userIns);

    /**
     * Selects by a range of message ids, lowerId and upperId, with amount and hasUpper, rather
     * than by offset.
     */
    public static native String getMessageListV3(String chatIns, long lowerId, long upperId, int amount, boolean hasUpper);

    public static native String getMessageListV4(int offset, int amount, String bizType, String departmentIns, long userIns);

    public static native String getMessageListV5(String bizType, String chatIns, long lowerId, long upperId, int amount, boolean hasUpper);

    public static native String getGroupMessageList(int offset, int amount, long gid);

    /**
     * Takes the same arguments as getGroupMessageList, but the list comes back through callBack
     * instead of the return value.
     */
    public static native void getGroupMessageListAsyn(int offset, int amount, long gid, ICallBack callBack);

    public static native String getGroupMessageListV2(long gid, long msgId, int amount, boolean hasUpper);

    public static native void getGroupMessageListAsynV2(long gid, long msgId, int amount, boolean hasUpper, ICallBack callBack);

    public static native void deleteMessage(int chatType, int msgId);

    public static native int saveLocalMessageV2(int type, String content, String uuid, long userIns, String ext, boolean isDisplay);

    public static native String getLastMessage();

    // 搜索
    public static native String queryByContentV2(int chatType, String chatId, long sequence, int count, int type, String key);

    public static native String queryByIdAndRangeV2(int chatType, String sessionId, long msgId, int frontNum, int backNum, int orderType);

    public static native int queryCountByContent(int chatType, long sequence, String keyword);

    public static native String getPictureMsgList(String sessionId, int sessionType, long lowerId, long upperId, int amount, boolean hasUpper);

    public static native int getFirstUnReadAtMeMsg(long groupId);

    public static native void withDrawGroupMessageById(int msgType, String msgId, ICallBack callBack);
}
