/*
 * Checks whether Bluetooth SCO audio is up on the first connected headset device. While SCO was
 * started but is not connected, it restarts SCO and counts attempts on the monitor. Once the count
 * reaches 5 it gives up: the count is cleared, the listener gets error 503 and routing is
 * recomputed.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import tb.mtgengine.mtg.util.MTGLOG;

final class ScoRetryTask implements Runnable 
{
	final AudioRouteMonitor	router;

	ScoRetryTask(AudioRouteMonitor router)
	{
		this.router = router;
	}

	@Override
	public final void run()
	{
		boolean scoConnected = false;
		AudioManager audioManager = router.getAudioManager();
		if (router.headsetProfile == null) {
			MTGLOG.error("[ARoute]no BT profile connected");
			return;
		}
		List<BluetoothDevice> devices = router.headsetProfile
				.getConnectedDevices();
		if (devices.size() <= 0) {
			MTGLOG.error("[ARoute]no BT device connected.");
		} else {
			BluetoothDevice conDevice = devices.get(0);
			// isAudioOn is looked up by reflection; if the lookup or the call fails it stays null,
			// and only isAudioConnected decides.
			Object isAudioOn = null;
			try {
				Method isAudioOnMethod = router.headsetProfile.getClass()
						.getMethod("isAudioOn");
				isAudioOn = isAudioOnMethod.invoke(router.headsetProfile);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (!router.headsetProfile.isAudioConnected(conDevice)
					&& (isAudioOn == null || !((Boolean) isAudioOn))) {
				MTGLOG
						.info("[ARoute]SCO is not connected with "
								+ conDevice.getName());
			} else {
				MTGLOG.info("[ARoute]SCO connected with " + conDevice.getName());
				scoConnected = true;
			}
		}
		// Example: counts 0 through 4 each allow one stop-and-restart, leaving the count at 5, and
		// the next run takes the timeout branch. Runs where SCO is connected or not started leave
		// the count unchanged.
		if (router.scoRetryCount < 5) {
			MTGLOG.info("[ARoute]attemps trying, bt sco started: "
					+ router.scoStarted + " sco connected: " + scoConnected
					+ " " + router.scoRetryCount + " times " + router.routeMode
					+ "["
					+ AudioRouteMonitor.modeToString(router.routeMode) + "]");
			if (router.scoStarted && !scoConnected) {
				router.stopScoStart();
				router.scoRetryCount++;
				router.startSco(audioManager);
			}
		} else {
			MTGLOG.error(
					"[ARoute]start BT sco timeout, actual routing: "
							+ router.getActualRouting());
			router.scoRetryCount = 0;
			if (router.routingErrorListener != null) {
				router.routingErrorListener
						.onAudioRoutingError(503);
			}
			router.updateRouting();
		}
	}
}
