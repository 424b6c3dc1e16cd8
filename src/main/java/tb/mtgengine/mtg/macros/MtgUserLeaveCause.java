/*
 * Integer codes for why a user left: quitting or being dropped.
 */
package tb.mtgengine.mtg.macros;

/**
 * User leave cause.
 */
public final class MtgUserLeaveCause {
    public static final int kUserLeaveQuit = 0;
    public static final int kUserLeaveDropped = 1;
}
