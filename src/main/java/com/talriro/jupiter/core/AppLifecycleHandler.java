/*
 * Keeps a count of started activities and tells the service binder only when the count moves
 * between zero and non-zero, so moving between the app's own activities sends nothing.
 */
package com.talriro.jupiter.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.talriro.jupiter.IWDInterface;

/**
 * Tells the IM service when the app comes to the foreground or leaves it, by counting started activities.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private IWDInterface binder;
    private int started;

    public AppLifecycleHandler(IWDInterface binder) {
        this.binder = binder;
    }

    public void setBinder(IWDInterface binder) {
        this.binder = binder;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count, so only the step from 0 to 1 reports foreground.
        if (started++ == 0) {
            notifyForeground(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start; only the step from 1 to 0 reports background.
        if (started > 0 && --started == 0) {
            notifyForeground(false);
        }
    }

    private void notifyForeground(boolean foreground) {
        try {
            // Until setBinder supplies a binder, a null binder leaves changes unreported while the
            // count still moves.
            if (binder != null) {
                binder.onForeground(foreground);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
