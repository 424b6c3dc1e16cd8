package com.talriro.jupiter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.core.Response;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;
import com.talriro.jupiter.stub.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The meeting chat's jobs on the IM SDK, called as the meeting UI's Jupiter calls them, against the
 * stand-in IM core.
 */
@RunWith(RobolectricTestRunner.class)
public class WDManagerTest {
    private static final long ME = 1001;
    private static final long OTHER = 2002;
    private static final long CHAT_ID = 5001;
    private static final int ASK_ID = 6001;

    private final List<ChannelStatus> statuses = new CopyOnWriteArrayList<>();
    private final List<WDMessage> chatPushes = new CopyOnWriteArrayList<>();
    private final List<WDRoomMessage> roomPushes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ImServer.reset();
        ImServer.addUser(OTHER, "Dr. Other");
    }

    @After
    public void tearDown() {
        if (BinderManager.getInstance().getBinder() != null) {
            WDManager.getInstance().unInit();
        }
    }

    @Test
    public void initBindsTheService() throws Exception {
        initJupiter();
        assertEquals("localhost", WDService.mConfigInner.ip);
        assertEquals(7001, WDService.mConfigInner.port);
        assertEquals("MEETING_APP", WDService.mConfigInner.appId);
        // servers the app left unset come from the jupiter.properties asset
        assertEquals("http://localhost:7080", WDService.mConfigInner.reportServer);
    }

    @Test
    public void loginReachesSyncedAndLogoutEndsTheProcess() throws Exception {
        initJupiter();
        login();
        assertEquals(String.valueOf(ME), WDManager.getInstance().getCurrentUserId());
        assertEquals(ChannelStatus.SYNCED, WDManager.getInstance().getCurrentChannelStatus());

        WDManager.getInstance().logout();
        await("process killed after logout", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", WDManager.getInstance().getCurrentUserId());
    }

    @Test
    public void groupTextMessageIsSentAndFoundInHistory() throws Exception {
        initJupiter();
        login();
        Result<OperateResultResponse> entered = new Result<>();
        WDGroupManager.getInstance().entryApplyGroup(CHAT_ID, 0, entered);
        await("entered", () -> entered.value != null);
        assertTrue(entered.value.f);
        ImServer.joinGroup(CHAT_ID, OTHER, 1);

        final List<WDMessage> sent = new ArrayList<>();
        WDMessage message = WDMessage.MessageBuilder.build(MsgType.TYPE_TXT.getValue(), "hello all", null, 0,
                false, 2, CHAT_ID, "");
        WDChatManager.getInstance().send(message, new SendListener(sent));
        await("sent", () -> !sent.isEmpty());
        assertEquals(WDMessage.MsgStatus.SEND_SUCCESS.getValue(), sent.get(0).getStatus());
        // the other member got the push
        assertEquals(1, ImServer.inbox(OTHER).size());

        Result<GetMessageListResponse> history = new Result<>();
        WDMsgManager.getInstance().getGroupMessageListAsync(1, 100, CHAT_ID, history);
        await("history", () -> history.value != null);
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

        ImServer.sendGroupMessage(OTHER, CHAT_ID, MsgType.TYPE_TXT.getValue(), "welcome", "");
        await("chat push", () -> !chatPushes.isEmpty());
        WDMessage pushed = chatPushes.get(0);
        assertEquals("welcome", pushed.getContent());
        assertEquals(CHAT_ID, pushed.getGid());
        assertEquals("Dr. Other", pushed.getSenderUserProfile().getNickName());
        // the meeting UI looks the sender up to mark admins
        GroupMemberInfo sender = WDGroupManager.getInstance().getGroupUserInfo(CHAT_ID, Long.parseLong(pushed.getSid()));
        assertNotNull(sender);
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
        ImServer.joinRoom(ASK_ID, OTHER);

        Result<RoomSendMessageResponse> sent = new Result<>();
        WDRoomManager.getInstance().sendRoomMessage(WDRoomMessage.WDRoomMessageBuilder.build(ASK_ID,
                MsgType.TYPE_ANNOUNCE.getValue(), "a question", "", WDRoomMessage.WDRoomMessagePriority.High), sent);
        await("room send answered", () -> sent.value != null);
        assertTrue(sent.value.f);
        await("own question pushed", () -> roomPushes.size() == 1);
        assertEquals("a question", roomPushes.get(0).content);

        ImServer.sendRoomMessage(OTHER, ASK_ID, 19, "an answer", "", 1);
        await("answer pushed", () -> roomPushes.size() == 2);
        assertEquals(OTHER, roomPushes.get(1).senderUserProfile.getUserId().longValue());

        Result<GetRoomMessageListResponse> history = new Result<>();
        WDRoomManager.getInstance().getGroupMessageListAsync(ASK_ID, 0, 100, history);
        await("room history", () -> history.value != null);
        assertEquals(2, history.value.list.size());
        assertEquals("an answer", history.value.list.get(0).content);
        assertEquals("a question", history.value.list.get(1).content);
    }

    /** As the meeting UI's Jupiter.initJupiter does it. */
    private void initJupiter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WDCustomConfiguration config = new WDCustomConfiguration();
        config.application = app;
        config.appKey = "MEETING_KEY";
        config.ip = "localhost";
        config.port = 7001;
        config.backupIp = "localhost";
        config.appId = "MEETING_APP";
        config.monitorServer = "http://localhost:7080";
        config.deployNormalServer = true;
        config.logLevel = 2;
        WDManager.getInstance().removeAllListeners();
        WDManager.getInstance().addChannelStatusListener(new OnIMChannelStatusListener() {
            @Override
            public void onChannelStatus(ChannelStatus channelStatus, long lastLoginedTs) {
                statuses.add(channelStatus);
            }
        });
        WDManager.getInstance().addChatMessageListener(new ChatListener());
        WDRoomManager.getInstance().addRoomMessageListener(new OnIMRoomMessageListener() {
            @Override
            public void roomMsgReceived(List<WDRoomMessage> roomMessages) {
                roomPushes.addAll(roomMessages);
            }
        });
        WDManager.getInstance().init(config);
        await("service bound", () -> BinderManager.getInstance().getBinder() != null);
        await("sdk initialised", () -> WDService.mConfigInner != null);
    }

    private void login() throws Exception {
        Result<LoginResponse> loggedIn = new Result<>();
        WDManager.getInstance().login(String.valueOf(ME), "im-token", false, loggedIn);
        await("login", () -> loggedIn.value != null);
        await("synced", () -> statuses.contains(ChannelStatus.SYNCED));
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static class Result<T> implements ModuleCallBack<T> {
        volatile T value;
        volatile String error;

        @Override
        public void onModuleCallBackSuccess(T response) {
            value = response;
        }

        @Override
        public void onModuleCallBackFailed(int code, String msg) {
            error = code + " " + msg;
        }
    }

    private class ChatListener implements OnIMMessageListener {
        @Override
        public void onChatMessageReceived(WDMessage wdMessage) {
            chatPushes.add(wdMessage);
        }

        @Override
        public void onChatOfflineMsgReceived(int msgType, int msgNum, List<Long> sid) {
        }

        @Override
        public void onCustomMsgReceived(List<WDCustomMessage> customMessages) {
        }

        @Override
        public void onBusinessMsgReceived(Response response) {
        }
    }

    private static class SendListener implements OnSendMsgCallbackListener {
        private final List<WDMessage> sent;

        SendListener(List<WDMessage> sent) {
            this.sent = sent;
        }

        @Override
        public void onSendSuccess(WDMessage message) {
            sent.add(message);
        }

        @Override
        public void onSendFailed(WDMessage message, int errCode, String errDes) {
        }

        @Override
        public void onMessageCreated(WDMessage message) {
        }

        @Override
        public void onSendStatusUpdate(int status, int progress) {
        }
    }
}
