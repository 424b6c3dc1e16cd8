/*
 * Wraps an AudioRouteManager that watches audio routes, with an initialize/destroy lifecycle
 * guarded by the initialized flag. initialize builds the manager with a listener bound to this
 * object and must run before start, stop or any routing helper, since those use audioRouting
 * without a null check. destroy tears the manager down, drops the event handler and clears the
 * flag, so the object can be initialized again. Routing changes reach the manager as numbered
 * events.
 */
package tb.selmelix.screenshare;

import android.content.Context;

import java.util.Set;

import tb.selmelix.scc.audioroute.AudioRouteManager;

final class AudioDeviceMgrImpl implements SccAudioDeviceMgrKit {


   /**
    * Set only after the manager has been created and initialized; destroy resets it, allowing a
    * later initialize.
    */
   boolean initialized = false;

    /**
     * Set independently of initialization, so it can be registered before initialize; destroy
     * clears it.
     */
    ISccAudioDevicesEvHandler audioDevicesEvHandler;

    AudioRouteManager audioRouting;

    public AudioDeviceMgrImpl() {
    }

    /**
     * Returns 8 when already initialized, otherwise 0 after creating and initializing the manager.
     */
    int initialize(Context context) {
        if (this.initialized) {
            return 8;
        } else {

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
            // Uninitialize runs before destroy on the manager; once the field is nulled, start or
            // stop throw NullPointerException until initialize runs again.
            this.audioRouting.uninitialize();
            this.audioRouting.destroy();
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

    public final void start() {
        // Also reached from both the join and room-ready callbacks; a second start only logs.
        this.audioRouting.startMonitoring();
    }

    private void stop() {
        this.audioRouting.stopMonitoring();
    }

    private void setSpeakerRouting(boolean bOn) {
        audioRouting.sendEvent(10, bOn ? 3 : 1);
    }

    private void setBluetoothRouting(boolean bOn) {
        audioRouting.sendEvent(11, bOn ? 1 : 0);
    }


    private void applyRouting(int mRouting) {
        audioRouting.sendEvent(22, mRouting);
    }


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
