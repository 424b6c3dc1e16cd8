/*
 * Looks up the container and the error view's root by id in the inflated layout, and wraps that
 * root in its own binding.
 */
package com.fennotix.iViewApp.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.fennotix.iViewApp.R;

/**
 * Binding of activity_main, as the data-binding toolchain generates it.
 */
public class ActivityMainBindingImpl extends ViewDataBinding {
    public final LinearLayout layoutContainer;
    public final LayoutWebErrorBinding layoutError;

    public ActivityMainBindingImpl(View root) {
        super(root);
        layoutContainer = root.findViewById(R.id.layout_container);
        // The error binding searches only inside the view found under layout_error.
        layoutError = new LayoutWebErrorBinding(root.findViewById(R.id.layout_error));
    }
}
