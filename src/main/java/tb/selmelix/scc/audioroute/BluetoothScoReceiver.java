/*
 * Turns Bluetooth and SCO broadcasts into routing events on the AudioRouteManager. Headset
 * disconnects and adapter on/off become event 2 (Bluetooth headset plugged, 1 or 0), and SCO audio
 * updates become event 3 (SCO connected, 1 or 0). Headset audio state changes and transitional
 * states are only logged. A newly connected headset is not reported at once: the device is posted
 * to the manager's handler as message 30 after three seconds, and that later check decides whether
 * to send the plugged event. Any exception while handling a broadcast is logged and swallowed.
 */
package tb.selmelix.scc.audioroute;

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

import tb.selmelix.scc.util.Logger;

public final class BluetoothScoReceiver extends BroadcastReceiver {

	/**
	 * Nothing in this class changes it except the private setter.
	 */
	public boolean registered = false;
	final AudioRouteManager router;

	BluetoothScoReceiver(AudioRouteManager router) {
		this.router = router;
	}

	private boolean isRegistered() {
		return registered;
	}

	private void setRegistered(boolean registered) {
		this.registered = registered;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final AudioRouteManager mgr = router;

		// A null action makes the equals calls below throw, and the catch at the end turns that
		// into a log line.
		String action = intent.getAction();
		try {
			if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				// Missing extras read as -99, which matches no profile state and lands in the
				// default branch.
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -99);
				int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -99);
				Logger.info("[ARoute]BT ACTION_CONNECTION_STATE_CHANGED prev " + prevState + ", " + state);
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (state) {
					case BluetoothProfile.STATE_CONNECTED:
						// The headset is not reported now. The device goes into a delayed message
						// 30, and the handler for that code re-checks the service class and
						// profile state before sending event 2.
						if (device != null) {
							boolean hasService = device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO)
									|| device.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY);
							Logger.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, "
									 + "butBluetooth SCO device not connected, delay "
									 + "sometimes,a2dp="                                            +
									 mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)             +
									 ",headset=" + mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)             + ",has service = " + hasService);
							// retry the Bluetooth connection check later
							Message msg = Message.obtain();
							// Code 30 is the value BluetoothServiceListener removes when the
							// headset service goes away, so a retry still pending within the 3000
							// ms delay is dropped then.
							msg.what = 30;
							msg.obj = device;
							mgr.handler.sendMessageDelayed(msg, 3000);
						} else {
							Logger.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, device not find");
						}
						break;
					case BluetoothProfile.STATE_CONNECTING:
						Logger.info("[ARoute]BT device " + device + " connecting");
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
						Logger.info("[ARoute]BT device " + device + " disconnected");
						// A disconnect is reported immediately, with no delayed re-check.
						mgr.sendEvent(2, 0);
						break;
					case BluetoothProfile.STATE_DISCONNECTING:
						Logger.info("[ARoute]Bluetooth device " + device + " disconnecting");
						break;
					default:
						Logger.info("[ARoute]Bluetooth device " + device + " unknown event, state=" + state);
						break;
				}
			}
			// This starts a separate if chain; because the actions are distinct, a broadcast still
			// matches at most one branch overall.
			if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -99);
				int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -99);
				Logger.info("BT ACTION_AUDIO_STATE_CHANGED prev " + prevState + ", " + state);
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (state) {
					case BluetoothHeadset.STATE_AUDIO_CONNECTING:
						Logger.info("[ARoute]BT audio device " + device + " connecting");
						break;
					case BluetoothHeadset.STATE_AUDIO_CONNECTED:
						Logger.info("[ARoute]BT audio device " + device + " connected");
						break;
					case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
						Logger.info("[ARoute]BT audio device " + device + " disconnected");
						break;
					default:
						Logger.info("[ARoute]BT audio device " + device + " event, state=" + state);
				}

			} else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {

				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -99);
				int prevState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -99);
				Logger.info("[ARoute]BT ACTION_SCO_AUDIO_STATE_UPDATED prev " + prevState + ", " + state);
				switch (state) {
					case AudioManager.SCO_AUDIO_STATE_CONNECTED:
						// SCO audio is accepted as up only while the headset profile is connected;
						// otherwise no event is sent and the SCO timer is left as it is.
						if (mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothAdapter.STATE_CONNECTED) {
							Logger.info("[ARoute]BT SCO device connected");
							// The SCO timer is cancelled before event 3 with 1 is sent, so the
							// timeout path is not left pending once SCO is up.
							mgr.cancelScoTimer();
							mgr.sendEvent(3, 1);
						} else {
							Logger.error("[ARoute]SCO_AUDIO_STATE_CONNECTED, BT SCO device not connected, delay sometimes");
						}
						break;
					case AudioManager.SCO_AUDIO_STATE_CONNECTING:
						Logger.info("[ARoute]BT SCO device connecting");
						break;
					case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
						Logger.info("[ARoute]BT SCO device disconnected");
						// Event 3 with 0 marks SCO as down; EarpieceAudioRoute records this as SCO
						// state 2.
						mgr.sendEvent(3, 0);
						break;
					case AudioManager.SCO_AUDIO_STATE_ERROR:
						Logger.info("[ARoute]BT SCO device error");
						break;
					default:
						Logger.info("[ARoute]BT SCO device unknown event, state=" + state);
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -99);
				int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -99);
				Logger.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED prev " + prevState + ", " + state);
				switch (state) {
					// Turning the adapter off is treated the same as a headset disconnect.
					case BluetoothAdapter.STATE_OFF:
						mgr.sendEvent(2, 0);
						break;
					case BluetoothAdapter.STATE_ON:
						// When the adapter comes back on, an already connected A2DP or headset
						// profile reports the headset as plugged right away. Otherwise only the
						// profile states are logged, and a later connection broadcast has to
						// report the headset.
						if (mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothAdapter.STATE_CONNECTED
								|| mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothAdapter.STATE_CONNECTED) {
							mgr.sendEvent(2, 1);
						} else {
							Logger.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED,getProfileConnectionState,A2DP=" + mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) + ",HEADSET=" + mgr.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
						}
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			Logger.error("[ARoute]BT broadcast receiver onReceive fail=" + e);
		}
	}

}
