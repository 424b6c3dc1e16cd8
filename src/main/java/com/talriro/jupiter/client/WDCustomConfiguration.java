package com.talriro.jupiter.client;

import android.app.Application;

import com.talriro.jupiter.bean.RunMode;

/**
 * Every setting of WDManager.init chosen by the app; unset servers come from the jupiter.properties asset.
 */
public class WDCustomConfiguration {
    public Application application;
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
    /**
     * Ints left unset stay 0.
     */
    public int logLevel;
    /** WDManager reads its ordinal; callers that don't choose get the default mode. */
    public RunMode runMode = RunMode.CollocationAll;
    /**
     * Copied into WDConfigInner.timeout; the casing differs.
     */
    public int timeOut;
    public int port;
    public int enableDeviceLogin;
    public boolean deployNormalServer;

    @Override
    public String toString() {
        // Leaves out appKey, appSecret and kanoSignKey, so the string can be logged without them.
        return "WDCustomConfiguration{appId=" + appId + ", ip=" + ip + ", port=" + port + ", backupIp=" + backupIp
                + ", monitorServer=" + monitorServer + ", runMode=" + runMode + ", deployNormalServer="
                + deployNormalServer + ", logLevel=" + logLevel + "}";
    }
}
