/*
 * Manages the overlay (float window) permission and builds window layout parameters for the float
 * windows, as a lazily created singleton. checkFloatPermission and applyPermission choose a path
 * by API level and by the ROM that MtgFWRomUtils detects: below API 23 each recognised ROM goes to
 * its own helper class, otherwise the standard Settings overlay check and settings screen are
 * used. Each permission request that acts first shows a confirm dialog through MtgUIDialogMgr;
 * confirming sets isShowOverlayPermissionPage, which the float window module reads so it shows no
 * window while the user is on a permission screen. The layout helpers place the video window from
 * positions saved in MtgFWSharedPreferenceUtils and size the audio window from the display.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/**
 * 浮窗的工具类
 * 【浮窗权限的管理】
 */

public class TBVideoFloatUtils {


    /**
     * Log tag for the reflection failures and refusals logged below.
     */
    private static final String TAG = "FloatWindowManager";
    /**
     * Reset to false whenever the confirm dialog opens and set to true when its confirm button is
     * tapped; nothing in this class clears it after that, so it stays true until the next dialog.
     */
    public boolean isShowOverlayPermissionPage = false;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static TBVideoFloatUtils instance=null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * keeps two racing threads from each creating one.
     */
    public static TBVideoFloatUtils getInstance(){
        if (instance == null){
            synchronized (TBVideoFloatUtils.class){
                if (instance == null){
                    instance = new TBVideoFloatUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 检查悬浮窗权限
     * 【各个ROM的权限是不一样的】
     *
     * @param context 应用上下文
     * @return
     */
    public boolean checkFloatPermission(Context context) {
        // Below API 23 the ROM checks run in a fixed order and the first match decides; an
        // unrecognised ROM, and every device on API 23 or higher, falls through to the common
        // check.
        if (Build.VERSION.SDK_INT < 23) {
            if (MtgFWRomUtils.checkIsMiuiRom()) {
                return miuiPermissionCheck(context);
            } else if (MtgFWRomUtils.checkIsMeizuRom()) {
                return meizuPermissionCheck(context);
            } else if (MtgFWRomUtils.checkIsHuaweiRom()) {
                return huaweiPermissionCheck(context);
            } else if (MtgFWRomUtils.checkIs360Rom()) {
                return qikuPermissionCheck(context);
            } else if (MtgFWRomUtils.checkIsOppoRom()) {
                return oppoROMPermissionCheck(context);
            }
        }
        return commonROMPermissionCheck(context);
    }

    /**
     * 华为悬浮窗权限检查
     * @param context
     * @return
     */
    private boolean huaweiPermissionCheck(Context context) {
        return MtgFWHuaweiUtils.checkFloatWindowPermission(context);
    }

    /**
     * 小米悬浮窗权限检查
     * @param context
     * @return
     */
    private boolean miuiPermissionCheck(Context context) {
        return MtgFWMiuiUtils.checkFloatWindowPermission(context);
    }

    /**
     * 魅族悬浮窗权限检查
     * @param context
     * @return
     */
    private boolean meizuPermissionCheck(Context context) {
        return MtgFWMeizuUtils.checkFloatWindowPermission(context);
    }

    /**
     * 360悬浮窗权限检查
     * @param context
     * @return
     */
    private boolean qikuPermissionCheck(Context context) {
        return MtgFWQikuUtils.checkFloatWindowPermission(context);
    }

    /**
     * oppo悬浮窗权限检查
     * @param context
     * @return
     */
    private boolean oppoROMPermissionCheck(Context context) {
        return MtgFWOppoUtils.checkFloatWindowPermission(context);
    }

    /**
     * Two ROM cases are handled by their own checks before the standard one.
     */
    private boolean commonROMPermissionCheck(Context context) {
        //魅族系统单独适配
        if (MtgFWRomUtils.checkIsMeizuRom()) {
            return meizuPermissionCheck(context);
        } else {
            if (MtgFWRomUtils.checkIsLowVerVivoRom()) {
                return checkVivoFloatWindowPermission(context);
            }
            // Starts as true, which is what is returned below API 23 and also when the reflective
            // call throws before assigning.
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Class clazz = Settings.class;
                    // Settings.canDrawOverlays is looked up reflectively and invoked as a static
                    // method, hence the null receiver.
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
            return result;
        }
    }

    /**
     * 回到home，用于模拟返回到桌面
     *
     * @param context
     */
    public void intentToHome(Context context) {
        // Sends a home-category MAIN intent so the launcher comes to the front.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(mHomeIntent);
    }

    /**
     * 权限申请
     *
     * @param context
     */
    public void applyPermission(Context context) {
        // The background pop-up check runs first and takes priority: when it fails, the combined
        // dialog leading to the app permission screen is shown instead of any overlay-only
        // request.
        if (!isPopBackgroundAllowed(context)) {
            //无后台弹出权限，申请后台+悬浮窗权限
            commonROMPopBackPermissionApply(context);
            return;
        }

        // One ROM always takes that combined path; below API 23 an unrecognised ROM gets no
        // request at all, and API 23 or higher uses the common request.
        if (MtgFWRomUtils.checkIsVivoRom()) {
            commonROMPopBackPermissionApply(context);
            return;
        } else if (Build.VERSION.SDK_INT < 23) {
            if (MtgFWRomUtils.checkIsMiuiRom()) {
                miuiROMPermissionApply(context);
            } else if (MtgFWRomUtils.checkIsMeizuRom()) {
                meizuROMPermissionApply(context);
            } else if (MtgFWRomUtils.checkIsHuaweiRom()) {
                huaweiROMPermissionApply(context);
            } else if (MtgFWRomUtils.checkIs360Rom()) {
                ROM360PermissionApply(context);
            } else if (MtgFWRomUtils.checkIsOppoRom()) {
                oppoROMPermissionApply(context);
            }
        } else {
            commonROMPermissionApply(context);
        }
    }

    /**
     * Each ROM-specific apply method follows one pattern: show the generic confirm dialog and, on
     * confirm, hand off to that ROM's helper class; the refuse branch only logs.
     */
    private void ROM360PermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MtgFWQikuUtils.applyPermission(context);
                } else {
                    Log.e(TAG, "ROM:360, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void huaweiROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MtgFWHuaweiUtils.applyPermission(context);
                } else {
                    Log.e(TAG, "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void meizuROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MtgFWMeizuUtils.applyPermission(context);
                } else {
                    Log.e(TAG, "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void miuiROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MtgFWMiuiUtils.applyMiuiPermission(context);
                } else {
                    Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void oppoROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MtgFWOppoUtils.applyOppoPermission(context);
                } else {
                    Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    /**
     * Queries two provider tables that use different mode column names, and reports permission if
     * either one marks this package as allowed.
     */
    public static boolean checkVivoFloatWindowPermission(Context context) {
        Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        Uri uri2 = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        boolean hasPermission = hasFloatWindowPermission(context, uri, "currentlmode");
        boolean hasPermission2 = hasFloatWindowPermission(context, uri2, "currentmode");
        return hasPermission || hasPermission2;
    }

    /**
     * Looks up the row for this app's package and reads its mode column; only a value of 0 counts
     * as granted.
     */
    public static boolean hasFloatWindowPermission(Context context, Uri uri, String modeStr) {
        boolean permission = false;
        // Non-zero default, so a null cursor or no matching row gives false.
        int isAllowed = 3;
        // A null context throws IllegalArgumentException instead of returning false.
        if (context == null) throw new IllegalArgumentException("context is null");
        ContentResolver contentResolver = context.getContentResolver();
        String packageName = context.getPackageName();
        String[] selectionArgs = new String[]{packageName};
        String selection = "pkgname = ?";
        // The package name is passed as a bound selection argument for the pkgname column.
        Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(modeStr);
                isAllowed = cursor.getInt(index);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        permission = isAllowed == 0;
        return permission;
    }

    private void commonROMPermissionApply(final Context context) {
        //这里也一样，魅族系统需要单独适配
        if (MtgFWRomUtils.checkIsMeizuRom()) {
            meizuROMPermissionApply(context);
        } else {
            // Below API 23, on a ROM without its own branch, nothing is requested.
            if (Build.VERSION.SDK_INT >= 23) {
                showConfirmDialog(context, new OnConfirmResult() {
                    @Override
                    public void confirmResult(boolean confirm) {
                        if (confirm) {
                            // Exceptions from the reflective lookup or from starting the settings
                            // activity are caught and logged, so a failed launch leaves no visible
                            // result.
                            try {
                                commonROMPermissionApplyInternal(context);
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                        } else {
                            Log.d(TAG, "user manually refuse OVERLAY_PERMISSION");
                        }
                    }
                });
            }
        }
    }

    /**
     * Used when popping up from the background is not allowed: the combined dialog text asks for
     * both permissions, and confirming opens the app's permission screen.
     */
    private void commonROMPopBackPermissionApply(final Context context) {

        showFloatAndBackpopConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    goToPermissionActivityManual(context);
                } else {
                    Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });


    }

    /**
     * Opens that ROM's own permission editor when its version is above 8; otherwise it opens the
     * standard application details screen for this package, addressed by a package URI.
     */
    public static void goToPermissionActivityManual(Context context) {
        Intent intent = null;
        if (MtgFWRomUtils.checkIsMiuiRom() && MtgFWMiuiUtils.getMiuiVersion() > 8) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        }
        context.startActivity(intent);
    }


    /**
     * Returns true for every ROM except one, and for that one it checks only when the version is
     * above 10.
     */
    private boolean isPopBackgroundAllowed(Context context) {
        boolean isPopBackgroundAllowed = true;
        if (MtgFWRomUtils.checkIsMiuiRom()) {
            int miuiVersion = MtgFWMiuiUtils.getMiuiVersion();
            if (miuiVersion > 10) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
                try {
                    Method op = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
                    // checkOpNoThrow is called reflectively with op code 10021 for this process's
                    // uid and package; any mode other than MODE_ALLOWED means not allowed.
                    Integer resultMode = (Integer) op.invoke(ops, 10021, android.os.Process.myUid(), context.getPackageName());
                    if (AppOpsManager.MODE_ALLOWED != resultMode.intValue()) {
                        isPopBackgroundAllowed = false;
                    }
                } catch (Exception e) {
                    // A failed reflective call is treated as not allowed, so that ROM falls back
                    // to the combined request.
                    Log.e(TAG, "not support");
                    isPopBackgroundAllowed = false;
                }
            }
        }
        return isPopBackgroundAllowed;

    }

    /**
     * Reads the action string from Settings.ACTION_MANAGE_OVERLAY_PERMISSION reflectively; a
     * missing field throws to the caller, which catches and logs it.
     */
    public static void commonROMPermissionApplyInternal(Context context) throws NoSuchFieldException, IllegalAccessException {
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        // NEW_TASK lets the settings screen start from a non-Activity context, and the package:
        // data opens the entry for this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    private void showConfirmDialog(Context context, OnConfirmResult result) {
        // The message template is filled with a client name chosen by whether the meeting token is
        // for education.
        String string = String.format(
                context.getResources().getString(R.string.mtg_fw_request_float_window),
                context.getResources().getString(MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation() ? R.string.mtgui_public_meeting_client_name_edu : R.string.mtgui_public_meeting_client_name_techbridge));
        showConfirmDialog(context, string, result);
    }

    /**
     * Same as showConfirmDialog, but with the text asking for both the overlay and the background
     * pop-up permissions.
     */
    private void showFloatAndBackpopConfirmDialog(Context context, OnConfirmResult result) {
        String string = String.format(
                context.getResources().getString(R.string.mtg_fw_request_float_window_and_back_pop),
                context.getResources().getString(MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation() ? R.string.mtgui_public_meeting_client_name_edu : R.string.mtgui_public_meeting_client_name_techbridge));
        showConfirmDialog(context, string, result);
    }



    private void showConfirmDialog(Context context, String requestInfo, final OnConfirmResult result) {
        // Dialog id 19 is shared by both dialog texts, so a request made while one is showing is
        // dropped without calling result.
        if(MtgUIDialogMgr.getInstance().isDlgShowing(19)){
            return;
        }
        isShowOverlayPermissionPage = false;
        MtgUIDialogMgr.getInstance().showDialog(19, context, requestInfo,
                context.getResources().getString(R.string.mtg_fw_request_float_window_title),
                context.getResources().getString(R.string.mtgui_dialog_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Set before the callback, so the flag is already true when the settings
                       // screen opens and the app goes to the background.
                       isShowOverlayPermissionPage = true;
                        result.confirmResult(true);
                    }
                },
                null,
                null
        );
    }

    private interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }


    //------------------------------------------------底层参数-----------------------------------

    public WindowManager.LayoutParams getVideoWindowLayoutParams(
            Context context, View floatWindow) {

        // Screen size comes from the default display, and the height excludes the status bar so y
        // is measured in the area under it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight() - getStatusBarHeight(context);

        // API 26 and higher require TYPE_APPLICATION_OVERLAY for app overlays; older levels use
        // TYPE_SYSTEM_ERROR.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.RGBA_8888;
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so touches and key input outside the window reach the
        // windows behind it; the screen stays on and the window shows over the lock screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        //初始坐标
        params.x = screenWidth * 3 / 4;
        // Default position when nothing is saved: three quarters across and a tenth down. On a
        // 1080 x 1920 display with a 60 px status bar, screenHeight is 1860, so x = 810 and y =
        // 186.
        params.y = screenHeight / 10;

        // A saved coordinate of -1 (the getters' default), or any negative value, keeps the
        // defaults above.
        int x = MtgFWSharedPreferenceUtils.getFloatWindowX(context);
        int y = MtgFWSharedPreferenceUtils.getFloatWindowY(context);
        // The measured size of floatWindow is used, so it should be measured before this call;
        // measured sizes of 0 put the limits at the screen edges.
        int rightX = screenWidth - floatWindow.getMeasuredWidth();
        int bottomY = screenHeight - floatWindow.getMeasuredHeight();
        if(x >= 0){
            params.x = x;
            // Snaps horizontally to an edge: a saved x of 0 stays at the left, and any other saved
            // x becomes rightX. With screenWidth 1080 and a measured width of 280, rightX is 800,
            // so a saved 300 or 950 both give 800.
            if(params.x > rightX || (params.x > 0 && params.x < rightX)){
                params.x = rightX;
            }
        }
        if(y >= 0){
            params.y = y;
            // y is only capped at the bottom; a saved value between 0 and bottomY is kept as it
            // is.
            if(params.y > bottomY){
                params.y = bottomY;
            }
        }
        return params;
    }

    public WindowManager.LayoutParams getAudioWindowLayoutParams(Context context) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // These WRAP_CONTENT sizes are overwritten further down by display-based sizes.
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.format = PixelFormat.RGBA_8888;
        params.flags = android.R.id.startSelectingText;
        //调整悬浮窗口至左上角
        params.gravity = Gravity.TOP | Gravity.LEFT;
        //以屏幕左上角为原点，设置x、y初始值
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // DisplayMetrics gives the size, while the default display gives the position.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();

        // A quarter of the width and a sixth of the height: on 1080 x 1920 that is 270 x 320, with
        // x = 1080 (the full screen width) and y = 192.
        params.width = metric.widthPixels / 4;
        params.height = metric.heightPixels / 6;
        params.x = screenWidth;
        params.y = screenHeight / 10;

        return params;
    }


    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the status bar height's resource id from the internal R$dimen class by reflection;
        // any failure leaves 0, so the video window then uses the full display height.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(o);
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {

        }
        return statusBarHeight;
    }


    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 5 dp at
        // density 1.5 is 7.5 + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
