/*
 * Integer codes for the client platform, with zero standing for an unknown client.
 */
package tb.mtgengine.mtg.macros;

public class MtgClientType {

    public final static int kMtgClientTypeUnkown  = 0;
    public final static int kMtgClientTypeWindows = 1;
    public final static int kMtgClientTypeMac     = 2;
    public final static int kMtgClientTypeAndroid = 3;
    public final static int kMtgClientTypeIOS     = 4;
    /**
     * Android TV takes five, after the four base platforms.
     */
    public final static int kMtgClientTypeAndroidTV = 5;
}
