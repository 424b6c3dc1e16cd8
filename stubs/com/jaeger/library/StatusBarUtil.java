package com.jaeger.library;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Replacement for the StatusBarUtil library (not served on Maven Central): only the translucent
 * status bar the app asks for.
 */
public class StatusBarUtil {

    /**
     * Only the flag is set here; the library also lays a dim view over the status bar.
     */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
