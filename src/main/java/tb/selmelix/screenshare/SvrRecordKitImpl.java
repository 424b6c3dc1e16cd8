/*
 * Wraps the native server-record bridge behind a ready flag. initialize must succeed before start,
 * pause, resume, stop, setLayout or a handler change reaches native code, and while not ready each
 * of these returns 6. The record event handler is held as a JNI wrapper whose resources are freed
 * whenever it is replaced or cleared, including during destroy.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.bridge.SccSvrRecordBridge;
import tb.selmelix.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;
import tb.selmelix.scc.core.svrrecord.SccSvrRecordEvHandlerJNIImpl;
import tb.selmelix.scc.util.ApiGuard;

final class SvrRecordKitImpl implements SccSvrRecordKit {
    boolean isReady = false;
    private SccSvrRecordBridge nativeBridge = new SccSvrRecordBridge();
    private ISccSvrRecordEvHandlerJNI evHandlerJNIImpl;

    public SvrRecordKitImpl() {
        super();
    }

    /**
     * Returns 8 if already initialized; otherwise marks the kit ready and returns 0 without any
     * native call.
     */
    int initialize() {
        if (this.isReady) {
            return 8;
        } else {
            this.isReady = true;
            return 0;
        }
    }

    public final synchronized int destroy() {
        if (!this.isReady) {
            return 6;
        } else {
            // The handler is cleared before the flag drops, because once not ready
            // setSccSvrRecordHandler returns 6 without doing anything.
            this.setSccSvrRecordHandler(null);
            this.isReady = false;
            return 0;
        }
    }

    @Override
    public final int setSccSvrRecordHandler(ISccSvrRecordEvHandler handler) {
        ApiGuard.check();
        if (!this.isReady) {
            return 6;
        } else {
            // Null clears the handler; in both branches the previous wrapper's resources are freed
            // before the wrapper is dropped.
            if (handler == null) {
                if (this.evHandlerJNIImpl != null) {
                    ((SccSvrRecordEvHandlerJNIImpl)this.evHandlerJNIImpl).destroyRes();
                }

                this.evHandlerJNIImpl = null;
            } else {
                if (this.evHandlerJNIImpl != null) {
                    ((SccSvrRecordEvHandlerJNIImpl)this.evHandlerJNIImpl).destroyRes();
                }

                this.evHandlerJNIImpl = new SccSvrRecordEvHandlerJNIImpl(handler);
            }

            // Native code always receives the current wrapper, including null.
            this.nativeBridge.setSccSvrRecordHandler(this.evHandlerJNIImpl);
            return 0;
        }
    }

    @Override
    public final int start(String target, int mode) {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.start(target, mode);
    }

    @Override
    public final int pause() {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.pause();
    }

    @Override
    public final int resume() {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.resume();
    }

    @Override
    public final int stop() {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.stop();
    }

    @Override
    public final int setLayout(String layout) {
        ApiGuard.check();
        return !this.isReady ? 6 : this.nativeBridge.setLayout(layout);
    }
}
