/*
 * Turns Bluetooth broadcasts into routing events on the monitor. A headset profile connect is not
 * reported at once: the device is posted to the timer handler as event 30 after 3000 ms, and
 * BaseState re-checks the profiles before dispatching event 2. Profile disconnects and adapter
 * power changes dispatch event 2, and SCO audio updates dispatch event 3. Headset audio state
 * changes are only logged. Every branch runs inside one try block, so failures, including a null
 * action, are logged and dropped.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;

import tb.mtgengine.mtg.util.MTGLOG;

public final class BluetoothStateReceiver extends BroadcastReceiver 
{

	final AudioRouteMonitor	router;
	public boolean	registered	= false;

	BluetoothStateReceiver(AudioRouteMonitor router)
	{
		this.router = router;
	}

	private boolean isRegistered()
	{
		return this.registered;
	}

	private void setRegistered(boolean registered)
	{
		this.registered = registered;
	}

	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		int state, prevState;
		try {
			if (action
					.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
				// -99 is the fallback when the extra is missing; it matches no case and ends in
				// the default log.
				state = intent.getIntExtra(
						"android.bluetooth.profile.extra.STATE", -99);
				prevState = intent.getIntExtra(
						"android.bluetooth.profile.extra.PREVIOUS_STATE", -99);
				MTGLOG.info("[ARoute]BT ACTION_CONNECTION_STATE_CHANGED prev " + prevState + ", " + state);
				BluetoothDevice device = intent
						.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

				switch (state) {
				case BluetoothProfile.STATE_CONNECTED:
				{
					// Without the device the delayed check could not be built, so the connect is
					// dropped after logging.
					if (device == null) {
						MTGLOG.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, device not find");
						break;
					}
					BluetoothClass deviceClass = device.getBluetoothClass();

					// Computed only for the log below; the same service check is repeated when
					// event 30 is handled.
					boolean hasAudioService = (deviceClass
							.hasService(BluetoothClass.Service.AUDIO))
							|| (deviceClass.hasService(BluetoothClass.Service.TELEPHONY));

					MTGLOG
							.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, "
									+ "but"
									+ "Bluetooth SCO device not connected, delay sometimes,"
									+ "a2dp="
									+ router.bluetoothAdapter
											.getProfileConnectionState(BluetoothProfile.A2DP)
									+ ","
									+ "headset="
									+ router.bluetoothAdapter
											.getProfileConnectionState(BluetoothProfile.HEADSET)
									+ ",has service = " + hasAudioService);
					// message.obj carries the device so event 30 can inspect its class.
					// HeadsetServiceListener removes pending 30 messages if the headset profile
					// goes away.
					Message message = Message.obtain();
					message.what = 30; // Bluetooth connect retry
					message.obj = device;
					router.timerHandler.sendMessageDelayed(message, 3000L);
					break;
				}

				case BluetoothProfile.STATE_DISCONNECTED:

					// Any profile disconnect becomes event 2 with 0; StartState ignores it when no
					// Bluetooth mic is marked connected.
					MTGLOG.info("[ARoute]BT device " + device + " disconnected");
					router.dispatchEvent(
							2, 0);
					break;

				case BluetoothProfile.STATE_CONNECTING:

					MTGLOG.info("[ARoute]BT device " + device + " connecting");
					break;

				case BluetoothProfile.STATE_DISCONNECTING:

					MTGLOG.info("[ARoute]" + "Bluetooth device "
							+ device + " disconnecting");
					break;

				default:

					MTGLOG.info("[ARoute]" + "Bluetooth device "
							+ device + " unknown event, state=" + state);
					break;
				}

			} else if (action
					.equals("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED")) {
				state = intent.getIntExtra(
						"android.bluetooth.profile.extra.STATE", -99);
				prevState = intent.getIntExtra(
						"android.bluetooth.profile.extra.PREVIOUS_STATE", -99);

				MTGLOG.info("BT ACTION_AUDIO_STATE_CHANGED prev "
						+ prevState + ", " + state);

				BluetoothDevice device = intent
						.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

				// Headset audio state changes only reach the log; no event is dispatched for them.
				switch (state) {
				case BluetoothHeadset.STATE_AUDIO_CONNECTED:

					MTGLOG.info("[ARoute]BT audio device " + device + " connected");
					break;

				case BluetoothHeadset.STATE_AUDIO_CONNECTING:

					MTGLOG.info("[ARoute]BT audio device " + device + " connecting");
					break;

				case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:

					MTGLOG.info("[ARoute]BT audio device " + device + " disconnected");
					break;

				default:

					MTGLOG.info("[ARoute]" + "BT audio device "
							+ device + " event, state=" + state);
					break;
				}

			} else if (action
					.equals("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")) {
				// SCO states come from AudioManager extras, again with -99 when absent.
				state = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -99);
				prevState = intent
						.getIntExtra("android.media.extra.SCO_AUDIO_PREVIOUS_STATE", -99);
				MTGLOG.info("[ARoute]BT ACTION_SCO_AUDIO_STATE_UPDATED prev " + prevState + ", " + state);

				switch (state) {
				

				// Connecting and error states are logged without cancelling the SCO retry or
				// dispatching an event.
				case AudioManager.SCO_AUDIO_STATE_CONNECTING:

					MTGLOG.info("[ARoute]BT SCO device connecting");
					break;
				case AudioManager.SCO_AUDIO_STATE_ERROR:

					MTGLOG.info("[ARoute]BT SCO device error");
					break;
				case AudioManager.SCO_AUDIO_STATE_CONNECTED:
				{
					// SCO counts as connected only while the headset profile reports connected.
					// Otherwise it is only logged and any SCO retry keeps running.
					if (router.bluetoothAdapter
							.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) 
					{
						MTGLOG.info("[ARoute]BT SCO device connected");
						// The retry is cancelled before event 3 with 1, so the retry task stops
						// probing once SCO is confirmed.
						router.cancelScoRetry();
						router.dispatchEvent(
								3, 1);
					} else {
						MTGLOG
								.error("[ARoute]SCO_AUDIO_STATE_CONNECTED, BT SCO device not connected, delay sometimes");
					}

					break;
				}
				case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:

					MTGLOG.info("[ARoute]BT SCO device disconnected");
					// Event 3 with 0 sets routeMode to 2 in StartState.
					router.dispatchEvent(
							3, 0);
					break;

				default:

					MTGLOG.info("[ARoute]" + "BT SCO device unknown event, state="
							+ state);
					break;
				}

			} else if (action
					.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				state = intent.getIntExtra(
						"android.bluetooth.adapter.extra.STATE", -99);
				prevState = intent.getIntExtra(
						"android.bluetooth.adapter.extra.PREVIOUS_STATE", -99);
				MTGLOG.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED prev="
						+ prevState + ", now=" + state);
				// Adapter off counts as a Bluetooth disconnect. Adapter on counts as connected
				// only if A2DP or the headset profile already reports connected.
				if (state == BluetoothAdapter.STATE_OFF) {
					router
							.dispatchEvent(
									2,
									0);
				} else if (state == BluetoothAdapter.STATE_ON) {
					// The event is skipped only if both profiles are not connected; one connected
					// profile is enough to dispatch event 2 with 1.
					if ((router.bluetoothAdapter
							.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_CONNECTED)
							&& (router.bluetoothAdapter
									.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED)) {
						MTGLOG
								.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED,"
										+ "getProfileConnectionState,"
										+ "A2DP="
										+ router.bluetoothAdapter
												.getProfileConnectionState(BluetoothProfile.A2DP)
										+ "," + "HEADSET="
										+ router.bluetoothAdapter
												.getProfileConnectionState(BluetoothProfile.HEADSET));
					} else {
						router.dispatchEvent(
								2, 1);
					}
				}
			}
		} catch (Exception e) {
			// Nothing is rethrown, so the broadcast dispatcher never sees a failure.
			MTGLOG.error("[ARoute]BT broadcast receiver onReceive fail=" + e);
		}
	}

}
