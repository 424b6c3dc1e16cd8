/*
 * Relays media statistics callbacks to an IMtgEngineMediaStatsObserver so that the observer runs
 * on the Android main thread. Each of the thirteen callbacks takes the same path: it drops the
 * call when no observer is set, calls the observer at once when already on the main thread, and
 * otherwise wraps the call in a Runnable posted through a handler bound to the main looper.
 * destroyRes stops only the posted path, by clearing the queue and nulling the handler.
 */
package tb.mtgengine.mtg.core;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgEngineMediaStatsObserver;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

public class MtgEngineMediaStatsObserverJNImpl implements IMtgEngineMediaStatsObserverJNI {
	/**
	 * Built during construction from the main looper passed in explicitly, so the constructing
	 * thread needs no looper of its own.
	 */
	Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A null observer turns every callback into a no-op, because each one returns at once when
     * this field is null.
     */
    public MtgEngineMediaStatsObserverJNImpl(IMtgEngineMediaStatsObserver engineMediaStatsObserver) {
        this.mSelmeLixMediaStatsObserver = engineMediaStatsObserver;
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the observer assigned there is not reset to null.
     */
    IMtgEngineMediaStatsObserver mSelmeLixMediaStatsObserver = null;

	/**
	 * Drops every pending post, so stats already queued are never delivered. The handler is then
	 * null, and any later callback from a non-main thread is dropped instead of posted.
	 */
	public void destroyRes(){
		mMainHandler.removeCallbacksAndMessages(null);
		// Main-thread callbacks never touch the handler, so they still reach the observer after
		// this point.
		mMainHandler = null;
	}
    @Override
    public void onVideoSendStats(final MtgEngineVideoSendStats stats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        // A direct call can overtake stats that other threads posted earlier but that have not run
        // yet. Posted tasks keep their FIFO order among themselves.
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onVideoSendStats(stats);
        }else{
            // The Runnable holds the same stats reference, with no copy made here, so the observer
            // reads whatever state that object has when the task runs.
            _post(new Runnable() {
                @Override
                public void run() {
                    // The observer field is read again when the task runs. The null check above
                    // was made on the calling thread at post time.
                    mSelmeLixMediaStatsObserver.onVideoSendStats(stats);
                }
            });
        }
    }

    @Override
    public void onVideoRecvStats(final MtgEngineVideoRecvStats stats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onVideoRecvStats(stats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onVideoRecvStats(stats);
                }
            });
        }
    }

    @Override
    public void onAudioSendStats(final MtgEngineAudioSendStats stats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onAudioSendStats(stats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onAudioSendStats(stats);
                }
            });
        }
    }

    @Override
    public void onAudioRecvStats(final MtgEngineAudioRecvStats stats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onAudioRecvStats(stats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onAudioRecvStats(stats);
                }
            });
        }
    }

    @Override
    public void onVideoSendBweStats(final MtgEngineVideoSendBweStats videoBweStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onVideoSendBweStats(videoBweStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onVideoSendBweStats(videoBweStats);
                }
            });
        }
    }

    @Override
    public void onVideoRecvBweStats(final MtgEngineVideoRecvBweStats videoBweStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onVideoRecvBweStats(videoBweStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onVideoRecvBweStats(videoBweStats);
                }
            });
        }
    }

    @Override
    public void onOtherDataSendStats(final MtgEngineOtherDataSendStats dataSendStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onOtherDataSendStats(dataSendStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onOtherDataSendStats(dataSendStats);
                }
            });
        }
    }

    @Override
    public void onOtherDataRecvStats(final MtgEngineOtherDataRecvStats dataRecvStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onOtherDataRecvStats(dataRecvStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onOtherDataRecvStats(dataRecvStats);
                }
            });
        }
    }

    /**
     * Screen share stats arrive in the camera video types and follow the same delivery path, so
     * only the method name tells the observer which source they describe.
     */
    @Override
    public void onScreenShareSendStats(final MtgEngineVideoSendStats videoSendStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onScreenShareSendStats(videoSendStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onScreenShareSendStats(videoSendStats);
                }
            });
        }
    }

    @Override
    public void onScreenShareRecvStats(final MtgEngineVideoRecvStats videoRecvStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onScreenShareRecvStats(videoRecvStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onScreenShareRecvStats(videoRecvStats);
                }
            });
        }
    }

    @Override
    public void onScreenShareSendBweStats(final MtgEngineVideoSendBweStats videoBweStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onScreenShareSendBweStats(videoBweStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onScreenShareSendBweStats(videoBweStats);
                }
            });
        }
    }

    @Override
    public void onScreenShareRecvBweStats(final MtgEngineVideoRecvBweStats videoBweStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onScreenShareRecvBweStats(videoBweStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onScreenShareRecvBweStats(videoBweStats);
                }
            });
        }
    }

    @Override
    public void onSystemStats(final MtgEngineSystemStats systemStats) {
        if (mSelmeLixMediaStatsObserver == null) {
            return;
        }
        if(_isMainThread()){
            mSelmeLixMediaStatsObserver.onSystemStats(systemStats);
        }else{
            _post(new Runnable() {
                @Override
                public void run() {
                    mSelmeLixMediaStatsObserver.onSystemStats(systemStats);
                }
            });
        }
    }

    /**
     * Looper.myLooper() returns null on a thread that never prepared a looper, so such threads
     * compare unequal here and their callbacks go through _post.
     */
    private boolean _isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Reading the field once into a local means the null check and the post use the same
        // handler, even if destroyRes clears the field on another thread between them.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }
}
