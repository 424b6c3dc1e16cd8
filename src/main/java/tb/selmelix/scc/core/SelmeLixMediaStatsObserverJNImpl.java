/*
 * Relays engine media statistics from ISelmeLixMediaStatsObserverJNI to an
 * ISelmeLixMediaStatsObserver on the Android main thread. Each callback returns at once when no
 * observer is set. Otherwise it calls the observer inline when already on the main looper, or
 * posts a Runnable to a Handler bound to the main Looper. destroyRes empties that Handler's queue
 * and drops it. After that, stats from other threads are discarded, while calls on the main thread
 * still go through.
 */
package tb.selmelix.scc.core;

import android.os.Handler;
import android.os.Looper;

import tb.selmelix.screenshare.ISelmeLixMediaStatsObserver;
import tb.selmelix.scc.mediastats.SelmeLixAudioRecvStats;
import tb.selmelix.scc.mediastats.SelmeLixAudioSendStats;
import tb.selmelix.scc.mediastats.SelmeLixOtherDataRecvStats;
import tb.selmelix.scc.mediastats.SelmeLixOtherDataSendStats;
import tb.selmelix.scc.mediastats.SelmeLixSystemStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoRecvBweStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoRecvStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoSendBweStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoSendStats;

/**
 * Forwards media statistics callbacks to ISelmeLixMediaStatsObserver on the main thread. A call
 * already on the main looper runs inline; one from any other thread is posted, so delivery keeps
 * post order.
 */
public class SelmeLixMediaStatsObserverJNImpl implements ISelmeLixMediaStatsObserverJNI {


    /**
     * engineMediaStatsObserver may be null; every stats callback then returns at once.
     */
    public SelmeLixMediaStatsObserverJNImpl(ISelmeLixMediaStatsObserver engineMediaStatsObserver) {
        mSelmeLixMediaStatsObserver = engineMediaStatsObserver;
    }

    /**
     * The observer reference is kept, so only delivery from threads other than the main thread
     * stops after this call.
     */
    public void destroyRes() {
        // Posted stats that have not yet been delivered are dropped here. After the handler is set
        // to null, a stats call from a non-main thread is dropped instead of posted.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
    }

    @Override
    public void onVideoSendStats(SelmeLixVideoSendStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        // On the main looper the observer runs before this method returns. Otherwise it runs when
        // the main looper reaches the task, after anything posted earlier.
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onVideoSendStats(stats);
        } else {
            // stats is captured by reference: the observer receives the same object the engine
            // passed in, not a copy made here, and reads it when the task runs.
            _post(() -> mSelmeLixMediaStatsObserver.onVideoSendStats(stats));
        }
    }

    @Override
    public void onVideoRecvStats(SelmeLixVideoRecvStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onVideoRecvStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onVideoRecvStats(stats));
        }
    }

    @Override
    public void onAudioSendStats(SelmeLixAudioSendStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onAudioSendStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onAudioSendStats(stats));
        }
    }

    @Override
    public void onAudioRecvStats(SelmeLixAudioRecvStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onAudioRecvStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onAudioRecvStats(stats));
        }
    }

    @Override
    public void onVideoSendBweStats(SelmeLixVideoSendBweStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onVideoSendBweStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onVideoSendBweStats(stats));
        }
    }

    @Override
    public void onVideoRecvBweStats(SelmeLixVideoRecvBweStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onVideoRecvBweStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onVideoRecvBweStats(stats));
        }
    }

    @Override
    public void onOtherDataSendStats(SelmeLixOtherDataSendStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onOtherDataSendStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onOtherDataSendStats(stats));
        }
    }

    @Override
    public void onOtherDataRecvStats(SelmeLixOtherDataRecvStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onOtherDataRecvStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onOtherDataRecvStats(stats));
        }
    }

    @Override
    public void onScreenShareSendStats(SelmeLixVideoSendStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            // Screen-share send stats use the same SelmeLixVideoSendStats type as camera send
            // stats but reach a separate observer method.
            mSelmeLixMediaStatsObserver.onScreenShareSendStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onScreenShareSendStats(stats));
        }
    }

    @Override
    public void onScreenShareRecvStats(SelmeLixVideoRecvStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onScreenShareRecvStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onScreenShareRecvStats(stats));
        }
    }

    @Override
    public void onScreenShareSendBweStats(SelmeLixVideoSendBweStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixMediaStatsObserver.onScreenShareSendBweStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onScreenShareSendBweStats(stats));
        }
    }

    @Override
    public void onScreenShareRecvBweStats(SelmeLixVideoRecvBweStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            // Screen-share receive bandwidth stats share SelmeLixVideoRecvBweStats with the camera
            // path but have their own observer method.
            mSelmeLixMediaStatsObserver.onScreenShareRecvBweStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onScreenShareRecvBweStats(stats));
        }
    }

    @Override
    public void onSystemStats(SelmeLixSystemStats stats) {
        if(mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()) {
            // The lambda reads mSelmeLixMediaStatsObserver through this when it runs; the null
            // check above applies only when the task is posted.
            mSelmeLixMediaStatsObserver.onSystemStats(stats);
        } else {
            _post(() -> mSelmeLixMediaStatsObserver.onSystemStats(stats));
        }
    }

    private boolean _isMainThread() {
        // Looper.myLooper() returns null on a thread with no Looper. Such threads compare unequal
        // to the main Looper and take the post path.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Copying the field to a local means the null test and the post use the same reference,
        // even if destroyRes clears the field in between.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }

    /**
     * Assigned only in the constructor within this class; every callback tests it before doing
     * anything.
     */
    ISelmeLixMediaStatsObserver mSelmeLixMediaStatsObserver = null;
    /**
     * Bound to the main Looper at construction, so posted stats always run on the main thread;
     * destroyRes sets it to null.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
}
