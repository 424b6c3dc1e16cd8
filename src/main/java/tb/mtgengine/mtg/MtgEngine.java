/*
 * Keeps a single process-wide engine object that an app creates once with its Application context
 * and then uses to drive meetings, audio, video, messages and options; most calls check a created
 * flag and forward to MtgEngineBridge. Besides forwarding, the class owns the Android side of
 * video: two CanvasInfo lists, one for local preview and one for per-user video, each pairing a
 * parent ViewGroup with a video container and a native render id that is destroyed before its
 * entry is dropped. create wires up the sub-kits (screen share, whiteboard, audio routing,
 * recording, live, controls) and the network, activity and orientation monitors. destroy
 * unregisters and releases them, and leaveMeeting clears per-meeting state through _clearData.
 * Every public method except shareInstance, getVersion and setLogLevel asserts the main thread
 * before touching this state.
 */
package tb.mtgengine.mtg;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon.ScalingType;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;
import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;
import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.MtgEngineMediaStatsObserverJNImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer;
import tb.mtgengine.mtg.core.screenshare.MtgScreenShareEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.wb.MtgWBEvHandlerJNIImpl;
import tb.mtgengine.mtg.screenshare.MtgScreenShareKitImpl;
import tb.mtgengine.mtg.util.ActivityLifecycleListener;
import tb.mtgengine.mtg.util.ActivityMonitor;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.MainThreadUtil;
import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtgengine.mtg.util.OrientationMonitor;
import tb.mtgengine.mtg.util.PermissionUtil;
import tb.mtgengine.mtg.util.RotationObserver;
import tb.mtgengine.mtg.util.RotationReceiver;
import tb.mtgengine.mtg.util.audio.AudioRouteMonitor;
import tb.mtgengine.mtg.util.network.NetworkStateMonitor;
import tb.mtgengine.mtg.util.network.PhoneStateCallback;
import tb.mtgengine.mtg.whiteboard.MtgWhiteBoardKitImpl;
import app.selmelix.annotation.component.util.SCCAntLocalLog;

public final class MtgEngine {
    /**
     * Built eagerly at class load through the private constructor, so shareInstance always returns
     * this one object and every create/destroy cycle reuses the sub-kit objects the constructor
     * built.
     */
    private static MtgEngine sMtgEngine = new MtgEngine();
    private ActivityMonitor mMtgActivityLifeUtil;
    /**
     * One EGL context, created in create and passed to every video container's init, so preview
     * and user renderers all use it; destroy releases it after the preview containers are
     * released.
     */
    private EglBase mRootEglBase;
    private Context mContext = null;
    /**
     * Wraps the app's IMtgEngineEvHandler for the native side; it stays null until
     * setEngineHandler receives a non-null handler and is nulled again by a null handler or by
     * destroy.
     */
    IMtgEngineEvHandlerJNI mMtgEngineJNIEvHandlerImplJNI;
    private IMtgEngineMediaStatsObserverJNI mMtgEngineMediaStatsObserverImlJNI;
    private MtgEngineBridge mMtgEngineBridge;
    private NetworkStateMonitor mMtgNetworkInfo;
    private OrientationMonitor mMtgOrientationUtils;
    private MtgEduControlImpl mEduControlImpl = null;
    private MtgControlImpl mMtgControlImpl = null;
    MtgScreenShareKitImpl mMtgScreenShareImpl = null;
    private SvrRecordImpl mMtgSvrRecordImpl = null;
    private LiveImpl mMtgLiveImpl = null;
    MtgAudioDeviceMgrImpl mMtgAudioDeviceMgrImpl = null;
    MtgWhiteBoardKitImpl mMtgWhiteBoardImpl = null;
    /**
     * Guard read by nearly every public method: set near the end of create and cleared at the end
     * of destroy, and create returns 8 without doing anything while it is set.
     */
    private boolean mbCreateEngine = false;
    /**
     * Mirror preference for local video, set true by create and false by destroy and changed
     * through setOption key 2; _isNeedMirror combines it with the camera facing before it reaches
     * the renderers.
     */
    private boolean mbLocalVideoPreviewMirror = false;
    boolean mbMonitorAudioRouting = true;
    /**
     * User video canvases, one entry per parent ViewGroup compared by identity; null before create
     * and after destroy, cleared by _clearData.
     */
    private List<CanvasInfo> mCanvasList = null;
    /**
     * Local preview canvases, looked up by parent ViewGroup identity like mCanvasList; null before
     * create and after destroy.
     */
    private List<CanvasInfo> mCanvasPreviewList = null;
    /**
     * Uid compared with canvas uids to pick the self-video paths and mirroring; _clearData resets
     * it to 0, and with that value a canvas for uid 0 takes the self path.
     */
    int mSelfUid = 0;
    /**
     * True from openVideo until closeVideoWithReason or _clearData; while set, the self uid's
     * canvas is detached and re-attached in place by removeVideoCanvas and addOrUpdateVideoCanvas
     * instead of getting a new render.
     */
    private boolean mbOpenLocalVideo = false;

    public static MtgEngine shareInstance() {
        return sMtgEngine;
    }

    /**
     * Returns 8 if already created and throws IllegalArgumentException unless context is an
     * Application instance. Otherwise it allocates the canvas lists and EGL context, calls the
     * bridge's create and continues with all later setup whatever that call returns, then returns
     * the bridge's result.
     */
    public final int create(Context context, String param) {
        MainThreadUtil.assertMainThread();
        if (this.mbCreateEngine) {
            return 8;
        } else if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("mtg create ,context should use ApplicationContext");
        } else {
            // Called only for its side effect: Android creates the app-specific external files
            // directory if it is absent; the returned File is discarded.
            context.getExternalFilesDir("");
            // Fresh lists on each create, because destroy sets both to null.
            this.mCanvasList = new ArrayList();
            this.mCanvasPreviewList = new ArrayList();
            this.mContext = context;
            this.mRootEglBase = EglBase.create();
            // The native engine is created before the sub-kits are marked created; its return
            // value is kept and returned at the end of create.
            int ret = this.mMtgEngineBridge.create(this.mContext, param);
            // These guards make marking idempotent; destroy on each kit is expected to reset its
            // flag so the next create marks it again.
            if (!this.mEduControlImpl.mbCreateEngine) {
                this.mEduControlImpl.mbCreateEngine = true;
            }

            if (!this.mMtgControlImpl.mbCreateEngine) {
                this.mMtgControlImpl.mbCreateEngine = true;
            }

            MtgScreenShareKitImpl screenShareImpl = this.mMtgScreenShareImpl;
            if (!Application.class.isInstance(context)) {
                throw new IllegalArgumentException("MtgScreenShareKitImpl create ,context should use ApplicationContext");
            } else {
                // Only on the first create of a cycle: the screen-share kit gets a new canvas
                // list, the context and a JNI event handler that is registered with its bridge and
                // routes annotation and screen-share events back to the kit itself.
                if (!screenShareImpl.mbCreateEngine) {
                    screenShareImpl.mCanvasList = new ArrayList();
                    screenShareImpl.mContext = context;
                    screenShareImpl.mbCreateEngine = true;
                    screenShareImpl.mScreenShareEvHandlerJNI = new MtgScreenShareEvHandlerJNIImpl();
                    screenShareImpl.mMtgScreenShareBridge.setMtgScreenShareHandler(screenShareImpl.mScreenShareEvHandlerJNI);
                    ((MtgScreenShareEvHandlerJNIImpl)screenShareImpl.mScreenShareEvHandlerJNI).setAnnotationListener(screenShareImpl);
                    ((MtgScreenShareEvHandlerJNIImpl)screenShareImpl.mScreenShareEvHandlerJNI).setScreenShareListener(screenShareImpl);
                }

                if (!this.mMtgSvrRecordImpl.mbCreateEngine) {
                    this.mMtgSvrRecordImpl.mbCreateEngine = true;
                }

                if (!this.mMtgLiveImpl.mbCreateEngine) {
                    this.mMtgLiveImpl.mbCreateEngine = true;
                }

                if (!this.mMtgAudioDeviceMgrImpl.mbCreateEngine) {
                    // The route monitor is given a forwarder built on the audio device manager and
                    // is initialized here; setDefaultSpeakerphone, setLoudspeakerStatus and
                    // _clearData all go through this routingMgr later.
                    this.mMtgAudioDeviceMgrImpl.routingMgr = new AudioRouteMonitor(context, new AudioDevicesEvForwarder(this.mMtgAudioDeviceMgrImpl));
                    this.mMtgAudioDeviceMgrImpl.routingMgr.initialize();
                    this.mMtgAudioDeviceMgrImpl.mbCreateEngine = true;
                }

                MtgWhiteBoardKitImpl whiteBoardImpl = this.mMtgWhiteBoardImpl;
                if (!Application.class.isInstance(context)) {
                    throw new IllegalArgumentException("MtgWhiteBoardKitImpl create ,context should use ApplicationContext");
                } else {
                    // Same pattern as the screen-share kit: the whiteboard keeps the context and
                    // gets a JNI handler, registered with its bridge, that sends annotation and
                    // whiteboard events back to it.
                    if (!whiteBoardImpl.mbCreateEngine) {
                        whiteBoardImpl.mContext = context;
                        whiteBoardImpl.mbCreateEngine = true;
                        whiteBoardImpl.eventHandlerJni = new MtgWBEvHandlerJNIImpl();
                        whiteBoardImpl.wbBridge.setEventHandler(whiteBoardImpl.eventHandlerJni);
                        ((MtgWBEvHandlerJNIImpl)whiteBoardImpl.eventHandlerJni).setAnnotationListener(whiteBoardImpl);
                        ((MtgWBEvHandlerJNIImpl)whiteBoardImpl.eventHandlerJni).setWhiteBoardListener(whiteBoardImpl);
                    }

                    // The created flag is set before the monitors start, and local preview
                    // mirroring defaults to on.
                    this.mbCreateEngine = true;
                    this.mbLocalVideoPreviewMirror = true;
                    this.mMtgNetworkInfo = new NetworkStateMonitor();
                    // The network monitor reports to an AudioDeviceEvForwarder built on this
                    // engine; destroy clears this listener first.
                    this.mMtgNetworkInfo.networkListener = new AudioDeviceEvForwarder(this);
                    NetworkStateMonitor networkInfo = this.mMtgNetworkInfo;
                    networkInfo.mContext = context;

                    // listen can throw, for example a SecurityException when phone-state
                    // permission is missing; the failure is only logged, and network monitoring is
                    // still enabled below.
                    try {
                        networkInfo.phoneStateListener = new PhoneStateCallback(networkInfo, (byte) 0);
                        ((TelephonyManager)context.getSystemService("phone")).listen(networkInfo.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } catch (Exception e) {
                        MTGLOG.error("[net]unable to create PhoneStateListener," + e);
                    }

                    networkInfo.enableMonitoring(true);
                    this.mMtgActivityLifeUtil = new ActivityMonitor();
                    ActivityMonitor activityMonitor = this.mMtgActivityLifeUtil;
                    if (context != null || Application.class.isInstance(context)) {
                        // Lifecycle callbacks are registered only when none exist yet, and the
                        // started-activity count starts at 0.
                        if (activityMonitor.callbacks == null) {
                            activityMonitor.listener = null;
                            activityMonitor.mContext = context;
                            activityMonitor.callbacks = new ActivityLifecycleListener(activityMonitor);
                            ((Application)context).registerActivityLifecycleCallbacks(activityMonitor.callbacks);
                            activityMonitor.startedCount = 0;
                        }

                        this.mMtgOrientationUtils = new OrientationMonitor(context);
                        OrientationMonitor orientationMonitor = this.mMtgOrientationUtils;
                        // The current orientation and the accelerometer-rotation setting are read
                        // once here only for the log line.
                        int orientation = orientationMonitor.mContext.getResources().getConfiguration().orientation;
                        MTGLOG.info("[appS]init,app accelerometer rotation on = " + orientationMonitor.getAccelerometerRotation() + ", app orientation =" + orientation + "[" + OrientationMonitor.getRotationStateName(orientation) + "]");
                        // new Handler() binds to the calling thread's Looper, which is the main
                        // thread because create asserted it, so rotation-setting changes are
                        // delivered there.
                        orientationMonitor.rotationObserver = new RotationObserver(orientationMonitor, new Handler());
                        // Observes the system auto-rotate setting; destroy unregisters this
                        // observer through the same OrientationMonitor.
                        orientationMonitor.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, orientationMonitor.rotationObserver);

                        // Configuration-change broadcasts are received through a RotationReceiver
                        // registered on the Application context; destroy unregisters it when it is
                        // non-null.
                        orientationMonitor.rotationReceiver = new RotationReceiver(orientationMonitor, (byte) 0);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                        orientationMonitor.mContext.registerReceiver(orientationMonitor.rotationReceiver, filter);
                        return ret;
                    } else {
                        throw new IllegalArgumentException("activity monitor ,context should use ApplicationContext");
                    }
                }
            }
        }
    }

    /**
     * Returns 6 before create, else 0. A null handler clears the disconnect, join, leave and close
     * listeners, frees the wrapper's resources and drops it. A non-null handler builds a wrapper
     * with five listeners only when none exists, so a second non-null handler is ignored while one
     * is installed. In every case the current wrapper, possibly null, is passed to the bridge.
     */
    public final int setEngineHandler(IMtgEngineEvHandler handler) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            if (handler == null) {
                if (this.mMtgEngineJNIEvHandlerImplJNI != null) {
                    ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnDisconnectMeetingListener(null);
                    ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnJoinMeetingListener(null);
                    ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnLeaveMeetingListener(null);
                    ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnCloseMeetingListener(null);
                    ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).destroyRes();
                }

                this.mMtgEngineJNIEvHandlerImplJNI = null;
            } else if (this.mMtgEngineJNIEvHandlerImplJNI == null) {
                this.mMtgEngineJNIEvHandlerImplJNI = new MtgEngineEvHandlerJNIImpl(handler);
                ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnDisconnectMeetingListener(new DisconnectMeetingListenerImpl(this));
                ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnLeaveMeetingListener(new LeaveMeetingListenerImpl(this));
                ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnCloseMeetingListener(new CloseMeetingListenerImpl(this));
                ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnJoinMeetingListener(new JoinMeetingListenerImpl(this));
                ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).setOnMeetingReadyListener(new MeetingReadyListenerImpl(this));
            }

            this.mMtgEngineBridge.setEngineHandler(this.mMtgEngineJNIEvHandlerImplJNI);
            return 0;
        }
    }

    /**
     * Returns 6 if not created, otherwise the bridge's destroy result. Teardown runs network,
     * activity and orientation monitors first, then preview canvases, sub-kits, the EGL context,
     * and finally detaches the handler and stats observer before destroying the bridge.
     */
    public final synchronized int destroy() {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            // The listener is cleared before monitoring stops so that no network callbacks reach
            // the engine during teardown.
            this.mMtgNetworkInfo.networkListener = null;
            NetworkStateMonitor networkInfo = this.mMtgNetworkInfo;
            networkInfo.enableMonitoring(false);

            // LISTEN_NONE removes the phone-state listener registered in create; a failure is only
            // logged.
            try {
                ((TelephonyManager)networkInfo.mContext.getSystemService("phone")).listen(networkInfo.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                MTGLOG.error("[net]no permission," + e);
            }

            networkInfo.mContext = null;
            this.mMtgNetworkInfo = null;
            ActivityMonitor activityMonitor = this.mMtgActivityLifeUtil;
            // Runs only if create registered callbacks; it unregisters them from the Application
            // and resets the started count and set.
            if (activityMonitor.callbacks != null) {
                activityMonitor.listener = null;
                if (activityMonitor.mContext != null) {
                    ((Application)activityMonitor.mContext).unregisterActivityLifecycleCallbacks(activityMonitor.callbacks);
                }

                activityMonitor.callbacks = null;
                activityMonitor.mContext = null;
                activityMonitor.startedCount = 0;
                activityMonitor.startedActivities.clear();
            }

            this.mMtgActivityLifeUtil = null;
            OrientationMonitor orientationMonitor = this.mMtgOrientationUtils;
            // The content observer is unregistered without a null check, relying on create having
            // always registered one.
            orientationMonitor.mContext.getContentResolver().unregisterContentObserver(orientationMonitor.rotationObserver);
            orientationMonitor.rotationObserver = null;
            if (orientationMonitor.rotationReceiver != null) {
                orientationMonitor.mContext.unregisterReceiver(orientationMonitor.rotationReceiver);
                orientationMonitor.rotationReceiver = null;
            }

            this.mMtgOrientationUtils = null;
            // For each preview canvas that still has a render: stop preview, release the container
            // and its surface, remove the render from the native preview, destroy it and zero the
            // id so it is never freed twice.
            Iterator it = this.mCanvasPreviewList.iterator();

            CanvasInfo canvas;
            while(it.hasNext()) {
                canvas = (CanvasInfo)it.next();
                if (0L != canvas.renderId) {
                    this.stopPreview();
                    canvas.videoContainer.release();
                    canvas.videoContainer.surfaceView.release();
                    this.mMtgEngineBridge.removePreviewCanvas(canvas.renderId);
                    this.mMtgEngineBridge.destroyRender(canvas.renderId);
                    canvas.renderId = 0L;
                }
            }

            this.mCanvasPreviewList.clear();
            // Each sub-kit tears down its own state; the kit objects stay alive in this singleton
            // for the next create.
            this.mEduControlImpl.destroy();
            this.mMtgControlImpl.destroy();
            this.mMtgScreenShareImpl.destroy();
            this.mMtgSvrRecordImpl.destroy();
            this.mMtgLiveImpl.destroy();
            this.mMtgAudioDeviceMgrImpl.destroy();
            this.mMtgWhiteBoardImpl.destroy();
            this.mCanvasList = null;
            this.mCanvasPreviewList = null;
            // The EGL context is released only after the preview containers that were initialized
            // with it have been released.
            this.mRootEglBase.release();
            this.mRootEglBase = null;
            this.mContext = null;
            // The observer and handler are detached from the bridge first, then their wrappers'
            // resources are freed, and only then is the native engine destroyed.
            this.mMtgEngineBridge.setStatsObserver((IMtgEngineMediaStatsObserverJNI)null);
            this.mMtgEngineBridge.setEngineHandler((IMtgEngineEvHandlerJNI)null);
            if (this.mMtgEngineJNIEvHandlerImplJNI != null) {
                ((MtgEngineEvHandlerJNIImpl)this.mMtgEngineJNIEvHandlerImplJNI).destroyRes();
            }

            if (this.mMtgEngineMediaStatsObserverImlJNI != null) {
                ((MtgEngineMediaStatsObserverJNImpl)this.mMtgEngineMediaStatsObserverImlJNI).destroyRes();
            }

            int ret = this.mMtgEngineBridge.destroy();
            this.mMtgEngineJNIEvHandlerImplJNI = null;
            this.mMtgEngineMediaStatsObserverImlJNI = null;
            // Clearing both flags lets create run again on the same singleton.
            this.mbCreateEngine = false;
            this.mbLocalVideoPreviewMirror = false;
            return ret;
        }
    }

    /**
     * Unlike most methods, this neither checks the created flag nor asserts the main thread.
     */
    public final String getVersion() {
        return this.mMtgEngineBridge.getVersion();
    }

    /**
     * Maps a type code to a sub-kit, e.g. getInterface(4) returns the screen-share kit and
     * getInterface(7) the whiteboard kit; code 2 and any unknown code give null, and every code
     * gives null before create.
     */
    public final Object getInterface(int type) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return null;
        } else {
            Object ret = null;
            switch(type) {
                case 1:
                    ret = this.mMtgAudioDeviceMgrImpl;
                    break;
                case 2:
                default:
                    break;
                case 3:
                    ret = this.mMtgSvrRecordImpl;
                    break;
                case 4:
                    ret = this.mMtgScreenShareImpl;
                    break;
                case 5:
                    ret = this.mMtgControlImpl;
                    break;
                case 6:
                    ret = this.mMtgLiveImpl;
                    break;
                case 7:
                    ret = this.mMtgWhiteBoardImpl;
                    break;
                case 8:
                    ret = this.mEduControlImpl;
            }

            return ret;
        }
    }

    /**
     * Forwarded directly, without a created check or a main-thread assertion.
     */
    public final int setLogLevel(int level) {
        return this.mMtgEngineBridge.setLogLevel(level);
    }

    /**
     * Like most forwarding methods below, it returns 6 before create and otherwise passes the
     * bridge's result through unchanged.
     */
    public final int createMeeting(String token, String appId, String meetingId, String profile) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.createMeeting(token, appId, meetingId, profile);
    }

    public final int closeMeeting() {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.closeMeeting();
    }

    public final int joinMeeting(String token, long meetingId, int uid, String userName, String userData, String extra) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.joinMeeting(token, meetingId, uid, userName, userData, extra);
    }

    /**
     * _clearData runs after the bridge call whatever the bridge returns, so local canvases and
     * routing are reset even when leaving fails.
     */
    public final int leaveMeeting() {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            int ret = this.mMtgEngineBridge.leaveMeeting();
            this._clearData();
            return ret;
        }
    }

    public final int rejoinMeeting() {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.rejoinMeeting();
    }

    /**
     * Returns 0 rather than 6 when not created, since the result is a count.
     */
    public final int videodevicesCount() {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 0 : this.mMtgEngineBridge.videodevicesCount();
    }

    /**
     * After the switch, mirroring is recomputed because _isNeedMirror depends on the camera
     * facing: with the preference on, moving from the front to the back camera turns mirroring off
     * on every preview canvas and the self canvas.
     */
    public final boolean switchVideoDevice() {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return false;
        } else {
            boolean ret = this.mMtgEngineBridge.switchVideoDevice();
            if (this.mbLocalVideoPreviewMirror) {
                this._setMirror();
            }

            return ret;
        }
    }

    public final int startPreview(int cameraID) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.startPreview(cameraID);
    }

    public final int stopPreview() {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.stopPreview();
    }

    public final int openAudio() {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            // Returns 10005 without calling the bridge when RECORD_AUDIO is not granted.
            return !PermissionUtil.hasPermission(this.mContext, "android.permission.RECORD_AUDIO") ? 10005 : this.mMtgEngineBridge.openAudio();
        }
    }

    public final int closeAudio() {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.closeAudio();
    }

    /**
     * Returns 10005 when CAMERA is not granted; otherwise mbOpenLocalVideo is set before the
     * bridge call and stays set whatever the bridge returns.
     */
    public final int openVideo(int index, String sourceId) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else if (!PermissionUtil.hasPermission(this.mContext, "android.permission.CAMERA")) {
            return 10005;
        } else {
            MtgLocalLog.debug("openVideo. sourceID = " + sourceId);
            this.mbOpenLocalVideo = true;
            return this.mMtgEngineBridge.openVideo(index, sourceId);
        }
    }

    /**
     * Same as closeVideoWithReason with reason 0.
     */
    public final int closeVideo(String sourceId) {
        return this.closeVideoWithReason(sourceId, 0);
    }

    public final int closeVideoWithReason(String sourceId, int reason) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            MtgLocalLog.debug("closeVideo. sourceID = " + sourceId);
            // The flag is cleared before the bridge call and regardless of its result.
            this.mbOpenLocalVideo = false;
            return this.mMtgEngineBridge.closeVideo(sourceId, reason);
        }
    }

    public final int openRemoteAudio(int uid, boolean mute) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.openRemoteAudio(uid, mute);
    }

    public final int closeRemoteAudio(int uid, boolean speaker) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.closeRemoteAudio(uid, speaker);
    }

    public final int openRemoteVideo(int uid, String sourceId, int index) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.openRemoteVideo(uid, sourceId, index);
    }

    public final int closeRemoteVideo(int uid, String sourceId) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.closeRemoteVideo(uid, sourceId);
    }

    /**
     * Looks up the preview canvas by parent view identity. For a new view it builds a container
     * with uid 0 and source "video-default", a black background and balanced scaling, creates a
     * render, stores the entry and fills the view with it (-1 is MATCH_PARENT). For a known view
     * it only switches scaling to aspect fill and returns 0; index is then ignored.
     */
    public final int addOrUpdatePreviewCanvas(ViewGroup view, int index) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            CanvasInfo findCanvas = null;
            Iterator it = this.mCanvasPreviewList.iterator();

            while(it.hasNext()) {
                CanvasInfo info = (CanvasInfo)it.next();
                if (info.parentView == view) {
                    findCanvas = info;
                    break;
                }
            }

            if (findCanvas == null) {
                CanvasInfo canvasInfo = new CanvasInfo(this, (byte) 0);
                canvasInfo.videoContainer = new MtgVideoContainer(this.mContext);
                canvasInfo.parentView = view;
                canvasInfo.videoContainer.init(this.mRootEglBase.getEglBaseContext(), new RendererEventsImpl(this), 0, "video-default");
                canvasInfo.videoContainer.setBackgroundColor(Color.parseColor("#000000"));
                canvasInfo.videoContainer.surfaceView.setScalingType(ScalingType.SCALE_ASPECT_BALANCED);
                canvasInfo.renderId = this.mMtgEngineBridge.createRender(canvasInfo.videoContainer.surfaceView);
                this.mCanvasPreviewList.add(canvasInfo);
                view.addView(canvasInfo.videoContainer, -1, -1);
                // The initial mirror comes from the preference alone; camera facing is applied
                // only later by _setMirror.
                canvasInfo.videoContainer.surfaceView.setMirror(this.mbLocalVideoPreviewMirror);
                int ret = this.mMtgEngineBridge.addOrUpdatePreviewCanvas(canvasInfo.renderId, index, "");
                // On a nonzero bridge result the render is destroyed and its id zeroed, but the
                // entry stays in the list and the container stays in the view; a later
                // removePreviewCanvas still detaches both and skips the render calls because the
                // id is 0.
                if (ret != 0) {
                    if (0L != canvasInfo.renderId) {
                        canvasInfo.videoContainer.release();
                        canvasInfo.videoContainer.surfaceView.release();
                        this.mMtgEngineBridge.destroyRender(canvasInfo.renderId);
                        canvasInfo.renderId = 0L;
                    }

                    return ret;
                } else {
                    return 0;
                }
            } else if (findCanvas.parentView != view) {
                return 600;
            } else {
                findCanvas.videoContainer.surfaceView.setScalingType(ScalingType.SCALE_ASPECT_FILL);
                return 0;
            }
        }
    }

    /**
     * Removes the first preview canvas whose parent is view and returns immediately, so removing
     * from the list during iteration cannot trip the iterator. It returns 500 when no canvas
     * matches, and also when the matched canvas's render id was already 0, because ret is only
     * replaced by the bridge's remove result.
     */
    public final int removePreviewCanvas(ViewGroup view) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            int ret = 500;
            Iterator it = this.mCanvasPreviewList.iterator();

            while(true) {
                CanvasInfo canvas;
                do {
                    if (!it.hasNext()) {
                        return ret;
                    }

                    canvas = (CanvasInfo)it.next();
                } while(canvas.parentView != view);

                // stopPreview stops the whole local preview, not just this canvas.
                this.stopPreview();
                if (canvas.videoContainer != null) {
                    view.removeView(canvas.videoContainer);
                }

                if (0L != canvas.renderId) {
                    canvas.videoContainer.release();
                    canvas.videoContainer.surfaceView.release();
                    ret = this.mMtgEngineBridge.removePreviewCanvas(canvas.renderId);
                    this.mMtgEngineBridge.destroyRender(canvas.renderId);
                    canvas.renderId = 0L;
                }

                this.mCanvasPreviewList.remove(canvas);
                return ret;
            }
        }
    }

    public final int subscribeVideo(int uid, int index, String sourceId) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.subscribeVideo(uid, index, sourceId);
    }

    public final int unsubscribeVideo(int uid, String sourceId) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.unsubscribeVideo(uid, sourceId);
    }

    /**
     * For the self uid with local video open, it only re-attaches an existing, detached canvas:
     * e.g. after openVideo a first call for a view with no canvas returns 6, while a canvas left
     * in place by removeVideoCanvas is re-initialized and re-added. Otherwise it creates or
     * updates a canvas as for remote users. Throws IllegalArgumentException from Color.parseColor
     * if color is not a parseable color string.
     */
    public final int addOrUpdateVideoCanvas(ViewGroup view, int uid, int index, String color, String sourceId) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            CanvasInfo findCanvas = null;
            Iterator it = this.mCanvasList.iterator();

            while(it.hasNext()) {
                CanvasInfo info = (CanvasInfo)it.next();
                if (info.parentView == view) {
                    findCanvas = info;
                    break;
                }
            }

            if (this.mSelfUid == uid) {
                if (this.mbOpenLocalVideo) {
                    if (findCanvas == null) {
                        MtgLocalLog.debug("openLocalVideo failed! findCanvas is null! mSelfUid = " + this.mSelfUid);
                        return 6;
                    }

                    // A canvas still attached returns 6, so the same container is never added to
                    // the view twice.
                    if (findCanvas.added) {
                        MtgLocalLog.debug("findCanvas has add canvas. mSelfUid = " + this.mSelfUid);
                        return 6;
                    }

                    findCanvas.added = true;
                    findCanvas.videoContainer.init(this.mRootEglBase.getEglBaseContext(), new RendererEventsImpl(this), uid, sourceId);
                    view.addView(findCanvas.videoContainer, -1, -1);
                    return 0;
                }

                // With local video closed, the self uid falls through to the ordinary
                // create-or-update path below.
                MtgLocalLog.debug("not open local video. mbOpenLocalVideo = false. uid = " + uid);
            }

            // A new canvas keeps its uid and sourceId so removeVideoCanvas can later close or
            // unsubscribe the right stream, and it is marked added as soon as it joins the view.
            if (findCanvas == null) {
                CanvasInfo canvasInfo = new CanvasInfo(this, (byte) 0);
                canvasInfo.uid = uid;
                canvasInfo.sourceId = sourceId;
                canvasInfo.videoContainer = new MtgVideoContainer(this.mContext);
                canvasInfo.parentView = view;
                canvasInfo.videoContainer.setBackgroundColor(Color.parseColor(color));
                canvasInfo.videoContainer.init(this.mRootEglBase.getEglBaseContext(), new RemoteRenderListener(this), uid, sourceId);
                canvasInfo.videoContainer.surfaceView.setScalingType(ScalingType.SCALE_ASPECT_FILL);
                canvasInfo.videoContainer.setRenderMode(index);
                canvasInfo.renderId = this.mMtgEngineBridge.createRender(canvasInfo.videoContainer.surfaceView);
                this.mCanvasList.add(canvasInfo);
                canvasInfo.added = true;
                view.addView(canvasInfo.videoContainer, -1, -1);
                // Only the self uid's canvas follows the mirror preference; remote video is never
                // mirrored here.
                if (this.mSelfUid == uid) {
                    canvasInfo.videoContainer.surfaceView.setMirror(this.mbLocalVideoPreviewMirror);
                }

                int ret = this.mMtgEngineBridge.addOrUpdateVideoCanvas(canvasInfo.renderId, uid, index, color, sourceId);
                // On failure the render is destroyed and its id zeroed, but the entry remains in
                // mCanvasList and in the view; removeVideoCanvas still closes or unsubscribes and
                // detaches it, skipping the render calls.
                if (ret != 0) {
                    if (0L != canvasInfo.renderId) {
                        canvasInfo.videoContainer.release();
                        canvasInfo.videoContainer.surfaceView.release();
                        this.mMtgEngineBridge.destroyRender(canvasInfo.renderId);
                        canvasInfo.renderId = 0L;
                    }

                    return ret;
                } else {
                    return 0;
                }
            } else if (findCanvas.parentView != view) {
                MtgLocalLog.debug("findCanvas is not render canvas (invalid canvas). uid = " + uid);
                return 600;
            } else {
                // Updating an existing canvas changes only background color and render mode; uid
                // and sourceId are ignored.
                findCanvas.videoContainer.setBackgroundColor(Color.parseColor(color));
                findCanvas.videoContainer.setRenderMode(index);
                return 0;
            }
        }
    }

    /**
     * Returns 500 when no user canvas has this parent view; otherwise the surface view is re-added
     * to its container before the z-order flag is set, and 0 is returned.
     */
    public final int setZOrderVideoCanvas(ViewGroup view, boolean top) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            Iterator it = this.mCanvasList.iterator();

            CanvasInfo canvas;
            do {
                if (!it.hasNext()) {
                    return 500;
                }

                canvas = (CanvasInfo)it.next();
            } while(canvas.parentView != view);

            canvas.videoContainer.removeView(canvas.videoContainer.surfaceView);
            canvas.videoContainer.addView(canvas.videoContainer.surfaceView);
            canvas.videoContainer.surfaceView.setZOrderMediaOverlay(top);
            return 0;
        }
    }

    /**
     * Handles the first canvas whose parent is view. For the self uid with local video open, it
     * detaches and releases the container but keeps the entry and render id so
     * addOrUpdateVideoCanvas can re-attach it. Otherwise it closes the self stream or unsubscribes
     * the remote one, frees the render and drops the entry. Returns 500 when nothing matches or
     * the render id was already 0.
     */
    public final int removeVideoCanvas(ViewGroup view) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            int ret = 500;
            Iterator it = this.mCanvasList.iterator();

            while(true) {
                CanvasInfo canvas;
                do {
                    if (!it.hasNext()) {
                        return ret;
                    }

                    canvas = (CanvasInfo)it.next();
                } while(canvas.parentView != view);

                if (this.mSelfUid == canvas.uid && this.mbOpenLocalVideo) {
                    // Returns 6 when the self canvas is already detached, so a second removal does
                    // not release the container again.
                    if (!canvas.added) {
                        MtgLocalLog.debug("canvas dint added into mCanvasList. uid = " + canvas.uid);
                        return 6;
                    }

                    if (canvas.videoContainer != null) {
                        view.removeView(canvas.videoContainer);
                    }

                    if (0L != canvas.renderId) {
                        canvas.videoContainer.release();
                        canvas.videoContainer.surfaceView.release();
                    }

                    canvas.added = false;
                    return 0;
                }

                // Here local video is already closed, so the self stream is closed on the bridge
                // without touching mbOpenLocalVideo.
                if (canvas.uid == this.mSelfUid) {
                    this.mMtgEngineBridge.closeVideo(canvas.sourceId, 0);
                    canvas.added = false;
                    MtgLocalLog.debug("self video closed mSelfUid = " + this.mSelfUid);
                } else {
                    this.mMtgEngineBridge.unsubscribeVideo(canvas.uid, canvas.sourceId);
                }

                if (canvas.videoContainer != null) {
                    view.removeView(canvas.videoContainer);
                    MtgLocalLog.debug("remove video container. uid = " + canvas.uid);
                }

                if (0L != canvas.renderId) {
                    canvas.videoContainer.release();
                    canvas.videoContainer.surfaceView.release();
                    ret = this.mMtgEngineBridge.removeVideoCanvas(canvas.renderId);
                    this.mMtgEngineBridge.destroyRender(canvas.renderId);
                    canvas.renderId = 0L;
                }

                // The loop returns right after removing, so the iterator is never advanced over
                // the changed list.
                this.mCanvasList.remove(canvas);
                return ret;
            }
        }
    }

    public final int setDefaultSpeakerphone(boolean isDefaultSpeakerPhone) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            // Hands event 10 to the route monitor with argument 3 for true and 1 for false; the 0
            // returned only means the event was dispatched, not that routing changed.
            this.mMtgAudioDeviceMgrImpl.routingMgr.dispatchEvent(10, isDefaultSpeakerPhone ? 3 : 1);
            return 0;
        }
    }

    public final int setLoudspeakerStatus(boolean enable) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            // Event 11 with 1 or 0; as with setDefaultSpeakerphone, 0 does not report the routing
            // result.
            this.mMtgAudioDeviceMgrImpl.routingMgr.dispatchEvent(11, enable ? 1 : 0);
            return 0;
        }
    }

    public final boolean loudspeakerStatus() {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return false;
        } else {
            // Reads the live system AudioManager state, so it reflects speakerphone changes made
            // by anyone, not only by this engine.
            AudioManager audioManager = (AudioManager)this.mContext.getSystemService("audio");
            return audioManager.isSpeakerphoneOn();
        }
    }

    public final int subscribeAudio(int uid) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.subscribeAudio(uid);
    }

    public final int unsubscribeAudio(int uid) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.unsubscribeAudio(uid);
    }

    public final int sendMessage(int to, String message) {
        MainThreadUtil.assertMainThread();
        // The String overload goes to the bridge's sendStringMessage; the byte overload below
        // passes data and length through unchanged.
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.sendStringMessage(to, message);
    }

    public final int sendMessage(int to, byte[] data, int length) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.sendMessage(to, data, length);
    }

    public final int sendChat(int to, String data, String message) {
        MainThreadUtil.assertMainThread();
        return !this.mbCreateEngine ? 6 : this.mMtgEngineBridge.sendChat(to, data, message);
    }

    /**
     * Mirrors setEngineHandler: null frees and drops the wrapper, non-null builds one only when
     * none exists, so a second observer is ignored while one is installed; returns 6 before
     * create, otherwise the bridge's result.
     */
    public final int setStatsObserver(IMtgEngineMediaStatsObserver observer) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            if (observer == null) {
                if (this.mMtgEngineMediaStatsObserverImlJNI != null) {
                    ((MtgEngineMediaStatsObserverJNImpl)this.mMtgEngineMediaStatsObserverImlJNI).destroyRes();
                }

                this.mMtgEngineMediaStatsObserverImlJNI = null;
            } else if (this.mMtgEngineMediaStatsObserverImlJNI == null) {
                this.mMtgEngineMediaStatsObserverImlJNI = new MtgEngineMediaStatsObserverJNImpl(observer);
            }

            return this.mMtgEngineBridge.setStatsObserver(this.mMtgEngineMediaStatsObserverImlJNI);
        }
    }

    /**
     * Returns 6 before create, 3 when the value has the wrong type for its key, and 5 for key 1 or
     * any unknown key.
     */
    public final int setOption(int key, Object obj) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        } else {
            switch(key) {
                case 0:
                    if (!(obj instanceof String)) {
                        return 3;
                    }

                    // Key 0 is forwarded to the bridge unchanged once its value is confirmed to be
                    // a String.
                    return this.mMtgEngineBridge.setOption(key, obj);
                case 1:
                default:
                    break;
                case 2:
                    if (!(obj instanceof Integer)) {
                        return 3;
                    } else {
                        int value = (Integer)obj;
                        // Only 1 turns mirroring on; any other integer turns it off. For example,
                        // setOption(2, 0) while the preference is on stores false and _setMirror
                        // clears mirroring on the preview and self canvases, while repeating the
                        // same call returns 0 at once.
                        boolean mirror = 1 == value;
                        if (mirror == this.mbLocalVideoPreviewMirror) {
                            return 0;
                        }

                        this.mbLocalVideoPreviewMirror = mirror;
                        this._setMirror();
                        return 0;
                    }
            }

            return 5;
        }
    }

    /**
     * Per-meeting reset, called by leaveMeeting and package-private so other classes in the
     * package can reach it. Preview canvases are left untouched, so a local preview survives
     * leaving a meeting.
     */
    final void _clearData() {
        this.mMtgScreenShareImpl.stopScreenCapture();
        // stop audio route monitoring and restore the normal audio mode
        AudioRouteMonitor routingMgr = this.mMtgAudioDeviceMgrImpl.routingMgr;
        if (!routingMgr.monitoring) {
            // If monitoring never started, the error is logged and the rest of the reset still
            // runs.
            MTGLOG.error("[ARoute]monitor ,has not start");
        } else {
            // The requested routing and monitoring flag are reset and the state tracker updated
            // before resetRouting runs.
            routingMgr.requestedRouting = -1;
            routingMgr.monitoring = false;
            routingMgr.stateTracker.setState(2);
            routingMgr.resetRouting();
            AudioManager audioManager = routingMgr.getAudioManager();
            MTGLOG.info("[ARoute]stopMonitoring mode[" + AudioRouteMonitor.modeToString(audioManager.getMode()) + "] ");
            // MODE_NORMAL hands audio back from the call mode used during the meeting.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            MTGLOG.info("[ARoute]stopMonitoring modify mode[" + AudioRouteMonitor.modeToString(audioManager.getMode()) + "] ");
        }

        // Every user canvas with a live render has its container and surface released and its
        // render destroyed; the list is cleared after the loop, not during it.
        Iterator it = this.mCanvasList.iterator();

        while(it.hasNext()) {
            CanvasInfo canvas = (CanvasInfo)it.next();
            if (0L != canvas.renderId) {
                canvas.videoContainer.release();
                canvas.videoContainer.surfaceView.release();
                this.mMtgEngineBridge.destroyRender(canvas.renderId);
                canvas.renderId = 0L;
            }
        }

        // Local video is considered closed and the self uid returns to 0, so the next meeting
        // starts without self-canvas state.
        this.mbOpenLocalVideo = false;
        this.mCanvasList.clear();
        this.mMtgScreenShareImpl.clearData();
        MtgWhiteBoardKitImpl whiteBoardImpl = this.mMtgWhiteBoardImpl;
        // The whiteboard is marked not ready before its own data is cleared.
        whiteBoardImpl.ready = false;
        whiteBoardImpl._clearData();
        this.mSelfUid = 0;
    }

    /**
     * True only when the bridge reports the front camera and the preference is on, e.g. back
     * camera with the preference on gives false.
     */
    private boolean _isNeedMirror() {
        return this.mMtgEngineBridge.isFrontDevice() && this.mbLocalVideoPreviewMirror;
    }

    /**
     * Applies _isNeedMirror to every preview canvas but only to the first user canvas whose uid
     * matches mSelfUid; always returns true.
     */
    private boolean _setMirror() {
        boolean ret = this._isNeedMirror();
        Iterator it = this.mCanvasPreviewList.iterator();

        while(it.hasNext()) {
            CanvasInfo canvas = (CanvasInfo)it.next();
            canvas.videoContainer.surfaceView.setMirror(ret);
        }

        it = this.mCanvasList.iterator();

        while(it.hasNext()) {
            CanvasInfo canvas = (CanvasInfo)it.next();
            if (this.mSelfUid == canvas.uid) {
                canvas.videoContainer.surfaceView.setMirror(ret);
                break;
            }
        }

        return true;
    }

    /**
     * Runs once, at class load through the static field, so the bridge and sub-kits live for the
     * whole process and are only re-initialized by create and destroy.
     */
    private MtgEngine() {
        // For one device model the WebRTC default audio sample rate is forced to 16000 Hz; this
        // happens before any engine or audio object is created.
        if (Build.MODEL.equals("YT3002")) {
            WebRtcAudioUtils.setDefaultSampleRateHz(16000);
            MTGLOG.info("setDefaultSampleRateHz 16000 for devcie " + "YT3002");
        }

        // Installs the log callback on SCCAntLocalLog's static field, tied to this engine, before
        // any component is built.
        SCCAntLocalLog.sLogCallback = new MtgLogCallbackImpl(this);
        this.mMtgEngineBridge = new MtgEngineBridge();
        this.mEduControlImpl = new MtgEduControlImpl();
        this.mMtgControlImpl = new MtgControlImpl();
        this.mMtgScreenShareImpl = new MtgScreenShareKitImpl();
        this.mMtgSvrRecordImpl = new SvrRecordImpl();
        this.mMtgLiveImpl = new LiveImpl();
        this.mMtgAudioDeviceMgrImpl = new MtgAudioDeviceMgrImpl();
        this.mMtgWhiteBoardImpl = new MtgWhiteBoardKitImpl();
    }
}
