/*
 * Logs each activity lifecycle step and keeps the shared ActivityLifeUtil map and count in step
 * with started and stopped activities. A start adds the activity and counts it; a stop decrements
 * only when the activity was in the map. The first start logs entering the foreground, and so does
 * the first start after the count has fallen to zero.
 */
package tb.selmelix.scc.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final ActivityLifeUtil monitor;
    public ActivityLifecycleListener(ActivityLifeUtil monitor) {
        this.monitor = monitor;
    }

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("[AppS]" + activity.getClass().getName() + ",onCreate");
    }

    public final void onActivityDestroyed(Activity activity) {
        Logger.info("[AppS]" + activity.getClass().getName() + ",onDestroy");
    }

    public final void onActivityPaused(Activity activity) {
        Logger.info("[AppS]" + activity.getClass().getName() + ",onPause");
    }

    public final void onActivityResumed(Activity activity) {
        Logger.info("[AppS]" + activity.getClass().getName() + ",onResume");
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public final void onActivityStarted(Activity activity) {
        Logger.info("[AppS]" + activity.getClass().getName() + ",onStart");
        // Keyed by the Activity object, so starting the same instance twice without a stop keeps
        // one entry but counts twice.
        this.monitor.activities.put(activity, activity.getClass().getName());
        this.monitor.activityCount++;
        int firstEnter;
        // Right after the increment the count is at least one, so firstForeground alone decides
        // here.
        if ((this.monitor.isInForeground()) && (this.monitor.firstForeground)) {
            firstEnter = 1;
        } else {
            firstEnter = 0;
        }
        boolean backFromBackground;
        if ((this.monitor.isInForeground()) && (this.monitor.inBackground)) {
            backFromBackground = true;
        } else {
            backFromBackground = false;
        }


        if (firstEnter != 0){
            this.monitor.firstForeground = false;
        }
        if (backFromBackground == true){
            this.monitor.inBackground = false;
        }
        if ((firstEnter != 0) || (backFromBackground == true)) {
            Logger.info("[AppS]enter foregroud");
        }
    }

    public final void onActivityStopped(Activity activity) {
        Logger.info("[AppS]" + activity.getClass().getName() + ",onStop");
        // A stop for an activity never recorded as started returns here without touching the
        // count, so the count cannot go below zero.
        if (this.monitor.activities.remove(activity) == null) {
            return;
        }
        this.monitor.activityCount--;
        // Example: two started activities give count 2; stopping one leaves 1 and logs nothing;
        // stopping the other gives 0, logs background and sets inBackground, so the next start
        // logs foreground again.
        if ((!this.monitor.isInForeground()) && (!this.monitor.inBackground)) {

            Logger.info("[AppS]enter backgroud");
            this.monitor.inBackground = true;
        }
    }

}
