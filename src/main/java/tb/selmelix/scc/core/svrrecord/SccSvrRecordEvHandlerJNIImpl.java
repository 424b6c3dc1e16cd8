/*
 * Forwards the four server-recording events to the app's ISccSvrRecordEvHandler on the Android
 * main thread. Each callback returns early when no handler is set, calls the handler inline when
 * already on the main looper, and otherwise wraps the call in a Runnable posted through the main
 * handler. destroyRes cancels queued Runnables and clears both fields, so a callback arriving
 * afterwards finds the handler null and does nothing.
 */
package tb.selmelix.scc.core.svrrecord;

import android.os.Handler;
import android.os.Looper;

import tb.selmelix.screenshare.ISccSvrRecordEvHandler;

/**
 * Android ISccSvrRecordEvHandler桥实现。
 */

public final class SccSvrRecordEvHandlerJNIImpl implements ISccSvrRecordEvHandlerJNI {

    /**
     * Null after destroyRes; every callback and every posted Runnable checks it before use.
     */
    ISccSvrRecordEvHandler mSccSvrRecordEvHandler;

    /**
     * Bound to the main looper at construction; destroyRes sets it to null, which _post tolerates.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());


    public SccSvrRecordEvHandlerJNIImpl(ISccSvrRecordEvHandler mSccSvrRecordEvHandler) {
        this.mSccSvrRecordEvHandler = mSccSvrRecordEvHandler;
    }

    public final void destroyRes() {
        // A null token removes every pending Runnable, so queued events are dropped rather than
        // delivered after teardown; this must run before the handler field is cleared.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mSccSvrRecordEvHandler = null;
    }


    /**
     * The listener is checked once here, but a posted Runnable reads the field again when it runs
     * and skips the call if destroyRes has cleared it by then.
     */
    @Override
    public final void onSvrRecordStart() {
        if (null == mSccSvrRecordEvHandler) {
            return;
        }

        // On the main thread the handler is called directly, with no queue hop.
        if (_isMainThread()) {
            mSccSvrRecordEvHandler.onSvrRecordStart();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    // Reading the field once into a local makes the null check and the call see
                    // the same reference, even if destroyRes clears the field meanwhile.
                    final ISccSvrRecordEvHandler listener = mSccSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordStart();
                    }
                }
            });
        }
    }

    @Override
    public final void onSvrRecordPause() {
        if (null == mSccSvrRecordEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mSccSvrRecordEvHandler.onSvrRecordPause();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final ISccSvrRecordEvHandler listener = mSccSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordPause();
                    }
                }
            });
        }
    }

    @Override
    public final void onSvrRecordResume() {
        if (null == mSccSvrRecordEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mSccSvrRecordEvHandler.onSvrRecordResume();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final ISccSvrRecordEvHandler listener = mSccSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordResume();
                    }
                }
            });
        }
    }

    @Override
    public final void onSvrRecordStop() {
        if (null == mSccSvrRecordEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mSccSvrRecordEvHandler.onSvrRecordStop();
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final ISccSvrRecordEvHandler listener = mSccSvrRecordEvHandler;
                    if (null != listener) {
                        listener.onSvrRecordStop();
                    }
                }
            });
        }
    }


    private final boolean _isMainThread() {
        // A thread with no looper gets null from myLooper and so counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Local copy so the null check and the post use the same reference.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }
}
