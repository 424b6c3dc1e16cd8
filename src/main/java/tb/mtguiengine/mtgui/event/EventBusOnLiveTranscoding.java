/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package tb.mtguiengine.mtgui.event;

public class EventBusOnLiveTranscoding {
}
