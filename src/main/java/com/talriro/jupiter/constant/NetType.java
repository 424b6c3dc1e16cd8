package com.talriro.jupiter.constant;

import android.net.ConnectivityManager;

/**
 * Network kind as the native core counts it: 0 none, 1 wifi, 2 mobile, 3 other.
 */
public class NetType {

    public static int getNetType(int connectivityType) {
        switch (connectivityType) {
            // -1 is the type used when there is no active network.
            case -1:
                return 0;
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            // Any other connectivity type, such as ethernet, counts as 3.
            default:
                return 3;
        }
    }
}
