/*
 * Translucent SurfaceView that shows a grey semi-transparent fill with a green stroked rectangle
 * shifted by canvasTransform. Setup makes it focusable, keeps the screen on, places the surface on
 * top, registers the view as its own surface callback and gives the shared PaintThread a
 * PaintViewListener, replacing whatever listener that singleton held. Frames are then drawn on the
 * paint thread by that listener, which reads holder, canvas, paths, canvasTransform, clipRect and
 * paint straight from this view's package-private fields.
 */
package tb.selmelix.annotation.component.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.PaintThread;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.shape.Vector2;

public class PaintSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    final static String TAG = "a";

    /**
     * Same holder for the whole life of the view; surfaceCreated and the listener both lock and
     * post canvases through it.
     */
    SurfaceHolder holder;    // 用于控制surface
    /**
     * Holds the canvas from the latest lock, whichever thread made it; it is only usable between
     * lockCanvas and unlockCanvasAndPost.
     */
    Canvas canvas;    // 用于画一些东西在surface上
    private float scale = 1.0f;    // 比例缩放
    private float strokeWidth = 5.0f;
    // 画笔 --> 控制用户手绘文字处的笔锋粗细

    ArrayList<Path> paths = new ArrayList<>();
    private Path path;

    private PaintThread paintThread;

    /**
     * Offset applied to the rectangle before drawing; with (10, 20) the 50 by 50 clipRect lands at
     * x 10..60 and y 20..70.
     */
    Vector2 canvasTransform = new Vector2();    // 画布移动
    private Vector2 transform = new Vector2();    // 画笔移动

    Paint paint = new Paint();
    Rect clipRect = new Rect(0, 0, 50, 50);

    private int viewMode = ViewMode.MODE_VIEW;

    private static final boolean zOrderOnTop = true;
    private static final boolean keepScreenOn = true;
    private static final boolean zOrderMediaOverlay = true;

    private static final int RECT_SIZE = 50;

    private PaintSurfaceView(Context context) {
        super(context);
        initView();
    }

    private PaintSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private PaintSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 保持屏幕长亮
        setKeepScreenOn(keepScreenOn);
        // 设置View置顶
        if (zOrderOnTop) {
            setZOrderOnTop(true);
        }
        if (zOrderMediaOverlay) {
            setZOrderMediaOverlay(true);
        }


        holder = this.getHolder();
        holder.addCallback(this);

        // 设置surface为半透明
        holder.setFormat(PixelFormat.TRANSLUCENT);

        // 默认画笔的样式
        resetPaint();

        // 获得m_PaintThread实例
        PaintThread paintThread = PaintThread.getInstance();
        // The singleton keeps a single listener, so the most recently created view receives the
        // callbacks.
        paintThread.listener = new PaintViewListener(this);
        this.paintThread = paintThread;
    }

    // 默认画笔样式
    private void resetPaint() {
        // 画笔的结合处设置为圆角
        paint.setPathEffect(new CornerPathEffect(50));
        paint.setColor(Color.GREEN);    //画笔颜色为绿色
        paint.setStyle(Paint.Style.STROKE);     // 只勾画轮廓
        paint.setStrokeWidth(strokeWidth);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Creating initial contents of a transparency SurfaceView
        for (int i = 0; i < 3; ++i) {
            canvas = this.holder.lockCanvas();
            // 画一个半透明背景
            canvas.drawColor(0x80818181);

            // 提交改变
            this.holder.unlockCanvasAndPost(canvas);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The paint thread is left running; PaintThread.shutdown is what stops it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed --> ");
        // 不停止线程
    }


    /**
     * Draws one frame itself by locking the whole surface, drawing as drawFrame does and posting.
     * If lockCanvas returns null, context.save throws, the catch logs it, and the null check below
     * skips posting.
     */
    private void drawOnSurface() {
        canvas = holder.lockCanvas(null);

        Canvas context = canvas;
        Log.d(TAG, "startDraw --> 绘制当前第" + paths.size() + "个Path");
        try {
            context.save();
            // The translate moves only the rectangle; drawColor fills the whole canvas clip
            // whatever the offset.
            context.translate(canvasTransform.x, canvasTransform.y);
            context.drawColor(0x80818181);
            context.drawRect(clipRect, paint);
            context.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 提交改变
        if (canvas != null) {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Draws the same frame on a canvas the caller has already locked; locking and posting stay
     * with the caller.
     */
    private void drawFrame(Canvas context) {
        Log.d(TAG, "startDraw --> 绘制当前第" + paths.size() + "个Path");
        try {
            context.save();
            context.translate(canvasTransform.x, canvasTransform.y);
            context.drawColor(0x80818181);
            context.drawRect(clipRect, paint);
            context.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Asks the paint thread for a MODE_PAINT pass in MODE_DRAW; paused makes the thread wait once
     * the pass ends, and redraw adds an onElementsDraw call.
     */
    private void resumePainting(boolean paused, boolean redraw) {
        paintThread.requestDraw(
                TouchMode.MODE_PAINT,
                RepaintMode.MODE_DRAW,
                paused,
                redraw
        );
    }

    private static void emptyHook() {
    }
}
