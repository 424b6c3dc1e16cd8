/*
 * Plain bean whose three fields have setters and no getters. Gson reads the private fields
 * directly when the bean is turned into JSON.
 */
package com.fennotix.iViewApp.model;

/**
 * The app's version as the page is told it.
 */
public class VersionInfoBean {
    private boolean hasNewVersion;
    private int versionCode;
    private String versionName;

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
