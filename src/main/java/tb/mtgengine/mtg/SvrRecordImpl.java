/*
 * Forwards server recording commands to MtgSvrRecordBridge, gated by the package-visible
 * mbCreateEngine flag, which starts false and which only destroy changes in this class. While the
 * flag is false, every call returns 6 without reaching the bridge. Each call other than destroy
 * asserts the main thread first. The handler setter wraps the app's handler in a JNI handler whose
 * resources are released before it is replaced or cleared.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.MtgSvrRecordBridge;
import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;
import tb.mtgengine.mtg.core.svrrecord.MtgSvrRecordEvHandlerJNIImpl;
import tb.mtgengine.mtg.util.MainThreadUtil;

/**
 * Server recording facade with the same rules as MtgEduControlImpl: main thread only, and error 6
 * until the engine has flagged it created.
 */
final class SvrRecordImpl implements MtgSvrRecordKit {
    private final MtgSvrRecordBridge bridge = new MtgSvrRecordBridge();
    private IMtgSvrRecordEvHandlerJNI handlerJNI;
    /**
     * While this is false, every command returns 6.
     */
    boolean mbCreateEngine = false;

    /**
     * The handler is released before the flag is cleared, because the setter does nothing once
     * the kit is no longer created.
     */
    public synchronized int destroy() {
        // A second destroy returns 6 and does nothing.
        if (!this.mbCreateEngine) {
            return 6;
        }
        // destroy is synchronized, but the setter it calls asserts the main thread, so destroy
        // must also run on the main thread.
        setMtgSvrRecordHandler(null);
        this.mbCreateEngine = false;
        return 0;
    }

    @Override
    public int setMtgSvrRecordHandler(IMtgSvrRecordEvHandler handler) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        // A null handler clears the JNI handler, and null is still passed on to the bridge.
        if (handler == null) {
            if (this.handlerJNI != null) {
                ((MtgSvrRecordEvHandlerJNIImpl) this.handlerJNI).destroyRes();
            }
            this.handlerJNI = null;
        } else {
            // The old JNI handler's resources are released before the new one replaces it, so only
            // one is held at a time.
            if (this.handlerJNI != null) {
                ((MtgSvrRecordEvHandlerJNIImpl) this.handlerJNI).destroyRes();
            }
            this.handlerJNI = new MtgSvrRecordEvHandlerJNIImpl(handler);
        }
        // The bridge's own result is returned to the caller.
        return this.bridge.setMtgSvrRecordHandler(this.handlerJNI);
    }

    @Override
    public int start(String addr, int layout) {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.start(addr, layout) : 6;
    }

    @Override
    public int stop() {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.stop() : 6;
    }

    @Override
    public int pause() {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.pause() : 6;
    }

    @Override
    public int resume() {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.resume() : 6;
    }

    @Override
    public int setLayout(String layout) {
        MainThreadUtil.assertMainThread();
        return this.mbCreateEngine ? this.bridge.setLayout(layout) : 6;
    }
}
