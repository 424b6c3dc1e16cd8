/*
 * Int constants one through five; values() returns a fresh copy of them in order, so callers
 * cannot alter the shared array.
 */
package tb.mtgengine.mtg.util;

public final class StatusType {

    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;

    private static final int[] VALUES_ARRAY = new int[] {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
    };
    private StatusType(String str, int i) {
    }

    public static int[] values() {
        return VALUES_ARRAY.clone();
    }
}
