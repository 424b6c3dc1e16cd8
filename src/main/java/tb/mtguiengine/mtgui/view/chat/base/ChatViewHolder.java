package tb.mtguiengine.mtgui.view.chat.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row of the chat lists; views are looked up once by id and kept.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id that is not in the row is stored as null and is looked up again on the next
            // call.
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view must be a TextView or the cast throws. Returns this so that calls can be chained.
     */
    public ChatViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ChatViewHolder setViewVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /** A row that is not to be shown takes no room in the list. */
    public void setRelativeLayoutItemVisibility(boolean visible) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A row without layout params, which means it is not yet laid out, is left unchanged.
        if (params == null) {
            return;
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Showing the row again restores WRAP_CONTENT, not any height the layout had set.
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setLayoutParams(params);
    }
}
