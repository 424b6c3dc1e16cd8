package tb.selmelix.stub;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * Stand-in for the native external video capturer: per handle, the format set and the frames put.
 */
@Implements(className = "tb.selmelix.screenshare.SccVideoExtCapturerImpl")
public class ShadowSccVideoExtCapturerImpl {
    /** Frames received per capturer handle. */
    public static final Map<Long, Integer> capturers = new LinkedHashMap<>();

    static void clear() {
        capturers.clear();
    }

    @Implementation
    protected long nativecreateVideoExternalCapturer() {
        long handle = SelmeLixStandIn.newHandle();
        capturers.put(handle, 0);
        return handle;
    }

    @Implementation
    protected int nativedestroyVideoExternalCapturer(long handle) {
        return capturers.remove(handle) == null ? 3 : 0;
    }

    @Implementation
    protected int nativesetExternalFormat(long handle, int width, int height, int format) {
        return capturers.containsKey(handle) && width > 0 && height > 0 ? 0 : 3;
    }

    @Implementation
    protected int nativeputVideoData(long handle, byte[] data, int length, SccVideoFormat format) {
        if (!capturers.containsKey(handle) || data == null || length > data.length) {
            return 3;
        }
        capturers.put(handle, capturers.get(handle) + 1);
        return 0;
    }
}
