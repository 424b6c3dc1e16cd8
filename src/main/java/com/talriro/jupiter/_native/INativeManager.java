/*
 * Loads the stlport_shared and jupiter native libraries in a static initializer. Subclasses
 * inherit this, so the first call to any of their static native methods loads both libraries
 * first.
 */
package com.talriro.jupiter._native;

import android.util.Log;

import com.talriro.jupiter.log.Logs;

public class INativeManager {
    static {
        try {
            Log.d("sdkdev", "load so start");
            Logs.d("sdkdev", "load so start");
            System.loadLibrary("stlport_shared");
            System.loadLibrary("jupiter");
            Logs.d("sdkdev", "load so finish");
            Log.d("sdkdev", "load so finish");
        } catch (Throwable ex) {
            ex.printStackTrace();
            Logs.d("sdkdev", ex.getMessage());
        }
    }
}
