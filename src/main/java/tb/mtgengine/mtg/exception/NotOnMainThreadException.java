package tb.mtgengine.mtg.exception;

/**
 * Thrown when an engine call that must run on the main thread is made from another thread.
 */
public class NotOnMainThreadException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it, and the message is always the same.
     */
    public NotOnMainThreadException() {
        super("must be called on the main thread");
    }
}
