/*
 * A RecyclerView that shows MtgUIDataInfo items through an MtgAdapter. Layout type 0 uses a
 * vertical linear layout manager, and every other type uses a grid whose span count and
 * per-position span sizes depend on the type. setVideoListLayoutType drives a switch: it passes
 * the type to the adapter, caches the adapter's show count, sets RelativeLayout margins, swaps the
 * layout manager and then sets the span count. A scroll listener tracks scrolling and drags, and
 * each time scrolling stops it recomputes the visible range and smooth-scrolls to align it. Both
 * layout managers log and swallow IndexOutOfBoundsException during layout.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

public class MtgRecyclerView extends RecyclerView {
    private static final String TAG = "MtgRecyclerView";
    /**
     * Created lazily by _updateLayoutManager on the first switch to a non-zero type and null until
     * then, so _updateVideoLayout must run after it.
     */
    private MyGridLayoutManager mGridLayoutManager;
    private Context mContext;
    private MtgAdapter mAdapter;
    /**
     * Show count the adapter reports for the current type; in grid mode it caps the last visible
     * index, and clear resets it to 0.
     */
    private int mCurLayoutShowCount;
    /**
     * Set by the first onScrolled callback, so only that first callback recomputes and snaps the
     * visible range.
     */
    private boolean mIsDataLoadedFirstTime = false;
    private ScrollSpeedLinearLayoutManger mLayoutManger;
    private boolean mIsScrolling = false;
    /**
     * Set when a drag starts and not cleared in this class; after the first drag, addItem at index
     * 0 no longer jumps to the top.
     */
    private boolean mIsUserDragged = false;
    /**
     * Not reassigned in this class, so getSmallItemListCount always leaves out the first item.
     */
    private boolean mIsMobile = true;
    /**
     * Both visible positions are -1 when the list holds at most one item.
     */
    private int mFirstVisibleItemPosition;
    private int mLastVisibleItemPosition;
    public static final int LIST_ITEM_COUNT = 64;
    /**
     * Upper bound on the width of the linear visible range; a wider range is trimmed by one item
     * in updateListVisibleView.
     */
    private int mDataWindowWidthCountMax = 5;
    // 0 uses the linear layout manager, any other type uses the grid layout manager
    private int mVideoListLayoutType = 0;

    /**
     * The adapter gets the type first so the show count matches it; the manager is swapped before
     * spans are set because the grid manager is created during the swap.
     */
    public void setVideoListLayoutType(int videoLayoutShowTpye) {
        mVideoListLayoutType = videoLayoutShowTpye;
        mAdapter.setVideoListLayoutType(videoLayoutShowTpye);
        mCurLayoutShowCount = mAdapter.getCurVideoLayoutShowCount(videoLayoutShowTpye);
        _updatePosition();
        _updateLayoutManager();
        _updateVideoLayout();
    }

    /**
     * Queries the adapter for any type without changing this view's state.
     */
    public int getCurVideoLayoutShowCount(int videoListLayoutType) {
        return mAdapter.getCurVideoLayoutShowCount(videoListLayoutType);
    }

    /**
     * Each constructor stores the context before initialize, which builds the adapter and layout
     * manager from mContext.
     */
    public MtgRecyclerView(@NonNull Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public MtgRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public MtgRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialize();
    }

    public void setFloatDataWindowSize(int dataLimitCount, int dataLimitApartCount) {
        mAdapter.setFloatDataWindowSize(dataLimitCount, dataLimitApartCount);
    }

    public void setDataWindowWidthCountMax(int dataWindowWidthCountMax) {
        mDataWindowWidthCountMax = dataWindowWidthCountMax;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    /**
     * Recomputes the range without scrolling, so the value is current even before any scroll
     * event.
     */
    public int getFirstVisibleItemPosition() {
        updateListVisibleView(this, false);
        return mFirstVisibleItemPosition;
    }

    public int getLastVisibleItemPosition() {
        updateListVisibleView(this, false);
        return mLastVisibleItemPosition;
    }

    public void setDataSourceList(List<MtgUIDataInfo> dataList) {
        mAdapter.setDataList(dataList);
    }

    public List<MtgUIDataInfo> getDataSourceList() {
        return mAdapter.getDataList();
    }

    /**
     * After refreshing, the visible range is recomputed without snapping.
     */
    public void refreshAllData() {
        mAdapter.refreshAllData();
        updateListVisibleView(this, false);
    }

    public void moveItem(int startIndex, int endIndex) {
        mAdapter.moveItem(startIndex, endIndex);
    }

    public void removeItem(int index) {
        mAdapter.removeItem(index);
    }

    /**
     * Skipped until the view has layout params and a parent; otherwise it replaces them with
     * wrap_content RelativeLayout params, so earlier params are lost.
     */
    private void _updatePosition() {
        if (getLayoutParams() == null) {
            return;
        }
        if (getParent() == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres a column of items, each a sixth of the screen tall. Example: screen 1920, item
        // 320, 3 non-empty small items gives 960 - 960/2 = 480; 7 items gives -160, clamped to 0.
        if (mVideoListLayoutType == 18) {
            int channelItemHeight = MtgUIScreenUtils.getScreenHeight() / 6;
            int startPointY = MtgUIScreenUtils.getScreenHeight() / 2 - channelItemHeight * getSmallNotEmptyItemListCount() / 2;
            lp.setMargins(0, startPointY < 0 ? 0 : startPointY, 0, 0);
        } else if (mVideoListLayoutType == 4) {
            lp.setMargins(0, MtgUIScreenUtils.getScreenHeight() / 2, 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        setLayoutParams(lp);
    }

    /**
     * Span counts here must cover the sizes from _getCurrentSpanSize. Example: type 4 has 2 spans,
     * item 0 fills a row and the rest pair up two per row.
     */
    private void _updateVideoLayout() {
        if (mVideoListLayoutType == 0) {
            return;
        }
        if (mVideoListLayoutType == 18) {
            mGridLayoutManager.setSpanCount(6);
        } else if (mVideoListLayoutType == 1) {
            mGridLayoutManager.setSpanCount(1);
        } else if (mVideoListLayoutType == 3) {
            mGridLayoutManager.setSpanCount(2);
        } else if (mVideoListLayoutType == 4) {
            mGridLayoutManager.setSpanCount(2);
        } else if (mVideoListLayoutType == 7) {
            mGridLayoutManager.setSpanCount(2);
        } else if (mVideoListLayoutType == 5) {
            mGridLayoutManager.setSpanCount(4);
        } else if (mVideoListLayoutType == 8) {
            mGridLayoutManager.setSpanCount(3);
        } else {
            mGridLayoutManager.setSpanCount(3);
        }
        // Asks for a new layout so the changed span count takes effect.
        mGridLayoutManager.requestLayout();
    }

    /**
     * Every return must not exceed the span count set in _updateVideoLayout, or GridLayoutManager
     * throws. Types 18, 1, 3 and 5 give every item a full row; type 7 gives full rows to items 0
     * and 1; type 8 and the default give them to items 0–2 and fit three items per row after that.
     */
    private int _getCurrentSpanSize(int position) {
        if (mVideoListLayoutType == 18) {
            return 6;
        }
        if (mVideoListLayoutType == 1) {
            return 1;
        }
        if (mVideoListLayoutType == 3) {
            return 2;
        }
        if (mVideoListLayoutType == 4) {
            if (position == 0) {
                return 2;
            }
            return 1;
        }
        if (mVideoListLayoutType == 7) {
            if (position == 0 || position == 1) {
                return 2;
            }
            return 1;
        }
        if (mVideoListLayoutType == 5) {
            return 4;
        }
        if (mVideoListLayoutType == 8) {
            if (position == 0 || position == 1 || position == 2) {
                return 3;
            }
            return 1;
        }
        if (position == 0 || position == 1 || position == 2) {
            return 3;
        }
        return 1;
    }

    /**
     * Scrolls to the head only for an insert at 0 while the user has never dragged; the index is
     * returned unchanged.
     */
    public int addItem(int index, MtgUIDataInfo mtgUIDataInfo, LinearLayout.LayoutParams lp) {
        mAdapter.addItem(index, mtgUIDataInfo, lp);
        if (index == 0 && !mIsUserDragged) {
            scrollToPosition(0);
        }
        return index;
    }

    public boolean updateItemData(int index, MtgUIDataInfo data, LinearLayout.LayoutParams lp) {
        return mAdapter.updateItemData(index, data, lp);
    }

    /**
     * Starts at 1, so the first item is never counted, and a list of size 0 or 1 yields 0;
     * _updatePosition uses this for type 18.
     */
    public int getSmallNotEmptyItemListCount() {
        List<MtgUIDataInfo> dataSourceList = mAdapter.getDataList();
        int notEmptySmallItemListCount = 0;
        for (int i = 1; i < dataSourceList.size(); i++) {
            if (!dataSourceList.get(i).isEmptyItem) {
                notEmptySmallItemListCount++;
            }
        }
        return notEmptySmallItemListCount;
    }

    /**
     * Size minus one for the first item, clamped so an empty list gives 0 rather than -1.
     */
    public int getSmallItemListCount() {
        int smallItemListCount = mAdapter.getDataList().size();
        if (mIsMobile) {
            smallItemListCount = smallItemListCount > 0 ? smallItemListCount - 1 : 0;
            return smallItemListCount;
        } else {
            return smallItemListCount;
        }
    }

    public MtgUIDataInfo getMainDataInfo() {
        return mAdapter.getItemDataAt(0);
    }

    public MtgUIDataInfo getDataInfoByIndex(int index) {
        return mAdapter.getItemDataAt(index);
    }

    /**
     * Any value other than VERTICAL selects horizontal, and only the linear manager is affected.
     */
    public void setOrientation(int orientation) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            mLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            mLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
    }

    /**
     * The cast relies on the item animator being a SimpleItemAnimator, which RecyclerView's
     * default DefaultItemAnimator is.
     */
    public void openDefaultAnimator() {
        getItemAnimator().setAddDuration(120);
        getItemAnimator().setChangeDuration(250);
        getItemAnimator().setMoveDuration(250);
        getItemAnimator().setRemoveDuration(120);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(true);
    }

    /**
     * Zero durations make adds, moves, changes and removals appear at once; initialize calls this,
     * so animations start off.
     */
    public void closeDefaultAnimator() {
        getItemAnimator().setAddDuration(0);
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * The adapter is set before the linear manager, and up to 64 off-screen views are cached, the
     * same value as LIST_ITEM_COUNT.
     */
    private void initialize() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        mLayoutManger = new ScrollSpeedLinearLayoutManger(mContext);
        mLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new MtgAdapter(mContext);
        closeDefaultAnimator();
        setAdapter(mAdapter);
        setLayoutManager(mLayoutManger);
        setItemViewCacheSize(64);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with zero deltas after a layout changes the
                // visible range, so this can fire before any user scroll.
                if (!mIsDataLoadedFirstTime) {
                    mIsDataLoadedFirstTime = true;
                    updateListVisibleView(recyclerView, true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // The snap started here passes through SETTLING and back to IDLE, which runs
                    // this case again.
                    case SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        updateListVisibleView(recyclerView, true);
                        break;
                    case SCROLL_STATE_DRAGGING:
                        mIsScrolling = true;
                        mIsUserDragged = true;
                        break;
                    case SCROLL_STATE_SETTLING:
                        mIsScrolling = true;
                        break;
                }
            }
        });
    }

    /**
     * removeAllViews clears the current children so the incoming manager lays out from scratch;
     * the grid starts with one span until _updateVideoLayout sets the real count.
     */
    private void _updateLayoutManager() {
        if (mVideoListLayoutType == 0) {
            if (mLayoutManger == null) {
                mLayoutManger = new ScrollSpeedLinearLayoutManger(mContext);
                mLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
            }
            mLayoutManger.removeAllViews();
            setLayoutManager(mLayoutManger);
        } else {
            if (mGridLayoutManager == null) {
                mGridLayoutManager = new MyGridLayoutManager(mContext, 1);
                mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Reads mVideoListLayoutType at layout time, so later type changes apply
                        // without replacing the lookup.
                        return _getCurrentSpanSize(position);
                    }
                });
            }
            mGridLayoutManager.removeAllViews();
            setLayoutManager(mGridLayoutManager);
        }
    }

    /**
     * Grid mode derives the range from counts, not from the layout, and never scrolls. Example: 5
     * items with show count 4 gives 0..2; 3 items with show count 9 gives 0..1.
     */
    private void updateListVisibleView(RecyclerView recyclerView, boolean isCanScroll) {
        if (mVideoListLayoutType != 0) {
            int totalItemCount = mAdapter.getDataList().size();
            if (totalItemCount > 1) {
                mFirstVisibleItemPosition = 0;
                mLastVisibleItemPosition = (totalItemCount > mCurLayoutShowCount ? mCurLayoutShowCount : totalItemCount) - 2;
            } else {
                mFirstVisibleItemPosition = -1;
                mLastVisibleItemPosition = -1;
            }
            return;
        }
        // Only type 0 reaches here, where the manager is the linear one.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // If the last item is fully shown, the first item is the partial one and is dropped;
            // otherwise the last is dropped. Only one item is removed, so a range of 7 against a
            // maximum of 5 stays at 6.
            if (lastVisibleItem - firstVisibleItem + 1 > mDataWindowWidthCountMax) {
                if (layoutManager.findLastCompletelyVisibleItemPosition() == lastVisibleItem) {
                    firstVisibleItem += 1;
                } else {
                    lastVisibleItem -= 1;
                }
            }
            if (mAdapter.getDataList().size() <= 1) {
                mFirstVisibleItemPosition = -1;
                mLastVisibleItemPosition = -1;
            } else {
                mFirstVisibleItemPosition = firstVisibleItem;
                mLastVisibleItemPosition = lastVisibleItem;
            }
            // Snapping still runs when the list has at most one item; scrollItem then returns
            // early on any negative position.
            if (isCanScroll) {
                scrollItem(firstVisibleItem, lastVisibleItem);
            }
        }
    }

    /**
     * Any position outside the adapter, including the -1 that find methods return on an empty
     * list, cancels the scroll.
     */
    private void scrollItem(int firstVisibleItem, int lastVisibleItem) {
        if (firstVisibleItem < 0 || lastVisibleItem < 0 || firstVisibleItem > mAdapter.getItemCount() - 1 || lastVisibleItem > mAdapter.getItemCount() - 1) {
            return;
        }
        // When the range reaches the end it scrolls to the last item so the tail is reached;
        // otherwise it scrolls to the trimmed first item.
        if (lastVisibleItem == mAdapter.getItemCount() - 1) {
            this.smoothScrollToPosition(lastVisibleItem);
        } else {
            this.smoothScrollToPosition(firstVisibleItem);
        }
    }

    public void scrollToFirstPosition() {
        if (mAdapter.getItemCount() > 0) {
            scrollToPosition(0);
        }
    }

    /**
     * Positions outside 0 to itemCount-1 are ignored instead of passed to the layout manager.
     */
    public void scrollToSettledPosition(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        scrollToPosition(position);
    }

    public void clear() {
        mCurLayoutShowCount = 0;
        // The show count is reset before the adapter is cleared.
        mAdapter.clear();
    }

    /**
     * Smooth scroll speed depends on MILLISECONDS_PER_INCH, which both setters scale by density so
     * the per-pixel time is fixed. Slow gives 0.3 ms per pixel, about 300 ms for 1000 px; fast
     * gives 0.03 ms per pixel. The constructor overwrites the initial value with the slow speed.
     */
    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
        private float MILLISECONDS_PER_INCH = 0.03f;
        private Context mContext;

        public ScrollSpeedLinearLayoutManger(Context context) {
            super(context);
            mContext = context;
            setSpeedSlow();
        }

        public void setSpeedSlow() {
            float mScale = mContext.getResources().getDisplayMetrics().density;
            MILLISECONDS_PER_INCH = 0.3f * mScale;
        }

        public void setSpeedFast() {
            float mScale = mContext.getResources().getDisplayMetrics().density;
            MILLISECONDS_PER_INCH = 0.03f * mScale;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException while laying out children is logged and swallowed
            // instead of propagated, leaving that layout pass unfinished.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                LocalTRCLOG.error("LinearLayoutManager:onLayoutChildren Exception ");
                e.printStackTrace();
            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(
                    recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(
                        int targetPosition) {
                    // Delegating to the manager gives the scroller the direction toward the target
                    // position.
                    return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(
                        DisplayMetrics displayMetrics) {
                    // Divides by density to cancel the density factor applied in setSpeedSlow and
                    // setSpeedFast.
                    return ScrollSpeedLinearLayoutManger.this.MILLISECONDS_PER_INCH / displayMetrics.density;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Grid manager with the same layout exception guard as the linear one.
     */
    public class MyGridLayoutManager extends GridLayoutManager {
        public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                LocalTRCLOG.error("GridLayoutManager:onLayoutChildren Exception ");
                e.printStackTrace();
            }
        }
    }
}
