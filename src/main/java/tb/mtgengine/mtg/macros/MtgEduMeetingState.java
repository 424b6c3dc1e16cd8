/*
 * Integer codes for the states of an edu meeting: init, rest time, start and stop.
 */
package tb.mtgengine.mtg.macros;

public final class MtgEduMeetingState {

    public final static int kMtgStateInit       = 0;
    public final static int kMtgStateTimeToRest = 1;
    public final static int kMtgStateStart      = 2;
    public final static int kMtgStateStop       = 3;
}
