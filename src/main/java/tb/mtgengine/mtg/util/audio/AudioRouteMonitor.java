/*
 * Chooses where meeting audio plays, based on wired and Bluetooth headset state plus speaker
 * requests, and drives AudioManager to that route. Receivers and callbacks post events through
 * dispatchEvent to one handler on the looper of the thread that called initialize, where the
 * current RouteState decides what each event does. initialize must run before any event, since
 * dispatchEvent drops events while timerHandler is null. Applying a route notifies the listener
 * and starts or stops Bluetooth SCO to match, with a delayed retry check after each start.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgAudioDevicesEvHandler;
import tb.mtgengine.mtg.macros.MtgAudioPlayOutDeviceType;
import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Tracks wired and Bluetooth headsets and the call state, and picks the audio route from them;
 * events are posted to its handler and handled by the current RouteState.
 * Routes: -1 default, 0 headset, 1 earpiece, 2 headset without mic, 3 speakerphone,
 * 4 loudspeaker, 5 Bluetooth.
 */
public final class AudioRouteMonitor {
    public Context mContext;
    public IMtgAudioDevicesEvHandler routingErrorListener;
    public boolean monitoring = false;
    public int requestedRouting = -1;
    public int currentRouting = -1;
    public RouteState stateTracker;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothHeadset headsetProfile;
    public BluetoothDevice bluetoothDevice;
    public HeadsetPlugReceiver headsetReceiver;
    public BluetoothStateReceiver bluetoothReceiver;
    public EventHandler timerHandler;
    /**
     * This is updateRouting's fallback when no headset is connected and the speaker is not
     * requested.
     */
    int defaultRouting = -1;
    /**
     * This is the route updateRouting uses while a wired headset is connected.
     */
    int headsetType = -1;
    int routeMode = 2;
    int scoRetryCount = 0;
    /**
     * Only the value 1 counts as a speaker request in updateRouting.
     */
    int speakerRequest = -1;
    boolean headsetConnected = false;
    /**
     * When true, updateRouting picks the Bluetooth route ahead of any wired headset.
     */
    boolean headsetMicConnected = false;
    boolean phoneInCall = false;
    /**
     * This is true from startSco until a non-Bluetooth route is applied, and it keeps applyRouting
     * from starting SCO twice.
     */
    boolean scoStarted = false;
    /**
     * A single task object lets cancelScoRetry remove exactly the check that startSco posted.
     */
    private final Runnable scoRetryTask = new ScoRetryTask(this);

    public AudioRouteMonitor(Context context, IMtgAudioDevicesEvHandler listener) {
        this.mContext = context;
        this.routingErrorListener = listener;
    }

    /**
     * Registers the headset and Bluetooth receivers and starts in the stopped state, so that
     * start() has a state to leave.
     */
    public final int initialize() {
        // Falls back to the main looper when the calling thread has none, so events are still
        // handled on a thread with a looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.timerHandler = new EventHandler(this, looper);
        // State 2 falls into createState's default case, which is the stop state.
        this.stateTracker = createState(2);
        if (this.headsetReceiver == null) {
            this.headsetReceiver = new HeadsetPlugReceiver(this);
        }
        // The registered flag keeps a repeated initialize from registering the headset receiver a
        // second time.
        if (!this.headsetReceiver.registered) {
            this.mContext.registerReceiver(this.headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
            this.headsetReceiver.registered = true;
        }
        // Seeds the wired headset flag from the current system state.
        this.headsetConnected = getAudioManager().isWiredHeadsetOn();
        try {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter, initialize still returns 0, with only wired headset
            // monitoring set up.
            if (this.bluetoothAdapter == null) {
                MTGLOG.error("[ARoute]initialize: failed to get bt adapter!!");
                return 0;
            }
            // The headset profile proxy arrives asynchronously through HeadsetServiceListener, not
            // by the time this call returns.
            this.bluetoothAdapter.getProfileProxy(this.mContext, new HeadsetServiceListener(this), BluetoothProfile.HEADSET);
            this.bluetoothReceiver = new BluetoothStateReceiver(this);
            // One receiver handles headset connection, headset audio, SCO audio state and adapter
            // on/off broadcasts.
            IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
            filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            this.mContext.registerReceiver(this.bluetoothReceiver, filter);
            this.bluetoothReceiver.registered = true;
        } catch (Exception e) {
            MTGLOG.error("[ARoute]unable to monitor BT headset, err:" + e);
        }
        return 0;
    }

    /**
     * Events are (what, arg): 1 headset plug, 2 BT link, 3 SCO, 10 default route, 11 speaker
     * request, 22 phone call state.
     */
    public final void dispatchEvent(int what, int arg) {
        MTGLOG.info("[ARoute]sendEvent: [" + what + "], extra arg: " + arg);
        if (this.timerHandler != null) {
            // For example, dispatchEvent(11, 1) queues a message with what 11 and arg1 1 for the
            // handler's thread.
            this.timerHandler.sendMessage(this.timerHandler.obtainMessage(what, arg, 0));
        }
    }

    /** The new state is reset before it takes over, so starting applies the route at once. */
    RouteState createState(int state) {
        RouteState routeState;
        switch (state) {
        case 1:
            routeState = new StartState(this);
            break;
        case 4:
            routeState = new RoutingState(this);
            break;
        // Any state number other than 1 or 4, such as 2, gives StopState.
        default:
            routeState = new StopState(this);
            break;
        }
        routeState.reset();
        return routeState;
    }

    public final AudioManager getAudioManager() {
        // Gives null without a context; the methods below use the result without checking it.
        return this.mContext == null ? null : (AudioManager) this.mContext.getSystemService("audio");
    }

    /** The meeting runs in communication mode, so the voice streams follow the route. */
    public final void applyAudioMode() {
        getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public final void resetRouting() {
        // Delegates to the current state's reset, so initialize must have run first or
        // stateTracker is null.
        this.stateTracker.reset();
    }

    /** Bluetooth first, then the wired headset, then a requested speaker, else the default. */
    void updateRouting() {
        // For example, with no Bluetooth, headsetConnected true and headsetType 0, the route is 0
        // even if the speaker was requested.
        int routing = this.defaultRouting;
        if (this.headsetMicConnected) {
            routing = MtgAudioPlayOutDeviceType.AudioRoutingHeadsetBluetooth;
        } else if (this.headsetConnected) {
            routing = this.headsetType;
        } else if (this.speakerRequest == 1) {
            routing = MtgAudioPlayOutDeviceType.AudioRoutingSpeakerphone;
        }
        // The route is applied again when the system's actual output differs from it, even if
        // currentRouting already matches, such as when the speakerphone was switched on from
        // elsewhere.
        if (routing != this.currentRouting || getActualRouting() != routing) {
            applyRouting(routing);
        }
    }

    void setRoutingState(int routing) {
        // Applies the given route directly, skipping updateRouting's priority order and its
        // unchanged-route check.
        applyRouting(routing);
    }

    void applyRouting(int routing) {
        MTGLOG.info("[ARoute]set audio output routing from " + audioRouteToString(this.currentRouting) + " to " + audioRouteToString(routing));
        AudioManager audioManager = getAudioManager();
        // Every route other than speakerphone turns the speakerphone off, including loudspeaker.
        audioManager.setSpeakerphoneOn(routing == MtgAudioPlayOutDeviceType.AudioRoutingSpeakerphone);
        // SCO starts only when entering the Bluetooth route while it is not running, and stops
        // only when leaving that route while it is running, so repeated calls don't toggle it.
        if (routing == MtgAudioPlayOutDeviceType.AudioRoutingHeadsetBluetooth && !this.scoStarted) {
            startSco(audioManager);
        } else if (routing != MtgAudioPlayOutDeviceType.AudioRoutingHeadsetBluetooth && this.scoStarted) {
            this.scoStarted = false;
            // The pending retry check is cancelled before stopping, so it does not run after SCO
            // is stopped.
            cancelScoRetry();
            stopBTSco();
        }
        // This becomes the value updateRouting compares against next time.
        this.currentRouting = routing;
        // The listener hears of every applied route, including a re-applied one that is unchanged.
        if (this.routingErrorListener != null) {
            this.routingErrorListener.onAudioRoutingChanged(routing);
        }
    }

    /** Speakerphone, then Bluetooth, then a wired headset, else the earpiece. */
    int getActualRouting() {
        AudioManager audioManager = getAudioManager();
        // Order matters: with the speakerphone on, a connected Bluetooth or wired headset still
        // reads as speakerphone.
        if (audioManager.isSpeakerphoneOn()) {
            return MtgAudioPlayOutDeviceType.AudioRoutingSpeakerphone;
        }
        // A2DP also counts as Bluetooth, so media streaming to the headset reads as Bluetooth even
        // without SCO.
        if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            return MtgAudioPlayOutDeviceType.AudioRoutingHeadsetBluetooth;
        }
        // Without speaker or headset the result is the earpiece; this never returns default,
        // headset-only or loudspeaker.
        return audioManager.isWiredHeadsetOn() ? MtgAudioPlayOutDeviceType.AudioRoutingHeadset : MtgAudioPlayOutDeviceType.AudioRoutingEarpiece;
    }

    /** ScoRetryTask checks the link after 4 s and retries or gives up with error 503. */
    void startSco(AudioManager audioManager) {
        // The speakerphone is switched off first so that output does not stay on it once SCO
        // starts.
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        this.scoStarted = true;
        // The check is posted on the same handler as the events, 4000 ms later.
        this.timerHandler.postDelayed(this.scoRetryTask, 4000L);
    }

    void cancelScoRetry() {
        if (this.timerHandler != null) {
            // Before initialize there is no handler, and so nothing to cancel.
            this.timerHandler.removeCallbacks(this.scoRetryTask);
        }
    }

    void stopScoStart() {
        // Unlike stopBTSco, this stops the link but leaves the SCO-on flag and scoStarted
        // unchanged.
        getAudioManager().stopBluetoothSco();
    }

    void stopBTSco() {
        AudioManager audioManager = getAudioManager();
        // Clears the SCO-on flag before stopping the link; scoStarted is left for applyRouting to
        // clear.
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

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
            // For example, mode 7 gives "Unknown 7".
            return "Unknown " + mode;
        }
    }

    static String audioRouteToString(int routing) {
        switch (routing) {
        case MtgAudioPlayOutDeviceType.AudioRoutingDefault:
            return "Default";
        case MtgAudioPlayOutDeviceType.AudioRoutingHeadset:
            return "Headset";
        case MtgAudioPlayOutDeviceType.AudioRoutingEarpiece:
            return "Earpiece";
        case MtgAudioPlayOutDeviceType.AudioRoutingHeadsetOnly:
            return "HeadsetOnly";
        case MtgAudioPlayOutDeviceType.AudioRoutingSpeakerphone:
            return "Speakerphone";
        case MtgAudioPlayOutDeviceType.AudioRoutingLoudspeaker:
            return "Loudspeaker";
        case MtgAudioPlayOutDeviceType.AudioRoutingHeadsetBluetooth:
            return "HeadsetBluetooth";
        default:
            // Any value outside the seven named routes gives "Unknown".
            return "Unknown";
        }
    }
}
