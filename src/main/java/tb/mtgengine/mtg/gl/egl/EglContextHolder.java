package tb.mtgengine.mtg.gl.egl;

import org.webrtc.EglBase;

/**
 * One EGL context for the process, shared by every capture texture so frames can move between
 * them without copies.
 */
public final class EglContextHolder {
    private static final EglContextHolder sInstance = new EglContextHolder();
    private EglBase.Context sharedContext;

    public static EglContextHolder getInstance() {
        return sInstance;
    }

    /**
     * Created lazily under the lock, so callers on any thread get the same context.
     */
    public synchronized EglBase.Context getSharedContext() {
        if (this.sharedContext == null) {
            this.sharedContext = EglBase.create().getEglBaseContext();
        }
        return this.sharedContext;
    }
}
