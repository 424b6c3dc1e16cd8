package tb.selmelix.scc.capture;

import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * An external video source: the app sets the frame format once, then pushes raw frames.
 */
public interface ISccVideoExtCapturer {
    int SetExternalFormat(int width, int height, int format);

    int PutVideoData(byte[] data, int size, SccVideoFormat videoFormat);
}
