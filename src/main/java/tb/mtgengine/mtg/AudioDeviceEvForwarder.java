/*
 * Forwards audio device change notifications to the routing manager of the engine's audio device
 * manager as event 22, passing the new state unchanged; if that manager is null, nothing happens.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.util.audio.AudioDeviceListener;

final class AudioDeviceEvForwarder implements AudioDeviceListener
{
	final MtgEngine	engine;
	
	AudioDeviceEvForwarder(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onAudioDeviceChanged(int state) {
		if (null != this.engine.mMtgAudioDeviceMgrImpl) {
			(this.engine.mMtgAudioDeviceMgrImpl).routingMgr.dispatchEvent(
					22, state);
		}
	}
}
