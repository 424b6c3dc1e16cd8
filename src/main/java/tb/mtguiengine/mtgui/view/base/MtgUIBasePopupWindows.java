/*
 * Base class for popups: a subclass supplies a content view, and the class configures the
 * PopupWindow around it and hands placement to the subclass. setContentView (by view or layout id)
 * must come first; it stores the root and calls onViewCreate. Each showWnd overload then runs
 * _preShow, which applies the background, size and touch flags and measures the content. After
 * that it calls the subclass's onShow to position the window. When the window closes, the
 * constructor's dismiss listener forwards to the abstract onDismiss hook.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import tb.mtguiengine.mtgui.utils.LocalTRCLOG;

public abstract class MtgUIBasePopupWindows {
	protected PopupWindow mwndPop;
	protected Drawable mdrawbleBackground = null;
	protected Context mContext;
	protected View mViewRoot;
	private boolean mbTouchable = true;

	public MtgUIBasePopupWindows(Context context) {
		mContext = context;
		mwndPop = new PopupWindow(context);
		// A touch of type ACTION_OUTSIDE closes the popup and is consumed; every other event
		// returns false and reaches the content normally.
		mwndPop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mwndPop.dismiss();
					return true;
				}
				return false;
			}
		});
		// PopupWindow keeps a single dismiss listener, so calling setOnDismissListener later
		// replaces this one and the subclass's onDismiss stops firing.
		mwndPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MtgUIBasePopupWindows.this.onDismiss();
			}
		});
	}

	public void showWnd(View btnAnchor) {
		showWnd(btnAnchor, false);
	}

	public void showWnd(View btnAnchor, boolean outsideTouchable) {
		showWnd(btnAnchor, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				outsideTouchable);
	}

	public void showWnd(View btnAnchor, int width, int height) {
		showWnd(btnAnchor, width, height, false);
	}

	/**
	 * All shorter overloads end here with WRAP_CONTENT sizes and outsideTouchable false by
	 * default; configuration must precede onShow because onShow may read getPopWidth/getPopHeight.
	 */
	public void showWnd(View btnAnchor, int width, int height, boolean outsideTouchable) {
		_preShow(width, height, outsideTouchable);
		onShow(btnAnchor);
	}

	public void dismiss() {
		// Guarded because destroyView nulls mwndPop; the other methods touching mwndPop are not
		// guarded and need it non-null.
		if (mwndPop != null) {
			mwndPop.dismiss();
		}
	}

	public boolean isShow() {
		return mwndPop.isShowing();
	}

	public abstract void onShow(View btnAnchor);

	public abstract void onViewCreate(View view);

	public abstract void onDismiss();

	public void setContentView(View view) {
		mViewRoot = view;
		mwndPop.setContentView(view);
		onViewCreate(view);
	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root element's layout params, so the popup's size
		// comes from showWnd's width and height.
		setContentView(inflater.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		mwndPop.setOnDismissListener(onDismissListener);
	}

	public void setBackgroundDrawable(Drawable background) {
		mdrawbleBackground = background;
	}

	public View getContentView() {
		return mViewRoot;
	}

	public int getPopWidth() {
		// Valid only after _preShow has measured the content; before that the measured size is 0.
		return mwndPop.getContentView().getMeasuredWidth();
	}

	public int getPopHeight() {
		return mwndPop.getContentView().getMeasuredHeight();
	}

	public void setViewTouchable(boolean touchable) {
		mbTouchable = touchable;
	}

	public void _preShow(int width, int height, boolean outsideTouchable) {
		if (mViewRoot == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
		if (mdrawbleBackground == null) {
			// With no background set, an empty BitmapDrawable is installed so the window still has
			// a background drawable.
			mwndPop.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
		} else {
			mwndPop.setBackgroundDrawable(mdrawbleBackground);
		}
		mwndPop.update();
		mwndPop.setWidth(width);
		mwndPop.setHeight(height);
		mwndPop.setTouchable(mbTouchable);
		mwndPop.setFocusable(true);
		mwndPop.setOutsideTouchable(outsideTouchable);
		mwndPop.setContentView(mViewRoot);
		try {
			// measure(0, 0) passes UNSPECIFIED specs of size 0, so the content reports its natural
			// size for getPopWidth/getPopHeight.
			mwndPop.getContentView().measure(0, 0);
		} catch (Exception e) {
			LocalTRCLOG.error("MtgUIBasePopupWindows ," + "_preShow , " + e.toString());
		}
	}

	public void destroyView() {
		mContext = null;
		mwndPop = null;
		mdrawbleBackground = null;
	}
}
