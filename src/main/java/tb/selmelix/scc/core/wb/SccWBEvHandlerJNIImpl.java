/*
 * Fans each whiteboard event out by kind. Document ready and removal go to both the whiteboard
 * listener and the app handler; stroke and background-picture events go only to the annotation
 * listener; annotation errors go only to the app handler. The three targets are set independently,
 * and each Runnable checks its target when it runs, so an unset or cleared target simply misses
 * the event. onCanStrokeDelete is the one synchronous query, answered by the app handler.
 */
package tb.selmelix.scc.core.wb;

import android.os.Handler;
import android.os.Looper;

import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.scc.wb.AnnotationListener;
import tb.selmelix.scc.wb.ISccWBEvHandler;
import tb.selmelix.scc.wb.WhiteboardListener;

/**
 * Relays whiteboard events to the kit's listeners first, then to the app's handler, always on the
 * main thread: a call already on the main looper is delivered inline, any other is posted.
 */
public final class SccWBEvHandlerJNIImpl implements ISccWBEvHandlerJNI {
    private AnnotationListener mAnnotationListener;
    private WhiteboardListener mWhiteboardListener;
    private ISccWBEvHandler mWBEvHandler;
    /**
     * Created once and never cleared, so _run can still post after destroyRes; such a Runnable
     * then finds every target null.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public final void setAnnotationListener(AnnotationListener listener) {
        mAnnotationListener = listener;
    }

    public final void setWhiteBoardListener(WhiteboardListener listener) {
        mWhiteboardListener = listener;
    }

    public final void setWBEvHandler(ISccWBEvHandler handler) {
        mWBEvHandler = handler;
    }

    /**
     * Drops pending events with the references; no event may come after.
     */
    public final void destroyRes() {
        // Cancels every queued Runnable before the targets are cleared.
        mMainHandler.removeCallbacksAndMessages(null);
        mAnnotationListener = null;
        mWhiteboardListener = null;
        mWBEvHandler = null;
    }

    /**
     * Asked synchronously on the main thread when a user deletes another user's stroke.
     */
    public final boolean onCanStrokeDelete(int requestUid, int ownerUid) {
        // With no app handler the deletion is allowed; otherwise the handler's answer decides. For
        // example, requestUid 5 deleting a stroke of ownerUid 7 with no handler set returns true.
        return mWBEvHandler == null || mWBEvHandler.onCanStrokeDelete(requestUid, ownerUid);
    }

    @Override
    public final void onWhiteboardReady(int uid, long docId, int width, int height, boolean transparent) {
        // The lambda captures the arguments but reads the listener fields only when it runs, so
        // whichever listener is set at delivery time receives the event.
        _run(() -> {
            if (mWhiteboardListener != null) {
                mWhiteboardListener.onWhiteboardReady(uid, docId, width, height, transparent);
            }
            if (mWBEvHandler != null) {
                mWBEvHandler.onWhiteboardReady(uid, docId, width, height, transparent);
            }
        });
    }

    @Override
    public final void onWhiteboardRemove(long docId) {
        _run(() -> {
            if (mWhiteboardListener != null) {
                mWhiteboardListener.onWhiteboardRemove(docId);
            }
            if (mWBEvHandler != null) {
                mWBEvHandler.onWhiteboardRemove(docId);
            }
        });
    }

    @Override
    public final void onStrokeAdd(long docId, long pageId, SccStroke stroke) {
        // Stroke events reach only the annotation listener, never the app handler.
        _run(() -> {
            if (mAnnotationListener != null) {
                mAnnotationListener.onStrokeAdd(docId, pageId, stroke);
            }
        });
    }

    @Override
    public final void onStrokeAppend(long docId, long pageId, SccStroke stroke) {
        _run(() -> {
            if (mAnnotationListener != null) {
                mAnnotationListener.onStrokeAppend(docId, pageId, stroke);
            }
        });
    }

    @Override
    public final void onStrokeModify(long docId, long pageId, SccStroke stroke) {
        _run(() -> {
            if (mAnnotationListener != null) {
                mAnnotationListener.onStrokeModify(docId, pageId, stroke);
            }
        });
    }

    @Override
    public final void onStrokeRemove(long docId, long pageId, int sourceId, int strokeId) {
        _run(() -> {
            if (mAnnotationListener != null) {
                mAnnotationListener.onStrokeRemove(docId, pageId, sourceId, strokeId);
            }
        });
    }

    @Override
    public final void onRemoveAllStroke(long docId, long pageId) {
        _run(() -> {
            if (mAnnotationListener != null) {
                mAnnotationListener.onRemoveAllStroke(docId, pageId);
            }
        });
    }

    @Override
    public final void onAntBgPicAdd(long docId, long pageId, String path) {
        _run(() -> {
            if (mAnnotationListener != null) {
                mAnnotationListener.onAntBgPicAdd(docId, pageId, path);
            }
        });
    }

    @Override
    public final void onAntError(long docId, long pageId, int errCode) {
        _run(() -> {
            // Errors go only to the app handler; the annotation listener never sees them.
            if (mWBEvHandler != null) {
                mWBEvHandler.onAntError(docId, pageId, errCode);
            }
        });
    }

    private void _run(Runnable event) {
        // On the main looper the event is delivered before this method returns; from any other
        // thread the call returns at once and delivery follows later in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            mMainHandler.post(event);
        }
    }
}
