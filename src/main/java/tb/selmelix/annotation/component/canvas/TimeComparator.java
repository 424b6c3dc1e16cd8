package tb.selmelix.annotation.component.canvas;

import java.util.Comparator;

import tb.selmelix.annotation.component.shape.Annotation;

/**
 * Orders annotations by startTime from oldest to newest; equal times give 0, so Collections.sort
 * keeps their relative order.
 */
public final class TimeComparator implements Comparator {

    final ElementManager manager;

    public TimeComparator(ElementManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((Annotation)o1).startTime > ((Annotation)o2).startTime
                ? 1:(((Annotation)o1).startTime == ((Annotation)o2).startTime ? 0:-1);
    }
}
