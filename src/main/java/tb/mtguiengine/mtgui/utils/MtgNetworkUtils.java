/*
 * Reports whether the active network is a connected mobile-data network. A missing
 * ConnectivityManager, no active network, a network that is not connected, or Wi-Fi or any other
 * type all give false.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type checks for the mobile-data tip.
 */
public class MtgNetworkUtils {

    public static boolean isMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
