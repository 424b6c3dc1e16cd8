/*
 * Watches phone and connectivity state and assembles NetworkDetailInfo snapshots on demand.
 * startListening stores the context, registers a PhoneSignalListener for signal-strength and
 * call-state updates, and registers a ConnectivityReceiver. That receiver calls back into
 * getNetworkDetail through ConnectivityListenerAdapter. stopListening undoes both registrations
 * and clears the context. getNetworkDetail draws on three sources: wifi state for the wifi case,
 * the signal strength cached by the phone listener for other cases, and, when no phone listener
 * exists, a direct probe of cell info that caches the last matching cell technology in
 * lastCellType.
 */
package tb.selmelix.scc.net;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.List;

import tb.selmelix.scc.util.Logger;

public final class NetworkMonitor {

	/**
	 * Receives call-state codes forwarded from PhoneSignalListener.onCallStateChanged; may be
	 * null.
	 */
	public CallStateListener listener;
	/**
	 * Last cell technology whose cast succeeded in updateCellSignal (0 GSM, 1 CDMA, 2 WCDMA, 3
	 * LTE), or -1 to probe all of them.
	 */
	private int lastCellType = -1;
	private ConnectivityReceiver receiver = null;
	/**
	 * Keeps the adapter strongly reachable, because the receiver only holds it through a weak
	 * reference.
	 */
	private ConnectivityListenerAdapter connectivityAdapter = null;
	public Context mContext = null;
	/**
	 * Left set after stopListening, so getNetworkDetail keeps reading from it.
	 */
	public PhoneSignalListener phoneListener = null;

	private static Context getContext(NetworkMonitor monitor) {
		return monitor.mContext;
	}

	private static CallStateListener getListener(NetworkMonitor monitor) {
		return monitor.listener;
	}

	public final void startListening(Context context) {
		// Must be stored before setConnectivityListening, which registers the receiver only when
		// mContext is non-null.
		this.mContext = context;

		try {
			// Created before listen is called, so the field is set even if that call throws.
			this.phoneListener = new PhoneSignalListener(this, (byte) 0);
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
			telephonyManager.listen(this.phoneListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception exception) {
			Logger.error("[net]unable to create PhoneStateListener," + exception);
		}

		// Runs whatever the telephony step did, so connectivity updates still arrive when phone
		// listening fails.
		this.setConnectivityListening(true);
		return;

	}

	public final void stopListening() {
		// Done first because unregistering needs mContext, which is cleared at the end.
		this.setConnectivityListening(false);

		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.mContext.getSystemService("phone");
			telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception exception) {
			Logger.error("[net]no permission," + exception);
		}

		// Later calls that use mContext, such as the adapter's callback, then get a null context.
		this.mContext = null;
	}

	/**
	 * Enabling is a no-op while a receiver exists, so repeated calls do not register twice.
	 * Disabling drops the receiver so the next enable builds a new one.
	 */
	public final void setConnectivityListening(boolean enable) {
		if (enable) {
			if (this.receiver == null) {
				try {
					this.connectivityAdapter = new ConnectivityListenerAdapter(NetworkMonitor.this);
					this.receiver = new ConnectivityReceiver(this.connectivityAdapter);
					// Without a context the receiver is created but not registered.
					if (this.mContext != null && this.receiver != null) {
						IntentFilter filter = new IntentFilter(
								"android.net.conn.CONNECTIVITY_CHANGE");
						this.mContext.registerReceiver(this.receiver, filter);
					}
				} catch (Exception exception) {
					Logger.error("[net]unable to create CONNECTIVITY_ACTION,"
							+ exception);
				}
				return;
			}
		} else {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is ignored here.
			try {
				if (this.receiver != null) {
					this.mContext.unregisterReceiver(this.receiver);
				}
			} catch (IllegalArgumentException ignored) {
			}

			this.receiver = null;
		}

	}

	/**
	 * Never returns null. Each early return and the catch-all exception handler return whatever
	 * has been filled in so far.
	 */
	public final NetworkDetailInfo getNetworkDetail(Context context) {
		NetworkDetailInfo networkDetail = new NetworkDetailInfo();

		try {

			// Provider needs READ_PHONE_STATE; without it the rest still proceeds.
			if (hasPhoneStatePermission(context)) {
				networkDetail.provider = NetworkUtils.getProvider(context);
			} else {
				Logger.error("[net]get provider fail, no readPhoneState permission");
			}

			// Without ACCESS_NETWORK_STATE only the provider can be set, so the result stops here.
			if (!hasNetworkStatePermission(context)) {
				networkDetail.ssid = "";
				networkDetail.bssid = "";
				networkDetail.rssi = 0;
				networkDetail.signalLevel = 0;
				Logger.error("[net]getNetworkInfo fail, no AccessNetworkState permission");
				return networkDetail;
			}

			// Left as the empty default when NetworkUtils finds no address.
			String localIpAddress = NetworkUtils.getLocalIpAddress();
			if (localIpAddress != null) {
				networkDetail.localIp4 = localIpAddress;
			}

			NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);

			networkDetail.networkType = NetworkUtils.getNetworkType(networkInfo);

			if (networkInfo != null) {
				networkDetail.networkSubtype = networkInfo.getSubtype();
			}

			networkDetail.dnsList = NetworkUtils.getDnsServers();

			// Code 2 is the wifi case; every other code, including a disconnected one, takes the
			// cellular branch.
			if (networkDetail.networkType == 2) {

				if (!hasWifiStatePermission(context)) {
					networkDetail.ssid = "";
					networkDetail.bssid = "";
					networkDetail.rssi = 0;
					networkDetail.signalLevel = 0;
					Logger.error("[net]getNetworkInfo fail, no AccessWifiState permission");
					return networkDetail;
				}

				WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
				DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
				if (dhcpInfo != null) {
					// The DHCP gateway arrives as an int and is converted to an address before
					// formatting.
					InetAddress gatewayAddress = NetworkUtils.intToInetAddress(dhcpInfo.gateway);
					if (gatewayAddress != null) {
						networkDetail.gatewayIp4 = gatewayAddress.getHostAddress();
					}
				}

				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String bssid = wifiInfo.getBSSID();
					// Quote characters are removed, so a quoted SSID is stored without its
					// surrounding quotes.
					networkDetail.ssid = wifiInfo.getSSID().replace("\"", "");
					networkDetail.bssid = bssid == null ? "" : bssid.replace("\"", "");
					networkDetail.rssi = wifiInfo.getRssi();
					networkDetail.signalLevel = WifiManager.calculateSignalLevel(networkDetail.rssi, 5);
					// getFrequency needs API 21. For example, 5180 MHz sets subtype 201 and 2437
					// MHz sets 200, while a value below 2400 keeps the NetworkInfo subtype.
					if (Build.VERSION.SDK_INT >= 21) {
						int wifiFreq = wifiInfo.getFrequency();
						// 201 marks a 5 GHz wifi band, 200 a 2.4 GHz one
						if (wifiFreq >= 5000) {
							networkDetail.networkSubtype = 201;
						} else if (wifiFreq >= 2400) {
							networkDetail.networkSubtype = 200;
						}
					}
				}
			} else {
				// The phone listener reports 0 for each value until a signal-strength update has
				// arrived.
				if (this.phoneListener != null) {
					networkDetail.rssi = this.phoneListener.getSignalValue("getDbm");
					networkDetail.signalLevel = this.phoneListener.getSignalValue("getLevel");
					networkDetail.asuLevel = this.phoneListener.getSignalValue("getAsuLevel");
				} else if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
						== PackageManager.PERMISSION_GRANTED) {
					// The direct cell probe is used only when no phone listener exists and coarse
					// location is granted.
					this.updateCellSignal(context, networkDetail);
				}
			}
		} catch (Exception exception) {
			Logger.error("[net]failed to get network info," + exception);
		}
		return networkDetail;
	}

	private static boolean hasNetworkStatePermission(Context context) {
		return context != null &&
				context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
						== PackageManager.PERMISSION_GRANTED;
	}

	private static boolean hasWifiStatePermission(Context context) {
		return context != null &&
				context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
						== PackageManager.PERMISSION_GRANTED;
	}

	private static boolean hasPhoneStatePermission(Context context) {
		return context != null &&
				context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
						== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reads the first entry of getAllCellInfo by trying casts in the order GSM, CDMA, WCDMA, LTE.
	 * A failed cast resets lastCellType to -1 and falls through to the next step. For example,
	 * with lastCellType -1 and an LTE cell, the first three casts fail and LTE sets it to 3. The
	 * next call then skips straight to LTE. If the cell later becomes GSM, that LTE cast fails,
	 * resets the cache and returns false, and the call after that probes from GSM again.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private boolean updateCellSignal(Context context,
			NetworkDetailInfo networkDetail) {
		// getAllCellInfo needs API 17; otherwise the cached type is reset.
		if (context != null && Build.VERSION.SDK_INT >= 17) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
			List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
			if (cellInfoList != null && !cellInfoList.isEmpty()) {
				// Only the first reported cell is read, whatever the list's length.
				CellInfo cellInfo = cellInfoList.get(0);
				if (cellInfo == null) {
					return false;
				} else {
					try {
						// Each step runs only on a fresh probe or when it matches the cached type,
						// so a known type skips the failing casts.
						if (this.lastCellType == -1 || this.lastCellType == 0) {
							CellSignalStrengthGsm gsmStrength =
									((CellInfoGsm) cellInfo).getCellSignalStrength();
							if (gsmStrength != null) {
								this.lastCellType = 0;
								networkDetail.rssi = gsmStrength.getDbm();
								networkDetail.signalLevel = gsmStrength.getLevel();
								networkDetail.asuLevel = gsmStrength.getAsuLevel();
								return true;
							}
						}
					} catch (Exception exception) {
						this.lastCellType = -1;
					}

					try {
						if (this.lastCellType == -1 || this.lastCellType == 1) {
							CellSignalStrengthCdma cdmaStrength =
									((CellInfoCdma) cellInfo).getCellSignalStrength();
							if (cdmaStrength != null) {
								this.lastCellType = 1;
								networkDetail.rssi = cdmaStrength.getDbm();
								networkDetail.signalLevel = cdmaStrength.getLevel();
								networkDetail.asuLevel = cdmaStrength.getAsuLevel();
								return true;
							}
						}
					} catch (Exception exception) {
						this.lastCellType = -1;
					}

					try {
						if (this.lastCellType == -1 || this.lastCellType == 2) {
							// CellInfoWcdma needs API 18, so below it the probe stops here with
							// false, before the LTE step.
							if (Build.VERSION.SDK_INT < 18) {
								return false;
							}

							CellInfoWcdma wcdmaInfo = (CellInfoWcdma) cellInfo;
							CellSignalStrengthWcdma wcdmaStrength =
									wcdmaInfo.getCellSignalStrength();
							if (wcdmaStrength != null) {
								this.lastCellType = 2;
								networkDetail.rssi = wcdmaStrength.getDbm();
								networkDetail.signalLevel = wcdmaStrength.getLevel();
								networkDetail.asuLevel = wcdmaStrength.getAsuLevel();
								return true;
							}
						}
					} catch (Exception exception) {
						this.lastCellType = -1;
					}

					try {
						if (this.lastCellType == -1 || this.lastCellType == 3) {
							CellSignalStrengthLte lteStrength =
									((CellInfoLte) cellInfo).getCellSignalStrength();
							if (lteStrength != null) {
								this.lastCellType = 3;
								networkDetail.rssi = lteStrength.getDbm();
								networkDetail.signalLevel = lteStrength.getLevel();
								networkDetail.asuLevel = lteStrength.getAsuLevel();
								return true;
							}
						}
					} catch (Exception exception) {
						this.lastCellType = -1;
					}

					// Reached when the cast matching the cached type failed or a signal strength
					// was null.
					return false;
				}
			} else {
				return false;
			}
		} else {
			this.lastCellType = -1;
			return false;
		}

	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding of call states.
	 */
	public final void setListener(CallStateListener listener) {
		this.listener = listener;
	}
}
