/*
 * Integer codes for meeting-wide controls: locking the meeting and opening devices automatically.
 */
package tb.mtgengine.mtg.macros;

/**
 * Meeting Global Control.
 */
public final class MtgGlobalControl {
    public static final int kMeetingGlobalControlLockMeeting = 1;
    public static final int kMeetingGlobalControlAutoOpenDevice = 2;
}
