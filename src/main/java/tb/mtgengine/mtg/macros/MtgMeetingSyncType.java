/*
 * Integer codes for how meeting views sync: by layout, by sort order, or automatically.
 */
package tb.mtgengine.mtg.macros;

/**
 * Meeting sync type flag.
 */
public final class MtgMeetingSyncType {
    public static final int kMeetingSyncByLayout = 0;
    public static final int kMeetingSyncBySort = 1;
    public static final int kMeetingSyncAuto = 2;
}
