package tb.selmelix.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.JavaI420Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

import tb.mtgengine.mtg.screenshare.NativeFrameObserverTest.Frame;
import tb.mtguiengine.mtgui.MtgUIWhiteBoardTest;
import tb.selmelix.scc.core.config.SccConfigMgr;
import tb.selmelix.scc.screencapture.ScreenCapturer;
import tb.selmelix.scc.wb.SccWhiteBoardKit;
import tb.selmelix.stub.DeviceConfigServer;
import tb.selmelix.stub.SelmeLixStandIn;
import tb.selmelix.stub.ShadowSccAntBridge;
import tb.selmelix.stub.ShadowSccLiveBridge;
import tb.selmelix.stub.ShadowSccScreenShareBridge;
import tb.selmelix.stub.ShadowSccSvrRecordBridge;

/**
 * The SDK's jobs through SelmeLix.shareInstance(), as an app uses it, on the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SelmeLixTest {
    /**
     * Filled only by the handler below, in the order its callbacks run; tests compare it to the
     * expected sequence.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private SelmeLix engine;

    /**
     * Turns each join, ready, leave and user-join callback into a short string such as "join 0" or
     * "user 7".
     */
    private final ISelmeLixEvHandler handler = new ISelmeLixEvHandler() {
        @Override
        public void onJoinRoom(long room, int uid, int code) {
            events.add("join " + code);
        }

        @Override
        public void onRoomReady() {
            events.add("ready");
        }

        @Override
        public void onLeaveRoom(int code) {
            events.add("leave " + code);
        }

        @Override
        public void onUserJoin(int uid, String name, String info) {
            events.add("user " + uid);
        }
    };

    @Before
    public void setUp() {
        SelmeLixStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        engine = SelmeLix.shareInstance();
    }

    @After
    public void tearDown() {
        // Destroying after every test lets the next one start uncreated, which
        // callsBeforeCreateAreRefused depends on.
        engine.destroy();
    }

    /** init without a server, create, and a handler for the engine's events. */
    private void create() {
        assertEquals(0, SelmeLix.init(app, ""));
        assertEquals(0, engine.create(app, ""));
        assertEquals(0, engine.setEngineHandler(handler));
    }

    /** Lets the stand-in's worker deliver its events, then runs them on the main thread. */
    private void deliver() {
        // Order matters: draining first puts the worker's events on the main looper, and idle()
        // then runs them; the other way round they would stay queued.
        SelmeLixStandIn.drain();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void join() {
        // joinRoom returns 0 at once, but the join callbacks arrive only after deliver().
        assertEquals(0, engine.joinRoom("room1", "token", 0, "alice", ""));
        deliver();
    }

    /** The app's only call, before each join: the class loads and builds every kit. */
    @Test
    public void getVersion() {
        assertEquals(SelmeLixStandIn.VERSION, engine.getVersion());
    }

    @Test
    public void initFetchesDeviceConfigThenCreate() throws Exception {
        try (DeviceConfigServer server = new DeviceConfigServer()) {
            // Serves a config keyed to this very device's manufacturer and model; the 2 comes back
            // below as the stored aecMode.
            server.setConfig(Build.MANUFACTURER, Build.MODEL, 2, 1);

            assertEquals(0, SelmeLix.init(app, server.getServerURI()));
            assertTrue(SccConfigMgr.getVideohw(app));
            // init keeps the fetched config as config.txt in the app's files dir.
            String kept = new String(Files.readAllBytes(new File(app.getFilesDir(), "config.txt").toPath()));
            assertTrue(kept, kept.contains("\"aecMode\":2"));
            // Kept for a day: a second init does not ask again.
            assertEquals(0, SelmeLix.init(app, server.getServerURI()));
            // Only one request reached the server, so the second init used the stored file.
            assertEquals(1, server.requests);

            assertEquals(0, engine.create(app, server.getServerURI()));
            // Once the engine is created, init is refused with 6, the same code that calls made
            // before create get.
            assertEquals(6, SelmeLix.init(app, server.getServerURI()));
        }
    }

    /** A server that cannot be reached fails init, yet the engine can still be created. */
    @Test
    public void initWithUnreachableServerFailsButAllowsCreate() throws Exception {
        String uri;
        // The server closes when the try block ends, so uri names a port with nothing listening.
        try (DeviceConfigServer server = new DeviceConfigServer()) {
            uri = server.getServerURI();
        }
        // The failed fetch gives 1 and writes no config file, yet create still returns 0.
        assertEquals(1, SelmeLix.init(app, uri));
        assertFalse(new File(app.getFilesDir(), "config.txt").exists());
        assertEquals(0, engine.create(app, uri));
    }

    @Test
    public void callsBeforeCreateAreRefused() {
        // Without create, joinRoom and setEngineHandler return 6, and getInterface returns null.
        assertEquals(6, engine.joinRoom("room1", "token", 0, "alice", ""));
        assertEquals(null, engine.getInterface(4));
        assertEquals(6, engine.setEngineHandler(handler));
    }

    @Test
    public void joinRoomAndLeave() {
        create();
        // Added before the join, so the join reports user 7 between "join 0" and "ready".
        SelmeLixStandIn.addRemoteUser(7, "bob", false);
        join();
        assertEquals(List.of("join 0", "user 7", "ready"), events);

        assertEquals(0, engine.leaveRoom());
        deliver();
        // Only the last event is checked, since "leave 0" follows the join events already
        // recorded.
        assertEquals("leave 0", events.get(events.size() - 1));
    }

    @Test
    public void previewAndRemoteVideoCanvas() {
        create();
        SelmeLixStandIn.addRemoteUser(7, "bob", true);
        join();
        FrameLayout preview = new FrameLayout(app);
        assertEquals(0, engine.addOrUpdatePreviewCanvas(preview, 1));
        assertEquals(0, engine.startPreview(1));
        // startPreview put exactly one render view into the canvas registered just before.
        assertEquals(1, preview.getChildCount());
        assertEquals(Integer.valueOf(1), SelmeLixStandIn.previews.get("camera-1"));

        FrameLayout remote = new FrameLayout(app);
        assertEquals(0, engine.addOrUpdateVideoCanvas(remote, 7, 1, "#000000", ""));
        assertEquals(0, engine.subscribeVideo(7, 1, ""));
        assertEquals(1, remote.getChildCount());
        assertTrue(SelmeLixStandIn.renders.containsValue(7));

        // Removing the canvas detaches that view, leaving it with no children.
        assertEquals(0, engine.removeVideoCanvas(remote));
        assertEquals(0, remote.getChildCount());
    }

    @Test
    public void audioStartStopAndSpeaker() {
        create();
        join();
        assertEquals(0, engine.startAudio());
        assertTrue(SelmeLixStandIn.localAudio);
        assertEquals(0, engine.stopAudio());
        assertFalse(SelmeLixStandIn.localAudio);

        assertEquals(0, engine.setLoudspeakerStatus(true));
        // The speaker state reads back changed only after the main looper runs, hence the idle()
        // before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.loudspeakerStatus());
        assertEquals(0, engine.setLoudspeakerStatus(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.loudspeakerStatus());
    }

    @Test
    public void liveStartAndStop() {
        create();
        join();
        List<Integer> states = new ArrayList<>();
        // Kit 8 is cast to the live kit; below, 7, 4 and 5 are cast to recording, screen share and
        // whiteboard.
        SccLiveKit live = (SccLiveKit) engine.getInterface(8);
        live.setSccLiveHandler(new ISccLiveEvHandler() {
            @Override
            public void onLiveStateChanged(int state, int err) {
                states.add(state);
            }
        });
        // The URL reaches the bridge shadow only after deliver(). The handler then sees state 1 on
        // start and 0 on stop.
        assertEquals(0, live.start("rtmp://127.0.0.1/live/room1"));
        deliver();
        assertEquals("rtmp://127.0.0.1/live/room1", ShadowSccLiveBridge.url);
        assertEquals(0, live.stop());
        deliver();
        assertEquals(List.of(1, 0), states);
    }

    @Test
    public void serverRecordingStartAndStop() {
        create();
        join();
        List<String> changes = new ArrayList<>();
        SccSvrRecordKit record = (SccSvrRecordKit) engine.getInterface(7);
        record.setSccSvrRecordHandler(new ISccSvrRecordEvHandler() {
            @Override
            public void onSvrRecordStart() {
                changes.add("start");
            }

            @Override
            public void onSvrRecordStop() {
                changes.add("stop");
            }
        });
        assertEquals(0, record.start("room1.mp4", 0));
        // A second start while recording is refused with a non-zero code and adds no change event.
        assertNotEquals(0, record.start("again.mp4", 0));
        assertEquals(0, record.stop());
        deliver();
        assertEquals(List.of("start", "stop"), changes);
        // stop clears the bridge shadow's recorded target back to null.
        assertEquals(null, ShadowSccSvrRecordBridge.target);
    }

    @Test
    public void screenShareFromProjectionForwardsFrames() throws Exception {
        create();
        join();
        SccScreenShareKit share = (SccScreenShareKit) engine.getInterface(4);
        assertEquals(0, share.startScreenShare(MtgUIWhiteBoardTest.projectionGrant(), 2, 15));
        assertTrue(ShadowSccScreenShareBridge.sharing);

        // The display's frame, as the capture's texture thread hands it on.
        ByteBuffer y = ByteBuffer.allocateDirect(640 * 360);
        ByteBuffer u = ByteBuffer.allocateDirect(320 * 180);
        ByteBuffer v = ByteBuffer.allocateDirect(320 * 180);
        y.put(0, (byte) 42);
        // A 640x360 I420 frame. The Y plane is full size, the U and V planes are 320x180, and each
        // stride equals its width; the first luma byte, 42, is checked at the bridge.
        VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(640, 360, y, 640, u, 320, v, 320, null), 0, 1L);
        // screenCapturer and textureHelper are private, so reflection reaches the capturer the kit
        // made and its texture thread.
        Field field = ScreenShareKitImpl.class.getDeclaredField("screenCapturer");
        field.setAccessible(true);
        ScreenCapturer capturer = (ScreenCapturer) field.get(share);
        Field helperField = ScreenCapturer.class.getDeclaredField("textureHelper");
        helperField.setAccessible(true);
        SurfaceTextureHelper helper = (SurfaceTextureHelper) helperField.get(capturer);
        // onFrame runs on the helper's handler thread. The FutureTask lets the test wait up to 5 s
        // and rethrows anything that fails there.
        FutureTask<Void> onFrame = new FutureTask<>(() -> capturer.onFrame(frame), null);
        helper.getHandler().post(onFrame);
        onFrame.get(5, TimeUnit.SECONDS);

        // One frame, width 640 and head byte 42 show that it reached the bridge unscaled, with its
        // data.
        assertEquals(1, ShadowSccScreenShareBridge.framesReceived);
        assertEquals(640, ShadowSccScreenShareBridge.lastFrameWidth);
        assertEquals(42, ShadowSccScreenShareBridge.lastFrameHead[0]);

        assertEquals(0, share.stopScreenShare());
        assertFalse(ShadowSccScreenShareBridge.sharing);
        // Stopping clears the sharing flag and sets the bridge's device back to 0.
        assertEquals(0, ShadowSccScreenShareBridge.device);
    }

    @Test
    public void screenShareFrameOfOtherSizeIsScaledAndFreedOnce() throws Exception {
        create();
        join();
        SccScreenShareKit share = (SccScreenShareKit) engine.getInterface(4);
        assertEquals(0, share.startScreenShare(MtgUIWhiteBoardTest.projectionGrant(), 2, 15));
        Field field = ScreenShareKitImpl.class.getDeclaredField("screenCapturer");
        field.setAccessible(true);
        ScreenCapturer capturer = (ScreenCapturer) field.get(share);
        Field helperField = ScreenCapturer.class.getDeclaredField("textureHelper");
        helperField.setAccessible(true);
        SurfaceTextureHelper helper = (SurfaceTextureHelper) helperField.get(capturer);

        // 642 is not a multiple of 4, so the frame is scaled to 640x360 before it is sent.
        Frame source = new Frame(642, 360);
        // Frame counts its references, so the test can see which buffers were released and how
        // often.
        FutureTask<Void> onFrame = new FutureTask<>(() -> capturer.onFrame(new VideoFrame(source, 0, 1L)), null);
        helper.getHandler().post(onFrame);
        onFrame.get(5, TimeUnit.SECONDS);

        assertEquals(1, ShadowSccScreenShareBridge.framesReceived);
        assertEquals(640, ShadowSccScreenShareBridge.lastFrameWidth);
        // the capturer still holds its frame and releases it itself; the scaled copy is freed
        assertEquals(1, source.refs);
        assertEquals(0, source.copy.refs);
        assertEquals(0, share.stopScreenShare());
    }

    @Test
    public void whiteboardStrokeDrawnOnCanvas() {
        create();
        join();
        SccWhiteBoardKit board = (SccWhiteBoardKit) engine.getInterface(5);
        // A positive id means the board was added; the canvas is bound to this id below.
        long docId = board.addWhiteboard("board", true);
        assertTrue(docId > 0);
        assertEquals(1, board.getWhiteboardCount());

        FrameLayout canvas = new FrameLayout(app);
        // The canvas sits in no window, so it is measured and laid out by hand at 960x540; every
        // touch below falls inside it.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 960, 540);
        assertEquals(0, board.addCanvas(canvas));
        // Add the canvas, bind it to the document, make the board active, then set type 1 on the
        // canvas's annotation layer, all before any touch.
        assertEquals(0, board.setCanvasWhiteborad(canvas, docId, ""));
        assertEquals(0, board.setActive());
        assertEquals(0, board.annotationInstance(canvas).setCurType(1));

        long t = SystemClock.uptimeMillis();
        // A down at (100,100), five moves 20 ms apart, each 30 px right and 10 px down, ending at
        // (250,150), then an up there: one stroke.
        board.setTouchEvent(canvas, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            board.setTouchEvent(canvas, MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 30, 100 + i * 10, 0));
        }
        board.setTouchEvent(canvas, MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 250, 150, 0));
        // Running the main looper lets the posted drawing work finish before the shadow's strokes
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowSccAntBridge.strokes.size());
        // More than one point shows the moves were recorded into the stroke, not only the down.
        assertTrue(ShadowSccAntBridge.strokes.get(0).points.size() > 1);
    }
}
