package com.fennotix.iViewApp.model;

/**
 * Update-check request body. Its public fields are filled with defaults, so only region needs to
 * be set per call.
 */
public class AppUpdatDataBean {

    /**
     * type : android
     * region : xx @param：国家或地区
     * packagename : com.fennotix.iViewApp  @param：包名
     */

    public String type="android";
    /**
     * Empty by default; nothing here fills it in.
     */
    public String region="";
    public  String packagename="com.fennotix.iViewApp";
}
