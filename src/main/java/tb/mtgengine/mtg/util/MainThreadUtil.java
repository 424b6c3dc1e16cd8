/*
 * Throws NotOnMainThreadException when called off the main thread, by comparing the caller's
 * Looper with the main Looper; a thread without a Looper counts as off-main.
 */
package tb.mtgengine.mtg.util;

import android.os.Looper;

import tb.mtgengine.mtg.exception.NotOnMainThreadException;

public final class MainThreadUtil {
    private static boolean isMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return true;
        }
        return false;
    }

    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new NotOnMainThreadException();
        }
    }
}
