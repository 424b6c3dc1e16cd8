/*
 * Integer codes for chat permission levels, rising from none at zero to public plus private at
 * three.
 */
package tb.mtgengine.mtg.macros;

/**
 * Chat Permission State.
 */
public final class MtgChatPermissionState {
    public static final int kChatPermissionNone = 0;
    public static final int kChatPermissionOnlyHost = 1;
    public static final int kChatPermissionPublic = 2;
    public static final int kChatPermissionPublicPrivate = 3;
}
