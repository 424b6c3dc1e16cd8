/*
 * Integer codes for the kind of meeting data stream, namely video, AS and WB, with minus one for
 * unknown.
 */
package tb.mtgengine.mtg.macros;

/**
 * Stream Type.
 */
public final class MtgDataType {
    public static final int kMeetingDataTypeUnknown = -1;
    public static final int kMeetingDataTypeVideo = 0;
    public static final int kMeetingDataTypeAS = 1;
    public static final int kMeetingDataTypeWB = 2;
}
