/*
 * Thin singleton over the SDK group manager. The member lookup returns its result directly, while
 * join requests and leaving a group report only through callbacks. Jupiter delegates to it, and
 * changeToChatMessage uses the member lookup to set the admin flag.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.WDGroupManager;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.OperateResultResponse;

/**
 * 群相关
 */

public class GroupManager {
    private static class GroupManagerHolder {
        private final static GroupManager instance = new GroupManager();
    }

    private GroupManager() {
    }

    public static GroupManager get() {
        return GroupManagerHolder.instance;
    }

    /**
     * 获取群成员信息
     * @param sessionId 讨论组/群id
     * @param userId    用户id
     */
    public GroupMemberInfo getGroupMemberInfo(long sessionId, long userId) {
        return WDGroupManager.getInstance().getGroupUserInfo(sessionId, userId);
    }

    /**
     * gid and functionId go to the SDK unchanged; the outcome arrives only through moduleCallBack.
     */
    public void entryApplyGroup(long gid, int functionId, ModuleCallBack<OperateResultResponse> moduleCallBack) {
        WDGroupManager.getInstance().entryApplyGroup(gid, functionId, moduleCallBack);
    }

    public void quitGroup(long gid, ModuleCallBack<OperateResultResponse> moduleCallBack) {
        WDGroupManager.getInstance().quitGroup(gid, moduleCallBack);
    }
}
