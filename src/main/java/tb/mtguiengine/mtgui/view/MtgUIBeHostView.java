/*
 * Lets the user claim the host role by typing a password into a popup. createView inflates the
 * layout and hooks the keyboard Done action, which checks the input locally and then sends it
 * through mMtgControlKit.checkHostPwd. The answer arrives later in onCheckHostPwdResult, and
 * onModifyHost closes the popup once self has become host. onShow clears and focuses the field and
 * opens the soft keyboard, while onDismiss and destroyView hide it. createView must run before
 * onShow, since it creates both the field and the Handler that onShow uses.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIBeHostView extends MtgUIBasePopupContent {
    private EditText mEtPresenterPassword;
    private Handler mShowSoftInputHandler ;

    /**
     * Receives the answer to checkHostPwd. Code 0 makes the own uid both host and presenter. Any
     * other code shows the error tip under the field and clears the field so the user types the
     * password again.
     */
    public void onCheckHostPwdResult(int retCode) {
        // popup不显示，不处理
        if (isHidden())
            return;

        if (retCode == 0) {
            mMtgControlKit.setHost(mUserInfo.getUid());
            mMtgControlKit.setPresenter(mUserInfo.getUid());
        } else {
            MtgUICustomToastUtils.showCustomTipsWithAnchor(mContext, R.string.mtgui_tips_password_error, mEtPresenterPassword);
            mEtPresenterPassword.setText("");
        }
    }

    /**
     * Both ids are ignored. The only check is whether self is host now, as after an accepted
     * password, and only then does the popup close.
     */
    public void onModifyHost(int oldHost, int newHost) {
        // popup不显示，不处理
        if (isHidden())
            return;

        if (mMtgControlKit.isSelfHost()) {
            dismiss();
        }
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_meeting_be_host,parent,false);
        mEtPresenterPassword = rootView.findViewById(R.id.et_meeting_presenter_password);
        // Only IME_ACTION_DONE is consumed, by returning true. Other actions return false so the
        // default editor handling still runs.
        mEtPresenterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    // The text is trimmed, so input made only of spaces counts as empty and gets
                    // the error tip.
                    String etString = mEtPresenterPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(etString)) {
                        MtgUICustomToastUtils.showCustomTipsWithAnchor(mContext, R.string.mtgui_tips_password_error, mEtPresenterPassword);
                    } else if (MtgLiveMgr.getInstance().liveStatus() == 2) {
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_meeting_more_can_not_be_host, false);
                    } else {
                        mMtgControlKit.checkHostPwd(etString);
                    }
                    return true;
                }
                return false;
            }
        });
        // The no-argument Handler binds to the looper of the thread running createView. onShow
        // uses it to delay the keyboard request.
        mShowSoftInputHandler = new Handler();
        return rootView;
    }
    @Override
    public void onShow() {
        mEtPresenterPassword.setText("");
        mEtPresenterPassword.setFocusable(true);
        mEtPresenterPassword.setFocusableInTouchMode(true);
        mEtPresenterPassword.requestFocus();
        // Posting runs showSoftInput on a later message, after requestFocus above has taken
        // effect.
        mShowSoftInputHandler.post(new Runnable()
        {
            public void run()
            {
                InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(mEtPresenterPassword, 0);
            }
        });
    }
    @Override
    protected  void onDismiss(){
        InputMethodManager minputMethodManager = (InputMethodManager) mEtPresenterPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        minputMethodManager.hideSoftInputFromWindow(mEtPresenterPassword.getWindowToken(),0);
    }
    @Override
    public void setOrientation(int orientation) {
        if (mRootView != null) {
            mRootView.getParent();
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        mContext = null;
        if(mEtPresenterPassword != null) {
            InputMethodManager minputMethodManager = (InputMethodManager) mEtPresenterPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            minputMethodManager.hideSoftInputFromWindow(mEtPresenterPassword.getWindowToken(), 0);
        }
        // Removes a keyboard runnable from onShow that may still be pending. That runnable reads
        // mContext, which has just been set to null.
        if(mShowSoftInputHandler != null)
            mShowSoftInputHandler.removeCallbacksAndMessages(null);
    }
}
