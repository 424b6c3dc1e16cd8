package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for the data-binding runtime's entry point (not served on Maven Central). It sets the
 * layout as the activity's content and builds the binding class the toolchain names after the
 * layout (activity_main gives databinding.ActivityMainBindingImpl, or ActivityMainBinding), from
 * the layout's root view.
 */
public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String word : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        name.append("Binding");
        ClassLoader loader = activity.getClassLoader();
        try {
            Class<?> type;
            try {
                type = loader.loadClass(name + "Impl");
            } catch (ClassNotFoundException e) {
                type = loader.loadClass(name.toString());
            }
            // The library finds bindings through its generated mapper; this stub needs a public
            // constructor that takes the root View.
            return (T) type.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding class for layout " + name, e);
        }
    }
}
