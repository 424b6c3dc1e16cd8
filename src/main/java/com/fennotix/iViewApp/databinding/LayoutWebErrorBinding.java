package com.fennotix.iViewApp.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennotix.iViewApp.R;

/**
 * Binding of layout_web_error, the page's error view, as the data-binding toolchain generates it.
 */
public class LayoutWebErrorBinding extends ViewDataBinding {
    public final TextView tv01;
    public final Button button2;

    public LayoutWebErrorBinding(View root) {
        // root is the error view itself, so lookups search only inside it, not the whole screen.
        super(root);
        tv01 = root.findViewById(R.id.tv01);
        button2 = root.findViewById(R.id.button2);
    }
}
