/*
 * Models one group system notice, such as a join request or its result, and lets the receiver act
 * on it. acceptIntoGroup and rejectIntoGroup pass msgId to the WDGroupManager singleton, which
 * reports the outcome through the given callback. toString gives a one-line dump for logs. The
 * requester and responder each appear both as a UserProfile and as a GroupMemberProfile.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.OfflinePushVO;
import com.talriro.jupiter.client.WDGroupManager;

public class JGroupNoticeSystemMsg {

    /**
     * 消息id
     */
    public long msgId;
    /**
     * 群系统消息类型(0向群主或者管理员发出的申请加群通知，1 向用户发出的申请被接受通知、2向用户发出的申请被拒绝通知、3群主或者管理员向群成员下发的新人入群系统通知、4向用户发出的被管理员或者群主移除群的通知、0-255自定义)
     */
    public int operation;
    /**
     * 群组id
     */
    public long gid;
    /**
     * 如果是2  群对应代替创建的群组创建时返回的groupName
     */
    public String groupName;
    /**
     * 第三方群加群申请回复理由
     */
    public String responseReason;
    /**
     * 加群申请人资料
     */
    public UserProfile requestProfile;
    /**
     * 申请人加群时间
     */
    public long requestTime;
    /**
     * 申请时存在的
     */
    public String img;
    /**
     * 申请人加群申请理由
     */
    public String requestReason;
    /**
     * 如果存在 则是群主或管理员处理用户对应队该申请返回请求的场合，如果为空  请求操作是用户对应本人拒绝收到的申请或邀请
     */
    public UserProfile responseProfile;
    /**
     * 群通知系统消息过期时间
     */
    public long expireTime;
    /**
     * 申请加群时的附带参数，JSON String
     */
    public String requestAttachment;
    /**
     * 群管理（群主）同意与否意见集合
     */
    public String operationData;

    public JServerGroupInfo groupInfo;
    /**
     * 请求管理员 的备注name群名片  昵称
     */
    public GroupMemberProfile requestMemberProfile;
    /**
     * 若有 则是管理员同意后服务器返回的被申请人 的备注name群名片  昵称
     */
    public GroupMemberProfile responseMemberProfile;

    public String externContent;
    public OfflinePushVO offlinePush;
    /**
     * 接收通知的用户id,基于public模型的通知,表示接收通知的群成员
     */
    public long requestUserId;

    public String responseAttachment;

    public long responseUserId;

    /**
     * Does nothing when msgId is 0 or negative, as in a notice built without an ID. In that case
     * the callback is never called, so a caller waiting on it gets no reply.
     */
    public void acceptIntoGroup(ModuleCallBack<OperateResultResponse> moduleCallBack) {
        if (msgId > 0) {
            WDGroupManager.getInstance().acceptApplicantIntoGroup(msgId, moduleCallBack);
        }
    }

    /**
     * Uses the same msgId guard as acceptIntoGroup, so a non-positive ID returns silently without
     * calling the callback.
     */
    public void rejectIntoGroup(ModuleCallBack<OperateResultResponse> moduleCallBack) {
        if (msgId > 0) {
            WDGroupManager.getInstance().rejectApplicantIntoGroup(msgId, moduleCallBack);
        }
    }

    @Override
    public String toString() {
        // Prints only the scalar and string fields; the profile objects, groupInfo, offlinePush
        // and both attachments are left out.
        return "[msgId = " + msgId + ", gid = " + gid + ", requestUserId = " + requestUserId + ", responseUserId = " + responseUserId + ", operation = " + operation + ", img = " + img + ", groupName = " + groupName + ", expireTime = " + expireTime + ", operationData = " + operationData + ", externContent = " + externContent + ", requestTime = " + requestTime + "]";
    }
}
