/*
 * Maps StatusType values to case numbers by indexing at value minus one: FOUR to 1, THREE to 2,
 * TWO to 3, others 0.
 */
package tb.mtgengine.mtg.util;

final class StatusTypeSwitchMap {
    static final int[] switchMap = new int[StatusType.values().length];

    static {
        try {
            switchMap[StatusType.FOUR - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[StatusType.THREE - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[StatusType.TWO - 1] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
