package tb.mtgengine.mtg.util.audio;

/**
 * Receives the TelephonyManager call state, which the audio route monitor takes as event 22.
 */
public interface AudioDeviceListener {
    /**
     * state is a TelephonyManager call state such as CALL_STATE_RINGING, not a device id.
     */
    void onAudioDeviceChanged(int state);
}
