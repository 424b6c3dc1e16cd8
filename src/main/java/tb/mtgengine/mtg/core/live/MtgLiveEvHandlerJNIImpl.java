/*
 * Relays live events arriving on any thread to an IMtgLiveEvHandler on the Android main thread.
 * Each callback returns at once when no handler is set. On the main looper it calls the handler
 * directly; otherwise it posts a Runnable through mMainHandler that reads the handler again when
 * it runs. destroyRes clears the queued Runnables and both fields, after which every callback
 * returns at its first check.
 */
package tb.mtgengine.mtg.core.live;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgLiveEvHandler;
import tb.mtgengine.mtg.live.MtgLiveTranscoding;

/**
 * Forwards native live events to the registered handler on the main thread.
 */
public final class MtgLiveEvHandlerJNIImpl implements IMtgLiveEvHandlerJNI {

    /**
     * A null handler is allowed; every callback then returns at its first check.
     */
    public MtgLiveEvHandlerJNIImpl(IMtgLiveEvHandler handler) {
        mMtgLiveEvHandler = handler;
    }

    /**
     * Drops queued deliveries and detaches the handler. Calling it twice dereferences the nulled
     * main handler.
     */
    public final void destroyRes() {
        // Clearing the queue must come before dropping the reference, since afterwards nothing can
        // reach the pending Runnables.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mMtgLiveEvHandler = null;
    }

    @Override
    public final void onLiveStateChanged(final int status, final int errCode) {
        // Checked on the calling thread so no Runnable is built when nothing is registered. The
        // Runnable still checks again because destroyRes may run before it does.
        if (null == mMtgLiveEvHandler) {
            return;
        }

        // On the main thread the handler runs synchronously, before this method returns.
        if (_isMainThread()) {
            mMtgLiveEvHandler.onLiveStateChanged(status, errCode);
        } else {
            // Runnables posted from one thread run in posting order, so events keep their order on
            // the main thread.
            _post(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the Runnable runs, not when it is posted. A post that
                    // lands after destroyRes finds the handler cleared and drops the event.
                    final IMtgLiveEvHandler handler = mMtgLiveEvHandler;
                    if (null != handler) {
                        handler.onLiveStateChanged(status, errCode);
                    }
                }
            });
        }
    }

    @Override
    public final void onLiveProfile(final String json) {

        if (null == mMtgLiveEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgLiveEvHandler.onLiveProfile(json);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgLiveEvHandler handler = mMtgLiveEvHandler;
                    if (null != handler) {
                        handler.onLiveProfile(json);
                    }
                }
            });
        }
    }

    @Override
    public final void onLiveLayoutType(final int type) {
        if (null == mMtgLiveEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgLiveEvHandler.onLiveLayoutType(type);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgLiveEvHandler handler = mMtgLiveEvHandler;
                    if (null != handler) {
                        handler.onLiveLayoutType(type);
                    }
                }
            });
        }
    }

    @Override
    public final void onLiveLayoutInfo(final String json) {
        if (null == mMtgLiveEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgLiveEvHandler.onLiveLayoutInfo(json);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgLiveEvHandler handler = mMtgLiveEvHandler;
                    if (null != handler) {
                        handler.onLiveLayoutInfo(json);
                    }
                }
            });
        }
     }

    /**
     * Both paths pass the same tans reference the caller supplied.
     */
    @Override
    public final void onLiveTranscoding(final MtgLiveTranscoding tans) {
        if (null == mMtgLiveEvHandler) {
            return;
        }

        if (_isMainThread()) {
            mMtgLiveEvHandler.onLiveTranscoding(tans);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    final IMtgLiveEvHandler handler = mMtgLiveEvHandler;
                    if (null != handler) {
                        handler.onLiveTranscoding(tans);
                    }
                }
            });
        }
     }

    /**
     * A thread without a looper has a null myLooper, so it counts as off the main thread and its
     * events are posted.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Reading the field once keeps the null check and the post on the same reference.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }

    /**
     * Bound to the main looper at construction, so posts land on the main thread whichever thread
     * built this object.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    IMtgLiveEvHandler mMtgLiveEvHandler;
}
