/*
 * Takes one call through its whole life against ImServer after init and login. ME creates the call
 * for OTHER, and the room id it returns must match the one in OTHER's pushed message. The call is
 * then accepted, looked up by type and key, and ended; a join after that must not succeed.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talriro.jupiter.stub.ImServer;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A call through WDCallManager: created, pushed to the callee, accepted, looked up, ended.
 */
public class WDCallManagerTest extends ImSdkTestBase {

    @Test
    public void callFromCreateToEnd() throws Exception {
        init(config());
        login();
        WDCallManager calls = WDCallManager.getInstance();
        Raw created = new Raw();
        calls.createCall(String.valueOf(ME), String.valueOf(OTHER), "video-room", "visit-7", "consult", "2", created);
        long roomId = new JSONObject(await(created)).getLong("roomId");
        assertEquals(roomId, new JSONObject(ImServer.inbox(OTHER).get(0).getString("data")).getLong("roomId"));

        // acceptCall returns its JSONObject directly, unlike create, info and end, which answer
        // through a Raw callback.
        JSONObject accepted = calls.acceptCall(String.valueOf(ME), String.valueOf(OTHER), roomId, "accept", "", "video-room");
        assertEquals("accepted", accepted.getJSONObject("call").getString("status"));
        assertEquals("[\"" + ME + "\",\"" + OTHER + "\"]", accepted.getJSONObject("call").getJSONArray("members").toString());
        Raw info = new Raw();
        calls.getCallInfo("consult", "visit-7", info);
        assertEquals(roomId, new JSONObject(await(info)).getJSONObject("call").getLong("roomId"));

        Raw ended = new Raw();
        calls.endCall(roomId, "hangup", "done", ended);
        assertEquals("ended", new JSONObject(await(ended)).getJSONObject("call").getString("status"));
        assertFalse(calls.joinCall(roomId).optBoolean("f"));
    }
}
