/*
 * Receives first-frame and resolution events from the video renderers and forwards each one to the
 * app's engine handler. It picks the self or per-user callback by comparing the uid with the
 * engine's mSelfUid. The handler is looked up on every event, so a handler set or cleared later on
 * the engine takes effect at once.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer.MtgRendererEvents;
import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Splits renderer events by uid: the local user's go to the self callbacks, any other uid to the
 * user callbacks with the uid attached.
 */
final class RemoteRenderListener implements MtgRendererEvents {
    final MtgEngine engine;

    RemoteRenderListener(MtgEngine engine) {
        this.engine = engine;
    }

    /**
     * Returns null when the engine holds no JNI handler; the callers then drop the event after
     * logging it.
     */
    private IMtgEngineEvHandler handler() {
        if (this.engine.mMtgEngineJNIEvHandlerImplJNI == null) {
            return null;
        }
        // The cast expects the engine's JNI handler to be an MtgEngineEvHandlerJNIImpl.
        return ((MtgEngineEvHandlerJNIImpl) this.engine.mMtgEngineJNIEvHandlerImplJNI).getEngineEvHandler();
    }

    @Override
    public void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {
        MTGLOG.info("onFirstVideoFrame, uid=" + uid + ",id=" + id + ",width=" + width + ",height=" + height + ",rotation=" + rotation);
        IMtgEngineEvHandler handler = handler();
        if (handler == null) {
            return;
        }
        // For example, with mSelfUid 5, uid 5 calls onFirstVideoFrame without a uid, and uid 7
        // calls onUserFirstVideoFrame(7, ...).
        if (uid == this.engine.mSelfUid) {
            handler.onFirstVideoFrame(id, width, height, rotation);
        } else {
            handler.onUserFirstVideoFrame(uid, id, width, height, rotation);
        }
    }

    @Override
    public void onFrameResolutionChanged(int uid, String id, int width, int height, int rotation) {
        MTGLOG.info("onVideoSizeChanged, uid=" + uid + ",id=" + id + ",width=" + width + ",height=" + height + ",rotation=" + rotation);
        IMtgEngineEvHandler handler = handler();
        if (handler == null) {
            return;
        }
        // The same self-or-user split applies to resolution changes.
        if (uid == this.engine.mSelfUid) {
            handler.onVideoSizeChanged(id, width, height, rotation);
        } else {
            handler.onUserVideoSizeChanged(uid, id, width, height, rotation);
        }
    }
}
