/*
 * Public contract for screen sharing and its canvases. Sharing starts from an Intent or from an
 * external capturer created and destroyed through this interface, with given frame dimensions.
 * Remote shares are subscribed per uid with a stream type and shown in ViewGroup canvases that can
 * be layered, moved and zoomed, while annotation canvases are attached per page id. Most calls
 * return an int status.
 */
package tb.selmelix.screenshare;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.selmelix.annotation.SccAnnotationKit;
import tb.selmelix.scc.capture.ISccVideoExtCapturer;

public interface SccScreenShareKit {

    int startScreenShare(Intent intent, int frameWidth, int frameHeight);

    int stopScreenShare();

    int setActive();

    int subscribeScreenShare(int uid, int streamType);

    int unsubscribeScreenShare(int uid);

    int addOrUpdateCanvas(ViewGroup canvasView, int uid, int index, String id);

    int setZOrderCanvas(ViewGroup canvasView, boolean isTop);

    ISccVideoExtCapturer createExternalCapturer();

    int destroyExternalCapturer(ISccVideoExtCapturer externalViedoCapture);

    int startScreenShare(ISccVideoExtCapturer sccVideoExtCapturer, int frameWidth, int frameHeight);

    int removeCanvas(ViewGroup canvasView);

    int move(ViewGroup canvasView, float dx, float dy);

    float getCurrentScale(ViewGroup canvasView);

    int zoomCenter(ViewGroup canvasView, float currentScale);

    int zoom(ViewGroup canvasView, float centerX, float centerY, float currentScale);

    int addAnnotationCanvas(ViewGroup annotationCanvas, long pageId);

    int removeAnnotationCanvas(ViewGroup annotationCanvas);

    SccAnnotationKit annotationInstance(ViewGroup ViewGroup);

    boolean setTouchEvent(ViewGroup canvasView, MotionEvent event);

    int setSccScreenShareHandler(ISccScreenShareEvHandler sccScreenShareEvHandler);
}
