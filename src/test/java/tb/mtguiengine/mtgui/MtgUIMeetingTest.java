package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.stub.MtgStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.model.MtgUser;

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
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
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

    /** Clicks a view of the meeting screen past the toolbar's double-click guard (500 ms, wall clock). */
    void click(int id) throws InterruptedException {
        Thread.sleep(510);
        activity.findViewById(id).performClick();
        idle();
    }

    /** Init, join as the site's page does, and open the meeting screen the SDK started. */
    void join() {
        assertEquals(0, MtgUISDK.getInstance().initUISDK(app, "https://demo.meeting.example"));
        MtgUISDK.getInstance().setMeetingListener(listener);
        MtgUISDK.getInstance().joinMeeting(CONFIG, "alice", "Alice", 123456, "", "");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MtgUIMeetingActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(MtgUIMeetingActivity.class, started).setup();
        activity = controller.get();
        idle();
    }

    @Test
    public void joinShowsMeetingScreen() {
        join();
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
        int audio = self.audio;
        click(R.id.ll_toolbar_audio);
        assertEquals(audio == 3 ? 1 : 3, self.audio);
        click(R.id.ll_toolbar_audio);
        assertEquals(audio, self.audio);

        int videos = self.video.size();
        click(R.id.ll_toolbar_video);
        assertEquals(videos == 0 ? 1 : 0, self.video.size());
        click(R.id.ll_toolbar_video);
        assertEquals(videos, self.video.size());
    }
}
