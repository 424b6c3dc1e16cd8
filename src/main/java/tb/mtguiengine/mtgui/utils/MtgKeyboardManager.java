/*
 * Tracks whether the soft keyboard is open in one activity's window by comparing the window's
 * visible display frame height with the stored screen height, and notifies registered listeners.
 * Call init first: it reads the screen size and attaches a global layout listener to the decor
 * view. That listener and onConfigurationChanged both lead to updateKeyboardStatus, which orders
 * width and height to match the orientation, computes the keyboard height as the difference, and
 * fires hide when it is zero or show otherwise. unInit drops the view reference, clears all
 * listeners and detaches the layout listener. All of this state lives in one shared static
 * instance.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘状态管理
 */

public class MtgKeyboardManager {

    /**
     * Both callbacks run on each status update, not only when the state flips, so a listener can
     * receive several show calls in a row.
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow();

        void keyBoardHide();
    }

    /**
     * Created eagerly. The fields below belong to this one instance, so every caller shares a
     * single rootView and a single listener list.
     */
    private static MtgKeyboardManager mInstance = new MtgKeyboardManager();
    private List<OnSoftKeyBoardChangeListener> mOnKeyBoardStatusListeners = new ArrayList<>();
    private View rootView;
    /**
     * Last value computed by updateKeyboardStatus; it stays 0 until the first update runs.
     */
    private int keyboardHeight;
    // 用来记录根视图当前的可见高度
    private int rootViewVisibleHeight;
    /**
     * Set from the screen size in init, then reordered on every update so that width and height
     * match the current orientation.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * The smaller and larger stored dimensions are assigned by orientation. For example, 1080 and
     * 2340 become width 2340 and height 1080 in landscape, and width 1080 and height 2340
     * otherwise.
     */
    private void updateKeyboardStatus(int orientation) {
        int currentRealHeight = getRealHeight();
        int screenWidth;
        int screenHeight;
        // 判断横竖屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = mScreenWidth > mScreenHeight ? mScreenWidth : mScreenHeight;
            screenHeight = mScreenWidth > mScreenHeight ? mScreenHeight : mScreenWidth;
        } else {
            screenWidth = mScreenWidth < mScreenHeight ? mScreenWidth : mScreenHeight;
            screenHeight = mScreenWidth < mScreenHeight ? mScreenHeight : mScreenWidth;
        }
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // 软键盘高度
        keyboardHeight = mScreenHeight - currentRealHeight;
        if (keyboardHeight == 0) {
            for (OnSoftKeyBoardChangeListener listener : mOnKeyBoardStatusListeners) {
                if (listener != null) {
                    listener.keyBoardHide();
                }
            }
        } else {
            for (OnSoftKeyBoardChangeListener listener : mOnKeyBoardStatusListeners) {
                if (listener != null) {
                    listener.keyBoardShow();
                }
            }
        }
        // Saved so the layout listener can skip later passes where the height has not changed.
        rootViewVisibleHeight = currentRealHeight;
    }

    /**
     * The host activity has to forward this. It bypasses the listener's unchanged-height check, so
     * a rotation is re-evaluated even when the visible height stays the same.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        updateKeyboardStatus(newConfig.orientation);
    }

    /**
     * Picks whichever stored dimension is closer to the visible height and returns that dimension
     * when the gap is within 10% of it. Example: screen 1080 x 2340 with visible 2200 snaps to
     * 2340, because the gap of 140 is at most 234. Visible 1400 is closer to 1080, but the gap of
     * 320 exceeds 108, so 1400 is returned. Needs rootView from init.
     */
    private int getRealHeight() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        int breakHeight = Math.abs(mScreenWidth - height) < Math.abs(mScreenHeight - height) ? mScreenWidth : mScreenHeight;
        if (Math.abs(breakHeight - height) <= (breakHeight * 0.1f)) {
            return breakHeight;
        }
        return height;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    private MtgKeyboardManager() {
    }

    public static MtgKeyboardManager getInstance() {
        return mInstance;
    }

    /**
     * Reads the screen size before registering the listener, because the first layout callback
     * already calls getRealHeight, which uses those values and rootView.
     */
    public void init(Activity activity) {
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Uses the stored decor view's window token. Does nothing if the context is null or init has
     * not run, or after unInit.
     */
    public void hideKeyBoard(Context context) {
        if (context != null && rootView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Uses the given view's window token and has no null checks, so it works without init.
     */
    public void hideKeyBoard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showKeyBoard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice. Null entries are skipped
     * during dispatch.
     */
    public void registerKeyBoardListener(OnSoftKeyBoardChangeListener listener) {
        mOnKeyBoardStatusListeners.add(listener);
    }

    /**
     * remove deletes only the first matching entry.
     */
    public void unRegisterKeyBoardListener(OnSoftKeyBoardChangeListener listener) {
        if (mOnKeyBoardStatusListeners.contains(listener)) {
            mOnKeyBoardStatusListeners.remove(listener);
        }
    }

    /**
     * rootView is cleared first, so hideKeyBoard(Context) becomes a no-op. The layout listener is
     * removed from the decor view of the activity passed in, not from the stored view.
     */
    public void unInit(Activity activity) {
        rootView = null;
        mOnKeyBoardStatusListeners.clear();
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int currentRealHeight = getRealHeight();
            // The first layout after init only records a baseline height and notifies no one.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = currentRealHeight;
                return;
            }
            // Returning early here keeps listeners from being called on every layout pass that
            // leaves the height unchanged.
            if (rootViewVisibleHeight == currentRealHeight) {
                return;
            }
            // Reads the orientation from the decor view's current configuration.
            updateKeyboardStatus(rootView.getContext().getResources().getConfiguration().orientation);
        }
    };
}
