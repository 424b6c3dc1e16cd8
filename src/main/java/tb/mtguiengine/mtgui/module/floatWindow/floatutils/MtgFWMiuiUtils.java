/*
 * Checks and requests the overlay permission on MIUI. The version comes from the system property's
 * name with its first character dropped. That number decides whether the permission-editor intent
 * also names an explicit security-center activity.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;
import android.content.Intent;

/**
 * MIUI's overlay permission: MIUI 5 and 6 open the app's details in the security center, later
 * versions its permission editor.
 */
public class MtgFWMiuiUtils {

    public static int getMiuiVersion() {
        String version = MtgFWRomUtils.getSystemProperty("ro.miui.ui.version.name");
        try {
            // For a name like "X9" this returns 9. A null property or a non-numeric remainder
            // throws into the catch and gives -1.
            return Integer.parseInt(version.substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return MtgFWRomUtils.checkOp(context);
    }

    public static void applyMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // A failed parse gives -1, which also passes this test, so an unknown version gets the
        // explicit component as well.
        if (getMiuiVersion() <= 6) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        }
        // The result of startPage is not checked here, so no manual page opens when the intent
        // does not resolve.
        MtgFWRomUtils.startPage(context, intent);
    }
}
