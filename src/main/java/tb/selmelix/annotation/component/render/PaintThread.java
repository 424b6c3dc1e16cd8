/*
 * Shared render worker. The main thread calls requestDraw, which stores the touch mode, drawMode
 * and the pause and redraw flags, then starts a worker thread or wakes a paused one. The worker's
 * loop handles each request through the listener and may wait on lock until the next one. New
 * element lists travel through pendingElements and dirty and are copied into drawnElements before
 * drawing. shutdown sets stopRequested and interrupts the worker, so its loop ends and onStop
 * runs.
 */
package tb.selmelix.annotation.component.render;

import android.os.Looper;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.shape.Annotation;
import app.selmelix.annotation.component.util.SCCAntLocalLog;

/**
 * 任意模式 --> 渲染将要发生时，修改着两个数据：mode + drawMode（可能还有其他的数据）
 * 绘制线程修正了上面的数据后，调用相关的渲染功能。
 */
public class PaintThread {

    /**
     * Created by the first getInstance call and kept after shutdown; shutdown clears only the
     * thread, so a later requestDraw starts a new thread on this same object.
     */
    private static PaintThread instance;
    /**
     * Guards threadState changes and is the monitor the worker waits on while paused; notifyAll on
     * it resumes the worker.
     */
    final Object lock = new Object();
    private Thread thread;
    private static final String TAG = "a";
    Runnable runnable;

    public int drawMode = RepaintMode.MODE_DRAW;
    TouchMode mode;
    public PaintCallback listener;

    /**
     * Holds a ThreadState value; RUNNING means no wake-up is needed, and any other value makes
     * requestDraw call notifyAll.
     */
    int threadState;

    /** Volatile: the paint thread polls them in its loop while the main thread sets them. */
    volatile boolean resumeRequested;
    volatile boolean stopRequested;
    /**
     * Set by requestDraw and cleared by the worker before each onElementsDraw; if it is set again
     * during that callback, the worker's while loop redraws once more.
     */
    boolean redrawRequested;
    boolean pauseRequested;

    ArrayList<Annotation> drawnElements = new ArrayList<>();
    /**
     * Source list for drawnElements; the worker copies it only while dirty is set.
     */
    public ArrayList<Annotation> pendingElements = new ArrayList<>();

    public boolean dirty;

    private PaintThread() {
        threadState = ThreadState.STATE_IDLE;
    }

    /**
     * A null list is ignored, so the previous list and dirty flag stay as they were; otherwise
     * this exact list is kept and marked for copying.
     */
    private void setPendingElements(final ArrayList<Annotation> elements) {
        if (elements == null) {
            return;
        }
        pendingElements = elements;
        dirty = true;
    }

    private void setListener(final PaintCallback callback) {
        listener = callback;
    }

    public static PaintThread getInstance() {
        if (instance == null) {
            instance = new PaintThread();
        }

        return instance;
    }

    public static void shutdown() {
        if (instance == null) {
            return;
        }
        instance.exit();
    }

    private int getDrawMode() {
        return drawMode;
    }

    private int getThreadState() {
        return threadState;
    }

    private boolean isDirty() {
        return dirty;
    }

    /**
     * Copies pendingElements into drawnElements once per change; while dirty is false the last
     * copy is reused.
     */
    private void refreshElements() { // 主线程将更新的元素放入待绘制池
        if (!dirty) {
            return;
        }
        dirty = false;
        drawnElements.clear();
        drawnElements.addAll(pendingElements);
    }


    /**
     * 线程控制
     */
    private void resumeThread() {
        SCCAntLocalLog.info(
                "[SccPaintThread]:ArtCanvasThread --> resumeCanvasThread() 唤醒线程继续绘制新内容.[mDrawingThread = " + thread + "]");

        if (thread != null && thread.isAlive()) {// 如果现在的线程不为null，并且还存活的话，那么不用重新new 一个了，直接唤醒原来的
            synchronized (lock) {
                if (threadState != ThreadState.STATE_RUNNING) {
                    threadState = ThreadState.STATE_RUNNING;
                    lock.notifyAll();
                }
            }
        } else if (thread == null || !thread.isAlive()) { // 线程失效了，重新new 一个去开启新的线程
            startThread();
        }
    }

    /**
     * Throws IllegalThreadStateException on the main thread, where wait would block it; only
     * InterruptedException is caught here.
     */
    private void pauseThread() {
        synchronized (lock) {
            try {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    throw new IllegalThreadStateException("you can't do this operation --> pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                }
                if (threadState != ThreadState.STATE_PAUSED) { // 利用字段状态判断线程的状态
                    SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                    threadState = ThreadState.STATE_PAUSED; // 设置字段状态
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void exit() {
        synchronized (lock) {
            if (thread != null && thread.isAlive()) {
                SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> exit() 结束线程.");
                if (ThreadState.STATE_EXITED == threadState) {
                    return;
                }
                stopRequested = true;

                // interrupt可以打断一个因调用了使用了sleep、wait或join方法产生的阻塞状态，
                // 它会抛出一个InterruptedException异常，线程将进行一些清理操作，然后终止运行
                thread.interrupt();
                // Clearing the reference makes the next requestDraw start a fresh thread; the old
                // loop, woken by the interrupt, sees stopRequested, ends and calls onStop.
                thread = null;

                threadState = ThreadState.STATE_EXITED;
            } else {
                SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> exit() 线程未启动或者已经停止.");
            }
        }
    }

    // 触发控制
    public final void requestDraw(final TouchMode mode, final int drawMode, boolean pauseRequested, boolean redrawRequested) {
        // MODE_FORCE always implies a redraw. The flag is never cleared here, so a pending redraw
        // survives later requests until the worker performs it.
        if (redrawRequested || drawMode == RepaintMode.MODE_FORCE) { // 判断是否需要绘制当前元素
            this.redrawRequested = true;
        }

        this.mode = mode;
        this.drawMode = drawMode;
        this.pauseRequested = pauseRequested;

        // Written last because it is volatile: a worker that reads it as true also sees the mode,
        // drawMode and pauseRequested written above.
        this.resumeRequested = true;

        SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> resumeCanvasThread() 唤醒线程继续绘制新内容.[mDrawingThread = " + thread + "]");


        // A worker that is already running gets no signal; it picks up resumeRequested on its next
        // loop pass.
        if (thread != null && thread.isAlive()) {// 如果现在的线程不为null，并且还存活的话，那么不用重新new 一个了，直接唤醒原来的
            synchronized (lock) {
                if (threadState != ThreadState.STATE_RUNNING) {
                    threadState = ThreadState.STATE_RUNNING;
                    lock.notifyAll();
                }
            }
        } else if (thread == null || !thread.isAlive()) { // 线程失效了，重新new 一个去开启新的线程
            // resumeRequested is already true, so the new worker handles this request on its first
            // pass.
            startThread();
        }
    }

    /**
     * A new runnable per start. stopRequested is cleared so the new loop is not ended at once; an
     * older loop that has not yet seen the stop ends because its runnable is no longer current.
     */
    private void startThread() {
        runnable = new PaintThreadRunnable(this);
        threadState = ThreadState.STATE_IDLE;
        stopRequested = false;
        thread = new Thread(runnable);

        thread.start();
    }

    /**
     * Runs one request's drawing steps on the calling thread without tryDraw: the mode draw when
     * drawMode is MODE_DRAW, then the element redraws, then the optional pause. Example:
     * MODE_FORCE with redrawRequested true skips the switch and calls onElementsDraw once.
     */
    private void drawCycle() {

        if (drawMode == RepaintMode.MODE_DRAW) {
            // Modes not listed here draw nothing at this step.
            switch (mode) {
                case MODE_MOVE_CANVAS:
                case MODE_PAINT:
                case MODE_INSERT_BITMAP:
                case MODE_TRANSFORM_ELEMENT:
                    listener.onModeDraw(mode);
                    break;
                case MODE_DRAGGING_ELEMENT:
                    listener.onDragDraw(mode, drawnElements);
                    break;
            }
        }

        // 清空主线程设置的脏值 重改待绘制的元素
        while (redrawRequested) {
            redrawRequested = false;
            if (dirty) {
                dirty = false;
                drawnElements.clear();
                drawnElements.addAll(pendingElements);
            }
            listener.onElementsDraw(mode, drawnElements);
        }

        // 暂停绘制
        if (pauseRequested) {
            pauseRequested = false;
            synchronized (lock) {
                try {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        throw new IllegalThreadStateException("you can't do this operation --> pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                    }
                    if (threadState != ThreadState.STATE_PAUSED) { // 利用字段状态判断线程的状态
                        SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                        threadState = ThreadState.STATE_PAUSED; // 设置字段状态
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
