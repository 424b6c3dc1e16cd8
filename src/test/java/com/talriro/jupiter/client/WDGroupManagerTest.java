/*
 * Runs one group through its life via the WDGroupManager singleton. Each change is checked through
 * the manager's own queries and through ImServer's membership records. The group starts with the
 * client and OTHER; THIRD is added, removed, and later re-enters through an application accepted
 * from its notice. A second group, 77, is joined by invitation, and at the end the client quits
 * its own group. A member-add listener collects pushes into a copy-on-write list. Every step uses
 * gid and the state the earlier steps left, so the steps must run in this order.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talriro.jupiter.bean.system.WYGroupUserNotice;
import com.talriro.jupiter.callback.system.OnGroupUserAddListener;
import com.talriro.jupiter.response.GroupCreateResponse;
import com.talriro.jupiter.response.GroupQRCodeInfo;
import com.talriro.jupiter.response.JGroupInfo;
import com.talriro.jupiter.response.JGroupNoticeSystemMsg;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.UpdateGroupAnnouncementResponse;
import com.talriro.jupiter.stub.ImServer;
import com.talriro.jupiter.stub.ShadowWDNativeGroupManager;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group management through WDGroupManager, read back from the stand-in server.
 */
public class WDGroupManagerTest extends ImSdkTestBase {

    @Test
    public void groupManagement() throws Exception {
        init(config());
        login();
        WDGroupManager groups = WDGroupManager.getInstance();
        final List<WYGroupUserNotice> joined = new CopyOnWriteArrayList<>();
        OnGroupUserAddListener listener = new OnGroupUserAddListener() {
            @Override
            public void OnGroupUserAdd(WYGroupUserNotice notice) {
                joined.add(notice);
            }
        };
        groups.addGroupUserAddListener(listener);

        Result<GroupCreateResponse> created = new Result<>();
        groups.createGroup("Ward 3", Collections.singletonList(OTHER), created);
        // await returns the create response, and its gid keys every later call.
        long gid = await(created).gid;
        // Exactly one group is listed: the one just created.
        assertEquals(1, groups.getMyGroupListByGTypes(1, 10, 0).size());
        assertEquals(gid, groups.queryMyGroupListByKeyWordsAndGTypes("Ward", 0).get(0).gid);
        // Two members: the client as creator and OTHER.
        assertEquals(2, groups.getGroupUserNumber(gid));

        Result<OperateResultResponse> added = new Result<>();
        groups.addUserToGroup(gid, Collections.singletonList(THIRD), 0, added);
        assertTrue(await(added).f);
        // The push is matched on both user and group, so an unrelated notice in the list does not
        // end the wait.
        await("member added pushed", () -> joined.stream().anyMatch(n -> n.uid == THIRD && n.gid == gid));
        // Three members once THIRD has joined.
        assertEquals(3, groups.getGroupUserList(gid, 1, 10).size());
        Result<OperateResultResponse> removed = new Result<>();
        groups.deleteUserFromGroup(gid, Collections.singletonList(THIRD), removed);
        assertTrue(await(removed).f);
        // Removal is checked on the server's membership record, not through the manager.
        assertFalse(ImServer.isMember(gid, THIRD));

        Result<UpdateGroupAnnouncementResponse> announced = new Result<>();
        groups.updateGroupAnnouncement(gid, "rounds at 8", announced);
        assertEquals("rounds at 8", await(announced).announceContent);
        Result<OperateResultResponse> renamed = new Result<>();
        groups.updateGroupName(gid, "Ward 4", renamed);
        await(renamed);
        JGroupInfo info = groups.getGroupInfo(gid);
        // getGroupInfo reflects both the rename and the announcement set before it.
        assertEquals("Ward 4", info.mucGroupName);
        assertEquals("rounds at 8", info.announcement);
        Result<GroupQRCodeInfo> qr = new Result<>();
        groups.getGroupQRCode(gid, qr);
        assertNotNull(await(qr).qrCodeUrl);
        Result<OperateResultResponse> blocked = new Result<>();
        groups.blockGroup(gid, blocked);
        await(blocked);
        // Blocking the group shows as receState 1.
        assertEquals(1, groups.getGroupInfo(gid).receState);

        // an application to the client's group, accepted from its notice
        long noticeId = ShadowWDNativeGroupManager.applyToGroup(THIRD, gid, "new nurse");
        // The first notice carries the id that applyToGroup returned, and that id is what
        // acceptApplicantIntoGroup takes.
        List<JGroupNoticeSystemMsg> notices = groups.getGroupNoticeSystemMessageList(1, 10);
        assertEquals(noticeId, notices.get(0).msgId);
        Result<OperateResultResponse> accepted = new Result<>();
        groups.acceptApplicantIntoGroup(noticeId, accepted);
        assertTrue(await(accepted).f);
        assertTrue(ImServer.isMember(gid, THIRD));

        // an invitation into another's group, accepted
        ImServer.joinGroup(77, OTHER, 1);
        ShadowWDNativeGroupManager.inviteToGroup(OTHER, 77);
        Result<OperateResultResponse> joinedByInvitation = new Result<>();
        groups.acceptGroupInvitation(77, joinedByInvitation);
        assertTrue(await(joinedByInvitation).f);
        assertTrue(ImServer.isMember(77, ME));

        Result<OperateResultResponse> quit = new Result<>();
        groups.quitGroup(gid, quit);
        assertTrue(await(quit).f);
        assertFalse(ImServer.isMember(gid, ME));
        // Having quit its own group, the client has 77 at the head of its group list.
        assertEquals(77L, groups.getMyGroupListByGTypes(1, 10, 0).get(0).gid);
        groups.removeGroupUserAddListener(listener);
    }
}
