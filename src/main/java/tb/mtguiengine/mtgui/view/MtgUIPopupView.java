/*
 * Hosts one popup content at a time inside a full-screen overlay that is added to a parent
 * container. createView must run before every other method. showView attaches the content, applies
 * the orientation layout (a bottom sheet in portrait, a side panel otherwise) and animates it in.
 * hideView, a tap on the overlay, or the content's dismiss callback detaches the content and
 * animates it out, releasing it when the animation ends. Colors set through the setters are
 * applied when the popup is shown.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIPopupView implements MtgUIBasePopupContent.PopupStatusListener {

    private Context mContext;
    private ViewGroup mParentView;
    private FrameLayout mRootView;

    private ViewGroup mFlContent;
    private MtgUIBasePopupContent mPopupContent;

    /**
     * Starts at 0, which matches neither orientation constant; until setOrientation is called,
     * the landscape layout and animations are used.
     */
    private int mScreenOrientation;
    private int mPopupBackgroundColor;
    private int mContentBackgroundColor;

    public void createView(Context context, ViewGroup container) {
        mContext = context;
        mParentView = container;
        mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_meeting_popup, container, false);
        // The overlay is added to the container immediately, and a click that reaches the overlay
        // itself hides the popup.
        container.addView(mRootView);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });

        mFlContent = (ViewGroup) mRootView.findViewById(R.id.fl_content);
    }

    public void setPopupBackgroundColor(int color) {
        mPopupBackgroundColor = color;
    }

    /**
     * Applied at once and also kept so that showView with background 2 can restore it after
     * background 1 cleared it.
     */
    public void setContentBackgroundColor(int color) {
        mContentBackgroundColor = color;
        mFlContent.setBackgroundColor(mContentBackgroundColor);
    }

    public void setOrientation(int orientation) {
        // Repeated values are ignored; a new value re-lays out the overlay and passes the
        // orientation on to any content currently shown.
        if (orientation == mScreenOrientation) {
            return;
        }

        mScreenOrientation = orientation;
        _initOrientation(mScreenOrientation);
    }

    private void _initOrientation(int screenOrientation) {
        // Portrait leaves 140dp of overlay above a full-width, wrap-height panel at the bottom.
        // Every other value gives a 375dp-wide, full-height panel at the end edge with no padding.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mRootView.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.dp_140), 0, 0);
            FrameLayout.LayoutParams frontViewlayoutParams = (FrameLayout.LayoutParams) mFlContent.getLayoutParams();
            frontViewlayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            frontViewlayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            frontViewlayoutParams.gravity = Gravity.BOTTOM;
        } else {
            mRootView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams frontViewlayoutParams = (FrameLayout.LayoutParams) mFlContent.getLayoutParams();
            frontViewlayoutParams.width = (int) mContext.getResources().getDimension(R.dimen.dp_375);
            frontViewlayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            frontViewlayoutParams.gravity = Gravity.END;
        }

        if (mPopupContent != null) {
            mPopupContent.setOrientation(screenOrientation);
        }

        mRootView.requestLayout();
    }

    public boolean isShow() {
        if (mPopupContent == null) {
            return false;
        }

        return !mPopupContent.isHidden();
    }

    /**
     * Background 1 makes the content area transparent (color 0), 2 restores the stored content
     * color, and any other value leaves the current background as it is.
     */
    public void showView(MtgUIBasePopupContent content, int background) {
        switch (background) {
            case 1:
                mFlContent.setBackgroundColor(0);
                break;
            case 2:
                mFlContent.setBackgroundColor(mContentBackgroundColor);
                break;
            default:
                break;
        }

        showView(content);
    }

    public void showView(MtgUIBasePopupContent content) {
        if (content == null) {
            return;
        }
        // The overlay tint is set on every show because hideView resets it to 0.
        mRootView.setBackgroundColor(mPopupBackgroundColor);
        mPopupContent = content;
        mPopupContent.addUserInfoListener(true);
        mPopupContent.setPopupStatusListener(this);
        // The view returned by the content is added here, and the orientation is re-applied so the
        // new content also receives setOrientation.
        View view = mPopupContent.addContentView(mContext, mFlContent);
        mFlContent.addView(view);
        _initOrientation(mScreenOrientation);
        mPopupContent = content;

        mRootView.setVisibility(View.VISIBLE);
        Animation anim = null;

        // The overlay is disabled while the animation runs, so a tap cannot start hideView
        // mid-animation; the content is told only when the slide-in finishes.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_portrait_in);
        } else {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_landscape_in);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //禁用点击事件
                mRootView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootView.setEnabled(true);
                mPopupContent.onShowWithAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFlContent.startAnimation(anim);
    }

    public void hideView() {
        if (mPopupContent == null) {
            return;
        }

        // The tint, content view and listeners are removed immediately. mPopupContent stays set
        // until the out animation ends, so the end callback can still notify it before the
        // container is emptied.
        mRootView.setBackgroundColor(0);
        mPopupContent.removeContentView();
        mPopupContent.setPopupStatusListener(null);
        mPopupContent.addUserInfoListener(false);

        Animation anim = null;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_portrait_out);
        } else {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_landscape_out);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRootView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    mPopupContent.onDismissWithAnimationEnd();
                    mRootView.setVisibility(View.GONE);
                    mRootView.setEnabled(true);
                    mFlContent.removeAllViews();
                    mPopupContent = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFlContent.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        hideView();
    }

    public void destroyView() {
        // After this the overlay is detached and its references are cleared, so createView must
        // run again before any show or hide.
        mContext = null;
        if (mParentView != null) {
            mParentView.removeView(mRootView);
            mParentView = null;
        }

        mRootView = null;
    }
}
