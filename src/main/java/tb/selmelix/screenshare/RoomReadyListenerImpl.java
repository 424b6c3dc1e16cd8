/*
 * Once the room is ready, starts audio route monitoring if enabled, then reorders annotation data
 * for both screen share and whiteboard: every annotation canvas has its paint elements sorted by
 * creation time, and the current annotation view, if any, redraws its current page without the
 * second flag.
 */
package tb.selmelix.screenshare;

import android.view.ViewGroup;

import java.util.Map;

import tb.selmelix.annotation.SccAndroidAntView;
import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl.IOnRoomReadyListener;

final class RoomReadyListenerImpl implements IOnRoomReadyListener {
    final SelmeLix engine;

    RoomReadyListenerImpl(SelmeLix engine) {
        this.engine = engine;

    }

    @Override
    public final void onRoomReady() {

        if (this.engine.mbMonitorAudioRouting) {
            this.engine.mSccAudioDeviceMgrImpl.start();
        }

        // Sorting before the page refresh below means the redraw sees elements in creation order.
        for (AntViewHolder holder : this.engine.mSccScreenShareImpl.annotationCanvasList) {
            holder.antView.sortPaintElementListsByCreateTime();
        }

        if (this.engine.mSccScreenShareImpl.annotationView != null) {
            this.engine.mSccScreenShareImpl.annotationView.updateCurAnnotationPage(
                    this.engine.mSccScreenShareImpl.annotationView.getCurrentPage(), false);
        }

        // Whiteboard canvases are keyed by their host ViewGroup; only the annotation views are
        // sorted, the keys are unused here.
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : this.engine.mSccWhiteBoardImpl.canvasViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }

        if (this.engine.mSccWhiteBoardImpl.activeView != null) {
            this.engine.mSccWhiteBoardImpl.activeView.updateCurAnnotationPage(
                    this.engine.mSccWhiteBoardImpl.activeView.getCurrentPage(), false);
        }

    }
}
