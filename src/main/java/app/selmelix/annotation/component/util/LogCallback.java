package app.selmelix.annotation.component.util;

/**
 * Where the annotation component's log lines go; the engine that hosts it sets one.
 */
public interface LogCallback {
    /**
     * Called once per line the component logs, in the order they are logged.
     */
    void log(String msg);
}
