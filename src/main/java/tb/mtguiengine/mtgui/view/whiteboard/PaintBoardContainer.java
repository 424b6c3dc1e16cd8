/*
 * Inflates the whiteboard layout into this FrameLayout, wires the drawing tools, page controls and
 * three popups, and reports button clicks to one IAntToolbarClickListener. The three popups (line
 * width, color, more) all attach to the same top popup container, and hideAllPopViews closes
 * whichever of them is showing. The field mOldSeclectId remembers the last drawing tool picked
 * (brush, mark or eraser). It restores that tool's highlight when the more popup closes and
 * decides whether a line width pick is reported as the brush or the mark. Each constructor builds
 * everything in createView before any public setter can run.
 */
package tb.mtguiengine.mtgui.view.whiteboard;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgTextUtils;
import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.AntPaintColorSettingView;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.AntPaintStrokeWidthSettingView;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.CircleButton;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.WBToolbarMore;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.WBToolbarView;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;
import tb.mtguiengine.mtgui.view.whiteboard.util.SccPermissionUtils;

/**
 * 白板窗口容器
 */
public class PaintBoardContainer extends FrameLayout implements View.OnClickListener, WBToolbarView.WBToolbarListener {


    /**
     * Line width popup shared by the brush and mark tools; a width picked in it is reported
     * against whichever of the two mOldSeclectId names.
     */
    private AntPaintStrokeWidthSettingView mWBTopBrushSettingWindow;
    /**
     * 画笔颜色设置
     */
    private CircleButton mPaintColor;

    /**
     * More popup; its content view holds the clear-all, insert-image, participant-permission and
     * exit-annotation entries, looked up in p_initClickListener.
     */
    private WBToolbarMore mWBToolbarMore;
    /**
     * 顶部弹窗容器
     */
    private RelativeLayout mTopPopContainerWindow;
    /**
     * Color popup; a color picked in it reaches the callback with mPaintColor as the view and the
     * color int as subModel.
     */
    private AntPaintColorSettingView mPaintColorSettingView;
    /**
     * 创建者label
     */
    private TextView mCreateUserTv;
    /**
     * Bottom toolbar; this class is its listener, so collapsing or expanding it closes all popups
     * through onStateChange.
     */
    private WBToolbarView mWBToolbar;
    /**
     * 保存图标
     */
    private ImageView mToolBarSaveIv;

    /**
     * 左边toolbar
     */
    private View mToolbarTopLeft;

    /**
     * 右边toolbar
     */
    private View mToolbarTopRight;
    /**
     * 屏幕共享标注停止按钮
     */
    private TextView mtvStopScreenShareAnt;
    /**
     * 参会者标注权限按钮
     */
    private TextView mtvParticipantAnnotationPermission;
    /**
     *  插入图片
     */
    private View mtvInsertImage;

    /**
     * 白板的页数label
     */
    private TextView mtvWBPageIndex;

    /**
     * Type 2 shows the whiteboard page controls, and type 1 switches to the screen-share
     * annotation set. Any other value leaves every control as it is.
     */
    public void setDataType(int type) {
        if (type == 2) {
            p_setToolBarMode(true);
        } else if (type == 1) {
            p_setToolBarMode(false);
        }
    }

    /**
     * @param showCommon true 显示翻页、插入图片、添加删除页等功能按钮
     */
    private void p_setToolBarMode(boolean showCommon) {

        // The two branches mirror each other: the exit-annotation entry is visible exactly when
        // the page, creator and insert-image controls are hidden. The method needs
        // p_initClickListener to have run, because mtvStopScreenShareAnt and mtvInsertImage are
        // only assigned there.
        if (showCommon) {
            mCreateView.setVisibility(VISIBLE);
            mIvForwardPage.setVisibility(VISIBLE);
            mIvBackwardPage.setVisibility(VISIBLE);
            mtvWBPageIndex.setVisibility(VISIBLE);
            mIvPageAdd.setVisibility(VISIBLE);
            mIvPageDelete.setVisibility(VISIBLE);
            mtvStopScreenShareAnt.setVisibility(GONE);
            mtvInsertImage.setVisibility(VISIBLE);
        } else {
            mCreateView.setVisibility(GONE);
            mIvForwardPage.setVisibility(GONE);
            mIvBackwardPage.setVisibility(GONE);
            mtvWBPageIndex.setVisibility(GONE);
            mIvPageAdd.setVisibility(GONE);
            mIvPageDelete.setVisibility(GONE);
            mtvStopScreenShareAnt.setVisibility(VISIBLE);
            mtvInsertImage.setVisibility(GONE);
        }
    }


    /**
     * Every constructor ends in createView, so all view fields are set before the object is handed
     * out.
     */
    public PaintBoardContainer(Context context) {
        super(context);
        createView();
    }

    public PaintBoardContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public PaintBoardContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * Root of the inflated layout; p_initView looks its children up here.
     */
    private View mWBRootView;
    /**
     * Host for drawing views that other code adds through getCanvas; clear() removes them all.
     */
    private FrameLayout mCanvas;
    private View mIvUndo;
    private View mIvRedo;
    private View mIvForwardPage;
    private View mIvBackwardPage;
    private View mIvPageAdd;
    private View mIvPageDelete;
    /**
     * 结束白板的button
     */
    private View mtvCloseWB;
    /**
     * 创建者提示容器
     */
    private View mCreateView;
    private View mEraser;
    private View mBrush;
    private View mMark;


    /**
     * 记录当前选中的ID，当从更多按钮中点击时恢复；
     */
    private int mOldSeclectId = R.id.iv_wb_brush;

    /**
     * With a null parent the layout root gets no params from the XML, so addView gives it
     * FrameLayout defaults (match_parent both ways). p_initView must run before
     * p_initClickListener, because the latter uses mPaintColor, mTopPopContainerWindow and
     * mWBToolbarMore, which p_initView creates.
     */
    private void createView() {
        mWBRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_white_board, null, false);
        addView(mWBRootView);
        p_initView();
        p_initClickListener();
    }


    /**
     * Empties the canvas and makes the brush the remembered tool again. Button highlights and open
     * popups are left as they are; initToolbarValue resets the highlight.
     */
    public void clear() {
        mCanvas.removeAllViews();
        mOldSeclectId = R.id.iv_wb_brush;
    }

    public void unInitModule() {
        clear();
    }

    public FrameLayout getCanvas() {
        return mCanvas;
    }

    private void initPermissions() {
        SccPermissionUtils.getInstance().checkSelfPermissions(getContext(), true,
                new String[]{"android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                new SccPermissionUtils.MtgPermissionListener() {
                    @Override
                    public void onPermissionGranted(List<String> grantedPermissions) {

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }

                    @Override
                    public void onPermissionIntercepted(List<String> interceptedPermissions) {

                    }
                });
    }

    /**
     * Any tap first closes popups, except the color circle and page delete. subModel stays null
     * for every button except brush and mark, which pass the current line width as an Integer. The
     * callback then runs for every id except the color circle.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Integer subModel = null;
        if (R.id.iv_wb_save_ant_bg == id) {
            hideAllPopViews();
        } else if (R.id.iv_wb_eraser == id) {
            hideAllPopViews();
            mOldSeclectId = R.id.iv_wb_eraser;
            setSelected(R.id.iv_wb_eraser);
        } else if (R.id.iv_wb_brush == id) {
            hideAllPopViews();
            // hideAllPopViews has just detached the width popup if it was showing, so every brush
            // tap reopens it. The isShow check keeps it from being attached twice.
            if (!mWBTopBrushSettingWindow.isShow()) {
                mWBTopBrushSettingWindow.attachRootView(mTopPopContainerWindow);
            }
            // For example, if the popup's current width is 4, the callback receives (brush view,
            // 4). An eraser tap sends (eraser view, null).
            subModel = mWBTopBrushSettingWindow.getmCurrentStrokeWidth();
            mOldSeclectId = R.id.iv_wb_brush;
            setSelected(R.id.iv_wb_brush);
        } else if (R.id.iv_wb_mark == id) {
            hideAllPopViews();
            if (!mWBTopBrushSettingWindow.isShow()) {
                mWBTopBrushSettingWindow.attachRootView(mTopPopContainerWindow);
            }
            subModel = mWBTopBrushSettingWindow.getmCurrentStrokeWidth();
            mOldSeclectId = R.id.iv_wb_mark;
            setSelected(R.id.iv_wb_mark);
        } else if (R.id.tv_wb_undo == id) {
            hideAllPopViews();
        } else if (R.id.tv_wb_redo == id) {
            hideAllPopViews();
        } else if (R.id.tv_more == id) {
            // The more button toggles. Closing restores the highlight of the remembered tool, and
            // opening highlights the more button itself. mOldSeclectId is not changed, so the tool
            // is not forgotten.
            if (mWBToolbarMore.isShow()) {
                hideAllPopViews();
                setSelected(mOldSeclectId);
            } else {
                hideAllPopViews();
                showToolbarMore();
                setSelected(R.id.tv_more);
            }
        } else if (R.id.circle_button_paint_color == id) {
            // The color circle toggles its popup without first closing the width or more popup. It
            // is not forwarded to the callback here; its callback fires only after a color is
            // picked.
            showColorPopViews();
        } else if (R.id.tv_wb_page_forward == id) {
            hideAllPopViews();
        } else if (R.id.tv_wb_page_backward == id) {
            hideAllPopViews();
        } else if (R.id.tv_wb_page_add == id) {
            hideAllPopViews();
        } else if (R.id.tv_wb_page_delete == id) {
            //删除页时不收起弹窗
        } else if (R.id.rl_top_pop_container == id) {
            // A tap on the container, outside any popup content, hides the container view and then
            // detaches every popup.
            mTopPopContainerWindow.setVisibility(GONE);
            hideAllPopViews();
        } else if (R.id.tv_wb_clear_all == id) {
            hideAllPopViews();
        } else if (R.id.tv_wb_insert_image == id) {
            hideAllPopViews();
        } else if (R.id.tv_wb_participant_annotation_permission == id) {
            hideAllPopViews();
        } else if (R.id.tv_exit_annotation == id) {
            hideAllPopViews();
        }
        //颜色按钮在选色后才回调
        if (null != mClickCallBack && R.id.circle_button_paint_color != id) {
            // The click is forwarded after the local UI state is updated. When no listener is set,
            // clicks only change the UI.
            mClickCallBack.onClick(v, subModel);
        }
    }

    /**
     * 更新创建者名字
     * @param createName
     */
    public void updateOwnName(String createName){
        // The creator name is passed through MtgTextUtils.textMaxLimit with a limit of 8 before it
        // is shown.
        mCreateUserTv.setText(MtgTextUtils.textMaxLimit(createName, 8));
    }

    /**
     * 更新白板页码位置
     * @param wbPageIndex
     */
    public void updateWbPageIndex(String wbPageIndex){
        // The page label is shown exactly as given; callers format it.
        mtvWBPageIndex.setText(wbPageIndex);
    }

    /**
     * In the shown code, subModel is an Integer line width for brush and mark taps and width
     * picks, an Integer color for color picks, and null for every other button.
     */
    public interface IAntToolbarClickListener {
        /**
         * 在 iv_wb_save_ant_bg & tv_wb_close 这个按钮不会回调subModel
         * @param subModel 标注线宽或颜色，可为 null
         */
        void onClick(View v, Object subModel);
    }

    /**
     * Holds one listener at a time; a later call to setClickCallBack replaces the earlier one.
     */
    private IAntToolbarClickListener mClickCallBack;

    public void setClickCallBack(IAntToolbarClickListener clickCallBack) {
        this.mClickCallBack = clickCallBack;
    }

    /**
     * Clears the highlight on the four tool buttons (eraser, brush, mark, more), then highlights
     * the one given. The id must belong to a view in this layout.
     */
    private void setSelected(int id) {
        findViewById(R.id.iv_wb_eraser).setSelected(false);
        findViewById(R.id.iv_wb_brush).setSelected(false);
        findViewById(R.id.iv_wb_mark).setSelected(false);
        findViewById(R.id.tv_more).setSelected(false);
        findViewById(id).setSelected(true);
    }




    /**
     * Registers this class as the click listener for the top and bottom toolbar buttons and for
     * the entries inside the more popup. Some controls start in a fixed state until their setters
     * are called.
     */
    private void p_initClickListener() {
        findViewById(R.id.iv_wb_save_ant_bg).setOnClickListener(this);

        mEraser = findViewById(R.id.iv_wb_eraser);
        mEraser.setOnClickListener(this);

        mBrush = findViewById(R.id.iv_wb_brush);
        mBrush.setOnClickListener(this);

        mMark = findViewById(R.id.iv_wb_mark);
        mMark.setOnClickListener(this);

        findViewById(R.id.tv_more).setOnClickListener(this);

        mPaintColor.setOnClickListener(this);

        mIvUndo = findViewById(R.id.tv_wb_undo);
        // Undo and redo start disabled until setUndoRedoBtnEnable turns them on.
        mIvUndo.setEnabled(false);
        mIvUndo.setOnClickListener(this);

        mIvRedo = findViewById(R.id.tv_wb_redo);
        mIvRedo.setEnabled(false);
        mIvRedo.setOnClickListener(this);


        mtvCloseWB = findViewById(R.id.tv_wb_close);
        mtvCloseWB.setOnClickListener(this);
        // The close button starts hidden; setWhiteBoardCloseButtonEnable shows it.
        mtvCloseWB.setVisibility(GONE);

        mIvForwardPage = findViewById(R.id.tv_wb_page_forward);
        mIvForwardPage.setOnClickListener(this);

        mIvBackwardPage = findViewById(R.id.tv_wb_page_backward);
        mIvBackwardPage.setOnClickListener(this);

        mIvPageAdd = findViewById(R.id.tv_wb_page_add);
        mIvPageAdd.setOnClickListener(this);

        mIvPageDelete = findViewById(R.id.tv_wb_page_delete);
        mIvPageDelete.setOnClickListener(this);

        // Listening on the container lets taps outside the popups close them (see the
        // rl_top_pop_container branch in onClick).
        mTopPopContainerWindow.setOnClickListener(this);
        mWBToolbarMore.getContenteView().findViewById(R.id.tv_wb_clear_all).setOnClickListener(this);
        // These entries live in the more popup's content view, not in mWBRootView, so they are
        // found through that popup.
        mtvInsertImage = mWBToolbarMore.getContenteView().findViewById(R.id.tv_wb_insert_image);
        mtvInsertImage.setOnClickListener(this);

        mtvParticipantAnnotationPermission = mWBToolbarMore.getContenteView().findViewById(R.id.tv_wb_participant_annotation_permission);
        mtvParticipantAnnotationPermission.setOnClickListener(this);

        mtvStopScreenShareAnt = mWBToolbarMore.getContenteView().findViewById(R.id.tv_exit_annotation);
        mtvStopScreenShareAnt.setOnClickListener(this);
    }

    /**
     * Finds the layout views, creates the three popups and hooks their selection listeners. It
     * ends by loading default toolbar values, which needs both popups to exist.
     */
    private void p_initView() {

        mToolBarSaveIv = mWBRootView.findViewById(R.id.iv_wb_save_ant_bg);
        mToolbarTopLeft = mWBRootView.findViewById(R.id.ll_toolbar_top_left);
        mToolbarTopRight = mWBRootView.findViewById(R.id.ll_toolbar_top_right);

        mCanvas = mWBRootView.findViewById(R.id.fl_wb_container);

        mWBToolbar = mWBRootView.findViewById(R.id.toolbar_wb);
        mWBToolbar.setmWbToolbarListener(this);

        mPaintColor = (CircleButton) findViewById(R.id.circle_button_paint_color);
        // The color circle is set selected once here; setSelected never touches it, so it stays
        // selected.
        mPaintColor.setSelected(true);
        mTopPopContainerWindow = findViewById(R.id.rl_top_pop_container);
        mPaintColorSettingView = new AntPaintColorSettingView(getContext());
        // On a color pick: close popups, notify the callback with the color int, then repaint the
        // circle in the new color.
        mPaintColorSettingView.setPaintChangeListener(new AntPaintColorSettingView.OnPaintChangeListener() {
            @Override
            public void onColorSelected(int color) {
                hideAllPopViews();
                if (null != mClickCallBack) {
                    mClickCallBack.onClick(mPaintColor, color);
                }
                mPaintColor.setColor(color);
            }
        });
        mtvWBPageIndex = findViewById(R.id.tv_wb_page_number);
        mCreateUserTv = findViewById(R.id.wb_create_user_tv);
        mCreateView = findViewById(R.id.ll_whiteboard_creater);
        mWBToolbarMore = new WBToolbarMore(getContext());
        mWBTopBrushSettingWindow = new AntPaintStrokeWidthSettingView(getContext());
        // A width pick is reported as a brush or mark click, based on mOldSeclectId. If the
        // remembered tool is the eraser, nothing is sent.
        mWBTopBrushSettingWindow.setItemClickListener(new AntPaintStrokeWidthSettingView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int strokeWidth) {
                hideAllPopViews();
                if (null != mClickCallBack) {
                    if (mOldSeclectId == R.id.iv_wb_brush) {
                        mClickCallBack.onClick(mBrush, strokeWidth);
                    } else if (mOldSeclectId == R.id.iv_wb_mark) {
                        mClickCallBack.onClick(mMark, strokeWidth);
                    }
                }
            }
        });
        initToolbarValue();

    }

    /**
     * The default color is read before the color popup's init and applied to the circle. The brush
     * is highlighted, while mOldSeclectId is left unchanged; clear() resets it.
     */
    public void initToolbarValue() {
        int defaultColor = mPaintColorSettingView.getDefaultColor();
        mPaintColorSettingView.init();
        mWBTopBrushSettingWindow.init();
        mPaintColor.setColor(defaultColor);
        setSelected(R.id.iv_wb_brush);
    }

    /**
     * 设置结束白板按钮是否可见
     */
    public void setWhiteBoardCloseButtonEnable(boolean isVisible) {
        if (mtvCloseWB == null) {
            return;
        }
        mtvCloseWB.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 更新禁止参与标注按钮权限
     * @param canEdit
     */
    public void updateAntPermission(boolean canEdit){
        // The entry is shown only when MtgEngineMgr reports this user as host. Its text offers the
        // opposite of the current state: canEdit true shows the forbid-marking string, and false
        // shows the allow-marking string.
        if(MtgEngineMgr.getInstance().isSelfHost()){
            mtvParticipantAnnotationPermission.setVisibility(VISIBLE);
        } else {
            mtvParticipantAnnotationPermission.setVisibility(GONE);
        }

        if(canEdit){
            mtvParticipantAnnotationPermission.setText(getResources().getString(R.string.wb_toolbar_more_forbid_participate_marking));
        } else {
            mtvParticipantAnnotationPermission.setText(getResources().getString(R.string.wb_toolbar_more_allow_participate_marking));
        }
    }

    /**
     * 隐藏所有弹窗
     */
    public void hideAllPopViews() {
        // Detaches each popup that reports itself shown, so calling it with nothing open changes
        // nothing. Closing the more popup also moves the highlight back to the remembered tool.
        if (mPaintColorSettingView.isShow()) {
            mPaintColorSettingView.detachRootView(mTopPopContainerWindow);
        }
        if (mWBToolbarMore.isShow()) {
            mWBToolbarMore.detachRootView(mTopPopContainerWindow);
            setSelected(mOldSeclectId);
        }
        if (mWBTopBrushSettingWindow.isShow()) {
            mWBTopBrushSettingWindow.detachRootView(mTopPopContainerWindow);
        }
    }


    /**
     * Second call closes it: a showing color popup is hidden together with any other popup.
     */
    public void showColorPopViews() {
        if (mPaintColorSettingView.isShow()) {
            hideAllPopViews();
        } else {
            mPaintColorSettingView.attachRootView(mTopPopContainerWindow);
        }
    }

    /**
     * Attaches without checking isShow; onClick only calls it after hideAllPopViews has run.
     */
    public void showToolbarMore() {
        mWBToolbarMore.attachRootView(mTopPopContainerWindow);
    }

    /**
     * Passes the orientation to the bottom toolbar and both setting popups, then repositions the
     * top bars and popup container.
     */
    public void setOrientation(int orientation) {
        mWBToolbar.setOrientation(orientation);
        mPaintColorSettingView.setOrientation(orientation);
        mWBTopBrushSettingWindow.setOrientation(orientation);
        initTopToolbar(orientation);
    }

    /**
     * Only Configuration landscape and portrait values change anything; other values leave the
     * layout as it is. Margins are given in dp and converted with MtgUIScreenUtil.dp2px.
     */
    private void initTopToolbar(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams topLeftLayoutParam = (RelativeLayout.LayoutParams) mToolbarTopLeft.getLayoutParams();
            topLeftLayoutParam.topMargin = MtgUIScreenUtil.dp2px(getContext(), 10);
            // In landscape the left bar is kept to the left of the right bar, which sits 10dp down
            // and 70dp from the right edge. Popups anchor bottom-right with no bottom margin.
            topLeftLayoutParam.addRule(RelativeLayout.LEFT_OF, mToolbarTopRight.getId());
            mToolbarTopLeft.setLayoutParams(topLeftLayoutParam);

            RelativeLayout.LayoutParams topPopLayoutParam = (RelativeLayout.LayoutParams) mTopPopContainerWindow.getLayoutParams();
            topPopLayoutParam.bottomMargin = 0;
            mTopPopContainerWindow.setLayoutParams(topPopLayoutParam);
            mTopPopContainerWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            RelativeLayout.LayoutParams layoutParamsName = (RelativeLayout.LayoutParams) mCreateView.getLayoutParams();
            layoutParamsName.topMargin = MtgUIScreenUtil.dp2px(getContext(), 0);
            mCreateView.setLayoutParams(layoutParamsName);

            RelativeLayout.LayoutParams topRightLayoutParam = (RelativeLayout.LayoutParams) mToolbarTopRight.getLayoutParams();
            topRightLayoutParam.topMargin = MtgUIScreenUtil.dp2px(getContext(), 10);
            topRightLayoutParam.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 70);
            mToolbarTopRight.setLayoutParams(topRightLayoutParam);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On a notched screen both top bars drop to 45dp and the creator label to 15dp.
            // Without a notch the left bar uses 35dp.
            if (NotchInScreenUtils.hasNotchInScreen(getContext())) {
                //如果是刘海屏这里会下沉
                RelativeLayout.LayoutParams topLeftLayoutParam = (RelativeLayout.LayoutParams) mToolbarTopLeft.getLayoutParams();
                topLeftLayoutParam.topMargin = MtgUIScreenUtil.dp2px(getContext(), 45);
                // Portrait removes the LEFT_OF rule that landscape added, so switching back does
                // not keep the left bar pinned to the right bar.
                topLeftLayoutParam.removeRule(RelativeLayout.LEFT_OF);
                mToolbarTopLeft.setLayoutParams(topLeftLayoutParam);

                RelativeLayout.LayoutParams layoutParamsName = (RelativeLayout.LayoutParams) mCreateView.getLayoutParams();
                layoutParamsName.topMargin = MtgUIScreenUtil.dp2px(getContext(), 15);
                mCreateView.setLayoutParams(layoutParamsName);

                RelativeLayout.LayoutParams topRightLayoutParam = (RelativeLayout.LayoutParams) mToolbarTopRight.getLayoutParams();
                topRightLayoutParam.topMargin = MtgUIScreenUtil.dp2px(getContext(), 45);
                topRightLayoutParam.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 20);
                mToolbarTopRight.setLayoutParams(topRightLayoutParam);
            } else {
                // This branch leaves the right bar's top margin and the creator label's margin as
                // they are, so both keep whatever an earlier call set.
                RelativeLayout.LayoutParams topLeftLayoutParam = (RelativeLayout.LayoutParams) mToolbarTopLeft.getLayoutParams();
                topLeftLayoutParam.topMargin = MtgUIScreenUtil.dp2px(getContext(), 35);
                topLeftLayoutParam.removeRule(RelativeLayout.LEFT_OF);
                mToolbarTopLeft.setLayoutParams(topLeftLayoutParam);

                RelativeLayout.LayoutParams topRightLayoutParam = (RelativeLayout.LayoutParams) mToolbarTopRight.getLayoutParams();
                topRightLayoutParam.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 20);
                mToolbarTopRight.setLayoutParams(topRightLayoutParam);
            }

            RelativeLayout.LayoutParams topPopLayoutParam = (RelativeLayout.LayoutParams) mTopPopContainerWindow.getLayoutParams();
            // In portrait, popups anchor bottom-left and sit 40dp above the bottom edge.
            topPopLayoutParam.bottomMargin = MtgUIScreenUtil.dp2px(getContext(), 40);
            mTopPopContainerWindow.setLayoutParams(topPopLayoutParam);
            mTopPopContainerWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
    }


    @Override
    public void onStateChange(boolean isCollapse) {
        // The toolbar collapsing or expanding closes any open popup.
        hideAllPopViews();
    }

    /**
     * Showing also expands the toolbar. Hiding collapses it and closes all popups, so none stays
     * open over a hidden toolbar.
     */
    public void setBottomToolbarVisibility(boolean visibility) {
        mWBToolbar.setVisibility(visibility ? VISIBLE : GONE);
        if (visibility) {
            mWBToolbar.expand();
        } else {
            mWBToolbar.collapse();
        }
        if (!visibility) {
            hideAllPopViews();
        }
    }

    public void setUndoRedoBtnEnable(boolean undoEnable, boolean redoEnable) {
        mIvUndo.setEnabled(undoEnable);
        mIvRedo.setEnabled(redoEnable);
    }

    public void setChangePageBtnEnable(boolean clickPreviousPageEnable, boolean clickNextPageEnable) {
        // The arguments come previous-first, but forward is enabled by the next-page flag and
        // backward by the previous-page flag.
        mIvForwardPage.setEnabled(clickNextPageEnable);//前进，下一页
        mIvBackwardPage.setEnabled(clickPreviousPageEnable);//后退，前一页
    }

    public void setAddPageEnable(boolean addPageEnable) {
        mIvPageAdd.setEnabled(addPageEnable);
    }

    public void setDeletePageEnable(boolean deletePageEnable) {
        mIvPageDelete.setEnabled(deletePageEnable);
    }


    /**
     * 权限更新回调，锁定时保存按钮不可用
     *
     * @param locked 【是否锁定】
     */
    public void updateWatermarkPermission(boolean locked) {
        // Locked disables the save button, and unlocked enables it again.
        mToolBarSaveIv.setEnabled(!locked);
    }
}
