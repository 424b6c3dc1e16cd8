/*
 * Single entry point for the Jupiter IM SDK. It configures and starts the SDK, holds the current
 * user's session values, and forwards chat, group and live-room calls to the ChatManager,
 * GroupManager and LiveRoomManager singletons. initJupiter reads the channel listener set earlier,
 * and login reads the user id and token stored by setChatInfo, so those setters must run first.
 * Incoming messages then flow through the listener classes into MessagePushManager. It also
 * converts SDK messages into ChatMessage objects, deciding sender, status and admin flag. All
 * state is plain fields on one holder-created instance, with no locking.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import android.app.Application;
import android.util.Log;

import com.talriro.jupiter.WYIMSDK;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.client.WDCustomConfiguration;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;
import com.talriro.jupiter.utils.StorageUtils;

import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.impl.OnIMMessageListenerImpl;
import tb.mtguiengine.mtgui.view.chat.jupiter.impl.OnRoomMessageListenerImpl;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatMessage;

/**
 * Jupiter IM SDK 封装
 */

public class Jupiter {
    public static final String LOG_MESSAGE = "message";
    public static final String imAppId = "YOUR_IM_APP_ID";

    /**
     * Both ids stay at -1 until setChatInfo supplies real values.
     */
    private Long chatId = -1L;
    private Long askId = -1L;
    /** 用户id */
    private long userId;
    /** im token */
    private String imToken;
    /** 音视频 token */
    private String videoUid;

    /**
     * Chooses between the SDK's init on the first initJupiter call and factoryMode on every later
     * call.
     */
    private boolean mIsFirstInit = true;

    /**
     * Changed only through setLogin; login and logout in this class leave it unchanged.
     */
    private boolean mIsLogin;

    private ChatManager mChatManager;
    private GroupManager mGroupManager;
    private LiveRoomManager mLiveRoomManager;

    /**
     * Read once per initJupiter call. A value set after that call does not reach the SDK until
     * initJupiter runs again.
     */
    private OnIMChannelStatusListener mChannelStatusListener;

    /**
     * Each manager is a process-wide singleton, so these fields only cache the shared instances.
     */
    private Jupiter() {
        mChatManager = ChatManager.get();
        mGroupManager = GroupManager.get();
        mLiveRoomManager = LiveRoomManager.get();
    }

    public void setChannelStatusListener(OnIMChannelStatusListener channelStatusListener) {
        mChannelStatusListener = channelStatusListener;
    }

    public boolean isLogin()
    {
        return mIsLogin;
    }

    public void setLogin(boolean login)
    {
        mIsLogin = login;
    }

    /**
     * Builds the one Jupiter on the first get() call, and that construction also fetches the three
     * managers.
     */
    private static class JupiterHolder {
        private final static Jupiter instance = new Jupiter();
    }

    public static Jupiter get() {
        return JupiterHolder.instance;
    }

    /**
     * 初始化Jupiter SDK
     * @param application
     * @param channelIp
     * @param channelPort
     * @param monitorServer
     */
    public void initJupiter(Application application,  String channelIp, int channelPort, String monitorServer) {
        Log.d("initJupiter", "initJupiter");
        // A new configuration is built on every call. The backup address reuses the primary one,
        // and the log path is derived from the application by StorageUtils.
        WDCustomConfiguration config = new WDCustomConfiguration();
        config.application = application;
        config.appKey = "YOUR_APP_KEY";
        config.ip = channelIp;
        config.port = channelPort;
        config.backupIp = channelIp;
        config.appId = imAppId;
        config.monitorServer = monitorServer;
        config.logFilePath = StorageUtils.getSDCardLogFilePath(application);
        config.deployNormalServer = true;
        config.logLevel = 2;
        // Every SDK listener is cleared first, so repeated initJupiter calls do not pile up extra
        // listener instances; only the three added below stay registered.
        WYIMSDK.getWDManager().removeAllListeners();
        /** 添加IM长连接状态变化监听*/
        WYIMSDK.getWDManager().addChannelStatusListener(mChannelStatusListener);
        /** 添加消息监听器*/
        WYIMSDK.getWDManager().addChatMessageListener(new OnIMMessageListenerImpl());
        WYIMSDK.getWDRoomManager().addRoomMessageListener(new OnRoomMessageListenerImpl());

        // The flag turns false on the first run, so any later initJupiter reconfigures through
        // factoryMode rather than init.
        if (mIsFirstInit) {
            mIsFirstInit = false;
            WDManager.getInstance().init(config);
        } else {
            WDManager.getInstance().factoryMode(config);
        }
    }

    /**
     * 设置聊天信息
     * @param userId    用户id
     * @param imToken   im token
     * @param uid       音视频 token
     * @param chatId    聊天室id
     * @param askId     问题id
     */
    public void setChatInfo(long userId, String imToken, String uid, Long chatId, long askId)
    {
        // Only stores the values; nothing reaches the SDK until login, which sends userId and
        // imToken.
        this.userId = userId;
        this.imToken = imToken;
        this.videoUid = uid;
        this.chatId = chatId;
        this.askId = askId;
    }

    /**
     * 登录jupiter
     * @param moduleCallBack
     */
    public void login(ModuleCallBack<LoginResponse> moduleCallBack) {
        // The id is turned into its decimal string, e.g. 10086 becomes "10086". Before setChatInfo
        // runs, the id is 0 and the token is null.
        WDManager.getInstance().login("" + userId, imToken, false, moduleCallBack);
    }

    /**
     *  注销
     */
    public void logout(){
        WDManager.getInstance().logout();
    }

    /**
     * 获取用户id
     */
    public long getUserId()
    {
        return userId;
    }

    /**
     * 获取音视频 token
     */
    public String getVideoUid()
    {
        return videoUid;
    }

    /**
     * 获取聊天室id
     */
    public Long getChatId()
    {
        return chatId;
    }

    /**
     * 获取问题id
     */
    public Long getAskId()
    {
        return askId;
    }

    /**
     * 发送聊天消息
     * @param sessionId
     * @param messageType
     * @param content
     * @param receiverIds
     * @param groupMsgType
     * @param exposure
     * @param exposureContent
     * @param onSendMsgCallbackListener
     */
    public void sendGroupMessage(long sessionId, MsgType messageType,
                                 String content, List<Long> receiverIds,
                                 int groupMsgType, boolean exposure,
                                 String exposureContent, OnSendMsgCallbackListener onSendMsgCallbackListener)
    {
        // Passed through unchanged; ChatManager drops the send when content is null or empty, so
        // the callback may never fire.
        mChatManager.sendGroupMessageByJupiter(sessionId, messageType,
                content, receiverIds, groupMsgType,
                exposure, exposureContent, onSendMsgCallbackListener);
    }

    /**
     * 获取历史消息
     * @param msgDisplayMode
     * @param msgCount
     * @param sessionId
     * @param moduleCallBack
     */
    public void getGroupMessageList(int msgDisplayMode, int msgCount, long sessionId,
                                    ModuleCallBack<GetMessageListResponse> moduleCallBack)
    {
        mChatManager.getGroupMessageList(msgDisplayMode, msgCount, sessionId, moduleCallBack);
    }

    /**
     * 获取群成员信息
     * @param sessionId
     * @param userId
     */
    public GroupMemberInfo getGroupMemberInfo(long sessionId, long userId)
    {
        // The lookup is synchronous; changeToChatMessage reads affiliation from the result
        // directly.
        return mGroupManager.getGroupMemberInfo(sessionId, userId);
    }

    /**
     * 入群申请
     * @param gid
     * @param functionId
     * @param moduleCallBack
     */
    public void entryApplyGroup(long gid, int functionId, ModuleCallBack<OperateResultResponse> moduleCallBack)
    {
        mGroupManager.entryApplyGroup(gid, functionId, moduleCallBack);
    }

    /**
     * 退出群组
     * @param gid
     * @param moduleCallBack
     */
    public void quitGroup(long gid, ModuleCallBack<OperateResultResponse> moduleCallBack)
    {
        mGroupManager.quitGroup(gid, moduleCallBack);
    }

    /**
     * WDMessage --> ChatMessage
     * @param wdMessage
     * @param chatId
     */
    public ChatMessage changeToChatMessage(WDMessage wdMessage, long chatId) {
        // The chatId parameter tags the message, not the stored field, and it is also the group
        // used for the member lookup below.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatId(chatId);
        // 2: 群会话类型
        chatMessage.setChatType(2);
        chatMessage.setMessage(wdMessage);

        // A message is the user's own when its sender id equals the id stored by setChatInfo. For
        // example, sender 42 with stored user 42 marks it sent; any other sender gets its profile
        // nickname copied instead.
        long fromAccount = Long.valueOf(wdMessage.getSid());//消息发送者
        long currentId = Jupiter.get().getUserId();
        boolean isSelf = fromAccount == currentId;
        if (isSelf) {
            chatMessage.setIsSend(true);
        } else {
            chatMessage.setSendName(wdMessage.getSenderUserProfile().getNickName());
        }

        //设置消息状态: 4 发送失败, 5 发送成功, 3 发送中
        int imMsgStatus = wdMessage.getStatus();

        // Every SDK status other than failed or succeeded, not only an in-progress one, falls
        // through to 3.
        if (imMsgStatus == WDMessage.MsgStatus.SEND_FAILED.getValue()) {
            chatMessage.setStatus(4);
        } else if (imMsgStatus != WDMessage.MsgStatus.SEND_SUCCESS.getValue()) {
            chatMessage.setStatus(3);
        } else{
            chatMessage.setStatus(5);
        }

        //判断用户是否为管理员(设置群消息的管理员标签) affiliation
        if (!isSelf) {
            // Own messages skip this lookup, so setIsAdmin is never called for them. For other
            // senders, isAdmin is true only when the member's affiliation equals 1.
            GroupMemberInfo groupMemberInfo = Jupiter.get().
                    getGroupMemberInfo(chatId, Long.valueOf(wdMessage.getSid()));
            chatMessage.setIsAdmin(groupMemberInfo.affiliation == 1);
        }

        return chatMessage;
    }

    /**
     * 直播间--进入直播间
     * @param channelId 频道id
     * @param moduleCallBack
     */
    public void enterRoom(int channelId, ModuleCallBack<RoomEnterResponse> moduleCallBack)
    {
        // Results of entering the room come only through moduleCallBack.
        mLiveRoomManager.enterRoom(channelId, moduleCallBack);
    }

    /**
     * 直播间--发送消息
     * @param wdRoomMessage
     * @param moduleCallBack
     */
    public void sendRoomMessage(WDRoomMessage wdRoomMessage,
                                ModuleCallBack<RoomSendMessageResponse> moduleCallBack)
    {
        // The room message goes to LiveRoomManager unchanged, and the send result comes back only
        // through moduleCallBack.
        mLiveRoomManager.sendRoomMessage(wdRoomMessage, moduleCallBack);
    }

    /**
     * 直播间--获取历史消息
     * @param channelId         频道id
     * @param fromId            起始消息id
     * @param limit             每次拉取消息条数
     * @param moduleCallBack
     */
    public void getRoomMessageList(long channelId, long fromId, int limit,
                                   ModuleCallBack<GetRoomMessageListResponse> moduleCallBack)
    {
        // channelId, fromId and limit pass unchanged to LiveRoomManager, which hands them to the
        // SDK room history call.
        mLiveRoomManager.getRoomMessageList(channelId, fromId, limit, moduleCallBack);
    }


}
