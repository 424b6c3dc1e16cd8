/*
 * Process-wide holder of one overlay window attached through WindowManager. init creates the
 * MtgInterceptFrameLayout container, and setContentView and addOnClickListener fill it.
 * showFloatWindow checks the overlay permission via TBVideoFloatUtils and either adds the window
 * or asks for permission. Drag and orientation updates move the window within bounds held in
 * mScreenWidth and mScreenHeight. Each position change is saved through
 * MtgFWSharedPreferenceUtils.
 */
package tb.mtguiengine.mtgui.module.floatWindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

import tb.mtguiengine.mtgui.module.floatWindow.floatutils.MtgFWSharedPreferenceUtils;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;

public class MtgFloatWindowManager {
    public static final String ACTIVITY_START_FROM_FLOAT_WINDOW = "TBFloatStartFromFloatWindow";
    private static MtgFloatWindowManager mInstance;
    private static String TAG = "TBFloatWindowManager";

    /**
     * Container added to and removed from the WindowManager; it is created in init, so
     * addOnClickListener and setContentView must follow init.
     */
    private MtgInterceptFrameLayout mInterceptFloatWindow;

    /**
     * Guards against adding the view twice and against removing a view that was never added.
     */
    private boolean mIsFloatWindowShow;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowParams = null;
    private Context mContext = null;
    private boolean mInitialized;
    /**
     * Maximum x and y for the window's top-left corner, not the raw display size; these stay 0
     * until onOrientationChanged computes them.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private int mCurrentOrientation;

    private MtgFloatWindowManager() {
    }

    public static MtgFloatWindowManager getInstance() {
        if (mInstance == null) {
            mInstance = new MtgFloatWindowManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        mInitialized = true;
        mContext = context;
        mInterceptFloatWindow = new MtgInterceptFrameLayout(mContext);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addOnClickListener(View view, MtgInterceptFrameLayout.OnClickListener listener) {
        mInterceptFloatWindow.addOnClickListener(view, listener);
    }

    public void setContentView(View view) {
        mInterceptFloatWindow.addView(view);
    }

    /**
     * Without overlay permission nothing is shown; the permission request is started instead, and
     * showFloatWindow must be called again once it is granted.
     */
    public void showFloatWindow() {
        if (!mInitialized) {
            LocalTRCLOG.info(TAG + ": showFloatWindow , WindowManager not initialized");
            return;
        }
        if (TBVideoFloatUtils.getInstance().checkFloatPermission(mContext)) {
            Log.d(TAG, "TBFloatWindowManager: app enterBackground, showFloatWindow");
            showFloatWindowView();
        } else {
            Log.d(TAG, "TBFloatWindowManager: app enterBackground, no float permission, auto back to app request permission");
            TBVideoFloatUtils.getInstance().applyPermission(mContext);
        }
    }

    public void closeFloatWindow() {
        if (!mIsFloatWindowShow) {
            return;
        }
        mIsFloatWindowShow = false;
        if (mWindowManager != null && mInterceptFloatWindow != null) {
            mWindowManager.removeView(mInterceptFloatWindow);
        }
    }

    private void showFloatWindowView() {
        if (mIsFloatWindowShow || mContext == null || mInterceptFloatWindow == null) {
            return;
        }
        // The flag is set before addView, so a re-entrant call during the add also returns early.
        mIsFloatWindowShow = true;
        // Layout params come from TBVideoFloatUtils and are kept, because the later move and
        // orientation methods change x and y on this same object.
        mWindowParams = TBVideoFloatUtils.getInstance().getVideoWindowLayoutParams(mContext, mInterceptFloatWindow);
        mWindowManager.addView(mInterceptFloatWindow, mWindowParams);
    }

    public void unInit() {
        // The window is removed before its children are cleared; clearing mInstance makes the next
        // getInstance build a fresh object that needs init again.
        closeFloatWindow();
        mInterceptFloatWindow.clearClickListener();
        mInterceptFloatWindow.removeAllViews();
        mInterceptFloatWindow = null;
        mWindowManager = null;
        mContext = null;
        mInstance = null;
        mInitialized = false;
    }


    public boolean isFloatWindowShow() {
        return mIsFloatWindowShow;
    }

    public void intentToApp() {
        //程序入口，后面可以拼接Intent跳到任意界面
        Intent mainStartIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());

        mContext.getApplicationContext().startActivity(mainStartIntent);
    }

    public void onOrientationChanged(int orientation) {
        // Bounds are recomputed before the equality check, so they refresh even when the
        // orientation value is unchanged.
        updateScreenSize(orientation);
        if (mCurrentOrientation == orientation) {
            return;
        }
        if (mWindowManager == null || mInterceptFloatWindow == null) {
            return;
        }
        //判断悬浮窗是否显示
        if (!mIsFloatWindowShow) {
            return;
        }
        mCurrentOrientation = orientation;
        //更新位置
        if (mWindowParams.x > mScreenWidth || (mWindowParams.x > 0 && mWindowParams.x < mScreenWidth)) {
            mWindowParams.x = mScreenWidth;
        }
        if (mWindowParams.y > mScreenHeight) {
            mWindowParams.y = mScreenHeight;
        }

        MtgFWSharedPreferenceUtils.setFloatWindowX(mContext, mWindowParams.x);
        MtgFWSharedPreferenceUtils.setFloatWindowY(mContext, mWindowParams.y);

        if (mWindowManager != null && mInterceptFloatWindow != null) {
            mWindowManager.updateViewLayout(mInterceptFloatWindow, mWindowParams);
        }
    }

    private void updateScreenSize(int orientation) {
        if (mWindowManager == null) {
            return;
        }
        // In landscape the longer display side is the width; for a 1080x2340 portrait display that
        // gives width 1080 and height 2340.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenWidth = Math.max(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
            mScreenHeight = Math.min(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
        } else {
            mScreenWidth = Math.min(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
            mScreenHeight = Math.max(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
        }
        // Continuing the example with a 200x300 window and a 60 px status bar gives bounds of 880
        // for x and 1980 for y.
        mScreenWidth = mScreenWidth - mInterceptFloatWindow.getWidth();
        // Usable range excludes the window size and the status bar
        mScreenHeight = mScreenHeight - mInterceptFloatWindow.getHeight() - getStatusBarHeight();
    }


    /**
     * Takes drag deltas and relies on mWindowParams from showFloatWindowView and the bounds from
     * onOrientationChanged.
     */
    public void updateViewLayout(int movedX, int movedY) {
        // First clamps a position left over from larger bounds back inside the current ones.
        if (mWindowParams.x > mScreenWidth) {
            mWindowParams.x = mScreenWidth;
        }
        if (mWindowParams.y > mScreenHeight) {
            mWindowParams.y = mScreenHeight;
        }
        // A delta is applied only if the result stays strictly between 0 and the bound; for
        // example, x = 870 with bound 880 and movedX = 20 gives 890, so x stays 870 and the window
        // stops short of the edge.
        if ((mWindowParams.x + movedX) > 0
                && (mWindowParams.x + movedX) < mScreenWidth) {
            mWindowParams.x = mWindowParams.x + movedX;
        }
        if ((mWindowParams.y + movedY) > 0
                && (mWindowParams.y + movedY) < mScreenHeight) {
            mWindowParams.y = mWindowParams.y + movedY;
        }

        MtgFWSharedPreferenceUtils.setFloatWindowX(mContext, mWindowParams.x);
        MtgFWSharedPreferenceUtils.setFloatWindowY(mContext, mWindowParams.y);

        if (mWindowManager != null && mInterceptFloatWindow != null) {
            mWindowManager.updateViewLayout(mInterceptFloatWindow, mWindowParams);
        }
    }

    /**
     * Sets x without clamping, so the caller must pass a value within the current bounds.
     */
    public void updateViewLayoutInX(int x) {
        mWindowParams.x = x;

        MtgFWSharedPreferenceUtils.setFloatWindowX(mContext, x);

        if (mWindowManager != null && mInterceptFloatWindow != null) {
            mWindowManager.updateViewLayout(mInterceptFloatWindow, mWindowParams);
        }
    }

    /**
     * Reads the internal dimension through reflection; any failure in the lookup leaves the result
     * at 0, which simply widens the vertical bounds.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(o);
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return statusBarHeight;
    }
}
