/*
 * Creates a live room as the client, adds OTHER through ImServer, lists the members, destroys the
 * room and enters it again. Room calls take int ids, so the long gid from the create response is
 * cast to int. After the destroy, entering still succeeds, while OTHER is no longer a member.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.jupiter.response.live.RoomCreatResponse;
import com.talriro.jupiter.response.live.RoomDestroyResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomMemberListResponse;
import com.talriro.jupiter.stub.ImServer;

import org.junit.Test;

/**
 * A live room through WDRoomManager: created, its members listed, closed.
 */
public class WDRoomManagerTest extends ImSdkTestBase {

    @Test
    public void roomCreateMembersDestroy() throws Exception {
        init(config());
        login();
        WDRoomManager rooms = WDRoomManager.getInstance();
        Result<RoomCreatResponse> created = new Result<>();
        rooms.createRoom("Q&A", created);
        RoomCreatResponse room = await(created);
        assertEquals(ME, room.creator);
        ImServer.joinRoom(room.gid, OTHER);

        Result<RoomMemberListResponse> members = new Result<>();
        rooms.getRoomMemberList((int) room.gid, members);
        assertEquals(2, await(members).list.size());
        // Index 1 is OTHER, with the creator listed first.
        assertEquals("Dr. Other", members.value.list.get(1).getNickName());

        Result<RoomDestroyResponse> destroyed = new Result<>();
        rooms.destroyRoom((int) room.gid, destroyed);
        assertTrue(await(destroyed).f);
        Result<RoomEnterResponse> entered = new Result<>();
        rooms.enterRoom((int) room.gid, entered);
        assertTrue(await(entered).f);
        assertFalse(ImServer.isMember(room.gid, OTHER));
    }
}
