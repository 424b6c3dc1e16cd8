/*
 * Forwards each frame captured through WebRTC to the native screen-share device as one packed I420
 * buffer. The observer callbacks arrive as start, then frames, then stop. On the first frame, and
 * whenever the input size changes, a crop size is derived from the resolution preset and sent to
 * native code before any frame of that size goes out. Each frame is then scaled to that size,
 * converted to I420 and copied plane by plane into two direct buffers held on the engine. Stop
 * clears those buffers, so the next capture allocates them again.
 */
package tb.selmelix.screenshare;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.CapturerObserver;
import org.webrtc.Size;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

import tb.selmelix.scc.util.Logger;

final class CaptureFrameForwarder implements CapturerObserver {
    /**
     * Input size of the last frame for which the crop size was computed. It is 0 before the first
     * frame and after a stop, so the next frame always recomputes the crop size.
     */
    private int lastHeight;
    private int lastWidth;
    /**
     * Output size last sent to native code, where 0 means none has been sent yet. Because a stop
     * resets it, a restarted capture sends the format again even if the size has not changed.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * The value 3 caps the output at 1280x720, and every other value caps it at 1920x1080.
     */
    private int resolutionPreset;
    final ScreenShareKitImpl engine;
    /**
     * Passed unchanged to nativeSetExternalFormat.
     */
    private int pixelFormat;

    public CaptureFrameForwarder(ScreenShareKitImpl engine, int resolutionPreset, int pixelFormat) {
        super();
        this.engine = engine;
        this.cropWidth = 0;
        this.cropHeight = 0;
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.resolutionPreset = resolutionPreset;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public final void onCapturerStarted(boolean result) {
        Logger.info("onCapturerStarted, result=" + result);
    }

    @Override
    public final void onCapturerStopped() {
        // The scratch buffers live on the engine, and dropping them here makes the next frame
        // allocate fresh ones.
        this.engine.scratchBufferA = null;
        this.engine.scratchBufferB = null;
        this.cropWidth = 0;
        this.cropHeight = 0;
        this.lastWidth = 0;
        this.lastHeight = 0;
        Logger.info("onCapturerStopped");
    }

    @Override
    public final void onFrameCaptured(VideoFrame frame) {
        int width = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        VideoFrame.Buffer buffer;
        // The size work runs only when the input dimensions change, so a steady stream of
        // same-size frames does it once.
        if (this.lastWidth != width || this.lastHeight != height) {
            int maxWidth = 1920;
            int maxHeight = 1080;
            switch(this.resolutionPreset) {
                case 3:
                    maxWidth = 1280;
                    maxHeight = 720;
                    break;
                default:
                    break;
            }

            // Scale down to the preset's pixel budget, keeping the aspect ratio
            int scaledWidth = width;
            int scaledHeight = height;
            // Only frames above the pixel budget are scaled. For example, 2560x1440 at the default
            // preset gets scale min(1920/2560, 1080/1440) = 0.75, giving 1920x1080, while preset 3
            // gets scale 0.5, giving 1280x720.
            if (width * height > maxWidth * maxHeight) {
                if (width > height) {
                    float scale = Math.min((float)maxWidth / (float)width, (float)maxHeight / (float)height);
                    scaledWidth = (int)((float)width * scale);
                    scaledHeight = (int)((float)height * scale);
                } else {
                    // For portrait frames the budget box is turned, so the long side is held to
                    // maxWidth. For example, 1440x2560 gets scale min(1920/2560, 1080/1440) = 0.75
                    // and becomes 1080x1920.
                    float scale = Math.min((float)maxWidth / (float)height, (float)maxHeight / (float)width);
                    scaledWidth = (int)((float)width * scale);
                    scaledHeight = (int)((float)height * scale);
                }
            }

            // Align both sides down to a multiple of 4
            int widthRemainder = scaledWidth % 4;
            // Rounding down keeps the size inside the budget: for example, 886 becomes 884, and
            // 1080 stays as it is.
            int alignedWidth = scaledWidth;
            if (widthRemainder != 0) {
                alignedWidth = scaledWidth - widthRemainder;
            }

            int heightRemainder = scaledHeight % 4;
            int alignedHeight = scaledHeight;
            if (heightRemainder != 0) {
                alignedHeight = scaledHeight - heightRemainder;
            }

            Size cropSize = new Size(alignedWidth, alignedHeight);
            // Native code is told about a new format only when the aligned size really changes,
            // not on every input resize that rounds to the same size.
            if (this.cropWidth != cropSize.width || this.cropHeight != cropSize.height) {
                this.cropWidth = cropSize.width;
                this.cropHeight = cropSize.height;
                Logger.info("onFrameCaptured,crop," + this.cropWidth + "x" + this.cropHeight);
                this.engine.screenShareBridge.nativeSetExternalFormat(this.engine.screenShareDevice, this.cropWidth, this.cropHeight, this.pixelFormat);
            }

            this.lastWidth = width;
            this.lastHeight = height;
        }

        // A frame already at the crop size is used as is; otherwise the scaled copy is used and
        // released once the frame has been forwarded.
        if (width == this.cropWidth && height == this.cropHeight) {
            buffer = frame.getBuffer();
        } else {
            // cropAndScale takes the whole input rectangle and returns a new buffer that this
            // method must release.
            buffer = frame.getBuffer().cropAndScale(0, 0, width, height, this.cropWidth, this.cropHeight);
        }

        // toI420 gives a separate reference, and it is released after forwarding whatever the
        // source buffer type was.
        VideoFrame.I420Buffer planes = buffer.toI420();
        if (this.engine.scratchBufferA == null) {
            // 3110400 bytes is 1920*1080*1.5, one full I420 frame at the largest budget. Clearing
            // A before each frame places the Y, U and V planes back to back from its start.
            this.engine.scratchBufferA = ByteBuffer.allocateDirect(3110400);
        }

        ((Buffer) this.engine.scratchBufferA).clear();
        // 2073600 bytes is 1920*1080, one luma plane at the largest budget, and it is used only
        // when a plane has row padding.
        if (this.engine.scratchBufferB == null) {
            this.engine.scratchBufferB = ByteBuffer.allocateDirect(2073600);
        }

        // Each plane is copied as is when tightly packed, otherwise repacked through the second buffer
        int planeWidth = planes.getWidth();
        int planeHeight = planes.getHeight();
        // A stride equal to the width means there is no row padding, so the plane bytes go into A
        // directly.
        if (planes.getStrideY() == planeWidth) {
            this.engine.scratchBufferA.put(planes.getDataY());
        } else {
            ((Buffer) this.engine.scratchBufferB).flip();
            ((Buffer) this.engine.scratchBufferB).limit(this.cropWidth * this.cropHeight);
            // copyPlane writes the plane into B without its stride padding. The limit set just
            // before decides how many bytes then move into A, here width times height.
            YuvHelper.copyPlane(planes.getDataY(), planes.getStrideY(), this.engine.scratchBufferB, planeWidth, planeWidth, planeHeight);
            this.engine.scratchBufferA.put(this.engine.scratchBufferB);
        }

        // Chroma planes are half the width and half the height, so each holds a quarter of the
        // luma bytes, which matches the limit of cropWidth*cropHeight/4.
        planeWidth = planes.getWidth() / 2;
        planeHeight = planes.getHeight() / 2;
        if (planes.getStrideU() == planeWidth) {
            this.engine.scratchBufferA.put(planes.getDataU());
        } else {
            ((Buffer) this.engine.scratchBufferB).flip();
            ((Buffer) this.engine.scratchBufferB).limit(this.cropWidth * this.cropHeight / 4);
            YuvHelper.copyPlane(planes.getDataU(), planes.getStrideU(), this.engine.scratchBufferB, planeWidth, planeWidth, planeHeight);
            this.engine.scratchBufferA.put(this.engine.scratchBufferB);
        }

        planeWidth = planes.getWidth() / 2;
        planeHeight = planes.getHeight() / 2;
        if (planes.getStrideV() == planeWidth) {
            this.engine.scratchBufferA.put(planes.getDataV());
        } else {
            ((Buffer) this.engine.scratchBufferB).flip();
            ((Buffer) this.engine.scratchBufferB).limit(this.cropWidth * this.cropHeight / 4);
            YuvHelper.copyPlane(planes.getDataV(), planes.getStrideV(), this.engine.scratchBufferB, planeWidth, planeWidth, planeHeight);
            this.engine.scratchBufferA.put(this.engine.scratchBufferB);
        }

        // Native code receives the packed planes with the crop size, together with the rotation
        // and timestamp of the original frame.
        this.engine.screenShareBridge.nativeOnFrameCaptured(this.engine.screenShareDevice, this.engine.scratchBufferA, this.cropWidth, this.cropHeight, frame.getRotation(), frame.getTimestampNs());
        planes.release();
        // The frame's own buffer is not released here; only the copy made by cropAndScale is.
        if (buffer != frame.getBuffer()) {
            buffer.release();
        }
    }

    /**
     * Returns the same size that onFrameCaptured derives inline: the preset budget, an
     * aspect-preserving scale, then both sides rounded down to a multiple of 4.
     */
    private static Size computeCropSize(int width, int height, int resolutionPreset) {
        int maxWidth = 1920;
        int maxHeight = 1080;
        Size size;
        switch(resolutionPreset) {
            case 3:
                maxWidth = 1280;
                maxHeight = 720;
                break;
            default:
                break;
        }

        if (width * height > maxWidth * maxHeight) {
            int scaledWidth;
            if (width > height) {
                float scale = Math.min((float)maxWidth / (float)width, (float)maxHeight / (float)height);
                scaledWidth = (int)((float)width * scale);
                height = (int)((float)height * scale);
                width = scaledWidth;
            } else {
                float scale = Math.min((float)maxWidth / (float)height, (float)maxHeight / (float)width);
                scaledWidth = (int)((float)width * scale);
                height = (int)((float)height * scale);
                width = scaledWidth;
            }
        }

        int widthRemainder = width % 4;
        int alignedWidth = width;
        if (widthRemainder != 0) {
            alignedWidth = width - widthRemainder;
        }

        int heightRemainder = height % 4;
        int alignedHeight = height;
        if (heightRemainder != 0) {
            alignedHeight = height - heightRemainder;
        }

        size = new Size(alignedWidth, alignedHeight);
        return size;
    }
}
