/*
 * Forwards group chat operations from app code to a remote service through the binder held by
 * BinderManager, and turns the service's JSON string replies into response objects. Each
 * binder-backed method first asks checkBinder, inherited from IManager, whether a binder is
 * present. Query methods then block on the remote call and return a parsed value, null or -1.
 * Mutating methods instead pass an ICallBack.Stub whose callback hands the raw JSON and a response
 * class to callbackResult, and report dispatch failures through callbackError. A few methods
 * deliver results by posting to mHandler, the listener methods only delegate to BinderManager, and
 * callers obtain the shared instance from getInstance.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.system.OnGroupAddListener;
import com.talriro.jupiter.callback.system.OnGroupDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUpdateListener;
import com.talriro.jupiter.callback.system.OnGroupUserAddListener;
import com.talriro.jupiter.callback.system.OnGroupUserDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUserUpdateListener;
import com.talriro.jupiter.response.GroupCreateResponse;
import com.talriro.jupiter.response.GroupInfoListResponse;
import com.talriro.jupiter.response.GroupInfoModel;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.GroupMemberListResponse;
import com.talriro.jupiter.response.GroupNoticeSystemMessageListResponse;
import com.talriro.jupiter.response.GroupQRCodeInfo;
import com.talriro.jupiter.response.JGroupInfo;
import com.talriro.jupiter.response.JGroupMember;
import com.talriro.jupiter.response.JGroupMemberCountInfo;
import com.talriro.jupiter.response.JGroupNoticeSystemMsg;
import com.talriro.jupiter.response.JGroupNoticeSystemMsgListInfoResponse;
import com.talriro.jupiter.response.JServerGroupInfo;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.RelationshipGroupInfo;
import com.talriro.jupiter.response.UpdateGroupAnnouncementResponse;
import com.talriro.jupiter.utils.Arrays;
import com.talriro.jupiter.utils.ListUtils;

import java.util.List;

/**
 * Declares no per-call state of its own; mGson, mHandler, checkBinder, callbackResult,
 * callbackError and wdCallBackSuccess used below are inherited, so the reply handling of every
 * method depends on IManager.
 */
public class WDGroupManager extends IManager {
    private static final String TAG = "WDGroupManager";
    /**
     * Filled on the first getInstance call and returned unchanged by every later call.
     */
    private static WDGroupManager sInstance;

    /**
     * Creates the instance while holding the class lock when the field is still null, then returns
     * whatever the field holds.
     */
    public static WDGroupManager getInstance() {
        if (sInstance == null) {
            synchronized (WDGroupManager.class) {
                sInstance = new WDGroupManager();
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way code outside this class obtains a manager.
     */
    private WDGroupManager() {
    }

    /**
     * 新建群
     *
     * @param groupName 群名称 可以为null
     * @param uidList   新建群的用户列表
     */
    public void createGroup(String groupName, List<Long> uidList, final ModuleCallBack<GroupCreateResponse> callBack) {
        // When the binder is not available, the callback hears a remote connection failure. The
        // same applies to every ModuleCallBack method below.
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        // A null or empty name is replaced with an empty string, so the remote call always
        // receives a non-null group name.
        if (TextUtils.isEmpty(groupName)) {
            groupName = "";
        }

        try {
            // The reply arrives later in the stub's callback, which can run on a binder thread
            // rather than the caller's; callbackResult gets the raw JSON together with
            // GroupCreateResponse as the target class.
            BinderManager.getInstance().getBinder().createGroup(groupName, Arrays.toArray(uidList), new ICallBack.Stub() {
                @Override
                public void callback(final String result) throws RemoteException {
                    Log.d(TAG, "createGroup result[" + result + "]");
                    callbackResult(callBack, result, GroupCreateResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException thrown while dispatching ends the request here; the callback then
            // takes the error path instead of waiting for a reply that will not come through the
            // stub.
            callbackError(callBack);
        }
    }

    /**
     * 创群 --根据业务ID
     *
     * @param groupName 群名称 可以为null
     * @param bizId     业务ID
     * @param uidList   新建群的用户列表
     */
    public void createGroupByBizType(String groupName,String bizId, List<Long> uidList, final ModuleCallBack<GroupCreateResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        if (TextUtils.isEmpty(groupName)) {
            groupName = "";
        }
        // The business ID gets the same null-to-empty treatment as the name, so neither string
        // crosses the binder as null.
        if (TextUtils.isEmpty(bizId)) {
            bizId = "";
        }

        try {
            // The slot between the group name and bizId is always filled with an empty string, so
            // the caller chooses only the name, the business ID and the members.
            BinderManager.getInstance().getBinder().createGroupByBizTypeAndBizId(groupName,"",bizId, Arrays.toArray(uidList), new ICallBack.Stub() {
                @Override
                public void callback(final String result) throws RemoteException {
                    callbackResult(callBack, result, GroupCreateResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 根据群类型过滤群组
     * 查询自己所有的群列表 --- 分页
     *
     * @param pageNumber --- 第几页 从1开始
     * @param pageSize   --- 每页多少个
     * @param param --- 群类型 1普通群 2诊所群 3科室群 4开放群 0:全部
     */
    public List<JGroupInfo> getMyGroupListByGTypes(int pageNumber, int pageSize, int... param) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // The remote signature takes the type array first, then page number and page size,
            // which is the reverse of this method's parameter order; calling with no types sends
            // an empty array, which the doc above does not list among the type values.
            String result = BinderManager.getInstance().getBinder().getMyGroupListByGTypes( param,pageNumber, pageSize);

            Log.d(TAG, "getMyGroupListByGTypes >>> " + result);

            // Gson returns null for a null or empty string, so the null check covers an empty
            // reply; otherwise the response's list field is returned, and that field can itself be
            // null.
            GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
            return response == null ? null : response.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据业务类型过滤群组
     * 查询自己所有的群列表 --- 分页
     *  @param pageNumber --- 第几页 从1开始
     * @param pageSize   --- 每页多少个
     * @param param --- 业务类型
     */
    public List<JGroupInfo> getMyGroupListByBizTypes(int pageNumber, int pageSize, String... param) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // Same flow as getMyGroupListByGTypes, except the filter is an array of business type
            // strings sent ahead of the paging values.
            String result = BinderManager.getInstance().getBinder().getMyGroupListByBizTypes( param,pageNumber, pageSize);

            Log.d(TAG, "getMyGroupListByBizTypes >>> " + result);

            GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
            return response == null ? null : response.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 根据关键字和群类型 搜索自己的群
     *  @param keyWords --- 搜索内容
     *
     * @param bizType --- 根据群类型过滤群组
     */
    public List<JGroupInfo> queryMyGroupListByKeyWordsAndGTypes(String keyWords, int... bizType) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // keyWords is forwarded exactly as given, including null, unlike the group name in
            // createGroup which is normalised first.
            String result = BinderManager.getInstance().getBinder().queryMyGroupListByKeyWordsAndGTypes(keyWords,  bizType);

            Log.d(TAG, "queryMyGroupListByKeyWordsAndGTypes keyWords >>> " + keyWords);
            Log.d(TAG, "queryMyGroupListByKeyWordsAndGTypes result >>> " + result);

            // An empty reply is answered with null before Gson is involved, so only non-empty
            // strings are parsed.
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
            if (response == null) {
                return null;
            }

            return response.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据关键字和业务类型 搜索自己的群
     *  @param keyWords --- 搜索内容
     *
     * @param bizType --- 根据业务类型过滤群组
     */
    public List<JGroupInfo> queryMyGroupListByKeyWordsAndBizTypes(String keyWords, String... bizType) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // Mirrors queryMyGroupListByKeyWordsAndGTypes, with business type strings in place of
            // numeric group types.
            String result = BinderManager.getInstance().getBinder().queryMyGroupListByKeyWordsAndBizTypes(keyWords,  bizType);

            Log.d(TAG, "queryMyGroupListByKeyWordsAndBizTypes keyWords >>> " + keyWords);
            Log.d(TAG, "queryMyGroupListByKeyWordsAndBizTypes result >>> " + result);

            // An empty string from the service means no result, and null is returned without
            // parsing.
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
            if (response == null) {
                return null;
            }

            return response.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取我所有群的总数 --内部调用的是getGroupNumber(type) 求和
     */
    public int getGroupNumber() {
        // Makes five separate blocking binder calls, one for each type value 0 through 4, and adds
        // the counts; for example counts 3, 2, 0, 1 and 4 give 10.
        try {
            int type0 = getGroupNumber(0);
            int type1 = getGroupNumber(1);
            int type2 = getGroupNumber(2);
            int type3 = getGroupNumber(3);
            int type4 = getGroupNumber(4);
            return type0 + type1 + type2 + type3 + type4; // 5种群的类型求和
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取多个群类型群的数量
     */
    public int getGroupNumbersByGTypes(int... groupType) {
        // Sums getGroupNumber over the given types in order; types 1 and 3 with counts 5 and 2
        // return 7, and calling with no types returns 0 without touching the binder.
        try {
            int count = 0;
            for (int i = 0; i < groupType.length; i++) {
                int groupNumber = getGroupNumber(groupType[i]);
                count += groupNumber;
            }

            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取我某种群的数量
     * 返回对应类型的群的总数
     */
    public int getGroupNumber(int groupType) {
        // -1 stands for both a missing binder and a RemoteException; any other value is exactly
        // what getMyGroupNumber returned.
        if (!checkBinder()) {
            return -1;
        }

        try {
            return BinderManager.getInstance().getBinder().getMyGroupNumber(groupType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 获取群的人数
     * 群id ---> 群成员数
     */
    public int getGroupUserNumber(long groupId) {
        if (!checkBinder()) {
            return -1;
        }

        try {
            // The count comes straight from the service with no parsing; -1 is returned only from
            // the two failure paths of this method.
            int result = BinderManager.getInstance().getBinder().getGroupUserNumber(groupId);

            Log.d(TAG, "getGroupUserNumber groupId >>> " + groupId);
            Log.d(TAG, "getGroupUserNumber result >>> " + result);

            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 获取群的成员列表 分页
     * 返回群的成员列表
     *
     * @param groupId   --- 群id
     */
    public List<JGroupMember> getGroupUserList(long groupId, int pageNumber, int pageSize) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // Page number and page size are forwarded unchanged; no range check is done here, so
            // the service decides what zero or negative values mean.
            String result = BinderManager.getInstance().getBinder().getGroupUserList(groupId, pageNumber, pageSize);

            Log.d(TAG, "getGroupUserList groupId >>> " + groupId);
            Log.d(TAG, "getGroupUserList pageNo >>> " + pageNumber);
            Log.d(TAG, "getGroupUserList pageSize >>> " + pageSize);
            Log.d(TAG, "getGroupUserList result >>> " + result);

            // Only the response's list field is handed back, and an empty reply yields null
            // through Gson.
            GroupMemberListResponse response = mGson.fromJson(result, GroupMemberListResponse.class);
            return response == null ? null : response.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取群的某个成员信息
     *
     * @param groupId --- 群id
     * @param userId  --- 群成员id
     */
    public GroupMemberInfo getGroupUserInfo(long groupId, long userId) {
        if (!checkBinder()) {
            return null;
        }

        try {
            String result = BinderManager.getInstance().getBinder().getGroupUserInfo(groupId, userId);

            Log.d(TAG, "getGroupUserInfo groupId >>> " + groupId);
            Log.d(TAG, "getGroupUserInfo userId >>> " + userId);
            Log.d(TAG, "getGroupUserInfo result >>> " + result);

            // Parsed directly into GroupMemberInfo with no wrapper response, so an empty reply
            // gives null.
            return mGson.fromJson(result, GroupMemberInfo.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 往我的群里添加成员
     *
     * @param groupId  --- 群id
     * @param uidList  --- 新加成员列表
     * @param enterType 自己加别人 邀请  公开群主动加入
     */
    public void addUserToGroup(final long groupId, final List<Long> uidList, final int enterType, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // The parameters are final because the anonymous stub reads them in its log lines when
            // the reply arrives; enterType is passed to the service as given.
            BinderManager.getInstance().getBinder().addUserToGroup(groupId, Arrays.toArray(uidList),enterType, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "addUserToGroup groupId >>> " + groupId);
                    Log.d(TAG, "addUserToGroup uidList >>> " + uidList.toString());
                    Log.d(TAG, "addUserToGroup enterType >>> " + enterType);
                    Log.d(TAG, "addUserToGroup result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 往我的群里删除成员
     *
     * @param groupId  --- 群id
     * @param uidList  --- 删除成员列表
     */
    public void deleteUserFromGroup(long groupId, final List<Long> uidList, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // Uses the same reply path as addUserToGroup, with no entry type; the outcome reaches
            // the callback only through callbackResult or callbackError.
            BinderManager.getInstance().getBinder().deleteUserFromGroup(groupId, Arrays.toArray(uidList), new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "deleteUserFromGroup result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 获取群详情
     * 返回群的详细信息
     *
     * @param groupId -- 群 id
     */
    public JGroupInfo getGroupInfo(long groupId) {
        if (!checkBinder()) {
            return null;
        }
        try {
            // Blocks the calling thread on the binder call, and may make a second blocking call
            // further down.
            String result = BinderManager.getInstance().getBinder().getGroupInfo(groupId);

            Log.d(TAG, "getGroupInfo groupId >>> " + groupId);
            Log.d(TAG, "getGroupInfo result >>> " + result);

            JGroupInfo group = new Gson().fromJson(result, JGroupInfo.class);

            // A reply whose gid is 0 is treated as no such group and yields null, as does an empty
            // reply, which Gson parses to null.
            if (group == null || group.gid == 0) {
                return null;
            }

            // 用传入的群id 填充一下
            group.gid = groupId;
            if (group.memberCount == 0) {
                // 如果群成员个数为0 再查询一次群人数
                int count = getGroupUserNumber(groupId);
                // Runs only when the reply's memberCount is 0: a service count of 12 makes the
                // field 12, while a missing binder or RemoteException in getGroupUserNumber leaves
                // -1 in the field.
                group.memberCount = count;
            }

            return group;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 从服务器获取群信息
     *
     * @param groupId    --- 群id
     */
    public void getGroupInfoFromServer(long groupId, final ModuleCallBack<JServerGroupInfo> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            Log.d(TAG, "getGroupInfoFromServer groupId >>> " + groupId);


            // Unlike getGroupInfoFromServerAsyn, the reply here is parsed directly as
            // JServerGroupInfo by callbackResult rather than unwrapped from GroupInfoModel.
            BinderManager.getInstance().getBinder().getGroupInfoFromServer(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "getGroupInfoFromServer result[" + result + "]");

                    callbackResult(callBack, result, JServerGroupInfo.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }
    /**
     * 从服务器获取群信息，结果在主线程回调
     *
     * @param groupId    --- 群id
     */
    public void getGroupInfoFromServerAsyn(long groupId, final ModuleCallBack<JServerGroupInfo> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            Log.d(TAG, "getGroupInfoFromServerAsyn groupId >>> " + groupId);


            // Calls a different remote method from getGroupInfoFromServer, and delivers the result
            // through mHandler rather than through callbackResult.
            BinderManager.getInstance().getBinder().getGroupInfoFromServerAsyn(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "getGroupInfoFromServerAsyn result[" + result + "]");

                    final ModuleCallBack<JServerGroupInfo> call = callBack;

                    // Parsed on the callback's thread into the GroupInfoModel wrapper; a null or
                    // empty reply leaves responeModel null.
                    final GroupInfoModel responeModel = mGson.fromJson(result, GroupInfoModel.class);
                    // Delivery is posted to mHandler, which the method doc says runs on the main
                    // thread, so the caller's callback never runs on the binder thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (call != null) {
                                JServerGroupInfo value = null;
                                if(responeModel!=null) {
                                    value = responeModel.groupInfoModel;
                                }
                                // Success is reported even when the wrapper or its groupInfoModel
                                // is null, so the caller receives null in that case; this reply
                                // path never calls onModuleCallBackFailed.
                                call.onModuleCallBackSuccess(value);
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 更新公告
     * 回调操作结果
     * @param groupId          群id
     * @param announcementText 群公告
     */
    public void updateGroupAnnouncement(long groupId, String announcementText, final ModuleCallBack<UpdateGroupAnnouncementResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // The announcement text is forwarded unchanged, including null or empty, and the
            // result is parsed as UpdateGroupAnnouncementResponse.
            BinderManager.getInstance().getBinder().updateGroupAnnouncement( groupId,announcementText, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "updateGroupAnnouncement result[" + result + "]");

                    callbackResult(callBack, result, UpdateGroupAnnouncementResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 返回群二维码
     * 回调群二维码结果
     *
     * @param groupId -- 群id
     */
    @Deprecated
    public void getGroupQRCode(final long groupId, final WDCallBack callBack) {
        // Uses the checkBinder overload that takes the WDCallBack; when it returns false this
        // method just returns without calling the callback itself.
        if (!checkBinder(callBack)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().getGroupQRCode(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result ) throws RemoteException {
                    Log.d(TAG, "getGroupQRCode groupId >>> " + groupId);
                    Log.d(TAG, "getGroupQRCode result[" + result + "]");

                    // wdCallBackSuccess receives only the raw JSON string, with no response class
                    // as in the ModuleCallBack overload below.
                    wdCallBackSuccess(callBack, result);
                }
            });
        } catch (RemoteException e) {
            // The RemoteException goes to the callback's onError as is, with no stack trace
            // printed.
            callBack.onError(e);
        }
    }
    /**
     * Sends the same remote request as the deprecated overload, but parses the reply as
     * GroupQRCodeInfo and reports failures through callbackError.
     */
    public void getGroupQRCode(final long groupId, final ModuleCallBack<GroupQRCodeInfo> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            BinderManager.getInstance().getBinder().getGroupQRCode(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result ) throws RemoteException {
                    Log.d(TAG, "getGroupQRCode groupId >>> " + groupId);
                    Log.d(TAG, "getGroupQRCode result[" + result + "]");

                    callbackResult(callBack, result, GroupQRCodeInfo.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 修改群名称
     * 这个接口已经废弃，请使用 {@link #updateGroupInfo(long, String, String, int, com.talriro.jupiter.callback.ModuleCallBack)}
     * 回调操作结果
     *
     * @param groupId 群id
     * @param newName 群名称
     */
    @Deprecated
    public void updateGroupName(final long groupId, final String newName, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        // A null name ends the call after the binder check with no callback at all; an empty name
        // is still sent to the service.
        if (newName == null) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().updateGroupName(groupId, newName, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "updateGroupName groupId >>> " + groupId);
                    Log.d(TAG, "updateGroupName name >>> " + newName);
                    Log.d(TAG, "updateGroupName result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 修改群信息
     *
     * @param groupId   群id
     * @param groupName 群名称 群名称不修改传入null
     * @param headPic   头像链接地址 头像地址不修改传入null
     * @param silenceOn 是否开启免打扰 0 --- 开启  1 --- 关闭 不修改传入-1
     */
    public void updateGroupInfo(final long groupId, final String groupName, final String headPic, final int silenceOn, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // Null strings and a silenceOn of -1 are forwarded unchanged; the doc above gives them
            // the meaning of leaving that field as it is, so that meaning is applied by the
            // service, not by this method.
            BinderManager.getInstance().getBinder().updateGroupInfo(groupId, groupName, headPic, silenceOn, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "updateGroupInfo groupId >>> " + groupId);
                    Log.d(TAG, "updateGroupInfo groupName >>> " + groupName);
                    Log.d(TAG, "updateGroupInfo img >>> " + headPic);
                    Log.d(TAG, "updateGroupInfo isSilence >>> " + silenceOn);
                    Log.d(TAG, "updateGroupInfo result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }

    }

    /**
     * 修改群成员信息
     *
     * @param groupId   群id
     * @param userId    用户id
     * @param userName  用户群昵称 可以为null
     * @param silenceOn 是否开启免打扰   0 --- 开启  1 --- 关闭 传入-1保持原值不改变
     */
    public void updateGroupUserInfo(final long groupId, final long userId, final String userName, final long silenceOn, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // silenceOn is a long here while updateGroupInfo takes an int; both are passed to the
            // binder as given, and a null nickname is forwarded unchanged.
            BinderManager.getInstance().getBinder().updateGroupUserInfo(groupId, userId, userName, silenceOn, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "updateGroupUserInfo groupId >>> " + groupId);
                    Log.d(TAG, "updateGroupUserInfo userId >>> " + userId);
                    Log.d(TAG, "updateGroupUserInfo nickName >>> " + userName);
                    Log.d(TAG, "updateGroupUserInfo silence >>> " + silenceOn);
                    Log.d(TAG, "updateGroupUserInfo result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 退出群
     *
     * @param groupId --- 群id
     */
    public void quitGroup(final long groupId, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        // A negative groupId returns without contacting the service or the callback; 0 and
        // positive ids are still sent.
        if (groupId < 0) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().quitGroup( groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "quitGroup groupId >>> " + groupId);
                    Log.d(TAG, "quitGroup result[" + result + "]");

                    // The quit result is parsed as OperateResultResponse like the other membership
                    // changes.
                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 屏蔽群
     *
     * @param groupId --- 群id
     */
    @Deprecated
    public void blockGroup(final long groupId, final WDCallBack callBack) {
        // As with the deprecated getGroupQRCode, a false result from checkBinder(callBack) returns
        // here without calling the callback.
        if (!checkBinder(callBack)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().blockGroup(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "blockGroup groupId >>> " + groupId);
                    Log.d(TAG, "blockGroup result[" + result + "]");

                    // The raw reply goes to wdCallBackSuccess without parsing.
                    wdCallBackSuccess(callBack, result);
                }
            });
        } catch (RemoteException e) {
            // The RemoteException is passed to onError without a printed stack trace.
            callBack.onError(e);
        }
    }

    /**
     * Sends the same blockGroup request as the deprecated overload, but parses the reply as
     * OperateResultResponse and reports failures through callbackError.
     */
    public void blockGroup(final long groupId, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            BinderManager.getInstance().getBinder().blockGroup(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "blockGroup groupId >>> " + groupId);
                    Log.d(TAG, "blockGroup result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }


    /**
     * 取消屏蔽群
     *
     * @param groupId --- 群id
     */
    public void unblockGroup(final long groupId, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // Reverses blockGroup through its own remote method, with the same reply handling.
            BinderManager.getInstance().getBinder().unblockGroup( groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "unblockGroup groupId >>> " + groupId);
                    Log.d(TAG, "unblockGroup result[" + result + "]");
                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 申请加入群组
     * @param groupId
     * 群ID，用户申请加入群组
     * @param authenticationType   0群主设置，1群内邀请，2直接入群
     */
    public void entryApplyGroup(long groupId,int authenticationType, final ModuleCallBack<OperateResultResponse> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // authenticationType is passed through as given; the values listed in the doc are not
            // checked here.
            BinderManager.getInstance().getBinder().entryApplyGroup( groupId,authenticationType, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "entryApplyGroup result[" + result + "]");
                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 回复加入群请求
     * @param isAgree
     * true=同意 ; false=拒绝
     */
    private void replyEntryApplyGroup( long groupId, boolean isAgree,final ModuleCallBack<OperateResultResponse> callBack) {
        // When checkBinder fails this returns without invoking the callback, unlike the public
        // methods above, which call callbackError.
        if (!checkBinder()) {
            return;
        }

        try {
            // isAgree is turned into an int for the wire: true sends 0 and false sends 1.
            BinderManager.getInstance().getBinder().replyEntryApplyGroup(groupId,isAgree ? 0 : 1, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "replyEntryApplyGroup result[" + result + "]");
                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    // 接受
    public void acceptApplicantIntoGroup(long groupId, final ModuleCallBack<OperateResultResponse> callBack){
         // Sends agree, so the service receives 0; rejectApplicantIntoGroup below differs only in
         // sending 1.
         replyEntryApplyGroup(groupId,true,callBack);
    }

    //拒绝
    public void rejectApplicantIntoGroup(long groupId, final ModuleCallBack<OperateResultResponse> callBack){
        replyEntryApplyGroup(groupId,false,callBack);
    }

    // 同意
    public void acceptGroupInvitation(long groupId, ModuleCallBack<OperateResultResponse> callBack){
        // Invitation replies go through replyGroupInvitation, a separate remote call from
        // application replies, but with the same 0 for agree and 1 for refuse.
        replyGroupInvitation(groupId,true,callBack);
    }
    //拒绝
    public void rejectGroupInvitation(long groupId, ModuleCallBack<OperateResultResponse> callBack){
        replyGroupInvitation(groupId,false,callBack);
    }

    /**
     * 回复加群系统消息
     * @param isAgree
     * true=同意 ; false=拒绝
     */
    private void replyGroupInvitation( long groupId, boolean isAgree,final ModuleCallBack<OperateResultResponse> callBack) {
        // As in replyEntryApplyGroup, a missing binder returns without invoking the callback.
        if (!checkBinder()) {
            return;
        }

        try {
            // true sends 0 and false sends 1, the same mapping as replyEntryApplyGroup.
            BinderManager.getInstance().getBinder().replyGroupInvitation(groupId,isAgree ? 0 : 1, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "replyGroupInvitation result[" + result + "]");

                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }


    /**
     * 获取群系统消息列表
     *
     * @param pageNumber
     * 第几页，从1开始
     * @param pageSize
     * 每页显示的个数

     * 成功返回系统消息列表，没有数据返回null
     */
    public List<JGroupNoticeSystemMsg> getGroupNoticeSystemMessageList(int pageNumber, int pageSize) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // Blocks on the call; an empty reply, a null parse and a list that ListUtils.isEmpty
            // reports empty all give null, so callers see null or a list with entries.
            String result = BinderManager.getInstance().getBinder().getGroupNoticeSystemMessageList(pageNumber, pageSize);

            if (TextUtils.isEmpty(result)) {
                return null;
            }

            GroupNoticeSystemMessageListResponse response = mGson.fromJson(result, GroupNoticeSystemMessageListResponse.class);
            if (response == null || ListUtils.isEmpty(response.list)) {
                return null;
            }
            return response.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }


    public JGroupNoticeSystemMsgListInfoResponse getGroupNoticeSystemMessageListInfos(int pageNumber, int pageSize) {
        if (!checkBinder()) {
            return null;
        }

        try {
            // Uses the _V2 remote query and returns the whole parsed response rather than only its
            // list, but still returns null when that list is empty.
            String result = BinderManager.getInstance().getBinder().getGroupNoticeSystemMessageList_V2(pageNumber, pageSize);

            Log.d(TAG, "getGroupNoticeSystemMessageListInfos result[" + result + "]");

            if (TextUtils.isEmpty(result)) {
                return null;
            }

            JGroupNoticeSystemMsgListInfoResponse response = mGson.fromJson(result, JGroupNoticeSystemMsgListInfoResponse.class);
            if (response == null || ListUtils.isEmpty(response.list)) {
                return null;
            }
            return response;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询群关系信息
     */
    public void queryRelationshipGroupInformation( long groupId, final ModuleCallBack<RelationshipGroupInfo> callBack) {
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }

        try {
            // The reply is parsed as RelationshipGroupInfo, and getGroupMemberCountInfo below
            // relies on this method for its data.
            BinderManager.getInstance().getBinder().queryRelationshipGroupInformation(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "queryRelationshipGroupInformation result[" + result + "]");

                    callbackResult(callBack, result, RelationshipGroupInfo.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    /**
     * 查询群关系信息
     * 只需要群中的人员数量和限制人数
     */
    public void getGroupMemberCountInfo( final long groupId,final ModuleCallBack<JGroupMemberCountInfo> callBack) {
        Log.d(TAG,"getGroupMemberCountInfo ");
        // Builds on queryRelationshipGroupInformation and copies only memberCount and memberLimit
        // into a new JGroupMemberCountInfo for the caller.
        queryRelationshipGroupInformation(groupId, new ModuleCallBack<RelationshipGroupInfo>() {
            @Override
            public void onModuleCallBackSuccess(RelationshipGroupInfo info) {
                final ModuleCallBack<JGroupMemberCountInfo> call = callBack;
                final JGroupMemberCountInfo memberCountInfo = new JGroupMemberCountInfo();
                memberCountInfo.memberCount = info.memberCount;
                memberCountInfo.memberLimit = info.memberLimit;
                // The result is re-posted to mHandler, so the outer callback runs on the handler's
                // thread whichever thread the inner callback was called on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null outer callback is skipped at delivery time; the inner query still
                        // runs in full.
                        if(call!=null){
                            call.onModuleCallBackSuccess(memberCountInfo);
                        }
                    }
                });
            }

            @Override
            public void onModuleCallBackFailed(final int failedCode, final String msg) {
                final ModuleCallBack<JGroupMemberCountInfo> call = callBack;
                // Failures are forwarded with their code and message unchanged, also through
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(call!=null){
                            call.onModuleCallBackFailed(failedCode,msg);
                        }
                    }
                });
            }
        });
    }

    /**
     *  更新群系统通知的extern字段
     */
    public void updateGroupSystemNoticeExternContent(long groupId,String externstring){
        // Fire-and-forget: there is no callback and no return value, so a missing binder returns
        // silently and a RemoteException only prints a stack trace.
        if (!checkBinder()) {
            return ;
        }

        try {
            BinderManager.getInstance().getBinder().updateGroupSystemNoticeExternContent(groupId,externstring);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Listener lists are kept in BinderManager; each add and remove pair below only delegates to
     * it.
     */
    public void addGroupAddListener(OnGroupAddListener listener){
        BinderManager.getInstance().addGroupAddListener(listener);
    }

    public boolean removeGroupAddListener(OnGroupAddListener listener){
        // Returns BinderManager's boolean unchanged; this manager keeps no record of registered
        // listeners.
        return BinderManager.getInstance().removeGroupAddListener(listener);
    }

    public void addGroupDeleteListener(OnGroupDeleteListener listener){
        BinderManager.getInstance().addGroupDeleteListener(listener);
    }

    public boolean removeGroupDeleteListener(OnGroupDeleteListener listener){
        return BinderManager.getInstance().removeGroupDeleteListener(listener);
    }

    public void addGroupUpdateListener(OnGroupUpdateListener listener){
        BinderManager.getInstance().addGroupUpdateListener(listener);
    }

    public boolean removeGroupUpdateListener(OnGroupUpdateListener listener){
        return BinderManager.getInstance().removeGroupUpdateListener(listener);
    }

    public void addGroupUserAddListener(OnGroupUserAddListener listener){
        BinderManager.getInstance().addGroupUserAddListener(listener);
    }

    public boolean removeGroupUserAddListener(OnGroupUserAddListener listener){
        return BinderManager.getInstance().removeGroupUserAddListener(listener);
    }

    public void addGroupUserDeleteListener(OnGroupUserDeleteListener listener){
        BinderManager.getInstance().addGroupUserDeleteListener(listener);
    }

    public boolean removeGroupUserDeleteListener(OnGroupUserDeleteListener listener){
        return BinderManager.getInstance().removeGroupUserDeleteListener(listener);
    }

    public void addGroupUserUpdateListener(OnGroupUserUpdateListener listener){
        BinderManager.getInstance().addGroupUserUpdateListener(listener);
    }

    public boolean removeGroupUserUpdateListener(OnGroupUserUpdateListener listener){
        // Same delegation as the other remove methods: the returned boolean comes straight from
        // BinderManager.
        return BinderManager.getInstance().removeGroupUserUpdateListener(listener);
    }
}
