/*
 * Snapshots one touch input as an action code plus a list of points. The public constructor takes
 * one point per pointer from a MotionEvent. The private stroke constructor takes every tracked
 * point of an SccStroke instead, so pointerCount then equals that stroke's point count. getX and
 * getY report the first point.
 */
package tb.selmelix.annotation.component.shape;

import android.view.MotionEvent;

import java.util.ArrayList;

import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

public final class TouchGesture {
    public int pointerCount = 0;
    public int action = -1;
    public ArrayList<Vector2> points = new ArrayList<Vector2>();
    public boolean closed;
    public SccStroke stroke;

    public TouchGesture(MotionEvent event) {
        // The raw getAction value, which for multi-pointer events also encodes the pointer index.
        this.action = event.getAction();
        this.pointerCount = event.getPointerCount();
        // Only the current position of each pointer is kept; historical samples are not read.
        for (int i = 0; i < pointerCount; i++) {
            points.add(new Vector2(event.getX(i), event.getY(i)));
        }
    }

    private TouchGesture(int action, int pointerCount, ArrayList<Vector2> points) {
        this.action = action;
        this.pointerCount = pointerCount;
        // Stores the given list itself rather than a copy.
        this.points = points;
    }

    private TouchGesture(int action, boolean closed, SccStroke stroke) {
        this.action = action;
        this.closed = closed;
        this.stroke = stroke;
        // Iterates stroke.points directly, so stroke must be non-null here.
        for (SccPointTrack p : stroke.points) {
            points.add(new Vector2(p.x, p.y));
        }
        this.pointerCount = points.size();
    }

    private int getPointerCount() {
        return pointerCount;
    }

    private void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    private int getAction() {
        return action;
    }

    private void setAction(int action) {
        this.action = action;
    }

    private ArrayList<Vector2> getPoints() {
        return points;
    }

    /**
     * Returns -1 when no point was captured.
     */
    public float getX() {
        if (points.size() > 0) {
            return points.get(0).x;
        }

        return -1;
    }

    public float getY() {
        if (points.size() > 0) {
            return points.get(0).y;
        }

        return -1;
    }

    /**
     * No range check: an index at or past points.size() throws IndexOutOfBoundsException.
     */
    private float getX(int pointerIndex) {
        return points.get(pointerIndex).x;
    }

    private float getY(int pointerIndex) {
        return points.get(pointerIndex).y;
    }

    private boolean isClosed() {
        return closed;
    }

    private void setClosed(boolean closed) {
        this.closed = closed;
    }

    private SccStroke getStroke() {
        return stroke;
    }

    private void setStroke(SccStroke stroke) {
        this.stroke = stroke;
    }

    /**
     * A stroke with no points counts as absent.
     */
    private boolean hasStroke() {
        return stroke != null && stroke.points.size() > 0;
    }
}
