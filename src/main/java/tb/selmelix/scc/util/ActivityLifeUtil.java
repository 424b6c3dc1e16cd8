package tb.selmelix.scc.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the app's started activities, to log when it goes to the background and comes back.
 * SelmeLix registers and unregisters lifecycleCallbacks.
 */
public final class ActivityLifeUtil {
    /**
     * Activities stay strongly referenced here until their stop removes them.
     */
    public Map<Activity, String> activities = new HashMap<>();
    /**
     * True until the first start clears it.
     */
    boolean firstForeground = true;
    boolean inBackground = false;
    /**
     * A further listener of the app's lifecycle; none is set.
     */
    public Application.ActivityLifecycleCallbacks lifecycleListener;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public int activityCount;
    public Context mContext;

    /**
     * Uses the counter, not the map size.
     */
    public final boolean isInForeground() {
        return this.activityCount > 0;
    }
}
