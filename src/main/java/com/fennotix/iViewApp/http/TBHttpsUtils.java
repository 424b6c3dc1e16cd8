package com.fennotix.iViewApp.http;

import android.content.Context;

import com.fennotix.iViewApp.http.net.TBHttp;
import com.fennotix.iViewApp.http.net.TBHttpJsonResponse;

import okhttp3.FormBody;

/**
 * Calls of the meeting site's API.
 */
public class TBHttpsUtils {

    /**
     * Asks the site for its info; code 200 in the answer means the site exists.
     */
    public static void checSiteUrlIsUserInfo(Context context, String siteUrl, TBHttpJsonResponse response) {
        // The empty head sends no Authorization header; the POST carries an empty form body.
        TBHttp.HttpRequestPostForHead(context, siteUrl + "/api/v5.0/siteInfo", "", new FormBody.Builder().build(), response);
    }
}
