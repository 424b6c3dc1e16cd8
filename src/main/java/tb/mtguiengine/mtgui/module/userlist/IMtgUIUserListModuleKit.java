/*
 * Declares the contract of the user-list module: a lifecycle pair (initModule and unInitModule),
 * queries over the current participants (host, presenter, self, lookup by uid, names of talking
 * users), access to the module's popup view, and a large set of on-prefixed methods that receive
 * meeting events such as join, leave, renames, permission and hands-up changes, audio and video
 * status, volume levels and sorted-list results. An implementation is expected to fold these
 * events into the MtgUIUser objects it returns from getUsersList and getUserInfoByUid, so the
 * query methods reflect the latest events delivered. Only the signatures are fixed here, so
 * ordering and threading depend on the implementation.
 */
package tb.mtguiengine.mtgui.module.userlist;

import java.util.List;

import tb.mtguiengine.mtgui.listener.IMtgUIPopupViewListener;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * UserList的Kit工具。<br/>
 * 操作本包对象请使用此类的方法；
 *
 */
public interface IMtgUIUserListModuleKit {
    /**
     * 初始化模块；
     */
    void initModule();

    /**
     * 模块销毁；
     */
    void unInitModule();

    /**
     * 设置音频上限值；
     *
     * @param audioNumber 音频上限值；
     */
    void setAudioNumber(int audioNumber);

    /**
     * 获取当前正在说话的用户列表；
     *
     * @param usersUid 用户uids列表；
     * @return 与传入的uids相同顺序的用户名称列表；
     */
    List<String> getTalkingUsersNames(int[] usersUid);

    /**
     * 获取用户列表中的主持人；
     *
     * @param uid 用户id；
     * @return true-主持人 false-不是主持人；
     */
    boolean isHost(int uid);

    /**
     * 获取用户列表中的演讲者；
     *
     * @param uid 用户id；
     * @return true-演讲者 false-不是演讲者；
     */
    boolean isPresenter(int uid);

    /**
     * 获取用户列表；
     *
     * @return 用户列表对象；
     */
    List<MtgUIUser> getUsersList();

    /**
     * 根据用户uid，获取用户信息对象；
     *
     * @param uid 用户uid；
     * @return 用户信息对象；
     */
    MtgUIUser getUserInfoByUid(int uid);

    /**
     * 获取自身用户信息；
     *
     * @return 自身用户信息；
     */
    MtgUIUser getSelfUserInfo();

    /**
     * 获取模块弹出视图基类；
     *
     * @return 弹出视图基类；
     */
    MtgUIBasePopupContent getPopupContent();

    /**
     * 销毁视图；
     */
    void destroyView();

    /**
     * 设置模块监听；
     *
     * @param listener 继承于此类接口的对象即可；
     */
    void setUserListModuleListener(IMtgUIUserListModuleListener listener);

    /**
     * Takes an untyped value under an integer key; the interface defines no keys, so the
     * implementation decides which keys it reads and which type each value must be cast to, and a
     * mismatched value type fails only at that cast.
     */
    void setOption(int key, Object value);

    /**
     * MeetConfig回调，进入会议成功；
     */
    void onJoinMeetingSuccess(int uid, byte clientType, String displayName, String userName, byte userType);

    /**
     * MeetConfig回调，用户加入；
     */
    void onUserJoin(int uid, byte clientType, String displayName, String userName, byte userType);

    /**
     * MeetConfig回调，用户离开回调；
     */
    void onUserLeave(int uid, long reason);

    /**
     * MeetConfig回调，用户图像情况；
     */
    void onRemoteVideoStatus(int uid, String name, int action);

    /**
     * Logic回调，本地视频；
     */
    void onLocalVideoStatus(String sourceId, int resion);

    /**
     * MeetConfig回调，修改源名称；
     */
    void onModifyVideoSourceName(int uid, String sourceId, String sourceName, String combineSourceName);

    /**
     * MeetConfig回调，修改本地源名称；
     */
    void onLocalModifyVideoSourceName(String sourceId, String sourceName, String combineSourceName);

    /**
     * MeetConfig回调，用户昵称变化；
     */
    void onModifyDisplayName(int uid, String oldName, String newName);

    /**
     * MeetConfig回调，用户权限变化；
     */
    void onModifyPermission(int uid, int numPermission, int oldPermission);

    /**
     * MeetConfig回调，全局权限变化；
     */
    void onModifyGlobalPermission(int permission, int oldPermission);

    /**
     * MeetConfig回调，举手状态变化；
     */
    void onModifyReqPermission(int uid, int oldReqPermission, int reqPermission);

    /**
     * MeetConfig回调，视频请求权限变化；
     */
    void onModifyReqVideoPermission(int uid, String combineSourceID, int numReqPermission, int oldReqPermission);

    /**
     * MeetConfig回调，视频权限变化；
     */
    void onModifyVideoPermission(int uid, String combineSourceID, int numPermission, int oldPermission);

    /**
     * MeetConfig回调，设置主持人；
     */
    void onModifyHost(int uid, int numPermission);

    /**
     * MeetConfig回调，设置演讲者；
     */
    void onModifyPresenter(int uid, int numPermission);

    /**
     * MeetConfig回调，音频上限；
     */
    void onAudioOpenFailedByAudioMax(int currentAudioCount);

    /**
     * MeetConfig回调，本地音频。
     */
    void onLocalAudioStatus(int status);

    /**
     * MeetConfig回调，用户音频状态；
     */
    void onRemoteAudioStatus(int uid, int status);

    /**
     * MeetConfig回调，录制的音量回调；
     */
    void onRecordVolumeIndication(int volume);

    /**
     * MeetConfig回调，用户音量回调；
     */
    void onUserAudioVolumeIndication(int uid, int volume);

    /**
     * MeetConfig回调，视频上限；
     */
    void onVideoOpenFailedByVideoMax(int currentVideoCount);

    /**
     * MeetConfig回调，会议可用通知；
     */
    void onMeetingReady();

    /**
     * MeetConfig回调，离开会议通知；
     */
    void onLeaveMeeting();

    /**
     * MeetConfig回调，回调用户排序列表，与参会用户列表顺序保持一致；
     */
    void onQuerySortedUserList(String arrayUserIds);

    /**
     * MeetConfig回调，用户举手状态回调；
     */
    void onHandsUpStatus(int uid, boolean isHandsUp, long reason);

    /**
     * Adds no methods of its own, so a module listener receives only the popup-view callbacks
     * inherited from IMtgUIPopupViewListener; it exists to give setUserListModuleListener a type
     * specific to this module.
     */
    interface IMtgUIUserListModuleListener extends IMtgUIPopupViewListener {

    }
}
