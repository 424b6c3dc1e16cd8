package tb.selmelix.scc.gl.context;

import org.webrtc.EglBase;

/**
 * The engine's root EGL context, shared with the screen capture's texture thread. SelmeLix sets it
 * on create.
 */
public final class ContextHolder {
    /**
     * Created eagerly, one per process; the context stays null until setSharedContext is called.
     */
    private static final ContextHolder sInstance = new ContextHolder();
    private EglBase.Context mSharedContext;

    public static ContextHolder getInstance() {
        return sInstance;
    }

    public EglBase.Context getSharedContext() {
        return mSharedContext;
    }

    /**
     * A plain write with no synchronization; a later call replaces the earlier context.
     */
    public void setSharedContext(EglBase.Context sharedContext) {
        mSharedContext = sharedContext;
    }
}
