package com.talriro.jupiter.utils;

import android.content.Context;

import com.tencent.mars.app.AppLogic;

/**
 * The app's side of the Mars core: its context, for the paths and device data the core asks for.
 */
public class AppCallback implements AppLogic.ICallBack {
    private final Context context;

    public AppCallback(Context context) {
        this.context = context;
    }

    @Override
    public String getAppFilePath() {
        // The internal files folder is private to the app and needs no storage permission.
        return context.getFilesDir().getAbsolutePath();
    }
}
