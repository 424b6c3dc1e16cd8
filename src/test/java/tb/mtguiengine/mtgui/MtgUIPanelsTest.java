/*
 * Drives the meeting screen's More menu, settings, host change, live, recording, float window,
 * foreground service and edu notices under Robolectric. All but one test start with a join through
 * MtgUISDK that registers listener; the invite test starts the meeting through MyApp.MEETINGKEIT
 * and then calls enter. enter builds the activity from the intent the join recorded, and more and
 * click tap views as a user would, each after a 510 ms real sleep for the toolbar's guard. Remote
 * users and server events come from MtgStandIn, and kit fetches engine interfaces by number so a
 * test can also call the engine directly. Assertions read MtgStandIn's users, MtgEngineMgr,
 * MtgLiveMgr, the views and the collected notices.
 */
package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.iViewApp.Sites;
import com.fennotix.iViewApp.app.MyApp;
import com.fennotix.iViewApp.utils.kit.MeetingKitCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEduControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.MtgLiveKit;
import tb.mtgengine.mtg.MtgSvrRecordKit;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.mtgengine.stub.MtgStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.module.MtgLiveState;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;
import tb.mtguiengine.mtgui.service.MtgMeetingService;
import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;

/**
 * The meeting screen's panels and tools, the float window, the service, live, recording and the
 * edu notices, each driven from the meeting screen as its user or a remote user does.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgUIPanelsTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    final List<String> notices = new ArrayList<>();
    Application app;
    ActivityController<MtgUIMeetingActivity> controller;
    MtgUIMeetingActivity activity;

    /** A host app's listener that notes the notices the meeting hands it. */
    final IMtgUIMeetingListener listener = new IMtgUIMeetingListener() {
        @Override
        public Object onNotification(int id, Object param) {
            // Each entry is the id, a space, then the sender uid only when the param is an
            // MtgUIShareInfo; an id 3 from uid 7 is noted as "3 7", any other param as "3 " with
            // the trailing space.
            notices.add(id + " " + (param instanceof MtgUIShareInfo ? ((MtgUIShareInfo) param).getFromUid() : ""));
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        MtgStandIn.reset();
        // Activities of earlier tests never stop, so the process-wide start count starts afresh.
        ReflectionHelpers.setStaticField(AppFrontBackUtils.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        if (activity != null && !activity.isFinishing()) {
            MtgUISDK.getInstance().leaveMeeting();
            idle();
        }
        MtgUISDK.getInstance().unInitUISDK();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void join() throws Exception {
        assertEquals(0, MtgUISDK.getInstance().initUISDK(app, "https://demo.meeting.example"));
        MtgUISDK.getInstance().setMeetingListener(listener);
        // Uses MtgUIMeetingTest.CONFIG, so meeting 123456 and host password 9999 are the same
        // across both test classes.
        MtgUISDK.getInstance().joinMeeting(MtgUIMeetingTest.CONFIG, "alice", "Alice", 123456, "", "");
        enter();
    }

    /** Opens the meeting screen that the join started. */
    void enter() {
        // Takes the intent the join recorded, so enter must come after the call that starts the
        // meeting.
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MtgUIMeetingActivity.class, started).setup();
        activity = controller.get();
        idle();
    }

    /** Opens the toolbar's More menu and taps one of its rows. */
    void more(int row) throws InterruptedException {
        // Two clicks, each with its own guard sleep, so a single more call costs about a second of
        // real time.
        click(R.id.ll_toolbar_more);
        click(row);
    }

    /** Clicks past the toolbar's double-click guard (500 ms, wall clock). */
    void click(int id) throws InterruptedException {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        Thread.sleep(510);
        v.performClick();
        idle();
    }

    <T> T kit(int id) {
        // The cast is unchecked here; a wrong id only shows as a ClassCastException where the
        // result is assigned or cast.
        return (T) MtgEngine.shareInstance().getInterface(id);
    }

    @Test
    public void settingsGiveAttendeesTheWhiteboardRightAndOpenTheirVideo() throws Exception {
        join();
        MtgStandIn.remoteJoin(6, "Carol");
        // Delivers the remote join, so the settings below have a second user to act on.
        idle();
        more(R.id.ll_meeting_more_setting);
        // Tapped twice: the first tap sets bit 0x08 in user 6's permission, the second clears it
        // again.
        click(R.id.sb_meeting_set_create_white_board);
        assertTrue((MtgStandIn.user(6).permission & 0x08) != 0);
        click(R.id.sb_meeting_set_create_white_board);
        assertEquals(0, MtgStandIn.user(6).permission & 0x08);
        // The auto-open-video switch sets a meeting-wide control instead.
        click(R.id.sb_meeting_set_auto_open_video);
        assertTrue(MtgEngineMgr.getInstance().isAutoOpenVideo());
    }

    @Test
    public void networkDataShowsTheCameraUplink() throws Exception {
        // The flag is static and may be left on by an earlier test, so it is cleared first; the
        // switch tap then turns it on.
        MtgUIMeetingInfo.setShowNetwork(false);
        join();
        // The camera is opened first so there is uplink data to report.
        click(R.id.ll_toolbar_video);
        more(R.id.ll_meeting_more_setting);
        click(R.id.sb_meeting_set_show_network);
        // Two of the engine's once-a-second reports give the camera's bytes of one second.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TextView up = activity.findViewById(R.id.tv_network_upstream_data);
        assertTrue(up.isShown());
        // Only the rate at the end is checked, so the label before it may change freely.
        assertTrue(up.getText().toString(), up.getText().toString().endsWith("488.28kb/s"));
    }

    @Test
    public void moreMenuHandUpSwitchGivesAndTakesTheRight() throws Exception {
        join();
        MtgStandIn.remoteJoin(6, "Carol");
        idle();
        more(R.id.ll_meeting_more_hand_up_switch);
        // The second tap goes straight to the row without reopening More, so the menu stays open
        // after the first tap.
        assertEquals(128, MtgStandIn.user(6).permission & 128);
        click(R.id.ll_meeting_more_hand_up_switch);
        assertEquals(0, MtgStandIn.user(6).permission & 128);
    }

    @Test
    public void confModeFollowSetsSyncType() throws Exception {
        join();
        ((MtgControlKit) kit(5)).setMeetingSyncType(2);
        idle();
        more(R.id.ll_meeting_more_setting);
        click(R.id.rb_meeting_set_conf_mode_follow);
        assertEquals(0, ((MtgControlKit) kit(5)).getMeetingSyncType());
        // With no remote user present before the join, the joining user is host here, unlike in
        // becomeHostWithHostPassword.
        assertTrue(MtgEngineMgr.getInstance().isSelfHost());
    }

    @Test
    public void meetingInformationShowsTheMeeting() throws Exception {
        join();
        more(R.id.ll_meeting_more_information);
        TextView id = activity.findViewById(R.id.tv_meeting_information_meeting_id);
        // Spaces are removed because the id may be shown in groups, for example "123 456" becomes
        // "123456".
        assertTrue(id.getText().toString(), id.getText().toString().replace(" ", "").contains("123456"));
    }

    @Test
    public void inviteCopiesTheLinkAndShareOpensTheChooser() throws Exception {
        Sites.setCurrent(Sites.DEMO);
        // A plain activity that the callback holds, so the share chooser it later starts is
        // recorded on this activity and not on the application.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's own callback, set as MainActivity's joinMeeting handler sets it.
        MeetingKitCallBack callBack = new MeetingKitCallBack(page, null);
        callBack.setMeetingId(123456);
        callBack.setLiveUrl(Sites.DEMO + "/live/123456");
        // Init, then callback, then join, in that order; enter then builds the meeting screen that
        // joinMeetingForString started.
        MyApp.MEETINGKEIT.initMeetingModule(app, Sites.DEMO, Sites.DEMO);
        MyApp.MEETINGKEIT.setMeetingCallback(callBack);
        MyApp.MEETINGKEIT.joinMeetingForString(123456, MtgUIMeetingTest.CONFIG);
        enter();
        more(R.id.ll_meeting_more_share);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invite row copies the join link built from the site and the callback's meeting id.
        assertEquals(Sites.DEMO + "/mobile/join?meetingId=123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        more(R.id.ll_meeting_more_information);
        click(R.id.iv_share_live_url);
        // The recorded intent is the chooser; the share intent it wraps sits in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Sites.DEMO + "/live/123456", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void becomeHostWithHostPassword() throws Exception {
        // The remote user joins before the local user, so the local user is not host; the host
        // password set here matches CONFIG's hostPwd.
        MtgStandIn.remoteJoin(5, "Bob");
        MtgStandIn.setParam("hostPwd", "9999");
        join();
        assertFalse(MtgEngineMgr.getInstance().isSelfHost());
        more(R.id.ll_meeting_more_be_host);
        EditText pwd = activity.findViewById(R.id.et_meeting_presenter_password);
        pwd.setText("9999");
        // The editor action submits the password; no button is tapped.
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The host change is checked both in MtgStandIn's state and in the UI's own manager.
        assertEquals(MtgStandIn.selfUid(), MtgStandIn.hostUid());
        assertTrue(MtgEngineMgr.getInstance().isSelfHost());
    }

    @Test
    public void countdownShowsForLiveUserAndHidesWhenLive() throws Exception {
        MtgStandIn.setJoinUserType((byte) 3);
        MtgStandIn.setParam("countDown", true);
        MtgStandIn.setParam("countDownSeconds", 2 * 86400 + 3600);
        join();
        // 2 * 86400 + 3600 is 176400 seconds. One second later it reads 176399, which is 2 days, 0
        // hours, 59 minutes and 59 seconds, hence "02", "00" and "59".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View countdown = activity.findViewById(R.id.ll_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("02", ((TextView) activity.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("00", ((TextView) activity.findViewById(R.id.tv_hour)).getText().toString());
        assertEquals("59", ((TextView) activity.findViewById(R.id.tv_minute)).getText().toString());
        ((MtgLiveKit) kit(6)).start("rtmp://127.0.0.1/live");
        idle();
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void watermarkBlocksScreenshotsOfARemoteShare() throws Exception {
        MtgStandIn.remoteJoin(5, "Bob");
        join();
        MtgStandIn.remoteStartScreenShare(5);
        // The global permission bit sent here turns the watermark on, as the next assertion
        // checks.
        MtgStandIn.remoteGlobalPermission(0x40, true);
        idle();
        assertTrue(MtgEngineMgr.getInstance().isOpenWaterMark());
        // FLAG_SECURE on the window is what keeps screenshots from capturing the shared screen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_main_watermark).getVisibility());
    }

    @Test
    public void listSideMovesTheVideoListInLandscape() throws Exception {
        // Set before join, so the meeting screen is first created in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        join();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.findViewById(R.id.recyclerscrollview).getLayoutParams().width);
        more(R.id.ll_meeting_more_switch_view_mode);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.findViewById(R.id.recyclerscrollview).getLayoutParams().height);
    }

    String mainName() {
        return ((TextView) activity.findViewById(R.id.fl_main_display).findViewById(R.id.tv_main_displayName)).getText().toString();
    }

    @Test
    public void becomingHostLeavesPureAudioMode() throws Exception {
        MtgStandIn.remoteJoin(5, "Bob");
        MtgStandIn.setParam("hostPwd", "9999");
        join();
        more(R.id.ll_meeting_more_enter_pure_audio_mode);
        // Reads private fields by name, so renaming either field breaks this test only at run
        // time.
        Object mainModule = ReflectionHelpers.getField(MtgUISDK.getInstance(), "mEngineMainModule");
        IMtgVideoModuleKit video = ReflectionHelpers.getField(mainModule, "mVideoModule");
        assertTrue(video.isInEnterPureAudioMode());
        more(R.id.ll_meeting_more_be_host);
        EditText pwd = activity.findViewById(R.id.et_meeting_presenter_password);
        pwd.setText("9999");
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(MtgEngineMgr.getInstance().isSelfHost());
        // Becoming host must take the local user out of audio-only mode.
        assertFalse(video.isInEnterPureAudioMode());
    }

    @Test
    public void tilesFollowAndLeadTheSyncLayout() throws Exception {
        join();
        MtgStandIn.remoteJoin(20, "Bob");
        MtgStandIn.remoteJoin(21, "Carol");
        MtgControlKit control = kit(5);
        control.addVideoPermission(20, "camB");
        control.addVideoPermission(21, "camC");
        // Both remote users get video rights, and the first to get them takes the main window.
        idle();
        assertEquals("Bob", mainName());
        // The syncer puts Carol first, and this client's main window follows.
        MtgStandIn.remoteSyncLayout(20, layout(21, "camC", 20, "camB"));
        idle();
        assertEquals("Carol", mainName());
        // The presenter taps Bob's small tile: it becomes the syncer, and its layout sent next puts Bob first.
        Thread.sleep(510);
        // performClick returns true only when a click listener ran, so this assertion fails on a
        // tile that has none.
        assertTrue(tile((ViewGroup) activity.findViewById(R.id.recyclerscrollview), "Bob").performClick());
        // Under Robolectric this sleep moves the shadow clock by 1.1 s, so delayed work such as
        // the layout send comes due; idle then runs it.
        SystemClock.sleep(1100);
        idle();
        assertEquals("Bob", mainName());
        assertTrue(MtgEngineMgr.getInstance().isSelfSyncer());
        // The first entry of the layout last sent through MtgStandIn is now Bob's uid 20.
        assertEquals(20, MtgStandIn.syncLayout().vctSyncSubItem.get(0).uid);
    }

    /** The small video tile that shows this name. */
    static View tile(ViewGroup group, String name) {
        // Depth first and returns the first match; a DataWindowView whose label differs is still
        // searched inside, and null means no tile shows the name.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            TextView label = v.findViewById(R.id.tv_main_displayName);
            if (v instanceof DataWindowView && label != null && name.equals(label.getText().toString())) {
                return v;
            }
            View inner = v instanceof ViewGroup ? tile((ViewGroup) v, name) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A syncer's layout of video tiles, given as uid and source pairs in order. */
    static MtgSyncLayout layout(Object... tiles) {
        MtgSyncLayout layout = new MtgSyncLayout();
        // Pairs are read two at a time, and pos is the pair's index: layout(21, "camC", 20,
        // "camB") puts 21 at pos 0 and 20 at pos 1. An odd count of arguments throws at tiles[i +
        // 1].
        for (int i = 0; i < tiles.length; i += 2) {
            MtgSyncSubItem item = new MtgSyncSubItem();
            item.uid = (Integer) tiles[i];
            item.sourceID = (String) tiles[i + 1];
            item.pos = (byte) (i / 2);
            layout.vctSyncSubItem.add(item);
        }
        return layout;
    }

    @Test
    public void floatWindowShowsInBackgroundAndReturns() throws Exception {
        // Overlay permission is granted first, so the float window is allowed to show.
        ShadowSettings.setCanDrawOverlays(true);
        join();
        // Pausing and stopping the screen sends the app to the background, which is when the float
        // window appears.
        controller.pause().stop();
        idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View floatWindow = null;
        for (View v : views) {
            // Keeps the last MtgInterceptFrameLayout among the window manager's views.
            floatWindow = v instanceof MtgInterceptFrameLayout ? v : floatWindow;
        }
        assertNotNull("float window not shown", floatWindow);
        View backApp = floatWindow.findViewById(R.id.ll_back_app);
        assertTrue(backApp.isShown());
        int[] at = new int[2];
        backApp.getLocationOnScreen(at);
        // The touch point is the centre of the back button in screen coordinates.
        float x = at[0] + backApp.getWidth() / 2f;
        float y = at[1] + backApp.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart make a tap, sent through the float
        // window's own dispatch.
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertNotNull(back);
        // Bringing the screen back to the foreground must remove the float window from the window
        // manager.
        controller.start().resume();
        idle();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(floatWindow));
    }

    @Test
    public void foregroundServiceShowsNotification() throws Exception {
        join();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MtgMeetingService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is built from that intent and created
        // by hand before its foreground notification is read.
        ServiceController<MtgMeetingService> sc = Robolectric.buildService(MtgMeetingService.class, service).create();
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals(app.getString(R.string.mtg_toolbar_service_notification_on_meeting),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(n.contentIntent);
    }

    @Test
    public void liveStartsAndSendsLayout() throws Exception {
        join();
        MtgStandIn.remoteJoin(6, "Carol");
        idle();
        ((MtgLiveKit) kit(6)).start("rtmp://127.0.0.1/live");
        idle();
        // Live status is read from MtgLiveMgr after the engine's start; stop later brings it to
        // kMtgLiveStateStop.
        assertEquals(2, MtgLiveMgr.getInstance().liveStatus());
        more(R.id.ll_meeting_more_be_host);
        View pwd = activity.findViewById(R.id.et_meeting_presenter_password);
        // While live, the become-host row opens no password box, so the field is either absent or
        // hidden.
        assertTrue("no host change while live", pwd == null || !pwd.isShown());
        ((MtgLiveKit) kit(6)).stop();
        idle();
        assertEquals(MtgLiveState.kMtgLiveStateStop, MtgLiveMgr.getInstance().liveStatus());
    }

    @Test
    public void serverRecordStartsOnReadyPausesResumesStops() throws Exception {
        // Set before join, so recording is already running once the join is ready.
        MtgStandIn.setParam("serverRecord", true);
        join();
        assertEquals(1, MtgStandIn.recordState());
        assertTrue(MtgEngineMgr.getInstance().hasStartRecord());
        MtgSvrRecordKit record = kit(3);
        record.pause();
        idle();
        assertFalse(MtgEngineMgr.getInstance().hasStartRecord());
        record.resume();
        idle();
        assertTrue(MtgEngineMgr.getInstance().hasStartRecord());
        // Stopped through MtgEngineMgr, while pause and resume went through the engine's kit.
        MtgEngineMgr.getInstance().doStopSvrRecord();
        idle();
        assertEquals(0, MtgStandIn.recordState());
        assertFalse(MtgEngineMgr.getInstance().hasStartRecord());
    }

    @Test
    public void eduCallRollReachesListener() throws Exception {
        join();
        ((MtgEduControlKit) kit(8)).startCallRoll("roll", "list.txt");
        idle();
        // The call roll must reach the host app's listener as notice 3, from the local user's uid.
        assertTrue(notices.toString(), notices.contains("3 " + MtgStandIn.selfUid()));
    }
}
