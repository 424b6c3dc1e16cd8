/*
 * A mutable float point or vector. add, subtract, scale and the private arithmetic helpers change
 * this instance and return it for chaining, so callers that need the old value must copy it first.
 * Angles are in radians. isSame compares exactly, while isSameCell compares integer-truncated
 * coordinates.
 */
package tb.selmelix.annotation.component.shape;

import android.graphics.PointF;

public final class Vector2 {
    public float x;
    public float y;

    public Vector2() {
        x = 0;
        y = 0;
    }

    private Vector2(PointF pt) {
        x = pt.x;
        y = pt.y;
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    private Vector2 copy() {
        return new Vector2(x, y);
    }

    private float getX() {
        return x;
    }

    private float getY() {
        return y;
    }

    public void reset() {
        x = 0;
        y = 0;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void copyFrom(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    /**
     * Mutates in place: (1, 2).add((3, 4)) leaves this at (4, 6).
     */
    public Vector2 add(Vector2 v) {
        float vx = v.x;
        float vy = v.y;
        x += vx;
        y += vy;
        return this;
    }

    public Vector2 subtract(Vector2 v) {
        float vx = v.x;
        float vy = v.y;
        x -= vx;
        y -= vy;
        return this;
    }

    private boolean isSame(Vector2 v) {
        // Exact float equality, so values that differ only by rounding count as different.
        return v != null && x == v.x && y == v.y;
    }

    /**
     * Casting truncates toward zero, so (1.9, 2.2) and (1.1, 2.9) share cell (1, 2), and -0.5 and
     * 0.5 both map to 0.
     */
    private boolean isSameCell(Vector2 v) {
        if (v == null) {
            return false;
        } else {
            int vx = (int) v.x;
            int px = (int) x;
            int vy = (int) v.y;
            int py = (int) y;
            return vx == px && vy == py;
        }
    }

    private float length() {
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Skips the square root, which keeps distance comparisons cheap.
     */
    private float lengthSquared() {
        return (x * x) + (y * y);
    }

    /**
     * A zero vector is returned unchanged instead of dividing by zero.
     */
    private Vector2 normalize() {
        float vl = (float) Math.sqrt((x * x) + (y * y));
        if (vl != 0) {
            x /= vl;
            y /= vl;
        }

        return this;
    }

    public Vector2 scale(float s) {
        x *= s;
        y *= s;

        return this;
    }

    private Vector2 negate() {
        x *= -1;
        y *= -1;
        return this;
    }

    private Vector2 offset(float dx, float dy) {
        x += dx;
        y += dy;
        return this;
    }

    private Vector2 subtractXY(float dx, float dy) {
        x -= dx;
        y -= dy;
        return this;
    }

    private float distance(Vector2 v) {
        float dx = x - v.x;
        float dy = y - v.y;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    private float distanceSquared(Vector2 v) {
        float dx = x - v.x;
        float dy = y - v.y;
        return (dx * dx) + (dy * dy);
    }

    private float dot(Vector2 v) {
        return (x * v.x) + (y * v.y);
    }

    /**
     * The result of atan2 lies in -π to π.
     */
    private float angle() {
        return (float) Math.atan2(y, x);
    }

    /**
     * Gives the direction of the vector from p to this point.
     */
    private float angleTo(Vector2 p) {
        return (float) Math.atan2(y - p.y, x - p.x);
    }

    private boolean isZero() {
        return (x == 0 && y == 0);
    }

    /**
     * Returns null and leaves the vector unchanged when either divisor is zero, so callers must
     * check the result.
     */
    private Vector2 divide(float dx, float dy) {
        if (dx == 0 || dy == 0) {
            return null;
        } else {
            x = x / dx;
            y = y / dy;
            return this;
        }
    }

    /**
     * Shifts to the center, rotates, then shifts back: (2, 1) around (1, 1) by π/2 becomes (1, 2),
     * up to float rounding.
     */
    private Vector2 rotateAround(Vector2 center, float angle) {
        this.subtract(center);
        float rx = (float) (x * Math.cos(angle) - y * Math.sin(angle)) + center.x;
        float ry = (float) (x * Math.sin(angle) + y * Math.cos(angle)) + center.y;
        this.set(rx, ry);
        return this;
    }

    /**
     * Rotates about the origin: (1, 0) by π/2 becomes about (0, 1).
     */
    private Vector2 rotate(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float rx = x * cos - y * sin;
        float ry = x * sin + y * cos;
        x = rx;
        y = ry;
        return this;
    }

    @Override
    public String toString() {
        // Space-separated x and y.
        return x + " " + y;
    }

    private PointF toPointF() {
        return new PointF(x, y);
    }
}
