/*
 * Builds an SccAndroidAntView on a plain activity with a recording engine kit, and checks that
 * touches and tool calls reach the engine calls, the page's element list and the pixels the paint
 * thread draws. setUp works in a fixed order: the kit records setCanvas, the view gets its parent
 * and page, and the shared paint view's fake surface is created and then sized to 800 by 600.
 * Results are read from kit.calls and kit.strokes, from the page's elements, and from a saved PNG
 * or the holder's frame. Pixel checks are polled through awaitPaint because painting happens on
 * another thread. tearDown clears the canvas and joins paint threads, so the next test starts with
 * none running.
 */
package tb.selmelix.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import tb.selmelix.annotation.component.SccPaintToolManager;
import tb.selmelix.annotation.component.paint.PaintView;
import tb.selmelix.annotation.component.render.PaintThread;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.PathShape;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.Vector2;
import tb.selmelix.annotation.component.widget.ActionMenu;
import tb.selmelix.annotation.model.SccPointTrack;
import app.selmelix.annotation.component.util.ColorUtil;
import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.annotation.stub.ShadowFrameSurfaceView;

/** The annotation view as the whiteboard kit builds it: touch drawing, tools and the engine calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SccAndroidAntViewTest {
    /**
     * The local user's uid, used both for the page and as the owner of the strokes it sends, so
     * uidOwner and clear can be checked against it.
     */
    private static final int SELF = 7;

    /** The engine side of the view: records each call and numbers added strokes as it would. */
    static final class RecordingAntKit implements ISccAntKitJNI {
        final List<String> calls = new ArrayList<>();
        final List<SccStroke> strokes = new ArrayList<>();

        private int record(String call) {
            calls.add(call);
            return 0;
        }

        @Override public int setCanvas(long canvas) { return record("setCanvas"); }
        @Override public int setCurType(int curType) { return record("setCurType " + curType); }
        @Override public int setBrushWidth(int brushWidth) { return record("setBrushWidth " + brushWidth); }
        @Override public int setBrushColor(String brushColor) { return record("setBrushColor " + brushColor); }
        @Override public int setZoom(int zoom) { return record("setZoom " + zoom); }
        @Override public int undo() { return record("undo"); }
        @Override public int redo() { return record("redo"); }
        @Override public int clear(int userId) { return record("clear " + userId); }
        @Override public int addStroke(SccStroke stroke) {
            // Ids follow the list size, so the first stroke gets 1 and the second 2; the delete
            // test shows the view sending that same id back in removeStroke.
            stroke.id = strokes.size() + 1;
            strokes.add(stroke);
            return record("addStroke");
        }
        @Override public int modifyStroke(SccStroke stroke) { return record("modifyStroke"); }
        @Override public int appendStroke(SccStroke stroke) { return record("appendStroke"); }
        @Override public int removeStroke(int uid, int id) { return record("removeStroke " + uid + " " + id); }
        @Override public int removeAllStroke() { return record("removeAllStroke"); }
    }

    private Activity activity;
    private FrameLayout canvas;
    private RecordingAntKit kit;
    private SccAndroidAntView view;
    private AnnotationPage page;
    private PaintView paintView;
    private ShadowFrameSurfaceView.FrameHolder holder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new FrameLayout(activity);
        activity.setContentView(canvas);
        kit = new RecordingAntKit();
        // as MtgWhiteBoardKitImpl.addCanvas and setCanvasWhiteborad do
        kit.setCanvas(canvas.hashCode());
        view = new SccAndroidAntView(activity, kit);
        view.setParentView(canvas);
        // Constructed with SELF twice and 1L twice; the tests later pass the same 1L, 1L to
        // view.onStrokeAdd.
        page = new AnnotationPage(SELF, SELF, 1L, 1L, activity);
        view.setCurAnnotationPage(page, false);
        // the host creates the paint view's surface
        paintView = SccPaintToolManager.getInstance(activity).getSccSurfacePaintView();
        holder = ((ShadowFrameSurfaceView) Shadow.extract(paintView)).getFakeSurfaceHolder();
        // Callbacks get surfaceCreated before surfaceChanged, the order a device uses, with an 800
        // by 600 frame.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 600);
    }

    @After
    public void tearDown() throws InterruptedException {
        view.clearCanvasData();
        // the paint thread is shared: let this test's one end before the next test starts its own
        for (Thread thread : paintThreads()) {
            thread.join(2000);
        }
    }

    private static List<Thread> paintThreads() {
        List<Thread> threads = new ArrayList<>();
        // A paint thread is recognised by any stack frame whose class name ends with
        // PaintThreadRunnable; a thread not inside that runnable at this moment is not counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().endsWith("PaintThreadRunnable")) {
                    threads.add(thread);
                    break;
                }
            }
        }
        return threads;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, and the event goes straight to the view, not through the
        // activity's dispatch.
        view.setTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void drag(float... xy) {
        // Arguments are x,y pairs: down at the first, a move at each later pair and up at the
        // last; a single pair gives a tap, with down and up at one point.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** The paint thread draws on its own: waits up to 10 s for what it is to show. */
    private static void awaitPaint(BooleanSupplier drawn) throws InterruptedException {
        // Makes at most 500 polls of 20 ms; on timeout it returns silently and leaves the failure
        // to the caller's assertion.
        for (int i = 0; i < 500 && !drawn.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    private ArrayList<Annotation> elements() {
        return page.mPageDataController.elements;
    }

    private SccStroke lastStroke() {
        return kit.strokes.get(kit.strokes.size() - 1);
    }

    @Test
    public void penStrokeIsSentAndOnThePage() {
        assertEquals(0, view.setCurType(1));
        drag(100, 100, 150, 120, 200, 140, 250, 160, 300, 180);

        // One addStroke and one appendStroke cover the whole five-point drag, after the two setup
        // calls.
        assertEquals(Arrays.asList("setCanvas", "setCurType 1", "addStroke", "appendStroke"), kit.calls);
        SccStroke sent = lastStroke();
        assertEquals(1, sent.type);
        assertEquals(SELF, sent.uidOwner);
        // the path starts on the first move; points go out shifted by the canvas offset
        SccPointTrack first = sent.points.get(0);
        SccPointTrack last = sent.points.get(sent.points.size() - 1);
        // Points after the down run from (150,120) to (300,180), so the spans are 150 and 60; the
        // offset cancels in the difference.
        assertEquals(150, last.x - first.x);
        assertEquals(60, last.y - first.y);
        assertEquals(1, elements().size());
        PathShape shape = elements().get(0).shape;
        // The page element holds the very stroke object that was sent to the kit.
        assertSame(sent, shape.stroke);
        assertTrue(shape.drawn);
    }

    /** A touch with a pointer at each (x, y) pair, as the screen reports two fingers. */
    private void fingers(int action, float... xy) {
        int count = xy.length / 2;
        // Pointer ids run from 0 to count-1 in pair order.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the coords come meta and button state 0, x and y precision 1, and device, edge
        // flags, source and flags all 0.
        view.setTouchEvent(MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    @Test
    public void twoFingerPanThenOneFingerDrawsNothing() {
        view.setCurType(1);
        fingers(MotionEvent.ACTION_DOWN, 100, 100);
        // The action's pointer-index bits mark pointer 1 as going down, and the event carries both
        // pointers' coordinates.
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 102, 102, 300, 300);
        for (int i = 1; i <= 3; i++) {
            // Both fingers move together by 10 px per step, which is a pan.
            fingers(MotionEvent.ACTION_MOVE, 102 + 10 * i, 102 + 10 * i, 300 + 10 * i, 300 + 10 * i);
        }
        // Pointer 1 lifts, leaving pointer 0 on the screen.
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 140, 340, 340);
        // the finger left on the screen keeps moving: the pan ends, and no stroke starts before the next down
        for (int i = 1; i <= 5; i++) {
            fingers(MotionEvent.ACTION_MOVE, 140 + 20 * i, 140);
        }
        fingers(MotionEvent.ACTION_UP, 240, 140);

        assertTrue(elements().isEmpty());
        // No element and no kit call beyond setup show that the pan drew nothing.
        assertEquals(Arrays.asList("setCanvas", "setCurType 1"), kit.calls);
    }

    @Test
    public void highlighterAndEraser() throws Exception {
        // Types 1, 2 and 3 are checked below as pen, highlighter and eraser: the pen runs along
        // y=300, the highlighter along y=450, and the vertical eraser line at x=250 crosses only
        // the pen.
        view.setCurType(1);
        drag(100, 300, 200, 300, 300, 300, 400, 300);
        view.setCurType(2);
        drag(100, 450, 200, 450, 300, 450, 400, 450);
        view.setCurType(3);
        drag(250, 200, 250, 250, 250, 350, 250, 400);

        // the pen goes out as it is drawn, highlighter and eraser once, when the finger lifts
        assertEquals(Arrays.asList("setCanvas", "setCurType 1", "addStroke", "appendStroke",
                "setCurType 2", "addStroke", "setCurType 3", "addStroke"), kit.calls);
        assertEquals(2, kit.strokes.get(1).type);
        // The highlighter stroke carries an alpha of 100 out of 255.
        assertEquals(100, Color.alpha(kit.strokes.get(1).color));
        assertEquals(3, kit.strokes.get(2).type);
        assertEquals(32, kit.strokes.get(2).width);
        assertEquals(3, elements().size());

        File png = new File(activity.getCacheDir(), "tools.png");
        awaitPaint(() -> paintView.bitmapCache.drawBitmap != null);
        assertEquals(0, view.saveAnnotation(png.getPath()));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        Vector2 offset = SccPaintToolManager.getInstance(activity).getBoardTouchController().canvasOffset;
        // Subtracting the canvas offset from touch points gives bitmap pixels; with no colour set,
        // the pen line at x=350 is solid red.
        assertEquals(Color.RED, saved.getPixel((int) (350 - offset.x), (int) (300 - offset.y)));
        // Where the eraser crossed the pen line, the pixel is back to white.
        assertEquals("erased", Color.WHITE, saved.getPixel((int) (250 - offset.x), (int) (300 - offset.y)));
        int highlight = saved.getPixel((int) (350 - offset.x), (int) (450 - offset.y));
        // Red at partial alpha over white keeps red at 255 while green and blue stay above 0, so
        // the pixel is neither pure red nor white.
        assertTrue("see-through red", highlight != Color.RED && highlight != Color.WHITE && Color.red(highlight) == 255);
    }

    @Test
    public void colourAndWidth() {
        view.setCurType(1);
        // The colour is passed as the decimal string of a colour int.
        view.setBrushColor(String.valueOf(Color.BLUE));
        view.setBrushWidth(40);
        drag(100, 100, 150, 120, 200, 140, 250, 160);

        assertTrue(kit.calls.contains("setBrushColor " + Color.BLUE));
        // A requested width of 40 reaches the engine as 32, and the page shape uses 32 as well.
        assertTrue(kit.calls.contains("setBrushWidth 32"));
        assertEquals(32, lastStroke().width);
        // the engine gets the colour with red and blue swapped; the page draws it as set
        assertEquals(Color.RED, lastStroke().color);
        assertEquals(Color.BLUE, elements().get(0).shape.color);
        assertEquals(32, elements().get(0).shape.width);
    }

    @Test
    public void undoAndRedo() {
        view.setCurType(1);
        drag(100, 100, 150, 120, 200, 140, 250, 160);
        Annotation drawn = elements().get(0);

        // Undo and redo each return 0 and change the page's list in place; redo restores the same
        // Annotation object.
        assertEquals(0, view.undo());
        assertTrue(elements().isEmpty());
        assertEquals(0, view.redo());
        assertEquals(Arrays.asList(drawn), elements());
        assertEquals(Arrays.asList("undo", "redo"), kit.calls.subList(kit.calls.size() - 2, kit.calls.size()));
    }

    @Test
    public void clearOneUserThenAll() {
        view.setCurType(1);
        drag(100, 100, 150, 120, 200, 140, 250, 160);
        // A stroke from uid 9 is handed to both the page and the view, the way a remote stroke
        // arrives.
        SccStroke remote = remoteStroke(9, 1, 400, 400, 500, 450);
        page.onStrokeAdd(remote, true);
        view.onStrokeAdd(1L, 1L, remote);
        assertEquals(2, elements().size());

        // Clearing SELF removes only the local user's stroke; clear(0) then removes everything
        // that is left.
        assertEquals(0, view.clear(SELF));
        assertEquals(1, elements().size());
        assertSame(remote, elements().get(0).shape.stroke);
        assertEquals(0, view.clear(0));
        assertTrue(elements().isEmpty());
        assertTrue(kit.calls.containsAll(Arrays.asList("clear " + SELF, "clear 0")));
    }

    private File writePng(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ActionMenu shownMenu() {
        // Searches only the view's direct children and returns the first ActionMenu that is
        // visible.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ActionMenu && view.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ActionMenu) view.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void insertMoveAndDeleteImage() throws Exception {
        File image = writePng("photo.png", 400, 300, Color.RED);
        assertEquals(0, view.addImage(image.getPath(), null));
        SccStroke sent = lastStroke();
        // The image goes out as a type 6 stroke whose text is the path of a file that exists.
        assertEquals(6, sent.type);
        assertTrue(new File(sent.text).exists());
        assertEquals(1, elements().size());
        StrokeBitmapItem item = elements().get(0).stroke;
        // The element's stroke item wraps the same stroke object that was sent.
        assertSame(sent, item.stroke);
        assertNotNull("the inserted image is selected with its Delete popup", shownMenu());

        // move it by its body
        Vector2 offset = SccPaintToolManager.getInstance(activity).getBoardTouchController().canvasOffset;
        // Bounds are in page coordinates and touches in screen coordinates, so the canvas offset
        // is added to hit the image's centre.
        float x = item.bounds.centerX() + offset.x;
        float y = item.bounds.centerY() + offset.y;
        float left = item.bounds.left;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 60, y + 30);
        // the paint thread applies the move when it draws the frame
        awaitPaint(() -> item.bounds.left == left + 60);
        touch(MotionEvent.ACTION_UP, x + 60, y + 30);
        assertEquals(left + 60, item.bounds.left, 0f);
        // Lifting after the move sends the stroke once as modifyStroke, and its first point
        // follows the new left edge.
        assertEquals("modifyStroke", kit.calls.get(kit.calls.size() - 1));
        assertEquals((int) (left + 60), sent.points.get(0).x);

        // a tap on it brings back the popup, whose Delete removes it
        drag(x + 60, y + 30);
        ActionMenu menu = shownMenu();
        assertNotNull(menu);
        // The menu's first child is Delete; it removes the element and sends removeStroke with
        // SELF and the stroke's id.
        menu.getChildAt(0).performClick();
        assertTrue(elements().isEmpty());
        assertEquals("removeStroke " + SELF + " " + sent.id, kit.calls.get(kit.calls.size() - 1));
    }

    @Test
    public void twoImagesInOneSecondEachKeepTheirOwnPicture() throws Exception {
        File red = writePng("red.png", 40, 30, Color.RED);
        File blue = writePng("blue.png", 40, 30, Color.BLUE);
        // the copies are named by the second: start both inserts at the beginning of one
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        assertEquals(0, view.addImage(red.getPath(), null));
        String first = lastStroke().text;
        assertEquals(0, view.addImage(blue.getPath(), null));
        String second = lastStroke().text;
        // Each copy decodes to its own colour, which shows the second copy did not overwrite the
        // first.
        assertEquals(Color.RED, BitmapFactory.decodeFile(first).getPixel(5, 5));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(second).getPixel(5, 5));
    }

    @Test
    public void incomingStrokeIsDrawn() throws InterruptedException {
        // as MtgWhiteBoardKitImpl.onStrokeAdd hands a remote stroke to the page and the view
        SccStroke remote = remoteStroke(9, 1, 1000, 500, 1100, 500);
        page.onStrokeAdd(remote, true);
        view.onStrokeAdd(1L, 1L, remote);

        // The check reads the stroke's midpoint (1050,500), shifted by the canvas offset.
        Vector2 offset = SccPaintToolManager.getInstance(activity).getBoardTouchController().canvasOffset;
        Bitmap frame = holder.getFrame();
        // The stroke stores green swapped, yet the frame shows green, so the swap is reversed when
        // drawing.
        awaitPaint(() -> frame.getPixel((int) (1050 + offset.x), (int) (500 + offset.y)) == Color.GREEN);
        assertEquals(Color.GREEN, frame.getPixel((int) (1050 + offset.x), (int) (500 + offset.y)));
    }

    @Test
    public void savesAnnotationToPng() throws Exception {
        view.setCurType(1);
        // A horizontal pen line at y=100 from x 100 to 400: (300,100) lies on it and (300,300) is
        // white background.
        drag(100, 100, 200, 100, 300, 100, 400, 100);
        File png = new File(activity.getCacheDir(), "board.png");
        awaitPaint(() -> paintView.bitmapCache.drawBitmap != null);
        assertEquals(0, view.saveAnnotation(png.getPath()));

        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        Vector2 offset = SccPaintToolManager.getInstance(activity).getBoardTouchController().canvasOffset;
        assertEquals(Color.RED, saved.getPixel((int) (300 - offset.x), (int) (100 - offset.y)));
        assertEquals(Color.WHITE, saved.getPixel((int) (300 - offset.x), (int) (300 - offset.y)));
    }

    @Test
    public void drawRightAfterShutdownLeavesOnePaintThread() throws Exception {
        // True when exactly one paint thread exists and it is parked in WAITING.
        BooleanSupplier onePaused = () -> {
            List<Thread> threads = paintThreads();
            return threads.size() == 1 && threads.get(0).getState() == Thread.State.WAITING;
        };
        // surfaceChanged's forced draw ends with the paint thread paused
        awaitPaint(onePaused);
        assertTrue(onePaused.getAsBoolean());
        // Reaches the paint thread's private lock by reflection so the test can hold it while
        // stopping and restarting.
        Field lock = PaintThread.class.getDeclaredField("lock");
        lock.setAccessible(true);
        // the woken thread needs the lock to leave its wait, so it sees the stop only after the new start
        synchronized (lock.get(PaintThread.getInstance())) {
            PaintThread.shutdown();
            paintView.onEnabledChanged(true);
        }
        // Afterwards the count settles back to one paused thread.
        awaitPaint(onePaused);
        assertEquals(1, paintThreads().size());
    }

    private static SccStroke remoteStroke(int uid, int type, int... xy) {
        SccStroke stroke = new SccStroke();
        // Ids are 100 plus the uid, so uid 9 gives 109, clear of the kit's own 1, 2, 3 numbering.
        stroke.id = 100 + uid;
        stroke.uidOwner = uid;
        stroke.type = (short) type;
        // The colour is stored red-blue swapped, and the width is 12.
        stroke.color = ColorUtil.swapRedBlue(Color.GREEN);
        stroke.width = 12;
        for (int i = 0; i < xy.length; i += 2) {
            // Each x,y pair becomes a point whose other two fields are 0.
            stroke.points.add(new SccPointTrack(xy[i], xy[i + 1], (short) 0, 0));
        }
        return stroke;
    }
}
