package tb.selmelix.screenshare;

import java.util.Set;

/**
 * Audio devices of the engine (getInterface 1): routing events and the playback device.
 */
public interface SccAudioDeviceMgrKit {
    void setAudioDevicesEvHandler(ISccAudioDevicesEvHandler handler);

    /**
     * A Set, so each device index appears at most once.
     */
    Set<Integer> getPlaybackDevicesList();

    int getPlaybackDevice();

    int setPlaybackDevice(int deviceIndex);
}
