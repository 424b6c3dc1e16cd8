package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import app.selmelix.annotation.component.util.ColorUtil;
import tb.mtgengine.stub.MtgStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.view.whiteboard.PaintBoardContainer;
import tb.selmelix.annotation.component.paint.PaintView;
import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.annotation.stub.ShadowFrameSurfaceView;

/**
 * The whiteboard and screen share from the meeting screen on the stand-in engine: the board's
 * pages and tools, a gallery image and a saved PNG, the host closing it; a remote share watched and
 * annotated; this screen shared from the share board.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgUIWhiteBoardTest {
    Application app;
    ActivityController<MtgUIMeetingActivity> controller;
    MtgUIMeetingActivity activity;

    @Before
    public void setUp() {
        MtgStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // The storage permissions cover the PNG that the save test writes under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Leaves only when the activity is still open; if it has already finished, only the SDK
        // needs uninitialising.
        if (activity != null && !activity.isFinishing()) {
            MtgUISDK.getInstance().leaveMeeting();
            idle();
        }
        MtgUISDK.getInstance().unInitUISDK();
        idle();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so work posted by a click or an engine
        // callback has happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Joins as MtgUIMeetingTest does; the first one in is the host. */
    void join() {
        // The SDK must be initialised (0 means success) before joinMeeting, which starts the
        // meeting activity through the application instead of returning it.
        assertEquals(0, MtgUISDK.getInstance().initUISDK(app, "https://demo.meeting.example"));
        MtgUISDK.getInstance().joinMeeting(MtgUIMeetingTest.CONFIG, "alice", "Alice", 123456, "", "");
        // Builds the activity from the intent that joinMeeting started, so it sees the same extras
        // a real launch would carry.
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MtgUIMeetingActivity.class, started).setup();
        activity = controller.get();
        idle();
    }

    /** Clicks the shown view with this id (the toolbar's own when it has hidden itself), past the fast-click guard. */
    void click(int id) throws InterruptedException {
        // Visible views are searched first, so a hidden copy of a button is skipped in favour of
        // the shown one; findViewById is only the fallback when no visible view has the id.
        View v = find(activity.getWindow().getDecorView(), id);
        if (v == null) {
            v = activity.findViewById(id);
        }
        assertNotNull("no view " + Integer.toHexString(id), v);
        // Thread.sleep lets real time pass, while SystemClock.sleep advances Robolectric's
        // simulated uptime, so a repeated-click guard on either clock lets this click through.
        Thread.sleep(510);
        SystemClock.sleep(1100);
        // performClick returns true only when a click listener ran, so this also proves the view
        // was wired.
        assertTrue(v.performClick());
        idle();
    }

    static View find(View v, int id) {
        // Depth-first search that stops at any view that is not VISIBLE, so a match inside a
        // hidden parent is never returned; the first match in child order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Lets the video module's once-a-second subscribe pass run. */
    static void tick() {
        // Moves simulated time just over a second and then drains, so a task posted with a
        // one-second delay comes due and runs.
        SystemClock.sleep(1100);
        idle();
    }

    /** The consent result that the system's screen-capture dialog returns, with its projection token. */
    public static Intent projectionGrant() {
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Any lookup of the token's local interface yields a dynamic proxy, so code that
                // treats the token as an IMediaProjection gets an object for every call.
                return (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                        new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                            Class<?> type = method.getReturnType();
                            // Each call is answered by its return type: true for boolean, 0 for
                            // int, and the Binder itself for IBinder (this inside the lambda is
                            // the enclosing anonymous Binder); every other type gets null.
                            return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : type == IBinder.class ? this : null;
                        });
            }
        };
        Bundle extras = new Bundle();
        // The binder goes under the extra key that the media projection framework reads from a
        // consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** Draws one line on the meeting screen as a finger would. */
    void draw() {
        // One stroke: down at (100,150), then six moves of 15 px right and 10 px down, 20 ms
        // apart, ending at (190,210), then up at (200,220) at 200 ms.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int i = 1; i <= 6; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 15 * i, 150 + 10 * i, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 220, 0));
        idle();
    }

    /** Gives each surface view under the view the surface a device would, as the host does. */
    static void surfaces(View v) {
        if (v instanceof SurfaceView) {
            // The shadow's holder is the one on which the view's code registered its callbacks;
            // the replacement holder only supplies a real Surface backed by a SurfaceTexture.
            ShadowFrameSurfaceView.FrameHolder own = (ShadowFrameSurfaceView.FrameHolder) ((SurfaceView) v).getHolder();
            final Surface surface = new Surface(new SurfaceTexture(1));
            SurfaceHolder holder = new ShadowFrameSurfaceView.FrameHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            // Callbacks get surfaceCreated before surfaceChanged, the order a device reports, with
            // the view's laid-out width and height.
            for (SurfaceHolder.Callback c : own.getCallbacks()) {
                c.surfaceCreated(holder);
            }
            own.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
        // Runs on every recursive call, so the looper is drained after each subtree as well as at
        // the end.
        idle();
    }

    static PaintView paintView(View v) {
        // Unlike find, this ignores visibility and returns the first PaintView in depth-first
        // order.
        if (v instanceof PaintView) {
            return (PaintView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PaintView p = paintView(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Taps the item at this position of the open width or colour panel. */
    void pick(int position) {
        // Positions count from 0 among the open panel's current children.
        ViewGroup panel = (ViewGroup) find(activity.getWindow().getDecorView(), R.id.rv);
        assertTrue(panel.getChildAt(position).performClick());
        idle();
    }

    String pageNumber() {
        // The label reads the current page, a slash, then the page count, as in "2/2".
        return ((TextView) find(activity.getWindow().getDecorView(), R.id.tv_wb_page_number)).getText().toString();
    }

    /** The host opens the whiteboard from the toolbar's share board. */
    long openWhiteBoard() throws InterruptedException {
        // The whiteboard entry is clicked on the share board, which opens first.
        click(R.id.ll_toolbar_share);
        click(R.id.ll_meeting_whiteboard);
        // The returned doc id is the key that MtgStandIn.board looks the board up by.
        assertTrue(MtgEngineMgr.getInstance().whiteBoardInfo().isExist());
        return MtgEngineMgr.getInstance().whiteBoardInfo().getDocId();
    }

    @Test
    public void whiteBoardPagesAndTools() throws Exception {
        join();
        long first = openWhiteBoard();
        assertNotNull(MtgStandIn.board(first));
        assertEquals("1/1", pageNumber());

        // Adding a page moves to it, so both numbers step from 1/1 to 2/2.
        click(R.id.tv_wb_page_add);
        assertEquals("2/2", pageNumber());
        // The backward arrow goes to the previous page, the forward one to the next.
        click(R.id.tv_wb_page_backward);
        assertEquals("1/2", pageNumber());
        click(R.id.tv_wb_page_forward);
        assertEquals("2/2", pageNumber());
        // Deleting the current second page leaves one page, back at 1/1.
        click(R.id.tv_wb_page_delete);
        assertEquals("1/1", pageNumber());

        click(R.id.iv_wb_mark);
        click(R.id.iv_wb_brush);
        // The brush's width panel opens with it; 12 is its last width. Blue is the colour panel's third.
        pick(3);
        click(R.id.circle_button_paint_color);
        pick(2);
        draw();
        draw();
        assertEquals(2, MtgStandIn.board(first).strokes.size());
        // The engine takes colours with red and blue swapped.
        SccStroke line = MtgStandIn.board(first).strokes.get(0);
        assertEquals(ColorUtil.swapRedBlue(app.getResources().getColor(R.color.wb_paint_color_blue)), line.color);
        assertEquals(12, line.width);
        click(R.id.tv_wb_undo);
        assertEquals(1, MtgStandIn.board(first).strokes.size());
        click(R.id.tv_wb_redo);
        assertEquals(2, MtgStandIn.board(first).strokes.size());
        // Clear-all sits under the more menu and asks for confirmation in a dialog.
        click(R.id.iv_wb_eraser);
        click(R.id.tv_more);
        click(R.id.tv_wb_clear_all);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Confirming with OK removes every stroke from the board.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tb_btn_ok).performClick();
        idle();
        assertEquals(0, MtgStandIn.board(first).strokes.size());
    }

    @Test
    public void whiteBoardImageAndSave() throws Exception {
        join();
        long wbId = openWhiteBoard();
        click(R.id.tv_more);
        click(R.id.tv_wb_insert_image);
        // The insert goes out as an ACTION_PICK request for a result; answering that same intent
        // below feeds the chosen image back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a real 40×30 PNG in the cache dir, because the app reads the file behind the
        // returned URI.
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        // The inserted image reaches the engine as one stroke.
        assertEquals(1, MtgStandIn.board(wbId).strokes.size());

        surfaces(activity.getWindow().getDecorView());
        // The annotation's paint thread builds its frame cache for the new surface.
        PaintView paint = paintView(find(activity.getWindow().getDecorView(), R.id.fl_wb_container));
        // Polls up to 500 times at 20 ms, about 10 s, for the frame cache before saving; on
        // timeout the save's assertions below fail instead.
        for (int i = 0; i < 500 && paint.bitmapCache.drawBitmap == null; i++) {
            Thread.sleep(20);
        }
        click(R.id.iv_wb_save_ant_bg);
        // The save lands under meetingapp/wb in external storage, where exactly one non-empty .png
        // is expected.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "meetingapp/wb").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void hostClosesWhiteBoardForAll() throws Exception {
        join();
        // User 20 is in the meeting before the board opens.
        MtgStandIn.remoteJoin(20, "Bob");
        long wbId = openWhiteBoard();
        MtgStandIn.remoteAddWhiteboard(20, "Bob");
        idle();
        click(R.id.tv_wb_close);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tb_btn_ok).performClick();
        idle();
        assertFalse(MtgEngineMgr.getInstance().whiteBoardInfo().isExist());
        assertEquals(null, MtgStandIn.board(wbId));
    }

    @Test
    public void watchAndAnnotateRemoteShare() throws Exception {
        // Bob is in before the local user joins, so by join()'s rule the local user is not the
        // host in this test.
        MtgStandIn.remoteJoin(20, "Bob");
        join();
        MtgStandIn.remoteStartScreenShare(20);
        // The tick lets the video module's subscribe pass pick up the new share.
        tick();
        assertEquals(20, MtgEngineMgr.getInstance().screenShareInfo().getUid());
        View enter = activity.findViewById(R.id.iv_annotation);
        // Without the annotate right, the annotation entry stays hidden.
        assertEquals(View.GONE, enter.getVisibility());
        // The share's stream container is looked up beside the annotation button, under the same
        // parent.
        ViewGroup stream = ((View) enter.getParent()).findViewById(R.id.fl_content);
        surfaces(stream);
        // After surfaces are supplied, the stream container must hold a rendering child.
        assertTrue(stream.getChildCount() > 0);
        // The one-time gesture hint covers the share until it is tapped away.
        click(R.id.rl_promotion_screen_share_zoom);
        // A double tap zooms the shared screen to twice its size.
        long t = SystemClock.uptimeMillis();
        // Two taps at one point, 100 ms apart, each held for 30 ms.
        for (int i = 0; i < 2; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 160, 200, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 30, MotionEvent.ACTION_UP, 160, 200, 0));
        }
        idle();
        assertEquals(2.0f, MtgEngineMgr.getInstance().mtgScreenShareKit().getCurrentScale(stream), 0.01f);
        // A finger dragged left then moves the zoomed share left.
        float zoomedX = MtgStandIn.shareTranslate()[0];
        // The drag starts a second after the taps, well outside their timing.
        t += 1000;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        for (int i = 1; i <= 3; i++) {
            // Three moves of 20 px left each, from x 160 to 100, at a fixed y.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 160 - 20 * i, 200, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        assertTrue(MtgStandIn.shareTranslate()[0] < zoomedX);

        // Grants user 1 the annotate right, after which the annotation entry can be clicked.
        MtgStandIn.remoteAnnotationPermission(1, true);
        idle();
        click(R.id.iv_annotation);
        assertNotNull(MtgStandIn.board(0));
        tick();
        // After the subscribe tick, the annotation toolbar's brush is shown.
        assertNotNull(find(activity.getWindow().getDecorView(), R.id.iv_wb_brush));
        draw();
        assertEquals(1, MtgStandIn.board(0).strokes.size());

        // Taking the right back hides the drawing tools, so find returns null for the brush.
        MtgStandIn.remoteAnnotationPermission(1, false);
        idle();
        assertEquals(null, find(activity.getWindow().getDecorView(), R.id.iv_wb_brush));
        MtgStandIn.remoteStopScreenShare();
        idle();
        assertFalse(MtgEngineMgr.getInstance().screenShareInfo().isExist());
    }

    /** The host joins and enters annotation on user 20's share. */
    private void annotateRemoteShare() throws Exception {
        // The local user joins before user 20 and so is the host, which the permission test needs.
        join();
        MtgStandIn.remoteJoin(20, "Bob");
        MtgStandIn.remoteStartScreenShare(20);
        tick();
        click(R.id.iv_annotation);
        tick();
    }

    @Test
    public void hostGivesAndTakesTheAnnotateRight() throws Exception {
        annotateRemoteShare();
        click(R.id.tv_more);
        // The same menu item toggles user 1's annotate right, on and then off.
        click(R.id.tv_wb_participant_annotation_permission);
        assertTrue(MtgEngineMgr.getInstance().mtgControlKit().getAnnotationPermission(1));
        click(R.id.tv_more);
        click(R.id.tv_wb_participant_annotation_permission);
        assertFalse(MtgEngineMgr.getInstance().mtgControlKit().getAnnotationPermission(1));
    }

    @Test
    public void sharerLeavesWhileAnnotated() throws Exception {
        annotateRemoteShare();
        View board = find(activity.getWindow().getDecorView(), R.id.fl_wb_container);
        // Climbs from the board's content up to its PaintBoardContainer ancestor.
        while (!(board instanceof PaintBoardContainer)) {
            board = (View) board.getParent();
        }
        MtgStandIn.remoteLeave(20);
        idle();
        // When the sharer leaves, the annotation board is detached from the view tree.
        assertEquals(null, board.getParent());
    }

    @Test
    public void shareThisScreenAndStop() throws Exception {
        join();
        click(R.id.ll_toolbar_share);
        click(R.id.ll_meeting_toolbar_screen_share);
        // The share request starts the system consent activity for a result; answering it with
        // projectionGrant plays the user's acceptance.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, projectionGrant());
        idle();
        assertEquals(MtgStandIn.selfUid(), MtgStandIn.sharerUid());

        click(R.id.btn_stop_screen_share_exit);
        assertEquals(0, MtgStandIn.sharerUid());
        assertFalse(MtgEngineMgr.getInstance().screenShareInfo().isExist());
    }
}
