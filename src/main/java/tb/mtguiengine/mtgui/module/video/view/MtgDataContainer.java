/*
 * Hosts a main data window together with a strip of small data windows and a handle that slides
 * the strip in and out. Callers address items by position: with layout type 0, position 0 lives in
 * the main container and later positions map to list index position - 1; with any other type the
 * list keeps every position, and position 0's view is also placed in the main container.
 * Orientation, screen size and the side chosen by switchListLayoutPosition feed _updateScreenSize,
 * which sets the item size and row count that the layout builders, slide animations, handle and
 * help bubble all read. Collapse and expand share one ValueAnimator whose final frame flips
 * mbActivCollapsed. Overlay panels for pure-audio and screen-share modes hide the handle while
 * they are up.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgTextUtils;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.view.MtgUIPromotionView;
import tb.mtguiengine.mtgui.view.WaterMark;

/**
 *   包含 Recycle 以及其他的View
 */

public class MtgDataContainer extends RelativeLayout {

    /**
     * Kept for rebuilding the watermark in updateDisplayName and onJoinMeetingSuccess.
     */
    private Context mContext;
    /**
     * Created in _intData rather than inflated, and attached to or detached from this layout
     * whenever the list arrangement is rebuilt.
     */
    private MtgRecyclerView mRecyclerView;

    private ViewGroup mflMainNoManSlogan;
    private ViewGroup mflMainPureAudio;
    private ViewGroup mflMainStopScreenShare;
    private FrameLayout mflMainWaterMark;
    private FrameLayout mflMainContainer;
    /**
     * Handle that toggles the list; its isHandleIn() state is read as "list expanded" by the click
     * handler, _expandedView, _collapsedView and getDataListViewExpand.
     */
    private MtgHandleView mivHandleView;
    private HelpBubble mHelpBubble;
    /**
     * Single animator shared by all four slide animations; each new slide replaces it, and destroy
     * and the layout rebuild cancel it so that a stale update cannot move re-added views.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Number of small windows across the long screen side in the horizontal landscape list; a row
     * count of exactly this value also selects the shortened item height in
     * _getCurrentDataItemHeight.
     */
    public final static int DATA_WINDOW_HORIZONTAL_COUNT_MAX = 5;//五个窗口每个宽度的
    public final static int DATA_WINDOW_VERTICAL_COUNT_MAX = 3;// 3个窗口每个宽度的
    /**
     * Height factor for items when five fit in a row: a 384 px item becomes (int)(384 * 0.6) = 230
     * px tall.
     */
    public static final double DATA_HORIZONTAL_ITEM_RATE = 0.6;

    /**
     * Slide duration in milliseconds, as ValueAnimator.setDuration takes it; calls without
     * animation pass 0 instead.
     */
    public static final int VIDEO_VIEW_IN_OUT_TIME = 300;

    /**
     * Values of mListShowMode and of the argument of switchListLayoutPosition; the layout
     * builders, the collapsed end state and the help bubble branch on them.
     */
    public static final int List_Horizontal_Left_On_Land_Scape_Mode = 0;
    public static final int List_Vertical_Right = 1;
    public static final int List_Vertical_Left = 2;
    /**
     * Set true only when a collapse animation reaches its end value, and false when an expand
     * reaches 0; the layout builders read it to give the list a 0 by 0 size and pin the handle to
     * a corner.
     */
    private boolean mbActivCollapsed = false;
    /**
     * Whether the list was expanded when a settings view forced it shut, so
     * setDataListViewForceCollapse(true) can reopen it.
     */
    private boolean mIsListVisibleBeforSetViewShow = true;
    /**
     * True while a settings view is open; _setHandlerViewVisible then suppresses auto-expansion
     * and forces a collapse.
     */
    private boolean mSettingViewVisible = false;
    /**
     * Mirror of the pure-audio flag last passed to setHandleViewInvisibilityPureAudioMode; it
     * keeps the handle hidden in _setHandlerViewVisible.
     */
    private boolean mIsPureAudioMode = false;

    /**
     * Set by updateScreenShareMute; together with mMainDataType it decides whether the watermark
     * shows.
     */
    private boolean mASMute;
    /**
     * dataType of the info last placed in the main container by addMainView.
     */
    private int mMainDataType;
    private boolean mIsShowWaterMark;
    private boolean mbPureAudioModeViewShowed;
    private boolean mbScreenShareModeViewShowed;
    /**
     * Remembers a promotion show request that arrived while the pure-audio panel was up, so
     * dismissPureAudioModeView can replay it.
     */
    private boolean mShowPromotionExitPureAudio;

    /**
     * Left-side choice from switchListLayoutPosition; it is kept even in portrait, so the next
     * landscape size update keeps the left list.
     */
    private boolean mIsScreenLeft = false;
    private int mListShowMode = List_Horizontal_Left_On_Land_Scape_Mode;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private int mDataWindowItemDimension = 0;//宽为height=dimension，高为width=dimension
    private int mDataWindowWidthVertical = 0;
    private int mDataWindowWidthHorizontal = 0;
    /**
     * Number of small windows that fit before the list counts as full; compared against
     * getSmallItemListCount for handle anchoring and for the full-show notification.
     */
    private int mDataWindowWidthCountMax = DATA_WINDOW_HORIZONTAL_COUNT_MAX;
    private IMtgVideoModuleKit.IMtgUILayoutChangeListener mOnLayoutChangeListener;
    /**
     * 0 selects the floating layout with a separate main window, collapse animations and the
     * handle; any other value is passed to the recycler and turns those off.
     */
    private int mVideoListLayoutType = 0;

    private MtgUIPromotionView mMtgUIPromotionView;

    public MtgDataContainer(@NonNull Context context) {
        this(context, null);
    }

    public MtgDataContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgDataContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Order matters here: _intData creates the list, handle and bubble views that _initView
        // configures, and _initViewListener looks up buttons inside the panels that _initView
        // inflates.
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        _intData(context);

        _initView(context);

        _initViewListener();
    }

    private void _intData(Context context) {
        // The initial mode comes from the current configuration: portrait gets the left vertical
        // list, landscape gets the horizontal one.
        mOrientation = context.getResources().getConfiguration().orientation;
        mListShowMode = mOrientation == Configuration.ORIENTATION_PORTRAIT ? List_Vertical_Left : List_Horizontal_Left_On_Land_Scape_Mode;

        // These views must exist before _updateScreenSize runs, because it pushes sizes into
        // mRecyclerView.
        mHelpBubble = new HelpBubble(context);
        mivHandleView = new MtgHandleView(context);
        mRecyclerView = new MtgRecyclerView(context);
        _updateScreenSize();
    }

    private void _updateScreenSize() {
        // Portrait always forces the vertical-left list. In landscape, the left-side choice saved
        // by switchListLayoutPosition wins over the horizontal default, and so does a right-side
        // mode that it set.
        if (mIsScreenLeft || mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mListShowMode = List_Vertical_Left;
        } else if (mListShowMode != List_Vertical_Right) {
            mListShowMode = List_Horizontal_Left_On_Land_Scape_Mode;
        }


        //用配置取出音视频界面必须为正方形，格子尺寸的具体数值
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();

        // Vertical items split the short side into three and horizontal items split the long side
        // into five, whatever the current orientation; for example, 1080 x 1920 gives 1080 / 3 =
        // 360 and 1920 / 5 = 384.
        mDataWindowWidthVertical = (mScreenWidth < mScreenHeight ? mScreenWidth : mScreenHeight) / DATA_WINDOW_VERTICAL_COUNT_MAX;
        mDataWindowWidthHorizontal = (mScreenWidth < mScreenHeight ? mScreenHeight : mScreenWidth) / DATA_WINDOW_HORIZONTAL_COUNT_MAX;

        // Horizontal mode uses the long-side size with 5 per row, and both side lists use the
        // short-side size with 3, unless a non-zero layout type asks the recycler for its own
        // count.
        mDataWindowItemDimension = mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? mDataWindowWidthHorizontal : mDataWindowWidthVertical;
        if(mVideoListLayoutType == 0) {
            mDataWindowWidthCountMax = mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? DATA_WINDOW_HORIZONTAL_COUNT_MAX : DATA_WINDOW_VERTICAL_COUNT_MAX;
        }else{
            mDataWindowWidthCountMax =  mRecyclerView.getCurVideoLayoutShowCount(mVideoListLayoutType);
        }

        // The height is derived after the count is set because _getCurrentDataItemHeight keys on
        // the count: with 5, a 384 px item is 230 px tall; with 3, a 360 px item stays square.
        mRecyclerView.setFloatDataWindowSize(mDataWindowItemDimension, _getCurrentDataItemHeight());
        mRecyclerView.setDataWindowWidthCountMax(mDataWindowWidthCountMax);
    }

    private void _initView(Context context) {
        // The handle's ALIGN, RIGHT_OF and ABOVE rules, _updateHandlerPostion and the help bubble
        // all resolve against this id, so it is set before the list is first added.
        mRecyclerView.setId(R.id.recyclerscrollview);//后面的活动高度需要参考该ID

        // Inflated with attachToRoot true, so rootView is this layout and the lookups below search
        // its new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_main_data_layout, this, true);
        mflMainContainer = rootView.findViewById(R.id.fl_main_display);
        mflMainWaterMark = rootView.findViewById(R.id.fl_main_watermark);
        // The handle starts hidden; _setHandlerViewVisible shows it once small items exist.
        mivHandleView.setVisibility(GONE);
        mflMainNoManSlogan = rootView.findViewById(R.id.fl_main_slogan);
        mflMainPureAudio = rootView.findViewById(R.id.fl_main_pure_audio);
        mflMainStopScreenShare = rootView.findViewById(R.id.fl_main_stop_screen_share);

        mMtgUIPromotionView = new MtgUIPromotionView();
        // The promotion view is created against this layout before the empty full-size View below
        // is added, so that View comes later in child order than both the promotion view and the
        // inflated panels.
        mMtgUIPromotionView.createView(context, this);

        addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The watermark stays hidden until setIsShowWaterMark and a qualifying main item make it
        // visible.
        mflMainWaterMark.setVisibility(GONE);
    }

    /**
     * Builds one watermark line from the display name, plus a second line from the token's user
     * name when that is non-empty, each cut by MtgTextUtils.textMaxLimit with 14; callers clear
     * the container first, because this method does not.
     */
    private void addWaterMark(Context context, String displayName) {
        String name = MtgEngineMgr.getInstance().getMtgToken().getUserName();
        displayName = MtgTextUtils.textMaxLimit(displayName, 14);
        name = MtgTextUtils.textMaxLimit(name, 14);
        String[] lines;
        if (TextUtils.isEmpty(name)) {
            lines = new String[]{displayName};
        } else {
            lines = new String[]{displayName, name};
        }
        WaterMark waterMark = new WaterMark(context, lines, -30, 20);
        waterMark.addView(mflMainWaterMark);
    }

    private void _initViewListener() {
        // MtgUIClickUtils drops fast clicks; an expanded list collapses with animation, and a
        // collapsed one scrolls back to its first item and then slides in.
        mivHandleView.setHandleViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MtgUIClickUtils.isFastClick()) {
                    if (mivHandleView.isHandleIn()) {
                        _collapsedView(mOrientation, true);
                    } else {
                        mRecyclerView.scrollToFirstPosition();
                        _expandedView(mOrientation, true);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 该方法, 当新状态被赋值时会被调用.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once scrolling stops, any pending help bubble for this layout is cancelled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mHelpBubble.cancelShowHelpBubble(MtgDataContainer.this);
                }
            }
        });

        // Each exit button only reports to its callback; the pure-audio panel stays until the
        // owner calls dismissPureAudioModeView, while the screen-share panel hides itself right
        // after its callback.
        mflMainPureAudio.findViewById(R.id.btn_pure_audio_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPureAudioCallBack != null) {
                    mPureAudioCallBack.buttonClickToExitPureAudioMode();
                }
            }
        });
        mflMainStopScreenShare.findViewById(R.id.btn_stop_screen_share_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScreenShareCallBack != null) {
                    mScreenShareCallBack.buttonClickToExitScreenShareMode();
                }
                dismissScreenShareModeView();
            }
        });
    }

    /**
     * Returns the view to its empty state: main and watermark containers cleared, slogan shown,
     * handle hidden, animation stopped, and promotion view and list data released. The help bubble
     * is refreshed before the list is cleared, so it still sees the old item count.
     */
    public void destroy() {
        mflMainContainer.removeAllViews();
        mflMainWaterMark.removeAllViews();
        mflMainNoManSlogan.setVisibility(VISIBLE);

        mivHandleView.setVisibility(GONE);

        _updateHelpBubbleShow(mOrientation);

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        mMtgUIPromotionView.destroyView();

        mRecyclerView.clear();
    }

    /**
     * Replaces the list's data only; this method does not touch the main container, which
     * refreshAllItems or setOrientation rebuild.
     */
    public void setDataSourceList(List<MtgUIDataInfo> dataInfos) {
        mRecyclerView.setDataSourceList(dataInfos);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToSettledPosition(position);
    }

    public void setIsShowWaterMark(boolean isShowWaterMark) {
        mIsShowWaterMark = isShowWaterMark;
        setWaterMarkVisibility();
    }

    /**
     * Shows the watermark only when it is switched on and the main item is either dataType 2, or
     * dataType 1 while updateScreenShareMute last reported not muted; every other case hides it.
     */
    private void setWaterMarkVisibility() {
        if (mIsShowWaterMark) {
            if ((mMainDataType == 1 && mASMute == false) || mMainDataType == 2) {
                mflMainWaterMark.setVisibility(VISIBLE);
            } else {
                mflMainWaterMark.setVisibility(GONE);
            }
        } else {
            mflMainWaterMark.setVisibility(GONE);
        }
    }


    /**
     * Collapses with duration 0 and then refreshes the help bubble; nothing collapses unless the
     * layout type is 0 and the list is expanded.
     */
    public void collapseDataListView() {
        _collapsedView(mOrientation, false);
        _updateHelpBubbleShow(mOrientation);
    }

    /**
     * The arguments only decide whether anything changed. _updateScreenSize re-reads the size from
     * MtgUIScreenUtils and caches it, so a repeat call with the same numbers returns early.
     */
    public void onScreenWidthOrHeightChanged(int newScreenWidth, int newScreenHeight) {

        if (mScreenWidth == newScreenWidth && mScreenHeight == newScreenHeight) {
            return;
        }

        _updateScreenSize();

        //当Item中的UI需要动态自适应的时候需要在此处刷新
        refreshAllItems(mVideoListLayoutType);

        // Calling setOrientation with the unchanged orientation rebuilds the list and handle with
        // the new sizes.
        setOrientation(mOrientation);

    }

    /**
     * Ignored for non-zero layout types. In portrait only the left-side flag is stored; in
     * landscape an unchanged mode returns early, and otherwise the item size and count are chosen
     * again and the layout is rebuilt.
     */
    public void switchListLayoutPosition(int layoutPosition) {
        if(mVideoListLayoutType != 0){
            return;
        }
        mIsScreenLeft = layoutPosition == List_Vertical_Left;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        if (mListShowMode == layoutPosition) {
            return;
        }

        mListShowMode = layoutPosition;
         // 窗口需要重新 setFloatDataWindowSize
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT && mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) {
            mDataWindowItemDimension = mDataWindowWidthHorizontal;
            mDataWindowWidthCountMax = DATA_WINDOW_HORIZONTAL_COUNT_MAX;
        } else {
            mDataWindowItemDimension = mDataWindowWidthVertical;
            mDataWindowWidthCountMax = DATA_WINDOW_VERTICAL_COUNT_MAX;
        }
        mRecyclerView.setFloatDataWindowSize(mDataWindowItemDimension, _getCurrentDataItemHeight());
        mRecyclerView.setDataWindowWidthCountMax(mDataWindowWidthCountMax);

        //当Item中的UI需要动态自适应的时候需要在此处刷新
        refreshAllItems(mVideoListLayoutType);

        setOrientation(mOrientation);
    }

        /**
         * Puts the list's main item back into the main container, through addMainView for layout
         * type 0 or through the full-size reparenting path otherwise; with no main item, nothing
         * changes.
         */
        private void _refreshMainDataWindow() {
        if (mRecyclerView.getMainDataInfo() != null) {
            if(mVideoListLayoutType == 0){
                addMainView(mRecyclerView.getMainDataInfo());
            }else{
                _updateNonFloatFirstDataWindow(mRecyclerView.getMainDataInfo());
            }
        }
    }

    private void _updateDataListLayout() {
        _refreshMainDataWindow();
        mRecyclerView.refreshAllData();
    }


    /**
     * Used for layout types other than 0. An empty item only shows the slogan and leaves the
     * container's current child in place. Otherwise the view is detached from any parent, because
     * an Android view can have only one, and becomes the container's only full-size child in
     * window mode 1.
     */
    private void _updateNonFloatFirstDataWindow(MtgUIDataInfo info) {
        if (info.isEmptyItem) {
            mflMainNoManSlogan.setVisibility(VISIBLE);
        } else {
            if (((ViewGroup)info.dataWindowView.getParent()) == mflMainContainer) {
                // 已经在主窗口中
            } else {
                if (info.dataWindowView.getParent() != null) {
                    ((ViewGroup)info.dataWindowView.getParent()).removeView(info.dataWindowView);
                }
                mflMainContainer.removeAllViews();
                mflMainContainer.addView(info.dataWindowView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mflMainNoManSlogan.setVisibility(GONE);
                info.dataWindowView.setWindowMode(info, 1);
            }
        }
    }

    /**
     * For layout type 0 this recomputes sizes, restores the main window, rebuilds the list and
     * handle for the orientation and updates the bubble. Other types hand off to
     * setVideoListLayoutType, which calls back here only when the type is 0, so the two cannot
     * recurse endlessly.
     */
    public void setOrientation(int newOrientation) {
        mOrientation = newOrientation;

        if(mVideoListLayoutType == 0) {
            _updateScreenSize();

            _updateDataListLayout();

            _updateBottomVideoViewOrientation(mOrientation);

            _updateHelpBubbleShow(mOrientation);
        }else{
            setVideoListLayoutType(mVideoListLayoutType);
        }
    }

    /**
     * Sizes come first because for non-zero types the row count comes from the recycler. The
     * handle is removed or re-evaluated before the main window is rebuilt for the new type, and
     * returning to 0 then triggers a full orientation rebuild.
     */
    public void setVideoListLayoutType(int videoLayoutType) {
        mVideoListLayoutType = videoLayoutType;

        _updateScreenSize();

        _setHandlerViewVisible();

        // 重新算MainView
        _refreshMainDataWindow();

        mRecyclerView.setVideoListLayoutType(videoLayoutType);
        mRecyclerView.refreshAllData();

        if(mVideoListLayoutType == 0) {
            setOrientation(mOrientation);
            refreshAllItems(mVideoListLayoutType);
        }
    }

    public boolean isDataListScrolling() {
        return mRecyclerView.isScrolling();
    }

    /**
     * In layout type 0, position 0 means the new item takes the main window: the item the list
     * holds at index 1 leaves the main container, returns at list index 0 as a small window, and
     * the new item goes to the main container. Other positions go to list index position - 1, so
     * position 3 becomes index 2. Other layout types keep the position as given. The result is the
     * recycler's index, or 0 when the main window changed.
     */
    public int addItem(int position, MtgUIDataInfo info) {
        if(mVideoListLayoutType == 0) {
            // 主窗更换为当前项
            if (position == 0) {
                MtgUIDataInfo oldInfo = mRecyclerView.getDataInfoByIndex(1);
                if (oldInfo != null) {
                    removeMainView(oldInfo);
                    mRecyclerView.addItem(0, oldInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
                }

                addMainView(info);
            } else {
                info.dataWindowView.setWindowMode(info, 0);
                position = mRecyclerView.addItem(position - 1, info, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
            }
        }else{
            if(position == 0){
                _updateNonFloatFirstDataWindow(info);
            }
            position = mRecyclerView.addItem(position, info, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
        }


        _setHandlerViewVisible();

        _updateHandlerPostion(mOrientation);

        // The bubble update is skipped while a slide is running, because the animation's end frame
        // updates it.
        if (mValueAnimator == null || (!mValueAnimator.isRunning())) {
            _updateHelpBubbleShow(mOrientation);
        }
        return position;
    }

    /**
     * In layout type 0, removing position 0 empties the main window and, when the list still has
     * data, drops list index 0 and promotes the new index 0 to the main window; other positions
     * remove index position - 1. Other layout types re-show the list's main item before removing
     * the index. The position is returned unchanged.
     */
    public int removeItem(int position, MtgUIDataInfo info) {
        if(mVideoListLayoutType == 0) {
            if (position == 0) {
                removeMainView(info);

                if (mRecyclerView.getDataSourceList().size() > 0) {
                    mRecyclerView.removeItem(position);
                    addMainView(mRecyclerView.getDataInfoByIndex(0));
                }
            } else {
                mRecyclerView.removeItem(position - 1);
            }
        }else{
            if(position == 0){
                _updateNonFloatFirstDataWindow(mRecyclerView.getMainDataInfo());
            }
            mRecyclerView.removeItem(position);
        }

        _setHandlerViewVisible();

        _updateHandlerPostion(mOrientation);

        _updateHelpBubbleShow(mOrientation);

        return position;
    }

    public int getFirstVisible(){
        return mRecyclerView.getFirstVisibleItemPosition();
    }
    /**
     * A null info returns false. Position 0 in layout type 0 only places the item in the main
     * window, which does nothing if it is already there, and reports true.
     */
    public boolean updateItemData(int position, MtgUIDataInfo dataInfo) {
        if (dataInfo == null) {
            return false;
        }
        if (position == 0) {
            if(mVideoListLayoutType == 0) {
                addMainView(dataInfo);
                return true;
            }else{
                _updateNonFloatFirstDataWindow(dataInfo);
                return mRecyclerView.updateItemData(0, dataInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
            }
        }
        // Every other item is marked as a small window, mode 0, and updated at the same index
        // mapping as addItem.
        if ((dataInfo.dataWindowView != null)) {
            dataInfo.dataWindowView.setWindowMode(dataInfo, 0);
        }
        return mRecyclerView.updateItemData(mVideoListLayoutType == 0 ? position - 1 : position, dataInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
    }

    /**
     * Does nothing when the view already sits in the main container, so repeated calls leave the
     * watermark state alone. Otherwise the slogan is hidden, the data window view attaches itself
     * to the container, and the container is reset to fill this layout.
     */
    public void addMainView(MtgUIDataInfo info) {
        if (((ViewGroup)info.dataWindowView.getParent()) == mflMainContainer) {
            // 已经在主窗口中
        } else {
            if (info.isScreenShare()) {
                LocalTRCLOG.debug("[screens]addMainView" + info.userInfo.uid);
            }
            mflMainNoManSlogan.setVisibility(GONE);
            info.dataWindowView.addMainView(mflMainContainer, info);
            mflMainContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            //update water mark
            mMainDataType = info.dataType;
            setWaterMarkVisibility();
        }
    }

    /**
     * Switches the view to small-window mode 0, shows the slogan and clears everything the main
     * container holds, not only this item's view.
     */
    public void removeMainView(MtgUIDataInfo dataInfo) {
        if (dataInfo.isScreenShare()) {
            LocalTRCLOG.debug("[screens]removeMainView" + dataInfo.userInfo.uid);
        }
        dataInfo.dataWindowView.setWindowMode(dataInfo, 0);
        mflMainNoManSlogan.setVisibility(VISIBLE);
        if (mflMainContainer != null) {
            mflMainContainer.removeAllViews();
        }
    }

    /**
     * Rebuilds the main window and list items first, then handle visibility, handle position and
     * bubble, because those later steps read the list's small-item count.
     */
    public void refreshAllItems(int mVideoListLayoutType) {
        _updateDataListLayout();

        _setHandlerViewVisible();

        _updateHandlerPostion(mOrientation);

        _updateHelpBubbleShow(mOrientation);
    }

    /**
     * The audio level goes only to the main item's data window; nothing happens when there is no
     * main item.
     */
    public void setAudioPower(int audioPower) {
        if (mRecyclerView.getMainDataInfo() != null) {
            mRecyclerView.getMainDataInfo().dataWindowView.setAudioPower(audioPower);
        }
    }

    public void setLayoutChangeListener(IMtgVideoModuleKit.IMtgUILayoutChangeListener onLayoutChangeListener) {
        mOnLayoutChangeListener = onLayoutChangeListener;
    }

    //设置视图后,  强行收起了列表
    public void setDataListViewForceCollapse(boolean bCollapsed) {
        // An argument of true clears the settings flag and reopens the list only if it was
        // expanded beforehand; false sets the flag, saves the current expanded state and collapses
        // the list with animation.
        mSettingViewVisible = !bCollapsed;
        if (bCollapsed) {
            if (mIsListVisibleBeforSetViewShow) {
                _expandedView(mOrientation, true);
            }
        } else {
            mIsListVisibleBeforSetViewShow = mivHandleView.isHandleIn();
            _collapsedView(mOrientation, true);
        }
    }

    public boolean getDataListViewExpand() {
        return mivHandleView.isHandleIn();
    }

    /**
     * 根据小窗口数量和设置开关更新底部 MtgHandleView 的显示状态
     */
    private void _setHandlerViewVisible() {
        // Non-zero layout types take the handle out of this layout altogether.
        if(mVideoListLayoutType != 0) {
            removeView(mivHandleView);
        }else{
            int smallItemListCount = mRecyclerView.getSmallItemListCount();

            // With small items and a hidden handle, the list auto-expands without animation unless
            // it was collapsed or a settings view is open, and the handle is shown unless a
            // pure-audio or screen-share panel is up.
            if (smallItemListCount > 0) {
                if (mivHandleView.getVisibility() == GONE) {
                    if (mbActivCollapsed) {
                        Log.e("", "_setHandlerViewVisible, collpased");
                    } else {
                        if (mSettingViewVisible == false) {//不开启设置开关
                            mRecyclerView.scrollToFirstPosition();
                            _expandedView(mOrientation, false);
                        }
                    }
                    if (!mIsPureAudioMode && !mbScreenShareModeViewShowed) {
                        mivHandleView.setVisibility(VISIBLE);
                    }
                } else {
                    // show full
                    _notifyMtgListViewFullShow(mivHandleView.isHandleIn() == true && mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax);

                    //如果开启设置开关,则强制收起
                    if (mSettingViewVisible == true) {
                        _collapsedView(mOrientation, true);
                    }
                }
            } else {
                // With no small items left, a visible handle is collapsed, the list slides away
                // and the handle is hidden.
                if (mivHandleView.getVisibility() == VISIBLE) {
                    mivHandleView.collapsed();
                    _collapsedView(mOrientation, true);
                    mivHandleView.setVisibility(GONE);
                } else {
                    _notifyMtgListViewFullShow(false);
                }
            }
        }
    }

    //通知监听者列表是否铺满，并传入最新的尺寸
    private void _notifyMtgListViewFullShow(boolean bFull) {
        // The listener receives the current item size along with the full flag.
        if (mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onMtgListViewFullShow(bFull, mDataWindowItemDimension);
        }
    }

    //更新把手位置
    private void _updateHandlerPostion(int currentScreenOrientation) {
        // Passes the handle everything it uses to place itself: whether the list is horizontal,
        // the row count, the orientation, the item height, the list's view id and the small-item
        // count.
        mivHandleView.updateHandlerPosition(
                (mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode),
                mDataWindowWidthCountMax,
                currentScreenOrientation,
                _getCurrentDataItemHeight(),
                mRecyclerView.getId(),
                mRecyclerView.getSmallItemListCount()
        );
    }

    //展开视图
    private void _expandedView(int currentScreenOrientation, boolean bAnim) {
        // Returns when the layout type is not 0 or the list is already expanded, so repeated
        // clicks or calls cannot stack animations; _collapsedView below guards the same way.
        if(mVideoListLayoutType != 0 || mivHandleView.isHandleIn()) {
            Log.e("", "has _expandedView");
            return;
        }

        // Portrait and the horizontal landscape list slide along X from the left; the two side
        // lists in landscape slide along Y from the bottom.
        if ((currentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) || mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) {
            _expandedViewVertical(bAnim ? VIDEO_VIEW_IN_OUT_TIME : 0);
        } else {
            _expandedViewHorizontal(bAnim ? VIDEO_VIEW_IN_OUT_TIME : 0);
        }
    }

    //收缩视图
    private void _collapsedView(int currentScreenOrientation, boolean bAnim) {
        if(mVideoListLayoutType != 0 || mivHandleView.isHandleIn() == false) {
            Log.e("", "has _collapsedView");
            return;
        }

        if ((currentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) || mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) {
            _collapsedViewVertical(bAnim ? VIDEO_VIEW_IN_OUT_TIME : 0);
        } else {
            _collapsedViewHorizontal(bAnim ? VIDEO_VIEW_IN_OUT_TIME : 0);
        }
    }

    /**
     * Portrait layout: the list runs along the bottom-left with a dp_15 bottom margin and the item
     * dimension as height. When collapsed, the list is 0 by 0 and the handle takes the same
     * corner; otherwise the handle spans the list's height and sits just right of it, or over its
     * right edge once the list is full.
     */
    private void _updateContainerViewPortrait() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mDataWindowItemDimension);
        if (mbActivCollapsed) {
            params.width = 0;
            params.height = 0;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.dp_15));
        this.addView(mRecyclerView, params);
        mRecyclerView.setOrientation(2);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mDataWindowItemDimension);
        if (mbActivCollapsed) {
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.dp_15));
        } else {
            params1.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());//dynamic
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, mRecyclerView.getId());//dynamic
            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) { //dynamic
                params1.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());//dynamic
            } else {
                params1.addRule(RelativeLayout.RIGHT_OF, mRecyclerView.getId());//dynamic
            }
        }

        mivHandleView.setPadding((int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5), 0);
        this.addView(mivHandleView, params1);
        mRecyclerView.setTranslationX(0);
        mRecyclerView.setTranslationY(0);
        mivHandleView.setOrientation(LinearLayout.HORIZONTAL);

        _setHandlerViewVisible();
    }

    /**
     * Same arrangement as portrait for the horizontal landscape list, but with no bottom margin on
     * the list and the shortened item height, for example 230 px for a 384 px item.
     */
    private void _updateContainerViewLandscapeBottomLeft() {

        int dataItemHeight = _getCurrentDataItemHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dataItemHeight);//正方形或者不规则圆柱
        if (mbActivCollapsed) {
            params.width = 0;
            params.height = 0;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);
        this.addView(mRecyclerView, params);
        mRecyclerView.setOrientation(2);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dataItemHeight);
        if (mbActivCollapsed) {
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.setMargins(0, 0, 0, mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? (int)getResources().getDimension(R.dimen.dp_0) : (int)getResources().getDimension(R.dimen.dp_15));
        } else {
            params1.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());//dynamic
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, mRecyclerView.getId());//dynamic
            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {//dynamic
                params1.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());//dynamic
            } else {
                params1.addRule(RelativeLayout.RIGHT_OF, mRecyclerView.getId());//dynamic
            }
        }

        mivHandleView.setPadding((int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5), 0);
        this.addView(mivHandleView, params1);
        mRecyclerView.setTranslationX(0);
        mRecyclerView.setTranslationY(0);
        mivHandleView.setOrientation(LinearLayout.HORIZONTAL);

        _setHandlerViewVisible();
    }

    /**
     * Right-side list: a column of item-width windows at the bottom-right with a dp_15 right
     * margin. The handle shares the list's width and sits above it, or over its top edge once the
     * list is full; when collapsed, it takes the bottom-right corner.
     */
    private void _updateContainerViewLandscapeBottomRight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDataWindowItemDimension, ViewGroup.LayoutParams.WRAP_CONTENT);//正方形或者不规则长方形
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (mbActivCollapsed) {
            params.width = 0;
            params.height = 0;
        }
        params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_15), 0);
        this.addView(mRecyclerView, params);
        mRecyclerView.setOrientation(LinearLayoutManager.VERTICAL);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mDataWindowItemDimension, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mbActivCollapsed) {
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_15), 0);
        } else {
            params1.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());//dynamic
            params1.addRule(RelativeLayout.ALIGN_LEFT, mRecyclerView.getId());//dynamic
            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {//dynamic
                params1.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());//dynamic
            } else {
                params1.addRule(RelativeLayout.ABOVE, mRecyclerView.getId());//dynamic
            }
        }

        mivHandleView.setPadding(0, (int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5));
        this.addView(mivHandleView, params1);
        mRecyclerView.setTranslationX(0);
        mRecyclerView.setTranslationY(0);
        mivHandleView.setOrientation(LinearLayout.VERTICAL);

        _setHandlerViewVisible();
    }

    /**
     * Left-side column: the same as the right-side one, but pinned bottom-left with no margins.
     */
    private void _updateContainerViewListVerticalLeft() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDataWindowItemDimension, ViewGroup.LayoutParams.WRAP_CONTENT);//正方形或者不规则长方形
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (mbActivCollapsed) {
            params.width = 0;
            params.height = 0;
        }
        params.setMargins(0, 0, 0, 0);
        this.addView(mRecyclerView, params);
        mRecyclerView.setOrientation(LinearLayoutManager.VERTICAL);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mDataWindowItemDimension, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mbActivCollapsed) {
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.setMargins(0, 0, 0, 0);
        } else {
            params1.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());//dynamic
            params1.addRule(RelativeLayout.ALIGN_LEFT, mRecyclerView.getId());//dynamic
            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {//dynamic
                params1.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());//dynamic
            } else {
                params1.addRule(RelativeLayout.ABOVE, mRecyclerView.getId());//dynamic
            }
        }

        mivHandleView.setPadding(0, (int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5));
        this.addView(mivHandleView, params1);
        mRecyclerView.setTranslationX(0);
        mRecyclerView.setTranslationY(0);
        mivHandleView.setOrientation(LinearLayout.VERTICAL);

        _setHandlerViewVisible();
    }

    //更新页面排列布局
    private void _updateBottomVideoViewOrientation(int currentScreenOrientation) {
        // Cancels any running slide first, matches the handle's look to mbActivCollapsed and
        // clears translations and scroll, then re-adds both views with rules for the current
        // orientation and mode. Portrait always uses the portrait builder; landscape chooses by
        // mListShowMode.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        if (mbActivCollapsed) {
            mivHandleView.collapsed();
        } else {
            mivHandleView.expanded();
        }

        mivHandleView.setEnabled(true);
        mivHandleView.setTranslationX(0);
        mivHandleView.setTranslationY(0);

        //滚动恢复到0
        mRecyclerView.scrollToFirstPosition();

        // Both views are removed before being re-added, because a view that has a parent cannot be
        // added again.
        this.removeView(mRecyclerView);
        this.removeView(mivHandleView);

        if (currentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            _updateContainerViewPortrait();
        } else {
            if (mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) {
                _updateContainerViewLandscapeBottomLeft();
            } else if (mListShowMode == List_Vertical_Right) {
                _updateContainerViewLandscapeBottomRight();
            } else if (mListShowMode == List_Vertical_Left) {
                _updateContainerViewListVerticalLeft();
            }
        }
    }

    //展开视图
    private void _expandedViewVertical(int duration) {
        // Restores the list's wrap-content width and the item height, anchors the handle beside
        // the list or over its right edge, then slides both from minus the measured width to 0
        // while the handle is disabled.
        int dataItemHeight = _getCurrentDataItemHeight();
        //宽度修改
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = dataItemHeight;
        mRecyclerView.setVisibility(VISIBLE);
        mRecyclerView.setLayoutParams(layoutParams);

        mHelpBubble.setHelpBubbleShowVisibility(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dataItemHeight);
        params.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());//dynamic
        params.addRule(RelativeLayout.ALIGN_BOTTOM, mRecyclerView.getId());//dynamic
        if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {//dynamic
            params.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());//dynamic
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, mRecyclerView.getId());//dynamic
        }
        mivHandleView.setLayoutParams(params);

        //位移，动画视频列表框从无宽度转为了界面中
        int contentWidth = mRecyclerView.getMeasuredWidth();

        mivHandleView.setEnabled(false);

        mValueAnimator = ValueAnimator.ofInt(-contentWidth, 0);
        mValueAnimator.setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentValue = (Integer)animator.getAnimatedValue();

                mRecyclerView.setTranslationX(currentValue);
                if (currentValue <= 0) {
                    mivHandleView.setTranslationX(currentValue);
                }

                // The end work runs on the frame whose value is 0, which also covers duration 0,
                // where the animator jumps straight to its end value.
                if (currentValue == 0) {
                    mbActivCollapsed = false;
                    mivHandleView.expanded();
                    mivHandleView.setEnabled(true);
                    _updateHelpBubbleShow(mOrientation);
                }

            }
        });

        mValueAnimator.start();

        // Reports the list as not full as soon as the slide starts.
        _notifyMtgListViewFullShow(false);
    }

    //收缩视图
    private void _collapsedViewVertical(int duration) {

        // Slides the list and handle left by the list's measured width. On the last frame it marks
        // the list collapsed, shrinks it to 0 by 0 and hides it, pins the handle bottom-left (no
        // bottom margin for the horizontal mode, dp_15 otherwise), clears the handle's translation
        // and notifies both listeners.
        mHelpBubble.setHelpBubbleShowVisibility(false);

        mivHandleView.setEnabled(false);

        int rvWidth = mRecyclerView.getMeasuredWidth();
        int contentWidth = mRecyclerView.getMeasuredWidth();
        mValueAnimator = ValueAnimator.ofInt(0, -contentWidth);
        mValueAnimator.setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentValue = (Integer)animator.getAnimatedValue();

                mRecyclerView.setTranslationX(currentValue);
                if (currentValue <= rvWidth) {
                    mivHandleView.setTranslationX(currentValue);
                }

                if (currentValue == -contentWidth) {
                    mbActivCollapsed = true;
                    mivHandleView.collapsed();
                    mivHandleView.setEnabled(true);

                    _updateHelpBubbleShow(mOrientation);

                    //宽度修改
                    ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                    mRecyclerView.setLayoutParams(layoutParams);
                    mRecyclerView.setVisibility(GONE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, _getCurrentDataItemHeight());
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(0, 0, 0, mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? (int)getResources().getDimension(R.dimen.dp_0) : (int)getResources().getDimension(R.dimen.dp_15));
                    mivHandleView.setLayoutParams(params);
                    mivHandleView.setTranslationX(0);

                    _notifyMtgListViewFullShow(false);

                    if (mDataListCollapsedListener != null) {
                        mDataListCollapsedListener.onDataListCollapsed(true);
                    }
                }
            }
        });

        mValueAnimator.start();
    }

    // 动画视频列表框从无高度转为了界面中
    private void _expandedViewHorizontal(int duration) {
        // The height is read before the layout params change; 700 px makes the list and handle
        // rise from +700 to 0.
        int contentHeight = mRecyclerView.getMeasuredHeight();

        //高度修改
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        layoutParams.width = mDataWindowItemDimension;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setVisibility(VISIBLE);
        mRecyclerView.setLayoutParams(layoutParams);

        mHelpBubble.setHelpBubbleShowVisibility(true);

        // The handle shares the list's column and sits above it, or over its top edge once the
        // list is full.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDataWindowItemDimension, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) { //dynamic
            params.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());//dynamic
        } else {
            params.addRule(RelativeLayout.ABOVE, mRecyclerView.getId());//dynamic
        }
        params.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());//dynamic
        params.addRule(RelativeLayout.ALIGN_LEFT, mRecyclerView.getId());//dynamic
        mivHandleView.setLayoutParams(params);

        mivHandleView.setEnabled(false);

        mValueAnimator = ValueAnimator.ofInt(contentHeight, 0);
        mValueAnimator.setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                int currentValue = (Integer)animator.getAnimatedValue();
                mRecyclerView.setTranslationY(currentValue);
                if (contentHeight >= 0) {
                    mivHandleView.setTranslationY(currentValue);
                }

                if (currentValue == 0) {
                    mbActivCollapsed = false;
                    mivHandleView.expanded();
                    mivHandleView.setEnabled(true);
                    _updateHelpBubbleShow(mOrientation);
                }
            }
        });

        mValueAnimator.start();

        // Unlike the X slide, this reports full right away when the small-item count reaches the
        // row count.
        _notifyMtgListViewFullShow(mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax);
    }

    //收缩视图
    private void _collapsedViewHorizontal(int duration) {
        // Drops the list by its measured height. On the final value the list is shrunk to 0 by 0
        // and hidden, and the handle is pinned to the bottom corner on the list's side, with a
        // dp_15 right margin on the right side.
        mHelpBubble.setHelpBubbleShowVisibility(false);

        mivHandleView.setEnabled(false);

        int rvHeight = mRecyclerView.getMeasuredHeight();
        int contentHeight = mRecyclerView.getMeasuredHeight();
        mValueAnimator = ValueAnimator.ofInt(0, contentHeight);
        mValueAnimator.setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                int currentValue = (Integer)animator.getAnimatedValue();
                mRecyclerView.setTranslationY(currentValue);
                if (currentValue <= rvHeight) {
                    mivHandleView.setTranslationY(currentValue);
                }

                if (currentValue == contentHeight) {
                    mbActivCollapsed = true;
                    mivHandleView.collapsed();
                    mivHandleView.setEnabled(true);

                    _updateHelpBubbleShow(mOrientation);

                    //高度修改
                    ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                    mRecyclerView.setLayoutParams(layoutParams);
                    mRecyclerView.setVisibility(GONE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDataWindowItemDimension, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (mListShowMode == List_Vertical_Left) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// dynamic
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// dynamic
                        params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_15), 0);
                    }
                    mivHandleView.setLayoutParams(params);
                    mivHandleView.setTranslationY(0);

                    _notifyMtgListViewFullShow(false);

                    if (mDataListCollapsedListener != null) {
                        mDataListCollapsedListener.onDataListCollapsed(true);
                    }
                }
            }
        });

        mValueAnimator.start();
    }

    /**
     * Gives the bubble this layout plus the row count, mode, expanded state, orientation, item
     * size, anchor id and small-item count, which it uses to decide where and whether to show.
     */
    private void _updateHelpBubbleShow(int currentScreenOrientation) {
        mHelpBubble.updateHelpBubbleShow(
                this,
                mDataWindowWidthCountMax,
                mListShowMode,
                mivHandleView.isHandleIn(),
                currentScreenOrientation,
                mDataWindowItemDimension,
                mRecyclerView.getId(),
                mRecyclerView.getSmallItemListCount());
    }

    /**
     * Keyed on the count, not the mode: any count of 5, including one from a non-zero layout type,
     * gives 60% height; otherwise items are square.
     */
    private int _getCurrentDataItemHeight() {
        if (mDataWindowWidthCountMax == DATA_WINDOW_HORIZONTAL_COUNT_MAX) {
            return (int)(mDataWindowItemDimension * DATA_HORIZONTAL_ITEM_RATE);
        }
        return mDataWindowItemDimension;
    }

    public int getDataWindowWidthCountMax() {
        return mDataWindowWidthCountMax;
    }

    /**
     * Called only from the final frame of either collapse animation, and always with true.
     */
    public interface onDataListCollapsedListener {
        void onDataListCollapsed(boolean bCollapsed);
    }

    private onDataListCollapsedListener mDataListCollapsedListener;

    public void setDataListCollapsedListener(onDataListCollapsedListener onDataListCollapsedListener) {
        mDataListCollapsedListener = onDataListCollapsedListener;
    }

    /**
     * Implemented by the owner to leave pure-audio mode when the panel's exit button is tapped.
     */
    public interface PureAudioModeChangeCallBack {
        void buttonClickToExitPureAudioMode();
    }

    public interface ScreenShareModeChangeCallBack {
        void buttonClickToExitScreenShareMode();
    }
    private PureAudioModeChangeCallBack mPureAudioCallBack;
    private ScreenShareModeChangeCallBack mScreenShareCallBack;

    /**
     * Hides the panel and lets the handle reappear if no screen-share panel is up, then replays a
     * promotion request deferred while the panel was showing, or dismisses the promotion if there
     * was none.
     */
    public void dismissPureAudioModeView() {
        if (!mbPureAudioModeViewShowed) {
            return;
        }

        mbPureAudioModeViewShowed = false;
        mflMainPureAudio.setVisibility(GONE);
        setHandleViewInvisibilityPureAudioMode(false, mbScreenShareModeViewShowed);
        showScreenShareGestureView(mShowPromotionExitPureAudio);
    }

    public void showPureAudioModeView(boolean value) {
        // The screen-share panel blocks this one, and a second call does nothing; showing the
        // panel hides and disables the handle.
        if (mbScreenShareModeViewShowed) {
            return;
        }
        if (mbPureAudioModeViewShowed) {
            return;
        }

        mbPureAudioModeViewShowed = true;
        mflMainPureAudio.setVisibility(VISIBLE);
        setHandleViewInvisibilityPureAudioMode(mbPureAudioModeViewShowed, mbScreenShareModeViewShowed);
    }

    public void dismissScreenShareModeView() {
        if (!mbScreenShareModeViewShowed) {
            return;
        }

        // Hides the panel and re-evaluates the handle with the remembered pure-audio flag.
        mbScreenShareModeViewShowed = false;
        mflMainStopScreenShare.setVisibility(GONE);
        setHandleViewInvisibilityPureAudioMode(mIsPureAudioMode, false);
    }

    public void showScreenShareModeView() {
        if (mbScreenShareModeViewShowed) {
            return;
        }

        // The list is collapsed first, before the panel shows and the handle is hidden.
        collapseDataListView();

        mbScreenShareModeViewShowed = true;
        mflMainStopScreenShare.setVisibility(VISIBLE);
        setHandleViewInvisibilityPureAudioMode(mIsPureAudioMode, mbScreenShareModeViewShowed);
    }
    public void showScreenShareGestureView(boolean show) {

        // While the pure-audio panel shows, a show request is only remembered and the promotion
        // stays hidden; any other call shows or dismisses the promotion and clears the remembered
        // request.
        if (show) {
            if(mbPureAudioModeViewShowed) {
                mShowPromotionExitPureAudio = true;
                return;
            }
            mMtgUIPromotionView.show();
        } else {
            mMtgUIPromotionView.dismiss();
        }
        mShowPromotionExitPureAudio = false;
    }

    private void setHandleViewInvisibilityPureAudioMode(boolean isPureAudioMode, boolean isScreenShare) {

        // Stores the pure-audio flag, then shows and enables the handle only when neither mode is
        // on and the list has small items; otherwise the handle is hidden and disabled.
        mIsPureAudioMode = isPureAudioMode;
        if (!mIsPureAudioMode && !isScreenShare && mRecyclerView.getSmallItemListCount() > 0) {
            mivHandleView.setEnabled(true);
            mivHandleView.setVisibility(VISIBLE);
        } else {
            mivHandleView.setEnabled(false);
            mivHandleView.setVisibility(GONE);
        }

    }

    public void setPureAudioCallBack(PureAudioModeChangeCallBack pureAudioCallBack) {
        mPureAudioCallBack = pureAudioCallBack;
    }

    public void setScreenShareCallBack(ScreenShareModeChangeCallBack screenShareCallBack) {
        mScreenShareCallBack = screenShareCallBack;
    }

    public void updateDisplayName(String displayName) {
        if (mflMainWaterMark != null) {
            // The old watermark is cleared before a new one is drawn for the new name, because
            // addWaterMark does not clear the container itself.
            mflMainWaterMark.removeAllViews();
            addWaterMark(mContext, displayName);
        }
    }

    public void updateScreenShareMute(int id, boolean mute) {
        // Stores the mute flag and re-evaluates the watermark, which for a dataType 1 main item
        // shows only while unmuted.
        mASMute = mute;
        setWaterMarkVisibility();
    }

    //入会成功后添加水印
    public void onJoinMeetingSuccess() {
        if (mflMainWaterMark != null) {
            mflMainWaterMark.removeAllViews();
            // Prefers the user's own display name and falls back to the token's display name when
            // that is empty.
            String displayName = MtgEngineMgr.getInstance().selfUserInfo().displayName;
            if (TextUtils.isEmpty(displayName)) {
                displayName = MtgEngineMgr.getInstance().getMtgToken().getDisplayName();
            }
            addWaterMark(mContext, displayName);
        }
    }
}
