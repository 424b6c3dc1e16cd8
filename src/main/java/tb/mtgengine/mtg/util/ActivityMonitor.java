/*
 * Holds the foreground-tracking state shared with ActivityLifecycleListener: started activities,
 * their count, and first-launch and background flags. registerCallbacks hooks a listener into the
 * Application and unregisterCallbacks removes it and resets the counter and map; both are private.
 * isInForeground reports whether the counter is above zero.
 */
package tb.mtgengine.mtg.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ActivityMonitor {
    public Map<Activity, String> startedActivities;
    boolean firstForeground;
    boolean inBackground;
    public ForegroundListener listener;
    public ActivityLifecycleListener callbacks;
    public int startedCount;
    public Context mContext;

    public ActivityMonitor() {
        mContext = null;
        startedActivities = new HashMap<Activity, String>();
        firstForeground = true;
        inBackground = false;
        listener = null;
        callbacks = null;
        startedCount = 0;
    }

    private void registerCallbacks(Context context) {
        // Only an Application context works, since registration goes through
        // Application.registerActivityLifecycleCallbacks; any other context, or null, throws.
        if ((context == null) || (!Application.class.isInstance(context))) {
            throw new IllegalArgumentException("activity monitor ,context should use ApplicationContext");
        }
        // A repeated call while registered returns early, so callbacks are never registered twice.
        if (this.callbacks != null) {
            return;
        }

        this.listener = null;
        this.mContext = context;

        this.callbacks = new ActivityLifecycleListener(this);
        ((Application) context).registerActivityLifecycleCallbacks(this.callbacks);
        // firstForeground and inBackground are not reset here, so a later registration keeps the
        // earlier launch state.
        this.startedCount = 0;
    }

    private void unregisterCallbacks() {
        if (this.callbacks == null) {
            return;
        }
        this.listener = null;
        if (this.mContext != null) {
            ((Application) this.mContext).unregisterActivityLifecycleCallbacks(this.callbacks);
        }
        this.callbacks = null;
        this.mContext = null;
        this.startedCount = 0;
        this.startedActivities.clear();
    }

    public final boolean isInForeground() {
        if (this.startedCount > 0){
            return true;
        }
        return false;
    }
}
