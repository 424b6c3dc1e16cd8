/*
 * Tracks app foreground state by receiving Android activity lifecycle callbacks and updating the
 * shared ActivityMonitor. Each start adds the activity to the monitor's map and raises its
 * counter; each stop of a tracked activity removes it and lowers the counter. The counter decides
 * foreground, and the first launch or a return from background is logged once, as is entering
 * background. Every callback except save-state logs the activity class name through MTGLOG.
 */
package tb.mtgengine.mtg.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final ActivityMonitor monitor;
    public ActivityLifecycleListener(ActivityMonitor monitor) {
        this.monitor = monitor;
    }

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MTGLOG.info("[AppS]" + activity.getClass().getName() + ",onCreate");
    }

    public final void onActivityDestroyed(Activity activity) {
        MTGLOG.info("[AppS]" + activity.getClass().getName() + ",onDestroy");
    }

    public final void onActivityPaused(Activity activity) {
        MTGLOG.info("[AppS]" + activity.getClass().getName() + ",onPause");
    }

    public final void onActivityResumed(Activity activity) {
        MTGLOG.info("[AppS]" + activity.getClass().getName() + ",onResume");
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public final void onActivityStarted(Activity activity) {
        MTGLOG.info("[AppS]" + activity.getClass().getName() + ",onStart");
        // The map is keyed by activity so onActivityStopped can tell whether a stop matches a
        // counted start.
        this.monitor.startedActivities.put(activity, activity.getClass().getName());
        this.monitor.startedCount++;
        int firstEnter;
        // Checked after the increment, so a first start from a count of zero already counts as
        // foreground.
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


        // Clearing the flags makes the enter-foreground log fire once on first launch and once per
        // return from background.
        if (firstEnter != 0){
            this.monitor.firstForeground = false;
        }
        if (backFromBackground == true){
            this.monitor.inBackground = false;
        }
        if ((firstEnter != 0) || (backFromBackground == true)) {
            MTGLOG.info("[AppS]enter foregroud");
        }
    }

    public final void onActivityStopped(Activity activity) {
        MTGLOG.info("[AppS]" + activity.getClass().getName() + ",onStop");
        // Stops of activities never recorded as started, such as ones started before registration,
        // return here and leave the counter unchanged.
        if (this.monitor.startedActivities.remove(activity) == null) {
            return;
        }
        this.monitor.startedCount--;
        // Example: two started, one stops, count 1, still foreground; the second stops, count 0,
        // and background is flagged once.
        if ((!this.monitor.isInForeground()) && (!this.monitor.inBackground)) {

            MTGLOG.info("[AppS]enter backgroud");
            this.monitor.inBackground = true;
        }
    }

}
