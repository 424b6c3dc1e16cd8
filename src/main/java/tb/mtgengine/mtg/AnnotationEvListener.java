/*
 * Callback contract for annotation events, carrying integer status codes and timestamps.
 */
package tb.mtgengine.mtg;

public interface AnnotationEvListener {

    void onAnnotationStatus(int run, int menu);

    void onAnnotationDetail(int run, int menu, int debug);

    void onAnnotationTimestamp(long timestamp);

    void onStartAnnotation(int run, long timestamp);
}
