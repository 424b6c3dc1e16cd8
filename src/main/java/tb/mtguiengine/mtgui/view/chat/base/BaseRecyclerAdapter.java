package tb.mtguiengine.mtgui.view.chat.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter of the chat lists over a list shared with its view. A subclass's item view type is the
 * layout that the row inflates.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ChatViewHolder> {
    protected Context mContext;
    /**
     * The list is held by reference. Changes made by the caller show only after a notify call on
     * this adapter.
     */
    protected List<T> mDatas;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract void convert(ChatViewHolder holder, T item, int position);

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType goes straight to inflate as a layout id. A view type that is not a layout makes
        // inflate throw.
        return new ChatViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached.
        return mDatas == null ? 0 : mDatas.size();
    }
}
