package com.fennotix.iViewApp.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.bertsir.zbar.QrManager;

/**
 * Meeting links of the current site: &lt;site&gt;/mobile/join?meetingId=N, as invites hand them
 * out and QR codes carry them.
 */
public class QrScanUtils {

    public static void startQrScanForinfo(Activity activity, QrManager.OnScanResultCallback callback) {
        QrManager.getInstance().startScan(activity, callback);
    }

    public static boolean checkStrIsCurrntSiteUrl(String url) {
        String site = UserCacheUtils.getInstance().getRequestUrl();
        // False while no site is set, so no link counts as the site's.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(site) && url.startsWith(site);
    }

    /**
     * The meeting id the link carries, or "" when it has none.
     */
    public static String getMeetingId(String url) {
        // Uri decodes the value; a link without the parameter gives "".
        String meetingId = Uri.parse(url).getQueryParameter("meetingId");
        return meetingId == null ? "" : meetingId;
    }

    public static String getMeetingUrl(int meetingId) {
        // e.g. meeting 42 gives <site>/mobile/join?meetingId=42. With no site set, the link starts
        // at "/mobile".
        return UserCacheUtils.getInstance().getRequestUrl() + "/mobile/join?meetingId=" + meetingId;
    }
}
