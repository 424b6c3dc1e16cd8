package tb.selmelix.screenshare;

import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

import tb.selmelix.scc.util.Logger;
import tb.selmelix.scc.audioroute.AudioRouteManager;

/**
 * Wraps an AudioRouteManager; initialize returns 8 if already initialized, and destroy returns 6
 * if not initialized.
 */
final class AudioDeviceMgrImpl implements SccAudioDeviceMgrKit {


   boolean initialized = false;

    ISccAudioDevicesEvHandler audioDevicesEvHandler;

    AudioRouteManager audioRouting;

    public AudioDeviceMgrImpl() {
    }

    private int initialize(Context context) {
        if (this.initialized) {
            return 8;
        } else {

            // The listener holds this manager so route events can reach the current
            // audioDevicesEvHandler.
            this.audioRouting = new AudioRouteManager(context, new AudioRouteListener(this));
            this.audioRouting.initialize();

            this.initialized = true;
            return 0;
        }
    }

    public final synchronized int destroy() {
        if (!this.initialized) {
            return 6;
        } else {
            // Tear down in one try so a failed unregister is logged and does not stop the handler
            // and context cleanup below.
            AudioRouteManager routing = this.audioRouting;
            Logger.info("[ARoute]uninitialize");
            try {
                if (routing.bluetoothAdapter != null) {
                    // profile 1 is the headset profile
                    routing.bluetoothAdapter.closeProfileProxy(1, routing.bluetoothHeadset);
                    routing.bluetoothAdapter = null;
                }
                if (routing.bluetoothDevice != null) {
                    routing.bluetoothDevice = null;
                }
                Context context = routing.mContext;
                if (context != null) {
                    // unregisterReceiver throws on a receiver that is not registered, so the
                    // isRegistered flag guards each call.
                    if (routing.wiredHeadsetReceiver != null && routing.wiredHeadsetReceiver.isRegistered) {
                        context.unregisterReceiver(routing.wiredHeadsetReceiver);
                        routing.wiredHeadsetReceiver.isRegistered = false;
                    }
                    if (routing.bluetoothReceiver != null && routing.bluetoothReceiver.isRegistered) {
                        context.unregisterReceiver(routing.bluetoothReceiver);
                        routing.bluetoothReceiver.isRegistered = false;
                    }
                }
                routing.wiredHeadsetReceiver = null;
                routing.bluetoothReceiver = null;
            } catch (Exception e) {
                Logger.error("[ARoute]SccAudioRoutingMgr uninitialize fail: " + e);
            }

            routing = this.audioRouting;
            // Pending routing messages are dropped before the context and listener are cleared, so
            // none run against null fields.
            routing.handler.removeCallbacksAndMessages(null);
            routing.mContext = null;
            routing.listener = null;

            this.audioRouting = null;



            this.audioDevicesEvHandler = null;
            this.initialized = false;
            return 0;
        }
    }

    @Override
    public final void setAudioDevicesEvHandler(ISccAudioDevicesEvHandler handler) {
        this.audioDevicesEvHandler = handler;
    }

    /**
     * Must run after initialize, since audioRouting is null before then; a second start only logs
     * an error.
     */
    public final void start() {
        AudioRouteManager routing = this.audioRouting;
        if (routing.monitoring) {
            Logger.error("[ARoute]monitor ,has start");
            return;
        }
        routing.monitoring = true;
        AudioManager audioManager = routing.getAudioManager();
        Logger.info("[ARoute]startMonitoring mode[" + AudioRouteManager.modeToString(audioManager.getMode())
                + "], mic phone status =" + audioManager.isMicrophoneMute() + ",mCurrentRouting=" + routing.mCurrentRouting);
        routing.updateAudioMode();
        Logger.info("[ARoute]startMonitoring modify mode[" + AudioRouteManager.modeToString(audioManager.getMode())
                + "] ");
        // Also reached from both the join and room-ready callbacks; the monitoring flag makes the
        // second call a no-op.
        routing.stateTracker.setState(1);
    }

    private void stop() {
        AudioRouteManager routing = this.audioRouting;
        if (!routing.monitoring) {
            Logger.error("[ARoute]monitor ,has not start");
            return;
        }
        routing.monitoring = false;
        routing.stateTracker.setState(2);
        AudioManager audioManager = routing.getAudioManager();
        Logger.info("[ARoute]stopMonitoring mode[" + AudioRouteManager.modeToString(audioManager.getMode()) + "] ");
        // Mode 0 is AudioManager.MODE_NORMAL, restoring the normal audio mode when monitoring
        // stops.
        audioManager.setMode(0);
        Logger.info("[ARoute]stopMonitoring modify mode[" + AudioRouteManager.modeToString(audioManager.getMode())
                + "] ");
    }

    private void setSpeakerRouting(boolean bOn) {
        // Message 10 carries 3 for speaker on and 1 for off.
        audioRouting.sendMessage(10, bOn ? 3 : 1);
    }

    private void setBluetoothRouting(boolean bOn) {
        audioRouting.sendMessage(11, bOn ? 1 : 0);
    }


    private void applyRouting(int mRouting) {
        audioRouting.sendMessage(22, mRouting);
    }


    /**
     * Device enumeration is not implemented here: null list, device 0, and set returns 5.
     */
    @Override
    public final Set<Integer> getPlaybackDevicesList() {
        return null;
    }

    @Override
    public final int getPlaybackDevice() {
        return 0;
    }

    @Override
    public final int setPlaybackDevice(int deviceIndex) {
        return 5;
    }

}
