/*
 * Integer codes naming audio output routes, numbered zero to five, from headset through earpiece
 * and speaker to a Bluetooth headset.
 */
package tb.mtgengine.mtg.macros;

public class MtgAudioPlayOutDeviceType {

    public static final int AudioRoutingHeadset          =  0;
    public static final int AudioRoutingEarpiece         =  1;
    public static final int AudioRoutingHeadsetOnly      =  2;
    public static final int AudioRoutingSpeakerphone     =  3;
    public static final int AudioRoutingLoudspeaker      =  4;
    public static final int AudioRoutingHeadsetBluetooth =  5;
    /**
     * Default sits at minus one, outside the zero-to-five range of named routes.
     */
    public static final int AudioRoutingDefault          = -1;
}
