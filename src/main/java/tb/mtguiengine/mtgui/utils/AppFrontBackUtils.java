/*
 * Detects when the whole app moves between foreground and background by counting started
 * activities through a lifecycle callback registered on the Application. Counting starts only once
 * register has been called. Listeners added through registerBackFrontListener then get onFront
 * when the count rises from 0 to 1, and onBack when it falls from 1 to 0. The single instance owns
 * both the callback and the listener list, so every registration goes through getInstance.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppFrontBackUtils {

    private static AppFrontBackUtils mInstance;
    private List<OnAppStatusListener> mOnAppStatusListeners = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Counts the activities currently between onStart and onStop. Switching from activity A to
        // activity B runs B's onStart (count 2) before A's onStop (count 1). In-app navigation
        // therefore fires neither onFront nor onBack.
        private int activityStartCount = 0;


        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // 数值从0变到1说明是从后台切到前台
            if (activityStartCount == 1) {
                for (OnAppStatusListener listener : mOnAppStatusListeners) {
                    if (listener != null) {
                        listener.onFront();
                    }
                }
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // 数值从1到0说明是从前台切到后台
            if (activityStartCount == 0) {
                for (OnAppStatusListener listener : mOnAppStatusListeners) {
                    if (listener != null) {
                        listener.onBack();
                    }
                }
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
    };

    private AppFrontBackUtils() {
    }

    /**
     * 获得AppFrontBackUtils实例
     *
     * @return AppFrontBackUtils实例
     */
    public static AppFrontBackUtils getInstance() {
        // Creates the instance on the first call, and every later call returns that same object.
        if (mInstance == null) {
            synchronized (AppFrontBackUtils.class) {
                if (mInstance == null) {
                    mInstance = new AppFrontBackUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册生命周期监听
     *
     * @param application application
     */
    public void register(Application application) {
        // The counter begins at 0, so registration should happen before any activity starts. An
        // activity that was already started when this runs would, on its stop, drive the count
        // below zero.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 反注册生命周期监听
     *
     * @param application application
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 注册回调监听
     *
     * @param mListener mListener
     */
    public void registerBackFrontListener(OnAppStatusListener mListener) {
        // Duplicates are allowed: a listener added twice is called twice per transition, and each
        // unregister call removes one occurrence.
        mOnAppStatusListeners.add(mListener);
    }

    /**
     * 反注册回调监听
     *
     * @param mListener mListener
     */
    public void unRegisterBackFrontListener(OnAppStatusListener mListener) {
        if (mOnAppStatusListeners.contains(mListener)) {
            mOnAppStatusListeners.remove(mListener);
        }
    }


    /**
     * 前后台切换监听 回调
     */

    public interface OnAppStatusListener {
        /**
         * 应用程序切换到前台
         */
        void onFront();

        /**
         * 应用程序切换到后台
         */
        void onBack();
    }
}
