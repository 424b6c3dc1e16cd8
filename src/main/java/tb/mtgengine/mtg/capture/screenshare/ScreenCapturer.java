/*
 * Captures the screen through MediaProjection into a virtual display that renders onto a
 * SurfaceTextureHelper's texture, and forwards each resulting frame to a CapturerObserver. The
 * calls must come in order: initialize, then startCapture, which creates the projection and
 * display and starts listening, then stopCapture, which tears them down on the helper thread
 * through StopCaptureTask. Size changes, whether from callers or from OrientationListener, rebuild
 * the display through RestartDisplayTask. Most fields are package-private because those helper
 * tasks and listeners read and write them directly.
 */
package tb.mtgengine.mtg.capture.screenshare;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public final class ScreenCapturer implements VideoCapturer, VideoSink {
   final MediaProjection.Callback projectionCallback;
   private final Intent resultData;
   private MediaProjectionManager mediaProjectionManager;
   MediaProjection mediaProjection;
   private int width;
   private int height;
   VirtualDisplay virtualDisplay;
   SurfaceTextureHelper surfaceTextureHelper;
   CapturerObserver observer;
   /**
    * Counts every frame received in onFrame and is never reset by stopping.
    */
   private long numCapturedFrames;
   private boolean disposed;
   CaptureStatistics statistics;
   Context mContext;
   /**
    * The virtual display is created with the literal values of DISPLAY_DENSITY and DISPLAY_FLAGS
    * rather than these constants.
    */
   private static final int DISPLAY_DENSITY = 400;
   SensorEventListener orientationListener;
   /**
    * Holds the last configuration orientation seen, set in startCapture and updated by
    * OrientationListener.
    */
   int orientation;
   private static final int DISPLAY_FLAGS = 3;

   public ScreenCapturer(Context context, Intent resultData, MediaProjection.Callback mediaProjectionCallback) {
      this.mContext = context;
      this.resultData = resultData;
      this.projectionCallback = mediaProjectionCallback;
   }

   private void checkNotDisposed() {
      if (disposed) {
         throw new RuntimeException("capturer is disposed.");
      }
   }

   @Override
   public final synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
      checkNotDisposed();
      this.observer = capturerObserver;
      if (surfaceTextureHelper == null) {
         throw new RuntimeException("surfaceTextureHelper not set.");
      }
      this.surfaceTextureHelper = surfaceTextureHelper;
      this.mediaProjectionManager = (MediaProjectionManager) applicationContext.getSystemService("media_projection");
      this.statistics = new CaptureStatistics(surfaceTextureHelper, capturerObserver);
   }

   @Override
   public final synchronized void startCapture(int width, int height, int fps) {
      checkNotDisposed();
      this.width = width;
      this.height = height;
      // The code -1 is Activity.RESULT_OK, so resultData must be the intent returned from the
      // screen-capture consent request.
      this.mediaProjection = this.mediaProjectionManager.getMediaProjection(-1, this.resultData);
      this.mediaProjection.registerCallback(this.projectionCallback, this.surfaceTextureHelper.getHandler());
      // This relies on width and height being set above and on mediaProjection existing.
      this.createVirtualDisplay();
      this.observer.onCapturerStarted(true);
      // A previous stop sets statistics to null, so it is created again here for a restart.
      if (this.statistics == null) {
         this.statistics = new CaptureStatistics(this.surfaceTextureHelper, this.observer);
      }
      this.surfaceTextureHelper.startListening(this);
      this.orientation = this.mContext.getResources().getConfiguration().orientation;
      this.orientationListener = new OrientationListener(this);
      SensorManager sensorManager = (SensorManager) this.mContext.getSystemService("sensor");
      // The sensor is used only as a periodic trigger. OrientationListener reads the configuration
      // instead of the event.
      sensorManager.registerListener(this.orientationListener, sensorManager.getDefaultSensor(3), 3);
   }

   @Override
   public final synchronized void stopCapture() {
      ((SensorManager) this.mContext.getSystemService("sensor")).unregisterListener(this.orientationListener);
      this.orientationListener = null;
      checkNotDisposed();
      // This blocks until StopCaptureTask has finished on the helper thread.
      ThreadUtils.invokeAtFrontUninterruptibly(this.surfaceTextureHelper.getHandler(), new StopCaptureTask(this));
   }

   @Override
   public final synchronized void dispose() {
      this.disposed = true;
   }

   @Override
   public final void changeCaptureFormat(int width, int height, int fps) {
      changeCaptureFormat(width, height);
   }

   /**
    * Before capture starts, virtualDisplay is null and the size is only stored for startCapture.
    * Otherwise the display is rebuilt synchronously on the helper thread.
    */
   public final synchronized void changeCaptureFormat(int width, int height) {
      this.checkNotDisposed();
      this.width = width;
      this.height = height;
      Log.d("fps", "onFrameCaptured===changeCaptureFormat: "+this.width+","+this.height);
      if (this.virtualDisplay == null) {
         return;
      }
      ThreadUtils.invokeAtFrontUninterruptibly(this.surfaceTextureHelper.getHandler(), new RestartDisplayTask(this));
   }

   final void createVirtualDisplay() {
      Log.d("fps", "onFrameCaptured===createVirtualDisplay: "+this.width+","+this.height);
      // The texture size is set before the display is created, so that frames match the display's
      // dimensions.
      this.surfaceTextureHelper.setTextureSize(this.width, this.height);
      this.virtualDisplay = this.mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture", this.width, this.height, 400, 3, new Surface(this.surfaceTextureHelper.getSurfaceTexture()), null, null);
   }

   @Override
   public final void onFrame(VideoFrame frame) {
      ++this.numCapturedFrames;
      CaptureStatistics statistics = this.statistics;
      if (java.lang.Thread.currentThread() != statistics.surfaceTextureHelper.getHandler().getLooper().getThread()) {
         throw new IllegalStateException("Wrong thread");
      } else {
         ++statistics.frameCount;
         this.observer.onFrameCaptured(frame);
      }
   }

   private long getNumCapturedFrames() {
      return this.numCapturedFrames;
   }

   /**
    * Uses the same orientation rule as OrientationListener, with the display size as the starting
    * point.
    */
   private void applyOrientation(int capturerOrientation) {
      DisplayMetrics displayMetrics = getDisplayMetrics();
      int width = displayMetrics.widthPixels;
      int height = displayMetrics.heightPixels;
      if (capturerOrientation == 1) {
         if (width > height) {
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;
         }
      } else if (width < height) {
         width = displayMetrics.heightPixels;
         height = displayMetrics.widthPixels;
      }

      this.changeCaptureFormat(width, height);
   }

   private DisplayMetrics getDisplayMetrics() {
      DisplayMetrics displyMetrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager) this.mContext.getSystemService("window");
      windowManager.getDefaultDisplay().getRealMetrics(displyMetrics);
      return displyMetrics;
   }

   @Override
   public final boolean isScreencast() {
      return true;
   }

   /**
    * Same calculation as applyOrientation, applied to another capturer instance.
    */
   private static void applyOrientationTo(ScreenCapturer capturer, int capturerOrientation) {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager) capturer.mContext.getSystemService("window");
      windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
      int width = displayMetrics.widthPixels;
      int height = displayMetrics.heightPixels;
      if (capturerOrientation == 1) {
         if (width > height) {
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;
         }
      } else if (width < height) {
         width = displayMetrics.heightPixels;
         height = displayMetrics.widthPixels;
      }

      capturer.changeCaptureFormat(width, height);
   }
}
