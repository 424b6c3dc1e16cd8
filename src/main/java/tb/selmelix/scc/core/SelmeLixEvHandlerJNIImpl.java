/*
 * Receives room, user, media and device events from the engine side through ISelmeLixEvHandlerJNI
 * and hands each one to an ISelmeLixEvHandler on the Android main thread. Each callback first
 * checks that a handler exists. It then either calls the handler inline or wraps the call in a
 * Runnable for a Handler bound to the main Looper. Join, room-ready, disconnect and leave events
 * go through package helpers that notify an optional internal listener before the handler.
 * destroyRes clears three of those listeners and the main Handler, after which events arriving off
 * the main thread are dropped. onMessage is the one event delivered on the calling thread with no
 * hop.
 */
package tb.selmelix.scc.core;

import android.os.Handler;
import android.os.Looper;

import tb.selmelix.screenshare.ISelmeLixEvHandler;
import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * Relays engine callbacks to the wrapped ISelmeLixEvHandler on the Android main thread. A call
 * already on the main looper is delivered inline and in order. A call from any other thread is
 * posted to mMainHandler, so it runs later, in post order. The null check on mSelmeLixEvHandler
 * drops an event before any thread hop.
 */
public class SelmeLixEvHandlerJNIImpl implements ISelmeLixEvHandlerJNI{

    /**
     * Internal hook notified by _onRoomReady ahead of the public handler; it takes no arguments.
     */
    public interface IOnRoomReadyListener {
        void onRoomReady();
    }

    /**
     * Internal hook set through setOnJoinRoomListener; userID and reCode receive the uid and code
     * of the join event.
     */
    public interface IJoinRoomListener {
        void onJoinRoom(int userID, int reCode);
    }

    /**
     * Internal hook notified by _onDisconnectRoom; destroyRes resets it to null.
     */
    public interface IDisconnectRoomListener {
        void onDisconnect(int reason);
    }

    /**
     * Internal hook notified by _onLeaveRoom before the handler, with the same code.
     */
    public interface ILeaveRoomListener {
        void onLeaveRoom(int code);
    }

    /**
     * selmeLixEvHandler may be null. Every callback then returns at once and nothing is forwarded
     * or posted.
     */
    public SelmeLixEvHandlerJNIImpl(ISelmeLixEvHandler selmeLixEvHandler) {
        mSelmeLixEvHandler = selmeLixEvHandler;
    }

    /**
     * Only the listeners and the Handler are released here. mSelmeLixEvHandler stays set, so an
     * event that arrives on the main thread after this call is still delivered inline.
     */
    public void destroyRes() {
        mDisconnectRoomListener = null;
        mJoinRoomListener = null;
        mOnRoomReadyListener = null;
        // Drops posted events that have not yet run, so no listener or handler gets a call after
        // teardown. After this, an event from a background thread finds no handler to post to and
        // is dropped. mLeaveRoomListener is left set here.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
    }

    /**
     * Returns the handler given to the constructor, which may be null.
     */
    public ISelmeLixEvHandler getEngineEvHandler() { return mSelmeLixEvHandler; }
    /**
     * Passing null removes the hook; the dispatch helpers then call only the handler.
     */
    public void setOnDisconnectRoomListener(IDisconnectRoomListener listener) {
        mDisconnectRoomListener = listener;
    }
    public void setOnJoinRoomListener(IJoinRoomListener listener) {
        mJoinRoomListener = listener;
    }
    public void setOnRoomReadyListener(IOnRoomReadyListener listener) { mOnRoomReadyListener = listener; }
    public void setOnLeaveRoomListener(ILeaveRoomListener leaveRoomListener) {
        mLeaveRoomListener = leaveRoomListener;
    }

    @Override
    public void onJoinRoom(long l, int uid, int code) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        // On the main looper both the internal listener and the handler run before this method
        // returns. On any other thread they run once the main looper reaches the posted task,
        // after anything posted earlier.
        if (_isMainThread()) {
            _onJoinRoom(l, uid, code);
        } else {
            // The lambda captures l, uid and code by value. mJoinRoomListener is read only when the
            // posted task runs, so a listener set after posting still gets the event.
            _post(() -> _onJoinRoom(l, uid, code));
        }
    }

    @Override
    public void onRoomReady() {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            _onRoomReady();
        } else {
            // The method reference binds this, so _onRoomReady reads the current listener and
            // handler when the task runs, not when it is posted.
            _post(this::_onRoomReady);
        }
    }

    @Override
    public void onLeaveRoom(int code) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            _onLeaveRoom(code);
        } else {
            _post(() -> _onLeaveRoom(code));
        }
    }

    @Override
    public void onUserJoin(int uid, String displayName, String userData) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserJoin(uid, displayName, userData);
        } else {
            // The lambda reads mSelmeLixEvHandler through this when it runs rather than capturing
            // the handler object. It therefore uses whatever the field holds at that moment; the
            // null check above applies only at post time.
            _post(() -> mSelmeLixEvHandler.onUserJoin(uid, displayName, userData));
        }
    }

    @Override
    public void onUserInfo(int uid, String displayName, String userData) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserInfo(uid, displayName, userData);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserInfo(uid, displayName, userData));
        }
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserLeave(uid, reason);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserLeave(uid, reason));
        }
    }

    @Override
    public void onUserAudioStart(int uid) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserAudioStart(uid);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserAudioStart(uid));
        }
    }

    @Override
    public void onUserAudioStop(int uid) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserAudioStop(uid);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserAudioStop(uid));
        }
    }

    @Override
    public void onUserVideoStart(int uid, String streamId) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserVideoStart(uid, streamId);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserVideoStart(uid, streamId));
        }
    }

    @Override
    public void onUserVideoStop(int uid, String streamId) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onUserVideoStop(uid, streamId);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserVideoStop(uid, streamId));
        }
    }

    @Override
    public void onFirstVideoFrame(String streamid, int width, int height, int elapsed) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onFirstVideoFrame(streamid, width, height, elapsed);
        } else {
            _post(() -> mSelmeLixEvHandler.onFirstVideoFrame(streamid, width, height, elapsed));
        }
    }

    @Override
    public void onVideoSizeChanged(String streamid, int width, int height, int rotation) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onVideoSizeChanged(streamid, width, height, rotation);
        } else {
            _post(() -> mSelmeLixEvHandler.onVideoSizeChanged(streamid, width, height, rotation));
        }
    }

    @Override
    public void onSnapshot(int uid, String streamId, byte[] data, int length, SccVideoFormat format) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onSnapshot(uid, streamId, data, length, format);
        } else {
            // data is posted as the same array reference, not copied here, so the handler sees the
            // array contents as they stand when the task runs. length travels separately from
            // data.length.
            _post(() -> mSelmeLixEvHandler.onSnapshot(uid, streamId, data, length, format));
        }
    }

    @Override
    public void onVideoDeviceStateChange(String deviceId, int deviceType, int deviceState) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onVideoDeviceStateChange(deviceId, deviceType, deviceState);
        } else {
            _post(() -> mSelmeLixEvHandler.onVideoDeviceStateChange(deviceId, deviceType, deviceState));
        }
    }

    @Override
    public void onRecordVolumeIndication(int volume) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onRecordVolumeIndication(volume);
        } else {
            _post(() -> mSelmeLixEvHandler.onRecordVolumeIndication(volume));
        }
    }

    @Override
    public void onPlaybackVolumeIndication(int volume) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onPlaybackVolumeIndication(volume);
        } else {
            _post(() ->mSelmeLixEvHandler.onPlaybackVolumeIndication(volume));
        }
    }

    @Override
    public void onUserFirstVideoFrame(int uid, String streamId, int width, int height, int elapsed) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onUserFirstVideoFrame(uid, streamId, width, height, elapsed);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserFirstVideoFrame(uid, streamId, width, height, elapsed));
        }
    }

    @Override
    public void onUserVideoSizeChanged(int uid, String streamId, int width, int height, int rotation) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onUserVideoSizeChanged(uid, streamId, width, height, rotation);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserVideoSizeChanged(uid, streamId, width, height, rotation));
        }
    }

    @Override
    public void onUserAudioVolumeIndication(int uid, int volume) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onUserAudioVolumeIndication(uid, volume);
        } else {
            _post(() -> mSelmeLixEvHandler.onUserAudioVolumeIndication(uid, volume));
        }
    }

    @Override
    public void onActiveSpeaker(int[] uids) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onActiveSpeaker(uids);
        } else {
            // uids reaches the handler as the same array object, whether it is delivered inline or
            // posted.
            _post(() -> mSelmeLixEvHandler.onActiveSpeaker(uids));
        }
    }

    @Override
    public void onNetworkQuality(int uplink, int downlink) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onNetworkQuality(uplink, downlink);
        } else {
            _post(() -> mSelmeLixEvHandler.onNetworkQuality(uplink, downlink));
        }
    }

    @Override
    public void onMessage(int uid, byte[] data, int length) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        // Unlike every other event in this class, the message goes straight to the handler with no
        // main-thread check or post. The handler's onMessage can therefore run on whichever engine
        // thread made the call.
        mSelmeLixEvHandler.onMessage(uid, data, length);
    }

    @Override
    public void onRoomFailover(int result) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            mSelmeLixEvHandler.onRoomFailover(result);
        } else {
            _post(() -> mSelmeLixEvHandler.onRoomFailover(result));
        }
    }

    @Override
    public void onDisconnect(int reason) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if(_isMainThread()) {
            // Routed through _onDisconnectRoom rather than straight to the handler, so the
            // internal disconnect hook also sees the event.
            _onDisconnectRoom(reason);
        } else {
            _post(() ->_onDisconnectRoom(reason));
        }
    }

    @Override
    public void onStartVideoError(String streamId, int error) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onStartVideoError(streamId, error);
        } else {
            _post(() -> mSelmeLixEvHandler.onStartVideoError(streamId, error));
        }
    }

    @Override
    public void onStartAudioError(int error) {
        if(mSelmeLixEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mSelmeLixEvHandler.onStartAudioError(error);
        } else {
            _post(() -> mSelmeLixEvHandler.onStartAudioError(error));
        }
    }

    /**
     * The internal listener is called before the public handler. Internal state set up in
     * onJoinRoom is therefore in place when the app's callback runs. The listener gets only uid and
     * code, not l.
     */
    final void _onJoinRoom(long l, int uid, int code) {
        if (mJoinRoomListener != null) {
            mJoinRoomListener.onJoinRoom(uid, code);
        }
        mSelmeLixEvHandler.onJoinRoom(l, uid, code);
    }

    final void _onRoomReady() {
        // Same order as the join path: the hook runs first, then the handler. A null hook is
        // skipped.
        if (mOnRoomReadyListener != null) {
            mOnRoomReadyListener.onRoomReady();
        }
        // No null check on the handler here; within this class this helper is reached only after
        // the public onRoomReady has found the handler non-null.
        mSelmeLixEvHandler.onRoomReady();
    }

    /**
     * The internal disconnect listener runs first, then the handler. Both get the same reason.
     */
    final void _onDisconnectRoom(int reason) {
        if (mDisconnectRoomListener != null) {
            mDisconnectRoomListener.onDisconnect(reason);
        }
        mSelmeLixEvHandler.onDisconnect(reason);
    }

    final void _onLeaveRoom(int code) {
        // mLeaveRoomListener is read at call time, so if a listener is set before a posted leave
        // task runs, that listener is the one notified.
        if (mLeaveRoomListener != null) {
            mLeaveRoomListener.onLeaveRoom(code);
        }
        mSelmeLixEvHandler.onLeaveRoom(code);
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
     * Assigned only in the constructor within this class; every public callback checks it for null
     * before doing anything.
     */
    ISelmeLixEvHandler mSelmeLixEvHandler;

    /**
     * Internal hooks, each null until its setter runs and checked for null before use; destroyRes
     * resets the first three of them.
     */
    IDisconnectRoomListener mDisconnectRoomListener = null;
    IJoinRoomListener mJoinRoomListener = null;
    IOnRoomReadyListener mOnRoomReadyListener = null;
    ILeaveRoomListener mLeaveRoomListener = null;
    /**
     * Created when the object is built and bound to the main Looper, so posted tasks run on the
     * main thread whichever thread constructs this object. destroyRes sets it to null.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
}
