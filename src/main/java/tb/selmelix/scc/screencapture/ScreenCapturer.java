/*
 * Captures the screen through a media projection into a texture surface and passes each frame to a
 * WebRTC capturer observer. initialize must come first, since it stores the helper, observer and
 * projection manager that startCapture uses. startCapture builds the projection and a virtual
 * display drawing into the helper's surface, listens for frames and registers an orientation
 * sensor listener. Width, height, the display and the projection are shared with this package's
 * tasks: changeCaptureFormat stores a new size and restarts the display on the helper's thread,
 * and stopCapture tears everything down there.
 */
package tb.selmelix.scc.screencapture;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public final class ScreenCapturer implements VideoCapturer, VideoSink {
    private static final int VIRTUAL_DISPLAY_FLAGS = 3;
    private static final int DISPLAY_DPI = 400;
    private final Intent resultIntent;
    final MediaProjection.Callback projectionCallback;
    Context mContext;
    private int width;
    private int height;
    private boolean disposed;
    /**
     * Null before startCapture and after the stop task; changeCaptureFormat checks this to decide
     * whether a restart is needed.
     */
    VirtualDisplay virtualDisplay;
    SurfaceTextureHelper textureHelper;
    CapturerObserver capturerObserver;
    MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private long capturedFrameCount;
    /**
     * Shared with FpsReporter and onFrame; the stop task sets it to null.
     */
    FpsMonitor fpsMonitor;
    SensorEventListener orientationListener;
    /**
     * Last configuration orientation seen, which the orientation listener compares against.
     */
    int orientation;


    public ScreenCapturer(Context context, Intent resultIntent, MediaProjection.Callback callback) {
        this.mContext = context;
        this.resultIntent = resultIntent;
        this.projectionCallback = callback;
    }

    /**
     * Every public step except dispose runs this first, so after dispose they throw instead of
     * touching released resources.
     */
    private void checkNotDisposed() {
        if (disposed)
            throw new RuntimeException("capturer is disposed.");
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        checkNotDisposed();
        this.capturerObserver = observer;
        if (helper == null)
            throw new RuntimeException("surfaceTextureHelper not set.");
        this.textureHelper = helper;

        this.projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        fpsMonitor = new FpsMonitor(helper, observer);
    }

    @Override
    public synchronized void startCapture(int width, int height, int fps) {
        checkNotDisposed();
        this.width = width;
        this.height = height;
        this.mediaProjection = this.projectionManager.getMediaProjection(-1, this.resultIntent);
        // Projection callbacks arrive on the helper's handler, the thread that also runs frames
        // and the stop and restart tasks.
        this.mediaProjection.registerCallback(this.projectionCallback, textureHelper.getHandler());
        this.createVirtualDisplay();
        this.capturerObserver.onCapturerStarted(true);
        // initialize already made a monitor; this rebuilds one after a stop task has set it to
        // null.
        if (fpsMonitor == null)
            fpsMonitor = new FpsMonitor(textureHelper, capturerObserver);
        this.textureHelper.startListening(this);
        // Records the starting orientation so the listener reacts only to later changes.
        orientation = mContext.getResources().getConfiguration().orientation;
        orientationListener = new OrientationListener(this);
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public synchronized void stopCapture() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(orientationListener);
        orientationListener = null;
        checkNotDisposed();
        ThreadUtils.invokeAtFrontUninterruptibly(textureHelper.getHandler(), new StopCaptureTask(this));
    }

    @Override
    public synchronized void dispose() {
        disposed = true;
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int fps) {
        this.checkNotDisposed();
        this.width = width;
        this.height = height;
        Log.d("fps", "onFrameCaptured===changeCaptureFormat: " + this.width + "," + this.height);
        if (virtualDisplay == null) {
            return;
        }
        ThreadUtils.invokeAtFrontUninterruptibly(textureHelper.getHandler(), new RestartCaptureTask(this));
    }

    /**
     * Sizes the texture buffer before creating the display so frames arrive at the current width
     * and height; mediaProjection and textureHelper must already be set. Each call wraps the
     * helper's SurfaceTexture in a new Surface.
     */
    final void createVirtualDisplay() {
        Log.d("fps", "onFrameCaptured===createVirtualDisplay: " + this.width + "," + this.height);
        this.textureHelper.setTextureSize(this.width, this.height);
        this.virtualDisplay = this.mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture", this.width, this.height, 400, 3, new Surface(this.textureHelper.getSurfaceTexture()), null, null);
    }

    @Override
    public void onFrame(VideoFrame capturedFrame) {
        ++this.capturedFrameCount;
        FpsMonitor monitor = this.fpsMonitor;
        // Frames are only counted on the texture helper's thread.
        if (Thread.currentThread() != monitor.textureHelper.getHandler().getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
        monitor.capturedFrames++;
        this.capturerObserver.onFrameCaptured(capturedFrame);
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    /**
     * Returns the total frames counted since construction.
     */
    private long getNumCapturedFrames() {
        return this.capturedFrameCount;
    }

    /**
     * Orders the real display sides by the given orientation, so landscape with 1080x2400 becomes
     * 2400x1080, then applies them through changeCaptureFormat.
     */
    private void updateCaptureSize(int orientation) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (width > height) {
                width = displayMetrics.heightPixels;
                height = displayMetrics.widthPixels;
            }
        } else {
            if (width < height) {
                width = displayMetrics.heightPixels;
                height = displayMetrics.widthPixels;
            }
        }
        changeCaptureFormat(width, height, 0);
    }



    /**
     * getRealMetrics gives the full display size, including areas taken by system bars.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        return displayMetrics;
    }
}
