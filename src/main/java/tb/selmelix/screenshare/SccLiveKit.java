/*
 * Public contract for live streaming: an event handler, start and stop of a stream to a URL,
 * layout, watermark, background image and transcoding settings, each returning an int status code.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.live.SccImage;
import tb.selmelix.scc.live.SccLiveTranscoding;

public interface SccLiveKit {

    int setSccLiveHandler(ISccLiveEvHandler handler);

    int start(String url);

    int stop();

    int setLayoutType(int layoutType);

    int setLayoutInfo(String layoutInfo);

    int setLiveWatermark(String fileName, int watermarkLocation);

    int setLiveWatermark(SccImage image);

    int setLiveBackgroundImage(SccImage image);

    int setLiveTranscoding(SccLiveTranscoding transcoding);
}
