/*
 * Checks and requests the overlay permission on Qiku and 360 ROMs. The check goes through the
 * shared app-op read, and the request opens an overlay screen.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;
import android.content.Intent;

/**
 * Qiku's overlay permission, kept by its own security app below API 23.
 */
public class MtgFWQikuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return MtgFWRomUtils.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        // This targets an activity inside the stock Settings package rather than a separate vendor
        // app.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        if (!MtgFWRomUtils.startPage(context, intent)) {
            TBVideoFloatUtils.goToPermissionActivityManual(context);
        }
    }
}
