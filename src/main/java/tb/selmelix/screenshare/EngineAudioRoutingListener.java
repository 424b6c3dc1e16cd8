/*
 * Forwards each call-state value to the audio device manager's route manager as event 22, the same
 * event applyRouting sends; ignored while no manager object exists.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.net.CallStateListener;

final class EngineAudioRoutingListener implements CallStateListener {
    final SelmeLix engine;

    EngineAudioRoutingListener(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void onCallState(int mRouting) {
        if (engine.mSccAudioDeviceMgrImpl != null) {
            engine.mSccAudioDeviceMgrImpl.audioRouting.sendEvent(22, mRouting);
        }

    }
}
