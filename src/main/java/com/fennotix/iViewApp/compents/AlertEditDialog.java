/*
 * Builds the dialog's view in code, a white vertical panel of a title, a host field and a
 * horizontal row of two buttons, and wraps it in a plain Dialog. builder() has to run before any
 * other method, since every setter, getter and show call uses the views and the dialog it creates.
 * The setters return the same object, so a caller can chain builder(), setTitle, the buttons and
 * show.
 */
package com.fennotix.iViewApp.compents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog asking for the site's host name. Its positive button leaves it open: the caller
 * closes it once the host is accepted.
 */
public class AlertEditDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private EditText editHost;
    private Button btnNeg;
    private Button btnPos;

    public AlertEditDialog(Context context) {
        this.context = context;
    }

    public AlertEditDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // These values are pixels, not dp, so the margins look smaller on denser screens.
        layout.setPadding(48, 32, 48, 16);
        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.BLACK);
        // setTextSize with a bare number takes sp.
        txtTitle.setTextSize(18);
        editHost = new EditText(context);
        editHost.setHint("host");
        LinearLayout buttons = new LinearLayout(context);
        btnNeg = new Button(context);
        btnPos = new Button(context);
        // The row keeps LinearLayout's default horizontal orientation, so the negative button sits
        // left of the positive one.
        buttons.addView(btnNeg);
        buttons.addView(btnPos);
        layout.addView(txtTitle);
        layout.addView(editHost);
        layout.addView(buttons);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    public AlertEditDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertEditDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertEditDialog setPositiveButton(String text, View.OnClickListener listener) {
        btnPos.setText(text);
        btnPos.setOnClickListener(listener);
        return this;
    }

    public AlertEditDialog setNegativeButton(String text, View.OnClickListener listener) {
        btnNeg.setText(text);
        btnNeg.setOnClickListener(listener);
        return this;
    }

    public String getEditHost() {
        // The text is trimmed, so "  abc " gives "abc" and a field of spaces gives "".
        return editHost.getText().toString().trim();
    }

    /**
     * Fills the host field, for example with an address the user set before.
     */
    public void setEidteText(String text) {
        editHost.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
