/*
 * Gathers network facts from the Android system: the mobile operator name, the first non-loopback
 * IPv4 address, the active connection and a coarse type code for it, the DNS servers from system
 * properties, and a conversion of packed int addresses. Where a service or lookup is missing or
 * fails, the methods fall back to an empty string, null or an empty list. getNetworkType takes the
 * NetworkInfo that getActiveNetworkInfo returns, and a null there reports 0.
 */
package tb.selmelix.scc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads of the device's network state for NetworkMonitor's report.
 */
final class NetworkUtils {

    static String getProvider(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // A missing telephony service or a null name both become an empty string, so callers need
        // no null check.
        return name == null ? "" : name;
    }

    /**
     * The first IPv4 address that is not loopback, or null.
     */
    static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first match
            // wins, so with several active interfaces the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only ones, which yields
                    // null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 0 disconnected, 1 lan, 2 wifi, 3 2g, 4 3g, 5 4g (NetworkDetailInfo's labels).
     */
    static int getNetworkType(NetworkInfo info) {
        // A missing or not-connected network reports 0 before its type is looked at.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                // Example: a mobile connection with subtype HSPA falls in the middle group and
                // reports 4; LTE or any unlisted subtype, including an unknown one, falls to the
                // default and reports 5.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 4;
                    default:
                        return 5;
                }
            // Any connection type not listed above reports 1, the same as ethernet.
            default:
                return 1;
        }
    }

    /**
     * DNS servers from the system properties net.dns1 to net.dns4; empty when none is set.
     */
    static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<>();
        try {
            // SystemProperties is reached by reflection; any failure here or in invoke ends the
            // loop and returns the servers found so far.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (int i = 1; i <= 4; i++) {
                // A static method, so invoke takes null as its target.
                String server = (String) get.invoke(null, "net.dns" + i);
                // Unset properties come back null or empty and are skipped, so the list holds only
                // set entries, in order from dns1 to dns4.
                if (server != null && !server.isEmpty()) {
                    servers.add(server);
                }
            }
        } catch (Exception e) {
            return servers;
        }
        return servers;
    }

    /**
     * An address as DhcpInfo packs it, low byte first.
     */
    static InetAddress intToInetAddress(int address) {
        // The low byte becomes the first octet: 0x0100A8C0 gives bytes C0, A8, 00, 01, that is
        // 192.168.0.1.
        byte[] bytes = {(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
