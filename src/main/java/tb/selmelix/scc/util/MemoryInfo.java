package tb.selmelix.scc.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Total memory of the device, for the device tier and the engine's device report.
 */
public final class MemoryInfo {

    /**
     * In bytes, or -1 when it cannot be read.
     */
    public static long totalMemory(Context context) {
        // Any failure, including a null context or a missing service, is logged and turns into -1.
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            Logger.error("[mem]total memory unknown," + e);
            return -1;
        }
    }
}
