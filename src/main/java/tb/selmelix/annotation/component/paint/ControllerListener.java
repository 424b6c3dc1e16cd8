/*
 * Forwards paint thread callbacks to a PaintView: drag, mode and element callbacks call the
 * owner's matching draw methods, while tryDraw builds and onStop clears the owner's bitmap cache.
 * Both cache steps lock the cache object, so they never overlap each other or any other code that
 * locks the same object.
 */
package tb.selmelix.annotation.component.paint;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.PaintCallback;
import tb.selmelix.annotation.component.shape.Annotation;

final class ControllerListener implements PaintCallback {
    final PaintView owner;

    ControllerListener(final PaintView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean tryDraw() {
        // The result decides the request: when the cache build returns false, the paint thread
        // skips this request without drawing anything.
        synchronized (owner.bitmapCache) {
            return owner.bitmapCache.createBitmapCache2(
                    owner.surfaceWidth,
                    owner.surfaceHeight,
                    owner.bufferWidth,
                    owner.bufferHeight,
                    owner.mBoardTouchController,
                    owner.baseScale);
        }
    }

    @Override
    public final void onDragDraw(final TouchMode mode, final ArrayList<Annotation> elements) {
        owner.drawAllElements(mode, elements);
    }

    @Override
    public final void onModeDraw(final TouchMode mode) {
        owner.drawSingleElement(mode);
    }

    @Override
    public final void onElementsDraw(final TouchMode mode, final ArrayList<Annotation> elements) {
        owner.drawCacheToBitmap(mode, elements);
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onStop() {
        synchronized (owner.bitmapCache) {
            owner.bitmapCache.clearAllBitmapCache();
        }
    }

}
