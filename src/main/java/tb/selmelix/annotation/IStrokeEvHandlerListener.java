package tb.selmelix.annotation;

/**
 * Asks the meeting whether a stroke may be deleted, and hears when the stroke limits are reached.
 */
public interface IStrokeEvHandlerListener {
    /**
     * Returning false keeps the stroke of uidOwner on the board.
     */
    boolean onCanStrokeDelete(int uidOwner, int strokeId);

    void onStrokeCountMaxed();

    void onStrokePointsCountMaxed();
}
