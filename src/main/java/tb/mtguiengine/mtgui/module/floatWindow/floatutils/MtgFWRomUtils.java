package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROMs apart, whose overlay permission lives in their own security apps, and
 * holds what their permission helpers share.
 */
public class MtgFWRomUtils {
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden before API 23. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkIsMiuiRom() {
        // Null and empty both count as not MIUI.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean checkIsMeizuRom() {
        String display = getSystemProperty("ro.build.display.id");
        return !TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme");
    }

    public static boolean checkIsHuaweiRom() {
        // contains is case-sensitive: only upper-case "HUAWEI" matches.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    public static boolean checkIs360Rom() {
        return Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360");
    }

    public static boolean checkIsOppoRom() {
        // Both spellings are checked because contains is case-sensitive.
        return Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo");
    }

    public static boolean checkIsVivoRom() {
        return Build.MANUFACTURER.contains("vivo") || Build.MANUFACTURER.contains("VIVO");
    }

    /** Vivo before Android 8 keeps the overlay right in its own providers. */
    public static boolean checkIsLowVerVivoRom() {
        // 26 is Android 8.0.
        return checkIsVivoRom() && Build.VERSION.SDK_INT < 26;
    }

    /**
     * Reads the hidden SystemProperties through reflection; any failure gives null.
     */
    public static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }

    /** The overlay op as the ROMs below API 23 record it. */
    static boolean checkOp(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The int-op overload is hidden, so it is looked up by reflection.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call getCallingUid is this app's own uid; any failure counts as not
            // allowed.
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens a vendor's permission page; false when the ROM has no such page. */
    static boolean startPage(Context context, Intent intent) {
        // NEW_TASK lets a non-Activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids ActivityNotFoundException on ROMs without the page.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
