package tb.selmelix.annotation.component.render;

import android.os.Looper;

import app.selmelix.annotation.component.util.SCCAntLocalLog;

/**
 * Body of the paint thread. It spins until stopRequested or until a newer start replaces it, and
 * handles one request for each resumeRequested flag.
 */
final class PaintThreadRunnable implements Runnable {
    final PaintThread owner;

    PaintThreadRunnable(final PaintThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        while (!owner.stopRequested && owner.runnable == this) {
            if (owner.resumeRequested && owner.listener != null) {
                // The flag is cleared before drawing, so a request that arrives during this pass
                // causes another pass.
                owner.resumeRequested = false;
                if (!owner.listener.tryDraw()) {
                    // When preparation fails, the request is dropped and no retry happens until
                    // the next requestDraw.
                    continue;
                }

                // MODE_FORCE skips the mode draw and only redraws elements.
                if (owner.drawMode == RepaintMode.MODE_DRAW) {
                    switch (owner.mode) {
                        case MODE_PAINT:
                        case MODE_MOVE_CANVAS:
                        case MODE_INSERT_BITMAP:
                        case MODE_TRANSFORM_ELEMENT:
                            owner.listener.onModeDraw(owner.mode);
                            break;
                        case MODE_DRAGGING_ELEMENT:
                            // drawnElements is refilled only when a redraw is requested, so a drag
                            // can draw an older copy.
                            owner.listener.onDragDraw(owner.mode, owner.drawnElements); // 此时的待绘制的元素是主线程准备好的
                            break;
                    }
                }

                // 清空主线程设置的脏值 重改待绘制的元素
                while (owner.redrawRequested) {
                    owner.redrawRequested = false;
                    if (owner.dirty) {
                        owner.dirty = false;
                        owner.drawnElements.clear();
                        owner.drawnElements.addAll(owner.pendingElements);
                    }
                    owner.listener.onElementsDraw(owner.mode, owner.drawnElements);
                }

                // 暂停绘制
                if (owner.pauseRequested) {
                    owner.pauseRequested = false;
                    synchronized (owner.lock) {
                        try {
                            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                throw new IllegalThreadStateException("you can't do this operation --> pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                            }
                            // A request that came in during this pass is drawn before pausing,
                            // since its requestDraw saw the thread running and woke nobody.
                            if (owner.threadState != ThreadState.STATE_PAUSED && !owner.resumeRequested) { // 利用字段状态判断线程的状态
                                SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                                owner.threadState = ThreadState.STATE_PAUSED; // 设置字段状态
                                // Blocks until requestDraw sets RUNNING and notifies, or until
                                // exit interrupts.
                                owner.lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // 停止绘制
        if (owner.listener != null && owner.runnable == this) {
            // Called once after the loop ends so that the listener can free resources; a replaced
            // loop leaves them to the new one, which is still drawing with them.
            owner.listener.onStop();
        }
    }

}
