package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeGroupManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native IM core's group part (libjupiter), answered by the in-memory {@link ImServer}.
 * The creator of a group is its admin (affiliation 1); applications to an admin's group and
 * invitations come to the client as group system notices, answered by notice id and group id.
 */
@Implements(WDNativeGroupManager.class)
public class ShadowWDNativeGroupManager {
    private static final int GROUP_ADD_NOTICE = 7;
    private static final int GROUP_UPDATE_NOTICE = 8;
    private static final int GROUP_DEL_NOTICE = 9;
    private static final int GROUP_USER_ADD_NOTICE = 10;
    private static final int GROUP_USER_DELETE_NOTICE = 12;
    private static final int GROUP_APPLY_MSG_NOTICE = 14;
    private static final int GROUP_USER_INFO_CHANGE_NOTICE = 15;

    /** Another user asks to join a group; its admins get a notice. */
    public static long applyToGroup(long uid, long gid, String reason) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            JSONObject notice = notice(group, 1, uid, reason);
            for (long admin : admins(group)) {
                if (admin == ImServer.me) {
                    ImServer.notices.put(notice.optLong("msgId"), notice);
                }
                ImServer.sysPush(admin, GROUP_APPLY_MSG_NOTICE, notice);
            }
            return notice.optLong("msgId");
        }
    }

    /** A member invites the client into a group. */
    public static void inviteToGroup(long from, long gid) {
        synchronized (ImServer.class) {
            JSONObject notice = notice(ImServer.groups.get(gid), 2, from, "");
            ImServer.notices.put(notice.optLong("msgId"), notice);
            ImServer.sysPush(ImServer.me, GROUP_APPLY_MSG_NOTICE, notice);
        }
    }

    @Implementation
    protected static void createGroup(String name, long[] uids, ICallBack callBack) {
        create(name, "", "", uids, callBack);
    }

    /** (bizType, bizId, name) in the order WDInterfaceStub hands them. */
    @Implementation
    protected static void createGroupV2(String bizType, String bizId, String name, long[] uids, ICallBack callBack) {
        create(name, bizType, bizId, uids, callBack);
    }

    private static void create(final String name, final String bizType, final String bizId, final long[] uids, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                long gid = ImServer.nextId();
                ImServer.Chat group = ImServer.chat(ImServer.groups, gid);
                group.name = name == null || name.isEmpty() ? "group " + gid : name;
                group.creator = ImServer.me;
                ImServer.put(group.info, "bizType", bizType);
                ImServer.put(group.info, "bizId", bizId);
                ImServer.put(group.info, "gtype", 0);
                ImServer.put(group.info, "createTime", System.currentTimeMillis());
                group.members.put(ImServer.me, ImServer.member(gid, ImServer.me, 1));
                for (long uid : uids) {
                    join(group, uid);
                }
                JSONObject r = ImServer.ok();
                ImServer.put(r, "createResult", true);
                ImServer.put(r, "gid", gid);
                ImServer.put(r, "memberLimit", 500);
                ImServer.put(r, "defaultName", group.name);
                ImServer.put(r, "creator", ImServer.me);
                ImServer.put(r, "bizId", bizId);
                ImServer.put(r, "bizType", bizType);
                ImServer.put(r, "mucGroupName", group.name);
                ImServer.put(r, "img", "");
                return r.toString();
            }
        });
    }

    /** Joins the client to the group; a group the server does not know yet is opened by it. */
    @Implementation
    protected static void entryApplyGroup(final long gid, final int receState, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                ImServer.Chat group = ImServer.chat(ImServer.groups, gid);
                if (!group.members.containsKey(ImServer.me)) {
                    join(group, ImServer.me);
                    ImServer.put(group.members.get(ImServer.me), "receState", receState);
                }
                return ImServer.ok().toString();
            }
        });
    }

    /** The client, as admin, answers an application notice: 0 lets the user in, 1 turns it down. */
    @Implementation
    protected static void replyEntryApplyGroup(final long noticeId, final int state, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                JSONObject notice = ImServer.notices.get(noticeId);
                if (notice == null || notice.optInt("operation") != 1) {
                    return ImServer.fail("404", "no application " + noticeId).toString();
                }
                ImServer.put(notice, "operation", state == 0 ? 3 : 4);
                if (state == 0) {
                    join(ImServer.groups.get(notice.optLong("gid")), notice.optJSONObject("requestProfile").optLong("userId"));
                }
                return ImServer.ok().toString();
            }
        });
    }

    /** The client answers an invitation to the group: 0 joins, 1 declines. */
    @Implementation
    protected static void replyGroupInvitation(final long gid, final int state, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                for (JSONObject notice : ImServer.notices.values()) {
                    if (notice.optLong("gid") == gid && notice.optInt("operation") == 2) {
                        ImServer.put(notice, "operation", state == 0 ? 3 : 4);
                        if (state == 0) {
                            join(ImServer.groups.get(gid), ImServer.me);
                        }
                        return ImServer.ok().toString();
                    }
                }
                return ImServer.fail("404", "no invitation to " + gid).toString();
            }
        });
    }

    @Implementation
    protected static void addUserToGroup(final long gid, final long[] uids, int option, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                if (group == null) {
                    return ImServer.fail("403", "not a member of " + gid).toString();
                }
                for (long uid : uids) {
                    join(group, uid);
                }
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void deleteUserFromGroup(final long gid, final long[] uids, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                if (group == null || group.members.get(ImServer.me).optInt("affiliation") != 1) {
                    return ImServer.fail("403", "only an admin removes members").toString();
                }
                for (long uid : uids) {
                    leave(group, uid);
                }
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void quitGroup(final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                if (group == null) {
                    return ImServer.fail("404", "not a member of " + gid).toString();
                }
                leave(group, ImServer.me);
                return ImServer.ok().toString();
            }
        });
    }

    /** The member's profile in the group, "{}" when the user is not in it. */
    @Implementation
    protected static String getGroupUserInfo(long gid, long uid) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            JSONObject member = group == null ? null : group.members.get(uid);
            return member == null ? "{}" : member.toString();
        }
    }

    @Implementation
    protected static int getGroupUserNumber(long gid) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            return group == null ? 0 : group.members.size();
        }
    }

    /** Members by page (1-based) of pageSize. */
    @Implementation
    protected static String getGroupUserList(long gid, int page, int pageSize) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            List<JSONObject> members = group == null ? new ArrayList<JSONObject>() : new ArrayList<>(group.members.values());
            return ImServer.put(ImServer.ok(), "list", slice(members, page, pageSize)).toString();
        }
    }

    @Implementation
    protected static String getGroupInfo(long gid) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            return group == null ? null : info(group).toString();
        }
    }

    @Implementation
    protected static void getGroupInfoFromServer(final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = ImServer.groups.get(gid);
                return group == null ? ImServer.fail("404", "no group " + gid).toString() : serverInfo(group).toString();
            }
        });
    }

    @Implementation
    protected static int getMyGroupNumber(int type) {
        synchronized (ImServer.class) {
            return myGroups(null, null, null).size();
        }
    }

    @Implementation
    protected static String getMyGroupList(int type, int page, int pageSize) {
        return getMyGroupListV2(new int[]{type}, page, pageSize);
    }

    @Implementation
    protected static String getMyGroupListV2(int[] gtypes, int page, int pageSize) {
        synchronized (ImServer.class) {
            return ImServer.put(ImServer.ok(), "list", slice(myGroups(gtypes, null, null), page, pageSize)).toString();
        }
    }

    @Implementation
    protected static String getMyGroupListV3(String[] bizTypes, int page, int pageSize) {
        synchronized (ImServer.class) {
            return ImServer.put(ImServer.ok(), "list", slice(myGroups(null, bizTypes, null), page, pageSize)).toString();
        }
    }

    @Implementation
    protected static String queryMyGroupList(int type, String keyword) {
        return queryMyGroupListV2(new int[]{type}, keyword);
    }

    @Implementation
    protected static String queryMyGroupListV2(int[] gtypes, String keyword) {
        synchronized (ImServer.class) {
            return ImServer.put(ImServer.ok(), "list", new JSONArray(myGroups(gtypes, null, keyword))).toString();
        }
    }

    @Implementation
    protected static String queryMyGroupListV3(String[] bizTypes, String keyword) {
        synchronized (ImServer.class) {
            return ImServer.put(ImServer.ok(), "list", new JSONArray(myGroups(null, bizTypes, keyword))).toString();
        }
    }

    @Implementation
    protected static void updateGroupName(final long gid, final String name, ICallBack callBack) {
        updateGroupInfo(gid, name, null, -1, callBack);
    }

    /** Name, head picture (WDGroupManager's headPic) and silence mode; null or -1 leaves one as it is. */
    @Implementation
    protected static void updateGroupInfo(final long gid, final String name, final String img, final int mode, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                if (group == null) {
                    return ImServer.fail("403", "not a member of " + gid).toString();
                }
                if (name != null) {
                    group.name = name;
                }
                if (img != null) {
                    ImServer.put(group.info, "img", img);
                }
                if (mode >= 0) {
                    ImServer.put(group.info, "state", mode);
                }
                tellMembers(group, GROUP_UPDATE_NOTICE, groupNotice(group));
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void updateGroupAnnouncement(final long gid, final String announcement, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                if (group == null) {
                    return ImServer.fail("403", "not a member of " + gid).toString();
                }
                long ts = System.currentTimeMillis();
                ImServer.put(group.info, "announcement", announcement);
                ImServer.put(group.info, "announceTime", ts);
                tellMembers(group, GROUP_UPDATE_NOTICE, groupNotice(group));
                JSONObject r = ImServer.ok();
                ImServer.put(r, "gid", gid);
                ImServer.put(r, "announceContent", announcement);
                ImServer.put(r, "ts", ts);
                return r.toString();
            }
        });
    }

    /** The member's name in the group (callName) and silence-until time. */
    @Implementation
    protected static void updateGroupUserInfo(final long gid, final long uid, final String name, final long silenceUntil, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                JSONObject member = group == null ? null : group.members.get(uid);
                if (member == null) {
                    return ImServer.fail("404", uid + " is not in " + gid).toString();
                }
                if (name != null) {
                    ImServer.put(member, "nickName", name);
                }
                ImServer.put(member, "silenceUntil", silenceUntil);
                JSONObject notice = new JSONObject();
                ImServer.put(notice, "gid", gid);
                ImServer.put(notice, "hisId", ImServer.nextId());
                ImServer.put(notice, "memberInfoList", new JSONArray().put(member));
                tellMembers(group, GROUP_USER_INFO_CHANGE_NOTICE, notice);
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void getGroupQRCode(final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (memberGroup(gid) == null) {
                    return ImServer.fail("403", "not a member of " + gid).toString();
                }
                JSONObject r = ImServer.ok();
                ImServer.put(r, "gid", gid);
                ImServer.put(r, "qrCodeUrl", "jupiter://group/" + gid);
                return r.toString();
            }
        });
    }

    /** Block stops the group's pushes for the client (receState 1); unblock takes them again. */
    @Implementation
    protected static void blockGroup(long gid, ICallBack callBack) {
        setReceState(gid, 1, callBack);
    }

    @Implementation
    protected static void unblockGroup(long gid, ICallBack callBack) {
        setReceState(gid, 0, callBack);
    }

    private static void setReceState(final long gid, final int state, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = memberGroup(gid);
                if (group == null) {
                    return ImServer.fail("403", "not a member of " + gid).toString();
                }
                ImServer.put(group.members.get(ImServer.me), "receState", state);
                return ImServer.ok().toString();
            }
        });
    }

    /** The group as one not in it sees it: size and whether the client applied. */
    @Implementation
    protected static void queryRelationshipGroupInfo(final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = ImServer.groups.get(gid);
                if (group == null) {
                    return ImServer.fail("404", "no group " + gid).toString();
                }
                JSONObject r = ImServer.ok();
                ImServer.put(r, "gid", gid);
                ImServer.put(r, "memberCount", group.members.size());
                ImServer.put(r, "memberLimit", 500);
                ImServer.put(r, "mucGroupName", group.name);
                ImServer.put(r, "applyStatus", group.members.containsKey(ImServer.me) ? 1 : 0);
                ImServer.put(r, "gtype", group.info.optInt("gtype"));
                ImServer.put(r, "img", group.info.optString("img"));
                return r.toString();
            }
        });
    }

    /** The client's group notices by page (1-based), newest first. */
    @Implementation
    protected static String queryGroupSystemNotice(int page, int pageSize) {
        synchronized (ImServer.class) {
            List<JSONObject> notices = new ArrayList<>(ImServer.notices.values());
            java.util.Collections.reverse(notices);
            return ImServer.put(ImServer.ok(), "list", slice(notices, page, pageSize)).toString();
        }
    }

    @Implementation
    protected static String queryGroupSystemNoticeV2(int page, int pageSize) throws org.json.JSONException {
        synchronized (ImServer.class) {
            JSONObject r = new JSONObject(queryGroupSystemNotice(page, pageSize));
            int total = ImServer.notices.size();
            ImServer.put(r, "totalCount", total);
            ImServer.put(r, "pageSize", pageSize);
            ImServer.put(r, "currentPageNo", page);
            ImServer.put(r, "totalPageCount", pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize);
            return r.toString();
        }
    }

    @Implementation
    protected static void updateGroupSystemNoticeExternContent(long noticeId, String content) {
        synchronized (ImServer.class) {
            JSONObject notice = ImServer.notices.get(noticeId);
            if (notice != null) {
                ImServer.put(notice, "externContent", content);
            }
        }
    }

    /** The group if the client is in it. */
    private static ImServer.Chat memberGroup(long gid) {
        ImServer.Chat group = ImServer.groups.get(gid);
        return group != null && group.members.containsKey(ImServer.me) ? group : null;
    }

    private static void join(ImServer.Chat group, long uid) {
        if (group == null || group.members.containsKey(uid)) {
            return;
        }
        group.members.put(uid, ImServer.member(group.id, uid, 0));
        ImServer.sysPush(uid, GROUP_ADD_NOTICE, groupNotice(group));
        for (long other : group.members.keySet()) {
            if (other != uid) {
                ImServer.sysPush(other, GROUP_USER_ADD_NOTICE, userNotice(group, uid));
            }
        }
    }

    private static void leave(ImServer.Chat group, long uid) {
        if (group.members.remove(uid) == null) {
            return;
        }
        ImServer.sysPush(uid, GROUP_DEL_NOTICE, groupNotice(group));
        tellMembers(group, GROUP_USER_DELETE_NOTICE, userNotice(group, uid));
    }

    private static void tellMembers(ImServer.Chat group, int type, JSONObject data) {
        for (long uid : group.members.keySet()) {
            ImServer.sysPush(uid, type, data);
        }
    }

    private static List<Long> admins(ImServer.Chat group) {
        List<Long> admins = new ArrayList<>();
        if (group != null) {
            for (JSONObject member : group.members.values()) {
                if (member.optInt("affiliation") == 1) {
                    admins.add(member.optLong("uid"));
                }
            }
        }
        return admins;
    }

    /** A group system notice: operation 1 application, 2 invitation, 3 accepted, 4 rejected. */
    private static JSONObject notice(ImServer.Chat group, int operation, long from, String reason) {
        JSONObject notice = new JSONObject();
        ImServer.put(notice, "msgId", ImServer.nextId());
        ImServer.put(notice, "operation", operation);
        ImServer.put(notice, "gid", group == null ? 0 : group.id);
        ImServer.put(notice, "groupName", group == null ? "" : group.name);
        ImServer.put(notice, "requestReason", reason);
        ImServer.put(notice, "requestTime", System.currentTimeMillis());
        JSONObject profile = new JSONObject();
        ImServer.put(profile, "userId", from);
        ImServer.put(profile, "nickName", ImServer.nickName(from));
        ImServer.put(profile, "userName", ImServer.nickName(from));
        ImServer.put(notice, "requestProfile", profile);
        return notice;
    }

    private static JSONObject groupNotice(ImServer.Chat group) {
        JSONObject n = new JSONObject();
        ImServer.put(n, "gid", group.id);
        ImServer.put(n, "mucGroupName", group.name);
        ImServer.put(n, "creator", group.creator);
        ImServer.put(n, "gtype", group.info.optInt("gtype"));
        ImServer.put(n, "announcement", group.info.optString("announcement"));
        ImServer.put(n, "announceTime", group.info.optLong("announceTime"));
        ImServer.put(n, "img", group.info.optString("img"));
        return n;
    }

    private static JSONObject userNotice(ImServer.Chat group, long uid) {
        JSONObject n = new JSONObject();
        ImServer.put(n, "uid", uid);
        ImServer.put(n, "gid", group.id);
        JSONObject member = group.members.get(uid);
        ImServer.put(n, "affiliation", member == null ? 0 : member.optInt("affiliation"));
        return n;
    }

    /** JGroupInfo of the group. */
    static JSONObject info(ImServer.Chat group) {
        JSONObject i = new JSONObject();
        ImServer.put(i, "gid", group.id);
        ImServer.put(i, "creator", group.creator);
        ImServer.put(i, "memberCount", group.members.size());
        ImServer.put(i, "mucGroupName", group.name);
        ImServer.put(i, "announcement", group.info.optString("announcement"));
        ImServer.put(i, "announceTime", group.info.optLong("announceTime"));
        ImServer.put(i, "state", group.info.optInt("state"));
        ImServer.put(i, "gtype", group.info.optInt("gtype"));
        ImServer.put(i, "bizId", group.info.optString("bizId"));
        ImServer.put(i, "bizType", group.info.optString("bizType"));
        ImServer.put(i, "introduction", group.info.optString("introduction"));
        ImServer.put(i, "img", group.info.optString("img"));
        ImServer.put(i, "customFields", new JSONObject());
        JSONObject me = group.members.get(ImServer.me);
        ImServer.put(i, "receState", me == null ? 0 : me.optInt("receState"));
        ImServer.put(i, "groupAdmin", new JSONArray(admins(group)));
        return i;
    }

    /** JServerGroupInfo of the group, as the IM web API also gives it. */
    static JSONObject serverInfo(ImServer.Chat group) {
        JSONObject i = info(group);
        ImServer.put(i, "f", true);
        ImServer.put(i, "code", "0");
        ImServer.put(i, "msg", "");
        ImServer.put(i, "affiliationUid", group.creator);
        ImServer.put(i, "memberLimit", 500);
        ImServer.put(i, "createTime", group.info.optLong("createTime"));
        ImServer.put(i, "announce", group.info.optString("announcement"));
        return i;
    }

    /** The client's groups, of the given gtypes or bizTypes (null: any) and with the keyword in the name. */
    private static List<JSONObject> myGroups(int[] gtypes, String[] bizTypes, String keyword) {
        List<JSONObject> list = new ArrayList<>();
        for (ImServer.Chat group : ImServer.groups.values()) {
            boolean type = gtypes == null || contains(gtypes, group.info.optInt("gtype"));
            boolean biz = bizTypes == null || Arrays.asList(bizTypes).contains(group.info.optString("bizType"));
            boolean named = keyword == null || group.name.contains(keyword);
            if (group.members.containsKey(ImServer.me) && type && biz && named) {
                list.add(info(group));
            }
        }
        return list;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray slice(List<JSONObject> items, int page, int pageSize) {
        JSONArray list = new JSONArray();
        int from = Math.max(0, page - 1) * pageSize;
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            list.put(items.get(i));
        }
        return list;
    }
}
