/*
 * Looks up the welcome screen's name text and image by id once, when the binding is built on the
 * inflated root.
 */
package com.fennotix.iViewApp.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.iViewApp.R;

/**
 * Binding of activity_weclome, as the data-binding toolchain generates it.
 */
public class ActivityWeclomeBinding extends ViewDataBinding {
    public final TextView name;
    public final ImageView imageView;

    public ActivityWeclomeBinding(View root) {
        super(root);
        name = root.findViewById(R.id.name);
        imageView = root.findViewById(R.id.imageView);
    }
}
