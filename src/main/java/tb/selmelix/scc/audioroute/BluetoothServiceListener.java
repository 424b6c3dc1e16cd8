/*
 * Tracks the Bluetooth headset profile proxy for the AudioRouteManager. The proxy is stored when
 * the headset service connects. On disconnect, pending reconnect retries (message 30) and the SCO
 * timer are cleared before the proxy is set to null. Other profiles are only logged, and
 * ScoTimeoutTask returns early while the proxy is null.
 */
package tb.selmelix.scc.audioroute;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import tb.selmelix.scc.util.Logger;

final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {

	final AudioRouteManager router;

	BluetoothServiceListener(AudioRouteManager router) {
		this.router = router;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		Logger.info("[ARoute]onServiceConnected " + profile + " =? headset(" + BluetoothProfile.HEADSET + ")");
		if (profile == BluetoothProfile.HEADSET) {
			Logger.info("[ARoute]on BT service connected: " + profile + " " + proxy);
			router.bluetoothHeadset = (BluetoothHeadset) proxy;
		}
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		Logger.info("[ARoute]onServiceDisconnected " + profile + " =? headset(" + BluetoothProfile.HEADSET + ")");
		if (profile == BluetoothProfile.HEADSET) {
			Logger.info("[ARoute]on BT service disconnected: " + profile);
			// drop any pending Bluetooth reconnect retry
			if (router.handler != null && router.handler.hasMessages(30)) {
				router.handler.removeMessages(30);
			}
			router.cancelScoTimer();
			router.bluetoothHeadset = null;
		}
	}

}
