/*
 * Forwards the engine's audio routing events to the handler the app set on the owning
 * AudioDeviceMgrImpl. The field is read on each event, so a handler set or cleared later takes
 * effect.
 */
package tb.selmelix.screenshare;

final class AudioRouteListener extends ISccAudioDevicesEvHandler {
    final AudioDeviceMgrImpl owner;

    AudioRouteListener(AudioDeviceMgrImpl mgr) {
        this.owner = mgr;
    }

    @Override
    public final void onAudioRoutingChanged(int route) {
        if (owner.audioDevicesEvHandler != null)
            owner.audioDevicesEvHandler.onAudioRoutingChanged(route);
    }

    @Override
    public final void onAudioRoutingError(int errorCode) {
        if (owner.audioDevicesEvHandler != null)
            owner.audioDevicesEvHandler.onAudioRoutingError(errorCode);
    }
}
