/*
 * Relays renderer callbacks for a track's first rendered frame and its resolution changes to the
 * application's IMtgEngineEvHandler. Each callback logs its arguments, then gets the handler
 * through the engine's JNI event-handler wrapper. It forwards trackId, width, height and angle,
 * while mediaType is only logged.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer.MtgRendererEvents;
import tb.mtgengine.mtg.util.MTGLOG;

final class RendererEventsImpl implements MtgRendererEvents
{
	final MtgEngine	engine;
	
	RendererEventsImpl(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onFirstFrameRendered(int mediaType, String trackId, int width,
			int height, int angle) {
		MTGLOG.info("onFirstVideoFrame, uid=" + mediaType + ",id=" + trackId
									+ ",width=" + width + ",height=" + height + ",rotation="
									+ angle);
		// With no wrapper on the engine the event stops after logging.
		if (this.engine.mMtgEngineJNIEvHandlerImplJNI == null) {
			return;
		}
		// The field is cast to MtgEngineEvHandlerJNIImpl to reach getEngineEvHandler, which can
		// itself return null.
		IMtgEngineEvHandler engineEvHandler = ((MtgEngineEvHandlerJNIImpl) (this.engine.mMtgEngineJNIEvHandlerImplJNI))
				.getEngineEvHandler();
		if (engineEvHandler != null) {
			engineEvHandler
					.onFirstVideoFrame(trackId, width, height, angle);
		}
	}
	
	@Override
	public void onFrameResolutionChanged(int mediaType, String trackId, int width,
			int height, int angle) {
		MTGLOG.info("onVideoSizeChanged, uid=" + mediaType + ",id="
									+ trackId + ",width=" + width + ",height=" + height
									+ ",rotation=" + angle);
		// A resolution change follows the same route and null checks as the first-frame callback,
		// but goes to onVideoSizeChanged.
		if (this.engine.mMtgEngineJNIEvHandlerImplJNI == null) {
			return;
		}
		IMtgEngineEvHandler engineEvHandler = ((MtgEngineEvHandlerJNIImpl) (this.engine.mMtgEngineJNIEvHandlerImplJNI))
				.getEngineEvHandler();
		if (engineEvHandler != null)
			engineEvHandler
					.onVideoSizeChanged(trackId, width, height, angle);
	}
}
