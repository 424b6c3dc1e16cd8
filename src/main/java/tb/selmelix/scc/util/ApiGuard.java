package tb.selmelix.scc.util;

import android.os.Looper;

/**
 * Threading rule of the public API: every SDK call is made on the main thread, where the engine's
 * callbacks are delivered too.
 */
public final class ApiGuard {

    /**
     * Throws IllegalStateException when called from any thread whose looper is not the main
     * looper.
     */
    public static void check() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("SelmeLix API called off the main thread");
        }
    }
}
