/*
 * Delivers whiteboard and annotation events, which may arrive on any thread, to listeners on the
 * Android main thread. Each event is handled directly when it arrives on the main thread and is
 * otherwise wrapped in a Runnable posted to mMainHandler. Whiteboard, annotation-area, sync, error
 * and undo/redo-count events go to mWBEvHandler and are dropped when it is unset; whiteboard add
 * and remove also notify mWhiteBoardEvHandlerListener first. Stroke events skip mWBEvHandler and
 * go through the _on* helpers to mAnnotationListener. onCanStrokeDelete is the only synchronous
 * query and answers on the caller's thread.
 */
package tb.mtgengine.mtg.core.wb;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.mtgengine.mtg.whiteboard.IMtgWBEvHandler;
import tb.mtgengine.mtg.whiteboard.AnnotationListener;
import tb.mtgengine.mtg.whiteboard.WhiteboardListener;
import tb.selmelix.annotation.model.SccStroke;

public final class MtgWBEvHandlerJNIImpl implements IMtgWBEvHandlerJNI {
    /**
     * Receives the five stroke events; when it is null those events are still posted but are
     * discarded once they reach the main thread.
     */
    private AnnotationListener mAnnotationListener;
    /**
     * Gates most non-stroke events: when it is null they return on the arriving thread without
     * posting anything.
     */
    IMtgWBEvHandler mWBEvHandler;
    /**
     * Optional secondary listener that is told only about whiteboard add and remove, and always
     * before mWBEvHandler.
     */
    WhiteboardListener mWhiteBoardEvHandlerListener;
    /**
     * Bound to the main looper when the object is constructed, so posted runnables run on the main
     * thread whichever thread created this object.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The setters only store references; the helpers and runnables read the fields when they run,
     * so a posted stroke event reaches whichever annotation listener is set at that moment.
     */
    public final void setAnnotationListener(AnnotationListener annotationListener) {
        this.mAnnotationListener = annotationListener;
    }

    public final void setWhiteBoardListener(WhiteboardListener whiteboardListener) {
        this.mWhiteBoardEvHandlerListener = whiteboardListener;
    }

    public final void setWBEvHandler(IMtgWBEvHandler iMtgWBEvHandler) {
        this.mWBEvHandler = iMtgWBEvHandler;
    }

    /**
     * Removes every pending posted event before dropping the references, so queued runnables do
     * not run against the cleared fields. After this call mMainHandler is null, so an event from a
     * non-main thread is dropped instead of posted.
     */
    public final void destroyRes() {
        this.mMainHandler.removeCallbacksAndMessages((Object) null);
        this.mMainHandler = null;
        this.mWBEvHandler = null;
        this.mAnnotationListener = null;
        this.mWhiteBoardEvHandlerListener = null;
    }

    @Override
    public final void onWhiteboardAdd(final int uid, final long wbId, final int width, final int height, final String name, final boolean shared, final boolean transparent, final String bkgndColor, final String userData) {
        if (this.mWBEvHandler != null) {
            if (_isMainThread()) {
                if (this.mWhiteBoardEvHandlerListener != null) {
                    this.mWhiteBoardEvHandlerListener.onWhiteboardAdd(uid, wbId);
                }
                this.mWBEvHandler.onWhiteboardAdd(uid, wbId, width, height, name, shared, transparent, bkgndColor, userData);
                // Returning here keeps the main-thread path from also falling through to the
                // posting path and delivering the event twice.
                return;
            }
            // Both notifications share one runnable, so the listener-then-handler order is the
            // same on either path.
            _post(new Runnable() {
                @Override
                public void run() {
                    if (MtgWBEvHandlerJNIImpl.this.mWhiteBoardEvHandlerListener != null) {
                        MtgWBEvHandlerJNIImpl.this.mWhiteBoardEvHandlerListener.onWhiteboardAdd(uid, wbId);
                    }
                    MtgWBEvHandlerJNIImpl.this.mWBEvHandler.onWhiteboardAdd(uid, wbId, width, height, name, shared, transparent, bkgndColor, userData);
                }
            });
        }
    }

    @Override
    public final void onWhiteboardRemove(final long wbId) {
        if (this.mWBEvHandler != null) {
            if (_isMainThread()) {
                if (this.mWhiteBoardEvHandlerListener != null) {
                    this.mWhiteBoardEvHandlerListener.onWhiteboardRemove(wbId);
                }
                this.mWBEvHandler.onWhiteboardRemove(wbId);
                return;
            }
            _post(new Runnable() {
                @Override
                public void run() {
                    if (MtgWBEvHandlerJNIImpl.this.mWhiteBoardEvHandlerListener != null) {
                        MtgWBEvHandlerJNIImpl.this.mWhiteBoardEvHandlerListener.onWhiteboardRemove(wbId);
                    }
                    MtgWBEvHandlerJNIImpl.this.mWBEvHandler.onWhiteboardRemove(wbId);
                }
            });
        }
    }

    @Override
    public final void onAnnotationAdd(final int uid, final long wbId, final Rect displayArea) {
        if (this.mWBEvHandler != null) {
            if (_isMainThread()) {
                this.mWBEvHandler.onAnnotationAdd(uid, wbId, displayArea);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        MtgWBEvHandlerJNIImpl.this.mWBEvHandler.onAnnotationAdd(uid, wbId, displayArea);
                    }
                });
            }
        }
    }

    @Override
    public final void onMtgSyncInfo(final MtgSyncInfo syncInfo) {
        if (this.mWBEvHandler != null) {
            if (_isMainThread()) {
                this.mWBEvHandler.onMtgSyncInfo(syncInfo);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        MtgWBEvHandlerJNIImpl.this.mWBEvHandler.onMtgSyncInfo(syncInfo);
                    }
                });
            }
        }
    }

    /**
     * Like the add, remove, annotation and sync events, this is dropped when mWBEvHandler is not
     * set.
     */
    @Override
    public final void onAntError(final long docId, final long pageId, final int errorCode) {
        if (this.mWBEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            this.mWBEvHandler.onAntError(docId, pageId, errorCode);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this.mWBEvHandler.onAntError(docId, pageId, errorCode);
                }
            });
        }
    }

    @Override
    public final void onStrokeAdd(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeAdd(docId, pageId, stroke);
        } else if (this.mMainHandler != null) {
            this.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeAdd(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeAppend(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeAppend(docId, pageId, stroke);
        } else if (this.mMainHandler != null) {
            this.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeAppend(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeModify(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeModify(docId, pageId, stroke);
        } else if (this.mMainHandler != null) {
            this.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeModify(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeRemove(final long docId, final long pageId, final int uid, final int object) {
        if (_isMainThread()) {
            _onStrokeRemove(docId, pageId, uid, object);
        } else if (this.mMainHandler != null) {
            this.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeRemove(docId, pageId, uid, object);
                }
            });
        }
    }

    @Override
    public final void onRemoveAllStroke(final long docId, final long pageId) {
        if (_isMainThread()) {
            _onRemoveAllStroke(docId, pageId);
        } else if (this.mMainHandler != null) {
            this.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onRemoveAllStroke(docId, pageId);
                }
            });
        }
    }

    /**
     * Like onAntError, this is dropped when mWBEvHandler is not set.
     */
    @Override
    public final void onStrokeCountChange(final long docId, final long pageId, final int canUndoCount, final int canRedoCount) {
        if (this.mWBEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            this.mWBEvHandler.onStrokeCountChange(docId, pageId, canUndoCount, canRedoCount);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    MtgWBEvHandlerJNIImpl.this.mWBEvHandler.onStrokeCountChange(docId, pageId, canUndoCount, canRedoCount);
                }
            });
        }
    }

    /**
     * Answered synchronously on the calling thread because the caller needs the result; with no
     * handler set it returns true, so deletion is allowed by default.
     */
    public final boolean onCanStrokeDelete(int uid, int id) {
        if (this.mWBEvHandler == null) {
            return true;
        }
        return this.mWBEvHandler.onCanStrokeDelete(uid, id);
    }

    /**
     * Runs on the main thread either directly or from a posted runnable; the null check happens at
     * that moment, so a listener cleared after posting causes the event to be discarded.
     */
    final void _onStrokeAdd(long docId, long pageId, SccStroke stroke) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeAdd(docId, pageId, stroke);
        }
    }

    final void _onStrokeAppend(long docId, long pageId, SccStroke stroke) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeAppend(docId, pageId, stroke);
        }
    }

    final void _onStrokeModify(long docId, long pageId, SccStroke stroke) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeModify(docId, pageId, stroke);
        }
    }

    /**
     * Forwards the uid and object pair exactly as received from onStrokeRemove.
     */
    final void _onStrokeRemove(long docId, long pageId, int uid, int object) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeRemove(docId, pageId, uid, object);
        }
    }

    final void _onRemoveAllStroke(long docId, long pageId) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onRemoveAllStroke(docId, pageId);
        }
    }

    /**
     * Looper.myLooper() is null on a thread without a looper, so such threads count as non-main
     * and their events are posted.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }
}
