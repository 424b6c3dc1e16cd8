/*
 * Cell technology codes whose values match the literal codes NetworkMonitor caches in
 * lastCellType.
 */
package tb.selmelix.scc.net;

public final class CellNetworkType {
    public static final int NONE = -1;
    public static final int GSM = 0;
    public static final int CDMA = 1;
    public static final int WCDMA = 2;
    public static final int LTE = 3;
}
