/*
 * Orders annotations by ascending startTime, returning 1, 0 or -1; ElementManager sorts the
 * leading run of brush elements with it.
 */
package tb.selmelix.annotation.component.canvas;

import java.util.Comparator;

import tb.selmelix.annotation.component.shape.Annotation;

final class BitmapTimeComparator implements Comparator {

    final ElementManager manager;

    BitmapTimeComparator(ElementManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((Annotation)o1).startTime > ((Annotation)o2).startTime
                ? 1:(((Annotation)o1).startTime == ((Annotation)o2).startTime ? 0:-1);
    }
}
