package com.talriro.jupiter.client;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.talriro.jupiter.utils.Utils;

/**
 * The configuration handed to the IM service as JSON; its field names are what the native core reads.
 */
public class WDConfigInner {
    /** The client's application, kept out of the JSON. */
    public transient Application application;
    public String appKey;
    public String appSecret;
    public String appId;
    public String logFilePath;
    public String namePrefix;
    public String ip;
    public String backupIp;
    public String monitorServer;
    public String echatApiServer;
    public String reportServer;
    public String fileLoadServer;
    public String fileRequestServer;
    public String kanoSignKey;
    public String deviceId;
    public int logLevel;
    /**
     * The RunMode ordinal, as the service expects it.
     */
    public int runMode;
    /**
     * Named timeOut in WDCustomConfiguration; the casing differs, so copy it by hand.
     */
    public int timeout;
    public int port;
    public int enableDeviceLogin;
    public boolean deployNormalServer;

    /**
     * Sets the device id the server knows this install by.
     */
    public void setDeviceResourceId(Context context, String appId, boolean normalServer) {
        this.deviceId = Utils.getDeviceID(context);
    }

    /**
     * Every non-transient field is written, appSecret and kanoSignKey included, so the result
     * holds the keys.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Returns a new object from the JSON; this instance is left as it is.
     */
    public WDConfigInner parse(String json) {
        return new Gson().fromJson(json, WDConfigInner.class);
    }
}
