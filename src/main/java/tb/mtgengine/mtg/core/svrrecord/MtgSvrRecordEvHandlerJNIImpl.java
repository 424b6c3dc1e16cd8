/*
 * Relays server recording events to an app-supplied IMtgSvrRecordEvHandler on the Android main
 * thread. Each callback returns at once if no listener is set, calls the listener directly when
 * already on the main looper, and otherwise posts a Runnable to a main-looper Handler. destroyRes
 * clears pending posts and both fields; after it, new events are dropped, and any queued task that
 * still runs finds a null listener and does nothing.
 */
package tb.mtgengine.mtg.core.svrrecord;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgSvrRecordEvHandler;

/**
 * Android IMtgSvrRecordEvHandler桥实现。
 */

public final class MtgSvrRecordEvHandlerJNIImpl implements IMtgSvrRecordEvHandlerJNI {

    /**
     * Set by the constructor and cleared by destroyRes; a null value makes every callback a no-op.
     */
    IMtgSvrRecordEvHandler mMtgSvrRecordEvHandler;

    /**
     * Bound to the main looper at construction, so posted runnables run on the UI thread whichever
     * thread raised the event.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());


    public MtgSvrRecordEvHandlerJNIImpl(IMtgSvrRecordEvHandler mMtgSvrRecordEvHandler) {
        this.mMtgSvrRecordEvHandler = mMtgSvrRecordEvHandler;
    }

    public final void destroyRes() {
        // Passing null removes every pending Runnable and message on this handler, so queued
        // callbacks are discarded rather than delivered after teardown.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mMtgSvrRecordEvHandler = null;
    }


    /**
     * The listener is checked once here, but a posted Runnable reads the field again when it runs
     * and skips the call if destroyRes has cleared it by then.
     */
    @Override
    public final void onSvrRecordStart() {
        if (null == mMtgSvrRecordEvHandler) {
            return;
        }

        // On the main thread the listener runs synchronously in the caller's stack; from any other
        // thread delivery is deferred to the main queue.
        if (_isMainThread()) {
            mMtgSvrRecordEvHandler.onSvrRecordStart();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgSvrRecordEvHandler listener = mMtgSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordStart();
                    }
                }
            });
        }
    }

    @Override
    public final void onSvrRecordPause() {
        if (null == mMtgSvrRecordEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgSvrRecordEvHandler.onSvrRecordPause();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgSvrRecordEvHandler listener = mMtgSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordPause();
                    }
                }
            });
        }
    }

    @Override
    public final void onSvrRecordResume() {
        if (null == mMtgSvrRecordEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgSvrRecordEvHandler.onSvrRecordResume();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgSvrRecordEvHandler listener = mMtgSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordResume();
                    }
                }
            });
        }
    }

    @Override
    public final void onSvrRecordStop() {
        if (null == mMtgSvrRecordEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgSvrRecordEvHandler.onSvrRecordStop();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgSvrRecordEvHandler listener = mMtgSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordStop();
                    }
                }
            });
        }
    }


    /**
     * Compares loopers, so a background thread with no looper gives null and counts as off the
     * main thread.
     */
    private final boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }
}
