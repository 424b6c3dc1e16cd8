/*
 * Checks NativeFrameObserver, which crops captured screen frames to a preset and hands the packed
 * data to MtgScreenShareBridge. The first test records each bridge call as a string: a format call
 * comes before the first frame and comes again only when the output size changes. The second test
 * uses reference-counted frames. It shows that the observer releases the copy it makes and leaves
 * the caller's buffer at its starting count. Frame is a minimal I420 buffer with tightly packed
 * planes.
 */
package tb.mtgengine.mtg.screenshare;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.VideoFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;

/** The captured screen is cropped to the preset and its packed size told to native once a change. */
@RunWith(RobolectricTestRunner.class)
public class NativeFrameObserverTest {

    /** A packed I420 frame that counts its references, as a capturer texture converted to YUV would give. */
    public static final class Frame implements VideoFrame.I420Buffer {
        final int width;
        final int height;
        /**
         * Starts at 1, as if owned by the capturer; retain and release move it, so the tests can
         * read the balance.
         */
        public int refs = 1;
        /**
         * The last buffer cropAndScale made, kept so tests can check its count.
         */
        public Frame copy;

        public Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override public ByteBuffer getDataY() { return ByteBuffer.allocateDirect(width * height); }
        /**
         * The chroma planes are a quarter of the luma size, since I420 halves both width and
         * height for U and V.
         */
        @Override public ByteBuffer getDataU() { return ByteBuffer.allocateDirect(width * height / 4); }
        @Override public ByteBuffer getDataV() { return ByteBuffer.allocateDirect(width * height / 4); }
        @Override public int getStrideY() { return width; }
        @Override public int getStrideU() { return width / 2; }
        @Override public int getStrideV() { return width / 2; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        /**
         * Retains before returning itself, so a caller has to release the result as it would a
         * real conversion.
         */
        @Override public VideoFrame.I420Buffer toI420() { retain(); return this; }
        @Override public void retain() { refs++; }
        @Override public void release() { refs--; }

        @Override
        public VideoFrame.Buffer cropAndScale(int x, int y, int w, int h, int scaleWidth, int scaleHeight) {
            // Ignores the crop window and builds a fresh frame at the scaled size, which starts
            // with refs 1.
            copy = new Frame(scaleWidth, scaleHeight);
            return copy;
        }
    }

    @Test
    public void formatIsSentOnlyWhenTheCropChanges() {
        final List<String> sent = new ArrayList<>();
        MtgScreenShareKitImpl kit = new MtgScreenShareKitImpl();
        kit.mMtgScreenShareBridge = new MtgScreenShareBridge() {
            @Override
            public void nativeSetExternalFormat(long capturer, int width, int height, int fps) {
                sent.add("format " + width + "x" + height);
            }

            @Override
            public void nativeOnFrameCaptured(long capturer, ByteBuffer data, int width, int height, int rotation, long ts) {
                sent.add(width + "x" + height);
            }
        };
        NativeFrameObserver observer = new NativeFrameObserver(kit, 4, 3);
        // 2560x1440 comes out as 1920x1080, so the recorded calls are a format call and then the
        // frame.
        observer.onFrameCaptured(new VideoFrame(new Frame(2560, 1440), 0, 1L));
        // Another input size that crops to the same 1920x1080 sends no new format.
        observer.onFrameCaptured(new VideoFrame(new Frame(3840, 2160), 0, 2L));
        // Portrait 1080x1920 at rotation 90 comes out as 1080x1920, a new size, so a new format
        // call precedes the frame.
        observer.onFrameCaptured(new VideoFrame(new Frame(1080, 1920), 90, 3L));
        assertEquals("[format 1920x1080, 1920x1080, 1920x1080, format 1080x1920, 1080x1920]", sent.toString());
    }

    @Test
    public void eachFrameReleasesItsCopiesAndLeavesTheCallersBuffer() {
        MtgScreenShareKitImpl kit = new MtgScreenShareKitImpl();
        kit.mMtgScreenShareBridge = new MtgScreenShareBridge() {
            @Override
            public void nativeSetExternalFormat(long capturer, int width, int height, int fps) {
            }

            @Override
            public void nativeOnFrameCaptured(long capturer, ByteBuffer data, int width, int height, int rotation, long ts) {
            }
        };
        NativeFrameObserver observer = new NativeFrameObserver(kit, 4, 3);
        Frame scaled = new Frame(2560, 1440);
        // This frame is scaled to a smaller output, so the observer makes a copy, and that copy
        // must end released at 0.
        observer.onFrameCaptured(new VideoFrame(scaled, 0, 1L));
        Frame kept = new Frame(1920, 1080);
        // A frame already at the output size; that it also ends at 1 shows the observer releases
        // whatever it retains.
        observer.onFrameCaptured(new VideoFrame(kept, 0, 2L));
        // The capturer still owns the frames it passed in; the scaled copy is the observer's own.
        assertEquals(1, scaled.refs);
        assertEquals(0, scaled.copy.refs);
        assertEquals(1, kept.refs);
    }
}
