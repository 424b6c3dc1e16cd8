/*
 * Relays meeting-engine events to an IMtgEngineEvHandler on the Android main thread. Each callback
 * calls the handler directly when it is already on the main looper; otherwise it posts a Runnable
 * through a main-looper Handler. Join, leave, close, disconnect and meeting-ready events go
 * through a final helper that first tells an optional single-purpose listener and then the
 * handler, so another component can watch those events alongside the handler. The callbacks share
 * the handler, the five listener fields and mMainHandler, and destroyRes ends posting and cancels
 * queued deliveries.
 */
package tb.mtgengine.mtg.core;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgEngineEvHandler;

/**
 * Callbacks made on the main thread run at once, ahead of any events from other threads still
 * waiting in the main queue. Events posted from one thread keep their order relative to each
 * other.
 */
public class MtgEngineEvHandlerJNIImpl implements IMtgEngineEvHandlerJNI  {

	/**
	 * Receives every event. It is set only by the constructor, and if it is null every callback
	 * returns before doing anything.
	 */
	IMtgEngineEvHandler mMtgEngineEvHandler;
	/**
	 * Each of the five listener fields holds at most one optional extra observer, replaced by its
	 * setter and cleared by destroyRes. A listener is read when the helper runs on the main
	 * thread, not when the event arrives.
	 */
	IDisconnectMeetingListener mDisconnectMeetingListener = null;
	IJoinMeetingListener mJoinMeetingListener = null;
	ILeaveMeetingListener mLeaveMeetingListener = null;
	IOnMeetingReadyListener mOnMeetingReadyListener = null;
	ICloseMeetingListener mCloseMeetingListener = null;
	/**
	 * Bound to the main looper when the object is built, so posting works from any thread even if
	 * the object was created off the main thread.
	 */
	Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The handler passed here is fixed for the object's lifetime, since no setter replaces it.
	 */
	public MtgEngineEvHandlerJNIImpl(IMtgEngineEvHandler ev){
		mMtgEngineEvHandler = ev;
	}
	
	/**
	 * After this, any callback that arrives off the main thread is dropped, since there is no main
	 * handler left to post to. Callbacks on the main thread still reach mMtgEngineEvHandler, which
	 * is not cleared here.
	 */
	public  void destroyRes(){
		mDisconnectMeetingListener = null;
		mJoinMeetingListener = null;
		mLeaveMeetingListener = null;
		mCloseMeetingListener = null;
		mOnMeetingReadyListener = null;
		mMainHandler.removeCallbacksAndMessages(null);
		mMainHandler = null;
	}
	/**
	 * Returns the handler given to the constructor, which may be null.
	 */
	public IMtgEngineEvHandler getEngineEvHandler(){
		return mMtgEngineEvHandler;
	}
	/**
	 * Setting a listener replaces the previous one, and passing null removes it. The listener is
	 * called on the main thread before mMtgEngineEvHandler.onMeetingReady.
	 */
	public void setOnMeetingReadyListener(IOnMeetingReadyListener listener){
		mOnMeetingReadyListener = listener;
	}
	/**
	 * The listener runs before the handler's onDisconnect, with the same result code.
	 */
	public void setOnDisconnectMeetingListener(IDisconnectMeetingListener listener){
		mDisconnectMeetingListener = listener;
	}
	
	/**
	 * Receives only the uid and result of the local join, not the display name, user name or type
	 * bytes.
	 */
	public void setOnJoinMeetingListener(IJoinMeetingListener listener){
		mJoinMeetingListener = listener;
	}
	
	/**
	 * Called before the handler's onLeaveMeeting with the same result.
	 */
	public void setOnLeaveMeetingListener(ILeaveMeetingListener listener){
		mLeaveMeetingListener = listener;
	}
	
	/**
	 * Called before the handler's onCloseMeeting with the same result.
	 */
	public void setOnCloseMeetingListener(ICloseMeetingListener listener){
		mCloseMeetingListener = listener;
	}
	 /**
	  * The null check runs on the calling thread, while a posted Runnable reads
	  * mMtgEngineEvHandler again when it runs. Because the field is only assigned in the
	  * constructor, both reads see the same handler. The long meeting id is forwarded unchanged.
	  */
	 @Override
    public void onCreateMeeting(final long meetingId, final int result) {
    	if(mMtgEngineEvHandler == null ){
    		return;
    	}
        if (_isMainThread()) {
            mMtgEngineEvHandler.onCreateMeeting(meetingId,result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onCreateMeeting(meetingId,result);
    			}
    		});
        }
    }
    
    /**
     * Routed through _onCloseMeeting rather than straight to the handler, so a registered close
     * listener sees the result too.
     */
    @Override
    public void onCloseMeeting(final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
            _onCloseMeeting(result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				_onCloseMeeting(result);
    			}
    		});
        }
    }

    /**
     * Reaches the join listener with just uid and result, then the handler with all six arguments.
     * The final parameters let the posted Runnable capture them.
     */
    @Override
    public void onJoinMeeting(final int uid, final byte clientType, final String userDisplayName, final String userName, final byte userType, final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
            _onJoinMeeting(uid,clientType,userDisplayName,userName,userType,result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				_onJoinMeeting(uid,clientType,userDisplayName,userName,userType,result);
    			}
    		});
        }
    }

    /**
     * Carries no data, so a posted delivery only has to preserve timing. The ready listener runs
     * before the handler.
     */
    @Override
    public void onMeetingReady() {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
            _onMeetingReady();
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				_onMeetingReady();
    			}
    		});
        }
    }

    /**
     * For example, onLeaveMeeting(0) from a worker thread passes the null check, finds
     * _isMainThread false and queues a Runnable. On the main thread the leave listener then gets
     * 0, followed by the handler.
     */
    @Override
    public void onLeaveMeeting(final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
            _onLeaveMeeting(result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				_onLeaveMeeting(result);
    			}
    		});
        }
    }

    /**
     * Forwards straight to the handler. No listener field exists for remote users joining.
     */
    @Override
    public void onUserJoin(final int uid, final byte clientType,final String userDisplayName, final String userName, final byte userType) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserJoin(uid,clientType,userDisplayName,userName,userType);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onUserJoin(uid,clientType,userDisplayName,userName,userType);
    			}
    		});
        }
    }

    /**
     * Forwarded with uid and cause exactly as received.
     */
    @Override
    public void onUserLeave(final int uid, final int cause) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserLeave(uid,cause);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onUserLeave(uid,cause);
    			}
    		});
        }
    }

    /**
     * Passes the three strings through without checking them, so null or empty values reach the
     * handler as they are.
     */
    @Override
    public void onModifyVideoSourceName(final int uid, final String sourceID, final String oldSourceName, final String newSourceName) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onModifyVideoSourceName(uid,sourceID,oldSourceName,newSourceName);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onModifyVideoSourceName(uid,sourceID,oldSourceName,newSourceName);
    			}
    		});
        }
    }

    /**
     * Local counterpart of the rename event above, with no uid argument.
     */
    @Override
    public void onLocalModifyVideoSourceName(final String sourceID, final String oldSourceName, final String newSourceName) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onLocalModifyVideoSourceName(sourceID,oldSourceName,newSourceName);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onLocalModifyVideoSourceName(sourceID,oldSourceName,newSourceName);
    			}
    		});
        }
    }

    /**
     * A plain forward: the result code is passed as an int without interpretation.
     */
    @Override
    public void onLocalOpenAudioResult(final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onLocalOpenAudioResult(result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onLocalOpenAudioResult(result);
    			}
    		});
        }
    }

    /**
     * The sourceID tells the handler which local video source the result belongs to.
     */
    @Override
    public void onLocalOpenVideoResult(final String sourceID, final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onLocalOpenVideoResult(sourceID,result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onLocalOpenVideoResult(sourceID,result);
    			}
    		});
        }
    }

    /**
     * Forwards the uid and result unchanged.
     */
    @Override
    public void onRemoteOpenAudioResult(final int uid, final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onRemoteOpenAudioResult(uid,result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onRemoteOpenAudioResult(uid,result);
    			}
    		});
        }
    }

    /**
     * Identifies the remote stream by both uid and sourceID.
     */
    @Override
    public void onRemoteOpenVideoResult(final int uid, final String sourceID, final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onRemoteOpenVideoResult(uid,sourceID,result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onRemoteOpenVideoResult(uid,sourceID,result);
    			}
    		});
        }
    }

    /**
     * Status values are passed through as given.
     */
    @Override
    public void onLocalAudioStatus(final int status) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onLocalAudioStatus(status);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onLocalAudioStatus(status);
    			}
    		});
        }
    }

    /**
     * Like onLocalAudioStatus, but keyed by video sourceID.
     */
    @Override
    public void onLocalVideoStatus(final String sourceID, final int status) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onLocalVideoStatus(sourceID,status);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onLocalVideoStatus(sourceID,status);
    			}
    		});
        }
    }

    /**
     * Width, height and rotation are forwarded as received, with no swapping of width and height
     * for rotation.
     */
    @Override
    public void onVideoSizeChanged(final String deviceID, final int width, final int height, final int rotation) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
         mMtgEngineEvHandler.onVideoSizeChanged(deviceID,width,height,rotation);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onVideoSizeChanged(deviceID,width,height,rotation);
    			}
    		});
        }
    }

    /**
     * Forwards the remote user's audio status unchanged.
     */
    @Override
    public void onRemoteAudioStatus(final int uid, final int status) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onRemoteAudioStatus(uid,status);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onRemoteAudioStatus(uid,status);
    			}
    		});
        }
    }

    /**
     * The cause accompanies the status unchanged.
     */
    @Override
    public void onRemoteVideoStatus(final int uid, final String sourceID, final int status, final int cause) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onRemoteVideoStatus(uid,sourceID,status,cause);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onRemoteVideoStatus(uid,sourceID,status,cause);
    			}
    		});
        }
    }

    /**
     * The device type and state codes are handed on without mapping.
     */
    @Override
    public void onAudioDeviceStateChanged(final String deviceID, final int deviceType, final int deviceState) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onAudioDeviceStateChanged(deviceID,deviceType,deviceState);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onAudioDeviceStateChanged(deviceID,deviceType,deviceState);
    			}
    		});
        }
    }

    /**
     * Same shape as the audio device event, forwarded to the video device method.
     */
    @Override
    public void onVideoDeviceStateChanged(final String deviceID, final int deviceType, final int deviceState) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onVideoDeviceStateChanged(deviceID,deviceType,deviceState);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onVideoDeviceStateChanged(deviceID,deviceType,deviceState);
    			}
    		});
        }
    }

    /**
     * Volume indications may arrive often, and each one that is off the main thread becomes its
     * own queued Runnable.
     */
    @Override
    public void onRecordVolumeIndication(final int volume) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onRecordVolumeIndication(volume);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onRecordVolumeIndication(volume);
    			}
    		});
        }
    }

    /**
     * Forwarded like the record volume, one posted Runnable per call when off the main thread.
     */
    @Override
    public void onPlaybackVolumeIndication(final int volume) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onPlaybackVolumeIndication(volume);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onPlaybackVolumeIndication(volume);
    			}
    		});
        }
    }

    /**
     * Frame dimensions and rotation are passed through with the uid and sourceID.
     */
    @Override
    public void onUserFirstVideoFrame(final int uid, final String sourceID, final int width, final int height, final int rotation) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onUserFirstVideoFrame(uid,sourceID,width,height,rotation);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onUserFirstVideoFrame(uid,sourceID,width,height,rotation);
    			}
    		});
        }
    }

    /**
     * Same arguments as the first-frame event, sent to the size-change method.
     */
    @Override
    public void onUserVideoSizeChanged(final int uid, final String sourceID, final int width, final int height, final int rotation) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onUserVideoSizeChanged(uid,sourceID,width,height,rotation);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onUserVideoSizeChanged(uid,sourceID,width,height,rotation);
    			}
    		});
        }
    }

    /**
     * Per-user volume, forwarded with its uid.
     */
    @Override
    public void onUserAudioVolumeIndication(final int uid, final int volume) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onUserAudioVolumeIndication(uid,volume);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onUserAudioVolumeIndication(uid,volume);
    			}
    		});
        }
    }

    /**
     * The array reference itself is handed to the handler, so a posted delivery sees the array
     * contents as they are when it runs, and an empty or null array is passed as is.
     */
    @Override
    public void onActiveSpeaker(final int[] uids) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onActiveSpeaker(uids);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onActiveSpeaker(uids);
    			}
    		});
        }
    }

    /**
     * The send and receive quality values keep their order in the call.
     */
    @Override
    public void onNetworkQuality(final int sendQuality, final int recvQuality) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onNetworkQuality(sendQuality,recvQuality);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onNetworkQuality(sendQuality,recvQuality);
    			}
    		});
        }
    }

    /**
     * The byte array and the separate length travel together without copying or trimming, so the
     * handler must use length rather than data.length to know how much is valid.
     */
    @Override
    public void onMessage(final int uid, final byte[] data, final int length) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onMessage(uid,data,length);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onMessage(uid,data,length);
    			}
    		});
        }

    }

    /**
     * The timestamp is forwarded as the long it arrived as, with no conversion.
     */
    @Override
    public void onChat(final int senderUid, final String senderName, final int receiverUid, final String receiverName, final String msg, final long timestamp){
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onChat(senderUid,senderName,receiverUid,receiverName,msg,timestamp);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onChat(senderUid,senderName,receiverUid,receiverName,msg,timestamp);
    			}
    		});
        }

    }


    /**
     * Uses _onDisconnectMeeting so the disconnect listener is told before the handler's
     * onDisconnect.
     */
    @Override
    public void onDisconnect(final int result) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        	_onDisconnectMeeting(result);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				_onDisconnectMeeting(result);
    			}
    		});
        }    
    }

    /**
     * Plain forward of the failover state with no listener involved.
     */
    @Override
    public void onMeetingFailover(final int state) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onMeetingFailover(state);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onMeetingFailover(state);
    			}
    		});
        }    
    }

    /**
     * The error is tied to a video source by sourceID.
     */
    @Override
    public void onStartVideoError(final String sourceID, final int error) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onStartVideoError(sourceID,error);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onStartVideoError(sourceID,error);
    			}
    		});
        }    

    }

    /**
     * Forwards the audio start error code unchanged.
     */
    @Override
    public void onStartAudioError(final int error) {
    	if(mMtgEngineEvHandler == null){
    		return;
    	}
        if (_isMainThread()) {
        mMtgEngineEvHandler.onStartAudioError(error);
        }else{
        	_post(new Runnable() {
    			@Override
    			public void run() {
    				mMtgEngineEvHandler.onStartAudioError(error);
    			}
    		});
        }    
    }
    
    /**
     * Runs only on the main thread, either directly or from a posted Runnable. If the listener
     * throws, the handler call below is skipped.
     */
    final void _onJoinMeeting(int uid, byte clientType, String userDisplayName, String userName, byte userType, int result){
    	if(mJoinMeetingListener != null){
    		mJoinMeetingListener.onJoinMeeting(uid, result);
    	}
    	mMtgEngineEvHandler.onJoinMeeting(uid,clientType,userDisplayName,userName,userType,result);
    }

    /**
     * Listener first, then handler, both with the same result.
     */
    final void	_onDisconnectMeeting(int result){
    	if(mDisconnectMeetingListener != null){
    		mDisconnectMeetingListener.onDisconnect(result);
    	}
    	mMtgEngineEvHandler.onDisconnect(result);
    }
    
    /**
     * Same order as the other helpers: optional listener first, then the handler.
     */
    final void _onLeaveMeeting(int result){
    	if(mLeaveMeetingListener != null){
    		mLeaveMeetingListener.onLeaveMeeting(result);
    	}
    	mMtgEngineEvHandler.onLeaveMeeting(result);
    }

    /**
     * The close listener is read at run time, so one cleared between posting and running is not
     * called.
     */
    final void _onCloseMeeting(int result){
    	if(mCloseMeetingListener != null){
    		mCloseMeetingListener.onCloseMeeting(result);
    	}
    	mMtgEngineEvHandler.onCloseMeeting(result);
    }

    /**
     * Neither call takes arguments; the listener is optional but the handler call is
     * unconditional.
     */
    final void _onMeetingReady(){
    	if(mOnMeetingReadyListener != null){
    		mOnMeetingReadyListener.onMeetingReady();
    	}
    	mMtgEngineEvHandler.onMeetingReady();
    }

    /**
     * Compares the current thread's looper to the main looper. A thread with no looper gets null
     * from myLooper, which never equals the main looper, so it counts as off the main thread.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Reads the field once so the null check and the post use the same Handler, even if
        // destroyRes clears the field in between.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }

    /**
     * Implemented by code that needs the close result alongside the main handler. It receives the
     * same int that onCloseMeeting got.
     */
    public interface ICloseMeetingListener {
    	void onCloseMeeting(int result);
    }

    /**
     * Receives the disconnect result just before the handler's onDisconnect.
     */
    public interface IDisconnectMeetingListener {
    	void onDisconnect(int result);
    }

    /**
     * A narrower join callback carrying only the uid and the result code.
     */
    public interface IJoinMeetingListener {
    	void onJoinMeeting(int uid, int result);
    }

    /**
     * Told about the leave result before the handler.
     */
    public interface ILeaveMeetingListener {
    	void onLeaveMeeting(int result);
    }

    /**
     * Notified with no arguments when the meeting-ready event arrives, before the handler.
     */
    public interface IOnMeetingReadyListener {
    	void onMeetingReady();
    }

}
