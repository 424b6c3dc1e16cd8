/*
 * When the meeting becomes ready, starts audio device monitoring if enabled, then refreshes the
 * annotation views of both the whiteboard and screen-share kits. For each kit, every registered
 * view first has its paint elements re-sorted by creation time. After that, the kit's current
 * view, if there is one, re-applies its own current page.
 */
package tb.mtgengine.mtg;

import android.view.ViewGroup;

import java.util.Map;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl.IOnMeetingReadyListener;
import tb.mtgengine.mtg.screenshare.MtgScreenShareKitImpl;
import tb.mtgengine.mtg.whiteboard.MtgWhiteBoardKitImpl;
import tb.selmelix.annotation.SccAndroidAntView;

final class MeetingReadyListenerImpl implements IOnMeetingReadyListener {
    final MtgEngine engine;

    MeetingReadyListenerImpl(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onMeetingReady() {
        if (this.engine.mbMonitorAudioRouting) {
            this.engine.mMtgAudioDeviceMgrImpl.start();
        }
        MtgWhiteBoardKitImpl whiteBoardKitImpl = this.engine.mMtgWhiteBoardImpl;
        // Every view that is attached to a container is sorted, not just the active one, so views
        // that are shown later also keep their elements in creation order.
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : whiteBoardKitImpl.canvasViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        if (whiteBoardKitImpl.activeView != null) {
            // The active view is set back to its own current page, so it is redrawn after the
            // elements are re-sorted.
            whiteBoardKitImpl.activeView.updateCurAnnotationPage(whiteBoardKitImpl.activeView.getCurrentPage(), false);
        }
        MtgScreenShareKitImpl screenShareKitImpl = this.engine.mMtgScreenShareImpl;
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : screenShareKitImpl.annotationViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        // The screen-share kit follows the same steps as the whiteboard kit; a missing annotation
        // view skips only the page refresh.
        if (screenShareKitImpl.annotationView != null) {
            screenShareKitImpl.annotationView.updateCurAnnotationPage(screenShareKitImpl.annotationView.getCurrentPage(), false);
        }
    }
}
