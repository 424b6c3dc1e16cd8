/*
 * Offers a list of four stroke widths (2, 4, 8, 12), each drawn as a dot with that inner radius,
 * and tracks the chosen one in mCurrentStrokeWidth. Binding highlights the item equal to the
 * current width. A click moves the highlight, stores the width and then reports it, along with the
 * clicked view, to ItemClickListener. init restores the default width of 4 and rebinds the list.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.mtguiengine.mtgui.R;

public class AntPaintStrokeWidthSettingView extends AntBaseSettingView {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ItemClickListener mWbToolbarMoreListener;
    private ArrayList<Integer> mDataLists = new ArrayList<>();
    /**
     * This is also the second list entry, so the item at position 1 starts out highlighted.
     */
    public static final int DEFAULT_STROKE_WIDTH = 4;
    private int mCurrentStrokeWidth = DEFAULT_STROKE_WIDTH;
    private StrokeWidthAdapter mAdapter = new StrokeWidthAdapter();

    public interface ItemClickListener {
        void onItemClick(View view, int strokeWidth);
    }

    /**
     * The content view is inflated before the RecyclerView is looked up, and the widths are added
     * before the adapter is attached.
     */
    public AntPaintStrokeWidthSettingView(@NonNull Context context) {
        super(context);
        createView();
        initData();
        initView();
        initAdapter();
    }

    /**
     * Rebinds only when the width differs from the default, which moves the highlight back to 4.
     */
    public void init() {
        if (mCurrentStrokeWidth != DEFAULT_STROKE_WIDTH) {
            mCurrentStrokeWidth = DEFAULT_STROKE_WIDTH;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mWbToolbarMoreListener = listener;
    }

    private void initAdapter() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mDataLists.add(2);
        mDataLists.add(DEFAULT_STROKE_WIDTH);
        mDataLists.add(8);
        mDataLists.add(12);
    }

    /**
     * Returns the same list the adapter reads, so changes made through it appear on the next bind.
     */
    public ArrayList<Integer> getmDataLists() {
        return mDataLists;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv);
    }

    private void createView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wb_select_window, null);
    }

    class StrokeWidthAdapter extends RecyclerView.Adapter<StrokeWidthAdapter.StrokeWidthViewHolder> {

        private StrokeWidthViewHolder selectedHolder;

        @Override
        public StrokeWidthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_stroke_width, parent, false);
            return new StrokeWidthViewHolder((CircleButton) v);
        }

        @Override
        public void onBindViewHolder(final StrokeWidthViewHolder holder, final int position) {
            // The Integer is unboxed, so widths are compared by value.
            if (mDataLists.get(position) == mCurrentStrokeWidth) {
                selectedHolder = holder;
                holder.button.setSelected(true);
            } else {
                holder.button.setSelected(false);
            }
            // Each width is passed to CircleButton as its inner radius in pixels, so 12 draws a
            // dot 24 pixels across.
            holder.button.setmInnerCircleRadius(mDataLists.get(position));
            // Unlike the color panel, state is updated before the listener runs, so
            // getmCurrentStrokeWidth() inside the callback already returns the new width.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.button.setSelected(true);
                    if (selectedHolder != null && v != selectedHolder.button) {
                        selectedHolder.button.setSelected(false);
                    }
                    selectedHolder = holder;
                    mCurrentStrokeWidth = mDataLists.get(position);
                    if (mWbToolbarMoreListener != null) {
                        mWbToolbarMoreListener.onItemClick(v, mDataLists.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataLists.size();
        }

        class StrokeWidthViewHolder extends RecyclerView.ViewHolder {
            public CircleButton button;

            public StrokeWidthViewHolder(CircleButton v) {
                super(v);
                button = v;
            }
        }

    }

    public int getmCurrentStrokeWidth() {
        return mCurrentStrokeWidth;
    }

    /**
     * Orientation 2 makes the list scroll vertically, and any other value horizontally. The layout
     * manager exists only after the constructor has run.
     */
    @Override
    public void setOrientation(int orientation) {
        // 2:  horizontal
        // 1:  vertical
        if (orientation == 2) {
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
    }

}
