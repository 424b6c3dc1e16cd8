package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.MtgLiveBridge;
import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;
import tb.mtgengine.mtg.core.live.MtgLiveEvHandlerJNIImpl;
import tb.mtgengine.mtg.util.MainThreadUtil;

/**
 * Live streaming facade with the same rules as MtgEduControlImpl: main thread only, and error 6
 * until the engine has flagged it created.
 */
final class LiveImpl implements MtgLiveKit {
    private final MtgLiveBridge bridge = new MtgLiveBridge();
    private IMtgLiveEvHandlerJNI handlerJNI;
    /**
     * Set by the engine, and while it is false every call returns 6 without reaching the bridge.
     */
    boolean mbCreateEngine = false;

    /**
     * The handler is released before the flag is cleared, because the setter does nothing once
     * the kit is no longer created.
     */
    public synchronized int destroy() {
        if (!this.mbCreateEngine) {
            return 6;
        }
        // The setter asserts the main thread, so destroy has to be called there too.
        setMtgLiveHandler(null);
        this.mbCreateEngine = false;
        return 0;
    }

    @Override
    public int setMtgLiveHandler(IMtgLiveEvHandler handler) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        if (handler == null) {
            // Clearing with no handler set still passes null to the bridge.
            if (this.handlerJNI != null) {
                ((MtgLiveEvHandlerJNIImpl) this.handlerJNI).destroyRes();
            }
            this.handlerJNI = null;
        } else {
            // The old wrapper is released before a new one replaces it, so replacing a handler
            // doesn't keep both.
            if (this.handlerJNI != null) {
                ((MtgLiveEvHandlerJNIImpl) this.handlerJNI).destroyRes();
            }
            this.handlerJNI = new MtgLiveEvHandlerJNIImpl(handler);
        }
        // The bridge gets null when the handler was cleared.
        return this.bridge.setMtgLiveHandler(this.handlerJNI);
    }

    @Override
    public int start(final String addrLive) {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.start(addrLive) : 6;
    }

    @Override
    public int stop() {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.stop() : 6;
    }

    @Override
    public int setLayoutInfo(String layoutInfo) {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.setLayoutInfo(layoutInfo) : 6;
    }

    @Override
    public int setLayoutType(int layoutType) {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.setLayoutType(layoutType) : 6;
    }
}
