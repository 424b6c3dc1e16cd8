package app.selmelix.annotation.component.util;

/**
 * The annotation component's log: lines go to the host engine's callback, none while it is unset.
 */
public final class SCCAntLocalLog {
    public static LogCallback sLogCallback;

    private SCCAntLocalLog() {
    }

    public static void info(String msg) {
        // Read once into a local, so a reset to null between the check and the call cannot reach
        // log.
        LogCallback callback = sLogCallback;
        if (callback != null) {
            callback.log(msg);
        }
    }
}
