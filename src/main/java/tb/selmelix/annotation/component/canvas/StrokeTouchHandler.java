/*
 * Turns Android touch events on an annotation canvas into path drawing, element transforming,
 * element dragging and two-finger canvas panning, and keeps the undo/redo lists and viewport
 * offsets in step with them. Each event passes through onTouchEvent: it is filtered, checked for a
 * tap and a hit element, buffered until the third event picks a mode from the pointer count,
 * checked against that mode, and then dispatched as a finger start, move or stop. State is shared
 * with an ElementManager (elements, redo list, touched and editing elements, counters) and a
 * CanvasBounds viewport. Repaints go out through TouchEventListener, and gestures and mode changes
 * through OnStrokeEventListener. setCanvasData must run before touch input, since several methods
 * read canvasData without a null check.
 */
package tb.selmelix.annotation.component.canvas;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;
import java.util.List;

import tb.selmelix.annotation.IStrokeEvHandlerListener;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.PathShape;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.component.shape.TouchGesture;
import tb.selmelix.annotation.component.shape.TypeIndexMap;
import tb.selmelix.annotation.component.shape.Vector2;
import app.selmelix.annotation.component.util.ColorUtil;
import app.selmelix.annotation.component.util.MatrixUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

public class StrokeTouchHandler implements GestureDetector.OnDoubleTapListener, BoardListener {
    private static final String TAG;
    private static final boolean DEBUG_TOUCH = false;
    private static final boolean DEBUG_DRAW = false;
    private static final boolean DEBUG_MOVE = false;
    private static final boolean DEBUG_SCALE = false;
    private static final float DEFAULT_HANDLE_SIZE = 14.0F;
    private static final int TAP_SLOP = 10;
    private static final int NO_SELECTION = -1;
    private static final int MULTI_TOUCH_POINTERS = 2;
    private static final int WARMUP_EVENT_COUNT = 3;
    private static final int SAMPLE_EVENT_COUNT = 3;
    private static final int LONG_PRESS_TIMEOUT_MS = 3000;
    /**
     * Colour and width for new paths; a gesture that carries a stroke overwrites both in
     * startOrContinueStroke and applyStroke.
     */
    public int strokeColor = -65536;
    public int strokeWidth = 10;
    /**
     * Last MotionEvent action seen, or -1 between gestures; finishTouchEvent resets it on each up.
     */
    public int lastAction = -1;
    /**
     * Pointer count of the previous handled event, updated after every event that passes the
     * filter and only used in log output.
     */
    public int lastPointerCount = 1;
    /**
     * Current zoom factor: toCanvasCoordinates divides by it, addStroke multiplies incoming points
     * by it, and updateBounds copies it into pen and eraser items.
     */
    public float scale = 1.0F;
    public boolean strokeActive = false;
    /**
     * True only while handling an up that landed within 10 pixels of its down point; set in
     * processTouchEvent and cleared in finishTouchEvent of the same event.
     */
    public boolean tapGesture = false;
    /**
     * True while the current finger started on a handle or the body of transformElement;
     * onFingerMove applies transform deltas only while it is set, and onFingerStop clears it.
     */
    public boolean transformHit = false;
    public boolean hitTestEnabled = true;
    public boolean selectOnly = false;
    public boolean inputDisabled = false;
    /**
     * Set once the active path reaches 5000 points; later moves and the stop for that gesture are
     * skipped until the up clears it.
     */
    public boolean strokePointsMaxed = false;
    /**
     * Finger movement since the previous move in transform mode, in screen pixels;
     * applyTransformDelta reads it.
     */
    public Vector2 deltaVector = new Vector2();
    /**
     * Canvas translation: toCanvasCoordinates subtracts it from screen points before dividing by
     * scale, and hit tests pass it to MatrixUtil.createPointAt.
     */
    public Vector2 canvasOffset = new Vector2();
    /**
     * Moves together with canvasOffset during panning and recentering; recenterCanvas hands it to
     * setBoardPosition.
     */
    public Vector2 canvasOffsetSnapshot = new Vector2();
    /**
     * Screen point of the previous move, used for drag, transform and pan deltas; null after
     * resetTouchState and set lazily by the first handler that needs it.
     */
    public Vector2 lastMovePoint = null;
    /**
     * Pan translation added up since the last finger start, which resets it.
     */
    public Vector2 pendingOffset = new Vector2();
    public Vector2 pointerPosition = new Vector2();
    public Vector2 downPoint = new Vector2();
    public Vector2 upPoint = new Vector2();
    public TouchMode touchMode;
    /**
     * Mode to return to after a pointer-count change interrupted transform or drag; MODE_FREE
     * means there is nothing to restore.
     */
    public TouchMode previousTouchMode;
    public int penType;
    /**
     * The first events of a gesture are kept here, and as TouchGesture wrappers in the next list,
     * until routeTouchEvent decides the mode.
     */
    public List<MotionEvent> pendingEvents;
    public List<TouchGesture> pendingEventWrappers;
    /**
     * Number of non-up events routed in this gesture; 3 triggers the mode decision, and higher
     * values let events pass straight through.
     */
    public int pendingEventCount;
    /**
     * Element under the finger in drag mode, found at finger start; moves are skipped while it is
     * null.
     */
    public Annotation selectedElement;
    /**
     * Element being moved or resized by its handles; it receives the tap-selection and
     * delete-button flow.
     */
    public Annotation transformElement;
    /**
     * Screen point of the previous event that passed the filter, used to drop events that stay
     * within the same whole pixel.
     */
    public Vector2 previousTouchPoint;
    public IStrokeEvHandlerListener strokeEvHandlerListener;
    public CanvasBounds viewport;
    public ElementManager canvasData;
    public TouchEventListener listener;
    public OnStrokeEventListener touchModeListener;
    public VelocityTracker velocityTracker;
    public GestureDetector gestureDetector;
    private int strokeCounter;
    private Context mContext;
    private boolean fingerReleased;
    /**
     * When set, pan moves are skipped; resetTouchState clears it.
     */
    private boolean canvasMoveBlocked;
    /**
     * Pan moves seen since the last reset; the first three only trigger a repaint.
     */
    private int warmupMoveCount;
    /**
     * Drag delta of the last move, read by dragSelectedElement.
     */
    private Vector2 moveDelta;
    /**
     * Receives accumulatedOffset each time resetTouchState runs, just before accumulatedOffset is
     * zeroed.
     */
    private Vector2 committedOffset;
    /**
     * Holds the focus passed to setScaleAndOffset until the next resetTouchState moves it into
     * committedOffset.
     */
    private Vector2 accumulatedOffset;
    private Vector2 scratchOffset;

    /**
     * Starts in paint mode with pen type 1, an empty event buffer and a fresh viewport; canvasData
     * stays null until setCanvasData, so onTouchEvent rejects every event before that.
     */
    public StrokeTouchHandler(Context context) {
        this.touchMode = TouchMode.MODE_PAINT;
        this.previousTouchMode = TouchMode.MODE_FREE;
        this.penType = 1;
        this.pendingEvents = new ArrayList<>();
        this.pendingEventWrappers = new ArrayList<>();
        this.fingerReleased = true;
        this.canvasMoveBlocked = false;
        this.moveDelta = new Vector2();
        this.committedOffset = new Vector2();
        this.accumulatedOffset = new Vector2();
        this.scratchOffset = new Vector2();
        this.mContext = context;
        // A plain SimpleOnGestureListener handles the detector's single-tap logic; only the
        // double-tap callbacks come back to this class, and each of them returns false.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        this.gestureDetector.setOnDoubleTapListener(this);
        this.viewport = new CanvasBounds();
    }

    static {
        TAG = "d";
    }

    private void setOnCanStrokeDeleteListener(IStrokeEvHandlerListener handlerListener) {
        this.strokeEvHandlerListener = handlerListener;
    }

    /**
     * Returns 0 when an element moved to the redo list and 1 when nothing changed or no canvas is
     * set; the forced repaint happens only on success.
     */
    public final int undo() {
        ElementManager manager = this.canvasData;
        int result = 1;
        if (manager == null) {
            return 1;
        }

        // Move the newest undoable, non-temporary path to the redo list
        for (int index = manager.elements.size() - 1; index >= 0; index--) {
            Annotation element = manager.elements.get(index);
            // Only an element that is hidden, not selected and not a brush can be undone; all
            // others are skipped, so the scan may reach index 0 and return 1.
            if (!element.hidden || element.selected || element.isBrush()) {
                continue;
            }

            manager.strokeCount--;
            Annotation removed = manager.elements.remove(index);
            manager.redoElements.add(removed);
            result = 0;
            break;
        }

        if (result == 0 && this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

        return result;
    }

    /**
     * Pops the newest redo entry, sets its index to the new last position, and raises strokeCount
     * for SHAPE elements or imageCount for all others; returns 0 on success and 1 if the redo list
     * is empty or there is no canvas.
     */
    public final int redo() {
        ElementManager manager = this.canvasData;
        int result = 1;
        if (manager == null) {
            return 1;
        }

        if (manager.redoElements.size() > 0) {
            Annotation element = manager.redoElements.remove(manager.redoElements.size() - 1);
            element.index = manager.elements.size();
            manager.elements.add(element);
            if (element.type == ToolType.SHAPE) {
                manager.strokeCount++;
            } else {
                manager.imageCount++;
            }

            result = 0;
        }

        if (result == 0 && this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

        return result;
    }

    private boolean isHitTestEnabled() {
        return this.hitTestEnabled;
    }

    private void setHitTestEnabled(boolean enabled) {
        this.hitTestEnabled = enabled;
    }

    private boolean isSelectOnly() {
        return this.selectOnly;
    }

    private void setSelectOnly(boolean selectOnly) {
        this.selectOnly = selectOnly;
    }

    private void setStrokeColorFromString(String color) {
        try {
            this.strokeColor = Integer.valueOf(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    private int getStrokeColor() {
        return this.strokeColor;
    }

    private int getStrokeWidth() {
        return this.strokeWidth;
    }

    private void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    private int getPenType() {
        return this.penType;
    }

    private void setPenType(int penType) {
        this.penType = penType;
    }

    /**
     * Counts every element, not only strokes, and needs canvasData to be set.
     */
    public final int getStrokeCount() {
        return this.canvasData.elements.size();
    }

    /**
     * Shallow copy: the list is new but the Annotation objects are the ones the manager holds.
     */
    private ArrayList<Annotation> getStrokesCopy() {
        ElementManager manager = this.canvasData;
        ArrayList<Annotation> copy = new ArrayList<>();
        copy.addAll(manager.elements);
        return copy;
    }

    private int getRedoCount() {
        return this.canvasData.redoElements.size();
    }

    /**
     * Returns the manager's own list, so callers that change it change the redo history.
     */
    private ArrayList<Annotation> getRedoList() {
        return this.canvasData.redoElements;
    }

    private Annotation getSelectedElement() {
        return this.selectedElement;
    }

    private Annotation getTransformElement() {
        return this.transformElement;
    }

    /**
     * Returns null for any index outside the element list instead of throwing.
     */
    public final Annotation getStrokeAt(int index) {
        if (index >= 0 && index < this.canvasData.elements.size()) {
            return this.canvasData.getElementAt(index);
        }
        return null;
    }

    private Annotation getRedoAt(int index) {
        if (index >= 0 && index < this.canvasData.redoElements.size()) {
            return this.canvasData.redoElements.get(index);
        }
        return null;
    }

    /**
     * Moves the selected element to the end of the element list; undo and hasSelectableStroke scan
     * from the end, so it is the first one they reach.
     */
    public final void bringSelectedToFront() {
        if (this.selectedElement != null) {
            ElementManager manager = this.canvasData;
            Annotation element = this.selectedElement;
            manager.elements.remove(element);
            manager.elements.add(element);
        }

    }

    /**
     * Same reordering as bringSelectedToFront, but only for a transform element whose isStroke is
     * false.
     */
    private void bringTransformToFront() {
        if (this.transformElement != null && !this.transformElement.isStroke()) {
            if (this.transformElement != null) {
                ElementManager manager = this.canvasData;
                Annotation element = this.transformElement;
                manager.elements.remove(element);
                manager.elements.add(element);
            }
        }
    }

    /**
     * True when there is no canvas, or when it holds neither list elements nor an editing element.
     */
    private boolean resetModeCheck() {
        if (this.canvasData == null) {
            return true;
        } else {
            return this.getStrokeCount() <= 0 && this.getTempElement() == null;
        }
    }

    /**
     * Applies moveDelta, the screen delta from the last drag move, to selectedElement; needs a
     * non-null selection whose type is at least 1.
     */
    public final void dragSelectedElement() {
        RectF boardRect = this.viewport.boardRect;
        Annotation element = this.selectedElement;
        float dx = this.moveDelta.x;
        float dy = this.moveDelta.y;
        // The table value picks the branch: 1 moves the element's path shape, 2 and 3 move its
        // bitmap item and recompute the visible rect against the board, and anything else does
        // nothing.
        switch (TypeIndexMap.typeIndex[element.type - 1]) {
            case 1:
                if (element.shape != null) {
                    PathShape shape = element.shape;
                    shape.translate(dx, dy);
                }
                break;
            case 2:
            case 3:
                if (element.stroke != null) {
                    element.stroke.moveBy(dx, dy);
                    element.stroke.updateVisibleRect(boardRect);
                }
                break;
            default:
                break;
        }
        // The bounds returned here are not used.
        this.selectedElement.getBounds();
    }

    /**
     * Applies deltaVector to transformElement's bitmap item using the handle chosen in
     * onFingerStart: handle 0 moves the item, 1 to 8 resize it by the same delta, and -1 leaves it
     * unchanged. Example: a finger moving from (100,100) to (112,95) gives (12,-5), so handle 0
     * moves the item 12 pixels right and 5 up.
     */
    public final void applyTransformDelta() {
        RectF boardRect = this.viewport.boardRect;
        Annotation element = this.transformElement;
        float dx = this.deltaVector.x;
        float dy = this.deltaVector.y;
        // Path shapes (branch 1) are not transformed; only bitmap items respond to handles.
        switch (TypeIndexMap.typeIndex[element.type - 1]) {
            case 1:
                break;
            case 2:
            case 3:
                if (element.stroke != null) {
                    StrokeBitmapItem item = element.stroke;
                    switch (item.handle) {
                        case 0:
                            item.moveBy(dx, dy);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            item.resizeBy(dx, dy);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            item.resizeBy(dx, dy);
                            break;
                        default:
                            break;
                    }
                    element.stroke.updateVisibleRect(boardRect);
                }
                break;
            default:
                break;
        }
        this.transformElement.getBounds();
    }

    private float getScale() {
        return this.scale;
    }

    private CanvasBounds getViewport() {
        return this.viewport;
    }

    private ElementManager getCanvasData() {
        return this.canvasData;
    }

    private boolean isStrokeActive() {
        return this.strokeActive;
    }

    private void setStrokeActive(boolean active) {
        this.strokeActive = active;
    }

    private void clearPendingElement() {
        this.canvasData.pendingElement = null;
    }

    private Vector2 getAccumulatedOffset() {
        return this.accumulatedOffset;
    }

    private Vector2 getScratchOffset() {
        return this.scratchOffset;
    }

    private Vector2 getPointerPosition() {
        return this.pointerPosition;
    }

    private Vector2 getCommittedOffset() {
        return this.committedOffset;
    }

    private Annotation getCurrentStroke() {
        return this.canvasData.touchedElement;
    }

    private Vector2 getPendingOffset() {
        return this.pendingOffset;
    }

    private Vector2 getCanvasOffset() {
        return this.canvasOffset;
    }

    private Vector2 getCanvasOffsetSnapshot() {
        return this.canvasOffsetSnapshot;
    }

    private Annotation getPendingElement() {
        return this.canvasData.pendingElement;
    }

    private int getLastAction() {
        return this.lastAction;
    }

    private void setListener(TouchEventListener listener) {
        this.listener = listener;
    }

    private void setTouchModeListener(OnStrokeEventListener touchModeListener) {
        this.touchModeListener = touchModeListener;
    }

    private TouchMode getTouchMode() {
        return this.touchMode;
    }

    private void setTouchMode(TouchMode touchMode) {
        this.touchMode = touchMode;
    }

    /**
     * Must run before touch input is accepted; it also registers the viewport as the manager's
     * listener.
     */
    public final void setCanvasData(ElementManager canvasData) {
        this.canvasData = canvasData;
        this.canvasData.listener = this.viewport;
    }

    private void resetViewport() {
        this.viewport = new CanvasBounds();
    }

    private void initGestureDetector(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        this.gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Returns true for every event that passes filterTouchEvent, so the view keeps receiving the
     * rest of the gesture; rejected events return false.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.canvasData != null && this.filterTouchEvent(event)) {
            this.processTouchEvent(event);
            // routeTouchEvent returns false when the event was buffered or already replayed, and
            // handleFingerEvent returns false when a pointer-count change ended the current mode;
            // either way no dispatch happens here.
            if (this.routeTouchEvent(event) && this.handleFingerEvent(event)) {
                this.dispatchFingerEvent(true, true, new TouchGesture(event));
            }
            this.finishTouchEvent(event);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tracks velocity and tap distance, feeds the gesture detector, and on an up that counts as a
     * tap selects or deselects the element under the finger.
     */
    private void processTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // One tracker is obtained per down and recycled on the up in finishTouchEvent.
                this.velocityTracker = VelocityTracker.obtain();
                this.downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP: {
                this.upPoint.set(event.getX(), event.getY());
                float distance;
                if (this.downPoint != null && this.upPoint != null) {
                    float dx;
                    if (this.downPoint.x > this.upPoint.x) {
                        dx = this.downPoint.x - this.upPoint.x;
                    } else {
                        dx = this.upPoint.x - this.downPoint.x;
                    }

                    float dy;
                    if (this.downPoint.y > this.upPoint.y) {
                        dy = this.downPoint.y - this.upPoint.y;
                    } else {
                        dy = this.upPoint.y - this.downPoint.y;
                    }

                    // Example: down at (100,100) and up at (106,108) gives sqrt(36+64) = 10, which
                    // counts as a tap; (107,108) gives about 10.63, truncated to 10, so it is a
                    // tap as well.
                    distance = (float) Math.sqrt(dx * dx + dy * dy);
                } else {
                    distance = 0.0F;
                }

                this.tapGesture = (int) distance <= 10;
                break;
            }
            default:
                break;
        }

        // Null until the first down, so events arriving before it are not tracked.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(event);
        }

        this.lastAction = event.getAction();
        this.gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // tapGesture can only be true on the up event, so every down and move falls to the else
        // branch and hides the delete button.
        if (!this.inputDisabled) {
            if (this.tapGesture) {
                Vector2 touchPoint = new Vector2(x, y);
                Vector2 canvasPoint = MatrixUtil.createPointAt(x, y, this.canvasOffset);
                // A tapped element becomes the transform target unless it already is; a tap on
                // empty canvas while in transform mode returns to paint mode with the current pen
                // type.
                Annotation element = this.canvasData.findElementAt(canvasPoint, this.hitTestEnabled);
                if (element != null) {
                    if (element != this.transformElement) {
                        this.startTransform(element);
                    }

                    boolean canDelete;
                    if (this.strokeEvHandlerListener != null) {
                        // Reads the hit element's bitmap stroke; the owner and type go to the
                        // listener, which decides whether onCanvasScaled gets the screen tap
                        // point. With no such listener, every hit counts as deletable.
                        canDelete = this.strokeEvHandlerListener.onCanStrokeDelete(element.stroke.stroke.uidOwner, element.stroke.stroke.type);
                    } else {
                        canDelete = true;
                    }

                    if (canDelete && this.listener != null) {
                        this.listener.onCanvasScaled(touchPoint);
                    }
                } else if (TouchMode.MODE_TRANSFORM_ELEMENT == this.touchMode) {
                    this.enterPaintMode(true, this.penType);
                }
            } else if (this.listener != null) {
                this.listener.hideDeleteButton();
            }
        }
    }

    /**
     * Per-gesture cleanup, run only on an up, after dispatch, so the handlers still see the
     * gesture's state.
     */
    private void finishTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.velocityTracker != null) {
                this.velocityTracker.clear();
                this.velocityTracker.recycle();
            }

            // Closes any path still open, so the next down starts a new element instead of
            // extending this one.
            this.finishCurrentStroke();
            this.deltaVector.reset();
            this.downPoint.reset();
            this.upPoint.reset();
            this.pendingEvents.clear();
            this.pendingEventWrappers.clear();
            this.tapGesture = false;
            this.previousTouchPoint = null;
            this.lastAction = -1;
            this.pendingEventCount = 0;
            this.strokePointsMaxed = false;
        }

        this.lastPointerCount = event.getPointerCount();
    }

    /**
     * Drops an event when there is no canvas, when the event is null, when it has more than two
     * pointers, or when it is not an up and has not left the whole pixel of the previous event; an
     * up always passes so cleanup runs.
     */
    private boolean filterTouchEvent(MotionEvent event) {
        if (this.canvasData == null) {
            return false;
        } else if (event == null) {
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down clears the buffer and pan state left from the previous gesture before
                // anything else reads them.
                this.resetTouchState();
            }

            // Three or more pointers are ignored, and the pan anchor is cleared so the next pan
            // move starts from a zero delta.
            if (event.getPointerCount() > 2) {
                this.lastMovePoint = null;
                return false;
            } else {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    Vector2 point = new Vector2(event.getX(), event.getY());
                    // Skip events that did not move by a whole pixel
                    if (this.previousTouchPoint != null && (int) this.previousTouchPoint.x == (int) point.x && (int) this.previousTouchPoint.y == (int) point.y) {
                        // Example: (10.8,5.1) followed by (10.2,5.9) is dropped because both
                        // truncate to (10,5).
                        return false;
                    }

                    this.previousTouchPoint = point;
                }

                return true;
            }
        }
    }

    /**
     * Action 0 starts, 1 stops and 2 moves; any other action is ignored. While input is disabled,
     * only canvas panning gets through.
     */
    public final void dispatchFingerEvent(boolean sendOut, boolean smooth, TouchGesture gesture) {
        if (!this.inputDisabled || this.touchMode == TouchMode.MODE_MOVE_CANVAS) {
            switch (gesture.action) {
                case 0:
                    this.onFingerStart(sendOut, gesture);
                    return;
                case 1:
                    this.onFingerStop(sendOut, smooth, gesture);
                    break;
                case 2:
                    this.onFingerMove(sendOut, smooth, gesture);
                    return;
                default:
                    break;
            }

        }
    }

    /**
     * Sets up the per-mode anchor for a new finger: paint closes any leftover path, transform
     * picks a handle, drag finds the element under the finger, and canvas panning needs nothing
     * here.
     */
    public final void onFingerStart(boolean sendOut, TouchGesture gesture) {
        this.fingerReleased = false;
        float x = gesture.getX();
        float y = gesture.getY();
        Log.d(TAG, "onFingerStart-->mLastEventCount():" + this.lastPointerCount + "currentEventCount():" + gesture.pointerCount + ", mCurrentTouchMode = " + this.touchMode + ", newX, newY:" + x + "," + y);

        // The pan total restarts with every finger start.
        this.pendingOffset.reset();
        switch (this.touchMode) {
            // The new path itself is created by the first move, in startOrContinueStroke.
            case MODE_PAINT:
                this.finishCurrentStroke();
                return;
            case MODE_TRANSFORM_ELEMENT:
                // Without hit testing or a transform target, the start does nothing and
                // transformHit keeps its previous value.
                if (this.hitTestEnabled && this.transformElement != null) {
                    if (this.lastMovePoint == null) {
                        this.lastMovePoint = new Vector2();
                    }

                    this.lastMovePoint.set(x, y);
                    // Handle boxes are compared in canvas space, so the touch point is converted
                    // with the current canvas offset first.
                    Vector2 point = MatrixUtil.createPointAt(x, y, this.canvasOffset);
                    StrokeBitmapItem item = this.transformElement.stroke;
                    // Example: with bounds left 200 and top 100, a touch at canvas (230,70) is
                    // within 50 of the top-left corner and gets handle 1. Corners are tested
                    // before edge midpoints, so on an item narrower than 100 pixels a touch in the
                    // overlapping boxes picks the corner.
                    RectF bounds = item.bounds;
                    boolean hit = true;
                    // Handles 1-4 are the corners, 5-8 the edge midpoints, 0 moves the whole item
                    if (point.x >= bounds.left - 50.0F && point.x <= bounds.left + 50.0F && point.y >= bounds.top - 50.0F && point.y <= bounds.top + 50.0F) {
                        item.handle = 1;
                    } else if (point.x >= bounds.right - 50.0F && point.x <= bounds.right + 50.0F && point.y >= bounds.top - 50.0F && point.y <= bounds.top + 50.0F) {
                        item.handle = 2;
                    } else if (point.x >= bounds.right - 50.0F && point.x <= bounds.right + 50.0F && point.y >= bounds.bottom - 50.0F && point.y <= bounds.bottom + 50.0F) {
                        item.handle = 3;
                    } else if (point.x >= bounds.left - 50.0F && point.x <= bounds.left + 50.0F && point.y >= bounds.bottom - 50.0F && point.y <= bounds.bottom + 50.0F) {
                        item.handle = 4;
                    } else if (point.x >= (bounds.left + bounds.right) / 2.0F - 50.0F && point.x <= (bounds.left + bounds.right) / 2.0F + 50.0F && point.y >= bounds.top - 50.0F && point.y <= bounds.top + 50.0F) {
                        item.handle = 5;
                    } else if (point.x >= bounds.right - 50.0F && point.x <= bounds.right + 50.0F && point.y >= (bounds.top + bounds.bottom) / 2.0F - 50.0F && point.y <= (bounds.top + bounds.bottom) / 2.0F + 50.0F) {
                        item.handle = 6;
                    } else if (point.x >= (bounds.left + bounds.right) / 2.0F - 50.0F && point.x <= (bounds.left + bounds.right) / 2.0F + 50.0F && point.y >= bounds.bottom - 50.0F && point.y <= bounds.bottom + 50.0F) {
                        item.handle = 7;
                    } else if (point.x >= bounds.left - 50.0F && point.x <= bounds.left + 50.0F && point.y >= (bounds.top + bounds.bottom) / 2.0F - 50.0F && point.y <= (bounds.top + bounds.bottom) / 2.0F + 50.0F) {
                        item.handle = 8;
                    } else if (item.hitHandle(point)) {
                        item.handle = 0;
                    } else {
                        item.handle = -1;
                        hit = false;
                    }

                    this.transformHit = hit;
                    return;
                }
                break;
            case MODE_DRAGGING_ELEMENT: {
                Vector2 point = MatrixUtil.createPointAt(x, y, this.canvasOffset);
                // Passes selectOnly as the hit-test flag, while the tap path passes
                // hitTestEnabled.
                this.selectedElement = this.canvasData.findElementAt(point, this.selectOnly);
                if (this.selectedElement != null) {
                    Log.d(TAG, "点击区域需要，拖拽的元素位置索引：" + this.selectedElement);
                    if (this.lastMovePoint == null) {
                        this.lastMovePoint = new Vector2();
                    }

                    this.lastMovePoint.set(x, y);
                    if (this.listener != null) {
                        this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_DRAW, false, false, false);
                        if (sendOut && this.touchModeListener != null) {
                            this.touchModeListener.onSendOutFingerEvent(gesture, this.selectedElement, this.touchMode);
                        }
                    }
                }
                return;
            }
            default:
                break;
        }

    }

    /**
     * Moves the active target by the change from the previous point and repaints: a forced repaint
     * by default, draw mode for most branches.
     */
    public final void onFingerMove(boolean sendOut, boolean smooth, TouchGesture gesture) {
        // Moves only count between a start and a stop; a stray move after onFingerStop is dropped.
        if (this.fingerReleased) {
            return;
        }

        float x = gesture.getX();
        float y = gesture.getY();
        Log.d(TAG, "fingerMove-->mLastEventCount():" + this.lastPointerCount + "currentEventCount():" + gesture.pointerCount + ", mCurrentTouchMode = " + this.touchMode + ", newX, newY:" + x + "," + y);

        int repaintMode = RepaintMode.MODE_FORCE;
        switch (this.touchMode) {
            case MODE_PAINT:
                // Beyond 1000 strokes, or once the point limit is hit, moves add nothing and no
                // repaint is requested.
                if (this.canvasData.strokeCount > 1000) {
                    return;
                }

                if (this.strokePointsMaxed) {
                    return;
                }

                // Pen type 2 keeps the forced repaint; every other pen type uses draw mode.
                if (this.penType != 2) {
                    repaintMode = RepaintMode.MODE_DRAW;
                }

                this.startOrContinueStroke(sendOut, smooth, gesture, false);
                break;
            case MODE_TRANSFORM_ELEMENT:
                if (this.transformElement != null && this.transformHit) {
                    // The subtraction result is copied into deltaVector, and the anchor then moves
                    // to the current point, so each move carries only its own step.
                    this.deltaVector.copyFrom((new Vector2(x, y)).subtract(this.lastMovePoint));
                    this.lastMovePoint.set(x, y);
                    if (sendOut && this.touchModeListener != null) {
                        this.touchModeListener.onSendOutFingerEvent(gesture, this.transformElement, this.touchMode);
                    }
                    repaintMode = RepaintMode.MODE_DRAW;
                    break;
                }

                return;
            case MODE_DRAGGING_ELEMENT:
                if (this.selectedElement == null) {
                    return;
                }

                this.moveDelta.copyFrom((new Vector2(x, y)).subtract(this.lastMovePoint));
                this.lastMovePoint.set(x, y);
                if (sendOut && this.touchModeListener != null) {
                    this.touchModeListener.onSendOutFingerEvent(gesture, this.selectedElement, this.touchMode);
                }
                repaintMode = RepaintMode.MODE_DRAW;
                break;
            case MODE_MOVE_CANVAS: {
                if (this.canvasMoveBlocked) {
                    return;
                }

                // Ignore the first few moves so a two-finger touch settles before panning
                if (this.warmupMoveCount < 3) {
                    // The first three pan moves after a reset only bump the counter. The fourth
                    // sets lastMovePoint when it is null, so its delta is zero, and panning
                    // visibly starts at the fifth.
                    ++this.warmupMoveCount;
                    repaintMode = RepaintMode.MODE_DRAW;
                    break;
                }

                if (this.lastMovePoint == null) {
                    this.lastMovePoint = new Vector2(x, y);
                }

                Vector2 delta = (new Vector2(x, y)).subtract(this.lastMovePoint);
                // The raw delta is passed through the viewport's clampTranslation with the current
                // offset, and only that result is added to the three offsets, which keeps them in
                // step.
                Vector2 translation = this.viewport.clampTranslation(this.canvasOffset, delta);
                this.pendingOffset.add(translation);
                this.canvasOffset.add(translation);
                this.canvasOffsetSnapshot.add(translation);
                this.lastMovePoint.set(x, y);
                if (this.touchModeListener != null) {
                    this.touchModeListener.onSendOutFingerEvent(gesture, (Annotation) null, this.touchMode);
                }
                repaintMode = RepaintMode.MODE_DRAW;
                break;
            }
            default:
                repaintMode = RepaintMode.MODE_DRAW;
                break;
        }

        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, repaintMode, false, false, false);
        }
    }

    /**
     * Ends the finger for the current or restored mode, reports the result, refreshes item bounds
     * and forces a repaint.
     */
    public final void onFingerStop(boolean sendOut, boolean smooth, TouchGesture gesture) {
        // A second stop in the same gesture is ignored unless the gesture is marked closed.
        if (this.fingerReleased && !gesture.closed) {
            return;
        }

        this.fingerReleased = true;
        Log.d(TAG, "onFingerStop-->mLastEventCount():" + this.lastPointerCount + "currentEventCount():" + gesture.pointerCount + ", mCurrentTouchMode = " + this.touchMode);

        // Forced to the stop action so sendStrokeEvent finishes the path and listeners receive an
        // up.
        gesture.action = 1;
        // Clears the buffer and pan state, then returns to any mode saved before a pointer-count
        // interruption, so the switch below runs for that mode.
        this.resetTouchState();
        this.restoreTouchMode();
        switch (this.touchMode) {
            case MODE_PAINT:
                // Over the limit, the stop only reports it and skips the final repaint;
                // finishCurrentStroke later drops the open path for the same reason.
                if (this.canvasData.strokeCount > 1000) {
                    if (this.strokeEvHandlerListener != null) {
                        this.strokeEvHandlerListener.onStrokeCountMaxed();
                    }

                    return;
                }

                if (this.strokePointsMaxed) {
                    if (this.strokeEvHandlerListener != null) {
                        this.strokeEvHandlerListener.onStrokePointsCountMaxed();
                    }

                    return;
                }

                // The final point is added; the up event then closes the stroke.
                this.startOrContinueStroke(sendOut, smooth, gesture, true);
                break;
            case MODE_TRANSFORM_ELEMENT:
                this.transformHit = false;
                if (this.transformElement != null && this.touchModeListener != null) {
                    // Points are synced from the resized or moved bitmap item before its stroke is
                    // sent as modified.
                    this.transformElement.stroke.syncStrokePoints();
                    this.touchModeListener.onSendOutStrokeModify(this.transformElement.stroke.stroke);
                }

                if (this.transformElement != null && sendOut && this.touchModeListener != null) {
                    this.touchModeListener.onSendOutFingerEvent(gesture, this.transformElement, this.touchMode);
                }
                break;
            case MODE_DRAGGING_ELEMENT:
                if (!this.tapGesture && this.selectedElement != null && sendOut && this.touchModeListener != null) {
                    this.touchModeListener.onSendOutFingerEvent(gesture, this.selectedElement, this.touchMode);
                }
                break;
            case MODE_MOVE_CANVAS:
                if (!this.tapGesture && sendOut && this.touchModeListener != null) {
                    this.touchModeListener.onSendOutFingerEvent(gesture, (Annotation) null, this.touchMode);
                }
                break;
            default:
                break;
        }

        // Every completed stop pushes the current scale and visible rects into the editing element
        // and all pen and eraser items.
        this.updateBounds(this.viewport.boardRect);
        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }
    }

    /**
     * Same tap handling as the end of processTouchEvent, but taking the screen coordinates
     * directly.
     */
    private void hitTestAt(float x, float y) {
        if (!this.inputDisabled) {
            if (this.tapGesture) {
                Vector2 touchPoint = new Vector2(x, y);
                Vector2 canvasPoint = MatrixUtil.createPointAt(x, y, this.canvasOffset);
                Annotation element = this.canvasData.findElementAt(canvasPoint, this.hitTestEnabled);
                if (element != null) {
                    if (element != this.transformElement) {
                        this.startTransform(element);
                    }

                    boolean canDelete;
                    if (this.strokeEvHandlerListener != null) {
                        canDelete = this.strokeEvHandlerListener.onCanStrokeDelete(element.stroke.stroke.uidOwner, element.stroke.stroke.type);
                    } else {
                        canDelete = true;
                    }

                    if (canDelete && this.listener != null) {
                        this.listener.onCanvasScaled(touchPoint);
                    }
                } else if (TouchMode.MODE_TRANSFORM_ELEMENT == this.touchMode) {
                    this.enterPaintMode(true, this.penType);
                }

            } else {
                if (this.listener != null) {
                    this.listener.hideDeleteButton();
                }

            }
        }
    }

    /**
     * Copies the scale into the editing element and every PEN or ERASER item, recomputes each
     * visible rect against rect, and syncs list items' points; SHAPE paths are skipped.
     */
    public final void updateBounds(RectF rect) {
        if (this.getTempElement() != null) {
            this.getTempElement().stroke.scale = this.scale;
            this.getTempElement().stroke.updateVisibleRect(rect);
        }

        for (int index = 0; index < this.getStrokeCount(); ++index) {
            Annotation element = this.getStrokeAt(index);
            // Elements without a bitmap item are skipped even when their type matches.
            if ((element.type == ToolType.PEN || element.type == ToolType.ERASER) && element.stroke != null) {
                element.stroke.scale = this.scale;
                element.stroke.updateVisibleRect(rect);
                element.stroke.syncStrokePoints();
            }
        }

    }

    /**
     * Starts a path on the first call of a gesture and adds points later; each point goes into
     * the path and its bounds at once, so finish needs nothing more.
     */
    private void startOrContinueStroke(boolean sendOut, boolean smooth, TouchGesture gesture, boolean finish) {
        float x = gesture.getX();
        float y = gesture.getY();
        SccStroke remoteStroke = gesture.stroke;
        // A gesture that carries a stroke sets the colour, width and pen type before the point is
        // used; types outside 1 to 3 keep the current pen.
        if (remoteStroke != null) {
            this.strokeColor = remoteStroke.color;
            this.strokeWidth = remoteStroke.width;
            switch (remoteStroke.type) {
                case 1:
                    this.enterPaintMode(sendOut, remoteStroke.type);
                    break;
                case 2:
                    this.enterPaintMode(sendOut, remoteStroke.type);
                    break;
                case 3:
                    this.enterPaintMode(sendOut, remoteStroke.type);
                    break;
                default:
                    break;
            }
        }

        // With no touched element this is the first point: a new SHAPE element, timestamped in
        // seconds, starts its path here and is added to the canvas.
        if (this.canvasData.touchedElement == null) {
            Annotation element = new Annotation(System.currentTimeMillis() / 1000L, new PathShape(), ToolType.SHAPE);
            element.shape.mode = this.penType;
            switch (this.penType) {
                case 1:
                    element.shape.color = this.strokeColor;
                    element.shape.width = this.strokeWidth;
                    break;
                case 2:
                    // Pen type 2 derives its colour from strokeColor through the two ColorUtil
                    // calls, with 100 as the alpha argument.
                    element.shape.color = ColorUtil.withAlphaSwapped(ColorUtil.swapRedBlue(this.strokeColor), 100);
                    element.shape.width = this.strokeWidth;
                    break;
                case 3:
                    // Pen type 3 ignores the current colour and width and always uses colour 0 and
                    // width 32.
                    element.shape.color = 0;
                    element.shape.width = 32;
                    break;
                default:
                    break;
            }

            element.shape.startStroke(smooth, x, y, this.canvasOffset);
            this.canvasData.touchedElement = element;
            this.canvasData.addElement(true, element);
            if (this.listener != null) {
                // The listener is told onEnabledChanged(false) each time a new path begins.
                this.listener.onEnabledChanged(false);
            }

            // The first point is always reported as a start, whatever action the gesture carried.
            gesture.action = 0;
        } else {
            // Later points are only added for move or stop actions.
            if (gesture.action != 2 && gesture.action != 1) {
                return;
            }

            PathShape shape = this.canvasData.touchedElement.shape;
            shape.addPoint(smooth, x, y, this.canvasOffset);

            // At 5000 points the path is closed at once: the gesture is reported as a stop, which
            // finishes the path, bounds refresh, and strokePointsMaxed blocks further moves until
            // the up.
            if (shape.pointCount >= 5000) {
                this.strokePointsMaxed = true;
                gesture.action = 1;
                this.sendStrokeEvent(sendOut, gesture);
                this.updateBounds(this.viewport.boardRect);
                if (this.listener != null) {
                    this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
                }

                return;
            }
        }

        this.sendStrokeEvent(sendOut, gesture);
    }

    /**
     * Sends the gesture out in canvas coordinates, then finishes the path if the gesture is a
     * stop.
     */
    private void sendStrokeEvent(boolean sendOut, TouchGesture gesture) {
        if (sendOut && this.touchModeListener != null) {
            this.touchModeListener.onSendOutFingerEvent(this.toCanvasCoordinates(gesture), this.canvasData.touchedElement, this.touchMode);
        }

        // The stop is sent out before the touched element is cleared, so the receiver still gets
        // the element.
        if (gesture.action == 1 && this.canvasData.touchedElement != null) {
            this.finishCurrentStroke();
        }
    }

    /**
     * Ends the touched path: it is removed if it has no points or the stroke limit is exceeded,
     * and the redo list is cleared when the path had a stroke. Calling it without an open path
     * does nothing.
     */
    public final void finishCurrentStroke() {
        if (this.canvasData == null) {
            return;
        }

        if (this.canvasData.touchedElement == null) {
            return;
        }

        Annotation current = this.canvasData.touchedElement;
        // Drop paths without points or beyond the stroke limit
        if (current.shape.stroke == null || current.shape.stroke.points.size() <= 0 || this.canvasData.strokeCount > 1000) {
            ElementManager manager = this.canvasData;
            if (manager.elements.contains(current)) {
                manager.elements.remove(current);
                if (current.type == ToolType.SHAPE) {
                    manager.strokeCount--;
                } else {
                    manager.imageCount--;
                }
            }
        }

        // Any path that had a stroke object clears the redo list, including one that was just
        // removed for having no points.
        if (current.shape.stroke != null) {
            this.canvasData.clearRedo();
        }

        // Clearing the touched element lets the next move start a new path.
        this.canvasData.touchedElement = null;
    }

    /**
     * Same colour, width and pen-type step as the top of startOrContinueStroke, without adding a
     * point.
     */
    private void applyStroke(SccStroke stroke, boolean sendOut) {
        if (stroke != null) {
            this.strokeColor = stroke.color;
            this.strokeWidth = stroke.width;
            switch (stroke.type) {
                case 1:
                    this.enterPaintMode(sendOut, stroke.type);
                    return;
                case 2:
                    this.enterPaintMode(sendOut, stroke.type);
                    break;
                case 3:
                    this.enterPaintMode(sendOut, stroke.type);
                    return;
                default:
                    break;
            }
        }

    }

    public final void requestRedraw() {
        if (this.canvasData == null) {
            return;
        }

        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Repaints only when the stroke maps to a known element, and not while a transform drag is in
     * progress.
     */
    public final void onStrokeAdded(SccStroke stroke) {
        if (this.canvasData == null) {
            return;
        }

        Annotation element = this.canvasData.findElementByStroke(stroke);
        if (element == null) {
            return;
        }

        CanvasBounds.dumpState();
        // Skipped while transformHit is set, so a remote update does not force a repaint during
        // the drag.
        if (this.listener != null && !this.transformHit) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Like onStrokeAdded, but the forced repaint passes false as its last flag.
     */
    public final void onStrokeDeleted(SccStroke stroke) {
        if (this.canvasData == null) {
            return;
        }

        Annotation element = this.canvasData.findElementByStroke(stroke);
        if (element == null) {
            return;
        }

        for (int index = 0; index < stroke.points.size(); ++index) {
            SccPointTrack track = stroke.points.get(index);
            CanvasBounds bounds = this.viewport;
            float pointX = track.x;
            float pointY = track.y;
            if (bounds.initialized && pointX >= bounds.boardRect.left && pointX <= bounds.boardRect.right && pointY >= bounds.boardRect.top) {
                float bottom = bounds.boardRect.bottom;
            }
        }

        CanvasBounds.dumpState();
        if (this.listener != null && !this.transformHit) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, false);
        }

    }

    /**
     * Ignores strokes with no matching element; when the modified stroke belongs to the transform
     * target, its delete button is hidden before the repaint.
     */
    public final void onStrokeModify(SccStroke stroke) {
        if (this.canvasData == null) {
            return;
        }

        Annotation element = this.canvasData.findElementByStroke(stroke);
        if (element == null) {
            return;
        }

        if (this.transformElement == element && this.listener != null) {
            this.listener.hideDeleteButton();
        }

        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, false);
        }

    }

    /**
     * Shifts the canvas so the path's bounds centre lands on the board centre. Example: path
     * centre (600,400) and board centre (500,300) give (100,100), which is subtracted from both
     * canvas offsets before the snapshot moves the board.
     */
    private void recenterCanvas(PathShape shape) {
        Vector2 offset = new Vector2(shape.bounds.centerX() - this.viewport.boardRect.centerX(), shape.bounds.centerY() - this.viewport.boardRect.centerY());
        SCCAntLocalLog.info(TAG + "当前画布中心点： X:" + this.viewport.boardRect.centerX() + " Y:" + this.viewport.boardRect.centerY());
        SCCAntLocalLog.info(TAG + "当前新路径中心点： X:" + shape.bounds.centerX() + " Y:" + shape.bounds.centerY());
        this.canvasOffset.subtract(offset);
        this.canvasOffsetSnapshot.subtract(offset);
        this.viewport.setBoardPosition(this.canvasOffsetSnapshot);
    }

    private boolean isCanvasMoveBlocked() {
        return this.canvasMoveBlocked;
    }

    /**
     * Switches to transform mode with element as the target and notifies both listeners;
     * selectedElement and previousTouchMode keep their values.
     */
    public final void startTransform(Annotation element) {
        Log.d(TAG, "当前准备开始变幻的元素索引为：" + this.transformElement);
        this.transformElement = element;
        this.touchMode = TouchMode.MODE_TRANSFORM_ELEMENT;
        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, false);
        }

        if (this.touchModeListener != null) {
            this.touchModeListener.onSendOutTouchModeChanged(this.touchMode);
        }

    }

    // Buffers the first events of a gesture until the pointer count decides the mode
    private boolean routeTouchEvent(MotionEvent event) {
        // Transform and drag modes skip buffering, and an up is never buffered.
        if (this.touchMode != TouchMode.MODE_TRANSFORM_ELEMENT && this.touchMode != TouchMode.MODE_DRAGGING_ELEMENT && event.getAction() != MotionEvent.ACTION_UP) {
            ++this.pendingEventCount;
            // Example: for a down, move, move sequence, the first two are stored and the third
            // triggers the mode choice.
            if (this.pendingEventCount < 3) {
                this.pendingEvents.add(event);
                this.pendingEventWrappers.add(new TouchGesture(event));
                return false;
            }

            // With one pointer the three buffered events are replayed as start, move, move; with
            // two pointers only the third event starts the pan. Either way the buffer is emptied
            // and the event is not dispatched again.
            if (this.pendingEventCount == 3) {
                this.pendingEvents.add(event);
                this.pendingEventWrappers.add(new TouchGesture(event));
                this.updateModeByPointerCount(event);
                if (this.touchMode == TouchMode.MODE_PAINT) {
                    this.flushPendingEvents();
                } else {
                    this.onFingerStart(true, new TouchGesture(event));
                }

                this.pendingEvents.clear();
                this.pendingEventWrappers.clear();
                return false;
            }

            // From the fourth event on, events pass straight to handleFingerEvent and dispatch.
            return true;
        }

        return true;
    }

    /**
     * Replays the buffered wrappers, the first as a finger start and the rest as smoothed moves,
     * all sent out; nothing happens while input is disabled.
     */
    private void flushPendingEvents() {
        if (!this.inputDisabled) {
            if (!this.pendingEvents.isEmpty() && !this.pendingEventWrappers.isEmpty()) {
                this.onFingerStart(true, this.pendingEventWrappers.get(0));

                for (int index = 1; index < this.pendingEvents.size(); ++index) {
                    TouchGesture gesture = this.pendingEventWrappers.get(index);
                    this.onFingerMove(true, true, gesture);
                }
            }

        }
    }

    /**
     * Does nothing while the saved mode is MODE_FREE; the saved mode is kept, and only resetMode
     * or resetView clears it.
     */
    public final void restoreTouchMode() {
        if (this.previousTouchMode != TouchMode.MODE_FREE) {
            this.touchMode = this.previousTouchMode;
        }

    }

    /**
     * One pointer picks paint mode, which restoreTouchMode may override with a mode saved earlier;
     * two pointers pick canvas panning; any other count keeps the current mode. The result is
     * always sent out.
     */
    private TouchMode updateModeByPointerCount(MotionEvent event) {
        switch (event.getPointerCount()) {
            case 1:
                this.touchMode = TouchMode.MODE_PAINT;
                this.restoreTouchMode();
                break;
            case 2:
                this.touchMode = TouchMode.MODE_MOVE_CANVAS;
                break;
            default:
                break;
        }

        if (this.touchModeListener != null) {
            this.touchModeListener.onSendOutTouchModeChanged(this.touchMode);
        }

        return this.touchMode;
    }

    /**
     * Ends the current mode when the pointer count no longer fits it and returns false, so that
     * event is not dispatched.
     */
    private boolean handleFingerEvent(MotionEvent event) {
        TouchGesture gesture = new TouchGesture(event);
        switch (this.touchMode) {
            case MODE_PAINT:
                if (gesture.pointerCount != 1) {
                    // A second finger in paint mode stops a drawn path at its own last end point,
                    // so the new pointer does not extend the line.
                    if (this.canvasData.touchedElement != null && this.canvasData.touchedElement.shape.drawn) {
                        gesture.points.clear();
                        gesture.points.add(new Vector2(this.canvasData.touchedElement.shape.endPoint));
                        this.onFingerStop(true, true, gesture);
                    }

                    return false;
                }
                break;
            case MODE_TRANSFORM_ELEMENT:
                if (gesture.pointerCount != 1) {
                    this.onFingerStop(true, true, gesture);
                    // Transform and drag save their mode and switch to MODE_FREE; restoreTouchMode
                    // brings them back at the next stop or one-pointer mode choice.
                    this.previousTouchMode = this.touchMode;
                    this.touchMode = TouchMode.MODE_FREE;
                    return false;
                }
                break;
            case MODE_DRAGGING_ELEMENT:
                if (gesture.pointerCount != 1) {
                    this.onFingerStop(true, true, gesture);
                    this.previousTouchMode = this.touchMode;
                    this.touchMode = TouchMode.MODE_FREE;
                    return false;
                }
                break;
            case MODE_MOVE_CANVAS:
                if (gesture.pointerCount != 2) {
                    this.onFingerStop(true, true, gesture);
                    // Keeps the rest of this gesture past the buffering stage, so no mode is chosen again.
                    this.pendingEventCount = 3;
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Only a real mode change clears targets and notifies; entering the mode already active does
     * nothing.
     */
    private void enterDragMode(boolean notify) {
        if (this.touchMode != TouchMode.MODE_DRAGGING_ELEMENT) {
            this.touchMode = TouchMode.MODE_DRAGGING_ELEMENT;
            this.resetMode(notify, true);
        }

    }

    /**
     * The pen type is always stored, but the reset, repaint and notification happen only when
     * leaving another mode.
     */
    public final void enterPaintMode(boolean notify, int penType) {
        this.penType = penType;
        if (this.touchMode != TouchMode.MODE_PAINT) {
            this.touchMode = TouchMode.MODE_PAINT;
            this.resetMode(notify, true);
        }

    }

    private void enterTransformMode(boolean notify) {
        if (this.touchMode != TouchMode.MODE_TRANSFORM_ELEMENT) {
            this.touchMode = TouchMode.MODE_TRANSFORM_ELEMENT;
            this.resetMode(notify, true);
        }

    }

    /**
     * Clears the saved mode and both element targets; redraw hides the delete button and forces a
     * repaint, and notify sends the current mode out.
     */
    public final void resetMode(boolean notify, boolean redraw) {
        this.previousTouchMode = TouchMode.MODE_FREE;
        this.transformElement = null;
        this.selectedElement = null;
        if (redraw && this.listener != null) {
            this.listener.hideDeleteButton();
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, false);
        }

        if (notify && this.touchModeListener != null) {
            this.touchModeListener.onSendOutTouchModeChanged(this.touchMode);
        }

    }

    /**
     * Restores the board and surface rects to their full sizes and reapplies the current scale
     * with a zero focus, which also recomputes all offsets from the scroll range.
     */
    public final void resetView() {
        this.previousTouchMode = TouchMode.MODE_FREE;
        this.transformElement = null;
        this.selectedElement = null;
        CanvasBounds bounds = this.viewport;
        bounds.boardRect.set(0.0F, 0.0F, bounds.boardWidth, bounds.boardHeight);
        bounds.surfaceRect.set(0.0F, 0.0F, bounds.surfaceWidth, bounds.surfaceHeight);
        bounds.setSurfaceSize((int) bounds.surfaceWidth, (int) bounds.surfaceHeight);
        // The scale is unchanged, so elements are not rescaled; this call mainly resets and
        // recomputes the offsets.
        this.setScaleAndOffset(this.scale, new Vector2(0.0F, 0.0F));
        if (this.viewport != null) {
            this.updateBounds(this.viewport.boardRect);
        }

        if (this.listener != null) {
            this.listener.hideDeleteButton();
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Reorders elements through the manager and forces a full repaint.
     */
    private void sortCanvasElements() {
        this.canvasData.sortBitmapElementListsByCreateTime();
        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Scales the incoming points in place by the current zoom, truncating them to whole numbers,
     * then wraps them in an ERASER-typed bitmap item placed by computeCenterOffset. The element is
     * returned but not added to the canvas here.
     */
    public final Annotation addStroke(boolean select, int bitmapWidth, int bitmapHeight, String bitmapPath, SccStroke stroke) {
        // Example: at scale 1.5 a point (10,7) becomes (15,10), since 10.5 truncates to 10; the
        // caller's stroke object is changed.
        if (stroke.points != null) {
            for (int index = 0; index < stroke.points.size(); ++index) {
                stroke.points.get(index).x = (int) (stroke.points.get(index).x * this.scale);
                stroke.points.get(index).y = (int) (stroke.points.get(index).y * this.scale);
            }
        }

        Vector2 origin = this.computeCenterOffset();
        Annotation element = new Annotation(stroke.timestamp, new StrokeBitmapItem(this.scale, origin, bitmapWidth, bitmapHeight, bitmapPath, stroke), ToolType.ERASER);
        RectF visibleRect = element.stroke.updateVisibleRect(this.viewport.boardRect);
        if (select && this.listener != null) {
            // Half the visible rect's width and height; for a rect from (100,50) to (300,250) this
            // is (100,100).
            Vector2 center = new Vector2((visibleRect.right - visibleRect.left) / 2.0F, (visibleRect.bottom - visibleRect.top) / 2.0F);
            this.startTransform(element);
            this.listener.onCanvasScaled(center);
        }

        return element;
    }

    /**
     * Same construction as addStroke, without selecting the element or notifying anyone.
     */
    private Annotation createElement(int bitmapWidth, int bitmapHeight, String bitmapPath, SccStroke stroke) {
        if (stroke.points != null) {
            for (int index = 0; index < stroke.points.size(); ++index) {
                stroke.points.get(index).x = (int) (stroke.points.get(index).x * this.scale);
                stroke.points.get(index).y = (int) (stroke.points.get(index).y * this.scale);
            }
        }

        Vector2 origin = this.computeCenterOffset();
        Annotation element = new Annotation(stroke.timestamp, new StrokeBitmapItem(this.scale, origin, bitmapWidth, bitmapHeight, bitmapPath, stroke), ToolType.ERASER);
        element.stroke.updateVisibleRect(this.viewport.boardRect);
        return element;
    }

    /**
     * Takes the point MatrixUtil gives for (44,44) with a zero offset and subtracts half the
     * difference of the scroll range's edges.
     */
    public final Vector2 computeCenterOffset() {
        Vector2 corner = new Vector2(44.0F, 44.0F);
        Vector2 point = MatrixUtil.createPointAt(corner.x, corner.y, new Vector2());
        CanvasBounds bounds = this.viewport;
        // Example: scrollRange left -200 and right 200 give -100 - 100 = -200 on x, so subtracting
        // it moves x 200 pixels right.
        point.subtract(new Vector2(bounds.scrollRange.left / 2.0F - bounds.scrollRange.right / 2.0F, bounds.scrollRange.top / 2.0F - bounds.scrollRange.bottom / 2.0F));
        return point;
    }

    /**
     * Scans from the newest element and returns true at the first one whose isBrush holds; false
     * without a canvas.
     */
    public final boolean hasSelectableStroke() {
        if (this.canvasData == null) {
            return false;
        } else {
            for (int index = this.canvasData.elements.size() - 1; index >= 0; --index) {
                Annotation element = this.canvasData.getElementAt(index);
                if (element != null && element.isBrush()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The editing element lives outside the element list, so undo, removal and counts do not touch
     * it.
     */
    public final boolean hasTempElement() {
        return this.canvasData == null ? false : this.canvasData.editingElement != null;
    }

    public final Annotation getTempElement() {
        return this.canvasData == null ? null : this.canvasData.editingElement;
    }

    /**
     * Replaces the editing element with a new PEN item marked hidden and selected. resetMode first
     * clears targets and notifies without redrawing, and the listener must be set for the final
     * repaint.
     */
    private void createTempStroke(int bitmapWidth, int bitmapHeight, String bitmapPath, SccStroke stroke) {
        this.resetMode(true, false);
        StrokeBitmapItem item = new StrokeBitmapItem(this.scale, bitmapWidth, bitmapHeight, bitmapPath, stroke);
        Annotation element = new Annotation(System.currentTimeMillis(), item, ToolType.PEN);
        element.stroke.updateVisibleRect(this.viewport.boardRect);
        ElementManager manager = this.canvasData;
        element.hidden = true;
        element.selected = true;
        manager.editingElement = element;
        this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
    }

    /**
     * The editing element is always rescaled; list and redo elements only when the two scales
     * differ.
     */
    private void scaleCanvasElements(float fromScale, float toScale) {
        if (this.getTempElement() != null) {
            this.getTempElement().scale(this.viewport.boardRect, fromScale, toScale);
        }

        if (fromScale != toScale) {
            for (int index = 0; index < this.getStrokeCount(); ++index) {
                this.getStrokeAt(index).scale(this.viewport.boardRect, fromScale, toScale);
            }

            for (int index = 0; index < this.canvasData.redoElements.size(); ++index) {
                this.getRedoAt(index).scale(this.viewport.boardRect, fromScale, toScale);
            }
        }

    }

    /**
     * Clears buffering and pan warm-up and drops the move anchor; the pan total moves into
     * committedOffset before accumulatedOffset is zeroed.
     */
    public final void resetTouchState() {
        this.pendingEvents.clear();
        this.pendingEventWrappers.clear();
        this.pendingEventCount = 0;
        this.warmupMoveCount = 0;
        this.canvasMoveBlocked = false;
        // Order matters: copying after the reset would always store zero.
        this.committedOffset.copyFrom(this.accumulatedOffset);
        this.accumulatedOffset.reset();
        this.lastMovePoint = null;
    }

    /**
     * While the board rect is still empty, a width by height rect at the origin is used instead.
     */
    private void fitCanvas(int width, int height) {
        if (!(this.viewport.boardRect.width() <= 0.0F) && !(this.viewport.boardRect.height() <= 0.0F)) {
            this.updateBounds(this.viewport.boardRect);
        } else {
            this.updateBounds(new RectF(0.0F, 0.0F, (float) width, (float) height));
        }

    }

    /**
     * Example: with canvasOffset (50,20) and scale 2, point (150,120) becomes (50,50). Points are
     * changed in place and the same gesture is returned, so its screen coordinates are lost
     * afterwards.
     */
    private TouchGesture toCanvasCoordinates(TouchGesture gesture) {
        if (gesture == null) {
            return null;
        } else {
            for (int index = 0; index < gesture.points.size(); ++index) {
                Vector2 point = gesture.points.get(index);
                point.subtract(this.canvasOffset);
                point.scale(1.0F / this.scale);
                gesture.points.set(index, point);
            }

            return gesture;
        }
    }

    /**
     * The first call stores all sizes and marks the viewport initialized; later calls act only
     * when the surface size changed, then reset both rects, resize if the view rect differs, and
     * clamp the view corners.
     */
    @Override
    public final void onBoardSizeChanged(int boardWidth, int boardHeight, int surfaceWidth, int surfaceHeight) {
        CanvasBounds bounds = this.viewport;
        if (bounds.initialized) {
            float newSurfaceWidth = surfaceWidth;
            // A change in board size alone, with an unchanged surface, is not applied once the
            // viewport is initialized.
            if (bounds.surfaceWidth != newSurfaceWidth || bounds.surfaceHeight != surfaceHeight) {
                bounds.boardWidth = boardWidth;
                bounds.boardHeight = boardHeight;
                bounds.surfaceWidth = newSurfaceWidth;
                float newSurfaceHeight = surfaceHeight;
                bounds.surfaceHeight = newSurfaceHeight;
                bounds.boardRect.set(0.0F, 0.0F, bounds.boardWidth, bounds.boardHeight);
                bounds.surfaceRect.set(0.0F, 0.0F, newSurfaceWidth, newSurfaceHeight);
                if (bounds.viewRect.width() != newSurfaceWidth || bounds.viewRect.height() != newSurfaceHeight) {
                    bounds.setSurfaceSize(surfaceWidth, surfaceHeight);
                }

                bounds.clampViewPoint(bounds.viewRect.left, bounds.viewRect.top);
                bounds.clampViewPoint(bounds.viewRect.right, bounds.viewRect.bottom);
            }
        } else {
            bounds.boardWidth = boardWidth;
            bounds.boardHeight = boardHeight;
            bounds.surfaceWidth = surfaceWidth;
            bounds.surfaceHeight = surfaceHeight;
            bounds.boardRect.set(0.0F, 0.0F, bounds.boardWidth, bounds.boardHeight);
            bounds.surfaceRect.set(0.0F, 0.0F, bounds.surfaceWidth, bounds.surfaceHeight);
            bounds.setSurfaceSize(surfaceWidth, surfaceHeight);
        }

        bounds.initialized = true;
    }

    /**
     * Only stores the point; nothing in this class reads pointerPosition beyond its getter.
     */
    @Override
    public final void onOffsetChanged(float x, float y) {
        this.pointerPosition.set(x, y);
    }

    /**
     * An index of -1 returns false. notify sends the removal out using the element's path stroke,
     * and remove deletes the element if the index is in range, fixes the counters and repaints;
     * both flags may be used together.
     */
    private boolean removeStrokeAt(int index, boolean notify, boolean remove) {
        if (index != -1) {
            if (notify && this.touchModeListener != null) {
                SccStroke stroke = this.canvasData.getElementAt(index).shape.stroke;
                if (stroke != null) {
                    this.touchModeListener.onSendOutPathStrokeRemoved(stroke.uidOwner, stroke.id);
                }
            }

            if (remove) {
                ElementManager manager = this.canvasData;
                if (manager.elements.size() > index) {
                    if (manager.elements.get(index).type == ToolType.SHAPE) {
                        manager.strokeCount--;
                    } else {
                        manager.imageCount--;
                    }
                    manager.elements.remove(index);
                }

                if (this.listener != null) {
                    this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the transform target only when both owner and stroke id match and a listener exists; a
     * repaint follows whenever a listener exists.
     */
    public final void clearElementIfMatch(int ownerId, int strokeId) {
        if (this.transformElement != null) {
            StrokeBitmapItem item = this.transformElement.stroke;
            boolean matches = item.stroke != null && item.stroke.id == strokeId && item.stroke.uidOwner == ownerId;
            if (matches && this.listener != null) {
                this.transformElement = null;
                this.listener.hideDeleteButton();
            }
        }

        if (this.listener != null) {
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Removes a transform target whose isStroke is false, fixes the counters, sends the removal
     * out, repaints, and returns to paint mode if transform mode was active.
     */
    private void removeTransformElement() {
        if (this.transformElement != null && !this.transformElement.isStroke()) {
            if (this.transformElement != null) {
                ElementManager manager = this.canvasData;
                Annotation element = this.transformElement;
                if (element != null) {
                    manager.elements.remove(element);
                    if (element.type == ToolType.SHAPE) {
                        manager.strokeCount--;
                    } else {
                        manager.imageCount--;
                    }
                }

                if (this.touchModeListener != null) {
                    SccStroke stroke = this.transformElement.stroke.stroke;
                    this.touchModeListener.onSendOutPathStrokeRemoved(stroke.uidOwner, stroke.id);
                }

                this.transformElement = null;
            }

            if (this.listener != null) {
                this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
            }

            if (TouchMode.MODE_TRANSFORM_ELEMENT == this.touchMode) {
                this.enterPaintMode(true, this.penType);
            }
        }
    }

    /**
     * Collects the owner's SHAPE paths first and removes them afterwards, so the list is not
     * changed while it is iterated; strokeCount drops by the number removed. Without a listener,
     * nothing is removed.
     */
    public final void removeStrokesByOwner(int ownerId) {
        if (this.listener != null && this.canvasData != null) {
            ElementManager manager = this.canvasData;
            ArrayList<Annotation> removed = new ArrayList<>();
            for (Annotation element : manager.elements) {
                if (element.type == ToolType.SHAPE && element.shape.stroke != null && element.shape.stroke.uidOwner == ownerId) {
                    removed.add(element);
                }
            }

            // Every collected element is a SHAPE, which is why only strokeCount is lowered.
            manager.elements.removeAll(removed);
            manager.strokeCount -= removed.size();
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Clears strokes through the manager and forces a repaint; without a listener, nothing is
     * cleared.
     */
    public final void refreshCanvas() {
        if (this.listener != null && this.canvasData != null) {
            this.canvasData.clearStrokes();
            this.listener.onTouchModeUpdated(this.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }

    }

    /**
     * Zeroes the canvas offset and its snapshot; pendingOffset keeps its value.
     */
    public final void resetOffsets() {
        this.canvasOffset.reset();
        this.canvasOffsetSnapshot.reset();
    }

    /**
     * Sets a mode and replays the gesture through dispatch without sending it out or smoothing it.
     */
    private void applyTouchMode(TouchMode touchMode, TouchGesture gesture) {
        this.touchMode = touchMode;
        this.dispatchFingerEvent(false, false, gesture);
    }

    /**
     * Stores the focus in accumulatedOffset, records the old and new scale in the manager, zeroes
     * the offsets, rescales elements from the old scale to the new one, notifies the listener,
     * refreshes bounds and recomputes the offsets.
     */
    public final void setScaleAndOffset(float newScale, Vector2 focus) {
        this.scale = newScale;
        this.accumulatedOffset.set(focus.x, focus.y);
        ElementManager manager = this.canvasData;
        // The manager's old scale is saved before the new one is set; otherwise the rescale below
        // would see equal scales and skip every element.
        manager.previousScale = manager.scale;
        manager.scale = newScale;
        this.resetOffsets();
        float previousScale = this.canvasData.previousScale;
        float currentScale = this.scale;
        if (this.getTempElement() != null) {
            this.getTempElement().scale(this.viewport.boardRect, previousScale, currentScale);
        }

        if (previousScale != currentScale) {
            for (int index = 0; index < this.getStrokeCount(); ++index) {
                this.getStrokeAt(index).scale(this.viewport.boardRect, previousScale, currentScale);
            }

            for (int index = 0; index < this.canvasData.redoElements.size(); ++index) {
                this.getRedoAt(index).scale(this.viewport.boardRect, previousScale, currentScale);
            }
        }

        if (this.listener != null) {
            this.listener.onCanvasMoved(this.canvasData.previousScale, this.scale);
        }

        if (this.viewport != null) {
            this.updateBounds(this.viewport.boardRect);
            CanvasBounds bounds = this.viewport;
            // Same centre and clamp as syncCanvasOffset: half the difference of the scroll range's
            // edges, clamped from a zero offset, copied into all three offsets.
            Vector2 center = new Vector2(bounds.scrollRange.left / 2.0F - bounds.scrollRange.right / 2.0F, bounds.scrollRange.top / 2.0F - bounds.scrollRange.bottom / 2.0F);
            Vector2 offset = this.viewport.clampTranslation(new Vector2(), center);
            this.pendingOffset.copyFrom(offset);
            this.canvasOffset.copyFrom(offset);
            this.canvasOffsetSnapshot.copyFrom(offset);
        }

    }

    /**
     * Recomputes all three offsets from the scroll range without changing the scale.
     */
    private void syncCanvasOffset() {
        CanvasBounds bounds = this.viewport;
        Vector2 center = new Vector2(bounds.scrollRange.left / 2.0F - bounds.scrollRange.right / 2.0F, bounds.scrollRange.top / 2.0F - bounds.scrollRange.bottom / 2.0F);
        Vector2 offset = this.viewport.clampTranslation(new Vector2(), center);
        this.pendingOffset.copyFrom(offset);
        this.canvasOffset.copyFrom(offset);
        this.canvasOffsetSnapshot.copyFrom(offset);
    }

    /**
     * 0 disables input, hides the delete button and clears targets, then returns; 1 to 3 enable
     * input and enter paint mode with that value as the pen type; other values only enable input.
     */
    public final void setInputMode(int mode) {
        this.inputDisabled = mode == 0;
        if (this.inputDisabled && this.listener != null) {
            this.listener.hideDeleteButton();
            this.resetMode(false, true);
        }

        TouchMode newMode;
        switch (mode) {
            case 1:
                newMode = TouchMode.MODE_PAINT;
                this.enterPaintMode(true, mode);
                break;
            case 2:
                newMode = TouchMode.MODE_PAINT;
                this.enterPaintMode(true, mode);
                break;
            case 3:
                newMode = TouchMode.MODE_PAINT;
                this.enterPaintMode(true, mode);
                break;
            default:
                return;
        }

        this.touchMode = newMode;
    }

    /**
     * Detaches both listeners; later calls skip every callback that checks for null.
     */
    public final void clear() {
        this.listener = null;
        this.touchModeListener = null;
    }

    private boolean isActiveTransform(Annotation element) {
        return this.transformHit && this.transformElement == element;
    }

    /**
     * Double taps are reported to the detector as not handled; taps are handled through tapGesture
     * instead.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
