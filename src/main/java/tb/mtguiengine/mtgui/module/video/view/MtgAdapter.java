/*
 * Binds a list of MtgUIDataInfo entries to RecyclerView items. Each entry's existing
 * dataWindowView is moved into the item's container and sized by screen fractions for the current
 * layout type. Layout type 0 hides the first entry, so adapter position i shows entry i + 1. Other
 * types show the first mCurLayoutShowCount entries. In those types entry 0 is the main window and
 * its item container is hidden. Callers change the shared list themselves, then call addItem,
 * removeItem, moveItem or updateItemData so the matching notify calls reach the RecyclerView.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

public class MtgAdapter extends RecyclerView.Adapter<MtgAdapter.MyViewHolder> {
    private static final String TAG = "MtgAdapter";


    /**
     * Holds the caller's list directly, because setDataList assigns the reference. Calling clear()
     * therefore also empties the caller's list.
     */
    private List<MtgUIDataInfo> mDataList = new ArrayList<>();
    private Context mContext;
    private int mFloatDataWidth;
    private int mFloatDataHeight;
    private int mVideoListLayoutType = 0;
    /**
     * Cached item count for every layout type except 0. It is recomputed only in
     * setVideoListLayoutType. For size-dependent types, that method must be called again after the
     * list grows or shrinks.
     */
    private int mCurLayoutShowCount;

    public MtgAdapter(Context context) {
        mContext = context;
    }


    public void setDataList(List<MtgUIDataInfo> dataList) {
        mDataList = dataList;
    }

    public List<MtgUIDataInfo> getDataList() {
        return mDataList;
    }

    public void setVideoListLayoutType(int videoListLayoutType) {
        mVideoListLayoutType = videoListLayoutType;
        mCurLayoutShowCount = _getCurVideoLayoutShowCount(videoListLayoutType);
    }

    public int getCurVideoLayoutShowCount(int videoListLayoutType) {
        return _getCurVideoLayoutShowCount(videoListLayoutType);
    }

    /**
     * For example, with 5 entries, type 0 gives 4 and types 1, 3 and 5 give 1, 2 and 5. An
     * unlisted type such as 2 gives all 5. Fixed counts are not capped to the list size.
     */
    private int _getCurVideoLayoutShowCount(int videoListLayoutType) {
        int showCount;
        switch (videoListLayoutType) {
            case 1:
                // 只显示第一个画面(主画面)
                showCount = 1;
                break;
            case 0:
                // 主画面数据窗口隐藏
                showCount = mDataList.isEmpty() ? 0 : mDataList.size() - 1;
                break;
            case 3:
                showCount = 2;
                break;
            case 4:
                showCount = 3;
                break;
            case 5:
                showCount = 5;
                break;
            case 7:
                showCount = 4;
                break;
            case 8:
                showCount = 6;
                break;
            case 18:
                showCount = 7;
                break;
            default:
                // 其他布局全部显示
                showCount = mDataList.size();
                break;
        }


        return showCount;
    }

    public void refreshAllData() {
        notifyDataSetChanged();
    }

    public void moveItem(int toPosition, int fromPosition) {

        // Negative or identical positions are ignored, so no notification is sent.
        if (toPosition < 0 || fromPosition < 0 || toPosition == fromPosition)
            return;

        // A real move is only animated when both ends are visible, or in type 0. Otherwise each
        // visible end is just rebound. For example, with a show count of 3, toPosition 1 and
        // fromPosition 5 only refresh item 1.
        if (mVideoListLayoutType == 0
                || (toPosition < mCurLayoutShowCount
                && fromPosition < mCurLayoutShowCount)) {
            notifyItemMoved(toPosition, fromPosition);
        } else {
            if (toPosition < mCurLayoutShowCount) {
                notifyItemChanged(toPosition);
            }

            if (fromPosition < mCurLayoutShowCount) {
                notifyItemChanged(fromPosition);
            }
        }

    }

    public void removeItem(int position) {
        notifyItemRemoved(position);
        if (mVideoListLayoutType == 0) {
            // In type 0 the adapter range is one shorter than the list. Size - 1 - position
            // therefore covers exactly the items from position to the end, and those items need
            // rebinding after the shift.
            notifyItemRangeChanged(position, mDataList.size() - 1 - position);
        } else {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void addItem(int position, MtgUIDataInfo data, LinearLayout.LayoutParams lp) {
        // The window is detached from any old parent and given lp, so _updateContainerView can
        // re-parent it on bind. The main window at position 0 in types other than 0 is left where
        // it is.
        if (data.dataWindowView != null && !_isNonFloatMainWindowItem(data, position)) {
            ViewGroup parent = (ViewGroup) data.dataWindowView.getParent();
            if (parent != null) {
                parent.removeView(data.dataWindowView);
            }
            data.dataWindowView.setLayoutParams(lp);
        }

        notifyItemInserted(position);

        if (mVideoListLayoutType == 0) {
            notifyItemRangeChanged(position, mDataList.size() - 1 - position);
        } else {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }


    public boolean updateItemData(int position, MtgUIDataInfo data,
                                  LinearLayout.LayoutParams lp) {
        if (position >= 0 && position < mDataList.size()) {
            // Only type 0 detaches the window here. In other types the view keeps its parent until
            // the item is bound again. Out-of-range positions return false and nothing is
            // notified.
            if (mVideoListLayoutType == 0 &&
                    data.dataWindowView != null && !_isNonFloatMainWindowItem(data, position)) {
                ViewGroup parent = (ViewGroup) data.dataWindowView.getParent();
                if (parent != null) {
                    parent.removeView(data.dataWindowView);
                }
                data.dataWindowView.setLayoutParams(lp);
            }
            notifyItemChanged(position);
            return true;
        }
        return false;
    }

    public MtgUIDataInfo getItemDataAt(int position) {
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    public int getNonEmptyItemCount() {
        int count = 0;
        for (MtgUIDataInfo data : mDataList) {
            if (!data.isEmptyItem) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses the same item_video layout, so a single constant view type is enough.
        return 1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_video, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        int position = i;
        // 主画面隐藏时列表从第二个数据开始
        if (mVideoListLayoutType == 0) {
            position = i + 1;
        }

        // Positions past the list, for example a fixed show count larger than the list, return
        // without binding. The holder keeps whatever it showed before.
        if (position >= mDataList.size()) {
            return;
        }

        bindItemChildView(myViewHolder, position);
    }

    @Override
    public int getItemCount() {
        if (mVideoListLayoutType == 0) {
            return mDataList.size() > 0 ? mDataList.size() - 1 : 0;
        } else {
            return mCurLayoutShowCount;
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_container);
        }
    }

    private void bindItemChildView(MyViewHolder myViewHolder, int position) {
        MtgUIDataInfo data = mDataList.get(position);
        // Entries with no view, or marked empty, hide the item container instead of showing stale
        // content.
        if (data.dataWindowView == null || data.isEmptyItem) {
            MtgLocalLog.info(TAG + ":bindItemChildView dataWindowView is empty, position = "
                    + position);
            myViewHolder.container.setVisibility(View.GONE);
            return;
        }

        myViewHolder.container.setVisibility(View.VISIBLE);

        _updateContainerView(myViewHolder, data, position);

        _updateVideoWindowLayout(position, data, myViewHolder);
    }

    private void _updateContainerView(MyViewHolder myViewHolder, MtgUIDataInfo data, int position) {
        // The main window in non-zero types is never placed in the list, so its item is hidden.
        if (_isNonFloatMainWindowItem(data, position)) {
            myViewHolder.container.setVisibility(View.GONE);
        } else {
            ViewGroup parent = (ViewGroup) data.dataWindowView.getParent();
            // The container is rebuilt only when the window lives elsewhere. removeAllViews drops
            // a window left from an earlier binding of this recycled holder.
            if (parent != myViewHolder.container) {
                if (parent != null) {
                    parent.removeView(data.dataWindowView);
                }

                myViewHolder.container.removeAllViews();
                myViewHolder.container.addView(data.dataWindowView);
            }
        }
    }

    private boolean _isNonFloatMainWindowItem(MtgUIDataInfo data, int position) {
        return (position == 0 && mVideoListLayoutType != 0);
    }

    /**
     * Each window's size is computed as fractions of the screen. For a 1920x1080 screen in type 5,
     * entry 0 gets 1440x1080 and each other entry gets 480x270. In type 4 every entry gets 960x540
     * with a left margin of 480. Type 0 uses the float size from setFloatDataWindowSize. That size
     * is 0 until the setter is called.
     */
    private void _updateVideoWindowLayout(int position, MtgUIDataInfo data, MyViewHolder myViewHolder) {
        int screenWidth = MtgUIScreenUtils.getScreenWidth();
        int screenHeight = MtgUIScreenUtils.getScreenHeight();
        int leftMargin = 0;

        if (mVideoListLayoutType == 0) {
            screenWidth = mFloatDataWidth;
            screenHeight = mFloatDataHeight;
            myViewHolder.container.setLayoutParams(
                    new LinearLayout.LayoutParams(mFloatDataWidth, mFloatDataHeight));

        } else if (mVideoListLayoutType == 18) {
            if (position == 0) {
                screenWidth = screenWidth * 5 / 6;
            } else {
                screenWidth = screenWidth * 1 / 6;
                screenHeight = screenHeight * 1 / 6;
            }
        } else if (mVideoListLayoutType == 1) {
            if (position != 0) {
                // In type 1 only the main window is shown, so every other window collapses to 0x0.
                screenWidth = 0;
                screenHeight = 0;
            }
        } else if (mVideoListLayoutType == 3) {
            screenWidth = screenWidth / 2;
        } else if (mVideoListLayoutType == 4) {
            screenWidth = screenWidth / 2;
            screenHeight = screenHeight / 2;
            leftMargin = screenWidth / 2;
        } else if (mVideoListLayoutType == 7) {
            screenWidth = screenWidth / 2;
            screenHeight = screenHeight / 2;
        } else if (mVideoListLayoutType == 5) {
            if (position == 0) {
                screenWidth = screenWidth * 3 / 4;
            } else {
                screenWidth = screenWidth * 1 / 4;
                screenHeight = screenHeight * 1 / 4;
            }
        } else if (mVideoListLayoutType == 8) {
            if (position == 0) {
                screenWidth = screenWidth * 2 / 3;
                screenHeight = screenHeight * 2 / 3;
            } else {
                screenWidth = screenWidth * 1 / 3;
                screenHeight = screenHeight * 1 / 3;
            }

        } else {
            if (position == 0) {
                screenWidth = screenWidth * 2 / 3;
                screenHeight = screenHeight * 2 / 3;
            } else {
                screenWidth = screenWidth * 1 / 3;
                screenHeight = screenHeight * 1 / 3;
            }
        }
        // The main window receives FrameLayout params with the margin. List entries receive
        // RelativeLayout params aligned to the parent's right edge.
        if (position == 0) {
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(screenWidth, screenHeight);
            lp.leftMargin = leftMargin;
            data.dataWindowView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams prOfVideoItem =
                    new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            prOfVideoItem.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            data.dataWindowView.setLayoutParams(prOfVideoItem);
        }
        _updateFirstDataWindowSize();
    }


    /**
     * Only type 18 is affected. The main window takes the full screen width when it is the only
     * non-empty entry, otherwise 5/6 of it, for example 1600 of 1920. get(0) relies on the list
     * being non-empty, which holds because binding only reaches here with a valid position.
     */
    private void _updateFirstDataWindowSize() {
        final int screenWidth = MtgUIScreenUtils.getScreenWidth();
        final int screenHeight = MtgUIScreenUtils.getScreenHeight();
        MtgUIDataInfo data = mDataList.get(0);
        if (mVideoListLayoutType == 18
                && !data.isEmptyItem) {
            final int width = (getNonEmptyItemCount() == 1) ? screenWidth : screenWidth * 5 / 6;
            data.dataWindowView.setLayoutParams(
                    new FrameLayout.LayoutParams(width, screenHeight));
        }
    }

    public void setFloatDataWindowSize(int width, int height) {
        mFloatDataWidth = width;
        mFloatDataHeight = height;
    }

    /**
     * Resetting the count to 0 hides all items in non-zero layout types until
     * setVideoListLayoutType is called again.
     */
    public void clear() {
        mCurLayoutShowCount = 0;
        mDataList.clear();
    }
}
