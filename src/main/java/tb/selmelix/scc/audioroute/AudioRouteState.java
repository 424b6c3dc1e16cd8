/*
 * Shared base for the routing states. It holds the AudioRouteManager whose fields every state
 * reads and writes, and it handles any event a subclass does not consume. Subclasses override
 * getState to give their state code, and setState compares against that code before asking the
 * manager for a replacement state object. Event codes arrive from the broadcast receivers and from
 * delayed handler messages.
 */
package tb.selmelix.scc.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import tb.selmelix.scc.util.Logger;

abstract class AudioRouteState implements AudioRoute {

	final AudioRouteManager router;

	AudioRouteState(AudioRouteManager router) {
		this.router = router;

	}

	@Override
	public final void setState(int state)
	{
		// setState is final and compares with getState, so asking for the state already active
		// leaves router.audioRoute holding the same object.
		if (state == getState()) {
			Logger.info("[ARoute]setState: state not changed!");
			return;
		}

		// Replacing router.audioRoute changes which object receives later onEvent calls from the
		// handler.
		router.audioRoute = router.getRoute(state);
	}

	@Override
	public void reset()
	{
		router.resetRouting();
	}

	@Override
	public void onEvent(int event, int params, Object object)
	{
		switch (event) {
			case 1: // wired headset plugged
				router.headsetRouting = params;
				// Wired plug events carry -1 for unplugged and 0 or 2 for plugged, so any
				// non-negative value counts as plugged.
				router.wiredHeadsetPlugged = (params >= 0);
				break;
			// The event is recognised but ignored here; only states that track SCO handle it.
			case 3: // SCO connection state
				break;
			case 2: // Bluetooth headset plugged
				router.btHeadsetPlugged = (params == 1);
				break;
			case 22: // phone state
				router.routeChangePending = params > 0;
				break;
			case 10: // default routing
				router.defaultRouting = params;
				Logger.info("[ARoute]User set default routing to:" + AudioRouteManager.audioRouteToString(router.defaultRouting));
				break;
			case 30: // Bluetooth reconnect retry
				final AudioRouteManager mgr = router;
				BluetoothDevice device = (BluetoothDevice) object;
				// A reconnect counts as successful only when the device advertises audio or
				// telephony service and either the A2DP or the headset profile is connected. In
				// that case the retry count is cleared and event 2 with 1 reports the Bluetooth
				// headset as plugged. A null device takes neither branch.
				if (device != null &&
						(device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO) || device.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY))
						&&
						(mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothAdapter.STATE_CONNECTED
								|| mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothAdapter.STATE_CONNECTED)) {
					Logger.info("[ARoute]," + "RoutingState=" + this.getState() + "reconnecting BT device " + device + " connected");
					mgr.scoRetryCount = 0;
					mgr.sendEvent(2, 1);
				} else if (device != null) {
					boolean hasService = device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO)
							|| device.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY);
					Logger.error("[ARoute]," + "RoutingState=" + this.getState() + "reconnecting fail, " + "BT device " + device + " not connected, a2dp=" + mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) + ",headset=" + mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) + ",haservice=" + hasService);
				}
				break;
		}
	}

	@Override
	public int getState()
	{
		return 0;
	}

}
