/*
 * Provides device and app helpers over Android system services: a stored device id, the app's
 * version name, the active network type, and whether a service class is running. The device id
 * lives in its own preferences file, separate from the user info.
 */
package com.talriro.jupiter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.UUID;

public class Utils {
    private static final String PREFS = "jupiter_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * A random id made once per install and kept, unless the app set its own.
     */
    public static String getDeviceID(Context context) {
        // A null default tells an unset id apart from any stored string. The first call makes and
        // stores a UUID, and later calls return that same value.
        String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            setDeviceID(context, id);
        }
        return id;
    }

    public static void setDeviceID(Context context, String deviceId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives "" instead of throwing.
            return "";
        }
    }

    /**
     * ConnectivityManager type of the active network, -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isRunningService(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, but on newer Android versions the list
        // may hold only this app's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is on the full class name, so callers must pass getName(), not the simple
            // name.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
