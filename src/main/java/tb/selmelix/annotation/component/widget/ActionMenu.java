package tb.selmelix.annotation.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * A small popup menu: its items sit on a dark rounded bubble whose arrow points at what the menu
 * acts on.
 */
public class ActionMenu extends LinearLayout {
    public static final int ARROW_UP = 0;
    public static final int ARROW_DOWN = 1;
    /**
     * Plain pixels, not dp, so the arrow looks smaller on dense screens.
     */
    private static final int ARROW_SIZE = 12;
    private static final float CORNER = 8F;

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubble = new Path();
    private final RectF body = new RectF();
    private int arrow = MenuDefaults.DEFAULT_ARROW;
    private int arrowOffset;

    public ActionMenu(Context context) {
        super(context);
        // Alpha 220 of 255, so the bubble is mostly opaque.
        bubblePaint.setColor(Color.argb(220, 40, 40, 40));
        setArrow(MenuDefaults.DEFAULT_ARROW, 0);
    }

    /** Puts the arrow on the top or bottom edge, offset pixels from the left. */
    public void setArrow(int direction, int offset) {
        arrow = direction;
        arrowOffset = offset;
        // Padding on the arrow side keeps the items off the arrow's strip.
        setPadding(0, arrow == ARROW_UP ? ARROW_SIZE : 0, 0, arrow == ARROW_DOWN ? ARROW_SIZE : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The body is the view minus the ARROW_SIZE strip on the arrow side.
        body.set(0, arrow == ARROW_UP ? ARROW_SIZE : 0, w, arrow == ARROW_DOWN ? h - ARROW_SIZE : h);
        bubble.reset();
        bubble.addRoundRect(body, CORNER, CORNER, Path.Direction.CW);
        float tipY = arrow == ARROW_UP ? 0 : h;
        float baseY = arrow == ARROW_UP ? body.top : body.bottom;
        // The tip is kept within [12, w - 12], so the arrow's base stays inside the view; an
        // offset of 5 becomes 12, with the base from 0 to 24.
        float x = Math.max(ARROW_SIZE, Math.min(w - ARROW_SIZE, arrowOffset));
        bubble.moveTo(x - ARROW_SIZE, baseY);
        bubble.lineTo(x, tipY);
        bubble.lineTo(x + ARROW_SIZE, baseY);
        bubble.close();
        canvas.drawPath(bubble, bubblePaint);
        // The bubble is drawn first, so the items sit on top of it.
        super.dispatchDraw(canvas);
    }
}
