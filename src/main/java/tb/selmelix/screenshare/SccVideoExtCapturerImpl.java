/*
 * Wraps a native external video capturer identified by a long handle created in the constructor.
 * Format changes and frames reach native code only while the ready flag is set and the handle is
 * nonzero; otherwise the calls return 6. destroy frees the native object and zeroes the handle, so
 * later calls also return 6.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.capture.ISccVideoExtCapturer;
import tb.selmelix.scc.dataformat.SccVideoFormat;

final class SccVideoExtCapturerImpl implements ISccVideoExtCapturer {
    long nativeHandle = 0;

    /**
     * Starts false and only the private setReady changes it, so frames are refused until it is
     * set.
     */
    boolean ready = false;


    public SccVideoExtCapturerImpl() {
        this.nativeHandle = nativecreateVideoExternalCapturer();
    }

    public final void destroy() {
        nativedestroyVideoExternalCapturer(this.nativeHandle);
        this.nativeHandle = 0L;
    }

    private long getHandle() {
        return this.nativeHandle;
    }

    @Override
    public final int SetExternalFormat(int width, int height, int videoFormat) {
        if (!this.ready) {
            return 6;
        } else {
            return 0L == this.nativeHandle ? 6 : this.nativesetExternalFormat(this.nativeHandle, width, height, videoFormat);
        }
    }

    @Override
    public final int PutVideoData(byte[] data, int dataLength, SccVideoFormat format) {
        if (!this.ready) {
            return 6;
        } else {
            return 0L == this.nativeHandle ? 6 : this.nativeputVideoData(this.nativeHandle, data, dataLength, format);
        }
    }

    private void setReady(boolean flag) {
        this.ready = flag;
    }

    public final native long nativecreateVideoExternalCapturer();

    public final native int nativedestroyVideoExternalCapturer(long handle);

    public final native int nativesetExternalFormat(long handle, int width, int height, int videoFormat);

    public final native int nativeputVideoData(long handle, byte[] data, int datalength, SccVideoFormat format);
}
