/*
 * Relays renderer callbacks for engine-owned video to the application's engine event handler. Each
 * callback logs its arguments, returns quietly if the engine has no JNI event handler yet, and
 * otherwise fetches the application handler from it and forwards id, size and rotation. Unlike
 * UserRendererEvents, the uid is only logged and never selects the callback, so every frame
 * reported here goes to the local-video callbacks.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl;
import tb.selmelix.scc.core.render.SccVideoContainer.SccRendererEvents;
import tb.selmelix.scc.util.Logger;

final class EngineRendererEvents implements SccRendererEvents {
    final SelmeLix engine;

    EngineRendererEvents(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {


        // The log text uses the names onFirstVideoFrame and onVideoSizeChanged, matching the
        // handler methods called below rather than the renderer callback names.
        StringBuilder sb = new StringBuilder();
        sb.append("onFirstVideoFrame, uid=");
        sb.append(uid);
        sb.append(",id=");
        sb.append(id);
        sb.append(",width=");
        sb.append(width);
        sb.append(",height=");
        sb.append(height);
        sb.append(",rotation=");
        sb.append(rotation);
        Logger.info(sb.toString());
        if (this.engine.mSelmeLixJNIEvHandlerImplJNI == null) {
            return;
        }
        // The cast assumes the JNI handler is always SelmeLixEvHandlerJNIImpl; any other type
        // throws ClassCastException.
        ISelmeLixEvHandler selmeLixEvHandler = ((SelmeLixEvHandlerJNIImpl)this.engine.mSelmeLixJNIEvHandlerImplJNI).getEngineEvHandler();
        // With no application handler registered, the event is dropped after logging.
        if (selmeLixEvHandler != null) {
            selmeLixEvHandler.onFirstVideoFrame(id, width, height, rotation);
        }

    }

    @Override
    public final void onFrameResolutionChanged(int uid, String id, int width, int height, int rotation) {

        StringBuilder sb = new StringBuilder();
        sb.append("onVideoSizeChanged, uid=");
        sb.append(uid);
        sb.append(",id=");
        sb.append(id);
        sb.append(",width=");
        sb.append(width);
        sb.append(",height=");
        sb.append(height);
        sb.append(",rotation=");
        sb.append(rotation);
        Logger.info(sb.toString());
        if (this.engine.mSelmeLixJNIEvHandlerImplJNI == null) {
            return;
        }

        ISelmeLixEvHandler selmeLixEvHandler = ((SelmeLixEvHandlerJNIImpl)this.engine.mSelmeLixJNIEvHandlerImplJNI).getEngineEvHandler();
        if (selmeLixEvHandler != null) {
            selmeLixEvHandler.onVideoSizeChanged(id, width, height, rotation);
        }

    }
}
