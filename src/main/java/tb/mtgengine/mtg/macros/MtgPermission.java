/*
 * Per-user permission bits, each a distinct power of two, so several can be combined with bitwise
 * OR and tested with AND.
 */
package tb.mtgengine.mtg.macros;

/**
 * User permission flag.
 */
public final class MtgPermission {
    /**
     * For example, audio plus video is 0x03, and 0x03 & 0x02 is nonzero, so video is granted.
     */
    public static final int kMeetingPermissionAudio = 0x00000001;
    public static final int kMeetingPermissionVideo = 0x00000002;
    public static final int kMeetingPermissionAnnotation = 0x00000004;
    public static final int kMeetingPermissionShareWhiteboard = 0x00000008;
    public static final int kMeetingPermissionShareScreen = 0x00000010;
    public static final int kMeetingPermissionClientRecord = 0x00000020;
    public static final int kMeetingPermissionShareWatermark = 0x00000040;
    public static final int kMeetingPermissionHandsup = 0x00000080;


}
