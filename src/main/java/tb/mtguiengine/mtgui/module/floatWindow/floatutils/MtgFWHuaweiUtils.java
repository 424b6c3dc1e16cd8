/*
 * Checks and requests the overlay permission on Huawei ROMs. The check reads the shared app-op
 * through MtgFWRomUtils.checkOp. The request opens the system manager's add-view monitor page.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;
import android.content.Intent;

/**
 * Huawei's overlay permission, kept by its own security app below API 23.
 */
public class MtgFWHuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return MtgFWRomUtils.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        // When that activity does not resolve on the device, the manual permission page is opened
        // instead.
        if (!MtgFWRomUtils.startPage(context, intent)) {
            TBVideoFloatUtils.goToPermissionActivityManual(context);
        }
    }
}
