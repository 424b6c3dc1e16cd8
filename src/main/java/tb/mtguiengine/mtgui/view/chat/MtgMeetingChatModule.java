/*
 * Connects the meeting UI to the Jupiter IM service and one chat home view. initModule builds the
 * view, listens for channel status, registers for pushed messages and requests an IM token;
 * loginJupiter later logs in and the login callback enters the chat group and the ask room.
 * Meeting events from the host are forwarded to the view, mostly guarded by a null check on
 * mMeetingChatHomeView. After onJoinMeetingSuccess, a handler asks the view to refresh messages
 * once per second until onLeaveMeeting or unInitModule removes the pending message.
 * mIsIMConnecting is shared between the reconnect listener and the login callback so only one
 * login runs at a time.
 */
package tb.mtguiengine.mtgui.view.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.utils.StringUtils;

import java.util.List;

import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.MessagePushManager;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;
import tb.mtguiengine.mtgui.view.chat.okhttp.ChatHttpUtil;
import tb.mtguiengine.mtgui.view.chat.view.MtgUIMeetingChatHomeView;
import tb.mtguiengine.mtgui.view.chat.view.MtgUIMeetingConnectView;

public class MtgMeetingChatModule implements IMtgMeetingChatModuleKit,MessagePushManager.IMessagePushListener{
    private Context mContext;
    private MtgUIMeetingChatHomeView mMeetingChatHomeView;
    private boolean mIsIMConnecting = false;
    private MtgUIToolBarRedInterface mMtgUIToolBarRedInterface;

    public MtgMeetingChatModule(Context context) {
        mContext = context;
    }

    /************************************* IMtgMeetingChatModuleKit *******************************/

    /**
     * 初始化Module绑定view
     *
     * @param chatToken
     */
    @Override
    public void initModule(String chatToken) {
        mMeetingChatHomeView = new MtgUIMeetingChatHomeView(mContext);
        // The wrapper reads mMtgUIToolBarRedInterface when showRed fires, so
        // setMtgUIToolBarRedInterface may be called before or after initModule.
        mMeetingChatHomeView.setMtgUIToolBarRedInterface(new MtgUIToolBarRedInterface() {
            @Override
            public void showRed() {
                if(mMtgUIToolBarRedInterface != null){
                    mMtgUIToolBarRedInterface.showRed();
                }
            }
        });
        Jupiter.get().setChannelStatusListener(new OnIMChannelStatusListener() {
            @Override
            public void onChannelStatus(ChannelStatus channelStatus, long lastLoginedTs) {
                LocalTRCLOG.info("onChannelStatus : " + channelStatus.getVal() + "  l = " + lastLoginedTs);
                // Status changes are ignored until a login has succeeded and set the login flag.
                if(!Jupiter.get().isLogin()){
                    return;
                }
                // Statuses below LOGINED show the loading state and SYNCED hides it; statuses from
                // LOGINED up to but not including SYNCED leave the view unchanged.
                if (channelStatus.getVal() < ChannelStatus.LOGINED.getVal()) {
                    if (mMeetingChatHomeView != null) {
                        mMeetingChatHomeView.showIMLoading();
                    }
                } else if (channelStatus.getVal() == ChannelStatus.SYNCED.getVal()) {
                    if (mMeetingChatHomeView != null) {
                        mMeetingChatHomeView.hideIMLoading();
                    }
                }
            }
        });
        //接口回调，接收消息
        MessagePushManager.getInstance().registerMessagePushListener(this);
        //获取IM Token，IM Id
        ChatHttpUtil.getIMTokenRequest(mContext, MtgEngineMgr.getInstance().getMtgToken(),this, chatToken);
    }

    /**
     * 反初始化Module
     */
    @Override
    public void unInitModule() {
        // Not null-checked, so it must follow initModule; once the view is nulled, the guarded
        // methods below become no-ops but the unguarded ones such as setUserInfo need a fresh
        // initModule.
        mMeetingChatHomeView.destroyView();
        mMeetingChatHomeView = null;
        if(mChatRefreshHandler.hasMessages(ChatRefresh.HANDLER_MESSAGE_ID_CHAT_REFRESH)){
            mChatRefreshHandler.removeMessages(ChatRefresh.HANDLER_MESSAGE_ID_CHAT_REFRESH);
        }
        MessagePushManager.getInstance().unRegisterMessagePushListener(this);
    }

    /**
     * 加入房间成功时调用
     *
     * @param uid
     * @param type
     * @param nickname
     * @param role
     */
    @Override
    public void onJoinMeetingSuccess(int uid, byte type, String nickname, String role) {
        if(mMeetingChatHomeView != null) {
            mMeetingChatHomeView.setIMConnectFailedListener(new MtgUIMeetingConnectView.IMConnectFailedListener() {
                @Override
                public void reconnect() {
                    // A second reconnect while a login is pending is dropped; both login callbacks
                    // clear the flag again.
                    if(mIsIMConnecting){
                        return;
                    }
                    mIsIMConnecting = true;
                    loginJupiter();
                }
            });
        }
        // Starts the refresh loop; ChatRefresh re-posts itself every 1000 ms, so the loop runs
        // until the message is removed.
        mChatRefreshHandler.sendEmptyMessageDelayed(ChatRefresh.HANDLER_MESSAGE_ID_CHAT_REFRESH,1000);
    }

    /**
     * 离开房间时调用
     */
    @Override
    public void onLeaveMeeting() {
        //退出群聊并登出
        if(mChatRefreshHandler.hasMessages(ChatRefresh.HANDLER_MESSAGE_ID_CHAT_REFRESH)){
            mChatRefreshHandler.removeMessages(ChatRefresh.HANDLER_MESSAGE_ID_CHAT_REFRESH);
        }
        // The quit request goes out first and logout is posted a second later on the main looper,
        // so quitting always precedes logout; the quit result is only logged.
        Jupiter.get().quitGroup(Jupiter.get().getChatId(), new ModuleCallBack<OperateResultResponse>() {
            @Override
            public void onModuleCallBackSuccess(OperateResultResponse riResponse) {
                Log.e("quitGroup", "onModuleCallBackSuccess");
            }

            @Override
            public void onModuleCallBackFailed(int code, String msg) {
                Log.e("quitGroup", "onModuleCallBackFailed");
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Jupiter.get().logout();
            }
        },1000);
    }

    /**
     * 设置用户信息
     *
     * @param mtgUIUser
     */
    @Override
    public void setUserInfo(MtgUIUser mtgUIUser) {
        // setUserInfo, setUsersList, onUserLeave, onUserJoin, onModifyHost, onMeetingReady,
        // onChatPermission and setOrientation call the view without a null check, so they are
        // valid only between initModule and unInitModule.
        mMeetingChatHomeView.setSelfUserInfo(mtgUIUser);
    }

    /**
     * 初始化用户列表
     *
     * @param list
     */
    @Override
    public void setUsersList(List<MtgUIUser> list) {
        mMeetingChatHomeView.setUsersList(list);
    }

    /**
     * 用户挂断时调用
     *
     * @param uid
     * @param reason
     */
    @Override
    public void onUserLeave(int uid, long reason) {
        mMeetingChatHomeView.onChatUserLeft(uid,reason);
    }

    /**
     * 用户加入时调用
     *
     * @param uid
     * @param clientType
     * @param displayName
     * @param userName
     * @param userType
     */
    @Override
    public void onUserJoin(int uid, byte clientType, String displayName, String userName, byte userType) {
        mMeetingChatHomeView.onChatUserJoin(uid,displayName);
    }

    /**
     * 修改显示名
     *
     * @param uid
     * @param name
     * @param nick
     * @param role
     */
    @Override
    public void onModifyDisplayName(int uid, String name, String nick, String role) {
        if(mMeetingChatHomeView != null) {
            mMeetingChatHomeView.onModifyDisplayName(uid, name, nick);
        }
        // The re-import runs only when the chat view is enabled and the renamed uid is the local
        // video user: uid 1024 becomes "1024" and must equal getVideoUid() exactly. It then sends
        // the IM user id with the new nick and role.
        if (MtgEngineMgr.getInstance().getMtgToken().isShowChatView() && StringUtils.isNotNull(uid + "") && ((uid + "").equals(Jupiter.get().getVideoUid()))) {
            ChatHttpUtil.importsImUser(mContext, ((int) Jupiter.get().getUserId()), nick, role);
        }
    }

    /**
     * 展示chat界面
     *
     * @param popupView
     */
    @Override
    public void showChatView(MtgUIPopupView popupView) {
        if(mMeetingChatHomeView != null){
            popupView.showView(mMeetingChatHomeView);
        }
    }

    /**
     * 返回聊天界面在不在
     *
     * @return
     */
    @Override
    public boolean isChatViewHide() {
        if(mMeetingChatHomeView != null){
            return mMeetingChatHomeView.isHidden();
        }
        // With no view created, or after unInitModule, the chat counts as hidden.
        return true;
    }

    /**
     * 音视频中断提问时间
     *
     * @param time
     */
    @Override
    public void callInterruptionLeft(int time) {
        if(mMeetingChatHomeView != null){
            mMeetingChatHomeView.onChatCallInterruptionLeft(time);
        }
    }

    /**
     * 登录jupiter
     */
    @Override
    public void loginJupiter() {
        // Login starts 3000 ms later on the main looper; mIsIMConnecting stays true for that whole
        // wait when set by reconnect.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Jupiter.get().login(loginCallBack);
            }
        }, 3000);
    }

    /**
     * 修改主持人
     *
     * @param uid
     * @param tag
     */
    @Override
    public void onModifyHost(int uid, int tag) {
        mMeetingChatHomeView.onModifyHost(uid,tag);
    }

    /**
     * 提供升一级的接口
     *
     * @param mMtgUIToolBarRedInterface
     */
    @Override
    public void setMtgUIToolBarRedInterface(MtgUIToolBarRedInterface mMtgUIToolBarRedInterface) {
        this.mMtgUIToolBarRedInterface = mMtgUIToolBarRedInterface;
    }

    /**
     * 会议室布局完成
     */
    @Override
    public void onMeetingReady() {
        mMeetingChatHomeView.onMeetingReady();
    }

    /**
     * 聊天权限
     *
     * @param permission
     */
    @Override
    public void onChatPermission(int permission) {
        mMeetingChatHomeView.onChatPermission(permission);
    }

    /**
     * 设置全局方向
     *
     * @param mask
     */
    @Override
    public void setOrientation(int mask) {
        mMeetingChatHomeView.setOrientation(mask);
    }

    /**
     * 登录 callback
     */
    private ModuleCallBack<LoginResponse> loginCallBack = new ModuleCallBack<LoginResponse>() {
        @Override
        public void onModuleCallBackSuccess(LoginResponse msg) {
            Log.d("login", "onModuleCallBackSuccess");
            mIsIMConnecting = false;
            // The group and ask-room requests depend on separate token flags, so either, both or
            // neither may be sent; the login flag and the view's success state are set regardless.
            if(MtgEngineMgr.getInstance().getMtgToken().isShowChatView()) {
                Jupiter.get().entryApplyGroup(Jupiter.get().getChatId(), 0, entryApplyGroupCallBack);
            }
            if(MtgEngineMgr.getInstance().getMtgToken().isShowAskView()) {
                int askId = -1;
                try {
                    // intValue keeps the low 32 bits, so 5000000000 would become 705032704; any
                    // exception during conversion leaves askId at -1, and enterRoom is still
                    // called with it.
                    askId = new Long(Jupiter.get().getAskId()).intValue();
                } catch (Exception e) {
                }
                Jupiter.get().enterRoom(askId, enterRoomCallBack);
            }
            Jupiter.get().setLogin(true);
            if(mMeetingChatHomeView != null){
                mMeetingChatHomeView.loginIMSuccess();
            }
        }

        @Override
        public void onModuleCallBackFailed(int code, String msg) {
            MtgUIToastUtils.showLong(mContext,"登录聊天失败");
            mIsIMConnecting = false;
            // Clearing the login flag makes the channel status listener ignore further status
            // changes until a later login succeeds.
            Jupiter.get().setLogin(false);
            if(mMeetingChatHomeView != null){
                mMeetingChatHomeView.loginIMFailed();
            }
        }
    };

    /**
     * 进入群聊 callback
     */
    private ModuleCallBack<OperateResultResponse> entryApplyGroupCallBack = new ModuleCallBack<OperateResultResponse>() {
        @Override
        public void onModuleCallBackSuccess(OperateResultResponse msg) {
            if (mMeetingChatHomeView != null) {
                mMeetingChatHomeView.enterChatRoomSuccess();
            }
        }

        @Override
        public void onModuleCallBackFailed(int code, String msg) {
            MtgUIToastUtils.showLong(mContext,"加入聊天失败");
        }
    };

    /**
     * 进入提问 callback
     */
    private ModuleCallBack<RoomEnterResponse> enterRoomCallBack = new ModuleCallBack<RoomEnterResponse>() {
        @Override
        public void onModuleCallBackSuccess(RoomEnterResponse msg) {
            Log.d("enterRoom", "enterRoom Success");
            if (mMeetingChatHomeView != null) {
                mMeetingChatHomeView.enterLiveRoomSuccess();
            }
        }

        @Override
        public void onModuleCallBackFailed(int code, String msg) {
            Log.d("enterRoom", "enterRoom Faileds");
            MtgUIToastUtils.showLong(mContext,"加入提问失败");
        }
    };

    /**
     * message callback
     */
    @Override
    public void onMessagePush(BaseMessage msg) {
        if (mMeetingChatHomeView != null) {
            mMeetingChatHomeView.onMessagePush(msg);
        }
    }

    /**
     * 定时刷新聊天消息的handler
     */
    private Handler mChatRefreshHandler = new Handler(new ChatRefresh());

    public class ChatRefresh implements Handler.Callback {
        public static final int HANDLER_MESSAGE_ID_CHAT_REFRESH = 1;

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == HANDLER_MESSAGE_ID_CHAT_REFRESH) {
                if (mMeetingChatHomeView != null) {
                    mMeetingChatHomeView.refreshChatMsg();
                }
                // Re-posted even when the view is null, so the loop keeps ticking until
                // removeMessages is called in onLeaveMeeting or unInitModule.
                mChatRefreshHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_ID_CHAT_REFRESH,1000);
                return true;
            }
            return false;
        }
    }
}
