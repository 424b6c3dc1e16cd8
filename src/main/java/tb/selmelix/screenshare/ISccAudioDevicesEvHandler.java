/*
 * Base class for audio routing callbacks; both methods do nothing, so subclasses override only the
 * ones they need.
 */
package tb.selmelix.screenshare;

public abstract class ISccAudioDevicesEvHandler {
    public ISccAudioDevicesEvHandler() {
    }

    public void onAudioRoutingChanged(int routing) {
    }

    public void onAudioRoutingError(int error) {
    }
}
