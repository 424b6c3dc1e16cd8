/*
 * Checks and requests the overlay permission on Meizu ROMs. The check goes through the shared
 * app-op read, and the request sends the security app's action for this package.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;
import android.content.Intent;

/**
 * Meizu's overlay permission, kept by its own security app below API 23.
 */
public class MtgFWMeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return MtgFWRomUtils.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        // An action-based intent resolves only if some installed app answers it; otherwise the
        // manual permission page opens.
        if (!MtgFWRomUtils.startPage(context, intent)) {
            TBVideoFloatUtils.goToPermissionActivityManual(context);
        }
    }
}
