/*
 * Debounce checks: each method returns true when it is called within 500 ms of the previous call
 * of the same kind, with separate timers for clicks and key downs. Every call stores the new time
 * even when it reports true, so repeats 400 ms apart keep returning true. The static state is
 * shared across the whole app.
 */
package tb.mtguiengine.mtgui.utils;

public class MtgUIClickUtils {

    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 500;
    /// 记录用于防抖的时间
    private static long lastKeyDownTime;

    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    public static boolean isFastKeyDown() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastKeyDownTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastKeyDownTime = curClickTime;
        return flag;
    }
}
