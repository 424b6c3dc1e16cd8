/*
 * Click handler for a PaintView's delete button. When the touch controller holds a selected
 * element that is not a stroke, it removes that element from the element list, lowers the matching
 * counter, reports the removal, forces a full repaint and switches from transform mode to paint
 * mode. In every case it then hides the button.
 */
package tb.selmelix.annotation.component.paint;

import android.view.View;

import tb.selmelix.annotation.component.canvas.ElementManager;
import tb.selmelix.annotation.component.canvas.StrokeTouchHandler;
import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.model.SccStroke;

final class StrokeDeleteListener implements View.OnClickListener {
    final PaintView owner;

    StrokeDeleteListener(final PaintView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(final View view) {
        final StrokeTouchHandler controller = owner.mBoardTouchController;
        // Reads as transformElement != null && !isStroke(), so with nothing selected, or with a
        // stroke selected, only the button is hidden.
        if (!(controller.transformElement == null || controller.transformElement.isStroke())) {
            if (controller.transformElement != null) {
                final ElementManager elements = controller.canvasData;
                final Annotation element = controller.transformElement;
                if (element != null) {
                    elements.elements.remove(element);
                    // SHAPE elements count as strokes and every other type as images: removing a
                    // SHAPE when strokeCount is 3 leaves 2.
                    if (element.type == ToolType.SHAPE) {
                        elements.strokeCount--;
                    } else {
                        elements.imageCount--;
                    }
                }
                if (controller.touchModeListener != null) {
                    // The stroke is read before transformElement is set to null below; after that
                    // point this lookup could no longer be made.
                    final SccStroke stroke = controller.transformElement.stroke.stroke;
                    controller.touchModeListener
                            .onSendOutPathStrokeRemoved(stroke.uidOwner, stroke.id);
                }

                controller.transformElement = null;
            }
            if (controller.listener != null) {
                controller.listener.onTouchModeUpdated(
                        controller.touchMode,
                        RepaintMode.MODE_FORCE,
                        true,
                        true,
                        true);
            }
            if (TouchMode.MODE_TRANSFORM_ELEMENT == controller.touchMode) {
                controller.enterPaintMode(true, controller.penType);
            }
        }
        owner.hideDeleteButton();
    }

}
