/*
 * Builds an alert dialog from a custom layout with an optional title, message, checkbox and up to
 * three buttons. The setters only store text and listeners in fields, and onCreate reads them once
 * to fill the layout. They therefore take effect only when set before the dialog is first created.
 * A null or empty text hides its view, and the button branches also toggle two spacer views
 * between the buttons. Each shown button dismisses the dialog when its owner activity is still
 * alive, then calls the caller's listener.
 */
package tb.mtguiengine.mtgui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;

public class MtgUIDialog extends AlertDialog {
    private CharSequence mszShowMsg = "", mszTitle = "";
    private CharSequence mszFirstBtnText = "", mszSecBtnText = "", mszThridBtnText = "";
    private boolean mbShowCheckBox = false;
    private View.OnClickListener mclickListenerFirst = null, mclickListenerSec = null, mclickListenerThrid = null;
    private CompoundButton.OnCheckedChangeListener mckCheckedChange = null;

    private Context context;

    /**
     * An Activity context becomes the owner activity. The button handlers dismiss only when an
     * owner exists, so with any other context the caller's listener must close the dialog itself.
     */
    public MtgUIDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public MtgUIDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void setShowMsg(CharSequence msg) {
        mszShowMsg = msg;
    }

    /**
     * Only stores the title and does not pass it to AlertDialog; onCreate shows it in the layout's
     * own title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        mszTitle = title;
    }

    public void setFirstBtnText(CharSequence text, View.OnClickListener click) {
        mszFirstBtnText = text;
        mclickListenerFirst = click;
    }

    public void setSecBtnText(CharSequence text, View.OnClickListener click) {
        mszSecBtnText = text;
        mclickListenerSec = click;
    }

    /**
     * The listener is attached only when isShow is true.
     */
    public void setCheckBox(boolean isShow, CompoundButton.OnCheckedChangeListener click) {
        mbShowCheckBox = isShow;
        mckCheckedChange = click;
    }

    public void setThridBtnText(CharSequence text, View.OnClickListener click) {
        mszThridBtnText = text;
        mclickListenerThrid = click;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setWindowAnimations(R.style.mtgui_custom_dialog_anim);
        setContentView(R.layout.mtgui_dialog);

        Button btnFirst = (Button) this.findViewById(R.id.dlg_tb_btn_cancel);
        View blankFirst = this.findViewById(R.id.dlg_tb_tv_blank_1);
        View blankSecond = this.findViewById(R.id.dlg_tb_tv_blank_2);
        Button btnSecond = (Button) this.findViewById(R.id.dlg_tb_btn_ok);
        TextView tvMsg = (TextView) this.findViewById(R.id.dlg_tb_tv_msg);
        // Lets links in the message text respond to taps.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        CheckBox ckMsg = (CheckBox) this.findViewById(R.id.dlg_tb_ckbox_msg);
        TextView tvTitle = (TextView) this.findViewById(R.id.dlg_tb_tv_title);

        Button btnThird = (Button) this.findViewById(R.id.dlg_tb_btn_other);

        if (mszShowMsg == null || mszShowMsg.equals("")) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(mszShowMsg);
        }
        if (mszTitle == null || mszTitle.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mszTitle);
        }

        // When both title and message are shown, the title gets margins from dimension resources.
        // The cast expects the title's parent to be a LinearLayout.
        if (!TextUtils.isEmpty(mszShowMsg) && !TextUtils.isEmpty(mszTitle)) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layout.topMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_12));
            layout.bottomMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_11));
        }

        // Spacer rules run in this order. A missing first button hides both spacers, and a missing
        // second button hides the first spacer and bolds the first button. A present third button
        // shows the first spacer again, overriding either earlier hide. For example, with only the
        // first and third buttons set, the second branch hides blankFirst and the third branch
        // restores it, while blankSecond keeps its layout state.
        if (mszFirstBtnText == null || mszFirstBtnText.equals("")) {
            btnFirst.setVisibility(View.GONE);
            blankFirst.setVisibility(View.GONE);
            blankSecond.setVisibility(View.GONE);
        } else {
            btnFirst.setVisibility(View.VISIBLE);
            btnFirst.setText(mszFirstBtnText);
            btnFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips dismissing over a finishing or destroyed activity; the caller's
                    // listener still runs either way.
                    if (getOwnerActivity() != null && !getOwnerActivity().isFinishing() && !getOwnerActivity().isDestroyed()) {
                        dismiss();
                    }

                    if (mclickListenerFirst != null) {
                        mclickListenerFirst.onClick(view);
                    }
                }
            });
        }
        if (mszSecBtnText == null || mszSecBtnText.equals("")) {
            blankFirst.setVisibility(View.GONE);
            btnSecond.setVisibility(View.GONE);
            btnFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            btnSecond.setVisibility(View.VISIBLE);
            btnSecond.setText(mszSecBtnText);
            btnSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOwnerActivity() != null && !getOwnerActivity().isFinishing() && !getOwnerActivity().isDestroyed()) {
                        dismiss();
                    }

                    if (mclickListenerSec != null) {
                        mclickListenerSec.onClick(view);
                    }
                }
            });
            // The second button is always bold when shown, while the first is bold only when the
            // second is absent.
            btnSecond.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (mszThridBtnText == null || mszThridBtnText.equals("")) {
            btnThird.setVisibility(View.GONE);
            blankSecond.setVisibility(View.GONE);
        } else {
            btnThird.setVisibility(View.VISIBLE);
            btnThird.setText(mszThridBtnText);
            btnThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOwnerActivity() != null && !getOwnerActivity().isFinishing() && !getOwnerActivity().isDestroyed()) {
                        dismiss();
                    }

                    if (mclickListenerThrid != null) {
                        mclickListenerThrid.onClick(view);
                    }
                }
            });
            blankFirst.setVisibility(View.VISIBLE);
        }

        // A hidden checkbox gets no listener, so its state changes are never reported.
        if (mbShowCheckBox) {
            ckMsg.setVisibility(View.VISIBLE);
            ckMsg.setOnCheckedChangeListener(mckCheckedChange);
        } else {
            ckMsg.setVisibility(View.GONE);
        }
    }

}
