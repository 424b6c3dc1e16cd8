/*
 * Two checks. In the first, traces logged under a name reach ImServer on commit, while traces
 * under a name that is dropped and closed never do; this test runs without login. In the second, a
 * family-doctor business message is sent, its answer is read at once as JSON, and it lands in
 * OTHER's inbox as a JSON payload.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;

import com.talriro.jupiter.stub.ImServer;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Event traces (WDTraceManager) and the family-doctor business message (WDBusinessManager).
 */
public class WDTraceManagerTest extends ImSdkTestBase {

    @Test
    public void tracesCommittedOrDropped() throws Exception {
        init(config());
        WDTraceManager trace = WDTraceManager.getInstance();
        trace.logEvent("visit", "open", "chat", "ward 3");
        trace.logEventWithTime("visit", 42L, "send", "text", "hello");
        trace.commitToServer("visit");
        assertEquals(2, ImServer.committedEvents("visit").size());
        // A timed event is committed as its time, a space, then its three fields joined by
        // slashes; it comes second because it was logged second.
        assertEquals("42 send/text/hello", ImServer.committedEvents("visit").get(1));
        trace.logEvent("noise", "a", "b", "c");
        trace.drop("noise");
        trace.close("noise");
        assertEquals(0, ImServer.committedEvents("noise").size());
    }

    @Test
    public void familyDoctorMessageReachesReceiver() throws Exception {
        init(config());
        login();
        JSONObject answer = WDBusinessManager.getInstance().sendFamilyDoctorMsg(1, "your results are in",
                String.valueOf(ME), String.valueOf(OTHER), "family", 7L, "{\"report\":12}");
        assertEquals(true, answer.optBoolean("f"));
        // The inbox entry's "data" field is itself a JSON string, so it is parsed a second time.
        JSONObject pushed = new JSONObject(ImServer.inbox(OTHER).get(0).getString("data"));
        assertEquals("your results are in", pushed.getString("content"));
        assertEquals("family", pushed.getString("bizCode"));
        assertEquals("", pushed.getString("bizId"));
    }
}
