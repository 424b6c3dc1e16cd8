/*
 * Offers a grid of eight preset paint colors from resources, two per row or column, and tracks the
 * chosen one in mCurrentColor. Binding marks the item whose color equals mCurrentColor as
 * selected. A click selects that item, clears the previous one, reports the color to
 * OnPaintChangeListener and stores it. init resets the choice to the red resource color and
 * rebinds the list. setOrientation acts on the layout manager built in the constructor.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.mtguiengine.mtgui.R;

public class AntPaintColorSettingView extends AntBaseSettingView {
    private static final int GRID_LIST_COUNT = 2;
    private OnPaintChangeListener mPaintChangeListener;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private ColorSelectorAdapter mAdapter;
    private ArrayList<Integer> mDataLists = new ArrayList<>();
    /**
     * Overwritten by getDefaultColor() in the constructor.
     */
    private int mCurrentColor = 0xffff0000;

    public interface OnPaintChangeListener {
        void onColorSelected(int color);
    }

    public void setPaintChangeListener(OnPaintChangeListener listener) {
        mPaintChangeListener = listener;
    }

    public int getmCurrentColor() {
        return mCurrentColor;
    }

    /**
     * The order matters. The content view is inflated before the RecyclerView is looked up in it,
     * and the color list is filled before the adapter is attached, so the first bind sees all
     * eight colors.
     */
    public AntPaintColorSettingView(@NonNull Context context) {
        super(context);
        mCurrentColor = getDefaultColor();
        mAdapter = new ColorSelectorAdapter();
        createView();
        initData();
        initView();
        initAdapter();
    }

    public int getDefaultColor() {
        return mContext.getResources().getColor(R.color.wb_paint_color_red);
    }

    /**
     * Rebinding is skipped when the default is already current. Otherwise every item rebinds, so
     * the highlight moves to red.
     */
    public void init() {
        int defaultColor = getDefaultColor();
        if (mCurrentColor != defaultColor) {
            mCurrentColor = defaultColor;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // With two spans, eight colors form 4 rows of 2 when scrolling vertically, or 2 rows of 4
        // when scrolling horizontally.
        mLayoutManager = new GridLayoutManager(mContext, GRID_LIST_COUNT);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_black)); // 黑色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_gray)); // 灰色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_blue)); // 蓝色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_purple)); // 紫色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_green)); // 绿色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_yellow)); // 黄色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_red)); // 红色
        mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_orange)); // 橙色
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv);
    }

    private void createView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wb_select_window, null);
    }

    class ColorSelectorAdapter extends RecyclerView.Adapter<ColorSelectorAdapter.ColorViewHolder> {

        /**
         * The holder last bound or clicked with the current color. It is used to clear that
         * highlight when another color is clicked.
         */
        private ColorViewHolder selectedHolder;

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_color, parent, false);
            return new ColorViewHolder((CircleButton) v);
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, final int position) {
            // The Integer is unboxed here, so colors are compared by value.
            if (mDataLists.get(position) == mCurrentColor) {
                selectedHolder = holder;
                holder.button.setSelected(true);
            } else {
                holder.button.setSelected(false);
            }
            holder.button.setColor(mDataLists.get(position));
            // The listener receives the new color before mCurrentColor changes, so
            // getmCurrentColor() inside the callback still returns the previous color. Clicking
            // the already-selected button leaves it selected.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    if (mPaintChangeListener != null) {
                        mPaintChangeListener.onColorSelected(mDataLists.get(position));
                    }
                    if (selectedHolder != null && v != selectedHolder.button) {
                        selectedHolder.button.setSelected(false);
                    }
                    selectedHolder = holder;
                    mCurrentColor = mDataLists.get(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataLists.size();
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            public CircleButton button;

            public ColorViewHolder(CircleButton v) {
                super(v);
                button = v;
            }
        }

    }

    /**
     * Orientation 2 makes the grid scroll vertically; any other value makes it scroll
     * horizontally.
     */
    @Override
    public void setOrientation(int orientation) {
        // 2:  horizontal
        // 1:  vertical
        if (orientation == 2) {
            mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        } else {
            mLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        }
    }

}
