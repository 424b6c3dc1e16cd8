/*
 * Integer codes for meeting type: freedom at zero and control at one.
 */
package tb.mtgengine.mtg.macros;

public final class MtgMeetingType {
	public final static int kMeeetingTypeFreedom   = 0; 
    public final static int kMeeetingTypeControl   = 1; 
}
