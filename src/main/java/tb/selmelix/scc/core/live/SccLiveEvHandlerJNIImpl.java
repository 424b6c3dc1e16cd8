/*
 * Relays live-stream events to an ISccLiveEvHandler on the main thread. The events are state
 * changes, profile JSON, layout type and info, and watermarks. A call already on the main thread
 * is delivered directly; a call from any other thread is wrapped in a Runnable and posted through
 * a Handler bound to the main looper. destroyRes clears pending posts and both references. After
 * that, each entry point returns at its null check, and any task still queued finds the handler
 * field null and does nothing. Every event method follows the same pattern of an early null check,
 * a direct call on the main thread, and a rechecking post otherwise.
 */
package tb.selmelix.scc.core.live;

import android.os.Handler;
import android.os.Looper;

import tb.selmelix.screenshare.ISccLiveEvHandler;

public final class SccLiveEvHandlerJNIImpl implements ISccLiveEvHandlerJNI {

    /**
     * Bound to the main looper whatever thread constructs this object, so posted events always run
     * on the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    ISccLiveEvHandler mSccLiveEvHandler;

    public SccLiveEvHandlerJNIImpl(ISccLiveEvHandler sccLiveEvHandler) {
        mSccLiveEvHandler = sccLiveEvHandler;
    }

    /**
     * Pending posts are removed before the handler reference is dropped, because once the field is
     * null they can no longer be reached for removal.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mSccLiveEvHandler = null;
    }

    @Override
    final public void onLiveStateChanged(final int liveState, final int err) {
        // The check at entry skips work after destroyRes, and the posted task checks again because
        // destroyRes may run between posting and running.
        if (null == mSccLiveEvHandler) {
            return ;
        }

        if (_isMainThread()) {
            mSccLiveEvHandler.onLiveStateChanged(liveState, err);
            return ;
        }

        // Posted events look up mSccLiveEvHandler only when they run, and are dropped if
        // destroyRes has cleared it or the main handler by then.
        _post(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local so the null check and the call see the same
                // value.
                final ISccLiveEvHandler evHandler = mSccLiveEvHandler;
                if (null == evHandler) {
                    return ;
                }
                evHandler.onLiveStateChanged(liveState, err);
            }
        });
    }

    @Override
    final public void onLiveProfile(final String profileJson) {
        if (null == mSccLiveEvHandler) {
            return ;
        }

        if (_isMainThread()) {
            mSccLiveEvHandler.onLiveProfile(profileJson);
            return ;
        }

        _post(new Runnable() {
            @Override
            public void run() {
                final ISccLiveEvHandler evHandler = mSccLiveEvHandler;
                if (null == evHandler) {
                    return ;
                }
                evHandler.onLiveProfile(profileJson);
            }
        });
    }

    @Override
    final public void onLiveLayoutType(final int type) {
        if (null == mSccLiveEvHandler) {
            return ;
        }

        if (_isMainThread()) {
            mSccLiveEvHandler.onLiveLayoutType(type);
            return ;
        }

        _post(new Runnable() {
            @Override
            public void run() {
                final ISccLiveEvHandler evHandler = mSccLiveEvHandler;
                if (null == evHandler) {
                    return ;
                }
                evHandler.onLiveLayoutType(type);
            }
        });
    }

    @Override
    final public void onLiveLayoutInfo(final String strLayoutInfo) {
        if (null == mSccLiveEvHandler) {
            return ;
        }

        if (_isMainThread()) {
            mSccLiveEvHandler.onLiveLayoutInfo(strLayoutInfo);
            return ;
        }

        _post(new Runnable() {
            @Override
            public void run() {
                final ISccLiveEvHandler evHandler = mSccLiveEvHandler;
                if (null == evHandler) {
                    return ;
                }
                evHandler.onLiveLayoutInfo(strLayoutInfo);
            }
        });
    }

    @Override
    final public void onLiveWatermark(final String strSrc, final int horzPos) {
        if (null == mSccLiveEvHandler) {
            return ;
        }

        if (_isMainThread()) {
            mSccLiveEvHandler.onLiveWatermark(strSrc, horzPos);
            return ;
        }

        _post(new Runnable() {
            @Override
            public void run() {
                final ISccLiveEvHandler evHandler = mSccLiveEvHandler;
                if (null == evHandler) {
                    return ;
                }
                evHandler.onLiveWatermark(strSrc, horzPos);
            }
        });
    }

    /**
     * Looper.myLooper() is null on a thread without a looper, so such threads compare unequal and
     * take the posting path.
     */
    private final boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Copied to a local so the null check and the post use the same reference.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }
}
