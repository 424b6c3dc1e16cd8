package tb.mtgengine.mtg.core.screenshare;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.AnnotationEvListener;
import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.whiteboard.AnnotationListener;
import tb.selmelix.annotation.model.SccStroke;

/**
 * 将屏幕共享的JNI回调转发到主线程
 */

public final class MtgScreenShareEvHandlerJNIImpl implements IMtgScreenShareEvHandlerJNI {
    /**
     * Callbacks from the native side may arrive on any thread, so events not already on the main
     * thread are posted through this handler to the main looper.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AnnotationListener mAnnotationListener;
    AnnotationEvListener mScreenShareListener;
    IMtgScreenShareEvHandler mMtgScreenShareEvHandler;

    /**
     * Receives the stroke and background image events; destroyRes does not clear this listener.
     */
    public final void setAnnotationListener(AnnotationListener annotationListener) {
        mAnnotationListener = annotationListener;
    }

    public final void setScreenShareListener(AnnotationEvListener screenShareListener) {
        mScreenShareListener = screenShareListener;
    }

    public final void setScreenShareEvHandler(IMtgScreenShareEvHandler screenShareEvHandler) {
        mMtgScreenShareEvHandler = screenShareEvHandler;
    }

    /**
     * Drops every pending posted callback before releasing the handler and listeners, so queued
     * events removed here never reach a listener. After this call, an event arriving off the main
     * thread would post through a null handler.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mMtgScreenShareEvHandler = null;
        mScreenShareListener = null;
    }

    @Override
    public final void onScreenShareStart(int uid, long timestampStart) {
        // With no event handler set, the event is dropped at once and nothing is posted.
        if (null == mMtgScreenShareEvHandler) return;
        // On the main thread the handler is called directly, so delivery is synchronous; otherwise
        // it happens later, in post order.
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareStart(uid, timestampStart);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$1(this, uid, timestampStart));
        }

    }

    @Override
    public final void onScreenShareStop(int uid) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareStop(uid);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$2(this, uid));
        }
    }

    @Override
    public final void onScreenShareMute(int uid) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareMute(uid);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$3(this, uid));
        }
    }

    @Override
    public final void onScreenShareUnmute(int uid) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareUnmute(uid);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$4(this, uid));
        }
    }

    /**
     * No early return here: the annotation listener must still get the frame size even when no
     * event handler is set.
     */
    @Override
    public final void onFirstVideoFrame(final int uid, final int width, final int height) {
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
            }
            if (mScreenShareListener != null) {
                // The first frame's width and height are passed on as the annotation size.
                mScreenShareListener.onAnnotationStatus(width, height);
            }
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$5(this, uid, width, height));
        }
    }

    /**
     * Forwards size and rotation both to the event handler and, as annotation detail, to the
     * screen share listener; each is optional.
     */
    @Override
    public final void onScreenSizeChanged(int uid, int width, int height, int rotation) {
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height, rotation);
            }
            if (mScreenShareListener != null) {
                mScreenShareListener.onAnnotationDetail(width, height, rotation);
            }
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$6(this, uid, width, height, rotation));
        }
    }

    @Override
    public final void onStartAnnotation(int uid, long antId) {
        // The early return means the screen share listener hears about annotation start only while
        // an event handler is also set.
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            // The screen share listener is told before the event handler, so listener state is
            // ready when the handler runs.
            if (mScreenShareListener != null) {
                mScreenShareListener.onStartAnnotation(uid, antId);
            }
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStartAnnotation(uid, antId);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$7(this, uid, antId));
        }
    }

    @Override
    public final void onStopAnnotation(int uid, long antId) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            // Only the annotation id is passed on to the listener when annotation stops; the uid
            // goes to the event handler alone.
            if (mScreenShareListener != null) mScreenShareListener.onAnnotationTimestamp(antId);
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStopAnnotation(uid, antId);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$8(this, uid, antId));
        }
    }

    @Override
    public final void onStartScreenControl(int uidMaster, int uidControlled) {
        // The inner null check repeats this one because the field can be cleared between the two
        // reads.
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStartScreenControl(uidMaster, uidControlled);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$9(this, uidMaster, uidControlled));
        }
    }

    @Override
    public final void onStopScreenControl(int uidMaster, int uidControlled) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStopScreenControl(uidMaster, uidControlled);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$10(this, uidMaster, uidControlled));
        }
    }

    @Override
    public final void onStartScreenShareError(final int error){
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStartScreenShareError(error);
            }
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$11(this, error));
        }
    }

    /**
     * Stroke events need no event handler; they only reach the annotation listener, which may be
     * null.
     */
    @Override
    public final void onStrokeAdd(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeAdd(docId, pageId, stroke);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$12(this, docId, pageId, stroke));
        }
    }


    @Override
    public final void onStrokeAppend(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeAppend(docId, pageId, stroke);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$13(this, docId, pageId, stroke));
        }
    }

    @Override
    public final void onStrokeModify(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeModify(docId, pageId, stroke);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$14(this, docId, pageId, stroke));
        }
    }


    @Override
    public final void onStrokeRemove(final long docId, final long pageId, final int uid, final int object) {
        if (_isMainThread()) {
            _onStrokeRemove(docId, pageId, uid, object);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$15(this, docId, pageId, uid, object));
        }
    }

    @Override
    public final void onRemoveAllStroke(final long docId, final long pageId) {
        if (_isMainThread()) {
            _onRemoveAllStroke(docId, pageId);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$16(this, docId, pageId));
        }
    }

    @Override
    public final void onAntBgPicAdd(final int uid, final long docId, final long pageId, final String szFilePath) {
        if (_isMainThread()) {
            _onAntBgPicAdd(uid, docId, pageId, szFilePath);
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$17(this, uid, docId, pageId, szFilePath));
        }
    }

    /**
     * Undo and redo counts go to the event handler, not to the annotation listener.
     */
    @Override
    public final void onStrokeCountChange(final long docId, final long pageId, final int canUndoCount, final int canRedoCount) {
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStrokeCountChange(docId, pageId, canUndoCount, canRedoCount);
            }
        } else {
            mMainHandler.post(new MtgScreenShareEvHandlerJNIImpl$18(this, docId, pageId, canUndoCount, canRedoCount));
        }
    }

    /**
     * Shared by the direct path and the posted runnable, so both deliver the same way and both
     * skip a null listener.
     */
    void _onStrokeAdd(final long docId, final long pageId, final SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAdd(docId, pageId, stroke);
        }
    }

    void _onStrokeAppend(final long docId, final long pageId, final SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAppend(docId, pageId, stroke);
        }
    }

    void _onStrokeModify(final long docId, final long pageId, final SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeModify(docId, pageId, stroke);
        }
    }

    void _onStrokeRemove(final long docId, final long pageId, final int uid, final int object) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeRemove(docId, pageId, uid, object);
        }
    }

    void _onRemoveAllStroke(final long docId, final long pageId) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onRemoveAllStroke(docId, pageId);
        }
    }

    /**
     * The uid is accepted for a matching signature but is not passed on to the listener.
     */
    void _onAntBgPicAdd(final int uid, final long docId, final long pageId, final String szFilePath) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onBackgroundImageSet(docId, pageId, szFilePath);
        }
    }

    /**
     * True only when the calling thread's looper is the main looper; threads with no looper give
     * false.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
