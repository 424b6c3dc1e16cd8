/*
 * Exercises the IM SDK in the order the meeting UI uses it. initJupiter applies the config and
 * registers a chat listener and a room listener, and login brings the channel to SYNCED. Messages
 * then go through the group chat and a live room, with ImServer acting for the other members.
 * Pushes land in the two per-instance lists, so the tests wait on those lists rather than on
 * return values. ShadowWDNativeManager records what the SDK hands the native core, such as
 * foreground state and net type.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;

import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.constant.NetType;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;
import com.talriro.jupiter.stub.ImServer;
import com.talriro.jupiter.stub.ShadowWDNativeManager;
import com.talriro.jupiter.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The meeting chat's jobs on the IM SDK, called as the meeting UI's Jupiter calls them, against the
 * stand-in IM core.
 */
public class WDManagerTest extends ImSdkTestBase {
    /**
     * Group id of the meeting chat; each test enters it through entryApplyGroup before using it.
     */
    private static final long CHAT_ID = 5001;
    /**
     * An int, matching the room calls that take int ids.
     */
    private static final int ASK_ID = 6001;

    /**
     * Filled by the chat listener that initJupiter registers; JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<WDMessage> chatPushes = new CopyOnWriteArrayList<>();
    /**
     * Filled by the room listener from initJupiter, one batch of room messages at a time.
     */
    private final List<WDRoomMessage> roomPushes = new CopyOnWriteArrayList<>();

    @Test
    public void initBindsTheService() throws Exception {
        initJupiter();
        // The ip, port and appId given in the config reach the service's inner config unchanged.
        assertEquals("localhost", WDService.mConfigInner.ip);
        assertEquals(7001, WDService.mConfigInner.port);
        assertEquals("MEETING_APP", WDService.mConfigInner.appId);
        // servers the app left unset come from the jupiter.properties asset
        assertEquals("http://im.meeting.example:7080", WDService.mConfigInner.reportServer);
    }

    @Test
    public void loginReachesSyncedAndLogoutEndsTheProcess() throws Exception {
        initJupiter();
        login();
        assertEquals(String.valueOf(ME), WDManager.getInstance().getCurrentUserId());
        assertEquals(ChannelStatus.SYNCED, WDManager.getInstance().getCurrentChannelStatus());

        WDManager.getInstance().logout();
        // Logout ends the process, so the test waits on the process shadow rather than on a
        // callback.
        await("process killed after logout", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", WDManager.getInstance().getCurrentUserId());
    }

    @Test
    public void foregroundAndNetworkChangesReachTheCore() throws Exception {
        // a normal permission, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        initJupiter();
        // Clear the recorded value so the assertion below sees only what this activity's lifecycle
        // reports.
        ShadowWDNativeManager.foreground = null;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Starting an activity reports foreground true to the core, and stopping it reports false.
        assertEquals(Boolean.TRUE, ShadowWDNativeManager.foreground);
        activity.stop();
        assertEquals(Boolean.FALSE, ShadowWDNativeManager.foreground);

        // -1 means nothing has been reported yet; the wait ends once the connectivity broadcast
        // makes the SDK report a type.
        ShadowWDNativeManager.netType = -1;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("network change", () -> ShadowWDNativeManager.netType != -1);
        // The expected value is the SDK's own mapping of the current network type, so the check
        // follows whatever network Robolectric presents.
        assertEquals(NetType.getNetType(Utils.getNetworkType(RuntimeEnvironment.getApplication())), ShadowWDNativeManager.netType);
    }

    @Test
    public void groupTextMessageIsSentAndFoundInHistory() throws Exception {
        initJupiter();
        login();
        Result<OperateResultResponse> entered = new Result<>();
        WDGroupManager.getInstance().entryApplyGroup(CHAT_ID, 0, entered);
        await("entered", () -> entered.value != null);
        assertTrue(entered.value.f);
        // OTHER joins with the value 1, which the next test reads back as affiliation, so the send
        // has a recipient.
        ImServer.joinGroup(CHAT_ID, OTHER, 1);

        final List<WDMessage> sent = new ArrayList<>();
        WDMessage message = WDMessage.MessageBuilder.build(MsgType.TYPE_TXT.getValue(), "hello all", null, 0,
                false, 2, CHAT_ID, "");
        // SendListener records the message once its send settles, at which point its status reads
        // SEND_SUCCESS.
        WDChatManager.getInstance().send(message, new SendListener(sent));
        await("sent", () -> !sent.isEmpty());
        assertEquals(WDMessage.MsgStatus.SEND_SUCCESS.getValue(), sent.get(0).getStatus());
        // the other member got the push
        assertEquals(1, ImServer.inbox(OTHER).size());

        Result<GetMessageListResponse> history = new Result<>();
        WDMsgManager.getInstance().getGroupMessageListAsync(1, 100, CHAT_ID, history);
        await("history", () -> history.value != null);
        // History holds exactly the one message sent, carrying the client's id as sender and the
        // chat's id as group.
        assertEquals(1, history.value.list.size());
        WDMessage found = history.value.list.get(0);
        assertEquals("hello all", found.getContent());
        assertEquals(String.valueOf(ME), found.getSid());
        assertEquals(CHAT_ID, found.getGid());
    }

    @Test
    public void anotherMembersMessageReachesTheChatListener() throws Exception {
        initJupiter();
        login();
        Result<OperateResultResponse> entered = new Result<>();
        WDGroupManager.getInstance().entryApplyGroup(CHAT_ID, 0, entered);
        await("entered", () -> entered.value != null);
        ImServer.joinGroup(CHAT_ID, OTHER, 1);

        // ImServer sends as OTHER, so the message arrives through the chat listener added in
        // initJupiter.
        ImServer.sendGroupMessage(OTHER, CHAT_ID, MsgType.TYPE_TXT.getValue(), "welcome", "");
        await("chat push", () -> !chatPushes.isEmpty());
        WDMessage pushed = chatPushes.get(0);
        assertEquals("welcome", pushed.getContent());
        assertEquals(CHAT_ID, pushed.getGid());
        // The nickname comes from the sender profile attached to the push.
        assertEquals("Dr. Other", pushed.getSenderUserProfile().getNickName());
        // the meeting UI looks the sender up to mark admins
        GroupMemberInfo sender = WDGroupManager.getInstance().getGroupUserInfo(CHAT_ID, Long.parseLong(pushed.getSid()));
        assertNotNull(sender);
        // affiliation 1 is the value OTHER was joined with above.
        assertEquals(1, sender.affiliation);
    }

    @Test
    public void roomMessageIsSentReceivedAndInHistory() throws Exception {
        initJupiter();
        login();
        Result<RoomEnterResponse> entered = new Result<>();
        WDRoomManager.getInstance().enterRoom(ASK_ID, entered);
        await("entered room", () -> entered.value != null);
        assertTrue(entered.value.f);
        // OTHER is put in the room so that the answer below has a sender.
        ImServer.joinRoom(ASK_ID, OTHER);

        Result<RoomSendMessageResponse> sent = new Result<>();
        WDRoomManager.getInstance().sendRoomMessage(WDRoomMessage.WDRoomMessageBuilder.build(ASK_ID,
                MsgType.TYPE_ANNOUNCE.getValue(), "a question", "", WDRoomMessage.WDRoomMessagePriority.High), sent);
        await("room send answered", () -> sent.value != null);
        assertTrue(sent.value.f);
        // The client's own room message is also pushed back through the room listener, so the list
        // holds one entry before OTHER speaks.
        await("own question pushed", () -> roomPushes.size() == 1);
        assertEquals("a question", roomPushes.get(0).content);

        ImServer.sendRoomMessage(OTHER, ASK_ID, 19, "an answer", "", 1);
        await("answer pushed", () -> roomPushes.size() == 2);
        // The sender's user id is boxed, hence longValue before comparing with OTHER.
        assertEquals(OTHER, roomPushes.get(1).senderUserProfile.getUserId().longValue());

        Result<GetRoomMessageListResponse> history = new Result<>();
        WDRoomManager.getInstance().getGroupMessageListAsync(ASK_ID, 0, 100, history);
        await("room history", () -> history.value != null);
        // Room history comes back newest first: the answer comes before the question.
        assertEquals(2, history.value.list.size());
        assertEquals("an answer", history.value.list.get(0).content);
        assertEquals("a question", history.value.list.get(1).content);
    }

    /** As the meeting UI's Jupiter.initJupiter does it, with its chat and room listeners. */
    private void initJupiter() throws Exception {
        init(config());
        // The chat listener is given chatPushes, so every test reads chat pushes from that one
        // list.
        WDManager.getInstance().addChatMessageListener(new ChatListener(chatPushes));
        WDRoomManager.getInstance().addRoomMessageListener(new OnIMRoomMessageListener() {
            @Override
            public void roomMsgReceived(List<WDRoomMessage> roomMessages) {
                roomPushes.addAll(roomMessages);
            }
        });
    }
}
