/*
 * Posts an AppUpdatDataBean as a JSON body to <site>/api/v5.0/checkUpdate through TBHttp, which
 * delivers the answer on the main thread. The answer's versionCode is compared with the installed
 * one, and the caller hears back through haveUpdate or haveError. The static checked flag, cleared
 * by clearShowMsg, limits the check to once until the next clear.
 */
package com.fennotix.iViewApp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.http.GsonUtils;
import com.fennotix.iViewApp.http.net.TBHttp;
import com.fennotix.iViewApp.http.net.TBHttpJsonResponse;
import com.fennotix.iViewApp.model.AppUpdatDataBean;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Asks the site for the newest app version, once a launch, and tells the user when the site offers
 * a newer one.
 */
public class CheckUpadateUtils {
    private static boolean checked = false;

    /**
     * A new launch may check again.
     */
    public static void clearShowMsg() {
        checked = false;
    }

    public static void backgroupCheckUpdate(final Activity activity, final callback callback) {
        String site = UserCacheUtils.getInstance().getRequestUrl();
        // With no site set, the method returns without setting the flag, so a later call can still
        // check. The flag is set before the request, so a failed check is not retried until
        // clearShowMsg.
        if (checked || site.isEmpty()) {
            return;
        }
        checked = true;
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(new AppUpdatDataBean()));
        TBHttp.HttpRequestPostForHead(activity, site + "/api/v5.0/checkUpdate", "", body, new TBHttpJsonResponse() {
            @Override
            public void onSuccess(Call call, JSONObject jsonObject) {
                try {
                    int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // getIntValue gives 0 for a missing key, so an answer without versionCode
                    // never counts as an update. For example, an answer of 12 against an installed
                    // 11 gives true.
                    boolean haveUpdate = jsonObject.getIntValue("versionCode") > versionCode;
                    if (haveUpdate) {
                        Toast.makeText(activity, activity.getString(R.string.toast_new_version, jsonObject.getString("versionName")), Toast.LENGTH_LONG).show();
                    }
                    callback.haveUpdate(haveUpdate);
                } catch (PackageManager.NameNotFoundException e) {
                    callback.haveError(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Network errors, bad statuses and unparsable bodies from TBHttp all arrive here
                // as the exception's message.
                callback.haveError(e.getMessage());
            }
        });
    }

    public interface callback {
        void haveError(String error);

        void haveUpdate(boolean haveUpdate);
    }
}
