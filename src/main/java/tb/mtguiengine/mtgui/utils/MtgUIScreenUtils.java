package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.selmelix.annotation.component.util.DisplayUtil;

/**
 * Window size of the meeting activity, cached on create and on each configuration change so that
 * views and modules can read it without a context.
 */
public class MtgUIScreenUtils {
    /**
     * Both values stay 0 until updateScreenSize has run once. They are in pixels.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void updateScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Taken from the activity's display, so the values change with rotation and are refreshed
        // only when this method runs again.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static boolean isLocalLanguageZh(Context context) {
        return DisplayUtil.isChineseLocale(context);
    }
}
