/*
 * Base for the whiteboard setting panels. A subclass inflates mContentView, and callers put that
 * view into a container or take it out, with isShow keeping the two calls in step.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AntBaseSettingView {
    protected View mContentView;
    protected Context mContext;
    private boolean isShow = false;

    public AntBaseSettingView(@NonNull Context context) {
        mContext = context;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * A second attach while the panel is shown does nothing, so the same view is never added
     * twice.
     */
    public void attachRootView(@Nullable final ViewGroup anchor) {
        Log.d("AntBaseSettingView", "attachRootView");
        if (isShow) {
            return;
        }
        anchor.addView(mContentView);
        anchor.setVisibility(View.VISIBLE);
        isShow = true;
    }

    /**
     * Mirrors attach: it removes the view, hides the whole container and clears the flag. It does
     * nothing when the panel is not shown.
     */
    public void detachRootView(@Nullable final ViewGroup anchor) {
        Log.d("AntBaseSettingView", "detachRootView");
        if (!isShow) {
            return;
        }
        anchor.removeView(mContentView);
        anchor.setVisibility(View.GONE);
        isShow = false;
    }

    public void setOrientation(int orientation) {
        // 2:  horizontal
        // 1:  vertical

    }

}
