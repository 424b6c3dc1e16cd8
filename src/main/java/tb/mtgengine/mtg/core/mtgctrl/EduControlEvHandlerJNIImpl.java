/*
 * Relays education control events from any thread to an IEduControlEvHandler on the Android main
 * thread. Every callback follows one pattern: return when no handler is registered, call the
 * handler directly on the main looper, or post a Runnable through mMainHandler that reads the
 * handler again when it runs. destroyRes clears the queued Runnables and both fields, so later
 * events are dropped, whether at entry or inside a Runnable that is already built.
 */
package tb.mtgengine.mtg.core.mtgctrl;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IEduControlEvHandler;

/**
 * Forwards native education control events to the registered handler on the main thread.
 */
public final class EduControlEvHandlerJNIImpl implements IEduControlEvHandlerJNI {

    /**
     * The handler may be null, in which case every callback returns at its first check.
     */
    public EduControlEvHandlerJNIImpl(IEduControlEvHandler handler) {
        mEduControlEvHandler = handler;
    }

    /**
     * Must run on the main thread. Pending posts are removed before the handler is nulled, which
     * keeps queued Runnables from running against a null handler. A second call throws
     * NullPointerException because mMainHandler is null.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mEduControlEvHandler = null;
    }

    @Override
    public final void onCallRollHostOpen(final int uid, final String host) {
        // Exiting early on the calling thread avoids posting work that would find no handler.
        if (null == mEduControlEvHandler) {
            return;
        }
        // Main-thread callers get a synchronous call, so the handler has run by the time this
        // method returns.
        if (_isMainThread()) {
            mEduControlEvHandler.onCallRollHostOpen(uid, host);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    // Read at run time rather than captured at post time. If destroyRes ran in
                    // between, this is null and the event is dropped.
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onCallRollHostOpen(uid, host);
                    }
                }
            });
        }
    }

    @Override
    public final void onCallRollStart(final int uid, final String host, final String attendee) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onCallRollStart(uid, host, attendee);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onCallRollStart(uid, host, attendee);
                    }
                }
            });
        }
    }

    /**
     * Only the uid is carried here; there is no string payload to forward.
     */
    @Override
    public final void onCallRollStop(final int uid) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onCallRollStop(uid);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onCallRollStop(uid);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as onCallRollHostOpen, with the uid and string forwarded to
     * onExaminationHostOpen.
     */
    @Override
    public final void onExaminationHostOpen(final int uid, final String host) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onExaminationHostOpen(uid, host);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onExaminationHostOpen(uid, host);
                    }
                }
            });
        }
    }

    @Override
    public final void onExaminationStart(final int uid, final String host, final String attendee) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onExaminationStart(uid, host, attendee);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onExaminationStart(uid, host, attendee);
                    }
                }
            });
        }
    }

    @Override
    public final void onExaminationStop(final int uid) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onExaminationStop(uid);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onExaminationStop(uid);
                    }
                }
            });
        }
    }

    @Override
    public final void onMeetingState(final int state, final long time) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onMeetingState(state, time);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onMeetingState(state, time);
                    }
                }
            });
        }
    }

    @Override
    public final void onLockScreen(final boolean isLockAll) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onLockScreen(isLockAll);
        } else {
            // The parameters are final so the anonymous Runnable can capture them; each posted
            // Runnable carries the values of its own call.
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onLockScreen(isLockAll);
                    }
                }
            });
        }
    }

    @Override
    public final void onChatPermission(final int permission) {
        if (null == mEduControlEvHandler) {
            return;
        }
        if (_isMainThread()) {
            mEduControlEvHandler.onChatPermission(permission);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IEduControlEvHandler handler = mEduControlEvHandler;
                    if (null != handler) {
                        handler.onChatPermission(permission);
                    }
                }
            });
        }
    }

    /**
     * myLooper is null on threads without a looper. Such threads compare unequal to the main
     * looper and take the post path.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // The field is read once, so the check and the post use the same Handler even if
        // destroyRes nulls the field in between.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }

    /**
     * Created with the main looper at construction. Posted Runnables run on the main thread no
     * matter which thread built this object or raises events.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    IEduControlEvHandler mEduControlEvHandler;
}
