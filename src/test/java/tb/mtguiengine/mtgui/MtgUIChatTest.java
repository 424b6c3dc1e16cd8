/*
 * Drives the meeting's chat panel end to end under Robolectric. Each test seeds ImServer with a
 * second IM user in the chat group and in the question room, joins through MtgUISDK, and waits
 * until Jupiter has logged in and entered the group. It then works the chat views by id and checks
 * both the screen and what ImServer recorded. The static helpers idle, await and shown run the
 * main looper and find shown views by id. tearDown leaves the meeting and unbinds the IM client,
 * so the next test begins with reset servers and a new client.
 */
package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.iViewApp.stub.SiteServer;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.stub.ImServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tb.mtgengine.stub.MtgStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;

/**
 * The meeting chat from the meeting screen: the IM login through the site's IM token, group chat
 * (history, send, receive), questions and answers, notices and the toolbar's unread mark, against
 * the site server, the stand-in engine and the stand-in IM core.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgUIChatTest {
    /**
     * Handed to the meeting through CONFIG's mcChatId and chatAskId; setUp puts the remote IM user
     * into both, and the assertions read ImServer by these same ids.
     */
    static final long CHAT_ID = 5001;
    static final long ASK_ID = 6001;
    /** Bob, another member of the meeting's chat: his meeting uid and his IM user. */
    static final int BOB = 77;
    /**
     * BOB is only ever passed to MtgStandIn and BOB_IM only to ImServer; nothing in these tests
     * links the two ids.
     */
    static final long BOB_IM = 20002;

    /** MtgUIMeetingTest's meeting config, with the chat, the notices and the live Q&A switched on. */
    static final String CONFIG = "{\"meetingId\":123456,\"userName\":\"alice\",\"displayName\":\"Alice\","
            + "\"userId\":\"7\",\"meetingPwd\":\"\",\"hostPwd\":\"9999\",\"hostDisplayName\":\"Alice\","
            + "\"meetingPrivacy\":0,\"duration\":60,\"meetingStartRule\":0,\"liveUrl\":\"\",\"livePwd\":\"\","
            + "\"mcChatId\":\"" + CHAT_ID + "\",\"chatAskId\":\"" + ASK_ID + "\","
            + "\"meetingToken\":{\"meetingKey\":\"k-123456\",\"meetingTopic\":\"Weekly\",\"meetingType\":0,"
            + "\"industryVersion\":0,\"openAudio\":1,\"openVideo\":1,\"meetingStartTime\":0,\"cdnConfig\":[],"
            + "\"permissions\":{\"liveBroadcast\":1,\"mcChat\":1,\"liveChatAsk\":1}}}";

    Application app;
    SiteServer site;
    ActivityController<MtgUIMeetingActivity> controller;
    /**
     * Null until join runs, so tearDown leaves the meeting only for tests that built the screen
     * and have not already finished it.
     */
    MtgUIMeetingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Both servers keep static state across tests in one JVM, so they are reset first and only
        // then given the remote user, his group membership and his room.
        MtgStandIn.reset();
        ImServer.reset();
        ImServer.addUser(BOB_IM, "Bob");
        ImServer.joinGroup(CHAT_ID, BOB_IM, 0);
        ImServer.joinRoom(ASK_ID, BOB_IM);
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity exists, so permission checks made
        // while the meeting screen is set up already see them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Started before join, because join's IM login begins with a call to the site for the IM
        // token; tearDown stops it last.
        site = SiteServer.start("demo.meeting.example");
    }

    @After
    public void tearDown() {
        // A test that never reached join, or whose screen already finished, has no meeting left to
        // leave.
        if (activity != null && !activity.isFinishing()) {
            MtgUISDK.getInstance().leaveMeeting();
            idle();
        }
        MtgUISDK.getInstance().unInitUISDK();
        // the IM service goes with the app's process; the next test's app binds a new one
        WDManager.getInstance().unInit();
        // Runs what unInitUISDK and unInit posted to the main looper while the site server is
        // still up.
        idle();
        site.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (5 s of real time at most). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall clock because real time is what work on other threads needs; each
        // pass sleeps 5 ms for that work, then moves the looper's clock 100 ms so delayed
        // main-thread tasks also come due. A condition still false after 5 s fails the test with
        // the given label.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Joins as MtgUIMeetingTest does, then waits for the IM login the site's IM token starts. */
    void join() throws InterruptedException {
        // initUISDK must return 0. joinMeeting only starts an activity, which Robolectric records
        // without building, so the intent is taken and the activity built with setup (create,
        // start, resume).
        assertEquals(0, MtgUISDK.getInstance().initUISDK(app, "https://demo.meeting.example"));
        MtgUISDK.getInstance().joinMeeting(CONFIG, "alice", "Alice", 123456, "", "");
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MtgUIMeetingActivity.class, started).setup();
        activity = controller.get();
        idle();
        // Membership is checked only after login, since the user id read from Jupiter is
        // meaningful only once logged in.
        await("IM login", () -> Jupiter.get().isLogin());
        await("chat group entered", () -> ImServer.isMember(CHAT_ID, Jupiter.get().getUserId()));
        // the IM core answers in order: the second request is answered after the chat's history
        imRoundTrip();
        imRoundTrip();
    }

    /**
     * Sends a one-message history request and waits for either callback; a failure message counts
     * as an answer too, since only the arrival matters. With the core answering in order,
     * returning means every earlier IM request has been answered.
     */
    static void imRoundTrip() throws InterruptedException {
        final List<Object> answers = new ArrayList<>();
        ModuleCallBack<GetMessageListResponse> callBack = new ModuleCallBack<GetMessageListResponse>() {
            @Override
            public void onModuleCallBackSuccess(GetMessageListResponse response) {
                answers.add(response);
            }

            @Override
            public void onModuleCallBackFailed(int code, String msg) {
                answers.add(msg);
            }
        };
        Jupiter.get().getGroupMessageList(1, 1, CHAT_ID, callBack);
        await("IM answer", () -> !answers.isEmpty());
    }

    /** Opens the chat past the toolbar's double-click guard (500 ms, wall clock). */
    void openChat() throws InterruptedException {
        // 510 ms of real sleep, just past the guard, because the guard reads the wall clock and
        // not the looper's clock.
        Thread.sleep(510);
        activity.findViewById(R.id.rl_toolbar_chat).performClick();
        idle();
    }

    /** The shown views under root, in order, with this id. */
    static List<View> shown(View root, int id) {
        // Depth first, parent before children, so the result follows the hierarchy's order;
        // isShown is false when the view or any ancestor is not VISIBLE or the view is not
        // attached.
        List<View> views = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            views.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(shown(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return views;
    }

    View view(int id) {
        List<View> views = shown(activity.getWindow().getDecorView(), id);
        // Exactly one match catches both a missing view and two panels showing the same id at
        // once.
        assertEquals("shown views of id " + id, 1, views.size());
        return views.get(0);
    }

    /** The texts of a list's rows (the TextViews of textId), once the list has laid them out. */
    List<String> lines(int listId, int textId) {
        View list = view(listId);
        // Nothing lays the list out on its own here, so it is measured and laid out by hand at
        // 1080 by 1920 before its rows are read; only rows that fit that box are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (View v : shown(list, textId)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    List<String> chatLines() {
        return lines(R.id.chat_rv_chat_content, R.id.chat_tv_message);
    }

    @Test
    public void groupChatHistorySendAndReceive() throws Exception {
        // Sent before join, so the message reaches Alice only as group history when the chat
        // opens.
        ImServer.sendGroupMessage(BOB_IM, CHAT_ID, 1, "before you came", "");
        join();
        openChat();
        await("history", () -> chatLines().contains("before you came"));

        ((EditText) view(R.id.chat_et_input_msg)).setText("hello all");
        view(R.id.chat_bt_send).performClick();
        await("sent", () -> chatLines().contains("hello all"));
        // Index 1, because index 0 is the message sent before the join.
        JSONObject sent = ImServer.groupMessages(CHAT_ID).get(1);
        assertEquals("hello all", sent.getString("content"));
        assertEquals("Alice", sent.getJSONObject("senderUserProfile").getString("nickName"));
        // The inbox shows the message was delivered to the other member, not just stored in the
        // group.
        assertTrue(ImServer.inbox(BOB_IM).toString().contains("hello all"));

        ImServer.sendGroupMessage(BOB_IM, CHAT_ID, 1, "hi Alice", "");
        await("received", () -> chatLines().contains("hi Alice"));
    }

    @Test
    public void emptyChatMessageIsNotSentAndItsToastShows() throws Exception {
        join();
        openChat();
        ((EditText) view(R.id.chat_et_input_msg)).setText("  ");
        view(R.id.chat_bt_send).performClick();
        imRoundTrip();
        assertTrue(ImServer.groupMessages(CHAT_ID).isEmpty());
        // The latest toast's message view holds the text set on it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.mtgui_meeting_chat_content_null), toast.getText().toString());
    }

    @Test
    public void unreadMessageMarksToolbarUntilChatOpens() throws Exception {
        join();
        View mark = activity.findViewById(R.id.iv_toolbar_chat_new);
        // No message has arrived yet, so the mark starts hidden.
        assertEquals(View.GONE, mark.getVisibility());
        ImServer.sendGroupMessage(BOB_IM, CHAT_ID, 1, "are you there?", "");
        await("red mark", () -> mark.getVisibility() == View.VISIBLE);
        openChat();
        // The list holds exactly this one message, so the group had no history before this test.
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(Arrays.asList("are you there?"), chatLines());
    }

    @Test
    public void noticesTellWhoJoinedAndLeft() throws Exception {
        join();
        MtgStandIn.remoteJoin(BOB, "Bob");
        // A plain idle is enough here, unlike IM messages, which need await.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_toolbar_chat_new).getVisibility());
        openChat();
        assertEquals(View.VISIBLE, view(R.id.im_tv_red_notice).getVisibility());
        // Opening the notice tab clears its red dot; the check uses shown() directly because
        // view() would fail on zero matches.
        view(R.id.im_rl_title_notice).performClick();
        idle();
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.im_tv_red_notice).isEmpty());
        MtgStandIn.remoteLeave(BOB);
        idle();
        // Both notices, in the order the join and the leave happened.
        assertEquals(Arrays.asList("Bob joined the meeting", "Bob left the meeting"),
                lines(R.id.chat_rv_notice_content, R.id.notice_tv_message));
    }

    @Test
    public void hostAnswersQuestion() throws Exception {
        join();
        // Posted to the question room before the chat opens, so it must be loaded when the
        // question tab is shown.
        ImServer.sendRoomMessage(BOB_IM, ASK_ID, 1, "When is the break?", "", 0);
        openChat();
        view(R.id.im_rl_title_ask).performClick();
        idle();
        await("question", () -> lines(R.id.answer_rv_content, R.id.answer_tv_item_content)
                .contains("When is the break?"));
        // The row's answer button opens the answer form, which shows the question being answered.
        view(R.id.answer_bt_item_ask).performClick();
        idle();
        assertEquals("When is the break?", ((TextView) view(R.id.answer_tv_content)).getText().toString());
        ((EditText) view(R.id.answer_et_input_msg)).setText("At eleven");
        view(R.id.answer_bt_send).performClick();
        // Waits until a single answer list is shown again, meaning the form has closed, and the
        // answer appears in it.
        await("answer shown", () -> shown(activity.getWindow().getDecorView(), R.id.answer_rv_content).size() == 1
                && lines(R.id.answer_rv_content, R.id.answer_tv_item_content).contains("At eleven"));
        assertEquals(Arrays.asList("When is the break?"), lines(R.id.answer_rv_content, R.id.answer_tv_item_ask_content));
        // The last push in the remote member's inbox is the answer; its data field is itself a
        // JSON string whose list holds the message.
        JSONObject pushed = ImServer.inbox(BOB_IM).get(ImServer.inbox(BOB_IM).size() - 1);
        JSONObject answer = new JSONObject(pushed.getString("data")).getJSONArray("list").getJSONObject(0);
        assertEquals("At eleven", answer.getString("content"));
        assertEquals(19, answer.getInt("type"));
        // The attachment, a JSON string, carries the question the answer replies to.
        assertEquals("When is the break?", new JSONObject(answer.getString("attachment")).getString("content"));
    }
}
