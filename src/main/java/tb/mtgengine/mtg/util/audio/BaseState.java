/*
 * Shared behaviour for the routing states: it swaps the monitor's current state and re-runs
 * routing on reset. For events a subclass does not handle, it only records headset, Bluetooth,
 * call and default-routing flags on the monitor, without rerouting. Event 30 re-checks a Bluetooth
 * device before reporting it as connected.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import tb.mtgengine.mtg.util.MTGLOG;

abstract class BaseState implements RouteState
{
	final AudioRouteMonitor	router;

	BaseState(AudioRouteMonitor router)
	{
		this.router = router;
	}

	/**
	 * A request for the state already held is ignored. Otherwise the monitor's stateTracker is
	 * replaced by a fresh state from createState, and no reset is called here.
	 */
	@Override
	public final void setState(int newState)
	{
		if (newState == getState()) {
			MTGLOG.info("[ARoute]setState: state not changed!");
			return;
		}

		router.stateTracker = router.createState(newState);
	}

	@Override
	public void reset() 
	{
		router.updateRouting();
	}

	@Override
	public void onEvent(int what, int arg1, Object arg2) 
	{
		switch (what) 
		{
			// arg1 is the headset type; any negative value, such as -1 from an unplug, marks the
			// headset as disconnected.
			case 1: // headset plug
				router.headsetType = arg1;
				router.headsetConnected = (arg1 >= 0);
				break;

			case 10: // default routing
				router.defaultRouting = arg1;
				MTGLOG.info("[ARoute]User set default routing to:"
						+ AudioRouteMonitor.audioRouteToString(router.defaultRouting));
				break;

			case 2: // Bluetooth connection status
				router.headsetMicConnected = (arg1 == 1);
				break;

			case 22: // phone call status
				router.phoneInCall = (arg1 > 0);
			    return;
				
			case 30: // Bluetooth connect retry
				BluetoothDevice devices = (BluetoothDevice) arg2;
				
				if(devices!=null)
				{
					// The device counts only if its class has one of these two service bits and
					// A2DP or the headset profile reports state 2. Then the SCO retry count
					// restarts and event 2 with 1 is dispatched.
					boolean hasAudioService = (devices.getBluetoothClass().hasService(0x200000)) ||
							(devices.getBluetoothClass().hasService(0x400000));
					if((hasAudioService) && 
							(
							router.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == 2 || 
							router.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == 2)) 
					{
						MTGLOG.info("[ARoute],RoutingState="+this.getState()+"reconnecting BT device " + devices + " connected");
						router.scoRetryCount=0;
						router.dispatchEvent(2, 1);
					} else  {
						MTGLOG.error("[ARoute],RoutingState="+this.getState()+"reconnecting fail, BT device " + devices + " not connected, " +
								"a2dp="+router.bluetoothAdapter
								.getProfileConnectionState(BluetoothProfile.A2DP)+ ","+  
								"headset="+router.bluetoothAdapter
								.getProfileConnectionState(BluetoothProfile.HEADSET )+   ",haservice="  +hasAudioService);
					}	                
				  }
				
                  break;
		}
		return;
	}

	@Override
	public int getState()
	{
		return 0;
	}
}
