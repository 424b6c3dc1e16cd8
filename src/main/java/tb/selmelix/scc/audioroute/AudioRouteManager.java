/*
 * Tracks and switches Android audio output between earpiece, speakerphone, wired headset and
 * Bluetooth SCO headset, and reports each change to an ISccAudioDevicesEvHandler listener.
 * initialize must run first: it builds the RoutingHandler on a looper, picks the headset-only
 * AudioRoute, registers receivers for headset plug and Bluetooth headset/SCO broadcasts, and
 * requests the headset profile proxy. startMonitoring and stopMonitoring set the audio mode and
 * move the current AudioRoute between START and STOP. applyRouting and resetRouting make the
 * routing decisions and share currentRouting, scoState, scoStarted and scoRetryCount. A Bluetooth
 * SCO start is retried on a handler timer until it connects or the retry limit sends error 503 and
 * falls back through resetRouting.
 */
package tb.selmelix.scc.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import tb.selmelix.scc.util.Logger;
import tb.selmelix.screenshare.ISccAudioDevicesEvHandler;

public final class AudioRouteManager {
    /**
     * Routing codes passed to the listener and compared with getSystemRouting; their numeric order
     * does not follow their meaning, so compare by name and never by range.
     */
    public static final int AudioRoutingDefault = -1;
    public static final int AudioRoutingEarpiece = 1;
    public static final int AudioRoutingHeadset = 0;
    public static final int AudioRoutingHeadsetBluetooth = 5;
    public static final int AudioRoutingHeadsetOnly = 2;
    public static final int AudioRoutingLoudspeaker = 4;
    public static final int AudioRoutingSpeakerphone = 3;
    /**
     * START and STOP are the values handed to audioRoute.setState by startMonitoring and
     * stopMonitoring.
     */
    private static final int ERROR = 4;
    private static final int START = 1;
    private static final int STOP = 2;
    public static final int UNSET = -1;
    public AudioRoute audioRoute;
    /**
     * Seeded from AudioManager.isWiredHeadsetOn in initialize and read by resetRouting when no
     * Bluetooth headset is present.
     */
    boolean wiredHeadsetPlugged = false;
    /**
     * Target that resetRouting uses while a wired headset is plugged; its initial -1 equals
     * AudioRoutingDefault.
     */
    int headsetRouting = -1;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothHeadset bluetoothHeadset;
    /**
     * Set in initialize when the headset profile is already connected; in resetRouting it outranks
     * the wired headset and makes Bluetooth the target.
     */
    boolean btHeadsetPlugged = false;
    /**
     * Read by resetRouting: 1 forces speakerphone, 0 makes earpiece the fallback when nothing is
     * plugged, and any other value, including the initial -1, falls back to defaultRouting.
     */
    int resetMode = -1;
    public BluetoothProfile.ServiceListener serviceListener;
    /**
     * Last routing stored by applyRouting, -1 before the first one; applyMode and the SCO stop
     * branch both read it.
     */
    public int currentRouting = -1;
    int defaultRouting = -1;
    boolean routeChangePending = false;
    /**
     * Holds one of the SCO_* states; initialize may seed it from the sticky SCO broadcast, and
     * each start attempt sets it to SCO_CONNECTING.
     */
    int scoState = SCO_DISCONNECTED;
    /**
     * True from a Bluetooth routing request until routing moves away; the SCO stop path runs only
     * when this and currentRouting == Bluetooth both hold.
     */
    boolean scoStarted = false;
    /**
     * Counts SCO start attempts; checkScoConnectionState stops retrying once it reaches 5 and sets
     * it back to 0 when it gives up.
     */
    int scoRetryCount;
    /**
     * Route objects are created lazily by getRoute and reused afterwards.
     */
    private HeadsetOnlyAudioRoute headsetOnlyRoute = null;
    private EarpieceAudioRoute earpieceRoute = null;
    private DefaultAudioRoute defaultRoute = null;
    public Context mContext;
    public HeadsetPlugReceiver headsetPlugReceiver;
    public BluetoothScoReceiver bluetoothScoReceiver;
    public RoutingHandler handler;
    public ISccAudioDevicesEvHandler routingListener;
    public boolean monitoring = false;
    private static final int SCO_TIMEOUT_MS = 4000;
    /**
     * Grows by scoRetryCount * 4000 on each startScoTimer call and is logged there; with retry
     * counts 0, 1, 2 it goes 4000, 8000, 16000.
     */
    private int scoTimeoutMs = SCO_TIMEOUT_MS;
    /**
     * The same Runnable instance is posted by startScoTimer and removed by cancelScoTimer, which
     * removeCallbacks needs in order to find it.
     */
    private final Runnable scoTimeoutTask = new ScoTimeoutTask(this);
    private static final int ROUTING_BLUETOOTH = 5;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;
    private static final int STATE_UNKNOWN = 3;
    /**
     * Message ids for sendEvent; stopSco removes pending messages with the literal 30, which is
     * MSG_STOP_SCO.
     */
    public static final int MSG_ROUTE_CHANGED = 10;
    public static final int MSG_ROUTE_RESET = 11;
    public static final int SDK_VERSION_22 = 22;
    public static final int MSG_STOP_SCO = 30;
    private static final int ROUTING_UNSET_DEFAULT = 0;
    public static final int ROUTING_HEADSET_DEFAULT = 0;
    public static final int ROUTING_EARPIECE_DEFAULT = 1;
    /**
     * SCO connection states kept in scoState and printed by scoStateToString.
     */
    private static final int SCO_CONNECTING = 0;
    private static final int SCO_CONNECTED = 1;
    private static final int SCO_DISCONNECTING = 2;
    private static final int SCO_DISCONNECTED = 3;

    public AudioRouteManager(Context context, ISccAudioDevicesEvHandler routeListener) {
        this.mContext = context;
        this.routingListener = routeListener;
    }

    /**
     * Returns the cached route for the code and calls reset on it first, so a reused object starts
     * from a fresh state. Code 2 gives the headset-only route and 1 gives the earpiece route; any
     * other code, for example 3, gives the default route.
     */
    final AudioRoute getRoute(int newRouting) {
        if (newRouting == AudioRoutingHeadsetOnly) {
            if (this.headsetOnlyRoute == null) {
                this.headsetOnlyRoute = new HeadsetOnlyAudioRoute(this);
            }
            if (this.headsetOnlyRoute != null) {
                this.headsetOnlyRoute.reset();
            }
            return this.headsetOnlyRoute;
        } else if (newRouting == AudioRoutingEarpiece) {
            if (this.earpieceRoute == null) {
                this.earpieceRoute = new EarpieceAudioRoute(this);
            }
            if (this.earpieceRoute != null) {
                this.earpieceRoute.reset();
            }
            return this.earpieceRoute;
        } else {
            if (this.defaultRoute == null) {
                this.defaultRoute = new DefaultAudioRoute(this);
            }
            if (this.defaultRoute != null) {
                this.defaultRoute.reset();
            }
            return this.defaultRoute;
        }
    }

    /**
     * Clears every pending message and posted Runnable, including the SCO timeout, and needs the
     * handler that initialize created. Once the context is dropped, getAudioManager returns null.
     */
    public final void destroy() {
        this.handler.removeCallbacksAndMessages(null);
        this.mContext = null;
        this.routingListener = null;
    }

    /**
     * Returns 1 only when the context or AudioManager is missing. Every Bluetooth failure still
     * returns 0, so 0 does not mean Bluetooth monitoring is active.
     */
    public final int initialize() {
        Logger.info("[ARoute]initialize enter");
        if (this.mContext == null) {
            Logger.error("[ARoute]context has been GCed");
            return 1;
        }
        AudioManager am = getAudioManager();
        if (am == null) {
            Logger.error("[ARoute]invalid context: can't get AudioManager");
            return 1;
        }
        // Prefer the calling thread's looper, fall back to the main looper
        Looper looper = Looper.myLooper();
        // If the calling thread has no looper the main looper is used; with neither, handler stays
        // null and sendEvent drops every event.
        if (looper != null) {
            this.handler = new RoutingHandler(this, looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                this.handler = new RoutingHandler(this, looper);
            } else {
                this.handler = null;
            }
        }
        if (this.headsetPlugReceiver == null) {
            this.headsetPlugReceiver = new HeadsetPlugReceiver(this);
        }
        // The plug state is read before the receiver is registered, so routing has a value even
        // before any broadcast arrives.
        this.wiredHeadsetPlugged = am.isWiredHeadsetOn();
        this.audioRoute = getRoute(AudioRoutingHeadsetOnly);
        Logger.info("[ARoute]Headset Plugged = " + this.wiredHeadsetPlugged);
        if (!this.headsetPlugReceiver.registered) {
            // HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug state
            // as soon as it is registered.
            this.mContext.registerReceiver(this.headsetPlugReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
            this.headsetPlugReceiver.registered = true;
        }
        // On SDK 11 and above this test passes whatever the permission; below 11 it needs the
        // BLUETOOTH permission.
        if (Build.VERSION.SDK_INT >= 11 || this.mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED) {
            if (this.serviceListener != null) {
                Logger.error("[ARoute]BT service Listener already been initialized");
            } else {
                try {
                    // The listener is created before the permission check below, so it can exist
                    // even when the proxy is never requested.
                    this.serviceListener = new BluetoothServiceListener(this);
                } catch (Exception e) {
                    Logger.error("[ARoute]initialize failed: unable to create BluetoothProfile.ServiceListener, err=" + e.getMessage());
                }
            }
            if (this.mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (this.bluetoothScoReceiver == null) {
                        this.bluetoothScoReceiver = new BluetoothScoReceiver(this);
                    }
                    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (this.bluetoothAdapter != null) {
                        // getProfileProxy answers asynchronously through serviceListener; this
                        // method never sets bluetoothHeadset itself, so the log below can still
                        // print null.
                        this.bluetoothAdapter.getProfileProxy(this.mContext, this.serviceListener, BluetoothProfile.HEADSET);
                        // A headset connected before start is picked up without waiting for a
                        // broadcast.
                        if (BluetoothProfile.STATE_CONNECTED == this.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                            this.btHeadsetPlugged = true;
                        }
                        Logger.info("[ARoute]BT headset BTHeadsetPlugged = " + this.btHeadsetPlugged + " " + this.bluetoothHeadset);
                        IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
                        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
                        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                        if (!this.bluetoothScoReceiver.registered) {
                            // registerReceiver returns the current sticky intent that matches the
                            // filter, if there is one, which is how the initial SCO state below is
                            // read without waiting for a broadcast.
                            Intent intent = this.mContext.registerReceiver(this.bluetoothScoReceiver, filter);
                            this.bluetoothScoReceiver.registered = true;
                            if (intent != null && TextUtils.equals(intent.getAction(), "android.media.ACTION_SCO_AUDIO_STATE_UPDATED")) {
                                // A missing extra defaults to 0, the SCO disconnected state, so it
                                // counts as unconnected.
                                if (intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", 0) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                                    Logger.info("[ARoute]initial BT SCO device connected");
                                    this.scoState = SCO_CONNECTED;
                                } else {
                                    Logger.info("[ARoute]initial BT SCO device unconnected");
                                    this.scoState = SCO_DISCONNECTED;
                                }
                            }
                        }
                    } else {
                        Logger.error("[ARoute]initialize: failed to get bt adapter!!");
                        // Having no adapter is not fatal; the wired headset receiver stays
                        // registered.
                        return 0;
                    }
                } catch (Exception e) {
                    Logger.error("[ARoute]unable to create BluetoothHeadsetBroadcastReceiver, err:" + e.getMessage());
                }
            } else {
                Logger.error("[ARoute]has not BLUETOOTH permission");
                return 0;
            }
            Logger.info("[ARoute]initialize leave");
            return 0;
        }
        Logger.error("[ARoute]do not support BT monitoring on this device");
        return 0;
    }

    /**
     * Closes the profile proxy, then unregisters each receiver only if it is flagged as
     * registered, so a second call does nothing harmful. Any exception is logged and swallowed.
     */
    public final void uninitialize() {
        Logger.info("[ARoute]uninitialize");
        try {
            if (this.bluetoothAdapter != null) {
                this.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, this.bluetoothHeadset);
                this.bluetoothAdapter = null;
            }
            if (this.serviceListener != null) {
                this.serviceListener = null;
            }
            if (this.mContext != null) {
                if (!(this.headsetPlugReceiver == null || !this.headsetPlugReceiver.registered)) {
                    this.mContext.unregisterReceiver(this.headsetPlugReceiver);
                    this.headsetPlugReceiver.registered = false;
                }
                if (!(this.bluetoothScoReceiver == null || !this.bluetoothScoReceiver.registered)) {
                    this.mContext.unregisterReceiver(this.bluetoothScoReceiver);
                    this.bluetoothScoReceiver.registered = false;
                }
            }
            this.headsetPlugReceiver = null;
            this.bluetoothScoReceiver = null;
        } catch (Exception e) {
            Logger.error("[ARoute]SccAudioRoutingMgr uninitialize fail: " + e);
        }
    }

    /**
     * Needs initialize first for audioRoute and the AudioManager. applyMode sets the mode from
     * currentRouting before the route gets START.
     */
    public final void startMonitoring() {
        if (this.monitoring) {
            Logger.error("[ARoute]monitor ,has start");
            return;
        }
        this.monitoring = true;
        AudioManager am = getAudioManager();
        Logger.info("[ARoute]startMonitoring mode[" + modeToString(am.getMode()) + "], mic phone status =" + am.isMicrophoneMute() + ",mCurrentRouting=" + this.currentRouting);
        applyMode();
        Logger.info("[ARoute]startMonitoring modify mode[" + modeToString(am.getMode()) + "] ");
        this.audioRoute.setState(START);
    }

    public final void stopMonitoring() {
        if (this.monitoring) {
            this.monitoring = false;
            // The route is stopped before the mode is put back to MODE_NORMAL, whatever the
            // current routing is.
            this.audioRoute.setState(STOP);
            AudioManager am = getAudioManager();
            Logger.info("[ARoute]stopMonitoring mode[" + modeToString(am.getMode()) + "] ");
            am.setMode(AudioManager.MODE_NORMAL);
            Logger.info("[ARoute]stopMonitoring modify mode[" + modeToString(am.getMode()) + "] ");
            return;
        }
        Logger.error("[ARoute]monitor ,has not start");
    }

    /**
     * Posts a message with what = id and arg1 = arg; RoutingHandler handles it on its looper.
     * Without a handler the event is only logged.
     */
    public final void sendEvent(int id, int arg) {
        Logger.info("[ARoute]sendEvent: [" + id + "], extra arg: " + arg + "... " + this.handler);
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(id, arg, 0));
        }
    }

    /**
     * Does the same as the first half of uninitialize: closes the headset proxy and drops the
     * adapter and listener.
     */
    private void releaseProfiles() {
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, this.bluetoothHeadset);
            this.bluetoothAdapter = null;
        }
        if (this.serviceListener != null) {
            this.serviceListener = null;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final AudioManager getAudioManager() {
        if (this.mContext == null) {
            return null;
        }
        // "audio" is the value of Context.AUDIO_SERVICE.
        return (AudioManager) this.mContext.getSystemService("audio");
    }

    final void notifyRoutingChanged(int audioRouting) {
        // The mode is set again before notifying, so the listener sees a mode that matches the new
        // routing.
        applyMode();
        if (this.routingListener != null) {
            Logger.info("[ARoute]notify audio routing=" + audioRouting + "[" + audioRouteToString(audioRouting) + "]");
            this.routingListener.onAudioRoutingChanged(audioRouting);
            return;
        }
        Logger.error("[ARoute]failed to get audio routing listener");
    }

    /**
     * Sets the speakerphone, starts or stops SCO, stores currentRouting and notifies; it always
     * returns 0. For example, with currentRouting 5 and scoStarted true, a target of 1 turns the
     * speaker off, cancels the timer, stops SCO, stores 1, sets MODE_IN_COMMUNICATION and sends 1
     * to the listener. If an exception is thrown before the store, it is logged and currentRouting
     * keeps its old value.
     */
    final int applyRouting(int audioRouting) {
        Logger.info("[ARoute]set audio output routing from " + audioRouteToString(this.currentRouting) + " to " + audioRouteToString(audioRouting));
        try {
            AudioManager audioManager = getAudioManager();
            // Every target except Bluetooth sets the speaker: on only for 3, so 4 (Loudspeaker)
            // turns it off. The Bluetooth path leaves this to startBtSco.
            if (audioRouting != AudioRoutingHeadsetBluetooth) {
                audioManager.setSpeakerphoneOn(audioRouting == AudioRoutingSpeakerphone);
            }
            // A difference from the system routing is only logged; routing still goes ahead.
            if (getSystemRouting() != audioRouting) {
                int systemRouting = getSystemRouting();
                Logger.info("[ARoute]different audio routing from target " + audioRouting + ", actual routing: " + systemRouting + "[" + audioRouteToString(systemRouting) + "]");
            }
            Logger.info("[ARoute]updateBluetoothSco sco started: " + this.scoStarted + ", audio route target: " + audioRouting + "[" + audioRouteToString(audioRouting) + "] current: " + this.currentRouting + "[" + audioRouteToString(this.currentRouting) + "]");
            // The first Bluetooth request already counts as an attempt, so scoRetryCount is 1
            // before the first check.
            if (audioRouting == AudioRoutingHeadsetBluetooth) {
                this.scoStarted = true;
                startScoTimer();
                AudioManager audioManager2 = getAudioManager();
                int mode = audioManager2.getMode();
                Logger.info("[ARoute]try to opening bt sco " + this.scoRetryCount + " " + mode + "[" + modeToString(mode) + "] " + this.scoState + "[" + scoStateToString(this.scoState) + "] sco on: " + audioManager2.isBluetoothScoOn());
                Logger.info("[ARoute]Off call sco support = " + audioManager2.isBluetoothScoAvailableOffCall());
                this.scoState = SCO_CONNECTING;
                this.scoRetryCount++;
                startBtSco(audioManager2);
            } else if (this.currentRouting == AudioRoutingHeadsetBluetooth && this.scoStarted) {
                this.scoStarted = false;
                cancelScoTimer();
                stopSco();
            }
            this.currentRouting = audioRouting;
            notifyRoutingChanged(this.currentRouting);
            Logger.info("[ARoute]audio routing changed to " + audioRouteToString(this.currentRouting));
        } catch (Exception se) {
            Logger.error("[ARoute]set audio output routing failed:" + se);
        }
        return 0;
    }

    final void startScoTimer() {
        // The timeout Runnable itself is posted after SCO_TIMEOUT_MS.
        this.scoTimeoutMs += this.scoRetryCount * SCO_TIMEOUT_MS;
        Logger.info("[ARoute]start BT timer " + this.scoTimeoutMs);
        this.handler.postDelayed(this.scoTimeoutTask, SCO_TIMEOUT_MS);
    }

    final void cancelScoTimer() {
        Logger.info("[ARoute]cancel BT timer");
        // Removes only the pending scoTimeoutTask and leaves queued messages alone.
        this.handler.removeCallbacks(this.scoTimeoutTask);
    }

    /**
     * Runs the same SCO start and stop branch as applyRouting, but leaves the speaker,
     * currentRouting and the listener untouched.
     */
    private int updateScoForRoute(int audioRouting) {
        Logger.info("[ARoute]updateBluetoothSco sco started: " + this.scoStarted + ", audio route target: " + audioRouting + "[" + audioRouteToString(audioRouting) + "] current: " + this.currentRouting + "[" + audioRouteToString(this.currentRouting) + "]");
        if (audioRouting == AudioRoutingHeadsetBluetooth) {
            this.scoStarted = true;
            startScoTimer();
            AudioManager audioManager2 = getAudioManager();
            int mode = audioManager2.getMode();
            Logger.info("[ARoute]try to opening bt sco " + this.scoRetryCount + " " + mode + "[" + modeToString(mode) + "] " + this.scoState + "[" + scoStateToString(this.scoState) + "] sco on: " + audioManager2.isBluetoothScoOn());
            Logger.info("[ARoute]Off call sco support = " + audioManager2.isBluetoothScoAvailableOffCall());
            this.scoState = SCO_CONNECTING;
            this.scoRetryCount++;
            startBtSco(audioManager2);
        } else if (this.currentRouting == AudioRoutingHeadsetBluetooth && this.scoStarted) {
            this.scoStarted = false;
            cancelScoTimer();
            stopSco();
        }
        return 0;
    }

    /**
     * One more start attempt that counts toward the retry limit but posts no timeout.
     */
    private void retryStartSco() {
        AudioManager audioManager2 = getAudioManager();
        int mode = audioManager2.getMode();
        Logger.info("[ARoute]try to opening bt sco " + this.scoRetryCount + " " + mode + "[" + modeToString(mode) + "] " + this.scoState + "[" + scoStateToString(this.scoState) + "] sco on: " + audioManager2.isBluetoothScoOn());
        Logger.info("[ARoute]Off call sco support = " + audioManager2.isBluetoothScoAvailableOffCall());
        this.scoState = SCO_CONNECTING;
        this.scoRetryCount++;
        startBtSco(audioManager2);
    }

    /**
     * Turns a mode into text for logs; a value it does not know prints as "Unknown" with the
     * number.
     */
    public static String modeToString(int mode) {
        switch (mode) {
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            default:
                return "Unknown " + mode;
        }
    }

    static String scoStateToString(int scoState) {
        switch (scoState) {
            case SCO_CONNECTING:
                return "SCO_CONNECTING";
            case SCO_CONNECTED:
                return "SCO_CONNECTED";
            case SCO_DISCONNECTING:
                return "SCO_DISCONNECTING";
            case SCO_DISCONNECTED:
                return "SCO_DISCONNECTED";
            default:
                return "Unknown " + scoState;
        }
    }

    /**
     * The order is mute (below API 22), speaker off, SCO flag on, startBluetoothSco, and then the
     * headset's hidden connectAudio. A failed reflective call is only printed, other failures are
     * logged, and the final log runs either way.
     */
    final void startBtSco(AudioManager audioManager) {
        try {
            int audioMode = audioManager.getMode();
            Logger.info("[ARoute]doStartBTSco,sdk=" + Build.VERSION.SDK_INT + ",sco on=" + audioManager.isBluetoothScoOn() + ",mode=" + audioMode + "[" + modeToString(audioMode) + "]");
            // Below API 22 the voice call stream is muted while SCO starts; stopBtSco and stopSco
            // unmute it on the same condition, so both sides must keep the same version check.
            if (Build.VERSION.SDK_INT < SDK_VERSION_22) {
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
            }
            audioManager.setSpeakerphoneOn(false);
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
            if (this.bluetoothHeadset != null) {
                // connectAudio is a hidden API, so it is looked up by reflection
                try {
                    this.bluetoothHeadset.getClass().getMethod("connectAudio", new Class[0]).invoke(this.bluetoothHeadset, new Object[0]);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.error("[ARoute]doStartBTSco fail=" + e);
        }
        Logger.info("[ARoute]doStartBTSco done sco on: " + audioManager.isBluetoothScoOn() + " " + audioManager.getMode() + "[" + modeToString(audioManager.getMode()) + "]");
    }

    /**
     * Undoes startBtSco in reverse order and unmutes the voice stream last, under the same version
     * check that muted it.
     */
    private void stopBtSco(AudioManager audioManager) {
        Logger.info("[ARoute]doStopBTSco " + Build.VERSION.SDK_INT + " sco on: " + audioManager.isBluetoothScoOn());
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        if (this.bluetoothHeadset != null) {
            try {
                this.bluetoothHeadset.getClass().getMethod("disconnectAudio", new Class[0]).invoke(this.bluetoothHeadset, new Object[0]);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT < SDK_VERSION_22) {
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
    }

    final void stopSco() {
        // Drops a queued MSG_STOP_SCO so that it cannot run again after this stop.
        if (this.handler.hasMessages(30)) {
            this.handler.removeMessages(30);
        }
        AudioManager audioManager2 = getAudioManager();
        int mode = audioManager2.getMode();
        Logger.info("[ARoute]try to stopping bt sco " + mode + "[" + modeToString(mode) + "] " + this.scoState + "[" + scoStateToString(this.scoState) + "] sco on: " + audioManager2.isBluetoothScoOn());
        // If SCO is still on, the state waits in DISCONNECTING for the broadcast; otherwise it
        // goes straight to DISCONNECTED.
        if (audioManager2.isBluetoothScoOn()) {
            this.scoState = SCO_DISCONNECTING;
        } else {
            this.scoState = SCO_DISCONNECTED;
        }
        Logger.info("[ARoute]doStopBTSco " + Build.VERSION.SDK_INT + " sco on: " + audioManager2.isBluetoothScoOn());
        audioManager2.setBluetoothScoOn(false);
        audioManager2.stopBluetoothSco();
        if (this.bluetoothHeadset != null) {
            try {
                this.bluetoothHeadset.getClass().getMethod("disconnectAudio", new Class[0]).invoke(this.bluetoothHeadset, new Object[0]);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT < SDK_VERSION_22) {
            audioManager2.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
    }

    private void resetScoRetryCount() {
        this.scoRetryCount = 0;
    }

    /**
     * Checks only the first connected device: it counts as connected if isAudioConnected or the
     * hidden isAudioOn reports true. While scoRetryCount is below 5 and SCO is started but not
     * connected, it restarts the timer and tries again. For example, after applyRouting sets the
     * count to 1, failed checks at 1 to 4 each retry and raise it, and the check at 5 gives up.
     */
    private void checkScoConnectionState() {
        AudioManager audioManager2 = getAudioManager();
        boolean connected = false;
        // With no headset proxy it returns before the retry logic, so this check neither counts an
        // attempt nor resets anything.
        if (this.bluetoothHeadset == null) {
            Logger.error("[ARoute]no BT profile connected");
            return;
        }
        List<BluetoothDevice> devicesList = this.bluetoothHeadset.getConnectedDevices();
        if (devicesList.size() > 0) {
            BluetoothDevice device = devicesList.get(0);
            Boolean isAudioOn = null;
            try {
                isAudioOn = (Boolean) this.bluetoothHeadset.getClass().getMethod("isAudioOn", new Class[0]).invoke(this.bluetoothHeadset, new Object[0]);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (this.bluetoothHeadset.isAudioConnected(device) || (isAudioOn != null && isAudioOn.booleanValue())) {
                connected = true;
                Logger.info("[ARoute]SCO connected with " + device.getName());
            } else {
                Logger.info("[ARoute]SCO is not connected with " + device.getName());
            }
        } else {
            Logger.error("[ARoute]no BT device connected.");
        }
        // Retry up to 5 times before giving up and resetting the routing
        if (this.scoRetryCount < 5) {
            Logger.info("[ARoute]attemps trying, bt sco started: " + this.scoStarted + " sco connected: " + connected + " " + this.scoRetryCount + " times " + this.scoState + "[" + scoStateToString(this.scoState) + "]");
            if (this.scoStarted && !connected) {
                startScoTimer();
                this.scoRetryCount++;
                if (audioManager2 != null) {
                    startBtSco(audioManager2);
                    return;
                } else {
                    Logger.error("[ARoute]attemps trying fail, am is null");
                    return;
                }
            }
            return;
        }
        Logger.error("[ARoute]start BT sco timeout, actual routing: " + getSystemRouting());
        // On giving up, the count goes back to 0, the listener gets error 503, and resetRouting
        // picks a fallback.
        this.scoRetryCount = 0;
        if (this.routingListener != null) {
            this.routingListener.onAudioRoutingError(503);
        }
        resetRouting();
    }

    /**
     * Picks a target in this order: Bluetooth headset, then wired headset (headsetRouting), then
     * defaultRouting, or earpiece when resetMode is 0. For example, with resetMode -1, no
     * Bluetooth, a wired headset and headsetRouting 0, it applies 0. It only applies a target when
     * it differs from currentRouting or the system routing differs from currentRouting.
     */
    final void resetRouting() {
        int routing = AudioRoutingEarpiece;
        // Forced mode ignores plugged devices and settles on speakerphone.
        if (this.resetMode == 1) {
            Logger.info("[ARoute]reset(force) audio routing, default routing: " + audioRouteToString(this.defaultRouting) + ", current routing: " + audioRouteToString(this.currentRouting) + ", target routing: " + audioRouteToString(AudioRoutingSpeakerphone) + ", actual system routing:" + audioRouteToString(getSystemRouting()));
            if (this.currentRouting != AudioRoutingSpeakerphone || getSystemRouting() != AudioRoutingSpeakerphone) {
                applyRouting(AudioRoutingSpeakerphone);
            }
            return;
        }
        if (this.btHeadsetPlugged) {
            routing = AudioRoutingHeadsetBluetooth;
        } else if (this.wiredHeadsetPlugged) {
            routing = this.headsetRouting;
        } else if (this.resetMode != 0) {
            routing = this.defaultRouting;
        }
        Logger.info("[ARoute]reset audio routing, default routing: " + audioRouteToString(this.defaultRouting) + ", current routing: " + audioRouteToString(this.currentRouting) + ", target routing: " + audioRouteToString(routing) + ", actual system routing: " + audioRouteToString(getSystemRouting()));
        if (this.currentRouting != routing || getSystemRouting() != this.currentRouting) {
            applyRouting(routing);
        }
    }

    /**
     * Checks speakerphone first, then SCO or A2DP, then the wired headset, and returns earpiece
     * otherwise. It can only return 3, 5, 0 or 1, so it never equals targets 2, 4 or -1. A2DP
     * playing with the speaker off gives 5.
     */
    final int getSystemRouting() {
        AudioManager audioManager2 = getAudioManager();
        if (audioManager2.isSpeakerphoneOn()) {
            return AudioRoutingSpeakerphone;
        }
        if (audioManager2.isBluetoothScoOn() || audioManager2.isBluetoothA2dpOn()) {
            return AudioRoutingHeadsetBluetooth;
        }
        return audioManager2.isWiredHeadsetOn() ? AudioRoutingHeadset : AudioRoutingEarpiece;
    }

    public final void applyMode() {
        AudioManager am = getAudioManager();
        if (am == null) {
            Logger.info("[ARoute] _setMode am == null");
            return;
        }
        // Bluetooth routing uses MODE_NORMAL and every other value uses MODE_IN_COMMUNICATION,
        // including the -1 that startMonitoring can see before any routing is applied.
        if (this.currentRouting == AudioRoutingHeadsetBluetooth) {
            am.setMode(AudioManager.MODE_NORMAL);
        } else {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        Logger.info("[ARoute] _setMode,mode=" + modeToString(am.getMode()));
    }

    /**
     * Log text for routing codes; any code outside -1 to 5 prints as "Unknown".
     */
    static String audioRouteToString(int routing) {
        switch (routing) {
            case AudioRoutingDefault:
                return "Default";
            case AudioRoutingHeadset:
                return "Headset";
            case AudioRoutingEarpiece:
                return "Earpiece";
            case AudioRoutingHeadsetOnly:
                return "HeadsetOnly";
            case AudioRoutingSpeakerphone:
                return "Speakerphone";
            case AudioRoutingLoudspeaker:
                return "Loudspeaker";
            case AudioRoutingHeadsetBluetooth:
                return "HeadsetBluetooth";
            default:
                return "Unknown";
        }
    }
}
