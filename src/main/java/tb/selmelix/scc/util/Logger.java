package tb.selmelix.scc.util;

import tb.selmelix.scc.bridge.SelmeLixBridge;

/**
 * Java-side log of the SDK: each line goes to the native engine's trace, so it lands in the same
 * log file as the engine's own lines.
 */
public class Logger {

    public static void error(String content) {
        // Level 1 for errors and 3 for info; the prefix marks Java-side lines within the engine's
        // trace.
        SelmeLixBridge.trace(1, "[scc][jv]" + content, true);
    }

    public static void info(String content) {
        SelmeLixBridge.trace(3, "[scc][jv]" + content, true);
    }
}
