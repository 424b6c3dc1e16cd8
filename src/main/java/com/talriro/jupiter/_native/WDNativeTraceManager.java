package com.talriro.jupiter._native;

/**
 * Event tracing of the native IM core, grouped by tag.
 */
public class WDNativeTraceManager extends INativeManager {

    public static native void logEvent(String tag, String category, String action, String label);

    /**
     * Same as logEvent with an explicit time instead of the moment of the call.
     */
    public static native void logEventWithTime(String tag, long time, String category, String action, String label);

    /**
     * Acts only on the events logged under this tag.
     */
    public static native void commitToServer(String tag);

    public static native void close(String tag);

    public static native void drop(String tag);
}
