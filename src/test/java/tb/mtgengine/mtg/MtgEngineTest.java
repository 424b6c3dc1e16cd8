/*
 * Drives the shared MtgEngine from MtgEngine.shareInstance through the meeting jobs under
 * Robolectric: join, audio routing, local and remote media, roles, whiteboard and screen-share
 * annotation, live, server recording, edu state, stats, and leave, close and rejoin. setUp resets
 * MtgStandIn and calls create. tearDown drops the handlers and destroys the engine, so every test
 * starts from a fresh create that returns 0. Engine and control events become short strings in one
 * events list, and each test compares that list only after idling the main looper, where the
 * callbacks arrive. Kits are fetched by number through getInterface and cast to their types.
 */
package tb.mtgengine.mtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.render.MtgVideoRenderView;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.whiteboard.IMtgWBEvHandler;
import tb.mtgengine.mtg.whiteboard.MtgWhiteBoardKit;
import tb.mtgengine.mtg.whiteboard.MtgWhiteBoardKitImpl;
import tb.mtgengine.stub.MtgStandIn;
import tb.selmelix.annotation.AnnotationPage;
import tb.selmelix.annotation.SccAndroidAntView;
import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

/**
 * The meeting engine's jobs, called as the meeting UI (MtgUIEngineMainModule, MtgEngineMgr)
 * calls them, on the stand-in native engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgEngineTest {
    /**
     * Shared by both handlers and by some tests' own handlers, so its order is the order events
     * arrived across all of them.
     */
    private final List<String> events = new ArrayList<>();
    private MtgEngine engine;

    /** Records the engine events the UI reacts to. */
    private final IMtgEngineEvHandler engineHandler = new IMtgEngineEvHandler() {
        @Override
        public void onJoinMeeting(int uid, byte clientType, String displayName, String userName, byte userType, int result) {
            // The result code is kept, so a failed join would show a non-zero number in the
            // compared string.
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

        @Override
        public void onCloseMeeting(int reason) {
            events.add("close " + reason);
        }

        @Override
        public void onLocalAudioStatus(int state) {
            events.add("localAudio " + state);
        }

        @Override
        public void onRemoteAudioStatus(int uid, int state) {
            events.add("remoteAudio " + uid + " " + state);
        }

        @Override
        public void onLocalVideoStatus(String sourceId, int state) {
            events.add("localVideo " + sourceId + " " + state);
        }

        @Override
        public void onRemoteVideoStatus(int uid, String sourceId, int state, int reason) {
            // The reason argument is left out, so remote video strings carry only uid, source and
            // state.
            events.add("remoteVideo " + uid + " " + sourceId + " " + state);
        }

        @Override
        public void onUserFirstVideoFrame(int uid, String sourceId, int width, int height, int elapsed) {
            events.add("firstFrame " + uid + " " + sourceId + " " + width + "x" + height);
        }
    };

    /** Records the control events; the arguments are (old, new) as the JNI layer passes them. */
    private final IMtgControlEvHandler controlHandler = new IMtgControlEvHandler() {
        @Override
        public void onModifyHost(int oldUid, int newUid) {
            // Only the new uid is recorded; the old one is dropped.
            events.add("host " + newUid);
        }

        @Override
        public void onModifyPresenter(int oldUid, int newUid) {
            events.add("presenter " + newUid);
        }

        @Override
        public void onModifyPermission(int uid, int oldBits, int newBits, boolean autoOpen) {
            // Only the new bits are kept: addPermission(42, 1) shows as "permission 42 1".
            events.add("permission " + uid + " " + newBits);
        }

        @Override
        public void onModifyReqPermission(int uid, int oldReq, int newReq) {
            // A request that is granted later shows again here with its new value, for example
            // "request 42 0".
            events.add("request " + uid + " " + newReq);
        }

        @Override
        public void onHandsUpStatus(int uid, boolean up, long ts) {
            events.add("handsUp " + uid + " " + up);
        }

        @Override
        public void onLockMeeting(int result) {
            events.add("lock " + result);
        }

        @Override
        public void onLockMeetingStatus(boolean lock) {
            events.add("locked " + lock);
        }
    };

    @Before
    public void setUp() {
        // Reset before create, so nothing from an earlier test is seen by this engine.
        MtgStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before create so the audio and camera calls in the tests run with both
        // permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        engine = MtgEngine.shareInstance();
        // On the first call after destroy, create returns 0.
        assertEquals(0, engine.create(app, "appId"));
    }

    /** As MtgUIEngineMainModule.uninitialize: the handlers go before the engine. */
    @After
    public void tearDown() {
        ((MtgControlKit) engine.getInterface(5)).setMtgControlHandler(null);
        ((MtgEduControlKit) engine.getInterface(8)).setEduControlHandler(null);
        // Cleared after both kit handlers and before destroy.
        engine.setEngineHandler(null);
        // Ends the shared instance, so the next setUp's create starts over and returns 0 again.
        engine.destroy();
    }

    private void idle() {
        // Runs every task already queued on the main looper. Events are posted there, so lists are
        // read only after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MtgUIEngineMainModule.joinMeeting's calls. */
    private void join() {
        // Handlers are set before joinMeeting so the join's own events are recorded.
        engine.setEngineHandler(engineHandler);
        ((MtgControlKit) engine.getInterface(5)).setMtgControlHandler(controlHandler);
        engine.setDefaultSpeakerphone(true);
        // 0 means the join was accepted. Its events arrive only when idle runs the looper.
        assertEquals(0, engine.joinMeeting("token", 8001L, 0, "Ann", "ann", null));
        idle();
    }

    @Test
    public void createAndJoinMeeting() {
        // A second create on the instance already created in setUp gives 8, not 0.
        assertEquals(8, engine.create(RuntimeEnvironment.getApplication(), "appId"));
        // A user already present when this client joins is reported during the join and takes host
        // and presenter, as the events below show.
        MtgStandIn.remoteJoin(42, "Bob");
        join();
        // Traced order: join result, local audio status 1, default video source status 1, the
        // existing user, host and presenter 42, own permission bits 0, unlocked, and ready last.
        assertEquals("[join Ann 0, localAudio 1, localVideo video-default 1, userJoin 42, host 42, presenter 42, permission " + engine.mSelfUid + " 0, locked false, ready]",
                events.toString());
        assertEquals(42, ((MtgControlKit) engine.getInterface(5)).hostUid());
        // The own uid the engine keeps must match the one MtgStandIn assigned.
        assertEquals(MtgStandIn.selfUid(), engine.mSelfUid);
    }

    @Test
    public void audioRouteFollowsDefaultSpeakerAndHeadset() {
        final List<Integer> routes = new ArrayList<>();
        ((MtgAudioDeviceMgrKit) engine.getInterface(1)).setAudioDevicesEvHandler(new IMtgAudioDevicesEvHandler() {
            @Override
            public void onAudioRoutingChanged(int route) {
                routes.add(route);
            }
        });
        // join sets the default speakerphone, which puts the first route into the list.
        join();
        Application app = RuntimeEnvironment.getApplication();
        // A plug broadcast with state 1 and a microphone moves the route to the headset. The state
        // 0 broadcast below moves it back.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        // Speaker (3) by default, the headset (0) while plugged in.
        assertEquals("[3, 0, 3]", routes.toString());
    }

    @Test
    public void remoteUserJoinsAndLeaves() {
        join();
        events.clear();
        // Join and leave are both queued before a single idle, and the list still holds them in
        // that order.
        MtgStandIn.remoteJoin(42, "Bob");
        MtgStandIn.remoteLeave(42);
        idle();
        assertEquals("[userJoin 42, userLeave 42]", events.toString());
    }

    /** A native thread that took the wrapper before the UI dropped the handler still calls it. */
    @Test
    public void lateEngineCallbackAfterHandlerDroppedDoesNotThrow() throws InterruptedException {
        join();
        // Taken before the handler is cleared: this is the JNI-facing wrapper a native thread
        // would keep calling.
        final IMtgEngineEvHandlerJNI wrapper = engine.mMtgEngineJNIEvHandlerImplJNI;
        engine.setEngineHandler(null);
        final Throwable[] thrown = new Throwable[1];
        // An exception on a separate thread would not fail the test by itself. It is caught by the
        // uncaught handler instead and asserted null after join.
        Thread t = new Thread(() -> wrapper.onUserLeave(42, 0));
        t.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        t.start();
        t.join();
        assertNull(thrown[0]);
    }

    @Test
    public void localAudioAndVideoOpenCloseAndRemoteSubscribe() {
        // User 42 is present before join so there is someone to subscribe to below.
        MtgStandIn.remoteJoin(42, "Bob");
        join();
        events.clear();
        // openAudio shows as localAudio 3, the remote broadcast as remoteAudio 42 3, and
        // closeAudio as localAudio 1.
        assertEquals(0, engine.openAudio());
        MtgStandIn.remoteAudio(42, true);
        idle();
        // The UI subscribes to a user whose audio is broadcasting.
        assertEquals(0, engine.subscribeAudio(42));
        assertTrue(MtgStandIn.subscribedAudio(42));
        assertEquals(0, engine.closeAudio());

        FrameLayout self = new FrameLayout(RuntimeEnvironment.getApplication());
        // The own canvas for source cam0 is added before that source is opened.
        assertEquals(0, engine.addOrUpdateVideoCanvas(self, engine.mSelfUid, 0, "#000000", "cam0"));
        assertEquals(0, engine.openVideo(2, "cam0"));
        MtgStandIn.remoteVideo(42, "camB", true);
        idle();
        FrameLayout remote = new FrameLayout(RuntimeEnvironment.getApplication());
        // The remote canvas for camB is set before subscribing. After idle, a 640x360 first frame
        // is reported for it.
        assertEquals(0, engine.addOrUpdateVideoCanvas(remote, 42, 0, "#000000", "camB"));
        assertEquals(0, engine.subscribeVideo(42, 2, "camB"));
        idle();
        // Removing the canvas also ends the video subscription, as the next check shows.
        assertEquals(0, engine.removeVideoCanvas(remote));
        assertEquals(false, MtgStandIn.subscribedVideo(42, "camB"));
        assertEquals(0, engine.closeVideo("cam0"));
        idle();
        assertEquals("[localAudio 3, remoteAudio 42 3, localAudio 1, localVideo cam0 3, remoteVideo 42 camB 3,"
                + " firstFrame 42 camB 640x360, localVideo cam0 1]", events.toString());
    }

    @Test
    public void rolesAndPermissions() {
        join();
        // Read after join; the handsUp event is keyed by this uid.
        int self = engine.mSelfUid;
        MtgStandIn.remoteJoin(42, "Bob");
        MtgStandIn.remoteJoin(43, "Cat");
        idle();
        events.clear();
        MtgControlKit control = (MtgControlKit) engine.getInterface(5);
        // The other users joined after this client, so this client is host. This is the reverse of
        // createAndJoinMeeting.
        assertTrue(control.isSelfHost());
        assertEquals(0, control.setPresenter(42));
        // The request comes from the remote side. Granting bit 1 then clears the request, which
        // shows as "request 42 0".
        MtgStandIn.remoteRequest(42, 1);
        assertEquals(0, control.addPermission(42, 1));
        assertEquals(0, control.handsUp());
        assertEquals(0, control.lockMeeting());
        // As host, kicking out 43 succeeds and shows as userLeave 43.
        assertEquals(0, control.kickOut(43));
        // Hands host to 42, so the next kickOut is made as a non-host.
        assertEquals(0, control.setHost(42));
        // Only the host may kick a user out.
        assertEquals(10000, control.kickOut(42));
        idle();
        assertEquals("[presenter 42, request 42 1, permission 42 1, request 42 0, handsUp " + self + " true,"
                + " lock 0, locked true, userLeave 43, host 42]", events.toString());
        // lockMeeting's effect is also seen on MtgStandIn's side, not just in the events.
        assertTrue(MtgStandIn.locked());
        assertEquals(false, control.isSelfHost());
    }

    @Test
    public void whiteboardStrokeReachesBridgeAndRemoteStrokeReachesPage() {
        join();
        final List<Long> added = new ArrayList<>();
        MtgWhiteBoardKit wb = (MtgWhiteBoardKit) engine.getInterface(7);
        wb.setEventHandler(new IMtgWBEvHandler() {
            @Override
            public void onWhiteboardAdd(int uid, long wbId, int width, int height, String title, boolean shared,
                    boolean transparent, String color, String userData) {
                added.add(wbId);
            }
        });
        // The new board's id is returned directly, and the handler is not called for it.
        long wbId = wb.addWhiteboard("board", true);
        idle();
        // The adder is answered by the id alone; only the other clients hear the add.
        assertEquals("[]", added.toString());

        FrameLayout canvas = new FrameLayout(RuntimeEnvironment.getApplication());
        // Sized before a view is bound to it. The annotation view below is laid out to the same
        // 800x450 so touches at up to 300x200 fall inside.
        canvas.layout(0, 0, 800, 450);
        assertEquals(0, wb.addCanvas(canvas));
        assertEquals(0, wb.setCanvasWhiteborad(canvas, wbId, ""));
        // The annotation view the kit created for this canvas; the toolbar's settings are applied
        // to it.
        SccAndroidAntView view = (SccAndroidAntView) wb.annotationInstance(canvas);
        view.layout(0, 0, 800, 450);
        assertEquals(0, wb.setActive());
        // The pen the toolbar picks.
        view.setCurType(1);
        view.setBrushWidth(4);
        // One finished touch sequence must reach MtgStandIn's board for this id as exactly one
        // stroke.
        drawStroke(wb, canvas);
        assertEquals(1, MtgStandIn.board(wbId).strokes.size());

        // The element count is read before the remote stroke, so the check measures growth by one
        // and not an absolute count.
        AnnotationPage page = ((MtgWhiteBoardKitImpl) wb).activeView.getCurrentPage();
        int before = page.mPageDataController.elements.size();
        // The sender joins first, so the stroke comes from a known user.
        MtgStandIn.remoteJoin(42, "Bob");
        MtgStandIn.remoteStroke(42, wbId, stroke());
        idle();
        assertEquals(before + 1, page.mPageDataController.elements.size());
    }

    /**
     * Only the first of two canvases gets a size and a board. The touch on it must still reach
     * that board although another canvas was added after it.
     */
    @Test
    public void strokeOnFirstOfTwoCanvasesReachesItsWhiteboard() {
        join();
        MtgWhiteBoardKit wb = (MtgWhiteBoardKit) engine.getInterface(7);
        long wbId = wb.addWhiteboard("board", true);
        idle();
        FrameLayout first = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout second = new FrameLayout(RuntimeEnvironment.getApplication());
        first.layout(0, 0, 800, 450);
        assertEquals(0, wb.addCanvas(first));
        // The second canvas is added but never bound to a board.
        assertEquals(0, wb.addCanvas(second));
        assertEquals(0, wb.setCanvasWhiteborad(first, wbId, ""));
        SccAndroidAntView view = (SccAndroidAntView) wb.annotationInstance(first);
        view.layout(0, 0, 800, 450);
        assertEquals(0, wb.setActive());
        view.setCurType(1);
        view.setBrushWidth(4);
        drawStroke(wb, first);
        assertEquals(1, MtgStandIn.board(wbId).strokes.size());
    }

    /** Draws one pen stroke with a finger on the canvas, as the whiteboard's touch path gets it. */
    private void drawStroke(MtgWhiteBoardKit wb, FrameLayout canvas) {
        // Every event shares the down time t. Moves are 20 ms apart and step 30 px right and 15 px
        // down each: the sixth lands at (280, 190), and UP ends at (300, 200) at t+200.
        long t = SystemClock.uptimeMillis();
        wb.setTouchEvent(canvas, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 6; i++) {
            wb.setTouchEvent(canvas, MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 30 * i, 100 + 15 * i, 0));
        }
        wb.setTouchEvent(canvas, MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 200, 0));
        // The stroke is sent on from tasks the looper runs here.
        idle();
    }

    private static SccStroke stroke() {
        // A stroke with three points at (0, 0), (10, 20) and (20, 40), given the same type and
        // width the local pen uses.
        SccStroke stroke = new SccStroke();
        stroke.type = 1;
        stroke.color = 0xFF0000;
        stroke.width = 4;
        stroke.timestamp = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            SccPointTrack p = new SccPointTrack();
            p.x = 10 * i;
            p.y = 20 * i;
            stroke.points.add(p);
        }
        return stroke;
    }

    @Test
    public void remoteScreenShareOnCanvasWithAnnotation() {
        MtgStandIn.remoteJoin(42, "Bob");
        join();
        final List<String> share = new ArrayList<>();
        MtgScreenShareKit kit = (MtgScreenShareKit) engine.getInterface(4);
        kit.setMtgScreenShareHandler(new IMtgScreenShareEvHandler() {
            @Override
            public void onScreenShareStart(int uid, long shareId) {
                share.add("start " + uid);
            }

            @Override
            public void onScreenShareStop(int uid) {
                share.add("stop " + uid);
            }

            @Override
            public void onStartAnnotation(int uid, long docId) {
                share.add("annotation " + docId);
            }
        });
        // The share start is reported only after idle. The canvas and subscribe calls follow it.
        MtgStandIn.remoteStartScreenShare(42);
        idle();
        FrameLayout canvas = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(0, kit.addOrUpdateCanvas(canvas, 42, 1, ""));
        assertEquals(0, kit.subscribeScreenShare(42, 4));
        // The host creates the render view's surface.
        SurfaceView surfaceView = (SurfaceView) ((MtgVideoRenderView) canvas.getChildAt(0)).getChildAt(0);
        final Surface surface = new Surface(new SurfaceTexture(1));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback c : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // The render handle keys MtgStandIn's canvas record, and index 1 of that record must hold
        // the sharer's uid, 42.
        long render = ((MtgVideoRenderView) canvas.getChildAt(0)).getRender();
        assertEquals(42, MtgStandIn.canvas(render)[1]);

        // A startScreenShareAnt message to the sharer starts annotation. The board is then looked
        // up under id 0, the same id the remote stroke below is sent to.
        engine.sendMessage(42, "{\"action\":\"startScreenShareAnt\"}");
        idle();
        long docId = MtgStandIn.board(0).id;
        FrameLayout antCanvas = new FrameLayout(RuntimeEnvironment.getApplication());
        // The annotation canvas is bound by the docId that onStartAnnotation also reports.
        assertEquals(0, kit.addAnnotationCanvas(antCanvas, docId));
        MtgStandIn.remoteStroke(42, 0, stroke());
        idle();
        AnnotationPage page = ((SccAndroidAntView) kit.annotationInstance(antCanvas)).getCurrentPage();
        assertEquals(1, page.mPageDataController.elements.size());

        // After the stop, unsubscribing and removing the canvas clear MtgStandIn's record for the
        // render handle, so it reads null.
        MtgStandIn.remoteStopScreenShare();
        idle();
        assertEquals(0, kit.unsubscribeScreenShare(42));
        assertEquals(0, kit.removeCanvas(canvas));
        assertEquals(null, MtgStandIn.canvas(render));
        assertEquals("[start 42, annotation " + docId + ", stop 42]", share.toString());
    }

    @Test
    public void liveStartAndStop() {
        join();
        final List<Integer> states = new ArrayList<>();
        MtgLiveKit live = (MtgLiveKit) engine.getInterface(6);
        live.setMtgLiveHandler(new IMtgLiveEvHandler() {
            @Override
            public void onLiveStateChanged(int state, int reason) {
                states.add(state);
            }
        });
        // Each call is followed by idle, so state changes from start arrive before stop is called.
        assertEquals(0, live.start("rtmp://localhost/live/8001"));
        idle();
        assertEquals(0, live.stop());
        idle();
        // The three state values are compared in arrival order across start and stop.
        assertEquals("[1, 2, 0]", states.toString());
    }

    @Test
    public void serverRecordingStartPauseResumeStop() {
        join();
        MtgSvrRecordKit record = (MtgSvrRecordKit) engine.getInterface(3);
        record.setMtgSvrRecordHandler(new IMtgSvrRecordEvHandler() {
            @Override
            public void onSvrRecordStart() {
                events.add("recStart");
            }

            @Override
            public void onSvrRecordPause() {
                events.add("recPause");
            }

            @Override
            public void onSvrRecordResume() {
                events.add("recResume");
            }

            @Override
            public void onSvrRecordStop() {
                events.add("recStop");
            }
        });
        // Cleared after join and after the handler is set, so only recording events remain.
        events.clear();
        // Each step returns 0 while its order is kept: start, pause, resume, stop.
        assertEquals(0, record.start("{}", 0));
        assertEquals(0, record.pause());
        assertEquals(0, record.resume());
        assertEquals(0, record.stop());
        // Nothing is recording any more.
        assertEquals(6, record.pause());
        idle();
        assertEquals("[recStart, recPause, recResume, recStop]", events.toString());
    }

    @Test
    public void eduControlHearsStateChange() {
        join();
        final List<Integer> states = new ArrayList<>();
        ((MtgEduControlKit) engine.getInterface(8)).setEduControlHandler(new IEduControlEvHandler() {
            @Override
            public void onMeetingState(int state, long time) {
                states.add(state);
            }
        });
        // The remote state change reaches the handler as its value, 2.
        MtgStandIn.remoteMeetingState(2);
        idle();
        assertEquals("[2]", states.toString());
    }

    @Test
    public void mediaStatsReachObserver() throws InterruptedException {
        join();
        final List<String> stats = new ArrayList<>();
        engine.setStatsObserver(new IMtgEngineMediaStatsObserver() {
            @Override
            public void onAudioSendStats(MtgEngineAudioSendStats audioStats) {
                stats.add("audio " + audioStats.uid);
            }

            @Override
            public void onSystemStats(MtgEngineSystemStats systemStats) {
                stats.add("system");
            }
        });
        // Opening audio gives the engine audio to report on.
        engine.openAudio();
        // Stats come on the engine's own schedule, so the loop sleeps and idles for up to 30
        // seconds rather than relying on a single idle.
        long end = System.currentTimeMillis() + 30_000;
        while (stats.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        // Audio send stats come first and carry the own uid; system stats follow.
        assertEquals("audio " + engine.mSelfUid, stats.get(0));
        assertEquals("system", stats.get(1));
    }

    @Test
    public void leaveCloseAndRejoinAfterDisconnect() {
        join();
        // The dropped link is reported as disconnect 300 after the join's events.
        MtgStandIn.dropLink();
        idle();
        // Rejoining on the same engine gives a second join and ready.
        assertEquals(0, engine.rejoinMeeting());
        idle();
        assertEquals(0, engine.leaveMeeting());
        idle();
        // A fresh join after leaving works on the same engine without another create.
        assertEquals(0, engine.joinMeeting("token", 8001L, 0, "Ann", "ann", null));
        idle();
        assertEquals(0, engine.closeMeeting());
        idle();
        // Media and control events are filtered out, so only the session life cycle is compared.
        events.removeIf(e -> !e.matches("(join|ready|disconnect|leave|close).*"));
        assertEquals("[join Ann 0, ready, disconnect 300, join Ann 0, ready, leave 0, join Ann 0, ready, close 0]",
                events.toString());
    }
}
