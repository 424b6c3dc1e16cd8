/*
 * Declares native entry points for live streaming: start and stop against a server address, plus
 * transcoding, event handler, watermark, background image and layout settings, each returning an
 * int status from native code.
 */
package tb.selmelix.scc.bridge;

import tb.selmelix.scc.core.live.ISccLiveEvHandlerJNI;
import tb.selmelix.scc.live.SccImage;
import tb.selmelix.scc.live.SccLiveTranscoding;

public class SccLiveBridge {
    public native int start(String serverAddress);
    public native int stop();
    public native int setLiveTranscoding(SccLiveTranscoding sccLiveTranscoding);
    public native int setSccLiveHandler(ISccLiveEvHandlerJNI handler);
    public native int setLiveWatermark(String filepath,int flag);
    public native int setLiveWatermark2(SccImage sccImage);
    public native int setLiveBackgroundImage(SccImage sccImage);
    public native int setLayoutType(int layoutType);
    public native int setLayoutInfo(String dtlayout);
}
