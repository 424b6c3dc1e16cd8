/*
 * Builds its views in code. builder must run first, since every setter and show use the views and
 * dialog it creates; a setter called before it ends in a NullPointerException. setGone hides all
 * four parts, so that the later setters bring back only what they set.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog built in chained calls: title, message and each button show only once they
 * are set, and a button closes the dialog before its listener runs.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Lays out the title, the message and a row holding the negative then the positive button in a
     * white vertical layout; the padding values are raw pixels.
     */
    public AlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(48, 32, 48, 16);
        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.BLACK);
        // The one-argument setTextSize takes scaled pixels.
        txtTitle.setTextSize(18);
        txtMsg = new TextView(context);
        txtMsg.setTextColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        btnNeg = new Button(context);
        btnPos = new Button(context);
        buttons.addView(btnNeg);
        buttons.addView(btnPos);
        layout.addView(txtTitle);
        layout.addView(txtMsg);
        layout.addView(buttons);
        // Each call makes a new Dialog and new views, so calling builder again drops whatever the
        // earlier setters configured.
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    /**
     * Without this call all four views start visible, the buttons empty.
     */
    public AlertDialog setGone() {
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The dismiss comes first, so the listener runs with the dialog already gone and may open
        // another one; a null listener makes the button only close the dialog.
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // Returns false rather than throwing when builder has not run yet.
        return dialog != null && dialog.isShowing();
    }
}
