/*
 * Mutable snapshot of the device's network state, filled field by field by
 * NetworkMonitor.getNetworkDetail and read mainly through toString for logging. The fields are
 * package-private and start with defaults, so a snapshot cut short by a missing permission or an
 * exception still prints fully. toString writes each numeric type code followed by a bracketed
 * label. For example, a fresh instance prints networkType=0[disconnect] and
 * networkSubtype=0[unknow].
 */
package tb.selmelix.scc.net;

import java.util.ArrayList;

public final class NetworkDetailInfo {

    /**
     * String fields start empty rather than null, so toString prints '' for anything never filled.
     */
    String localIp4 = "";
    String gatewayIp4 = "";
    String localIp6 = "";
    String gatewayIp6 = "";
    /**
     * Code from NetworkUtils.getNetworkType; toString labels 0 to 5, and NetworkMonitor treats 2
     * as the wifi case.
     */
    int networkType;
    /**
     * Holds the active NetworkInfo subtype, or 200/201 when a wifi band was detected.
     */
    int networkSubtype;
    /**
     * Signal strength in dBm, taken from wifi or from cell signal data; 0 when unavailable.
     */
    int rssi;
    /**
     * For wifi, a bucket from 0 to 4 given by WifiManager.calculateSignalLevel with 5 levels.
     */
    int signalLevel;
    int asuLevel;
    String ssid = "";
    String bssid = "";
    String provider = "";
    /**
     * Stays null unless getNetworkDetail reaches the DNS step, and toString then prints null.
     */
    ArrayList<String> dnsList = null;

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(
                "[net]networkDetailInfo{")
                .append("localIp4=").append("\'").append(this.localIp4).append("\'")
                .append(", ").append("gatewayIp4=").append("\'").append(this.gatewayIp4)
                .append("\'").append(", ").append("localIp6=").append("\'")
                .append(this.localIp6).append("\'").append(", ")
                .append("gatewayIp6=").append("\'").append(this.gatewayIp6).append("\'")
                .append(", ").append("networkType=").append(this.networkType).append("[");

        // Labels follow the codes produced for networkType; any other value, including -1, prints
        // unknow.
        switch (this.networkType) {
            case 0:
                stringBuilder.append("disconnect");
                break;
            case 1:
                stringBuilder.append("lan");
                break;
            case 2:
                stringBuilder.append("wifi");
                break;
            case 3:
                stringBuilder.append("2g");
                break;
            case 4:
                stringBuilder.append("3g");
                break;
            case 5:
                stringBuilder.append("4g");
                break;
            default:
                stringBuilder.append("unknow");
        }

        stringBuilder.append("], ").append("networkSubtype=").append(this.networkSubtype).append("[");
        // Several codes share a label, so 2, 4 and 7 all print edge.
        switch (this.networkSubtype) {
            case 1:
                stringBuilder.append("gprs");
                break;
            case 2:
            case 4:
            case 7:
                stringBuilder.append("edge");
                break;
            case 3:
                stringBuilder.append("umts");
                break;
            case 5:
                stringBuilder.append("evdo_0");
                break;
            case 6:
                stringBuilder.append("evdo_a");
                break;
            case 8:
                stringBuilder.append("hsdpa");
                break;
            case 9:
                stringBuilder.append("hsupa");
                break;
            case 10:
                stringBuilder.append("hspa");
                break;
            case 11:
                stringBuilder.append("iden");
                break;
            case 12:
                stringBuilder.append("evdo_b");
                break;
            case 13:
                stringBuilder.append("lte");
                break;
            case 14:
                stringBuilder.append("ehrpd");
                break;
            case 15:
                stringBuilder.append("hspap");
                break;
            default:
                // 200 and 201 are the wifi band markers set by NetworkMonitor, so they are checked
                // after the cellular codes.
                if (this.networkSubtype == 200) {
                    stringBuilder.append("wifi_4g");
                } else if (this.networkSubtype == 201) {
                    stringBuilder.append("wifi_5g");
                } else {
                    stringBuilder.append("unknow");
                }
        }

        stringBuilder.append("], ").append("signalLevel=").append(this.signalLevel).append(", ").append("rssi=")
                .append(this.rssi).append(", ").append("asu=").append(this.asuLevel).append(", ").append("ssid=")
                .append("\'").append(this.ssid).append("\'").append(", ").append("bssid=")
                .append("\'").append(this.bssid).append("\'").append(", ").append("provider=")
                .append("\'").append(this.provider).append("\'").append(", ").append("dnsList=")
                .append(this.dnsList).append("}");
        return stringBuilder.toString();
    }
}
