/*
 * Runs a full friendship cycle against ImServer through the WDFriendshipManager singleton. First
 * the client asks OTHER and OTHER accepts. Then THIRD asks the client and is accepted, and finally
 * OTHER is blocked and deleted. Two listeners registered at the start collect add and apply pushes
 * into lists that the assertions poll through await. Each step relies on the friends and
 * applications the earlier steps left, so the order matters, and the listeners are removed only
 * once every assertion has passed.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.jupiter.bean.system.WYFriendApplyNotice;
import com.talriro.jupiter.bean.system.WYFriendNotice;
import com.talriro.jupiter.callback.system.OnFriendAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyAddListener;
import com.talriro.jupiter.response.FriendInfo;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.stub.ImServer;
import com.talriro.jupiter.stub.ShadowWDNativeFriendshipManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Friends through WDFriendshipManager: applications both ways, their pushes, block and delete.
 */
public class WDFriendshipManagerTest extends ImSdkTestBase {

    @Test
    public void friends() throws Exception {
        init(config());
        login();
        WDFriendshipManager friends = WDFriendshipManager.getInstance();
        // Copy-on-write lists, because the listeners may add from another thread while the test
        // reads them.
        final List<WYFriendNotice> added = new CopyOnWriteArrayList<>();
        final List<WYFriendApplyNotice> applied = new CopyOnWriteArrayList<>();
        OnFriendAddListener addListener = new OnFriendAddListener() {
            @Override
            public void OnFriendAdd(WYFriendNotice notice) {
                added.add(notice);
            }
        };
        OnFriendApplyAddListener applyListener = new OnFriendApplyAddListener() {
            @Override
            public void OnFriendApplyAdd(WYFriendApplyNotice notice) {
                applied.add(notice);
            }
        };
        friends.addFriendAddListener(addListener);
        friends.addFriendApplyAddListener(applyListener);

        Result<OperateResultResponse> asked = new Result<>();
        friends.addFriend(OTHER, "from the ward", 0, 0, asked);
        assertTrue(await(asked).f);
        // The application shows up as one entry in OTHER's inbox on the server.
        assertEquals(1, ImServer.inbox(OTHER).size());
        ShadowWDNativeFriendshipManager.acceptApplication(OTHER);
        await("friend added pushed", () -> !added.isEmpty());
        assertEquals(OTHER, added.get(0).uid);

        ShadowWDNativeFriendshipManager.applyFriend(THIRD, "hello");
        await("application pushed", () -> !applied.isEmpty());
        assertEquals(THIRD, applied.get(0).suid);
        // Two applications are now listed: the one the client sent to OTHER and the one THIRD sent
        // to the client.
        assertEquals(2, friends.getFriendApplicationList(0, 1).size());
        // Unlike the Result-based calls, acceptFriend answers at once with a JSON object whose "f"
        // flag reports success.
        JSONObject accepted = friends.acceptFriend(THIRD);
        assertTrue(accepted.optBoolean("f"));
        // The friends are now OTHER and THIRD.
        assertEquals(2, friends.getFriendList(0, 10).size());

        Result<OperateResultResponse> blocked = new Result<>();
        friends.blockFriend(OTHER, blocked);
        await(blocked);
        FriendInfo other = friends.getFriendInfo(OTHER);
        // Blocking a friend shows as msgReceiveState 1 on that friend's info.
        assertEquals(1, other.msgReceiveState);
        Result<OperateResultResponse> deleted = new Result<>();
        friends.deleteFriend(OTHER, deleted);
        assertTrue(await(deleted).f);
        // After OTHER is deleted, THIRD is the only friend left.
        assertEquals(1, friends.getFriendList(0, 10).size());
        assertEquals(THIRD, friends.getFriendList(0, 10).get(0).userId);
        friends.removeFriendAddListener(addListener);
        friends.removeFriendApplyAddListener(applyListener);
    }
}
