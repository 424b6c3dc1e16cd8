/*
 * Each go method builds an intent for one vendor's permission manager and passes it to _start.
 * Some name a component and some an action, and each adds the package name under the extra key
 * that vendor reads. _start resolves the intent first. It then starts the intent for a result, or
 * falls back to goAppSettingActivity under the same requestCode. The caller's onActivityResult
 * therefore sees one code whichever page actually opens.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens a vendor's permission page for this app; where the page is missing, the system's app
 * details page is opened instead. The result comes back under requestCode.
 */
public class MtgPageIntentUtils {

    public static void goHuaWeiManager(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        _start(activity, intent, requestCode);
    }

    public static void goXiaoMiManager(Activity activity, int requestCode) {
        // Xiaomi and Meizu use an action, so any installed app answering it is chosen. The others
        // name a fixed component.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        _start(activity, intent, requestCode);
    }

    public static void goMeizuManager(Activity activity, int requestCode) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", activity.getPackageName());
        _start(activity, intent, requestCode);
    }

    public static void goOppoManager(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        _start(activity, intent, requestCode);
    }

    public static void goVivoManager(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        // The extra key here is lower-case "packagename", unlike the Oppo and Meizu intents.
        intent.putExtra("packagename", activity.getPackageName());
        _start(activity, intent, requestCode);
    }

    public static void goAppSettingActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI selects this app's own details page instead of the general
        // applications list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    private static void _start(Activity activity, Intent intent, int requestCode) {
        // Resolving first avoids the ActivityNotFoundException that startActivityForResult throws
        // when the vendor app is not installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            goAppSettingActivity(activity, requestCode);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
