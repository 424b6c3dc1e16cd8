/*
 * Receives screen-share and annotation events, which may arrive on any thread, and delivers them
 * on the Android main thread to up to three registered listeners. Each public callback runs at
 * once when already on the main thread; otherwise it posts a Runnable through _post to a
 * main-looper Handler. The listener fields are read when that work runs, so a listener set or
 * cleared in between is the one called. Share lifecycle, error and stroke-count events go to
 * ISccScreenShareEvHandler; frame-size and annotation start/stop events also reach
 * ScreenShareListener; stroke and background-picture events go to AnnotationListener. destroyRes
 * cancels pending posts and clears every reference.
 */
package tb.selmelix.scc.core.screenshare;

import android.os.Handler;
import android.os.Looper;

import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.screenshare.ISccScreenShareEvHandler;
import tb.selmelix.scc.listener.ScreenShareListener;
import tb.selmelix.scc.wb.AnnotationListener;

public final class SccScreenShareEvHandlerJNIImpl implements ISccScreenShareEvHandlerJNI {
    /**
     * Null until setScreenShareEvHandler; several events check it at call time and return early
     * when it is unset.
     */
    ISccScreenShareEvHandler mScreenShareEvHandler;
    /**
     * Receives frame size, screen size and annotation start/stop; no event is gated on this field,
     * only on the event handler.
     */
    ScreenShareListener mScreenShareListener;
    /**
     * Bound to the main looper explicitly, so the instance can be built on any thread and posted
     * work still runs on the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives only stroke and background-picture events, and no event is gated on it.
     */
    AnnotationListener mAnnotationListener = null;

    /**
     * Pending posts are dropped before the handler is nulled. After this, any event arriving off
     * the main thread finds no handler to post to and is dropped.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mScreenShareEvHandler = null;
        mScreenShareListener = null;
        mAnnotationListener = null;
    }

    public final void setScreenShareEvHandler(ISccScreenShareEvHandler screenShareEvHandler){
        mScreenShareEvHandler = screenShareEvHandler;
    }

    public final void setScreenShareListener(ScreenShareListener screenShareListener){
        mScreenShareListener = screenShareListener;
    }

    public final void setAnnotationListener(AnnotationListener listener){
        mAnnotationListener = listener;
    }

    /**
     * A thread with no looper gets null from myLooper, which never equals the main looper, so such
     * threads always post.
     */
    private final boolean _isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // Read once into a local so a destroyRes on another thread between the null check and the
        // post cannot cause a NullPointerException here.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            mainHandler.post(task);
        }
    }

    public final void onScreenShareStart(int shareId, long userId){
        // Checked at call time: with no event handler set, the start event is dropped even if one
        // is set before a post would have run.
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            mScreenShareEvHandler.onScreenShareStart(shareId, userId);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    // The handler field is read again when the Runnable runs, not when it is
                    // posted, so it is checked for null again here.
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onScreenShareStart(shareId, userId);
                    }
                }
            });
        }
    }

    /**
     * Stop, mute and unmute follow the same pattern as start: dropped at call time with no event
     * handler, and checked again when posted work runs.
     */
    public final void onScreenShareStop(int shareId){
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            mScreenShareEvHandler.onScreenShareStop(shareId);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onScreenShareStop(shareId);
                    }
                }
            });
        }
    }

    public final void onScreenShareMute(int shareId){
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            mScreenShareEvHandler.onScreenShareMute(shareId);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onScreenShareMute(shareId);
                    }
                }
            });
        }
    }

    public final void onScreenShareUnmute(int shareId){
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            mScreenShareEvHandler.onScreenShareUnmute(shareId);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onScreenShareUnmute(shareId);
                    }
                }
            });
        }
    }

    /**
     * No early check here, unlike the start and stop events, so the ScreenShareListener still gets
     * the frame size when no event handler is set. The event handler is called first, and the
     * listener gets no share id.
     */
    public final void onFirstVideoFrame(int shareId, int width, int height){
        if(_isMainThread()){
            if (mScreenShareEvHandler != null) {
                mScreenShareEvHandler.onFirstVideoFrame(shareId, width, height);
            }

            if (mScreenShareListener != null) {
                mScreenShareListener.onFirstVideoFrame(width, height);
            }
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onFirstVideoFrame(shareId, width, height);
                    }

                    if (mScreenShareListener != null) {
                        mScreenShareListener.onFirstVideoFrame(width, height);
                    }
                }
            });
        }
    }

    /**
     * Same delivery as onFirstVideoFrame, with rotation passed to both listeners.
     */
    public final void onScreenSizeChanged(int shareId, int width, int height, int rotation){
        if(_isMainThread()){
            if (mScreenShareEvHandler != null) {
                mScreenShareEvHandler.onScreenSizeChanged(shareId, width, height, rotation);
            }

            if (mScreenShareListener != null) {
                mScreenShareListener.onScreenSizeChanged(width, height, rotation);
            }
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onScreenSizeChanged(shareId, width, height, rotation);
                    }

                    if (mScreenShareListener != null) {
                        mScreenShareListener.onScreenSizeChanged(width, height, rotation);
                    }
                }
            });
        }
    }

    public final void onStartAnnotation(int shareId, long userId){
        // The gate checks only the event handler, so with none set the ScreenShareListener is not
        // told either.
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            _onStartAnnotation(shareId, userId);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    // Goes through _onStartAnnotation on both paths so the listener order is the
                    // same whichever thread the event arrives on.
                    _onStartAnnotation(shareId, userId);
                }
            });
        }
    }

    public final void onStopAnnotation(int shareId, long userId){
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            _onStopAnnotation(shareId, userId);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    _onStopAnnotation(shareId, userId);
                }
            });
        }
    }

    /**
     * Dropped when no event handler is set at call time, and checked again when a posted copy
     * runs.
     */
    public final void onStartScreenShareError(int errCode){
        if (mScreenShareEvHandler == null) {
            return;
        }

        if(_isMainThread()){
            if (mScreenShareEvHandler != null) {
                mScreenShareEvHandler.onStartScreenShareError(errCode);
            }
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onStartScreenShareError(errCode);
                    }
                }
            });
        }
    }

    /**
     * Stroke events have no gate here; whether they are delivered depends only on the annotation
     * listener when the work runs.
     */
    public final void onStrokeAdd(long userId, long strokeId, SccStroke stroke){
        if(_isMainThread()){
            // On the main thread the stroke is handed on synchronously, before this call returns.
            _onStrokeAdd(userId, strokeId, stroke);
        } else {
            // The stroke reference is captured and handed on later, so the listener sees the
            // object as it is when the Runnable runs, not when the event arrived.
            _post(new Runnable(){
                @Override
                public void run() {
                    _onStrokeAdd(userId, strokeId, stroke);
                }
            });
        }
    }

    public final void onStrokeAppend(long userId, long strokeId, SccStroke stroke){
        if(_isMainThread()){
            _onStrokeAppend(userId, strokeId, stroke);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    _onStrokeAppend(userId, strokeId, stroke);
                }
            });
        }
    }

    public final void onStrokeModify(long userId, long strokeId, SccStroke stroke){
        if(_isMainThread()){
            _onStrokeModify(userId, strokeId, stroke);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    _onStrokeModify(userId, strokeId, stroke);
                }
            });
        }
    }

    public final void onStrokeRemove(long userId, long strokeId, int index, int count){
        if(_isMainThread()){
            _onStrokeRemove(userId, strokeId, index, count);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    _onStrokeRemove(userId, strokeId, index, count);
                }
            });
        }
    }

    public final void onRemoveAllStroke(long userId, long strokeId){
        if(_isMainThread()){
            _onRemoveAllStroke(userId, strokeId);
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    _onRemoveAllStroke(userId, strokeId);
                }
            });
        }
    }

    /**
     * The curId argument is not passed on; the listener gets the user id, the stroke id and the
     * url.
     */
    public final void onAntBgPicAdd(int curId, long userId, long strokeId, String url){
        if(_isMainThread()){
            if (mAnnotationListener != null) {
                mAnnotationListener.onAntBgPicAdd(userId, strokeId, url);
            }
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mAnnotationListener != null) {
                        mAnnotationListener.onAntBgPicAdd(userId, strokeId, url);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other stroke events, the count change goes to the event handler, not to the
     * annotation listener.
     */
    public final void onStrokeCountChange(long userId, long strokeId, int addCount, int currentCount){
        if(_isMainThread()){
            if (mScreenShareEvHandler != null) {
                mScreenShareEvHandler.onStrokeCountChange(userId, strokeId, addCount, currentCount);
            }
        } else {
            _post(new Runnable(){
                @Override
                public void run() {
                    if (mScreenShareEvHandler != null) {
                        mScreenShareEvHandler.onStrokeCountChange(userId, strokeId, addCount, currentCount);
                    }
                }
            });
        }
    }

    /**
     * The _on helpers are the one place where each stroke event reaches the annotation listener,
     * shared by the direct and posted paths, and each checks the listener for null as it runs.
     */
    final void _onStrokeAdd(long userId, long strokeId, SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAdd(userId, strokeId, stroke);
        }
    }

    final void _onStrokeAppend(long userId, long strokeId, SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAppend(userId, strokeId, stroke);
        }
    }

    final void _onStrokeModify(long userId, long strokeId, SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeModify(userId, strokeId, stroke);
        }
    }

    final void _onStrokeRemove(long userId, long strokeId, int index, int count) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeRemove(userId, strokeId, index, count);
        }
    }

    final void _onRemoveAllStroke(long userId, long strokeId) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onRemoveAllStroke(userId, strokeId);
        }
    }

    /**
     * The ScreenShareListener is called before the event handler, and each is checked for null
     * just before its own call.
     */
    final void _onStartAnnotation(int shareId, long userId) {
        if (mScreenShareListener != null) {
            mScreenShareListener.onStartAnnotation(shareId, userId);
        }

        if (mScreenShareEvHandler != null) {
            mScreenShareEvHandler.onStartAnnotation(shareId, userId);
        }
    }

    /**
     * Only the user id goes to the ScreenShareListener; the share id reaches the event handler
     * alone.
     */
    final void _onStopAnnotation(int shareId, long userId) {
        if (mScreenShareListener != null) {
            mScreenShareListener.onStopAnnotation(userId);
        }

        if (mScreenShareEvHandler != null) {
            mScreenShareEvHandler.onStopAnnotation(shareId, userId);
        }
    }
}
