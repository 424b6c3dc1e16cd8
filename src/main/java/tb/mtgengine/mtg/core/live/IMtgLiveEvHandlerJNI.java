/*
 * Declares the live callbacks that MtgLiveEvHandlerJNIImpl forwards: a state with an error code,
 * JSON strings, a layout type and a transcoding object.
 */
package tb.mtgengine.mtg.core.live;

import tb.mtgengine.mtg.live.MtgLiveTranscoding;

public interface IMtgLiveEvHandlerJNI {

    void onLiveStateChanged(int status, int errCode);

    void onLiveProfile(String json);

    void onLiveLayoutType(int type);

    void onLiveLayoutInfo(String json);

    void onLiveTranscoding(MtgLiveTranscoding trans);

}
