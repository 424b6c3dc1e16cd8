package com.fennotix.iViewApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennotix.iViewApp.http.GsonUtils;
import com.fennotix.iViewApp.model.SiteInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps between launches: the first-launch flag, the current site and the saved
 * sites.
 */
public class UserCacheUtils {
    private static final String FIRST_APP = "first_app";
    private static final String SITE_INFO = "site_info";
    private static final String URL_LIST = "url_list";
    private static final String AUTHOR_TOKEN = "author_token";
    private static final UserCacheUtils INSTANCE = new UserCacheUtils();

    public static UserCacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call; the platform caches the instance per name. Utils.init must have run
     * first.
     */
    private SharedPreferences preferences() {
        return Utils.getContext().getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    public boolean isFiresApp() {
        // True until closeFirseApp writes false.
        return preferences().getBoolean(FIRST_APP, true);
    }

    public void closeFirseApp() {
        preferences().edit().putBoolean(FIRST_APP, false).apply();
    }

    /**
     * True while no site is set: the user has to set one first.
     */
    public boolean getIsSetServiceFirest() {
        return getRequestUrl().isEmpty();
    }

    /**
     * The current site's address, or "" when none is set.
     */
    public String getRequestUrl() {
        // With no stored site the json is null, Gson returns null, and the result is "".
        SiteInfo siteInfo = GsonUtils.fromJson(preferences().getString(SITE_INFO, null), SiteInfo.class);
        return siteInfo == null || siteInfo.getServer_name() == null ? "" : siteInfo.getServer_name();
    }

    public void setLocalSiteInfo(SiteInfo siteInfo) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        preferences().edit().putString(SITE_INFO, GsonUtils.toJson(siteInfo)).apply();
    }

    public List<String> getUrlList() {
        // With nothing saved this is an empty list. Each call builds a new list, so changes to it
        // are kept only once they are passed to addNewUrlList.
        return new Gson().fromJson(preferences().getString(URL_LIST, "[]"), new TypeToken<ArrayList<String>>() { }.getType());
    }

    /**
     * Replaces the saved sites with the given list.
     */
    public void addNewUrlList(List<String> list) {
        preferences().edit().putString(URL_LIST, GsonUtils.toJson(list)).apply();
    }

    public String getAthorToken() {
        // Returns "" when no token is stored.
        return preferences().getString(AUTHOR_TOKEN, "");
    }
}
