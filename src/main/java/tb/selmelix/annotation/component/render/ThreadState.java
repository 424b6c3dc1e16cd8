/*
 * PaintThread lifecycle values: idle after a start, running once woken, paused while waiting on
 * the lock, and exited after exit.
 */
package tb.selmelix.annotation.component.render;

final class ThreadState {

    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_EXITED = 4;

    private static final int[] VALUES = new int[]{STATE_IDLE, STATE_RUNNING, STATE_PAUSED, STATE_EXITED};

    private static int[] getValues() {
        return VALUES.clone();
    }
}
