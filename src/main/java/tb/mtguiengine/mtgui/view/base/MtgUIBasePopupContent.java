/*
 * Base for popup content that builds its view once and reuses it. addContentView calls createView
 * on the first use, later detaches the cached view from any old parent, then runs onShow and marks
 * the content shown. removeContentView marks it hidden and calls onDismiss. destroyView drops the
 * references, so the next addContentView builds a fresh view. dismiss asks the registered
 * PopupStatusListener to close the popup. addUserInfoListener registers this object with the
 * current MtgUIUser.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

public abstract class MtgUIBasePopupContent extends IMtgUIUserInfoListener{
	
	//指定固定宽高
	public static final int MODE_FIXED_HEIGHT = 2;
	//根据内容自动调整宽高
	public static final int MODE_AUTO_HEIGHT = 1;

	
	protected Context mContext;
	protected View mRootView;
	private boolean mbShow = false;

	protected MtgUIUser mUserInfo;
	protected MtgControlKit mMtgControlKit = null;
	protected MtgEngine mMtgEngine = null;

	public MtgUIBasePopupContent() {
		mMtgEngine = MtgEngine.shareInstance();
		// Throws ClassCastException if the returned interface is not an MtgControlKit.
		mMtgControlKit = (MtgControlKit) mMtgEngine.getInterface(5);
	}
	
	public View addContentView(Context context, ViewGroup rootViewLayout) {
		// The context and rootViewLayout are used only on this first call; later calls ignore
		// them.
		if (mRootView == null) {
			mContext = context;
			mRootView = createView(context, rootViewLayout);
		} else {
			if(mRootView.getParent()!=null){
				((ViewGroup)mRootView.getParent()).removeView(mRootView);
			}
		}
		onShow();
		mbShow = true;
		return mRootView;
	}

	/**
	 * 创建view
	 * @return
	 */
	protected abstract View createView(Context context, ViewGroup rootViewLayout);

	/**
	 * 显示Popup的时候，这个时候的view的宽和高还没有计算出来
	 * 一般用来做用户信息的更新
	 */
	protected abstract void onShow();

	/**
	 * 显示Popup的时候，这个时候的view的宽和高还没有计算出来
	 * 一般用来做动画
	 */
	public void onShowWithAnimationEnd() {

	}

	public void removeContentView(){
		mbShow = false;
		onDismiss();
	}
	
	/**
	 * Dismiss Popup的时候，这个时候的view已经没有任何的依赖
	 * 一般用来做释放一些资源或者变量的赋值
	 */
	protected void onDismiss(){

	}
	
	/**
	 * Dismiss Popup的时候，这个时候可以做一些位置动画
	 * 动画做完前会有一些不需要在显示的动画
	 */
	public void onDismissWithAnimationEnd() {

	}
	
	/**
	 * 销毁view
	 */
	public void destroyView(){
		// Clearing mRootView makes the next addContentView call createView again.
		mRootView=null;
		mContext=null;
		mUserInfo = null;
		mMtgControlKit=null;
	}
	
	/**
	 * child click view dismiss
	 */
	public void dismiss(){
		// Does nothing when no listener is set.
		if(mPopupStatusListener != null){
			mPopupStatusListener.dismiss();
		}
	}
	
	public void setUserInfo(MtgUIUser userInfo){
		mUserInfo = userInfo;
	}
	
	public void setOrientation(int orientation){
		
	}

	public void addUserInfoListener(boolean add){
		// Registration is tied to the current mUserInfo. Unregister with false before setUserInfo
		// replaces the user, or the listener stays on the old one.
		if(mUserInfo==null){
			return;
		}
		if(add){
			mUserInfo.addUserInfoListener(this);
		}else{
			mUserInfo.removeUserInfoListener(this);
		}
	}

	private PopupStatusListener mPopupStatusListener;
	public void setPopupStatusListener(PopupStatusListener contentPopupListener){
		mPopupStatusListener = contentPopupListener;
	}
	
	public boolean isHidden(){
		// True before the first addContentView and after removeContentView.
		return !mbShow;
	}
	
	public interface PopupStatusListener{
		public void dismiss();
	}
	
}
