/*
 * Converts between dp, sp and pixels using a Context's display metrics, estimates the screen
 * diagonal in inches, and checks whether the configured locale's language is Chinese.
 */
package app.selmelix.annotation.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

/**
 * 手机设备尺寸、像素倍率等转换
 *
 */
public class DisplayUtil {

    private static final String TAG = "f";

    private static int dpToPx (Context c, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int pxToDp (Context c, float px) {
        return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int spToPx (Context c, float sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow the system text size.
        return (int) (sp * c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private static int pxToSp (Context c, float px) {
        return (int) (px / c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     *
     * 获取实际设置屏幕尺寸
     * (API 23 以下返回 0)
     * @param activity
     * @return
     */
    private static double getScreenInches(Activity activity) {

        Point point = new Point(0, 0);

        // Below API 23 the point stays at 0,0, so the method returns 0.
        if(Build.VERSION.SDK_INT >= 23) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // xdpi and ydpi are physical pixels per inch, so each term is one side's length in inches
        // squared.
        double x = Math.pow(point.x/ metrics.xdpi, 2);

        double y = Math.pow(point.y / metrics.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        Log.d(TAG, "Screen inches : " + screenInches +", DPI : " +metrics.density);

        return screenInches;

    }

    public static boolean isChineseLocale(Context c) {
        Resources res = c.getResources();
        Locale locale = res.getConfiguration().locale;
        String lang = locale.getLanguage();
        // Locale language codes are lowercase, so "zh" matches Chinese locales of any region.
        if (lang.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }


}
