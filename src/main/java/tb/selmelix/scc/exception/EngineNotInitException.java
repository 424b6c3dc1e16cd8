package tb.selmelix.scc.exception;

/**
 * Thrown by create when init has not been called first.
 */
public class EngineNotInitException extends RuntimeException {
    /**
     * The message is fixed and no cause is carried.
     */
    public EngineNotInitException() {
        super("SelmeLix.init must be called before create");
    }
}
