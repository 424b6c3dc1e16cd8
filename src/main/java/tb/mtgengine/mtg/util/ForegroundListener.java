/*
 * Callback contract with two no-argument methods for entering foreground and background.
 */
package tb.mtgengine.mtg.util;

public abstract interface ForegroundListener {
    public abstract void onEnterForeground();
    public abstract void onEnterBackground();
}
