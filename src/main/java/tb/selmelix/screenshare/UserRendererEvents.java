/*
 * Relays renderer callbacks for participant video to the application's engine event handler. Each
 * callback logs its arguments, returns if the engine has no JNI event handler yet, and otherwise
 * picks the callback by uid: frames whose uid equals the engine's mSelfUid go to the local
 * callbacks without the uid, all others to the per-user callbacks with it.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl;
import tb.selmelix.scc.core.render.SccVideoContainer.SccRendererEvents;
import tb.selmelix.scc.util.Logger;

final class UserRendererEvents implements SccRendererEvents {
    final SelmeLix engine;

    UserRendererEvents(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {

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

        ISelmeLixEvHandler handler = ((SelmeLixEvHandlerJNIImpl)this.engine.mSelmeLixJNIEvHandlerImplJNI).getEngineEvHandler();
        if (handler != null) {
            // mSelfUid is assigned by JoinRoomListenerImpl on a successful join. For example, with
            // mSelfUid 1001 a frame from uid 1001 calls onFirstVideoFrame, while one from uid 2002
            // calls onUserFirstVideoFrame(2002, ...).
            if (uid == this.engine.mSelfUid) {
                handler.onFirstVideoFrame(id, width, height, rotation);
            } else {
                handler.onUserFirstVideoFrame(uid, id, width, height, rotation);
            }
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
            // Same split as the first-frame path: the local size change drops the uid, the remote
            // one keeps it.
            if (uid == this.engine.mSelfUid) {
                selmeLixEvHandler.onVideoSizeChanged(id, width, height, rotation);
            } else {
                selmeLixEvHandler.onUserVideoSizeChanged(uid, id, width, height, rotation);
            }
        }

    }
}
