/*
 * Declares static native entry points for group creation, membership, settings, queries and system
 * notices. Actions that change state take an ICallBack and return nothing, so their result arrives
 * later. The exception is updateGroupSystemNoticeExternContent, which has no callback at all.
 * Lookups return a String, or an int in the case of getGroupUserNumber and getMyGroupNumber. The
 * list queries come in versions that filter by one int type, an int[] of types, or a String[] of
 * types, and the paged ones also take an option and a page number.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Like the other native managers, it inherits INativeManager so that the native libraries are
 * loaded before any of these methods is first called.
 */
public class WDNativeGroupManager extends INativeManager {


    /*创建多人群*/
    public static native void createGroup(final String name, final long[] uids,
                                          ICallBack nativeCallBack);

    /*创建群V2版本*/
    public static native void createGroupV2(final String name, final String description,final String portrait, final long[] uids,
                                            ICallBack nativeCallBack);

    /*修改群系统通知扩展字段*/
    public static native void updateGroupSystemNoticeExternContent(final long gid,final String content);

    // 群信息修改
    public static native void updateGroupInfo(final long gid,final String name,final String notice,int mode, ICallBack nativeCallBack);

    // 群添加用户
    public static native void addUserToGroup(final long gid,final long[] uids,int option, ICallBack nativeCallBack);

    // 群删除用户
    public static native void deleteUserFromGroup(final long gid,final long[] uids, ICallBack nativeCallBack);

    // 群处理申请人加群
    public static native void replyEntryApplyGroup(final long gid,int state,ICallBack nativeCallBack) ;

    // 群用户申请加入
    public static native void entryApplyGroup(final long gid,int receState,ICallBack nativeCallBack) ;

    // 群用户邀请入群回复
    public static native void replyGroupInvitation(final long gid, int state,ICallBack nativeCallBack);

    // 获取群信息
    public static native String getGroupInfo(final long gid);

    // 获取群用户信息
    public static native String getGroupUserInfo(final long gid,final long uid);

    // 获取当前组成员人数
    public static native int getGroupUserNumber(final long gid);

    // 获取群用户列表
    public static native String getGroupUserList(final long gid,final int option,final int pageNum);

    // 获取当前我在群管理个数
    public static native int getMyGroupNumber(int type);

    // 获取我在群管理集合
    public static native String getMyGroupList(final int type,final int option,final int pageNum);

    // 获取我在群管理集合
    public static native String getMyGroupListV2(final int[] type,final int option,final int pageNum);

    // 获取我所有群的集合
    public static native String getMyGroupListV3(final String[] type, final int option, final int pageNum);
    // 按关键字查询我在群集合
    public static native String queryMyGroupList(final int type, final String keyword);

    // 按关键字查询我在全部群集合
    public static native String queryMyGroupListV2(final int[] type, final String keyword);

    /**
     * Same keyword query as queryMyGroupList and queryMyGroupListV2, but the type filter is given
     * as a String array instead of one int or an int array, matching getMyGroupListV3.
     */
    public static native String queryMyGroupListV3(final String[] type, final String keyword);


    /**
     * Renames a group. The result comes back asynchronously through the callback, not as a return
     * value.
     */
    public static native void updateGroupName(final long gid,String name, ICallBack nativeCallBack);

    /**
     * Changes one member's information within a group, using the gid and uid, a name and hisId.
     * The result comes back through the callback.
     */
    public static native void updateGroupUserInfo(final long gid,final long uid,String name,long hisId, ICallBack nativeCallBack);

    /**
     * Replaces the announcement of a group. The result comes back through the callback.
     */
    public static native void updateGroupAnnouncement(final long gid,String announcement, ICallBack nativeCallBack);

    // 获取群通知信息
    public static native String queryGroupSystemNotice(final int startIndex,int requstType);

    /**
     * Takes the same start index and request type as queryGroupSystemNotice and also returns its
     * result as a String right away.
     */
    public static native String queryGroupSystemNoticeV2(final int startIndex, int requstType);

    /**
     * Blocks the group. The result comes back through the callback.
     */
    public static native void blockGroup(final long gid, ICallBack nativeCallBack);

    /**
     * Reverses blockGroup for the same gid. The result comes back through the callback.
     */
    public static native void unblockGroup(final long gid, ICallBack nativeCallBack);
    // 群用户退出
    public static native void quitGroup(final long gid, ICallBack nativeCallBack);

    // 拉取跟这个群相关的关系群的群信息
    public static native void queryRelationshipGroupInfo(final long gid, ICallBack nativeCallBack);

    // 获取群二维码
    public static native void getGroupQRCode(final long gid, ICallBack nativeCallBack);

    // 从服务器拉取群信息
    public static native void getGroupInfoFromServer(final long gid, ICallBack nativeCallBack);

}
