/*
 * Shows a hint overlay about the screen-share gesture until the user dismisses it once. createView
 * adds the overlay hidden. show reveals it only while the preference flag is unset, and tapping it
 * sets the flag before hiding it. After that, later show calls do nothing for as long as the
 * preference is kept.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

public class MtgUIPromotionView {

    private Context mContext;
    private ViewGroup mParentView;
    private ViewGroup mRootView;

    public void createView(Context context, ViewGroup container) {
        mContext = context;
        mParentView = container;

        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_promotion_screen_share_gesture, mParentView, false);
        mRootView.setVisibility(View.GONE);
        mParentView.addView(mRootView);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPereferencesUtils.setScreenShareGesturePromotionShowed(mContext, true);
                dismiss();
            }
        });
    }

    public void destroyView() {
        if (mParentView != null && mRootView != null) {
            mParentView.removeView(mRootView);
        }
        mContext = null;
        mParentView = null;
        mRootView = null;
    }

    public void show() {
        if (mRootView == null) {
            return;
        }

        if (!canShowPromotion()) {
            return;
        }

        mRootView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (mRootView == null) {
            return;
        }

        mRootView.setVisibility(View.GONE);
    }

    public boolean canShowPromotion() {
        // Returns false before createView, after destroyView, and once the hint has been
        // acknowledged.
        if (mRootView == null || mContext == null) {
            return false;
        }
        if (SharedPereferencesUtils.getScreenShareGesturePromotionShowed(mContext)) {
            return false;
        }

        return true;
    }
}
