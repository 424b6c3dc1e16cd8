/*
 * Implements the live-streaming contract by passing calls to an SccLiveBridge. The initialized
 * flag gates every public call: before initialize, or after destroy, each returns 6 without
 * touching the bridge, and a repeated initialize returns 8. Every public method runs
 * ApiGuard.check() before that test. The bridge holds a JNI adapter wrapping the application
 * handler, and this class keeps its own reference to that adapter so it can release it when
 * replaced.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.bridge.SccLiveBridge;
import tb.selmelix.scc.core.live.ISccLiveEvHandlerJNI;
import tb.selmelix.scc.core.live.SccLiveEvHandlerJNIImpl;
import tb.selmelix.scc.live.SccImage;
import tb.selmelix.scc.live.SccLiveTranscoding;
import tb.selmelix.scc.util.ApiGuard;

final class SccLiveKitImpl implements SccLiveKit {
    boolean initialized = false;
    private SccLiveBridge liveBridge = new SccLiveBridge();
    /**
     * Adapter currently registered with the bridge, or null; changed only through
     * setSccLiveHandler.
     */
    private ISccLiveEvHandlerJNI liveHandlerJni;

    public SccLiveKitImpl() {
    }

    int initialize() {
        if (this.initialized) {
            return 8;
        } else {
            this.initialized = true;
            return 0;
        }
    }

    public final synchronized int destroy() {
        if (!this.initialized) {
            return 6;
        } else {
            // Unregisters the adapter from the bridge; liveHandlerJni keeps its value, so a later
            // setSccLiveHandler call still releases it.
            this.liveBridge.setSccLiveHandler((ISccLiveEvHandlerJNI)null);
            this.initialized = false;
            return 0;
        }
    }

    @Override
    public final int setSccLiveHandler(ISccLiveEvHandler handler) {
        ApiGuard.check();
        if (!this.initialized) {
            return 6;
        } else {
            // Whether the new handler is null or not, an existing adapter has its resources
            // released first, so at most one adapter is held at a time.
            if (handler == null) {
                if (this.liveHandlerJni != null) {
                    ((SccLiveEvHandlerJNIImpl)this.liveHandlerJni).destroyRes();
                }

                this.liveHandlerJni = null;
            } else {
                if (this.liveHandlerJni != null) {
                    ((SccLiveEvHandlerJNIImpl)this.liveHandlerJni).destroyRes();
                }

                this.liveHandlerJni = new SccLiveEvHandlerJNIImpl(handler);
            }

            // Runs after the field is updated, so with a null handler the bridge receives null and
            // drops its registration.
            this.liveBridge.setSccLiveHandler(this.liveHandlerJni);
            return 0;
        }
    }

    @Override
    public final int start(String url) {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.start(url);
    }

    @Override
    public final int stop() {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.stop();
    }

    @Override
    public final int setLayoutType(int layoutType) {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.setLayoutType(layoutType);
    }

    @Override
    public final int setLayoutInfo(String layoutConfig) {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.setLayoutInfo(layoutConfig);
    }

    @Override
    public final int setLiveWatermark(String fileName, int watermarkLocation) {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.setLiveWatermark(fileName, watermarkLocation);
    }

    @Override
    public final int setLiveWatermark(SccImage sccImage) {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.setLiveWatermark2(sccImage);
    }

    @Override
    public final int setLiveBackgroundImage(SccImage sccImage) {
        ApiGuard.check();
        return !this.initialized ? 6 : this.liveBridge.setLiveBackgroundImage(sccImage);
    }

    @Override
    public final int setLiveTranscoding(SccLiveTranscoding liveTranscoding) {
        ApiGuard.check();
        if (!this.initialized) {
            return 6;
        } else {
            // A null transcoding object returns 3 before reaching the bridge; the other setters
            // pass their arguments, null included, to the bridge unchecked.
            return null == liveTranscoding ? 3 : this.liveBridge.setLiveTranscoding(liveTranscoding);
        }
    }
}
