package com.talriro.jupiter.client;

import android.app.Application;

/**
 * The app's keys for WDManager.init; servers come from the jupiter.properties asset.
 */
public class WDConfiguration {
    /**
     * WDCustomConfiguration has these same keys plus the server settings.
     */
    public Application application;
    public String appKey;
    public String appId;
    public String appSecret;
}
