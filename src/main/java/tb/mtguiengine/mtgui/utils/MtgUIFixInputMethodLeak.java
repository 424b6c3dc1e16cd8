package tb.mtguiengine.mtgui.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * The input method manager keeps the last focused view, and with it the destroyed meeting
 * activity; views no longer attached to a window are dropped from it.
 */
public class MtgUIFixInputMethodLeak {
    /**
     * These fields are read by name through reflection. A platform version that lacks one of them
     * is skipped by the catch below.
     */
    private static final String[] FIELDS = {"mServedView", "mNextServedView", "mCurRootView"};

    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the service there is nothing to clear.
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only a view that has lost its window is cleared. A view that is still attached
                // keeps its input connection.
                if (view instanceof View && ((View) view).getWindowToken() == null) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // Not every platform version has each field.
            }
        }
    }
}
