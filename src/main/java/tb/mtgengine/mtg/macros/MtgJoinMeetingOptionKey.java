/*
 * String key for the client type in join-meeting options.
 */
package tb.mtgengine.mtg.macros;

public class MtgJoinMeetingOptionKey {

    public final static String kMtgJoinMeetingOptionKeyClientType = "JMOClientType";
}
