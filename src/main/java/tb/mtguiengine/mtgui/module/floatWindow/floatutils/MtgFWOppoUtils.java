/*
 * Checks and requests the overlay permission on Oppo ROMs. The check goes through the shared
 * app-op read, and the request opens the security center's float window list.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;
import android.content.Intent;

/**
 * Oppo's overlay permission, kept by its own security app below API 23.
 */
public class MtgFWOppoUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return MtgFWRomUtils.checkOp(context);
    }

    public static void applyOppoPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        // If that activity is absent from the device, the manual permission page is opened
        // instead.
        if (!MtgFWRomUtils.startPage(context, intent)) {
            TBVideoFloatUtils.goToPermissionActivityManual(context);
        }
    }
}
