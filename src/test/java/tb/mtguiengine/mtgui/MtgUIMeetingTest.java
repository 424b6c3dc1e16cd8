/*
 * Runs MtgUISDK's meeting flow through the real meeting screen. joinMeeting takes a JSON config
 * and starts MtgUIMeetingActivity by intent, and the test builds that activity from the started
 * intent with Robolectric. Listener callbacks land in an events list. Toolbar buttons, user-list
 * rows, popups and dialogs are clicked, and their effect is read back from MtgStandIn,
 * MtgUIDialogMgr or the listener. Each click waits past a 500 ms wall-clock guard first. tearDown
 * leaves any meeting still on screen and always uninitialises the SDK, so tests that join twice do
 * the same leave and unInitUISDK in between.
 */
package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.stub.MtgStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/**
 * The meeting UI's jobs from MtgUISDK: init, join with the site's meeting config, and the meeting
 * screen on the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgUIMeetingTest {
    /** The meeting config as the site's page hands it to joinMeeting. */
    static final String CONFIG = "{\"meetingId\":123456,\"userName\":\"alice\",\"displayName\":\"Alice\","
            + "\"userId\":\"7\",\"meetingPwd\":\"\",\"hostPwd\":\"9999\",\"hostDisplayName\":\"Alice\","
            + "\"meetingPrivacy\":0,\"duration\":60,\"meetingStartRule\":0,\"liveUrl\":\"\",\"livePwd\":\"\","
            + "\"meetingToken\":{\"meetingKey\":\"k-123456\",\"meetingTopic\":\"Weekly\",\"meetingType\":0,"
            + "\"industryVersion\":0,\"openAudio\":1,\"openVideo\":1,\"meetingStartTime\":0,\"cdnConfig\":[],"
            + "\"permissions\":{\"liveBroadcast\":0}}}";

    final List<String> events = new ArrayList<>();
    Application app;
    ActivityController<MtgUIMeetingActivity> controller;
    MtgUIMeetingActivity activity;

    /**
     * onMeetingJoined and onUserLeft record null for a missing user instead of throwing, so the
     * gap shows in the compared string.
     */
    final IMtgUIMeetingListener listener = new IMtgUIMeetingListener() {
        @Override
        public void onMeetingJoined(long result, MtgUser userinfo) {
            events.add("joined " + result + " " + (userinfo == null ? null : userinfo.getDisplayName()));
        }

        @Override
        public void onUserJoined(MtgUser userinfo) {
            events.add("userJoined " + userinfo.getUid());
        }

        @Override
        public void onUserLeft(MtgUser userinfo) {
            events.add("userLeft " + (userinfo == null ? null : userinfo.getUid()));
        }

        @Override
        public void onMeetingLeft(long reason) {
            events.add("left " + reason);
        }

        @Override
        public void onMeetingClose(long reason) {
            events.add("close " + reason);
        }

        @Override
        public void onMeetingDisconnect(long reason) {
            events.add("disconnect " + reason);
        }
    };

    @Before
    public void setUp() {
        MtgStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted before any join, so the meeting screen can open the microphone and camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        try {
            // Skipped when no screen was opened or a test already left or ended the meeting, which
            // finishes the activity.
            if (activity != null && !activity.isFinishing()) {
                MtgUISDK.getInstance().leaveMeeting();
                idle();
            }
        } finally {
            // In finally, so a failing leave still frees the SDK for the next test's initUISDK.
            MtgUISDK.getInstance().unInitUISDK();
        }
    }

    static void idle() {
        // Runs only tasks due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the meeting screen past the toolbar's double-click guard (500 ms, wall clock). */
    void click(int id) throws InterruptedException {
        Thread.sleep(510);
        activity.findViewById(id).performClick();
        idle();
    }

    /** Init, join as the site's page does, and open the meeting screen the SDK started. */
    void join() {
        join(CONFIG);
    }

    void join(String config) {
        // 0 means initialised. This needs the previous meeting's unInitUISDK first.
        assertEquals(0, MtgUISDK.getInstance().initUISDK(app, "https://demo.meeting.example"));
        MtgUISDK.getInstance().setMeetingListener(listener);
        // The meeting number passed matches the config's meetingId, 123456.
        MtgUISDK.getInstance().joinMeeting(config, "alice", "Alice", 123456, "", "");
        // The SDK starts the activity itself. The intent is taken from the shadow and checked to
        // name the meeting screen before the test builds it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MtgUIMeetingActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist when they
        // are looked up.
        controller = Robolectric.buildActivity(MtgUIMeetingActivity.class, started).setup();
        activity = controller.get();
        idle();
    }

    @Test
    public void joinShowsMeetingScreen() {
        join();
        // The event list is the failure message, so a missing join shows what did arrive.
        assertTrue(events.toString(), events.contains("joined 0 Alice"));
        ViewGroup root = activity.findViewById(R.id.fl_root_view);
        assertTrue(root.getChildCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertNotNull(activity.findViewById(R.id.ll_toolbar_audio));
    }

    @Test
    public void toolbarOpensAndClosesMicAndCamera() throws InterruptedException {
        join();
        MtgStandIn.User self = MtgStandIn.user(MtgStandIn.selfUid());
        // The starting state is read, not assumed: from 3 a click gives 1, from anything else 3,
        // and a second click restores the start.
        int audio = self.audio;
        click(R.id.ll_toolbar_audio);
        assertEquals(audio == 3 ? 1 : 3, self.audio);
        click(R.id.ll_toolbar_audio);
        assertEquals(audio, self.audio);

        // Video toggles between no source and one source, judged by the size of the source list.
        int videos = self.video.size();
        click(R.id.ll_toolbar_video);
        assertEquals(videos == 0 ? 1 : 0, self.video.size());
        click(R.id.ll_toolbar_video);
        assertEquals(videos, self.video.size());
    }

    @Test
    public void volumeMeterMadeInCodeLaysOutAndDraws() {
        // Built in code rather than from a layout, then laid out at 20x30 and drawn onto a bitmap
        // of the same size. The test passes when drawing does not throw.
        MtgAudioVolumeView meter = new MtgAudioVolumeView(app);
        meter.layout(0, 0, 20, 30);
        meter.startProgress(50);
        meter.draw(new Canvas(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888)));
    }

    /** The meeting screen's row of the user list that shows this name. */
    View userRow(String name) {
        // Matches on contains, so a name shown with extra text still matches. No match fails the
        // test.
        ViewGroup list = activity.findViewById(R.id.rlv_userlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(R.id.tv_userlist_item_name);
            if (tv != null && tv.getText().toString().contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    void clickView(View view) throws InterruptedException {
        // Waits past the same 500 ms guard that click waits past.
        Thread.sleep(510);
        view.performClick();
        idle();
    }

    void confirmLatestDialog() {
        // Presses OK on the newest dialog, then runs what the press queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tb_btn_ok).performClick();
        idle();
    }

    View latestPopup(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Fails if the newest popup is not showing, before a view is looked up in it.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void slowDragOfFloatingMicDoesNotToggleTheMic() throws InterruptedException {
        join();
        MtgStandIn.User self = MtgStandIn.user(MtgStandIn.selfUid());
        int audio = self.audio;
        View mic = activity.findViewById(R.id.drag_audio_btn);
        View parent = (View) mic.getParent();
        int[] at = new int[2];
        parent.getLocationInWindow(at);
        // The touch starts at the centre of the button's parent, with y in window coordinates.
        float x = parent.getWidth() / 2f;
        float y = at[1] + parent.getHeight() / 2f;
        Thread.sleep(510);
        // a slow drag: every step stays under the 2 dp that starts a drag, 40 px in all
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move is 1 px left and 16 ms later, 40 in all, ending 40 px left of the start at 656
        // ms.
        for (int i = 1; i <= 40; i++) {
            mic.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x - i, y, 0));
        }
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down + 656, MotionEvent.ACTION_UP, x - 40, y, 0));
        idle();
        // Many small steps must neither toggle the microphone nor count as a tap.
        assertEquals(audio, self.audio);
    }

    @Test
    public void remoteUserJoinsAndLeaves() throws InterruptedException {
        join();
        MtgStandIn.remoteJoin(42, "Bob");
        MtgStandIn.remoteVideo(42, "camB", true);
        idle();
        assertTrue(events.toString(), events.contains("userJoined 42"));
        // The host lets Bob's camera into the meeting from his row; his picture is then shown.
        click(R.id.ll_toolbar_userlist);
        clickView(userRow("Bob").findViewById(R.id.iv_userlist_item_video));
        // idleFor 2 s also runs delayed tasks, which idle alone does not. The subscription is
        // checked only after them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MtgStandIn.subscribedVideo(42, "camB"));

        MtgStandIn.remoteLeave(42);
        idle();
        assertTrue(events.toString(), events.contains("userLeft 42"));
    }

    @Test
    public void hostMutesKicksOutAndHandsOverFromUserList() throws InterruptedException {
        join();
        MtgStandIn.remoteJoin(42, "Bob");
        MtgStandIn.remoteJoin(43, "Carol");
        idle();
        click(R.id.ll_toolbar_userlist);

        // Carol's request for the microphone, answered from its popup.
        MtgStandIn.remoteRequest(43, 1);
        idle();
        clickView(userRow("Carol").findViewById(R.id.iv_userlist_item_request_tips));
        clickView(activity.findViewById(R.id.sb_meeting_permission_audio));
        // Bit 1 of the permission is set, and the same bit of the request cleared.
        assertEquals(1, MtgStandIn.user(43).permission & 1);
        assertEquals(0, MtgStandIn.user(43).reqPermission & 1);
        // Back closes the open popup before the next row is used.
        activity.onBackPressed();
        idle();

        // Bob's microphone given and taken, from his row's menu.
        clickView(userRow("Bob").findViewById(R.id.iv_userlist_item_more));
        clickView(activity.findViewById(R.id.sb_meeting_permission_audio));
        assertEquals(1, MtgStandIn.user(42).permission & 1);
        clickView(activity.findViewById(R.id.sb_meeting_permission_audio));
        assertEquals(0, MtgStandIn.user(42).permission & 1);
        activity.onBackPressed();
        idle();

        clickView(userRow("Carol").findViewById(R.id.iv_userlist_item_more));
        clickView(activity.findViewById(R.id.ll_meeting_permission_kickout));
        // Kick-out asks for confirmation. After it, user 43 is gone from MtgStandIn.
        confirmLatestDialog();
        assertEquals(null, MtgStandIn.user(43));

        clickView(userRow("Bob").findViewById(R.id.iv_userlist_item_more));
        // Handing host over is checked on MtgStandIn's side.
        clickView(activity.findViewById(R.id.sb_meeting_permission_host));
        assertEquals(42, MtgStandIn.hostUid());
    }

    @Test
    public void nextMeetingDropsTheLastMeetingsPermissions() {
        // The first meeting carries liveBroadcast 1. The second config has no permissions object,
        // and the token must then report false rather than keep the earlier meeting's value.
        join(CONFIG.replace("\"liveBroadcast\":0", "\"liveBroadcast\":1"));
        assertTrue(MtgEngineMgr.getInstance().getMtgToken().isLiveBroadCast());
        MtgUISDK.getInstance().leaveMeeting();
        idle();
        // The same leave and unInit that tearDown does, needed before a second join.
        MtgUISDK.getInstance().unInitUISDK();
        join(CONFIG.replace(",\"permissions\":{\"liveBroadcast\":0}", ""));
        assertFalse(MtgEngineMgr.getInstance().getMtgToken().isLiveBroadCast());
    }

    @Test
    public void hostLeavesFromExitView() throws InterruptedException {
        join();
        click(R.id.ll_toolbar_exit);
        clickView(latestPopup(R.id.mtgui_meeting_exit_leave));
        assertTrue(events.toString(), events.contains("left 0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostEndsMeetingForAll() throws InterruptedException {
        join();
        click(R.id.ll_toolbar_exit);
        clickView(latestPopup(R.id.mtgui_meeting_exit_close));
        // Ending the meeting for all asks for confirmation first.
        confirmLatestDialog();
        assertTrue(events.toString(), events.contains("close 0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disconnectShowsReconnectAndRejoinHidesIt() {
        join();
        MtgStandIn.dropLink();
        idle();
        assertTrue(events.toString(), events.contains("disconnect 300"));
        // The reconnect dialog shows after the drop and is gone once 3 s of delayed tasks have
        // run.
        assertTrue(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
    }

    @Test
    public void dialogShownAgainUnderItsIdStaysTrackedAndCloses() {
        join();
        // Showing id 9 twice must still leave it tracked as showing and closable by its id. The
        // newest dialog is the one checked closed.
        MtgUIDialogMgr.getInstance().showDialog(9, activity, "Leave?", "Leave", "OK", null);
        MtgUIDialogMgr.getInstance().showDialog(9, activity, "Leave?", "Leave", "OK", null);
        idle();
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(9));
        MtgUIDialogMgr.getInstance().closeDlg(9);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void kickedOutShowsItsDialog() {
        // User 42 is already present, so it takes host and can remove this client.
        MtgStandIn.remoteJoin(42, "Bob");
        join();
        MtgStandIn.remoteKickOutSelf();
        idle();
        // Id 8 is the dialog tracked after the kick.
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(8));
    }

    @Test
    public void backKeyShowsExitViewToHostAndLeaveDialogToAttendee() {
        join();
        // As host, back shows the exit popup rather than a dialog.
        activity.onBackPressed();
        idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        MtgUISDK.getInstance().leaveMeeting();
        idle();
        MtgUISDK.getInstance().unInitUISDK();
        events.clear();

        // With user 42 present first, this client joins as an attendee, and back shows the leave
        // dialog, id 9.
        MtgStandIn.remoteJoin(42, "Bob");
        join();
        activity.onBackPressed();
        idle();
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(9));
        confirmLatestDialog();
        assertTrue(events.toString(), events.contains("left 0"));
    }

    @Test
    public void settingsLockTheMeetingAndShowNetworkData() throws InterruptedException {
        join();
        // The settings screen is opened through the more menu; both taps wait past the click
        // guard.
        click(R.id.ll_toolbar_more);
        click(R.id.ll_meeting_more_setting);
        // The lock switch is toggled both ways, checked on MtgStandIn each time.
        clickView(activity.findViewById(R.id.sb_meeting_set_lock));
        assertTrue(MtgStandIn.locked());
        clickView(activity.findViewById(R.id.sb_meeting_set_lock));
        assertFalse(MtgStandIn.locked());
        // The show-network flag is read first and compared to its inverse after one click.
        boolean shown = MtgUIMeetingInfo.getShowNetwork();
        clickView(activity.findViewById(R.id.sb_meeting_set_show_network));
        assertEquals(!shown, MtgUIMeetingInfo.getShowNetwork());
    }
}
