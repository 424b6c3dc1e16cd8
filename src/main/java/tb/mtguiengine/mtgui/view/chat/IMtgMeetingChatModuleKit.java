package tb.mtguiengine.mtgui.view.chat;

import java.util.List;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;

/**
 * Contract between the meeting screen and the chat module: initModule comes before the other calls
 * and unInitModule ends the lifecycle.
 */
public interface IMtgMeetingChatModuleKit {
    /**
     * 初始化Module绑定view
     * @param chatToken
     */
    void initModule(String chatToken);

    /**
     * 反初始化Module
     */
    void unInitModule();

    /**
     * 加入房间成功时调用
     * @param uid
     * @param type
     * @param nickname
     * @param role
     */
    void onJoinMeetingSuccess(int uid,byte type,String nickname,String role);

    /**
     * 离开房间时调用
     */
    void onLeaveMeeting();

    /**
     * 设置用户信息
     * @param mtgUIUser
     */
    void setUserInfo(MtgUIUser mtgUIUser);

    /**
     * 初始化用户列表
     * @param list
     */
    void setUsersList(List<MtgUIUser> list);

    /**
     * 用户挂断时调用
     * @param uid
     * @param reason
     */
    void onUserLeave(int uid,long reason);

    /**
     * 用户加入时调用
     * @param uid
     * @param clientType
     * @param displayName
     * @param userName
     * @param userType
     */
    void onUserJoin(int uid,byte clientType,String displayName,String userName,byte userType);

    /**
     * 修改显示名
     * @param uid
     * @param name
     * @param nick
     * @param role
     */
    void onModifyDisplayName(int uid,String name,String nick,String role);

    /**
     * 展示chat界面
     * @param popupView
     */
    void showChatView(MtgUIPopupView popupView);

    /**
     * 返回聊天界面在不在
     * @return
     */
    boolean isChatViewHide();

    /**
     * 音视频中断提问时间
     * @param time
     */
    void callInterruptionLeft(int time);

    /**
     * 登录jupiter
     */
    void loginJupiter();

    /**
     * 修改主持人
     * @param uid
     * @param tag
     */
    void onModifyHost(int uid,int tag);

    /**
     * 提供升一级的接口
     * @param mMtgUIToolBarRedInterface
     */
    void setMtgUIToolBarRedInterface(MtgUIToolBarRedInterface mMtgUIToolBarRedInterface);

    /**
     * 会议室布局完成
     */
    void onMeetingReady();

    /**
     * 聊天权限
     * @param permission
     */
    void onChatPermission(int permission);

    /**
     * 设置全局方向
     * @param mask
     */
    void setOrientation(int mask);
}
