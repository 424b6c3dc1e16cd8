/*
 * Checks two SDK calls that reach the web API started by ImWebApi.start: a user's online state,
 * and a group's info as the server holds it. The group is created first so that the server has
 * something to report. The API is stopped in finally, so a failing assertion does not leave it
 * running.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.jupiter.response.GroupCreateResponse;
import com.talriro.jupiter.response.JServerGroupInfo;
import com.talriro.jupiter.response.OnlineUserResponse;
import com.talriro.jupiter.stub.ImWebApi;

import org.junit.Test;

import java.util.Collections;

/**
 * The SDK's calls to the IM web API: a user's online state and a group's info from the server.
 */
public class WDImWebApiTest extends ImSdkTestBase {

    @Test
    public void onlineStateAndGroupInfoFromWebApi() throws Exception {
        ImWebApi api = ImWebApi.start();
        try {
            init(config());
            login();
            Result<OnlineUserResponse> online = new Result<>();
            WDManager.getInstance().getUserIsOnlineFromHttp(ME, "consult", "video", online);
            assertTrue(await(online).f);

            Result<GroupCreateResponse> created = new Result<>();
            WDGroupManager.getInstance().createGroup("Ward 5", Collections.singletonList(OTHER), created);
            long gid = await(created).gid;
            Result<JServerGroupInfo> info = new Result<>();
            WDGroupManager.getInstance().getGroupInfoFromServerAsyn(gid, info);
            assertEquals("Ward 5", await(info).mucGroupName);
            // info.value is the same response that await returned above; the member count of 2
            // covers the creator and OTHER.
            assertEquals(2, info.value.memberCount);
        } finally {
            api.stop();
        }
    }
}
