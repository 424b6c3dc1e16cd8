/*
 * Holds one system notice and turns its JSON text into an object. Builder.build reads "data" into
 * content, "msgId" into msgId, and maps the numeric "msgType" to a constant through
 * SystemMsgType.getSystemType. Type codes that are not recognised become undefined instead of
 * raising an error. The builder never sets sid, rid or time, so parsed messages keep their
 * defaults (null, 0 and 0) unless the setters are called afterwards.
 */
package com.talriro.jupiter.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * a system obj
 */
public class WDSystemMessage {

    /**
     * 系统消息类型
     */
    private SystemMsgType type;
    /**
     * 系统消息发送者
     */
    private String sid;
    /**
     * 系统通知接收者
     */
    private long rid;
    /**
     * 系统消息内容
     */
    private String content;
    /**
     * 系统消息发送时间
     */
    private long time;
    /**
     * Identifier copied from the "msgId" JSON field by Builder.build; it stays 0 when that field
     * is missing.
     */
    private int msgId;

    public WDSystemMessage(){

    }

    public SystemMsgType getSystemMsgType() {
        return type;
    }

    public String getSid() {
        return sid;
    }

    public long getRid() {
        return rid;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setSystemMsgType(SystemMsgType type) {
        this.type = type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static enum SystemMsgType{
        /**
         * 1.请求加好友
         */
        FriendApplyAddNotice(1),
        /**
         * 2.更新加好友请求状态
         */
        FriendApplyUpdateNotice(2),
        /**
         * 3.删除加好友请求
         */
        FriendApplyDeleteNotice(3),
        /**
         * 4.添加好友
         */
        FriendAddNotice(4),
        /**
         * 5.好友属性更新
         */
        FriendUpdateNotice(5),
        /**
         * 6.删除好友
         */
        FriendDeleteNotice(6),
        /**
         * 7.加群
         */
        GroupAddNotice(7),
        /**
         * 8.更新群信息
         */
        GroupUpdateNotice(8),
        /**
         * 9.解散群
         */
        GroupDelNotice(9),
        /**
         * 10.群成员入群
         */
        GroupUserAddNotice(10),
        /**
         * 11.群成员更新信息
         */
        GroupUserUpdateNotice(11),
        /**
         * 12.群成员退群
         */
        GroupUserDeleteNotice(12),
        /**
         * 13.更新app推送配置信息
         */
        PushInfoAddNotice(13),
        /**
         * 14.加群审核消息
         */
        GroupApplyMsgNotice(14),
        /**
         * 15.群成员大头像发生变化
         */
        GroupUserInfoChangeNotice(15),
        /**
         * 16.广播信息
         */
        ServerNotice(16),
        /**
         * 17.踢当前用户下线
         */
        UserKickedOff(17),
        /**
         * 18.长连断开,需要重连
         */
        ServerDisconnection(18),
        /**
         * 19.未授权用户
         */
        UnAuthorized(19),
        /**
         * 20.用户登录信息失效
         */
        UserTokenInvalid(20),
        /**
         * 21.用户登录信息过期
         */
        UserTokenExpired(21),
        /**
         * 22.长连接授权失败
         */
        LongLinkAuthFail(22),
        /**
         * 23.设备P2P推送
         */
        DevicePushP2P(23),
        /**
         * 24.设备广播推送
         */
        DevicePushBroadcast(24),
        /**
         * 25.单聊撤回消息
         */
        FriendChatWithDraw(25),
        /**
         * 26.群聊撤回消息
         */
        GroupChatWithDraw(26),


        /**
         * 27.用户在线状态
         */
        OnlineNotice(27),

        /**
         * 99.自定义响应类型
         */
        CustomDefine(99),

        /**
         * 200.offline msg received
         */
        OfflineMsgReceived(200),

        /**
         * 8100.为小助手设计的新聊天消息
         */
        AideChatMsg(8100),
        /**
         * 未定义类型
         */
        undefined(-1);

        /**
         * Numeric wire code of the constant, for example 17 for UserKickedOff or -1 for undefined;
         * getValue returns it and getSystemType matches against it.
         */
        private int index;

        private SystemMsgType(int index) {
            this.index = index;
        }

        public int getValue() {
            return this.index;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose index equals i.
         * A code with no match, such as 50, falls through to undefined, and -1 also yields
         * undefined because that is its own code.
         */
        public static SystemMsgType getSystemType(int i){
            SystemMsgType[] sys = SystemMsgType.values();
            for (int j = 0; j < sys.length; j++) {
                if(sys[j].index == i){
                    return sys[j];
                }
            }
            return undefined;
        }
    }


    public static class Builder{

        /**
         * Holds the raw JSON text; the only constructor replaces the initial "" with the caller's
         * string.
         */
        private String json ="";

        public Builder(String json){
            this.json = json;
        }
        /**
         * Parsing stops at the first JSONException, which is printed and not rethrown, and the
         * partly filled object is still returned. For example, if "msgId" is missing, content is
         * already set, msgId stays 0 and the type stays null.
         */
        public WDSystemMessage build(){
            WDSystemMessage systemNotice = new WDSystemMessage();
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                systemNotice.setContent(obj.getString("data"));
                systemNotice.setMsgId(obj.getInt("msgId"));
                // The type is set last, so any earlier parse failure leaves getSystemMsgType
                // returning null rather than undefined.
                systemNotice.setSystemMsgType(WDSystemMessage.SystemMsgType.getSystemType(obj.getInt("msgType")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return systemNotice;
        }
    }

}
