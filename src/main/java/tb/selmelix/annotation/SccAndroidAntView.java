package tb.selmelix.annotation;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tb.selmelix.annotation.component.SccPaintToolManager;
import tb.selmelix.annotation.component.canvas.OnStrokeEventListener;
import tb.selmelix.annotation.component.canvas.StrokeTouchHandler;
import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.TouchGesture;
import tb.selmelix.annotation.component.shape.Vector2;
import app.selmelix.annotation.component.util.BitmapCache;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.ColorUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

/**
 * Annotation view that handles touch drawing and forwards strokes to the annotation bridge.
 */
public final class SccAndroidAntView extends FrameLayout implements SccAnnotationKit, OnStrokeEventListener{
    private Context mContext;
    Handler mHandler;
    private Runnable mRunnable;
    ISccAntKitJNI mSccAnnotatioinBridge;
    private AnnotationPage mCurrentPage;
    public tb.selmelix.annotation.component.canvas.PaintHolder mPaintController;
    int nmCurrentStrokeLength;
    SccStroke nmStrokeToSend;
    public SccAndroidAntView(Context context, ISccAntKitJNI annotationInterface) {
        super(context);
        mContext = context;
        mSccAnnotatioinBridge = annotationInterface;
        mPaintController = new tb.selmelix.annotation.component.canvas.PaintHolder();
    }

    /** get current page, client can get the current page from here */
    public final AnnotationPage getCurrentPage() {
        return mCurrentPage;
    }

    public final void setCurrentPage(AnnotationPage page) {
        mCurrentPage = page;
    }

    /**
     * SDK call, after add a page, will called this method.
     * @param page add current page by SDK.
     * @param restoreBrushWidth if current page is a new page, we should use init width, if current page is already, we should keep original width.
     */
    public final void setCurAnnotationPage(AnnotationPage page, boolean restoreBrushWidth) {
        if (mCurrentPage == null) {
            addNewCurAnnotationPage(page, restoreBrushWidth);
        } else {
            updateCurAnnotationPage(page, true);
        }
    }

    /**
     * SDK call, after add a page, will called this method.
     * @param annotationPage add current page by SDK.
     * @param brushChange if current page is a new page, we should use init width, if current page is already, we should keep original width.
     */
    public final void addNewCurAnnotationPage(AnnotationPage annotationPage, boolean brushChange) {
        if (annotationPage == null) {
            return;
        }

        setCurrentPage(annotationPage);

        // clear
        SccPaintToolManager.clearRenderData();

        // set scc background view save size
        SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView().
                setSaveSize(mCurrentPage.backgroundWidth, mCurrentPage.backgroundHeight);
        // reset canvas
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetOffsets();
        // set canvas datas
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().
                setCanvasData(mCurrentPage.mPageDataController);
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().
                touchModeListener = this;
        SccPaintToolManager.getInstance(getContext()).updateSccPaintParentView(
                this, brushChange, mCurrentPage.mPageDataController.editingElement);
        // set paint controller
        SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView().
                setPaintController(mPaintController);
    }

    /** Sets whether this view is active. */
    public final void setActive(boolean active) {
        SccPaintToolManager.getInstance(getContext()).setActive(this, this,
                mCurrentPage.mPageDataController, mPaintController, active);
    }

    /**
     * SDK call, when change view page, will called this method.
     * @param annotationPage view current page by SDK.
     * @param clearZoom true：need clear zoom，false：need keep zoom.
     */
    public final void updateCurAnnotationPage(AnnotationPage annotationPage, boolean clearZoom) {
        if (annotationPage == null) {
            return;
        }
        setCurrentPage(annotationPage);

        // reset canvas
        if (clearZoom) {
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetOffsets();
        }
        // set canvas datas
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().
                setCanvasData(mCurrentPage.mPageDataController);
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().
                resetView();

    }

    /**
     * SDK call: add a picture to the current page.
     * @param fileName the file path of a image.
     * @return 0
     */
    public final int addBackgroundImage(String fileName) {
        // set background
        SccPaintToolManager.getInstance(getContext()).insertBackground(fileName, this);
        mCurrentPage.backgroundWidth = SccPaintToolManager.
                getInstance(getContext()).getBackgroundWidth();
        mCurrentPage.backgroundHeight =SccPaintToolManager.
                getInstance(getContext()).getBackgroundHeight();
        SccPaintToolManager.getInstance(getContext()).clearBackgroundCache();
        return 0;
    }

    /**
     * Passes the user's touch event to the touch controller.
     * @param event event triggered by clicking on the screen
     * @return whether the event was accepted
     */
    public final boolean setTouchEvent(MotionEvent event) {
        if (mSccAnnotatioinBridge == null) {
            return false;
        }
        return SccPaintToolManager.getInstance(mContext).getBoardTouchController().onTouchEvent(event);
    }

    /**
     * SDK call: Set the annotation type.
     * @param type brush type, 0 to 6.
     * @return 0：success
     */
    @Override
    public final int setCurType(int type) {
        int code = 0;
        if (mSccAnnotatioinBridge == null) {
            code = 1;
        } else if (type < 0 || type > 6) {
            SCCAntLocalLog.info("[SccAndroidAntView]:setCurType error,type=" + type);
            code = 3;
        } else {
            // The type is sent to the bridge first and then mirrored into the local paint
            // controller and the touch handler, so local drawing and remote state use the same
            // pen.
            mSccAnnotatioinBridge.setCurType(type);
            mPaintController.penMode = type;
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().setInputMode(type);
        }
        return code;
    }

    /**
     * SDK call: Set the brush width.
     * @param width brush width.
     * @return 0：success
     */
    @Override
    public final int setBrushWidth(int width) {
        int resultCode = 0;
        if (mSccAnnotatioinBridge == null) {
            resultCode = 1;
        } else {
            // The width is clamped to the range 1 to 32; for example 0 or -5 become 1, and 40
            // becomes 32.
            if (width > 32) {
                width  = 32;
            } else if (width <= 0) {
                width = 1;
            }
            mSccAnnotatioinBridge.setBrushWidth(width);
            mPaintController.lineStyle = width;
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().strokeWidth = width;
        }
        return resultCode;
    }

    /**
     * SDK call: Set the color of your brush
     * @param color color as a decimal integer string, for example rgb(255, 0,0) with -65536
     * @return 0：success
     */
    @Override
    public final int setBrushColor(String color) {
        int code = 0;
        if (mSccAnnotatioinBridge == null) {
            code = 1;
        } else {
            mSccAnnotatioinBridge.setBrushColor(color);
            // Integer.valueOf here is not inside the try block, so a non-numeric color string
            // throws after the bridge has already received the string. Only the second parse below
            // is guarded.
            mPaintController.penColor = Integer.valueOf(color);
            StrokeTouchHandler bc = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
            try {
                bc.strokeColor = Integer.valueOf(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * SDK call: Set the zoom rate of the current page.
     * @param zoomRate zoom factor
     * @return 0：success
     */
    @Override
    public final int setZoom(float zoomRate) {
        // Return code 1 means there is no bridge or no current page; otherwise the tool manager's
        // zoom result is returned unchanged.
        if (mSccAnnotatioinBridge == null || mCurrentPage == null) {
            return 1;
        }
        return SccPaintToolManager.getInstance(getContext()).setZoom(zoomRate);
    }

    /**
     * SDK call: undo
     * @return 0: success
     */
    @Override
    public final int undo() {
        if (mSccAnnotatioinBridge == null || mCurrentPage == null) {
            return 1;
        }
        // The bridge's undo runs first, and local elements change only when it returns 0, so a
        // rejected undo leaves the canvas as it was.
        int code = mSccAnnotatioinBridge.undo();
        if (code == 0) {
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().undo();
        }
        return code;
    }

    /**
     * SDK call: redo
     * @return 0: success
     */
    @Override
    public final int redo() {
        if (mSccAnnotatioinBridge == null || mCurrentPage == null) {
            return 1;
        }
        int code = mSccAnnotatioinBridge.redo();
        if (code == 0) {
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().redo();
        }
        return code;
    }

    /**
     * SDK call: clear，clear all if uid is 0，otherwise clear the strokes of that user.
     * @param uid mark user and clear user or clear all
     * @return 0：success
     */
    @Override
    public final int clear(int uid) {
        if (mSccAnnotatioinBridge == null || mCurrentPage == null) {
            return 1;
        }
        int code = mSccAnnotatioinBridge.clear(uid);
        if (code == 0) {
            // A uid of 0 clears everything with a full canvas refresh. Any other uid removes only
            // SHAPE elements with a stroke owned by that user.
            if (uid == 0) {
                SccPaintToolManager.getInstance(getContext()).getBoardTouchController().refreshCanvas();
            } else {
                SccPaintToolManager.getInstance(getContext()).getBoardTouchController().removeStrokesByOwner(uid);
            }
        }
        return code;
    }

    /**
     * SDK call: removeCurSelObject.
     * @return 5
     */
    @Override
    public final int removeCurSelObject() {
        // This always returns 5 and does nothing else.
        return 5;
    }

    /**
     * SDK call: addImage
     * @param fileName file name
     * @param imageRect location and size to be displayed on the canvas
     * @return 0: success
     */
    @Override
    public final int addImage(String fileName, Rect imageRect) {
        // at most 5 images per page
        if (mCurrentPage != null && mCurrentPage.getImageCount() >= 5) {
            return 802;
        }
        if (mSccAnnotatioinBridge == null
                || mCurrentPage == null
                || TextUtils.isEmpty(fileName)) {
            return 1;
        }

        // A new stroke object is created for the image, so this replaces any hand-drawn stroke
        // still being collected in nmStrokeToSend.
        nmStrokeToSend = new SccStroke();

        // The image is resized before insertion. An empty result path returns code 3, and nothing
        // is inserted or sent.
        String resizedPath = BitmapUtil.compressImageFile(fileName);
        if (TextUtils.isEmpty(resizedPath)) {
            SCCAntLocalLog.info("[SccAndroidAntView]: addImage resizedPath is empty");
            return 3;
        }
        ArrayList<SccPointTrack> trackList =  SccPaintToolManager.
                getInstance(getContext()).insertLocalImage(resizedPath, nmStrokeToSend);

        nmStrokeToSend.text = resizedPath;
        nmStrokeToSend.points = new ArrayList<>();
        nmStrokeToSend.points.addAll(trackList);
        // Type 6 marks an image stroke, and onStrokeAdd checks for the same value.
        nmStrokeToSend.type = 6;
        // A null current page is already ruled out above, so the owner is always the page's
        // selfUid here.
        nmStrokeToSend.uidOwner = mCurrentPage == null ? 0 : mCurrentPage.selfUid;
        // The image is inserted locally before the bridge call, so it stays on the canvas even
        // when addStroke returns a non-zero code.
        int result = mSccAnnotatioinBridge.addStroke(nmStrokeToSend);

        // re sort the list
        SccPaintToolManager.getInstance(getContext()).
                getBoardTouchController().canvasData.sortBitmapElementListsByCreateTime();
        if (SccPaintToolManager.getInstance(getContext()).
                getBoardTouchController().listener != null) {
            SccPaintToolManager.getInstance(getContext()).
                    getBoardTouchController().listener.onTouchModeUpdated(
                    SccPaintToolManager.getInstance(getContext()).
                            getBoardTouchController().touchMode,
                    RepaintMode.MODE_FORCE, true, true, true);
        }
        SCCAntLocalLog.info("[SccAndroidAntView]: addImage kAnnotationImage filePath = "
                + nmStrokeToSend.text + " id = " + nmStrokeToSend.id +
                "  uidOwner = " + nmStrokeToSend.uidOwner + " timeStamp = " + nmStrokeToSend.timestamp);
        return result;
    }

    /**
     * SDK call: saveAnnotation
     * @param fileName file name
     * @return 0：success
     */
    @Override
    public final int saveAnnotation(String fileName) {
        if (mCurrentPage == null) {
            return 1;
        }
        if (TextUtils.isEmpty(fileName)) {
            return 3;
        }
        return SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView().saveImage(fileName);
    }

    /** re sort the list. */
    public final void sortPaintElementListsByCreateTime() {
        if (mCurrentPage == null) {
            return;
        }
        // After re-sorting, the surface view is told to refresh so the new drawing order shows up.
        mCurrentPage.sortPaintElementListsByCreateTime();
        SccPaintToolManager.getInstance(getContext()).
                getSccSurfacePaintView().onEnabledChanged(true);
    }

    /**
    * Called when a stroke is added.
    * @param timestamp timestamp
    * @param uid uid
    * @param sccStroke data
    */
    public final void onStrokeAdd(long timestamp, long uid, SccStroke sccStroke) {
        if (mCurrentPage == null) {
            return;
        }
        // Strokes that are null or have no points are ignored.
        if (sccStroke == null || sccStroke.points.size() <= 0) {
            return;
        }
        // For image strokes (type 6) only a forced repaint is needed here. Other strokes are
        // matched to their local element and repainted.
        StrokeTouchHandler boardTouchController =
                SccPaintToolManager.getInstance(mContext).getBoardTouchController();
        if (sccStroke.type == 6) {
            boardTouchController.requestRedraw();
        } else {
            boardTouchController.onStrokeAdded(sccStroke);
        }
    }

    /**
     * Called when points are appended to a stroke.
     * @param timestamp timestamp
     * @param uid uid
     * @param sccStroke data
     */
    public final void onStrokeAppend(long timestamp, long uid, SccStroke sccStroke) {
        if (mCurrentPage == null) {
            return;
        }
        if (sccStroke == null || sccStroke.points.size() <= 0) {
            return;
        }

        SccPaintToolManager.getInstance(mContext).getBoardTouchController().onStrokeDeleted(sccStroke);
    }

    /**
     * Called when a stroke is modified.
     * @param timestamp timestamp
     * @param uid uid
     * @param newStroke new data
     */
    public final void onStrokeModify(long timestamp, long uid, SccStroke newStroke) {
        if (mCurrentPage == null) {
            return;
        }
        if (newStroke == null || newStroke.points.size() <= 0) {
            return;
        }

        SccPaintToolManager.getInstance(mContext).getBoardTouchController().onStrokeModify(newStroke);
    }

    /**
     * Called when a stroke is removed.
     * @param timestamp timestamp
     * @param uid uid
     * @param strokeUid owner uid of the stroke
     * @param id stroke id
     */
    public final void onStrokeRemove(long timestamp, long uid, int strokeUid, int id) {
        if (mCurrentPage == null) {
            return;
        }
        SccPaintToolManager.getInstance(mContext).getBoardTouchController().clearElementIfMatch(strokeUid, id);
    }

    /**
     * Called when all strokes are removed.
     * @param timestamp timestamp
     * @param uid uid
     */
    public final void onRemoveAllStroke(long timestamp, long uid) {
        if (mCurrentPage == null) {
            return;
        }
        final StrokeTouchHandler bc = SccPaintToolManager.getInstance(mContext).getBoardTouchController();
        bc.refreshCanvas();
    }

    /**
     * SDK call setParentView
     * @param annotationSurfaceParentView canvas ViewGroup
     */
    public final void setParentView(ViewGroup annotationSurfaceParentView) {
        if (annotationSurfaceParentView == null) {
            return;
        }
        // Other SccAndroidAntView instances are removed from the parent before this one is added,
        // so the parent holds at most one of them.
        for (int i = 0; i < annotationSurfaceParentView.getChildCount(); i++) {
            View child = annotationSurfaceParentView.getChildAt(i);
            if (child instanceof SccAndroidAntView) {
                annotationSurfaceParentView.removeView(child);
            }
        }
        annotationSurfaceParentView.addView(this, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * SDK call setZOrderCanvas 
     * @param isZOrderTop true--the annotation surfaceview will on top. false---undertop.
     * @return true if a SurfaceView child was found and changed, false otherwise.
     */
    public final boolean setZOrderCanvas(boolean isZOrderTop) {
        // The flag name says otherwise, but the value only reports whether a SurfaceView child was
        // found.
        boolean isDestroyPlayer = false;
        final int count = super.getChildCount();
        View child = null;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                child = super.getChildAt(i);
                if (child instanceof SurfaceView) {
                    // The first SurfaceView found is removed and added again, which makes it the
                    // last child, before its media overlay order is set. Only that first
                    // SurfaceView is changed.
                    super.removeView(child);
                    super.addView(child);
                    SurfaceView surfaceViw = (SurfaceView) child;
                    surfaceViw.setZOrderMediaOverlay(isZOrderTop);
                    isDestroyPlayer = true;
                    break;
                }
            }
        }
        return isDestroyPlayer;
    }


    /** clear the antbridge. */
    public final void clearAntBridge() {
        // Clearing the bridge makes every SDK call after this return its no-bridge result, and the
        // pending auto-send task is cancelled.
        if (mSccAnnotatioinBridge != null) {
            mSccAnnotatioinBridge = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /** clear the canvas data.  */
    public final void clearCanvasData() {
        clearAntBridge();
        // The bridge is cleared first so no send can happen while the shared tool manager and
        // bitmap caches are torn down.
        SccPaintToolManager.clear();
        BitmapCache.clear();
        BitmapUtil.clear();
    }


    ///////////// OnStrokeEventListener begin /////////
    /**
     * send out modify
     * @param stroke data
     */
    @Override
    public final void onSendOutStrokeModify(SccStroke stroke) {
        if (mSccAnnotatioinBridge == null) {
            return;
        }
        mSccAnnotatioinBridge.modifyStroke(stroke);
    }

    /**
     * send out stroke removal
     * @param uid uid
     * @param id stroke id
     */
    @Override
    public final void onSendOutPathStrokeRemoved(int uid, int id) {
        if (mSccAnnotatioinBridge == null) {
            return;
        }
        mSccAnnotatioinBridge.removeStroke(uid, id);
    }

    /**
     * The touch mode of the touch processor changed.
     * @param mode touch mode.
     */
    @Override
    public final void onSendOutTouchModeChanged(TouchMode mode) {
    }

    /**
     * After the canvas zoom is finished, forwards the zoom as a percentage.
     * @param center center.
     * @param scale scale after current.
     * @param changeScale how many time.
     */
    @Override
    public final void onSendOutScaleChanged(Vector2 center,
                                      float scale,
                                      float changeScale) {
        if (mSccAnnotatioinBridge == null) {
            return;
        }
        // The zoom change is sent as a whole percentage, truncated; for example 1.257 becomes 125.
        mSccAnnotatioinBridge.setZoom((int) (changeScale * 100));
    }

    /**
     * Messages sent from the touch processor.
     * @param gesture touch event.
     * @param element touch element.
     * @param mode touch mode.
     */
    @Override
    public final void onSendOutFingerEvent(TouchGesture gesture,
                                     Annotation element,
                                     TouchMode mode) {
        switch (mode) {
            case MODE_PAINT:
                if (element != null) {
                    // Tool types 2 and 3 are sent once, when the finger lifts. All other tools are
                    // sent on their first distinct move and appended to when the finger lifts.
                    if (2 == element.shape.mode ||
                            3 == element.shape.mode) {
                        sendSinglePathStroke(gesture, element);
                    } else {
                        sendMultiPathStroke(gesture, element);
                    }
                }
                break;
            case MODE_FREE:
            case MODE_MOVE_CANVAS:
            case MODE_TRANSFORM_ELEMENT:
            default:
                break;
        }
    }

    /**
     * Sets the listener that decides whether a touched stroke may be deleted.
     * @param listener listener.
     */
    public final void setOnCanStrokeDeleteListener(
            final IStrokeEvHandlerListener listener) {
        StrokeTouchHandler bc = SccPaintToolManager.getInstance(mContext).
                getBoardTouchController();
        bc.strokeEvHandlerListener = listener;
    }

    /**
     * forward.
     */
    @Override
    public final void onSendOutFastFlingForward() {
    }
    /**
     * back.
     */
    @Override
    public final void onSendOutFastFlingBack() {
    }

    ///////////// OnStrokeEventListener end /////////

    /** Collects the points of a stroke and sends it when the finger is lifted. */
    private void sendSinglePathStroke(TouchGesture gesture,
                                  final Annotation element) {
        int resultCode = 0;
        // Only the first point of the gesture is used. Its coordinates are truncated to int and
        // stamped with the element's start time.
        SccPointTrack pt = new SccPointTrack((int)gesture.points.get(0).x,
                (int)gesture.points.get(0).y,
                (short)0,
                element.startTime);
        if (gesture.action == MotionEvent.ACTION_DOWN) {
            nmCurrentStrokeLength = 0;
            nmStrokeToSend = new SccStroke();
            nmStrokeToSend.points = new ArrayList<>();
            nmStrokeToSend.type = (short)element.shape.mode;
            nmStrokeToSend.color = ColorUtil.swapRedBlue(element.shape.color);
            nmStrokeToSend.width = element.shape.width;
            nmStrokeToSend.uidOwner = mCurrentPage == null ? 0 : mCurrentPage.selfUid;
            nmStrokeToSend.points.add(pt);
        } else if (gesture.action == MotionEvent.ACTION_MOVE) {
            // filter the points that have been added and have the same coordinates
            if (!isSamePoint(nmStrokeToSend.points.get(0), pt)) {
                nmStrokeToSend.points.add(pt);
            }
        } else if (gesture.action == MotionEvent.ACTION_UP) {
            nmStrokeToSend.points.add(pt);
            // The stroke is sent only if it has more points than at its last send. Since the
            // length starts at 0 and the up event adds a point, this always holds once per
            // gesture.
            if (nmStrokeToSend.points.size() > nmCurrentStrokeLength) {
                nmCurrentStrokeLength = nmStrokeToSend.points.size();
                if (mSccAnnotatioinBridge != null) {
                    resultCode = mSccAnnotatioinBridge.addStroke(nmStrokeToSend);
                }
                // The stroke is linked to its shape only when the bridge accepts it. With no
                // bridge, resultCode stays 0, so the shape is linked anyway.
                if (resultCode == 0) {
                    // for delete
                    element.shape.stroke = nmStrokeToSend;
                }

                SCCAntLocalLog.info("[onStrokeAdd_SendToServer] --> result = " + resultCode +
                        " length = " + nmCurrentStrokeLength +
                        " uidOwner = " + nmStrokeToSend.uidOwner + ",  id = " + nmStrokeToSend.id +
                        ", type = " + nmStrokeToSend.type);
            }
        }
    }

    /**
     * Sends the stroke on the first distinct move, then appends the rest when the finger is lifted.
     */
    private void sendMultiPathStroke(TouchGesture gesture,
                                  final Annotation element) {
        int resultCode = 0;
        SccPointTrack pt = new SccPointTrack((int)gesture.points.get(0).x,
                (int)gesture.points.get(0).y,
                (short)0,
                element.startTime);
        if (gesture.action == MotionEvent.ACTION_DOWN) {
            nmCurrentStrokeLength = 0;
            nmStrokeToSend = new SccStroke();
            nmStrokeToSend.points = new ArrayList<>();
            nmStrokeToSend.type = (short) element.shape.mode;
            nmStrokeToSend.color = ColorUtil.swapRedBlue(element.shape.color);
            nmStrokeToSend.width = element.shape.width;
            nmStrokeToSend.uidOwner = mCurrentPage == null ? 0 : mCurrentPage.selfUid;
            nmStrokeToSend.points.add(pt);
        }else if (gesture.action == MotionEvent.ACTION_MOVE) {
            // Each move point is added before the check, so the stroke sent first already includes
            // the first distinct point.
            nmStrokeToSend.points.add(pt);
            // nmCurrentStrokeLength is 0 only until the first send, so the stroke is added once
            // per gesture; later moves only gather points.
            if (nmCurrentStrokeLength == 0 && !isSamePoint(nmStrokeToSend.points.get(0), pt))  {
                nmCurrentStrokeLength = nmStrokeToSend.points.size();
                if (mSccAnnotatioinBridge != null) {
                    resultCode = mSccAnnotatioinBridge.addStroke(nmStrokeToSend);
                }
                if (resultCode == 0) {
                    // for delete
                    element.shape.stroke = nmStrokeToSend;
                }
                // Collecting the points into a string costs time proportional to the point count,
                // but it runs once per stroke.
                String pointsContainer = "";
                for (SccPointTrack per : nmStrokeToSend.points) {
                    pointsContainer += " (" + per.x + "," + per.y + ")";
                }
                SCCAntLocalLog.info("[onStrokeAdd_SendToServer] --> result = " + resultCode +
                        " length = " + nmCurrentStrokeLength +
                        " uidOwner = " + nmStrokeToSend.uidOwner + ",  id = " + nmStrokeToSend.id +
                        ", type = " + nmStrokeToSend.type + " [points = " + pointsContainer + "]");
                // The 200 ms send task is scheduled once per gesture, right after the first add.
                startTimerHandler();
            }
        }else if (gesture.action == MotionEvent.ACTION_UP) {
            // The final append happens only if a timer handler exists and this gesture's stroke was
            // added. A gesture that never moved away from its first point is therefore not sent
            // from here.
            if (mHandler != null && nmCurrentStrokeLength > 0) {
                mHandler.removeCallbacks(mRunnable);
                nmStrokeToSend.points.add(pt);
                nmCurrentStrokeLength = nmStrokeToSend.points.size();
                if (mSccAnnotatioinBridge != null) {
                    mSccAnnotatioinBridge.appendStroke(nmStrokeToSend);
                }
            }
        }
    }

    /** check is same point. */
    private boolean isSamePoint(SccPointTrack o, SccPointTrack n) {
        // Coordinates are compared exactly; they are already truncated to int when the points are
        // built.
        return o.x == n.x && o.y == n.y ;
    }

    /** 200ms auto send task. */
    private void startTimerHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Each call replaces mRunnable, so removeCallbacks can cancel only the most recently
        // posted task.
        mRunnable = new StrokeSendTask(this);
        mHandler.postDelayed(mRunnable, 200);
    }
}
