/*
 * Shared base for the IM SDK tests. Before each test it unbinds any SDK left bound and reseeds
 * ImServer with three users, and after each test it unbinds again. Subclasses call init and then
 * login, in that order, and wait for answers with the await helpers. These helpers keep idling the
 * Robolectric main looper, so callbacks posted there run while the test thread polls. The callback
 * classes only store what they receive in volatile fields or shared lists, which the await
 * conditions read.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.core.Response;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.stub.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the IM SDK as the meeting UI's Jupiter does (init with a WDCustomConfiguration, login)
 * against the stand-in IM core, and waits for its answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImSdkTestBase {
    /**
     * User ids seeded into ImServer; login signs in as ME.
     */
    protected static final long ME = 1001;
    protected static final long OTHER = 2002;
    protected static final long THIRD = 3003;

    /**
     * Every channel status reported after init, in arrival order; login waits until SYNCED appears
     * here.
     */
    protected final List<ChannelStatus> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void resetServer() {
        // a meeting test before may have left the SDK bound to its own app's service
        unInitSdk();
        // Clears whatever earlier tests left on the server, then adds the same three users back,
        // so every test starts with the same accounts.
        ImServer.reset();
        ImServer.addUser(ME, "Me");
        ImServer.addUser(OTHER, "Dr. Other");
        ImServer.addUser(THIRD, "Third");
    }

    @After
    public void unInitSdk() {
        // unInit runs only while a binder is held, so calling this twice (from resetServer and as
        // @After), or when init never ran, does nothing.
        if (BinderManager.getInstance().getBinder() != null) {
            WDManager.getInstance().unInit();
        }
    }

    /** The meeting's configuration; a test may set more on it before init. */
    protected WDCustomConfiguration config() {
        // A new configuration on every call, so a test that changes a field such as
        // fileRequestServer leaves the other tests untouched.
        WDCustomConfiguration config = new WDCustomConfiguration();
        config.application = RuntimeEnvironment.getApplication();
        config.appKey = "MEETING_KEY";
        config.ip = "localhost";
        config.port = 7001;
        config.backupIp = "localhost";
        config.appId = "MEETING_APP";
        config.deployNormalServer = true;
        config.logLevel = 2;
        return config;
    }

    protected void init(WDCustomConfiguration config) throws InterruptedException {
        // Drops listeners left by an earlier test, so only this status listener and those the test
        // adds receive events.
        WDManager.getInstance().removeAllListeners();
        WDManager.getInstance().addChannelStatusListener(new OnIMChannelStatusListener() {
            @Override
            public void onChannelStatus(ChannelStatus channelStatus, long lastLoginedTs) {
                statuses.add(channelStatus);
            }
        });
        // Binding and the service's setup can finish after init returns, so both waits must pass
        // before a test goes on to login.
        WDManager.getInstance().init(config);
        await("service bound", () -> BinderManager.getInstance().getBinder() != null);
        await("sdk initialised", () -> WDService.mConfigInner != null);
    }

    protected void login() throws InterruptedException {
        Result<LoginResponse> loggedIn = new Result<>();
        // A successful login callback alone is not enough; the test also waits for the channel to
        // report SYNCED.
        WDManager.getInstance().login(String.valueOf(ME), "im-token", false, loggedIn);
        await("login", () -> loggedIn.value != null);
        await("synced", () -> statuses.contains(ChannelStatus.SYNCED));
    }

    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 30 seconds of wall time. Each round first runs the tasks due on the main
        // looper, so callbacks posted there can change the condition, then checks the condition.
        // Once the deadline has passed, the test fails with the given label.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            // A short sleep lets work on other threads move on between rounds.
            Thread.sleep(5);
        }
    }

    /** Waits for a ModuleCallBack answer (success or failure). */
    protected static <T> T await(Result<T> result) throws InterruptedException {
        // Either answer ends the wait; on failure value stays null, so the caller gets null rather
        // than an exception.
        await("answer", () -> result.value != null || result.error != null);
        return result.value;
    }

    protected static String await(Raw raw) throws InterruptedException {
        // json is set on both success and error, so this wait ends on either and the caller
        // receives the error text as a string.
        await("answer", () -> raw.json != null);
        return raw.json;
    }

    /**
     * The fields are volatile because a callback may set them on a thread other than the one
     * polling in await.
     */
    protected static class Result<T> implements ModuleCallBack<T> {
        public volatile T value;
        public volatile String error;

        @Override
        public void onModuleCallBackSuccess(T response) {
            value = response;
        }

        @Override
        public void onModuleCallBackFailed(int code, String msg) {
            // For example, code -1 with msg "x" is stored as "-1 x".
            error = code + " " + msg;
        }
    }

    protected static class Raw implements WDCallBack {
        public volatile String json;

        @Override
        public void onSuccess(String json) {
            this.json = json;
        }

        @Override
        public void onError(Exception e) {
            // Stored as "error " followed by the exception's text, so a caller that parses the
            // answer as JSON fails at once instead of waiting.
            json = "error " + e;
        }
    }

    /** Keeps the chat messages pushed to it. */
    protected static class ChatListener implements OnIMMessageListener {
        private final List<WDMessage> pushes;

        /**
         * The list is shared with the test, which reads it in await conditions; the other
         * callbacks are ignored.
         */
        ChatListener(List<WDMessage> pushes) {
            this.pushes = pushes;
        }

        @Override
        public void onChatMessageReceived(WDMessage wdMessage) {
            pushes.add(wdMessage);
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

    /** Keeps the messages whose send succeeded. */
    protected static class SendListener implements OnSendMsgCallbackListener {
        private final List<WDMessage> sent;

        /**
         * Only successful sends are recorded; FailListener in WDChatManagerTest overrides
         * onSendFailed to record failures as well.
         */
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
