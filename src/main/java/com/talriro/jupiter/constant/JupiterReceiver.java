/*
 * Receives system broadcasts once register has been called, and on each broadcast with a non-empty
 * action it tries to start WDService. For connectivity changes it first passes the current network
 * type to WDNativeManager. Registration and unRegister should use the same Context the receiver
 * was registered with.
 */
package com.talriro.jupiter.constant;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.utils.Utils;

public class JupiterReceiver extends BroadcastReceiver {

    private static final String TAG = "JupiterReceiver";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        // On Android 6.0 and later, connectivity changes are added only when CHANGE_NETWORK_STATE
        // is granted; the other actions are registered either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context,
                    permission.CHANGE_NETWORK_STATE);
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
        } else {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // A custom keep-alive action; any broadcast with it reaches onReceive and so triggers a
        // service start.
        filter.addAction("com.jupiter.push.keepAlive.action");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(this, filter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException if this receiver is not
     * registered on that Context.
     */
    public void unRegister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action returns here, so no service start is attempted.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case Intent.ACTION_USER_PRESENT: {
                Log.i(TAG, "ACTION_USER_PRESENT");
                break;
            }
            case ConnectivityManager.CONNECTIVITY_ACTION: {
                try {
                    // The network type from Utils is converted through NetType. Any exception is
                    // swallowed so that it cannot block the service start that follows.
                    WDNativeManager.onNetworkChangeWithType(
                            NetType.getNetType(Utils.getNetworkType(context)));
                } catch (Exception e) {
                    // ignore
                }
                break;
            }
            default:
                break;
        }

        // 开启服务
        try {
            // Runs for every non-empty action, including the default branch. Failures such as the
            // IllegalStateException that newer Android versions raise for background starts are
            // ignored.
            context.startService(new Intent(context.getApplicationContext(), WDService.class));
        } catch (Exception e) {
            // ignore
        }
    }

}
