/*
 * Keeps the ordered list of canvas annotations that sets the drawing order, together with a redo
 * stack and running counts of shape and other elements. Adding, removing, undo and redo edit the
 * list and adjust strokeCount or imageCount as they go, so the counts only match the list when
 * changes go through these methods. ERASER elements are inserted at the front after earlier ones,
 * and the sort helpers keep the leading brush run and the remaining elements each ordered by
 * stroke timestamp using the two comparators. Hit tests and stroke lookups scan from the end, so
 * the element drawn last wins.
 */
package tb.selmelix.annotation.component.canvas;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.component.shape.Vector2;
import tb.selmelix.annotation.model.SccStroke;

public final class ElementManager {

    private static final int MAX_HISTORY = 10;
    /**
     * Returned by getStrokeIndexAt when no drawn shape contains the point.
     */
    private static final int NOT_FOUND = -1;

    // State
    public java.util.ArrayList<Annotation> elements = new java.util.ArrayList<>();
    /**
     * Elements taken off by undo; redo pops from the end, so the last undone element comes back
     * first.
     */
    public java.util.ArrayList<Annotation> redoElements = new java.util.ArrayList<>();

    /**
     * addElement and redo put SHAPE elements in strokeCount and every other type in imageCount;
     * the removal methods lower them the same way.
     */
    public int strokeCount = 0;
    public int imageCount = 0;

    // Transient references
    public Annotation touchedElement;
    public Annotation pendingElement;
    public Annotation editingElement;

    // Scale
    public float scale = 1.0f;
    float previousScale = 1.0f;
    /**
     * Makes applyScale act only once for the lifetime of this manager.
     */
    private boolean scaleInitialized = false;

    public CanvasBounds listener;

    private float getPreviousScale() {
        return previousScale;
    }

    private float getScale() {
        return scale;
    }

    // Remembers the current scale as the previous one before applying the new value
    private void setScale(float scale) {
        previousScale = this.scale;
        this.scale = scale;
    }

    private Annotation getEditingElement() {
        return editingElement;
    }

    /**
     * Scans from the newest element down and moves the first one that is hidden, not selected and
     * not a brush onto the redo stack. Visible or selected elements are skipped, so the element
     * taken may not be the top one. Returns 0 on success and 1 if nothing qualifies.
     */
    private int undo() {
        // Pop the most recent element and add it to redo stack
        for (int i = elements.size() - 1; i >= 0; i--) {
            Annotation e = elements.get(i);
            if (e.hidden && !e.selected && !e.isBrush()) {
            	strokeCount--;
                Annotation removed = elements.remove(i);
                redoElements.add(removed);                
                return 0;
            }
        }
        return 1; // nothing to undo
    }

    private int redo() {
        if (redoElements.size() > 0) {
            Annotation e = redoElements.remove(redoElements.size() - 1);
        	// The restored element is appended, so its index becomes the current size.
        	e.index = elements.size();
            elements.add(e);
            if ( e.type == ToolType.SHAPE ) strokeCount++; else imageCount++;
            return 0;
        }
        return 1; // nothing to redo
    }

    // ---------- Element manipulation ----------


    private int bringToTop(Annotation element) {
        // Removing and re-adding puts the element last, the topmost drawing position; an element
        // that was not in the list is still appended.
        elements.remove(element);
        elements.add(element);
        return elements.size() - 1;
    }

    /**
     * Same reordering as bringToTop.
     */
    private int moveToTop(Annotation element) {
        elements.remove(element);
        elements.add(element);
        return elements.size() - 1;
    }

    // Sorting helpers
    private void sortPaintElementListsByCreateTime(){
        // The leading brush run is sorted first, then the other elements are sorted and put back
        // after it.
        sortBitmapElementListsByCreateTime();

        ArrayList<Annotation> list = new ArrayList<Annotation>();
        // The number of brush elements is used as the reinsertion index, which relies on brushes
        // forming the leading block.
        int firstBrush = 0;
        for(int m = 0; m < elements.size(); m++){
            Annotation e = elements.get(m);
            if ( e.isBrush() ) {
                firstBrush++;
            } else {
                // Copy the stroke timestamp into startTime, the only field TimeComparator looks
                // at.
                e.startTime = e.shape.stroke.timestamp;
                list.add(e);
            }
        }

        if(list.isEmpty()) return;

        elements.removeAll(list);
        Collections.sort(list, new TimeComparator(this));
        // Example: [B1, B2, S(t=5), S(t=3)] has firstBrush 2 and becomes [B1, B2, S(t=3), S(t=5)].
        elements.addAll(firstBrush, list);
    }


    /**
     * Does the non-brush half of sortPaintElementListsByCreateTime without sorting the brush block
     * first.
     */
    private void sortElementsByTimestamp() {
        ArrayList<Annotation> list = new ArrayList<Annotation>();
        int firstBrush = 0;
        for(int m = 0; m < elements.size(); m++){
            Annotation e = elements.get(m);
            if ( e.isBrush() ) {
                firstBrush++;
            } else {
                e.startTime = e.shape.stroke.timestamp;
                list.add(e);
            }
        }

        if(list.isEmpty()) return;

        elements.removeAll(list);
        Collections.sort(list, new TimeComparator(this));
        elements.addAll(firstBrush, list);
    }

    public final void sortBitmapElementListsByCreateTime(){
        // Collects only the unbroken run of brush elements at the front; the first non-brush
        // element ends the loop, so brushes further back are not sorted.
        ArrayList<Annotation> list = new ArrayList<Annotation>();
        for(int m = 0; m < elements.size(); m++){
            if(elements.get(m).isBrush()){
                elements.get(m).startTime = elements.get(m).stroke.stroke.timestamp;
                list.add(elements.get(m));
            }else {
                break;
            }
        }
        if(list.isEmpty()) return;

        elements.removeAll(list);
        // Collections.sort is stable, so brushes with equal timestamps keep their relative order.
        Collections.sort(list, new BitmapTimeComparator(this));
        // The sorted run goes back at index 0, ahead of every other element.
        elements.addAll(0, list);
    }


    /**
     * Returns the highest index whose element is a drawn SHAPE containing the point, so
     * overlapping shapes resolve to the topmost.
     */
    private int getStrokeIndexAt(Vector2 point) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            Annotation e = elements.get(i);
            if (e.type == ToolType.SHAPE && e.shape.drawn && e.shape.contains(point)) return i;
        }
        return NOT_FOUND;
    }


    private boolean clearAll() {
        if (elements.size() > 0) {
            // Each element is cleared before the list is emptied; returns false only when the list
            // was already empty.
            for (Annotation e : elements) e.clear();
            elements.clear();
            strokeCount = 0; imageCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Returns true only if there was something to discard.
     */
    public final boolean clearRedo() {
        if (redoElements.size() > 0) {
            for (Annotation e : redoElements) e.clear();
            redoElements.clear();
            return true;
        }
        return false;
    }

    private void setEditingElement(Annotation element) {
        // Marks the element hidden and selected while it is edited, which also makes undo skip it;
        // null leaves editingElement unchanged.
        if (element == null) return;
        element.hidden = true;
        element.selected = true;
        this.editingElement = element;
    }


    private void applyScale(float contentScale) {
        // Only the first call scales the SHAPE elements present at that moment; later calls return
        // without doing anything.
        if (!scaleInitialized) {
            scaleInitialized = true;
            for (int i = elements.size() - 1; i >= 0; i--) {
                Annotation el = elements.get(i);
                if (el.type == ToolType.SHAPE) el.shape.scale(1.0f, contentScale);
            }
        }
    }

    public final void addElement(boolean hidden, Annotation e) {
		if (e == null) return;

		// Non-ERASER elements go to the end of the list.
		int index = this.elements.size();
		e.hidden = hidden;
        e.index = this.elements.size();

		if ( e.type == ToolType.ERASER ) {
			int m=0;
			while ( m < this.elements.size() && this.elements.get(m).type == ToolType.ERASER ) ++m;
			index = m;
		}
		this.elements.add(index, e);
		if ( e.type == ToolType.ERASER )
			sortBitmapElementListsByCreateTime();

        if ( e.type == ToolType.SHAPE ) strokeCount++; else imageCount++;
	}

    private Annotation getTouchedElement() {
        return touchedElement;
    }

    private void setTouchedElement(Annotation element) {
        this.touchedElement = element;
    }

    private Annotation getPendingElement() {
        return pendingElement;
    }

    private void setPendingElement(Annotation element) {
        this.pendingElement = element;
    }

    private void removeElement(Annotation e) {
        if (e == null) return;
        this.elements.remove(e);
        if ( e.type == ToolType.SHAPE ) strokeCount--; else imageCount--;
    }

    /**
     * Returns a new list holding the same Annotation objects; reordering the copy leaves elements
     * untouched, but the objects are shared.
     */
    private java.util.ArrayList<Annotation> snapshotElements(){
        java.util.ArrayList<Annotation> ret = new ArrayList<>();
        ret.addAll(elements);
        return ret;
    }

    /**
     * Returns the live redo list, not a copy.
     */
    private java.util.ArrayList<Annotation> getRedoElements() {
        return redoElements;
    }

    private void setListener(CanvasBounds l) {
        this.listener = l;
    }

    private CanvasBounds getListener() {
        return this.listener;
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public final Annotation getElementAt(int pos) {
        if(pos >= 0 && pos < elements.size())
            return elements.get(pos);
        else
            return null;

    }

    private int getElementCount(){
        return this.elements.size();
    }

    private void removeStroke(Annotation e) {
        if (e == null) return;
        // Because of this membership check, an element that is not in the list leaves the counts
        // unchanged.
        if (!this.elements.contains(e)) return;
        this.elements.remove(e);
        if ( e.type == ToolType.SHAPE ) strokeCount--; else imageCount--;
    }

    /**
     * Searches from the top and needs both id and uidOwner to match, checking SHAPE elements
     * through shape.stroke and ERASER elements through stroke.stroke; a null stroke argument
     * matches nothing.
     */
    public final Annotation findElementByStroke(SccStroke stroke){
        for (int m = elements.size()-1; m >= 0; m--) {
            Annotation e = elements.get(m);
            if ( e.type == ToolType.SHAPE && e.shape.stroke != null && stroke != null && e.shape.stroke.id == stroke.id && e.shape.stroke.uidOwner == stroke.uidOwner)
                return e;
            if ( e.type == ToolType.ERASER && e.stroke.stroke != null && stroke != null && e.stroke.stroke.id == stroke.id && e.stroke.stroke.uidOwner == stroke.uidOwner)
                return e;
        }

        return null;
    }


    /**
     * Removes every non-ERASER element and empties the redo stack; imageCount is left as it was,
     * and false is returned in every case.
     */
    public final boolean clearStrokes() {
        java.util.ArrayList<Annotation>list = new java.util.ArrayList<>();
        for(Annotation e: elements) {
            if(e.type != ToolType.ERASER)
                list.add(e);
        }

        elements.removeAll(list);
        redoElements.clear();
        strokeCount = 0;

        return false;
    }

    private boolean removeElement(int pos) {
        // The count is lowered according to the element's type before it is removed.
        if (elements.size() > pos) {
            if ( elements.get(pos).type == ToolType.SHAPE ) strokeCount--; else imageCount--;
            elements.remove(pos);
            return true;
        }
        return false;
    }

    /**
     * Removes at most one element: the first from the bottom whose stroke has the given id and
     * owner. The break ends the scan right after the list shifts.
     */
    private void removeElementByStrokeId(int uid, int id) {
        for (int m = 0; m < elements.size(); m++) {
            Annotation e = elements.get(m);
            if ( e.type == ToolType.SHAPE && e.shape.stroke != null && e.shape.stroke.id == id && e.shape.stroke.uidOwner == uid) {
                elements.remove(m);
                strokeCount--;
                break;
            }
            if ( e.type == ToolType.ERASER && e.stroke.stroke != null && e.stroke.stroke.id == id && e.stroke.stroke.uidOwner == uid) {
                elements.remove(m);
                imageCount--;
                break;
            }
        }
    }

    /**
     * Removes every SHAPE owned by uid, lowers strokeCount by the number removed and always
     * returns false.
     */
    private boolean removeStrokesByUid(int uid){
        java.util.ArrayList<Annotation>list = new java.util.ArrayList<>();
        for(Annotation e: elements) {
            if(e.type == ToolType.SHAPE && e.shape.stroke != null && e.shape.stroke.uidOwner == uid)
                list.add(e);
        }
        elements.removeAll(list);
        strokeCount -= list.size();

        return false;
    }


    /**
     * Scans from the top. ERASER elements are hit-tested through stroke.contains, while SHAPE
     * elements count only when source is false and the shape is drawn. Returns null if nothing
     * contains the point.
     */
    public final Annotation findElementAt(Vector2 point, boolean source) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            Annotation e = elements.get(i);
            switch (e.type) {
                case ToolType.ERASER:
                    if (e.stroke.contains(point)) return e;
                    break;
                case ToolType.SHAPE:
                    if (!source && e.shape.drawn && e.shape.contains(point)) return e;
                    break;
            }
        }
        return null;
    }

    private int getStrokeCount(){
        return strokeCount;
    }

    private int getImageCount(){
        return imageCount;
    }


    /**
     * ERASER items move and refresh their visible rectangle against visibleRect; SHAPE items
     * offset their path and then rebuild the bounds path from it.
     */
    private static void move(RectF visibleRect, Annotation e, Vector2 delta) {
        float dx = delta.x, dy = delta.y;
        switch (e.type) {
            case ToolType.ERASER:
                if (e.stroke != null) {
                    e.stroke.moveBy(dx, dy);
                    e.stroke.updateVisibleRect(visibleRect);
                }
                break;
            case ToolType.SHAPE:
                if (e.shape != null) {
                    e.shape.path.offset(dx, dy);
                    e.shape.boundsPath.reset();
                    e.shape.getBoundsPath();
                    return;
                }
                break;
        }
    }

    /**
     * For ERASER items, handle 0 moves by delta, handles 1 to 8 resize by delta, and any other
     * handle only refreshes the visible rectangle; SHAPE elements are left unchanged.
     */
    private static void adjust(RectF visibleRect, Annotation e, Vector2 delta) {
        float dx = delta.x, dy = delta.y;
        switch (e.type) {
            case ToolType.ERASER:
                if (e.stroke != null) {
                    StrokeBitmapItem b = e.stroke;
                    switch (b.handle) {
                        case 0: b.moveBy(dx, dy); break;
                        case 1:
                        case 2:
                        case 3:
                        case 4: b.resizeBy(dx, dy); break;
                        case 5:
                        case 6:
                        case 7:
                        case 8: b.resizeBy(dx, dy); break;
                    }
                    e.stroke.updateVisibleRect(visibleRect);
                }
                break;
            case ToolType.SHAPE:
                if (e.shape != null) {
                    return;
                }
                break;
        }
    }

}
