/*
 * Routes app log messages to the engine's trace function. Each method adds an "[app]" prefix to
 * the message and passes a fixed level number for its severity, plus a false flag.
 */
package tb.mtguiengine.mtgui.utils;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

public final class LocalTRCLOG {
    public static void error(String info) {
        MtgEngineBridge.trace(1, "[app]" + info, false);
    }

    public static void warning(String info) {
        MtgEngineBridge.trace(2, "[app]" + info, false);
    }

    public static void info(String info) {
        MtgEngineBridge.trace(3, "[app]" + info, false);

    }

    public static void debug(String info) {
        MtgEngineBridge.trace(5, "[app]" + info, false);
    }
}
