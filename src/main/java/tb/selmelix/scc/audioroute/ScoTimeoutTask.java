/*
 * Checks whether Bluetooth SCO audio actually came up and, if not, retries up to a fixed count
 * before giving up. It needs the headset proxy that BluetoothServiceListener stores. Each retry
 * calls startScoTimer and asks the manager to start SCO again. After the limit it reports error
 * 503 to the routing listener and resets routing.
 */
package tb.selmelix.scc.audioroute;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import tb.selmelix.scc.util.Logger;

final class ScoTimeoutTask implements Runnable {

	final AudioRouteManager router;

	ScoTimeoutTask(AudioRouteManager mgr) {
		this.router = mgr;
	}

	@Override
	public final void run() {

		final AudioRouteManager mgr = router;
		final AudioManager am = mgr.getAudioManager();
		if (mgr.bluetoothHeadset == null) {
			Logger.error("[ARoute]no BT profile connected");
			return;
		}
		// Only the first connected device is examined.
		List<BluetoothDevice> devices = mgr.bluetoothHeadset.getConnectedDevices();
        boolean actualSCOConnected;
		if (devices.size() > 0) {
			BluetoothDevice btDevice = devices.get(0);
			// double-check SCO actual connection state
			Object retObj = null;
			try {
				// isAudioOn is looked up by reflection. Any reflection failure is printed and
				// leaves retObj null, so the check falls back to isAudioConnected alone.
				Method method = mgr.bluetoothHeadset.getClass().getMethod("isAudioOn");
				retObj = method.invoke(mgr.bluetoothHeadset);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (mgr.bluetoothHeadset.isAudioConnected(btDevice) || (retObj != null && (Boolean) retObj)) {
				actualSCOConnected = true;
				Logger.info("[ARoute]SCO connected with " + btDevice.getName());
            } else {
                actualSCOConnected = false;
				Logger.info("[ARoute]SCO is not connected with " + btDevice.getName());
			}
		} else {
			Logger.error("[ARoute]no BT device connected.");
            actualSCOConnected = false;
		}
		// Example: if SCO was started but never connects, the runs at counts 0 through 4 each
		// retry and raise the count. The run that sees 5 reports the error and sets the count back
		// to 0.
		if (mgr.scoRetryCount < 5) {
			Logger.info("[ARoute]attemps trying, bt sco started: " + mgr.scoStarted + " sco connected: " + actualSCOConnected + " " + mgr.scoRetryCount + " times " + mgr.scoState + "[" + AudioRouteManager.scoStateToString(mgr.scoState) + "]");
			// If SCO was not started or is already connected, nothing is done and the count stays
			// as it is.
			if (mgr.scoStarted && !actualSCOConnected) {
				mgr.startScoTimer();
				mgr.scoRetryCount++;
				if (am != null) {
					mgr.startBtSco(am);
				} else {
					Logger.error("[ARoute]attemps trying fail, am is null");
				}
			}
		} else {
			Logger.error("[ARoute]start BT sco timeout, actual routing: " + mgr.getSystemRouting());
			mgr.scoRetryCount = 0;
			if (mgr.routingListener != null) {
				mgr.routingListener.onAudioRoutingError(503);
			}
			mgr.resetRouting();
		}
	}

}
