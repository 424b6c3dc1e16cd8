/*
 * A TextView that shows one resource drawable beside its text at an explicit size or at the
 * drawable's minimum size. Every setter passes all four sides to setCompoundDrawables, so setting
 * one side clears the other three.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class MtgUIBaseImageTextView extends AppCompatTextView {
	
	/**
	 * Set only by the two-argument constructor; it stays null otherwise.
	 */
	private LayoutInflater mInflater;
	private Context mContext; 
	
	public MtgUIBaseImageTextView(Context context) {
		super(context);
		mContext = context;
	}
	public MtgUIBaseImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public MtgUIBaseImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * setCompoundDrawables draws only within the bounds already set, which is why both getDrawable
	 * overloads call setBounds first.
	 */
	public void setDrawableLeft(int resid, int width, int height){
		this.setCompoundDrawables(getDrawable(resid, width, height), null, null, null);
	}
	
	public void setDrawableTop(int resid, int width, int height){
		this.setCompoundDrawables(null, getDrawable(resid, width, height), null, null);
	}

	public void setDrawableRight(int resid, int width, int height){
		this.setCompoundDrawables(null, null, getDrawable(resid, width, height), null);
	}
	
	public void setDrawableBottom(int resid, int width, int height){
		this.setCompoundDrawables(null, null, null, getDrawable(resid, width, height));
	}

	public void setDrawableTop(int resid){
		this.setCompoundDrawables(null, getDrawable(resid), null, null);
	}

	private Drawable getDrawable(int resid){
		Drawable drawable = this.getResources().getDrawable(resid);
		// Uses the minimum width and height, which for a bitmap drawable are its intrinsic size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	private Drawable getDrawable(int resid, int width, int height){
		Drawable drawable = this.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
