/*
 * Relays screen-share and annotation callbacks from a native caller to app-side listeners, always
 * delivering them on the Android main thread. Each callback checks whether it already runs on the
 * main looper. If so, it calls the listeners at once; if not, it packs its arguments into a small
 * static Runnable that holds this object and posts it through mMainHandler. The three listener
 * fields are set through setters and read at delivery time, so a queued event reaches whichever
 * listener is set when it runs. Session events go to IMtgScreenShareEvHandler, frame and
 * annotation status also go to AnnotationEvListener, and stroke edits go through the _on* helpers
 * to AnnotationListener.
 */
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
     * Bound to the main looper when the object is built, so it may be created on any thread. It
     * becomes null after destroyRes, and _post then turns into a no-op.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives only the stroke and background-image events through the _on* helpers. destroyRes
     * leaves this field set, so a stroke event that arrives on the main thread after destroyRes is
     * still delivered here.
     */
    private AnnotationListener mAnnotationListener;
    /**
     * Receives the size, first-frame and annotation start and stop events, with arguments reshaped
     * for it. For example, onStopAnnotation becomes onAnnotationTimestamp(antId) without the uid.
     */
    AnnotationEvListener mScreenShareListener;
    /**
     * Receives most events unchanged. Several callbacks return at their first line while it is
     * null, so setting it decides whether those events are handled at all.
     */
    IMtgScreenShareEvHandler mMtgScreenShareEvHandler;

    /**
     * Plain assignment with no thread handoff. Tasks already queued but not yet run see the new
     * value, because they read the field when they run.
     */
    public final void setAnnotationListener(AnnotationListener annotationListener) {
        mAnnotationListener = annotationListener;
    }

    public final void setScreenShareListener(AnnotationEvListener screenShareListener) {
        mScreenShareListener = screenShareListener;
    }

    /**
     * A null here makes the guarded callbacks, such as onScreenShareStart, drop their events
     * before they are posted.
     */
    public final void setScreenShareEvHandler(IMtgScreenShareEvHandler screenShareEvHandler) {
        mMtgScreenShareEvHandler = screenShareEvHandler;
    }

    /**
     * Drops every pending posted callback before releasing the handler and listeners, so queued
     * events removed here never reach a listener. After this call, an event arriving off the main
     * thread is dropped instead of posted.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        // From here on, every callback that returns early on a missing handler stops at its first
        // line, even on the main thread.
        mMtgScreenShareEvHandler = null;
        mScreenShareListener = null;
    }

    @Override
    public final void onScreenShareStart(int uid, long timestampStart) {
        // The event is dropped here, not queued, when no handler is set. A handler set later
        // therefore never sees it.
        if (null == mMtgScreenShareEvHandler) return;
        // On the main thread, delivery runs synchronously on the caller's stack. Such an event can
        // run before earlier events that other threads have queued and that are still waiting.
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareStart(uid, timestampStart);
        } else {
            // Copies uid and timestampStart into the task, because the caller's arguments are gone
            // by the time the main looper runs it.
            _post(new ScreenShareStartTask(this, uid, timestampStart));
        }

    }

    @Override
    public final void onScreenShareStop(int uid) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareStop(uid);
        } else {
            _post(new ScreenShareStopTask(this, uid));
        }
    }

    @Override
    public final void onScreenShareMute(int uid) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareMute(uid);
        } else {
            _post(new ScreenShareMuteTask(this, uid));
        }
    }

    @Override
    public final void onScreenShareUnmute(int uid) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            mMtgScreenShareEvHandler.onScreenShareUnmute(uid);
        } else {
            _post(new ScreenShareUnmuteTask(this, uid));
        }
    }

    @Override
    public final void onFirstVideoFrame(final int uid, final int width, final int height) {
        // There is no early return here: the first-frame event is forwarded even without an event
        // handler, so AnnotationEvListener alone can still receive it.
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
            }
            if (mScreenShareListener != null) {
                // Only the frame size reaches the annotation listener. For example, (uid 3, 1280,
                // 720) becomes onAnnotationStatus(1280, 720).
                mScreenShareListener.onAnnotationStatus(width, height);
            }
        } else {
            _post(new FirstVideoFrameTask(this, uid, width, height));
        }
    }

    @Override
    public final void onScreenSizeChanged(int uid, int width, int height, int rotation) {
        // Like onFirstVideoFrame, this runs with either listener missing. For example, (7, 1920,
        // 1080, 90) calls onScreenSizeChanged(7, 1920, 1080, 90) and then onAnnotationDetail(1920,
        // 1080, 90).
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height, rotation);
            }
            if (mScreenShareListener != null) {
                mScreenShareListener.onAnnotationDetail(width, height, rotation);
            }
        } else {
            _post(new ScreenSizeChangedTask(this, uid, width, height, rotation));
        }
    }

    @Override
    public final void onStartAnnotation(int uid, long antId) {
        // Because of this guard, AnnotationEvListener gets onStartAnnotation only while an event
        // handler is set, even though it does not use that handler.
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            // The annotation listener is told before the event handler. StartAnnotationTask keeps
            // the same order.
            if (mScreenShareListener != null) {
                mScreenShareListener.onStartAnnotation(uid, antId);
            }
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStartAnnotation(uid, antId);
        } else {
            _post(new StartAnnotationTask(this, uid, antId));
        }
    }

    @Override
    public final void onStopAnnotation(int uid, long antId) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            // The stop event reaches the annotation listener as a timestamp call that carries only
            // antId. It is told before the handler's onStopAnnotation, as in StopAnnotationTask.
            if (mScreenShareListener != null) mScreenShareListener.onAnnotationTimestamp(antId);
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStopAnnotation(uid, antId);
        } else {
            _post(new StopAnnotationTask(this, uid, antId));
        }
    }

    @Override
    public final void onStartScreenControl(int uidMaster, int uidControlled) {
        // Screen-control start and stop go only to the event handler. AnnotationEvListener is not
        // involved.
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStartScreenControl(uidMaster, uidControlled);
        } else {
            _post(new StartScreenControlTask(this, uidMaster, uidControlled));
        }
    }

    @Override
    public final void onStopScreenControl(int uidMaster, int uidControlled) {
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStopScreenControl(uidMaster, uidControlled);
        } else {
            _post(new StopScreenControlTask(this, uidMaster, uidControlled));
        }
    }

    @Override
    public final void onStartScreenShareError(final int error){
        // An error code raised off the main thread is posted, so the handler sees it after any
        // events already queued.
        if (null == mMtgScreenShareEvHandler) return;
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStartScreenShareError(error);
            }
        } else {
            _post(new StartScreenShareErrorTask(this, error));
        }
    }

    @Override
    public final void onStrokeAdd(final long docId, final long pageId, final SccStroke stroke) {
        // No listener is checked before posting. _onStrokeAdd checks mAnnotationListener when it
        // runs, so a task posted while no listener is set does nothing, and a listener set before
        // the task runs still receives it.
        if (_isMainThread()) {
            _onStrokeAdd(docId, pageId, stroke);
        } else {
            _post(new StrokeAddTask(this, docId, pageId, stroke));
        }
    }


    @Override
    public final void onStrokeAppend(final long docId, final long pageId, final SccStroke stroke) {
        // It uses the same route as onStrokeAdd: both the direct path and the posted path end in
        // one helper, so the delivery rules live in _onStrokeAppend alone.
        if (_isMainThread()) {
            _onStrokeAppend(docId, pageId, stroke);
        } else {
            _post(new StrokeAppendTask(this, docId, pageId, stroke));
        }
    }

    @Override
    public final void onStrokeModify(final long docId, final long pageId, final SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeModify(docId, pageId, stroke);
        } else {
            _post(new StrokeModifyTask(this, docId, pageId, stroke));
        }
    }


    @Override
    public final void onStrokeRemove(final long docId, final long pageId, final int uid, final int object) {
        // The uid and object values are passed on unchanged to AnnotationListener.onStrokeRemove.
        if (_isMainThread()) {
            _onStrokeRemove(docId, pageId, uid, object);
        } else {
            _post(new StrokeRemoveTask(this, docId, pageId, uid, object));
        }
    }

    @Override
    public final void onRemoveAllStroke(final long docId, final long pageId) {
        if (_isMainThread()) {
            _onRemoveAllStroke(docId, pageId);
        } else {
            _post(new RemoveAllStrokeTask(this, docId, pageId));
        }
    }

    @Override
    public final void onAntBgPicAdd(final int uid, final long docId, final long pageId, final String szFilePath) {
        // It is delivered to AnnotationListener as onBackgroundImageSet, with docId, pageId and
        // the path.
        if (_isMainThread()) {
            _onAntBgPicAdd(uid, docId, pageId, szFilePath);
        } else {
            _post(new AntBgPicAddTask(this, uid, docId, pageId, szFilePath));
        }
    }

    @Override
    public final void onStrokeCountChange(final long docId, final long pageId, final int canUndoCount, final int canRedoCount) {
        // Undo and redo counts go to the event handler, not to the annotation listener. No early
        // return happens, so the null check happens at delivery.
        if (_isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStrokeCountChange(docId, pageId, canUndoCount, canRedoCount);
            }
        } else {
            _post(new StrokeCountChangeTask(this, docId, pageId, canUndoCount, canRedoCount));
        }
    }

    /**
     * Shared by the main-thread path and StrokeAddTask. Each stroke callback has one such helper,
     * so both paths apply the same null check on mAnnotationListener.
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
     * Renames the event for the listener: only docId, pageId and szFilePath are passed to
     * onBackgroundImageSet.
     */
    void _onAntBgPicAdd(final int uid, final long docId, final long pageId, final String szFilePath) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onBackgroundImageSet(docId, pageId, szFilePath);
        }
    }

    private boolean _isMainThread() {
        // A thread without a looper gets null from myLooper. That never equals the main looper, so
        // callbacks from plain native threads always take the posting path.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Reads the field once into a local, so the null check and the post use the same reference
        // even if destroyRes clears the field in between.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }

    /*package*/
    static final class ScreenShareStartTask implements Runnable {
        /**
         * A strong reference, so the task can read the owner's current listener fields when it
         * runs. A queued task keeps the owner reachable until it runs or destroyRes removes it.
         */
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        /**
         * Stored as the long value received from the native callback and passed on unchanged.
         */
        final long timestampStart;

        /*package*/ ScreenShareStartTask(MtgScreenShareEvHandlerJNIImpl owner, int uid, long timestampStart) {
            this.owner = owner;
            this.uid = uid;
            this.timestampStart = timestampStart;
        }

        @Override
        public void run() {
            // Reads the handler field when the runnable runs, not when it was posted, and calls it if
            // one is still set.
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onScreenShareStart(uid, timestampStart);
            }
        }
    }

    /*package*/
    static final class ScreenShareStopTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        /*package*/ ScreenShareStopTask(MtgScreenShareEvHandlerJNIImpl owner, int uid) {
            this.owner = owner;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Calls the handler read at run time, if one is still set.
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onScreenShareStop(uid);
            }
        }
    }

    /*package*/
    static final class ScreenShareMuteTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        /*package*/ ScreenShareMuteTask(MtgScreenShareEvHandlerJNIImpl owner, int uid) {
            this.owner = owner;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Calls the handler read at run time, if one is still set.
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onScreenShareMute(uid);
            }
        }
    }

    /*package*/
    static final class ScreenShareUnmuteTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        /*package*/ ScreenShareUnmuteTask(MtgScreenShareEvHandlerJNIImpl owner, int uid) {
            this.owner = owner;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Calls the handler read at run time, if one is still set.
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onScreenShareUnmute(uid);
            }
        }
    }

    /*package*/
    static final class FirstVideoFrameTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        final int width;

        final int height;

        /*package*/ FirstVideoFrameTask(MtgScreenShareEvHandlerJNIImpl owner, int uid, int width, int height) {
            this.owner = owner;
            this.uid = uid;
            this.width = width;
            this.height = height;
        }

        /**
         * Each listener is checked on its own at run time, first the handler and then the
         * annotation listener, as in onFirstVideoFrame, so either one alone still receives the
         * event.
         */
        @Override
        public void run() {
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
            }
            if (owner.mScreenShareListener != null) {
                owner.mScreenShareListener.onAnnotationStatus(width, height);
            }
        }
    }

    /*package*/
    static final class ScreenSizeChangedTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        final int width;

        final int height;

        final int rotation;

        /*package*/ ScreenSizeChangedTask(MtgScreenShareEvHandlerJNIImpl owner, int uid, int width, int height, int rotation) {
            this.owner = owner;
            this.uid = uid;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }

        /**
         * Forwards all four values to the handler, but only width, height and rotation to the
         * annotation listener, matching onScreenSizeChanged.
         */
        @Override
        public void run() {
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height, rotation);
            }
            if (owner.mScreenShareListener != null) {
                owner.mScreenShareListener.onAnnotationDetail(width, height, rotation);
            }
        }
    }

    /*package*/
    static final class StartAnnotationTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        final long antId;

        /*package*/ StartAnnotationTask(MtgScreenShareEvHandlerJNIImpl owner, int uid, long antId) {
            this.owner = owner;
            this.uid = uid;
            this.antId = antId;
        }

        /**
         * Neither listener is required: the early return in onStartAnnotation happened before
         * posting, and here each field is checked again when the task runs.
         */
        @Override
        public void run() {
            if (owner.mScreenShareListener != null) {
                owner.mScreenShareListener.onStartAnnotation(uid, antId);
            }
            if (owner.mMtgScreenShareEvHandler != null)
                owner.mMtgScreenShareEvHandler.onStartAnnotation(uid, antId);
        }
    }

    /*package*/
    static final class StopAnnotationTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        final long antId;

        /*package*/ StopAnnotationTask(MtgScreenShareEvHandlerJNIImpl owner, int uid, long antId) {
            this.owner = owner;
            this.uid = uid;
            this.antId = antId;
        }

        /**
         * antId alone goes to the annotation listener, and both uid and antId go to the handler,
         * in that order.
         */
        @Override
        public void run() {
            if (owner.mScreenShareListener != null) {
                owner.mScreenShareListener.onAnnotationTimestamp(antId);
            }
            if (owner.mMtgScreenShareEvHandler != null)
                owner.mMtgScreenShareEvHandler.onStopAnnotation(uid, antId);
        }
    }

    /*package*/
    static final class StartScreenControlTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uidMaster;

        final int uidControlled;

        /*package*/ StartScreenControlTask(MtgScreenShareEvHandlerJNIImpl owner, int uidMaster, int uidControlled) {
            this.owner = owner;
            this.uidMaster = uidMaster;
            this.uidControlled = uidControlled;
        }

        /**
         * Reads the handler at run time. If it was cleared after posting, the event is skipped.
         */
        @Override
        public void run() {
            if (owner.mMtgScreenShareEvHandler != null)
                owner.mMtgScreenShareEvHandler.onStartScreenControl(uidMaster, uidControlled);
        }
    }

    /*package*/
    static final class StopScreenControlTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uidMaster;

        final int uidControlled;

        /*package*/ StopScreenControlTask(MtgScreenShareEvHandlerJNIImpl owner, int uidMaster, int uidControlled) {
            this.owner = owner;
            this.uidMaster = uidMaster;
            this.uidControlled = uidControlled;
        }

        @Override
        public void run() {
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onStopScreenControl(uidMaster, uidControlled);
            }
        }
    }

    /*package*/
    static final class StartScreenShareErrorTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int error;

        /*package*/ StartScreenShareErrorTask(MtgScreenShareEvHandlerJNIImpl owner, int error) {
            this.owner = owner;
            this.error = error;
        }

        @Override
        public void run() {
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onStartScreenShareError(error);
            }
        }
    }

    /*package*/
    static final class StrokeAddTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final long docId;

        final long pageId;

        /**
         * Holds the same SccStroke reference the callback received. Nothing here copies it, so
         * changes made to that object before the task runs are what the listener sees.
         */
        final SccStroke stroke;

        /*package*/ StrokeAddTask(MtgScreenShareEvHandlerJNIImpl owner, long docId, long pageId, SccStroke stroke) {
            this.owner = owner;
            this.docId = docId;
            this.pageId = pageId;
            this.stroke = stroke;
        }

        /**
         * Goes through the owner's helper instead of calling the listener directly, so the posted
         * and direct paths share one null check.
         */
        @Override
        public void run() {
            owner._onStrokeAdd(docId, pageId, stroke);
        }
    }

    /*package*/
    static final class StrokeAppendTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final long docId;

        final long pageId;

        final SccStroke stroke;

        /*package*/ StrokeAppendTask(MtgScreenShareEvHandlerJNIImpl owner, long docId, long pageId, SccStroke stroke) {
            this.owner = owner;
            this.docId = docId;
            this.pageId = pageId;
            this.stroke = stroke;
        }

        @Override
        public void run() {
            owner._onStrokeAppend(docId, pageId, stroke);
        }
    }

    /*package*/
    static final class StrokeModifyTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final long docId;

        final long pageId;

        final SccStroke stroke;

        /*package*/ StrokeModifyTask(MtgScreenShareEvHandlerJNIImpl owner, long docId, long pageId, SccStroke stroke) {
            this.owner = owner;
            this.docId = docId;
            this.pageId = pageId;
            this.stroke = stroke;
        }

        @Override
        public void run() {
            owner._onStrokeModify(docId, pageId, stroke);
        }
    }

    /*package*/
    static final class StrokeRemoveTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final long docId;

        final long pageId;

        final int uid;

        /**
         * Kept as the int the callback received and passed through unchanged to onStrokeRemove.
         */
        final int object;

        /*package*/ StrokeRemoveTask(MtgScreenShareEvHandlerJNIImpl owner, long docId, long pageId, int uid, int object) {
            this.owner = owner;
            this.docId = docId;
            this.pageId = pageId;
            this.uid = uid;
            this.object = object;
        }

        @Override
        public void run() {
            owner._onStrokeRemove(docId, pageId, uid, object);
        }
    }

    /*package*/
    static final class RemoveAllStrokeTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final long docId;

        final long pageId;

        /*package*/ RemoveAllStrokeTask(MtgScreenShareEvHandlerJNIImpl owner, long docId, long pageId) {
            this.owner = owner;
            this.docId = docId;
            this.pageId = pageId;
        }

        @Override
        public void run() {
            owner._onRemoveAllStroke(docId, pageId);
        }
    }

    /*package*/
    static final class AntBgPicAddTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl owner;

        final int uid;

        final long docId;

        final long pageId;

        /**
         * Held only until run. _onAntBgPicAdd passes it to onBackgroundImageSet together with
         * docId and pageId.
         */
        final String szFilePath;

        /*package*/ AntBgPicAddTask(MtgScreenShareEvHandlerJNIImpl owner, int uid, long docId, long pageId, String szFilePath) {
            this.owner = owner;
            this.uid = uid;
            this.docId = docId;
            this.pageId = pageId;
            this.szFilePath = szFilePath;
        }

        @Override
        public void run() {
            owner._onAntBgPicAdd(uid, docId, pageId, szFilePath);
        }
    }

    /*package*/
    static final class StrokeCountChangeTask implements Runnable {
        /**
         * Unlike the other stroke tasks, this one goes to the event handler directly and does not
         * use an _on* helper.
         */
        final MtgScreenShareEvHandlerJNIImpl owner;

        final long docId;

        final long pageId;

        final int canUndoCount;

        final int canRedoCount;

        /*package*/ StrokeCountChangeTask(MtgScreenShareEvHandlerJNIImpl owner, long docId, long pageId, int canUndoCount, int canRedoCount) {
            this.owner = owner;
            this.docId = docId;
            this.pageId = pageId;
            this.canUndoCount = canUndoCount;
            this.canRedoCount = canRedoCount;
        }

        /**
         * Checks the handler at run time. For example, counts (2, 0) for doc 5, page 1 are
         * delivered as onStrokeCountChange(5, 1, 2, 0) if a handler is still set.
         */
        @Override
        public void run() {
            if (owner.mMtgScreenShareEvHandler != null) {
                owner.mMtgScreenShareEvHandler.onStrokeCountChange(docId, pageId, canUndoCount, canRedoCount);
            }
        }
    }
}
