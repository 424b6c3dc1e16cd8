package android.databinding;

import android.view.View;

/**
 * Replacement for the data-binding runtime's base class (not served on Maven Central): a binding
 * holds the root of its layout, and its generated subclass the views found in it.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
