/*
 * Receives captured frames and scales each one to a size bounded by a resolution preset. It packs
 * the Y, U and V planes contiguously into one direct buffer and passes it to native code with
 * rotation and timestamp. The target size is recomputed only when the input size changes, and
 * native code is told of a new format only when the target changes. The two direct buffers live on
 * MtgScreenShareKitImpl and are reused across frames until capture stops.
 */
package tb.mtgengine.mtg.screenshare;

import java.nio.ByteBuffer;

import tb.mtgengine.mtg.util.MtgLocalLog;
import org.webrtc.CapturerObserver;
import org.webrtc.Size;
import org.webrtc.VideoFrame;
import org.webrtc.VideoFrame.I420Buffer;
import org.webrtc.YuvHelper;

final class NativeFrameObserver implements CapturerObserver {
   final MtgScreenShareKitImpl captureContext;
   /**
    * The target size sent to native code. Every frame is scaled to exactly this size.
    */
   private int croppedWidth;
   private int croppedHeight;
   /**
    * The last input size, used to skip recomputing the target on each frame.
    */
   private int lastWidth;
   private int lastHeight;
   private int resolutionPreset;
   private int externalFormat;

   public NativeFrameObserver(MtgScreenShareKitImpl captureContext, int resolutionPreset, int externalFormat) {
      this.captureContext = captureContext;
      this.croppedWidth = 0;
      this.croppedHeight = 0;
      this.lastWidth = 0;
      this.lastHeight = 0;
      this.resolutionPreset = resolutionPreset;
      this.externalFormat = externalFormat;
   }

   @Override
   public final void onCapturerStarted(boolean result) {
      tb.mtgengine.mtg.util.MtgLocalLog.info("onCapturerStarted, result=" + result);
   }

   @Override
   public final void onCapturerStopped() {
      // Dropping the buffers and zeroing the sizes makes the next capture allocate new buffers and
      // send the format again.
      this.captureContext.captureBufferFirst = null;
      this.captureContext.captureBufferSecond = null;
      this.croppedWidth = 0;
      this.croppedHeight = 0;
      this.lastWidth = 0;
      this.lastHeight = 0;
      tb.mtgengine.mtg.util.MtgLocalLog.info("onCapturerStopped");
   }

   @Override
   public final void onFrameCaptured(VideoFrame frame) {
      int width = frame.getBuffer().getWidth();
      int height = frame.getBuffer().getHeight();
      if (this.lastWidth != width || this.lastHeight != height) {
         Size size = computeCaptureSize(width, height, this.resolutionPreset);
         if (this.croppedWidth != size.width || this.croppedHeight != size.height) {
            this.croppedWidth = size.width;
            this.croppedHeight = size.height;
            tb.mtgengine.mtg.util.MtgLocalLog.info("onFrameCaptured,crop," + this.croppedWidth + "x" + this.croppedHeight);
            // Native code learns the new frame size before any frame of that size is sent.
            this.captureContext.mMtgScreenShareBridge.nativeSetExternalFormat(this.captureContext.externalCapturerHandle, this.croppedWidth, this.croppedHeight, this.externalFormat);
         }

         this.lastWidth = width;
         this.lastHeight = height;
      }

      VideoFrame.Buffer buffer;
      // Frames already at the target size pass through; otherwise a scaled copy replaces them and
      // the copy is released once the frame has been handed on.
      if (width == this.croppedWidth && height == this.croppedHeight) {
         buffer = frame.getBuffer();
      } else {
         // The whole frame is scaled to the target without any cropping.
         buffer = frame.getBuffer().cropAndScale(0, 0, width, height, this.croppedWidth, this.croppedHeight);
      }

      I420Buffer i420Buffer = buffer.toI420();
      if (this.captureContext.captureBufferFirst == null) {
         // 3110400 bytes is 1920*1080*3/2, enough for one I420 frame at the largest bound.
         this.captureContext.captureBufferFirst = ByteBuffer.allocateDirect(3110400);
      }

      // Resets the position so that each frame overwrites the buffer from the start.
      this.captureContext.captureBufferFirst.clear();
      if (this.captureContext.captureBufferSecond == null) {
         // 2073600 bytes is 1920*1080, enough for one unpadded Y plane at the largest bound.
         this.captureContext.captureBufferSecond = ByteBuffer.allocateDirect(2073600);
      }

      int planeWidth = i420Buffer.getWidth();
      int planeHeight = i420Buffer.getHeight();
      // When the stride equals the width, the plane has no row padding and is appended as is.
      // Otherwise copyPlane removes the padding into the second buffer first.
      if (i420Buffer.getStrideY() == planeWidth) {
         this.captureContext.captureBufferFirst.put(i420Buffer.getDataY());
      } else {
         // flip moves the position to 0, and the limit then equals the packed plane size, so put
         // appends exactly that many bytes. The i420 size equals the cropped size because the
         // buffer was scaled to it.
         this.captureContext.captureBufferSecond.flip();
         this.captureContext.captureBufferSecond.limit(this.croppedWidth * this.croppedHeight);
         YuvHelper.copyPlane(i420Buffer.getDataY(), i420Buffer.getStrideY(), this.captureContext.captureBufferSecond, planeWidth, planeWidth, planeHeight);
         this.captureContext.captureBufferFirst.put(this.captureContext.captureBufferSecond);
      }

      // The chroma planes are half the width and height. At 1280x720 this gives a Y plane of
      // 921600 bytes and U and V planes of 230400 bytes each, 1382400 bytes in total.
      planeWidth = i420Buffer.getWidth() / 2;
      planeHeight = i420Buffer.getHeight() / 2;
      if (i420Buffer.getStrideU() == planeWidth) {
         this.captureContext.captureBufferFirst.put(i420Buffer.getDataU());
      } else {
         this.captureContext.captureBufferSecond.flip();
         this.captureContext.captureBufferSecond.limit(this.croppedWidth * this.croppedHeight / 4);
         YuvHelper.copyPlane(i420Buffer.getDataU(), i420Buffer.getStrideU(), this.captureContext.captureBufferSecond, planeWidth, planeWidth, planeHeight);
         this.captureContext.captureBufferFirst.put(this.captureContext.captureBufferSecond);
      }

      planeWidth = i420Buffer.getWidth() / 2;
      planeHeight = i420Buffer.getHeight() / 2;
      if (i420Buffer.getStrideV() == planeWidth) {
         this.captureContext.captureBufferFirst.put(i420Buffer.getDataV());
      } else {
         this.captureContext.captureBufferSecond.flip();
         this.captureContext.captureBufferSecond.limit(this.croppedWidth * this.croppedHeight / 4);
         YuvHelper.copyPlane(i420Buffer.getDataV(), i420Buffer.getStrideV(), this.captureContext.captureBufferSecond, planeWidth, planeWidth, planeHeight);
         this.captureContext.captureBufferFirst.put(this.captureContext.captureBufferSecond);
      }

      // The buffer's position now marks the end of the packed data.
      this.captureContext.mMtgScreenShareBridge.nativeOnFrameCaptured(this.captureContext.externalCapturerHandle, this.captureContext.captureBufferFirst, this.croppedWidth, this.croppedHeight, frame.getRotation(), frame.getTimestampNs());
      i420Buffer.release();
      if (buffer != frame.getBuffer()) {
         buffer.release();
      }
   }

   // Scales the size down to fit the preset's bounds and aligns both sides to a multiple of 4.
   private static Size computeCaptureSize(int width, int height, int resolutionPreset) {
      // These bounds apply to every preset except 3.
      int maxHeight = 1080;
      int maxWidth = 1920;
      switch(resolutionPreset) {
      case 3:
         maxWidth = 1280;
         maxHeight = 720;
         break;
      default:
         break;
      }

      // The test compares areas, not individual sides. For example, 2400x1080 has an area of
      // 2592000, which exceeds 2073600. It is landscape, so the scale is min(1920/2400, 1080/1080)
      // = 0.8, giving 1920x864.
      if (width * height > maxWidth * maxHeight) {
         if (width > height) {
            float longSide = width;
            float shortSide = height;
            float scale = Math.min(maxWidth / longSide, maxHeight / shortSide);
            width = (int)(longSide * scale);
            height = (int)(shortSide * scale);
         } else {
            float longSide = height;
            float shortSide = width;
            float scale = Math.min(maxWidth / longSide, maxHeight / shortSide);
            width = (int)(shortSide * scale);
            height = (int)(longSide * scale);
         }
      }

      // Alignment also applies to sizes that were not scaled. For example, 1366x768 fits within
      // the bound and becomes 1364x768.
      if (width % 4 != 0) {
         width -= width % 4;
      }

      if (height % 4 != 0) {
         height -= height % 4;
      }

      return new Size(width, height);
   }
}
