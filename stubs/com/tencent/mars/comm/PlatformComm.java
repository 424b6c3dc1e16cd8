package com.tencent.mars.comm;

import android.content.Context;
import android.os.Handler;

/**
 * Replacement for Mars's PlatformComm (not served): keeps the context and handler the core would use.
 */
public class PlatformComm {
    public static Context context;
    public static Handler handler;

    public static void init(Context ctx, Handler h) {
        context = ctx;
        handler = h;
    }
}
