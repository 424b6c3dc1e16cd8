package com.fennotix.iViewApp.app;

import android.app.ActivityManager;
import android.app.Application;

import com.fennotix.iViewApp.utils.Utils;
import com.fennotix.iViewApp.utils.kit.MeetingKit;
import com.fennotix.iViewApp.utils.kit.MeetingKitImpl;

import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;

/**
 * The application: holds the meeting kit every screen joins through, and gives the utils the
 * app context they work with.
 */
public class MyApp extends Application {
    public static MeetingKit MEETINGKEIT;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first: ToastUtils and UserCacheUtils take their context from Utils.getContext().
        Utils.init(this);
        MEETINGKEIT = new MeetingKitImpl();
        // The meeting screen listens for the app going to the background through this.
        AppFrontBackUtils.getInstance().register(this);
    }

    /**
     * Closes every task of the app, before the caller ends the process.
     */
    public void exitApp() {
        // Finishing every task, not just the current screen, also drops each one from the recents
        // list.
        for (ActivityManager.AppTask task : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
