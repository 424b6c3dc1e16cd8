/*
 * Paint thread callbacks for a PaintSurfaceView. tryDraw always returns true, so no request is
 * skipped; onDragDraw is the only callback that draws, and the others do nothing.
 */
package tb.selmelix.annotation.component.paint;

import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.PaintCallback;
import tb.selmelix.annotation.component.shape.Annotation;

final class PaintViewListener implements PaintCallback {
    final PaintSurfaceView view;

    PaintViewListener(final PaintSurfaceView view) {
        this.view = view;
    }

    @Override
    public final boolean tryDraw() {

        return true;
    }

    @Override
    public final void onModeDraw(TouchMode mode) {

    }

    @Override
    public final void onDragDraw(TouchMode mode, ArrayList<Annotation> elements) {
        // Locks the whole surface on the paint thread and stores the canvas in the view's shared
        // field, repeating the steps of the view's drawOnSurface from the thread.
        view.canvas = view.holder.lockCanvas(null);

        Canvas context = view.canvas;
        Log.d(PaintSurfaceView.TAG, "startDraw --> 绘制当前第" + view.paths.size() + "个Path");
        try {
            context.save();
            context.translate(view.canvasTransform.x, view.canvasTransform.y);
            context.drawColor(0x80818181);
            context.drawRect(view.clipRect, view.paint);
            context.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When lockCanvas gave null, save threw and was caught above, so this check keeps the null
        // from being posted.
        if (view.canvas != null) {
            view.holder.unlockCanvasAndPost(view.canvas);
        }
    }

    @Override
    public final void onElementsDraw(TouchMode mode, ArrayList<Annotation> elements) {


    }


    @Override
    public final void onIdle() {

    }

    @Override
    public final void onStop() {

    }

}
