package tb.mtgengine.mtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.stub.MtgStandIn;

/**
 * The meeting engine's jobs, called as the meeting UI (MtgUIEngineMainModule, MtgEngineMgr)
 * calls them, on the stand-in native engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgEngineTest {
    private final List<String> events = new ArrayList<>();
    private MtgEngine engine;

    /** Records the engine events the UI reacts to. */
    private final IMtgEngineEvHandler engineHandler = new IMtgEngineEvHandler() {
        @Override
        public void onJoinMeeting(int uid, byte clientType, String displayName, String userName, byte userType, int result) {
            events.add("join " + displayName + " " + result);
        }

        @Override
        public void onMeetingReady() {
            events.add("ready");
        }

        @Override
        public void onUserJoin(int uid, byte clientType, String displayName, String userName, byte userType) {
            events.add("userJoin " + uid);
        }

        @Override
        public void onUserLeave(int uid, int cause) {
            events.add("userLeave " + uid);
        }

        @Override
        public void onLeaveMeeting(int reason) {
            events.add("leave " + reason);
        }

        @Override
        public void onDisconnect(int reason) {
            events.add("disconnect " + reason);
        }
    };

    private final IMtgControlEvHandler controlHandler = new IMtgControlEvHandler() {
    };

    @Before
    public void setUp() {
        MtgStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        engine = MtgEngine.shareInstance();
        assertEquals(0, engine.create(app, "appId"));
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MtgUIEngineMainModule.joinMeeting's calls. */
    private void join() {
        engine.setEngineHandler(engineHandler);
        ((MtgControlKit) engine.getInterface(5)).setMtgControlHandler(controlHandler);
        engine.setDefaultSpeakerphone(true);
        assertEquals(0, engine.joinMeeting("token", 8001L, 0, "Ann", "ann", null));
        idle();
    }

    @Test
    public void createAndJoinMeeting() {
        assertEquals(8, engine.create(RuntimeEnvironment.getApplication(), "appId"));
        MtgStandIn.remoteJoin(42, "Bob");
        join();
        assertEquals("[join Ann 0, userJoin 42, ready]", events.toString());
        assertEquals(42, ((MtgControlKit) engine.getInterface(5)).hostUid());
        assertEquals(MtgStandIn.selfUid(), engine.mSelfUid);
    }
}
