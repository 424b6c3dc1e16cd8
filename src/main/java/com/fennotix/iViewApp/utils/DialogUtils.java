package com.fennotix.iViewApp.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog shown while a page loads. Only the activity that showed it dismisses it:
 * another one's window may be gone.
 */
public class DialogUtils {
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Activity activity, String msg) {
        // Clears any earlier dialog first, so only one is ever tracked.
        dismissLoadingDialogForStart(activity);
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setOwnerActivity(activity);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public static void dismissLoadingDialogForStart(Activity activity) {
        // The field is cleared even when another activity owns the dialog, so the next call never
        // touches that window.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
