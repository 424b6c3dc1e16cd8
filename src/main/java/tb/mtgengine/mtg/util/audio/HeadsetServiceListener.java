/*
 * Tracks the Bluetooth headset profile proxy on the monitor: it is set when the HEADSET profile
 * connects and cleared when it disconnects. ScoRetryTask reads this proxy and stops early while it
 * is null.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import tb.mtgengine.mtg.util.MTGLOG;

final class HeadsetServiceListener implements BluetoothProfile.ServiceListener
{
	final AudioRouteMonitor	router;

	HeadsetServiceListener(AudioRouteMonitor router)
	{
		this.router = router;
	}

	@Override
	public final void onServiceConnected(int profile,
			BluetoothProfile proxy)
	{
		MTGLOG.info("[ARoute]onServiceConnected " + profile + " =? headset("
				+ BluetoothProfile.HEADSET + ")");

		if (profile == BluetoothProfile.HEADSET) 
		{
			MTGLOG.info("[ARoute]on BT service connected: " + profile + " "
					+ proxy);
			router.headsetProfile = (BluetoothHeadset) proxy;
		}
	}

	@Override
	public final void onServiceDisconnected(int profile)
	{
		MTGLOG.info("[ARoute]" + "onServiceDisconnected " + profile
				+ " =? headset(" + BluetoothProfile.HEADSET + ")");
		if (profile == BluetoothProfile.HEADSET) {
			MTGLOG.info("[ARoute]on BT service disconnected: " + profile);
			// 30: pending Bluetooth connect retry
			if ((router.timerHandler != null)
					&& (router.timerHandler
							.hasMessages(30))) {
				router.timerHandler
						.removeMessages(30);
			}
			router.cancelScoRetry();
			router.headsetProfile = null;
		}
	}
}
