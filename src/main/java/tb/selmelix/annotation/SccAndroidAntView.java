package tb.selmelix.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tb.selmelix.annotation.component.SccPaintToolManager;
import tb.selmelix.annotation.component.canvas.CanvasBounds;
import tb.selmelix.annotation.component.canvas.CanvasEventListener;
import tb.selmelix.annotation.component.canvas.ElementManager;
import tb.selmelix.annotation.component.canvas.OnStrokeEventListener;
import tb.selmelix.annotation.component.canvas.StrokeTouchHandler;
import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.component.shape.TouchGesture;
import tb.selmelix.annotation.component.shape.Vector2;
import app.selmelix.annotation.component.util.BitmapCache;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.ColorUtil;
import app.selmelix.annotation.component.util.CoordinateUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.annotation.component.view.SccSurfacePaintView;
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
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetCanvas();
        // set canvas datas
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().
                setCanvasData(mCurrentPage.mPageDataController);
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().
                touchModeListener = this;
        SccPaintToolManager.getInstance(getContext()).updateSccPaintParentView(
                this, brushChange, mCurrentPage.mPageDataController.viewState);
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
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetCanvas();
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
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(mContext).
            getBoardTouchController();
        boolean isUseful = false;
        // Do some filtering here to eliminate unnecessary sampling
        if (boardTouchController.canvasData != null && event != null) {
            // Action 0 is ACTION_DOWN; it resets the touch controller's per-gesture state before
            // any sampling for the new gesture.
            if (event.getAction() == 0) {
                boardTouchController.prepareTouch();
            }
            // After the number of fingers > 2, it must be before the touchEvent with a number of fingers <= 2
            // The last move coordinate record needs to be cleared
            if (event.getPointerCount() > 2) {
                boardTouchController.lastMovePoint = null;
                isUseful = false;
            } else {
                // Action 1 is ACTION_UP and is always kept, even at the same pixel as the previous
                // sample, because it closes the stroke and resets the gesture state.
                if (event.getAction() == 1) {
                    isUseful = true;
                } else {
                    Vector2 currentActionPoint = new Vector2(event.getX(), event.getY());
                    boolean isSameAsLastPoint = false;
                    if (boardTouchController.previousTouchPoint != null) {
                        // Both coordinates are truncated to int before comparing, so sub-pixel
                        // jitter counts as the same point; for example (10.2, 5.9) and (10.8, 5.1)
                        // both become (10, 5) and the second sample is dropped.
                        isSameAsLastPoint = ((int)boardTouchController.previousTouchPoint.x == (int)currentActionPoint.x)
                                && ((int)boardTouchController.previousTouchPoint.y == (int)currentActionPoint.y);
                    }
                    if (isSameAsLastPoint) {
                        isUseful = false;
                    } else {
                        boardTouchController.previousTouchPoint = currentActionPoint;
                        isUseful = true;
                    }
                }
            }
        }

        // A rejected sample returns false before the velocity tracker, gesture detector or stroke
        // handling see it, so none of them ever receive duplicate points.
        if (!isUseful) {
            return false;
        }
        boolean consume = true;
        switch (event.getAction()) {
            case 0:
                // A fresh VelocityTracker is obtained on every ACTION_DOWN; the matching clear and
                // recycle happen in the ACTION_UP block at the end of this method.
                boardTouchController.velocityTracker = VelocityTracker.obtain();
                boardTouchController.downPoint.set(event.getX(), event.getY());
                break;
            case 1:
                boardTouchController.upPoint.set(event.getX(), event.getY());
                Vector2 strtPoint  = boardTouchController.downPoint;
                Vector2 endPoint = boardTouchController.upPoint;
                float length = 0;
                if (strtPoint != null && endPoint != null) {
                    // The max minus min form yields absolute differences; for example a down at
                    // (100, 40) and an up at (106, 48) give dx 6, dy 8 and a length of 10.
                    float dx = Math.max(strtPoint.x, endPoint.x) - Math.min(strtPoint.x, endPoint.x);
                    float dy = Math.max(strtPoint.y, endPoint.y) - Math.min(strtPoint.y, endPoint.y);
                    length = (float)Math.sqrt(dx * dx + dy * dy);
                }
                // Length is truncated before comparing, so a travel of 10.9 pixels still counts as
                // a tap; only 11 or more pixels between down and up count as a drag.
                boardTouchController.tapGesture = (int)length > 10 ? false: true;
                break;
            default:
                break;
        }

        // Add the touch coordinates to the velocity calculator
        if (boardTouchController.velocityTracker != null) {
            boardTouchController.velocityTracker.addMovement(event);
        }
        boardTouchController.lastAction = event.getAction();
        boardTouchController.gestureDetector.onTouchEvent(event);
        final float touchX = event.getX();
        final float touchY = event.getY();

        // hit handler
        if (!boardTouchController.inputDisabled) {
            // tapGesture is only set to true on ACTION_UP, so hit-testing runs once per gesture,
            // when the finger lifts after moving no more than about 10 pixels.
            if (boardTouchController.tapGesture) {
                final Vector2 touchPoint = new Vector2(touchX, touchY);
                // Screen coordinates are converted by the canvas offset before hit-testing,
                // because the elements are stored in canvas coordinates and the canvas may be
                // panned.
                Vector2 canvasPoint = CoordinateUtil.toCanvasPoint(
                        touchX, touchY, boardTouchController.canvasOffset);
                Annotation hitElement = boardTouchController.canvasData.hitTest(
                        canvasPoint, boardTouchController.hitTestEnabled);
                if (hitElement != null) {
                    // Select the element and affect the display selection state
                    if (hitElement != boardTouchController.transformElement) {
                        // The transform is started only when a different element is hit, so
                        // tapping the already selected element does not restart its transform.
                        boardTouchController.startTransform(hitElement);
                    }
                    boolean canDelete = true;
                    // When no delete listener is set, every hit element is treated as deletable.
                    if (boardTouchController.strokeEvHandlerListener != null) {
                        canDelete = boardTouchController.strokeEvHandlerListener.
                                onCanStrokeDelete(hitElement.bitmapItem.stroke.uidOwner, hitElement.bitmapItem.stroke.type);
                    }
                    if (canDelete) {
                        // Callback to select the active element
                        if (boardTouchController.listener != null) {
                            CanvasEventListener listener = boardTouchController.listener;
                            RectF bounds = hitElement.bitmapItem.bounds;
                            RectF boardRect = boardTouchController.viewport.boardRect;
                            listener.onCanvasScaled(touchPoint);
                        }
                    }
                } else if (TouchMode.MODE_TRANSFORM_ELEMENT == boardTouchController.touchMode) {
                    // Switch to drawing mode
                    boardTouchController.enterPaintMode(true, boardTouchController.penType);
                }
            } else {
                if (boardTouchController.listener != null) {
                    boardTouchController.listener.onFastFlingBack();
                }
            }
        }

        // Aggregate to the maximum number of fingers
        boolean trackerValidated = false;
        // While an element is being transformed or dragged, and always on ACTION_UP, events go
        // straight to handling without the three-event buffering below.
        if (boardTouchController.touchMode == TouchMode.MODE_TRANSFORM_ELEMENT ||
            boardTouchController.touchMode == TouchMode.MODE_DRAGGING_ELEMENT ||
            event.getAction() == MotionEvent.ACTION_UP) {
                trackerValidated = true;
        } else {
            // The first three events of a gesture are buffered so the finger count can settle
            // before the mode is chosen. Events 1 and 2 are only stored, event 3 is stored and
            // decides the mode, and from event 4 on events are handled directly. pendingEventCount
            // goes back to 0 only on ACTION_UP.
            boardTouchController.pendingEventCount++;
            if (boardTouchController.pendingEventCount < 3) {
                boardTouchController.pendingEvents.add(event);
                boardTouchController.pendingEventWrappers.add(new TouchGesture(event));
            } else if (boardTouchController.pendingEventCount != 3) {
                trackerValidated = true;
            } else {
                boardTouchController.pendingEvents.add(event);
                boardTouchController.pendingEventWrappers.add(new TouchGesture(event));
                // update touchmode && repaint canvas
                int fingerCount = event.getPointerCount();
                // The pointer count of the third event picks the mode: one finger means painting,
                // two means moving the canvas, and any other count keeps the current mode.
                switch (fingerCount) {
                    case 1:
                        // next finger final
                        boardTouchController.touchMode = TouchMode.MODE_PAINT;
                        boardTouchController.restoreTouchMode();
                        break;
                    case 2:
                        boardTouchController.touchMode = TouchMode.MODE_MOVE_CANVAS;
                        break;
                    default:
                        break;
                }

                if (boardTouchController.touchModeListener != null) {
                    boardTouchController.touchModeListener.onSendOutTouchModeChanged(
                            boardTouchController.touchMode);
                }

                // In paint mode the buffered events are replayed in order: the first as the stroke
                // start and the rest as moves, so the first two samples of the stroke are not lost
                // while the mode was undecided.
                if (boardTouchController.touchMode == TouchMode.MODE_PAINT) {
                    if (!boardTouchController.inputDisabled &&
                            !boardTouchController.pendingEvents.isEmpty() &&
                            !boardTouchController.pendingEventWrappers.isEmpty()) {
                        // paint, begin
                        boardTouchController.onFingerStart(true,
                                boardTouchController.pendingEventWrappers.get(0));
                        // paint, count>=2
                        for (int i = 1; i < boardTouchController.pendingEvents.size(); i++) {
                            final TouchGesture wrapper
                                    = boardTouchController.pendingEventWrappers.get(i);
                            final MotionEvent pendingEvent
                                    = boardTouchController.pendingEvents.get(i);
                            // paint, move
                            boardTouchController.onFingerMove(true, true, wrapper);
                        }
                    }
                } else {
                    // In the other modes only the third event is passed on, as a start. The
                    // buffered events are not replayed, because panning or zooming does not need
                    // the samples from before the mode was known.
                    boardTouchController.onFingerStart(true, new TouchGesture(event));
                }
                // Both buffers are cleared together so that an event and its TouchGesture wrapper
                // stay at the same index for the next gesture.
                boardTouchController.pendingEvents.clear();
                boardTouchController.pendingEventWrappers.clear();
            }
        }

        if (trackerValidated) {
            // handle
            TouchGesture eventWrapper = new TouchGesture(event);
            switch (boardTouchController.touchMode) {
                case MODE_PAINT:
                    // A second finger during painting stops consumption of this event. If the
                    // touched shape is locked, the stroke is first released at its lock point, so
                    // it ends at that fixed point and not where the second finger landed.
                    if (eventWrapper.pointerCount != 1) {
                        if (boardTouchController.canvasData.touchedElement != null &&
                                boardTouchController.canvasData.touchedElement.shape.locked) {
                            // switch to locking mode during drawing
                            eventWrapper.points.clear();
                            Vector2 lastPoint = boardTouchController.canvasData.
                                    touchedElement.shape.lockPoint;
                            eventWrapper.points.add(new Vector2(lastPoint));
                            boardTouchController.onFingerRelease(true, true, eventWrapper);
                        }
                        consume = false;
                    }
                    break;
                case MODE_TRANSFORM_ELEMENT:
                    // A single finger keeps the transform going. More fingers release the element
                    // and switch to free mode, with the previous mode kept in previousTouchMode.
                    if (eventWrapper.pointerCount == 1) {
                        // consume
                    } else {
                        // dragging
                        boardTouchController.onFingerRelease(true, true, eventWrapper);
                        // From drawing mode to single finger state, switch to free state
                        boardTouchController.previousTouchMode = boardTouchController.touchMode;
                        boardTouchController.touchMode = TouchMode.MODE_FREE;
                        consume = false;
                    }
                    break;
                case MODE_DRAGGING_ELEMENT:
                    if (eventWrapper.pointerCount == 1) {
                        // drawing
                    } else {
                        // dragging
                        boardTouchController.onFingerRelease(true, true, eventWrapper);
                        // From drawing mode to single finger state, switch to free state
                        boardTouchController.previousTouchMode = boardTouchController.touchMode;
                        boardTouchController.touchMode = TouchMode.MODE_FREE;
                        consume = false;
                    }
                    break;
                case MODE_MOVE_CANVAS:
                    // Exactly two fingers continue zooming or panning; any other count releases
                    // the finger and does not dispatch this event.
                    if (eventWrapper.pointerCount == 2) {
                        // zoom
                    } else {
                        // drawing
                        boardTouchController.onFingerRelease(true, true, eventWrapper);
                        consume = false;
                    }
                    break;
                case MODE_FREE:
                default:
                    break;
            }

            // drawing with multi finger
            if (consume) {
                boardTouchController.dispatchFingerEvent(true, true,
                        new TouchGesture(event));
            }
        }

        // On ACTION_UP all per-gesture state goes back to its initial values: the tracker is
        // recycled, the buffers are emptied and pendingEventCount returns to 0. Without this the
        // next gesture would reuse stale points and skip its buffering phase.
        if (event.getAction() == 1) {
            if (boardTouchController.velocityTracker != null) {
                boardTouchController.velocityTracker.clear();
                boardTouchController.velocityTracker.recycle();
            }
            boardTouchController.finishCurrentStroke();
            boardTouchController.trackPoint.reset();
            boardTouchController.downPoint.reset();
            boardTouchController.upPoint.reset();
            boardTouchController.pendingEvents.clear();
            boardTouchController.pendingEventWrappers.clear();
            boardTouchController.tapGesture = false;
            boardTouchController.previousTouchPoint = null;
            boardTouchController.lastAction = -1;
            boardTouchController.pendingEventCount = 0;
            boardTouchController.gestureHandled = false;
        }
        boardTouchController.lastPointerCount = event.getPointerCount();
        // Once a sample passes the filter, the event is always reported as handled, even when the
        // mode switch above set consume to false.
        return true;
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
            StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
            boolean success = false;
            if (boardTouchController.canvasData != null) {
                ElementManager canvasData = boardTouchController.canvasData;
                // The list is scanned from the newest element down, and only the newest hidden,
                // unselected, non-bitmap element is moved to the redo list. Only strokeCount is
                // reduced, because bitmap elements are never removed here.
                for (int i = canvasData.elements.size() - 1; i >= 0; i--) {
                    if (canvasData.elements.get(i).hidden &&
                            !canvasData.elements.get(i).selected &&
                            !canvasData.elements.get(i).
                                    isBitmap()) {
                        // delete redundancy data
                        canvasData.strokeCount--;
                        // The removed element is pushed on redoElements, so redo pops it back in
                        // last-in, first-out order.
                        Annotation annotationRemoved = canvasData.elements.remove(i);
                        canvasData.redoElements.add(annotationRemoved);
                        success = true;
                        break;
                    }
                }

                if (success && boardTouchController.listener != null) {
                    boardTouchController.listener.onTouchModeUpdated(
                            boardTouchController.touchMode,
                            RepaintMode.MODE_FORCE, true, true, true);
                }
            }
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
            StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
            boolean success = false;
            if (boardTouchController.canvasData != null) {
                ElementManager canvasData = boardTouchController.canvasData;
                if (canvasData.redoElements.size() > 0) {
                    Annotation annotation = canvasData.redoElements.
                        remove(canvasData.redoElements.size() - 1);
                    // The restored element gets the next free index and goes to the end of the
                    // list, so it is drawn on top.
                    annotation.index = canvasData.elements.size();
                    // set order
                    canvasData.elements.add(annotation);
                    // SHAPE elements count as strokes; every other type counts as an image.
                    if (annotation.type == ToolType.SHAPE) {
                        canvasData.strokeCount++;
                    } else {
                        canvasData.imageCount++;
                    }
                    success = true;
                }
                if (success && boardTouchController.listener != null) {
                    boardTouchController.listener.onTouchModeUpdated(
                            boardTouchController.touchMode,
                            RepaintMode.MODE_FORCE, true, true, true);
                }
            }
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
                StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
                if (boardTouchController.listener != null && boardTouchController.canvasData != null) {
                    ElementManager canvasData = boardTouchController.canvasData;
                    ArrayList<Annotation> redundantItems = new ArrayList<>();
                    // Matches are collected first and removed afterwards, so the list is not
                    // changed while it is being iterated.
                    for (Annotation annotation : canvasData.elements) {
                        if (annotation.type == ToolType.SHAPE && annotation.shape.stroke != null) {
                            if (annotation.shape.stroke.uidOwner == uid) {
                                redundantItems.add(annotation);
                            }
                        }
                    }

                    // strokeCount goes down by the number of removed items, which are all SHAPE
                    // elements.
                    canvasData.elements.removeAll(redundantItems);
                    canvasData.strokeCount -= redundantItems.size();
                    // update
                    boardTouchController.listener.onTouchModeUpdated(
                            boardTouchController.touchMode,
                            RepaintMode.MODE_FORCE, true, true, true);
                }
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
        String resizedPath = BitmapUtil.resizeImage(fileName);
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
        SccSurfacePaintView sccSurfacePaintView = SccPaintToolManager.getInstance(getContext()).
                getSccSurfacePaintView();
        // Both bitmaps use the saved background size and not the view size, so the output matches
        // the background's resolution.
        Bitmap pathBitmap = sccSurfacePaintView.bitmapProvider.createBitmap(sccSurfacePaintView.saveWidth,
                sccSurfacePaintView.saveHeight, sccSurfacePaintView.bitmapConfig);
        Bitmap resultBitmap = sccSurfacePaintView.bitmapProvider.createBitmap(sccSurfacePaintView.saveWidth,
                sccSurfacePaintView.saveHeight, sccSurfacePaintView.bitmapConfig);
        // Return code 1 here means a bitmap could not be created; it is the same code used for a
        // missing page.
        if (pathBitmap == null || resultBitmap == null) {
            return 1;
        }
        // strokes are drawn on their own layer, then laid over the background and images
        Canvas pathCanvas = new Canvas(pathBitmap);
        Canvas resultCanvas = new Canvas(resultBitmap);
        SccSurfacePaintView.clearCanvas(pathCanvas);
        boolean hasBackground = sccSurfacePaintView.mBoardTouchController.hasBackground();
        // A background with a bitmap item is decoded from its file and stretched over the whole
        // output. Otherwise the view draws its own background.
        if (hasBackground && sccSurfacePaintView.mBoardTouchController.getBackgroundElement().bitmapItem != null) {
            StrokeBitmapItem background = sccSurfacePaintView.mBoardTouchController.getBackgroundElement().bitmapItem;
            BitmapCache.init();
            int bitmapWidth = background.bitmapWidth;
            int bitmapHeight = background.bitmapHeight;
            String cacheKey = background.cacheKey;
            Bitmap backgroundBitmap = BitmapUtil.decodeBitmap(background.filePath, false,
                    BitmapCache.getDecodeOptions(), bitmapWidth, bitmapHeight);
            // The decoded bitmap is stored in the cache under the item's cache key before it is
            // drawn.
            BitmapCache.put(cacheKey, backgroundBitmap, false);
            resultCanvas.drawBitmap(backgroundBitmap,
                    new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                    new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
        } else {
            sccSurfacePaintView.drawBackground(resultCanvas);
        }
        // Images are drawn first, in list order, at their display rectangles. Only items with
        // loadState 100 that are not recycled are drawn.
        for (int i = 0; i < sccSurfacePaintView.mBoardTouchController.canvasData.elements.size(); i++) {
            if (sccSurfacePaintView.mBoardTouchController.getElement(i).isBitmap()) {
                StrokeBitmapItem item = sccSurfacePaintView.mBoardTouchController.getElement(i).bitmapItem;
                if (sccSurfacePaintView.repaintController.repaintMode == RepaintMode.MODE_FORCE) {
                    item.refreshBitmap();
                }
                if (item.loadState == 100 && !item.recycled) {
                    Rect src = new Rect(0, 0, item.getWidth(), item.getHeight());
                    Rect dst = new Rect((int) item.displayRect.left, (int) item.displayRect.top,
                            (int) item.displayRect.right, (int) item.displayRect.bottom);
                    resultCanvas.drawBitmap(item.getBitmap(), src, dst, null);
                }
            }
        }
        // The second pass draws only non-bitmap elements onto the stroke layer, so strokes are
        // always on top of every image whatever the list order.
        for (int i = 0; i < sccSurfacePaintView.mBoardTouchController.canvasData.elements.size(); i++) {
            if (!sccSurfacePaintView.mBoardTouchController.getElement(i).isBitmap()) {
                sccSurfacePaintView.drawElement(pathCanvas, sccSurfacePaintView.mBoardTouchController.getElement(i));
            }
        }
        resultCanvas.drawBitmap(pathBitmap, 0.0F, 0.0F, null);
        // The result of saveBitmap is returned directly as the method's result code.
        return BitmapUtil.saveBitmap(fileName, resultBitmap);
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
        // matched to their local element and their path and bounds are rebuilt.
        if (sccStroke.type == 6) {
            // add Image
            StrokeTouchHandler boardTouchController =
                    SccPaintToolManager.getInstance(mContext).getBoardTouchController();
            if (boardTouchController.canvasData == null) {
                return;
            }
            if (boardTouchController.listener != null) {
                boardTouchController.listener.onTouchModeUpdated(
                        boardTouchController.touchMode,
                        RepaintMode.MODE_FORCE,
                        true, true, true);
            }
        } else {
            // add Stroke
            StrokeTouchHandler boardTouchController =
                    SccPaintToolManager.getInstance(mContext).getBoardTouchController();
            if (boardTouchController.canvasData == null) {
                return;
            }
            Annotation element = boardTouchController.canvasData.
                    findElementByStroke(sccStroke);
            if (element != null) {
                element.shape.updatePath();
                element.shape.updatePath();
                element.shape.updateBounds();
                element.shape.updateBounds();
                CanvasBounds.refresh();
                if (boardTouchController.listener != null) {
                    // The repaint is skipped while a transform hit is active.
                    if (!boardTouchController.transformHit) {
                        boardTouchController.listener.onTouchModeUpdated(
                                boardTouchController.touchMode,
                                RepaintMode.MODE_FORCE, true, true, true);
                    }
                }
            }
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

        StrokeTouchHandler boardTouchController =
                SccPaintToolManager.getInstance(mContext).getBoardTouchController();
        if (boardTouchController.canvasData == null) {
            return;
        }
        
        Annotation element = boardTouchController.canvasData.findElementByStroke(sccStroke);
        if (element != null) {
            boolean hasPoint = false;
            for (int i = 0; i < sccStroke.points.size(); i++) {
                final SccPointTrack pt = sccStroke.points.get(i);
                final CanvasBounds viewport = boardTouchController.viewport;
                final float x = pt.x;
                final float y = pt.y;
                // The loop only records whether some point lies inside the board rectangle. An
                // uninitialised viewport counts every point as outside.
                final boolean inCanvas = viewport.initialized &&
                        x >= viewport.boardRect.left &&
                        x <= viewport.boardRect.right &&
                        y >= viewport.boardRect.top &&
                        y <= viewport.boardRect.bottom;
                if (inCanvas) {
                    hasPoint = true;
                }
            }

            element.shape.updatePath();
            element.shape.updatePath();
            element.shape.updateBounds();
            element.shape.updateBounds();
            CanvasBounds.refresh();
            if (boardTouchController.listener != null) {
                if (!boardTouchController.transformHit) {
                    // This repaint passes false as its last flag, while additions and removals
                    // pass true.
                    boardTouchController.listener.onTouchModeUpdated(
                            boardTouchController.touchMode,
                            RepaintMode.MODE_FORCE, true, true, false);
                }
            }
        }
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

        StrokeTouchHandler boardTouchController =
                SccPaintToolManager.getInstance(mContext).getBoardTouchController();
        if (boardTouchController.canvasData == null) {
            return;
        }

        final Annotation element = boardTouchController.canvasData.findElementByStroke(newStroke);
        if (element == null) {
            return;
        }
        // A modify of the element currently being transformed ends the local transform interaction
        // first.
        if (boardTouchController.transformElement == element) {
            if (boardTouchController.listener != null) {
                boardTouchController.listener.onFastFlingBack();
            }
        }

        if (boardTouchController.listener != null) {
            boardTouchController.listener.onTouchModeUpdated(
                    boardTouchController.touchMode,
                    RepaintMode.MODE_FORCE,
                    true, true, false);
        }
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
        StrokeTouchHandler bc = SccPaintToolManager.getInstance(mContext).getBoardTouchController();
        if (bc.transformElement != null) {
            final StrokeBitmapItem annotationItem = bc.transformElement.bitmapItem;
            boolean hit = false;
            // A selected element is deselected only when both the stroke id and the owner uid
            // match the removed stroke, since ids alone are not compared across users.
            if (annotationItem.stroke != null && annotationItem.stroke.id == id
                    && annotationItem.stroke.uidOwner == strokeUid) {
                hit = true;
            }

            if (hit) {
                if (bc.listener != null) {
                    // remove the selected element, return
                    bc.transformElement = null;
                    bc.listener.onFastFlingBack();
                }
            }
        }

        if (bc.listener != null) {
            bc.listener.onTouchModeUpdated(
                    bc.touchMode,
                    RepaintMode.MODE_FORCE,
                    true, true, true);
        }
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
                    if (2 == element.shape.toolType ||
                            3 == element.shape.toolType) {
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
            nmStrokeToSend.type = (short)element.shape.toolType;
            nmStrokeToSend.color = ColorUtil.convertColor(element.shape.color);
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
            nmStrokeToSend.type = (short) element.shape.toolType;
            nmStrokeToSend.color = ColorUtil.convertColor(element.shape.color);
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
            // The final append happens only if a timer handler exists. A gesture that never moved
            // away from its first point is therefore not sent from here.
            if (mHandler != null) {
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
