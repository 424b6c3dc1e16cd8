/*
 * Provides a tile view for one MtgUIDataInfo (camera video, screen share or whiteboard), shown
 * either as a small tile or as the main window. It inflates a layout holding a container for the
 * render surface, a top audio bar, a name label, a status text, an avatar image and a placeholder.
 * Sizing is driven by layout: onLayout posts the width to a Handler, which compares it with half
 * the screen width and redoes borders, visibility, margins, text sizes and mute text. The mode
 * flag is set separately by setWindowMode or addMainView; it controls touch handling and the
 * poor-network wording, and it notifies the z-order listener.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

/**
 * <p>
 * Data数据view,小窗
 * <p>
 */
public class DataWindowView extends FrameLayout {
    /**
     * Uses the same codes as MtgUIDataInfo.dataType (1 screen share, 2 whiteboard, anything else
     * video); set through setDataType and read whenever the tile is restyled.
     */
    private int dataType;
    /**
     * Kept so the resize handler can put the mute text back after _updateDataUIVisible overwrites
     * it.
     */
    private boolean mMute;//屏幕共享是否静音
    public static final int WINDOW_MODE_SMALL = 0;
    public static final int WINDOW_MODE_MAIN = 1;
    public static final int WINDOW_MODE_UNKNOW = -1;

    /**
     * Called from setWindowMode only when the mode really changes.
     */
    public IDataWindowViewZOrderChangeListener zOrderChangeListner = null;

    /**
     * Starts at UNKNOW so the first setWindowMode call, with SMALL or MAIN, is never skipped.
     */
    private int mWindowMode = WINDOW_MODE_UNKNOW;
    private Handler mDataWindowHandler;
    private View mContentView;
    private View mTopAudioBar;
    private ImageView mIvPersonImage;
    private View mVideoBlackBack;
    private View mivBackground;
    private ImageView mivAudioStatus;
    private TextView mtvDisplayName;
    private TextView mtvOnlyAudio;//仅仅音视频状态(包括全关，屏幕共享，白板，只听音频)
    private MtgAudioVolumeView mwbpAudioPower;
    private FrameLayout mflDataContainer;
    /**
     * Size class applied by the last _updateMainOrSmallUI. With mIsFirstLayout, it lets that
     * method skip rebuilding layout params when a resize stays in the same class.
     */
    private boolean mIsSmallWindowUI;
    private boolean mIsFirstLayout = true;
    /**
     * Written only by refreshAvStats, which returns early for non-video items, so screen share and
     * whiteboard tiles keep it true.
     */
    private boolean mIsVideoClosed = true;//视频是否关闭（true：全关）

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * A main window returns false and never consumes touches; a small tile defers to FrameLayout,
     * which pairs with setEnabled(isSmallWindowUI) in _updateMainOrSmallUI.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //大窗不响应touch
        if ( WINDOW_MODE_MAIN == mWindowMode) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 屏幕共享的点击事件
     * @param isMute true :静音，false：非静音
     */
    public void updateScreenShareMute (boolean isMute) {
        // Other data types return here without storing the flag, so mMute only ever changes for
        // screen share.
        if (dataType != 1) {return;}
        mMute = isMute;
        // Muting forces the background visible; unmuting leaves it as it was.
        mivBackground.setVisibility(mMute ? View.VISIBLE : mivBackground.getVisibility());
        // Muted text depends on the size class set by the last resize (small or main string);
        // unmuted uses a single string.
        mtvOnlyAudio.setText(getResources().getString(mMute ?  (mIsSmallWindowUI ? R.string.mtgui_ant_screen_share_mute : R.string.mtgui_ant_screen_share_mute_main) : R.string.mtgui_ant_screen_share_un_mute));
    }

    public void setTVDisplayName(String displayName) {
        mtvDisplayName.setText(displayName);
    }

    public FrameLayout getDataContainer() {
        return mflDataContainer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sends the width, not the right edge, to the handler so the size-dependent UI is redone
        // after this layout pass. Only a new size or place does: the handler sets layout params,
        // which lays the window out again.
        if (changed) {
            // Example: a tile laid out from left 540 to right 1080 sends 540.
            int dataRight = right - left;
            Message message = new Message();
            message.obj = dataRight;
            mDataWindowHandler.sendMessage(message);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public DataWindowView(@NonNull Context context) {
        super(context);
        _initView(context);
    }

    /**
     * Returns at once when the mode is unchanged, so the listener fires only on real transitions.
     */
    public void setWindowMode(MtgUIDataInfo dataInfo, int windowMode)
    {
        if (mWindowMode == windowMode) {
            return;
        }
        mWindowMode = windowMode;
        // Runs after mWindowMode is assigned because refreshAvStats reads it to pick the small or
        // main poor-network text.
        refreshAvStats(dataInfo);
        showVideoViewBorder(mWindowMode == WINDOW_MODE_SMALL);

        // 这里先隐藏topBar
        _updateTopBarVisibility(false);
        if (zOrderChangeListner != null) {
            zOrderChangeListner.onOrderChangeListener(dataInfo);
        }
    }

    public boolean isMainWindowMode() {
        return mWindowMode == WINDOW_MODE_MAIN;
    }

    /**
     * The background shows only when video is closed and the bar is visible, so hiding the bar
     * always hides it too.
     */
    private void _updateTopBarVisibility(boolean isTopVisibility) {
        mTopAudioBar.setVisibility(isTopVisibility ? View.VISIBLE : View.GONE);
        mtvDisplayName.setVisibility(isTopVisibility ? View.VISIBLE : View.GONE);
        mivBackground.setVisibility(mIsVideoClosed && isTopVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the top bar first, then overrides per type. For video, only the name is forced
     * visible; the audio widgets are left as refreshAvStats set them.
     */
    private void _updateDataUIVisible(boolean isSmallWindowUI) {
        _updateTopBarVisibility(true);
        if (dataType == 1) {//屏幕共享
            mivAudioStatus.setVisibility(View.GONE);
            mwbpAudioPower.setVisibility(View.GONE);
            mtvOnlyAudio.setVisibility(View.VISIBLE);
            mtvDisplayName.setVisibility(View.VISIBLE);
            mivBackground.setVisibility(isSmallWindowUI ? View.VISIBLE : View.GONE);
            mtvOnlyAudio.setText(getResources().getString(R.string.mtgui_ant_screen_share));
        }
        else if (dataType == 2) {//白板
            mivAudioStatus.setVisibility(View.GONE);
            mwbpAudioPower.setVisibility(View.GONE);
            mtvDisplayName.setVisibility(View.GONE);
            mtvOnlyAudio.setVisibility(View.VISIBLE);
            mivBackground.setVisibility(isSmallWindowUI ? View.VISIBLE : View.GONE);
            mtvOnlyAudio.setText(getResources().getString(R.string.mtgui_ant_white_board));
        }
        else {//正常普通视频数据
            mtvDisplayName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adjusts top margins on the params that _updateMainOrSmallUI has just installed, and runs
     * after it in the handler so these values win. Small tile: name 0dp, bar 5dp. Main in portrait
     * on a notched screen: 25dp and 30dp. Otherwise: 17dp and 22dp, so the bar always sits 5dp
     * below the name's offset.
     */
    private void _updateNotchInScreenSize(boolean isSmallWindowUI) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (mtvDisplayName.getLayoutParams());
        RelativeLayout.LayoutParams topBarLayoutParams = (RelativeLayout.LayoutParams) (mTopAudioBar.getLayoutParams());
        //适配凹口屏
        if (isSmallWindowUI) {
            //凹口屏适配
            layoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 0);
            topBarLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 5);
        } else {
            // Orientation comes from the application context's configuration, not from this view's
            // size.
            int orientation = getContext().getApplicationContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT && NotchInScreenUtils.hasNotchInScreen(getContext())) {
                layoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(),25);
                topBarLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 30);
            } else {
                layoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 17);
                topBarLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 22);
            }
        }
        mtvDisplayName.setLayoutParams(layoutParams);
        mTopAudioBar.setLayoutParams(topBarLayoutParams);
    }

    /**
     * Rebuilds only on the first call or when the size class flips. New params objects are used,
     * so rules such as ALIGN_PARENT_BOTTOM from the other mode do not linger.
     */
    private void _updateMainOrSmallUI(boolean isSmallWindowUI) {
        if (mIsFirstLayout || mIsSmallWindowUI != isSmallWindowUI) {
            mIsFirstLayout = false;
            mIsSmallWindowUI = isSmallWindowUI;
            setEnabled(isSmallWindowUI);
            RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams onlyAudioLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams displayNameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (mIsSmallWindowUI) {
                topLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 5);
                topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                displayNameLayoutParams.leftMargin = MtgUIScreenUtil.dp2px(getContext(), 10);
                displayNameLayoutParams.bottomMargin = MtgUIScreenUtil.dp2px(getContext(), 3);
                displayNameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                displayNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                onlyAudioLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mtvOnlyAudio.setPadding(MtgUIScreenUtil.dp2px(getContext(), 14), MtgUIScreenUtil.dp2px(getContext(), 6), MtgUIScreenUtil.dp2px(getContext(), 14), MtgUIScreenUtil.dp2px(getContext(), 6));
            } else {
                topLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 22);
                topLayoutParams.leftMargin = MtgUIScreenUtil.dp2px(getContext(), 20);
                displayNameLayoutParams.leftMargin = MtgUIScreenUtil.dp2px(getContext(), 60);
                displayNameLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 17);
                displayNameLayoutParams.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 50);
                onlyAudioLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // In the main window the status text sits under the avatar instead of being
                // centered in the tile.
                onlyAudioLayoutParams.addRule(RelativeLayout.BELOW, mIvPersonImage.getId());
                onlyAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 5);
                mtvOnlyAudio.setPadding(0, 0, 0, 0);
            }
            // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being
            // scaled a second time.
            mtvOnlyAudio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getContext().getResources().getDimension(mIsSmallWindowUI ? R.dimen.sp_12 : R.dimen.sp_14)));
            mtvOnlyAudio.setTextColor(getContext().getResources().getColor(mIsSmallWindowUI ? R.color.white : R.color.mtgui_40percent_opaque_gray));
            mtvOnlyAudio.setBackground(mIsSmallWindowUI ? getContext().getResources().getDrawable(R.drawable.mtgui_data_small_window_only_audio) : null);
            mtvOnlyAudio.setLayoutParams(onlyAudioLayoutParams);
            mtvDisplayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getContext().getResources().getDimension(mIsSmallWindowUI ? R.dimen.sp_10 : R.dimen.sp_14)));
            mtvDisplayName.setLayoutParams(displayNameLayoutParams);
            mTopAudioBar.setLayoutParams(topLayoutParams);
            // The avatar is resized in place to the 50dp or 100dp dimension.
            ViewGroup.LayoutParams personImageParams = mIvPersonImage.getLayoutParams();
            personImageParams.width = (int) (getContext().getResources().getDimension(mIsSmallWindowUI ? R.dimen.dp_50 : R.dimen.dp_100));
            personImageParams.height = (int) (getContext().getResources().getDimension(mIsSmallWindowUI ? R.dimen.dp_50 : R.dimen.dp_100));
            mIvPersonImage.setLayoutParams(personImageParams);
        }
    }

    /**
     * Detaches from any current parent first, because Android refuses to add a view that still has
     * a parent. A null group does nothing, and the mode is left unchanged.
     */
    public void addMainView(ViewGroup dataFrameGroup, MtgUIDataInfo dataInfo) {
        if (null != dataFrameGroup) {
            ViewGroup parentView = (ViewGroup) getParent();
            if (null != parentView) {
                parentView.removeView(this);
            }
            setWindowMode(dataInfo, DataWindowView.WINDOW_MODE_MAIN);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dataFrameGroup.addView(this, params);
        }
    }

    /**
     * Throws IllegalStateException if the view is still attached afterwards, for example when
     * oldParentView is null or is not its actual parent.
     */
    public void removeMainView(ViewGroup oldParentView) {
        if (null != oldParentView) {
            oldParentView.removeView(this);
        }
        if (null != (ViewGroup) getParent()) {
            throw new IllegalStateException("removeMainView( ViewGroup oldParentView ) filed. self has unbind parentView！");
        }
    }

    /**
     * Applies only to camera video; a missing video record counts as video closed. Example: video
     * off, audio off, network fine gives hidden status text and a visible mute icon, while video
     * off with audio on shows the audio-only text.
     */
    public void refreshAvStats(MtgUIDataInfo dataInfo) {
        if (dataInfo.dataType != 0) {return;}

        MtgUserVideo mtgUserVideo = dataInfo.getVideoInfo();
        boolean isVideoClosedWithPoolNetwork = null != mtgUserVideo && mtgUserVideo.isVideoCloseWithPoolNetwork();
        boolean isVideoClosed = null == mtgUserVideo || !mtgUserVideo.isVideoEnabled();
        boolean isAudioClosed = !dataInfo.userInfo.isAudioEnabled();
        mIsVideoClosed = isVideoClosed;

        mtvOnlyAudio.setVisibility((isVideoClosed && (isVideoClosedWithPoolNetwork || !isAudioClosed)) ? VISIBLE : GONE);
        // The poor-network text has small and main variants chosen by mWindowMode; the normal
        // audio-only text has one string.
        mtvOnlyAudio.setText(getResources().getString(isVideoClosedWithPoolNetwork ? (mWindowMode == WINDOW_MODE_SMALL ? R.string.mtgui_data_small_window_only_audio_poor_network : R.string.mtgui_data_main_window_only_audio_poor_network) : R.string.mtgui_data_small_window_only_audio));
        mtvDisplayName.setVisibility(VISIBLE);
        mwbpAudioPower.setVisibility(isAudioClosed ? GONE : VISIBLE);
        // INVISIBLE rather than GONE keeps the icon's space reserved when audio is on.
        mivAudioStatus.setVisibility(isAudioClosed ? VISIBLE : INVISIBLE);
        // The icon tells a user who turned audio off apart from one without audio permission.
        mivAudioStatus.setImageDrawable(getResources().getDrawable((dataInfo.userInfo.hasPermissionAudio() ? R.drawable.mtgui_userlist_item_audio_disable : R.drawable.mtgui_userlist_item_audio_forbid)));
    }

    /**
     * 隐藏data视频占位背景
     */
    public void hideDataVideoPlaceholder() {
        if (mVideoBlackBack.getVisibility() != GONE) {
            mVideoBlackBack.setVisibility(GONE);
        }
    }

    public void showDataVideoPlaceholder() {
        if (mVideoBlackBack.getVisibility() != VISIBLE) {
            mVideoBlackBack.setVisibility(VISIBLE);
        }
    }


    /**
     * 设置音频音量
     */
    public void setAudioPower(int volume) {
        mwbpAudioPower.startProgress(volume);
    }

    /**
     * The Handler is created without a Looper, so it binds to the thread that builds the view.
     * Messages from onLayout therefore run after the current layout pass.
     */
    private void _initView(Context context) {
        mDataWindowHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Returns here because the tile may have been detached between posting and
                // handling.
                if (null == getParent()) {//消息执行到这里时view可能已经被移除
                    return;
                }

                int dataWidth = (int) msg.obj;
                // Exactly half the screen width still draws a border but gets main styling.
                // Example, screen 1080: width 539 is small with a border, 540 is main with a
                // border, 600 is main without one.
                boolean isBorderShowed = dataWidth <= MtgUIScreenUtils.getScreenWidth() / 2;
                boolean isSmallWindowUI = dataWidth < MtgUIScreenUtils.getScreenWidth() / 2;
                showVideoViewBorder(isBorderShowed);
                _updateDataUIVisible(isSmallWindowUI);
                _updateMainOrSmallUI(isSmallWindowUI);
                _updateNotchInScreenSize(isSmallWindowUI);
                // Runs last because _updateDataUIVisible replaced the screen-share text with the
                // plain string.
                updateScreenShareMute(mMute);
            }
        };
        // Inflated with attachToRoot false so the parent's layout params are used, then added
        // explicitly.
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_data_small_window,this,false);
        mTopAudioBar = mContentView.findViewById(R.id.rl_top_audio_bar);
        mIvPersonImage = mContentView.findViewById(R.id.iv_data_window_bg);
        mVideoBlackBack = mContentView.findViewById(R.id.view_video_black_back);
        mivBackground = mContentView.findViewById(R.id.rl_data_window_bg);
        mivAudioStatus = mContentView.findViewById(R.id.iv_main_audio_status);
        mtvDisplayName = mContentView.findViewById(R.id.tv_main_displayName);
        mtvOnlyAudio = mContentView.findViewById(R.id.tv_data_main_window_only_audio);
        mwbpAudioPower = mContentView.findViewById(R.id.wbp_audio_power);
        mflDataContainer = mContentView.findViewById(R.id.fl_data_small_data_container);
        addView(mContentView);
    }

    /**
     * Caches the last border state so repeated calls with the same value return without touching
     * backgrounds.
     */
    private boolean mBorderShowed;
    private void showVideoViewBorder(boolean isBorder) {
        if (mflDataContainer == null) {return;}

        if (mBorderShowed == isBorder) {
            return;
        }

        mBorderShowed = isBorder;
        if (isBorder) {
            // A 1px padding over the white shape leaves a one-pixel outline around the content.
            mivBackground.setPadding(1 , 1 , 1 , 1);
            mivBackground.setBackground(getContext().getResources().getDrawable(R.drawable.mtgui_meeting_small_video_white_shape));
            mflDataContainer.setPadding(1 , 1 , 1 , 1);
            mflDataContainer.setBackground(getContext().getResources().getDrawable(R.drawable.mtgui_meeting_small_video_white_shape));
        }
        else {
            mivBackground.setPadding(0 ,0 ,0 , 0);
            mivBackground.setBackgroundColor(getContext().getResources().getColor(R.color.mtgui_data_main_no_man_bg_color));
            mflDataContainer.setPadding(0 ,0 ,0 ,0);
            mflDataContainer.setBackgroundColor(getContext().getResources().getColor(R.color.mtgui_data_main_no_man_bg_color));
        }
    }

    /**
     * Switches only the avatar image between the background-app picture and the closed audio/video
     * picture.
     */
    public void onAppEnterBackgroundStatus(boolean isEnter) {
        if (isEnter) {
            mIvPersonImage.setImageResource(R.drawable.mtgui_data_window_bg_while_app_background);
        }
        else {
            mIvPersonImage.setImageResource(R.drawable.mtgui_data_bg_small_audio_video_closed);
        }
    }

    /**
     * Tells the owner which item changed window mode so it can reorder the views.
     */
    public interface IDataWindowViewZOrderChangeListener {
        void onOrderChangeListener(MtgUIDataInfo dataInfo);
    }
}
