/*
 * Builds and runs an in-meeting overlay inside a parent view supplied by the caller. The overlay
 * has a top bar with elapsed time and meeting id, a bottom bar of action buttons, a draggable
 * floating mute button, bubble hints, an orientation button and a network statistics panel. The
 * owner forwards meeting and engine events into the public on* methods. These methods update icons
 * and pass media events to a stats observer, which the network panel reads every second. Button
 * taps either call the engine directly or go to a ToolbarListener as an integer code. Several
 * Handlers on the creating thread run the auto-hide, clock, bubble-expiry and hand-raise timers;
 * destroyView cancels them and stops the orientation sensor.
 */
package tb.mtguiengine.mtgui.view.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIUserStatusModule;
import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseBubbleTextView;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseDragView;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseImageTextView;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

/**
 * Receives change callbacks for the local user through its parent type, and every toolbar click
 * through one onClick that dispatches on view id; the layout-change callback is accepted but does
 * nothing.
 */
public class MtgUIToolbar extends IMtgUIUserInfoListener implements View.OnClickListener, IMtgVideoModuleKit.IMtgUILayoutChangeListener {
    /**
     * Receives toolbar visibility changes; click codes arrive through the inherited
     * IMtgUIViewClickListener method.
     */
    public interface ToolbarListener extends IMtgUIViewClickListener {
        void onToolbarShow(boolean show);

    }

    /**
     * Animations are rebuilt on every show or hide, because each translation distance comes from
     * the bar's current height.
     */
    private TranslateAnimation mTopBarAnimator;
    private TranslateAnimation mOrientationBarAnimator;
    private TranslateAnimation mBottomBarAnimator;
    /**
     * Duration in ms for the top and bottom bar slides; the orientation button uses a fixed 200 ms
     * instead.
     */
    private long mToolBarAnimTime = 300;

    private Context mContext;
    private ViewGroup mToolbarView;      //工具栏视图
    private ToolbarListener mToolbarListener;
    private MtgControlKit mMtgControlKit;

    private ViewGroup mLlBottom;
    private ViewGroup mLlTop;
    private ImageView mIvChatNew;
    private ImageView mOrientationIv;     //屏幕切换按钮

    private MtgUIBaseImageTextView mUserListView;     //用户列表视图
    private MtgUIBaseImageTextView mChatView;         //消息功能视图
    private RelativeLayout mRlChatView;         //消息功能RL
    private MtgUIBaseImageTextView mMoreView;         //更多功能视图
    private MtgUIBaseImageTextView mShareView;        //分享视图
    private MtgUIBaseImageTextView mExitView;         //退出视图
    private MtgUIBaseImageTextView mVideoView;        //视频视图
    private TextView mFloatAudioTv;         //静音文案
    private ImageView mFloatAudioImg;         //静音按钮
    private MtgAudioVolumeView mFloatAudioPower;            //语音功率图片
    private View mNetworkDataView;          //网络数据view
    private RelativeLayout mRlNetworkStream;  //上下流网络数据
    private TextView mTvNetworkUpstream;        //上行网络信息
    private TextView mTvNetworkDownstream;       //下行网络信息
    private ListView mLvNetworkDataList;        //网络数据list
    private RelativeLayout rlRoorView;
    private MtgUIBaseImageTextView mAudioView;        //音频视图
    private MtgUIBaseImageTextView mLoudSpeaker;

    private MtgUIBaseImageTextView mTrumpetView;

    private MtgUIBaseDragView mDragAudio;       //小窗口静音按钮
    private MtgUIBaseBubbleTextView mBubbleAudioToast;      //语音气泡提示
    private MtgUIBaseBubbleTextView mBubbleVideoToast;      //视频气泡提示

    private TextView mTvTime;               //时间
    private TextView mTvMeetingId;          //会议id

    private MtgUIUserStatusModule mUserStatusModule;        //状态模块
    /**
     * May be null; both the orientation button and the sensor listener check it before requesting
     * a change.
     */
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    private MtgUIUser mUserInfo;                               //用户信息

    private long mTimeDiff;                 //客户端与服务端的时间差
    private long mOpenTimestamp;            //会议打开时间
    /**
     * Gates _refreshMeetingTime; until onMeetingReady sets it, the clock label is left untouched.
     */
    private boolean mIsMeetingReady = false;  //会议是否打开

    /**
     * The first showToolbar makes the bars visible without animating; later shows slide them in.
     */
    private boolean mIsFirstShowToolbar = true;     //第一次显示工具栏
    /**
     * Read inside the animation end callbacks, so a hide animation that ends after a new show does
     * not set the bars to GONE.
     */
    private boolean mShowToolbarView = false;       //当前显示的工具栏
    /**
     * False for live users; the bottom-bar and orientation-button animations are then skipped, so
     * those views stay GONE.
     */
    private boolean mLlBottomEnable = true;

    private boolean mbShowNetwork;                  //是否显示网络数据
    private boolean mbIsShowVideoListHorizontalLeft = true; //视频列表是否在横屏左侧显示
    private int mScreenOrientation; // 屏幕方向
    private OrientationEventListener mOrientationListener;

    private MtgEngineMediaStatsObserver.NetWorkDataAdapter mNetWorkDataAdapter;
    private MtgEngineMediaStatsObserver mMediaStatsObserver;


    private MtgUIBaseImageTextView mHandsUpView;
    private boolean mIsHansUpButtonEnabled;
    private boolean mIsHandsUpTimeOut = false;

    /**
     * Last audio status for which the audio bubble was handled; repeated refreshes with the same
     * status don't show the bubble again.
     */
    private int mBubbleAudioStatus;

    /**
     * Order matters: views and the stats observer are built first, then the listener is set. At
     * this point hideToolbar only cancels pending timers, because nothing is shown yet. Next the
     * network panel follows the meeting-info setting, and last the orientation sensor starts.
     * Handler fields are initialized before this body runs, so they exist for these calls.
     * setUserInfo must still be called before showToolbar or any button tap, which read mUserInfo
     * without a null check.
     */
    public MtgUIToolbar(Context context, ViewGroup parent, ToolbarListener toolbarListener, MtgUIEngineMainModule.IMtgUIChangeListener uiChangeListener) {
        mUIChangeListener = uiChangeListener;
        mContext = context;
        _createView(parent);
        setToolbarListener(toolbarListener);
        hideToolbar();
        ShowNetwork(MtgUIMeetingInfo.getShowNetwork());
        startListener();
    }

    /**
     * Set when the two-minute hand-raise timer lowers the hand; stays true until
     * resetHandsUpTimeOut clears it.
     */
    public boolean isHandsUpTimeOut() {
        return mIsHandsUpTimeOut;
    }

    public void resetHandsUpTimeOut() {
        mIsHandsUpTimeOut = false;
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        mUIChangeListener = listener;
    }

    /**
     * Always returns false, so no key event is consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Forwards to the stats observer created in _initNetwrok during construction.
     */
    public void onNetworkQuality(int txQuality, int rxQuality) {
        mMediaStatsObserver.onNetworkQuality(txQuality, rxQuality);
    }

    public void setToolbarListener(ToolbarListener l) {
        mToolbarListener = l;
    }

    /**
     * Registers this toolbar for the user's audio and video change callbacks; a null user only
     * clears the field.
     */
    public void setUserInfo(MtgUIUser info) {
        mUserInfo = info;
        if (mUserInfo != null) {
            mUserInfo.addUserInfoListener(this);
        }
    }

    @Override
    public void onMtgListViewFullShow(boolean isfull, int height) {

    }

    /**
     * A call with the current orientation is ignored. Otherwise the floating mute button is told
     * first. The button icon then switches for portrait (1) or landscape (2), and the bubble and
     * network panel are repositioned. Any other value keeps the old icon but still runs the
     * updates.
     */
    public void setOrientation(int orientation) {
        if (mScreenOrientation == orientation)
            return;
        mDragAudio.orientationChange();
        mScreenOrientation = orientation;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationIv.setImageResource(R.drawable.mtgui_toolbar_change_orientation_vertical_icon);
        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationIv.setImageResource(R.drawable.mtgui_toolbar_change_orientation_horizontal_icon);
        }
        _updateBottomToolBarMargin(orientation, mbIsShowVideoListHorizontalLeft);
        _updateBubbleToastPosition();
        _updateNetDataView();
    }

    /**
     * Landscape always gets a 60 dp top margin, and portrait gets 100 dp only on notched screens.
     * A portrait screen without a notch keeps its previous margin, which may be 60 dp left over
     * from an earlier landscape pass.
     */
    private void _updateNetDataView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (mRlNetworkStream.getLayoutParams());
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.topMargin = MtgUIScreenUtil.dp2px(mContext, 60);
        } else if (NotchInScreenUtils.hasNotchInScreen(mContext)) {
            lp.topMargin = MtgUIScreenUtil.dp2px(mContext, 100);
        }
        mRlNetworkStream.setLayoutParams(lp);
    }

    private void _updateBottomToolBarMargin(int orien, boolean bIsShowVideoListHorizontalLeft) {
    }


    /**
     * Places the audio bubble above the floating mute button using the root's current size; it
     * does nothing before the bubble exists or while it is GONE.
     */
    private void _updateBubbleToastPosition() {
        if (null == mBubbleAudioToast)
            return;

        if (View.GONE == mBubbleAudioToast.getVisibility())
            return;

        mBubbleAudioToast.showAtLocationTop(mDragAudio, rlRoorView.getWidth(), rlRoorView.getHeight());
    }

    /**
     * Stores the flag and toggles the panel. Showing it also posts the first refresh after 1 s,
     * after which the network handler keeps rescheduling itself. Hiding only changes visibility,
     * so the refresh keeps running until a leave, a destroy, or a join with the panel hidden
     * removes the message.
     */
    public void ShowNetwork(boolean bShowNetwork) {
        mbShowNetwork = bShowNetwork;
        if (null != mNetworkDataView) {
            if (bShowNetwork) {
                if (View.VISIBLE != mNetworkDataView.getVisibility())
                    mNetworkDataView.setVisibility(View.VISIBLE);

                mHanderNetworkShow.sendEmptyMessageDelayed(0, 1000);
            } else {
                if (View.VISIBLE == mNetworkDataView.getVisibility())
                    mNetworkDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels every pending handler message so no timer callback reaches the views after teardown.
     * It then unregisters from the user, detaches the stats observer from the engine and stops the
     * orientation sensor. Afterwards mToolbarView and mMtgControlKit are null, so the toolbar
     * should not be shown or tapped again.
     */
    public void destroyView() {
        if (mHandlerHideBubbleVideoToast.hasMessages(0)) {
            mHandlerHideBubbleVideoToast.removeMessages(0);
        }

        if (mHandlerHideBubbleAudioToast.hasMessages(0)) {
            mHandlerHideBubbleAudioToast.removeMessages(0);
        }

        if (mHandlerHideToolbarShow.hasMessages(0)) {
            mHandlerHideToolbarShow.removeMessages(0);
        }

        if (mHandlerTimeShow.hasMessages(0)) {
            mHandlerTimeShow.removeMessages(0);
        }
        if (mHandlerHandUp.hasMessages(1)) {
            mHandlerHandUp.removeMessages(1);
        }
        if (mHanderNetworkShow.hasMessages(0)) {
            mHanderNetworkShow.removeMessages(0);
        }
        if (mUserInfo != null) {
            mUserInfo.removeUserInfoListener(this);
            mUserInfo = null;
        }
        // Clears the observer registered in _initNetwrok, so the engine no longer delivers stats
        // to this instance.
        MtgEngine.shareInstance().setStatsObserver(null);
        mMtgControlKit = null;
        mUserStatusModule = null;
        mToolbarView = null;
        mUIChangeListener = null;
        // The sensor listener, enabled in startListener, is stopped only here; without this call
        // it keeps calling into this object.
        mOrientationListener.disable();
    }

    /**
     * The control kit is fetched first because toolbar setup and click handling call it. The
     * network panel is added to the parent first and the toolbar after it, so the toolbar is drawn
     * above the panel.
     */
    private void _createView(ViewGroup parent) {
        mMtgControlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
        _initNetwrok(mContext, parent);
        _initToolbar(mContext, parent);
    }

    /**
     * Starts the 1 s network refresh only if the panel is visible and no refresh is pending, and
     * cancels it if the panel is hidden. It then reads the meeting's "handsUp" parameter (default
     * false), which decides whether the hand button can appear.
     */
    public void onJoinMeeting() {

        if (mNetworkDataView.getVisibility() == View.VISIBLE) {
            if (!mHanderNetworkShow.hasMessages(0)) {
                mHanderNetworkShow.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            if (mHanderNetworkShow.hasMessages(0)) {
                mHanderNetworkShow.removeMessages(0);
            }
        }

        mMediaStatsObserver.onJoinMeeintg();
        mIsHansUpButtonEnabled = mMtgControlKit.findParamBool("handsUp", false);
        _updateHandUpVisibleState();
        mMtgControlKit.findParamBool("mcWb", false);
    }

    /**
     * Removing the pending message ends the self-rescheduling network refresh loop; the observer
     * is notified afterwards.
     */
    public void onLeaveMeeting() {
        if (mHanderNetworkShow.hasMessages(0)) {
            mHanderNetworkShow.removeMessages(0);
        }
        mMediaStatsObserver.onLeaveMeeting();
    }

    /**
     * Hides the floating mute button, which onMeetingReady shows again, and cancels the hand-raise
     * timeout. The hand is deselected locally without calling handsDown.
     */
    public void onDisconnect() {
        if (mDragAudio != null) {
            mDragAudio.setVisibility(View.GONE);
        }
        mHandlerHandUp.removeMessages(1);
        mHandsUpView.setSelected(false);
    }

    /**
     * Inflates the statistics panel, adds it to the parent and registers a new stats observer with
     * the engine. The list adapter is an inner class of that observer, so it reads the same data
     * the upstream and downstream labels come from.
     */
    private void _initNetwrok(Context context, ViewGroup parent) {
        mNetworkDataView = LayoutInflater.from(context).inflate(R.layout.view_network_data, parent, false);
        mRlNetworkStream = (RelativeLayout) mNetworkDataView.findViewById(R.id.rl_network_stream_data);
        mTvNetworkUpstream = (TextView) mNetworkDataView.findViewById(R.id.tv_network_upstream_data);
        mTvNetworkDownstream = (TextView) mNetworkDataView.findViewById(R.id.tv_network_downstream_data);
        mLvNetworkDataList = (ListView) mNetworkDataView.findViewById(R.id.lv_network_data_list);

        parent.addView(mNetworkDataView);
        if (mbShowNetwork && mNetworkDataView.getVisibility() == View.VISIBLE) {
            mNetworkDataView.setVisibility(View.GONE);
        }
        mMediaStatsObserver = new MtgEngineMediaStatsObserver(mContext);
        MtgEngine.shareInstance().setStatsObserver(mMediaStatsObserver);
        mNetWorkDataAdapter = mMediaStatsObserver.new NetWorkDataAdapter(mContext);
        mLvNetworkDataList.setAdapter(mNetWorkDataAdapter);

        // A long press on the up/down summary toggles the detailed per-stream list; returning
        // false leaves the event unconsumed.
        mRlNetworkStream.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mLvNetworkDataList.getVisibility() == View.VISIBLE) {
                    mLvNetworkDataList.setVisibility(View.GONE);
                } else {
                    mLvNetworkDataList.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

    }

    /**
     * Inflates the toolbar, wires all buttons to onClick, and sets the floating mute button's
     * callback and volume images. It then applies the token settings: meeting id text, chat
     * availability and share availability.
     */
    private void _initToolbar(Context context, ViewGroup parent) {
        mToolbarView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_toolbar, parent, false);
        parent.addView(mToolbarView);


        // 获取控件
        mUserListView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_userlist);
        mIvChatNew = (ImageView) mToolbarView.findViewById(R.id.iv_toolbar_chat_new);
        mRlChatView = (RelativeLayout) mToolbarView.findViewById(R.id.rl_toolbar_chat);
        mChatView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_chat);
        mMoreView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_more);
        mShareView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_share);
        mExitView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_exit);
        mVideoView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_video);
        mFloatAudioTv = (TextView) mToolbarView.findViewById(R.id.tv_Audio_float);
        mFloatAudioImg = (ImageView) mToolbarView.findViewById(R.id.audio_img_float);
        mFloatAudioPower = (MtgAudioVolumeView) mToolbarView.findViewById(R.id.audio_power_float);
        mDragAudio = (MtgUIBaseDragView) mToolbarView.findViewById(R.id.drag_audio_btn);
        rlRoorView = (RelativeLayout) mToolbarView.findViewById(R.id.rl_root);
        mAudioView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_audio);
        mLoudSpeaker = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_loudspeaker);
        mTrumpetView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_trumpet);
        mTvTime = (TextView) mToolbarView.findViewById(R.id.tv_toolbar_time);
        mTvMeetingId = (TextView) mToolbarView.findViewById(R.id.tv_toolbar_meeting_code);
        mLlBottom = (ViewGroup) mToolbarView.findViewById(R.id.ll_toolbar_bottom);
        mOrientationIv = (ImageView) mToolbarView.findViewById(R.id.toobar_change_orientation);
        mLlTop = (ViewGroup) mToolbarView.findViewById(R.id.ll_toolbar_top);
        mHandsUpView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_hand_up);

        // Measures the top bar with unspecified size specs, so it has a measured size before the
        // first layout pass.
        mLlTop.measure(0, 0);
        // Looks up the platform's "status_bar_height" dimension by name; if it is not found (id
        // 0), no padding is added.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //获取到statusBarHeight的高度
            int statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId) * 2 / 3;
            // Two thirds of the status bar height in integer arithmetic: 72 px gives 48 px of top
            // padding, and 100 px gives 66 px.
            mLlTop.setPadding(0, statusBarHeight, 0, 0);
        }
        // 添加监听事件
        mLlBottom.setOnClickListener(this);
        mUserListView.setOnClickListener(this);
        mRlChatView.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mAudioView.setOnClickListener(this);
        mLoudSpeaker.setOnClickListener(this);
        mOrientationIv.setOnClickListener(this);
        mTrumpetView.setOnClickListener(this);
        mHandsUpView.setOnClickListener(this);

        // The floating button reports taps and drags through this callback rather than onClick, so
        // its taps pass their own fast-click filter and then reach _audioClick.
        mDragAudio.setClickListener(mFloatAudioListener);
        mFloatAudioPower.updateResourcesAndRefresh(R.drawable.mtgui_float_audio_volume_empty, R.drawable.mtgui_float_audio_volume_full);


        mUserStatusModule = new MtgUIUserStatusModule();
        mTvMeetingId.setText(MtgEngineMgr.getInstance().getMtgToken().getMeetingIdWithSpace());
        // Chat is disabled and gets the disabled icon when the token hides the IM module.
        mRlChatView.setEnabled(MtgEngineMgr.getInstance().getMtgToken().isShowIMModule());
        mChatView.setDrawableTop(MtgEngineMgr.getInstance().getMtgToken().isShowIMModule() ? R.drawable.mtgui_toolbar_message_icon : R.drawable.mtgui_toolbar_message_icon_disable);
        boolean showWb = MtgEngineMgr.getInstance().getMtgToken().isShowWB();
        boolean showDesktopSharing = MtgEngineMgr.getInstance().getMtgToken().isShowDesktopSharing();

        // Share stays tappable when either whiteboard or desktop sharing is allowed; only when
        // both are off is it disabled and given the no-share icon.
        if (!showWb && !showDesktopSharing) {
            mShareView.setEnabled(false);
            mShareView.setClickable(false);
            mShareView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_share_no_icon), null, null);
        } else {
            mShareView.setEnabled(true);
            mShareView.setClickable(true);
            mShareView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_share_icon), null, null);
        }
    }

    /**
     * Re-enables the button that _setHeadphoneStatus disables, then shows the loudspeaker or
     * receiver icon and label.
     */
    private void _setLoudSpeakerStatus(boolean isLoudSpeaker) {
        mLoudSpeaker.setEnabled(true);
        if (isLoudSpeaker) {
            mLoudSpeaker.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_loudspeaker), null, null);
            mLoudSpeaker.setText(mContext.getResources().getString(R.string.mtgui_toolbar_loudspeaker));
        } else {
            mLoudSpeaker.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_receiver_icon), null, null);
            mLoudSpeaker.setText(mContext.getResources().getString(R.string.mtgui_toolbar_receiver));
        }
    }

    /**
     * Headphone routing disables the button, so it cannot be toggled until routing changes back to
     * speaker or receiver.
     */
    private void _setHeadphoneStatus() {
        mLoudSpeaker.setEnabled(false);
        mLoudSpeaker.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_headphone), null, null);
        mLoudSpeaker.setText(mContext.getResources().getString(R.string.mtgui_toolbar_headphone));
    }

    /**
     * Shows the audio hint above the floating mute button for 10 s. The call is skipped when the
     * bubble already exists and barStatus equals the last handled status, so repeated callbacks
     * with unchanged audio status don't restart it. The bubble is created on first use and added
     * to the root layout once. Each show cancels the earlier hide message before scheduling a new
     * one, so the 10 s always counts from the latest show.
     */
    private void _showBubbleAudioToast(boolean isCurrentOff, int barStatus) {
        if (mBubbleAudioToast != null && mBubbleAudioStatus == barStatus) {
            return;
        }
        mBubbleAudioStatus = barStatus;
        if (mBubbleAudioToast == null) {
            mBubbleAudioToast = new MtgUIBaseBubbleTextView(mContext);
            mBubbleAudioToast.setBackgroundColor(Color.TRANSPARENT);
            rlRoorView.addView(mBubbleAudioToast);
        }
        mBubbleAudioToast.setBubbleText(mContext.getResources().getString(isCurrentOff ? R.string.mtg_fb_audio_close_toast : R.string.mtg_fb_audio_open_toast));
        mBubbleAudioToast.setVisibility(View.VISIBLE);
        mBubbleAudioToast.showAtLocationTop(mDragAudio, rlRoorView.getWidth(), rlRoorView.getHeight());

        if (mHandlerHideBubbleAudioToast.hasMessages(0)) {
            mHandlerHideBubbleAudioToast.removeMessages(0);
        }
        mHandlerHideBubbleAudioToast.sendEmptyMessageDelayed(0, 1000 * 10);
    }

    /**
     * Works like the audio hint but has no status check: each call shows the video hint again
     * above the video button and restarts its 10 s hide timer.
     */
    private void _showBubbleVideoToast() {
        if (mBubbleVideoToast == null) {
            mBubbleVideoToast = new MtgUIBaseBubbleTextView(mContext);
            mBubbleVideoToast.setBackgroundColor(Color.TRANSPARENT);
            rlRoorView.addView(mBubbleVideoToast);
        }
        mBubbleVideoToast.setBubbleText(mContext.getResources().getString(R.string.mtgui_fb_video_open_toast));
        mBubbleVideoToast.setVisibility(View.VISIBLE);
        mBubbleVideoToast.showAtLocationTop(mVideoView, rlRoorView.getWidth(), rlRoorView.getHeight());

        if (mHandlerHideBubbleVideoToast.hasMessages(0)) {
            mHandlerHideBubbleVideoToast.removeMessages(0);
        }
        mHandlerHideBubbleVideoToast.sendEmptyMessageDelayed(0, 1000 * 10);
    }

    private void _hideBubbleVideoToast() {
        if (mBubbleVideoToast == null) {
            return;
        }
        mBubbleVideoToast.setVisibility(View.GONE);
    }

    private void _hideBubbleAudioToast() {
        if (mBubbleAudioToast == null) {
            return;
        }
        mBubbleAudioToast.setVisibility(View.GONE);
    }

    /**
     * Handlers built with the no-argument constructor use the looper of the thread that creates
     * the toolbar, so their callbacks run on that thread. This one hides the audio hint when its
     * 10 s delay ends.
     */
    private Handler mHandlerHideBubbleAudioToast = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _hideBubbleAudioToast();
        }
    };

    private Handler mHandlerHideBubbleVideoToast = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _hideBubbleVideoToast();
        }
    };

    /**
     * Auto-hide timer, scheduled by showToolbar with the caller's timeout.
     */
    private Handler mHandlerHideToolbarShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideToolbar();
        }
    };

    /**
     * Updates the clock label and reposts itself every second. showToolbar starts it and
     * hideToolbar cancels it, so the clock ticks only while the toolbar is shown.
     */
    private Handler mHandlerTimeShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _refreshMeetingTime();
            mHandlerTimeShow.sendEmptyMessageDelayed(0, 1000);
        }
    };


    /**
     * Refreshes the network panel; ShowNetwork and onJoinMeeting start it with a 1 s delay.
     */
    private Handler mHanderNetworkShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _refreshNetworkData();
            // Network panel refresh repeats every second; it stops only when message 0 is removed
            // in onLeaveMeeting, destroyView, or onJoinMeeting while the panel is hidden.
            this.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Hand-raise timeout, posted as message 1 two minutes after raising. If the hand is already
     * lowered it does nothing. Otherwise it records the timeout, deselects the button and lowers
     * the hand through the control kit.
     */
    private Handler mHandlerHandUp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mHandsUpView.isSelected()) {
                return;
            }

            mIsHandsUpTimeOut = true;
            mHandsUpView.setSelected(false);
            mMtgControlKit.handsDown();
        }
    };

    /**
     * A tap toggles audio the same way as the toolbar audio button. Starting a drag hides the
     * audio hint, which is positioned relative to this button.
     */
    private MtgUIBaseDragView.ActionCallbackListener mFloatAudioListener = new MtgUIBaseDragView.ActionCallbackListener() {
        @Override
        public void onClick() {
            if (MtgUIClickUtils.isFastClick()) {
                return;
            }
            _audioClick();
        }

        @Override
        public void onDragging() {
            _hideBubbleAudioToast();
        }
    };

    /**
     * Computes once the offset between server and local clocks and the meeting open time, then
     * shows the elapsed time at once. Local time is taken in whole seconds. Example: server 1000
     * and local 990 give an offset of 10; with open time 400, a later local time of 1050 yields
     * 1050 + 10 − 400 = 660, shown as "11:00". It also syncs the trumpet button with the engine's
     * loudspeaker state and shows the floating mute button.
     */
    public void onMeetingReady() {
        long serverTime = mMtgControlKit.curServerTimestamp();
        long localTime = System.currentTimeMillis() / 1000;
        boolean loudSpeakerStatus = MtgEngine.shareInstance().loudspeakerStatus();
        mTrumpetView.setSelected(loudSpeakerStatus);
        mTimeDiff = serverTime - localTime;
        mOpenTimestamp = mMtgControlKit.mtgOpenTimestamp();
        mTvTime.setText(_formatTime(serverTime - mOpenTimestamp));
        mIsMeetingReady = true;
        if (mDragAudio != null) {
            mDragAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A host change can make this user host, which hides the hand button and lowers a raised hand.
     */
    public void onModifyHost(int uuid, int mask) {
        _updateHandUpVisibleState();
        _handDownNewHost();
    }

    public void onModifyPresenter(int uuid, int mask) {
        _updateHandUpVisibleState();
    }

    /**
     * The hand button shows only when the meeting's hands-up parameter is on and this user is not
     * host; INVISIBLE keeps its slot in the layout.
     */
    private void _updateHandUpVisibleState() {
        if (mIsHansUpButtonEnabled) {
            if (mMtgControlKit.isSelfHost()) {
                mHandsUpView.setVisibility(View.INVISIBLE);
            } else {
                mHandsUpView.setVisibility(View.VISIBLE);
            }
        } else {
            mHandsUpView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lowers a raised hand once this user becomes host, and cancels its timeout so the timer
     * cannot fire later.
     */
    private void _handDownNewHost() {
        if (mIsHansUpButtonEnabled && mMtgControlKit.isSelfHost() && mHandsUpView.isSelected()) {
            mHandlerHandUp.removeMessages(1);
            mHandsUpView.setSelected(false);
            mMtgControlKit.handsDown();
        }
    }

    /**
     * Hints the user to open video once permission arrives, but only when video doesn't open
     * automatically and the user isn't host.
     */
    public void videoPermissionGranted() {
        if (!MtgEngineMgr.getInstance().isAutoOpenVideo() && !MtgEngineMgr.getInstance().isSelfHost()) {
            _showBubbleVideoToast();
        }
    }

    /**
     * Shows the bars and keeps them up for timeout ms. A negative timeout cancels any pending
     * auto-hide and leaves them shown until hideToolbar. Calling it while already shown only
     * refreshes the clock, resets the timer and reapplies the live-user visibility. The listener
     * gets onToolbarShow(true) only on the change from hidden to shown. setUserInfo must come
     * first, because _updateLiveUI reads mUserInfo.
     */
    public void showToolbar(int timeout) {
        // 显示时间
        _refreshMeetingTime();

        // 显示工具栏
        if (!mShowToolbarView) {
            mShowToolbarView = true;
            if (mIsFirstShowToolbar) {
                // 首次显示无动画
                mLlTop.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.VISIBLE);
                mOrientationIv.setVisibility(View.VISIBLE);
                mIsFirstShowToolbar = false;
            } else {
                toolTopBarAnim(mShowToolbarView);  // 带动画效果,显示
                toolOrientationBarAnim(mShowToolbarView);
                toolBottomBarAnim(mShowToolbarView);
            }

            if (mToolbarListener != null) {
                mToolbarListener.onToolbarShow(true);
            }
        }

        // 关闭之前预约关闭工具栏的操作
        if (mHandlerHideToolbarShow.hasMessages(0)) {
            mHandlerHideToolbarShow.removeMessages(0);
        }
        // 预约timeout(ms)时间后自动关闭工具栏。传负数则表示工具栏一直show。
        if (timeout >= 0) {
            mHandlerHideToolbarShow.sendEmptyMessageDelayed(0, timeout);
        }

        // Starts the one-second clock loop only if none is pending, so repeated shows don't stack
        // extra ticks.
        if (!mHandlerTimeShow.hasMessages(0)) {
            mHandlerTimeShow.sendEmptyMessageDelayed(0, 1000);
        }

        _updateLiveUI();
    }

    /**
     * Runs on every show, so a change in the user's live status takes effect the next time the
     * toolbar appears. Live users lose the user list, the more button, the bottom bar and the
     * orientation button. mLlBottomEnable is also cleared, so the show and hide animations leave
     * those views GONE.
     */
    private void _updateLiveUI() {
        //直播用户隐藏用户列表、更多和底部栏
        if (mUserInfo.isLiveUser()) {
            mUserListView.setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
            mLlBottomEnable = false;
            mLlBottom.setVisibility(View.GONE);
            mOrientationIv.setVisibility(View.GONE);
        } else {
            mUserListView.setVisibility(View.VISIBLE);
            mMoreView.setVisibility(View.VISIBLE);
            mLlBottomEnable = true;
            mLlBottom.setVisibility(View.VISIBLE);
            mOrientationIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the bars out and reports onToolbarShow(false) only when they are shown. In every case
     * it cancels the auto-hide and clock timers, which is all it does when called from the
     * constructor.
     */
    public void hideToolbar() {

        if (mShowToolbarView) {
            mShowToolbarView = false;
            toolTopBarAnim(mShowToolbarView);  // 带动画效果,隐藏
            toolOrientationBarAnim(mShowToolbarView);
            toolBottomBarAnim(mShowToolbarView);  // 带动画效果,隐藏

            if (mToolbarListener != null) {
                mToolbarListener.onToolbarShow(false);
            }
        }

        // 关闭之前预约关闭工具栏的操作
        if (mHandlerHideToolbarShow.hasMessages(0)) {
            mHandlerHideToolbarShow.removeMessages(0);
        }

        if (mHandlerTimeShow.hasMessages(0)) {
            mHandlerTimeShow.removeMessages(0);
        }
    }

    /**
     * Slides the top bar by its own height: from −height to 0 on show, and from 0 to −height on
     * hide. For example, a 150 px bar starts 150 px above its place. The bar is made visible when
     * the animation starts, and set GONE at the end only if the toolbar should still be hidden.
     */
    private void toolTopBarAnim(boolean bShowAnim) {
        if (bShowAnim) {
            mTopBarAnimator = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -mLlTop.getHeight(),
                    Animation.ABSOLUTE, 0);

        } else {
            mTopBarAnimator = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -mLlTop.getHeight());
        }
        mTopBarAnimator.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mLlTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mShowToolbarView) {
                    mLlTop.setVisibility(View.GONE);
                }
            }
        });

        mTopBarAnimator.setDuration(mToolBarAnimTime);
        mLlTop.startAnimation(mTopBarAnimator);
    }

    /**
     * Skipped for live users. Moves the orientation button down by half its height on hide and
     * back up on show, over 200 ms. The half uses integer division before the float conversion, so
     * 45 px gives 22 px.
     */
    private void toolOrientationBarAnim(boolean bShowAnim) {
        if (!mLlBottomEnable)
            return;
        float transValue = mOrientationIv.getHeight() / 2;
        if (bShowAnim) {
            mOrientationBarAnimator = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, transValue,
                    Animation.ABSOLUTE, 0);
        } else {
            mOrientationBarAnimator = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, transValue);
        }
        mOrientationBarAnimator.setDuration(200);
        mOrientationBarAnimator.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mOrientationIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mShowToolbarView) {
                    mOrientationIv.setVisibility(View.GONE);
                }
            }
        });

        mOrientationIv.startAnimation(mOrientationBarAnimator);
    }

    /**
     * Skipped for live users. Slides the bottom bar down by its height plus its bottom margin, for
     * example 120 px + 24 px = 144 px, so the whole bar and its margin move off.
     */
    private void toolBottomBarAnim(boolean bShowAnim) {
        if (!mLlBottomEnable)
            return;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlBottom.getLayoutParams();
        float transValue = mLlBottom.getHeight() + layoutParams.bottomMargin;

        if (bShowAnim) {
            mBottomBarAnimator = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, transValue,
                    Animation.ABSOLUTE, 0);
        } else {
            mBottomBarAnimator = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, transValue);
        }
        mBottomBarAnimator.setDuration(mToolBarAnimTime);
        mBottomBarAnimator.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mLlBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mShowToolbarView) {
                    mLlBottom.setVisibility(View.GONE);
                }
            }
        });

        mLlBottom.startAnimation(mBottomBarAnimator);
    }


    /**
     * Audio status goes only to the stats observer; the toolbar's audio icon changes through
     * onUserStatusChange instead.
     */
    public void onLocalAudioStatus(int status) {
        mMediaStatsObserver.onLocalAudioStatus(status);
    }

    public void onLocalVideoStatus(String sourceId, int status) {
        mMediaStatsObserver.onLocalVideoStatus(sourceId, status);
        _updateSwitchBtnState(status);
    }

    /**
     * Status 3 hides the video hint bubble; any other status leaves it as it is.
     */
    private void _updateSwitchBtnState(int status) {
        if (status == 3) {
            _hideBubbleVideoToast();
        }
    }

    public boolean isShow() {
        return mShowToolbarView;
    }


    /**
     * Drops taps that MtgUIClickUtils reports as too fast, then dispatches on view id. Navigation
     * buttons pass a code to the listener and hide the toolbar. Exit keeps the toolbar shown with
     * no timeout. Media and hand buttons act, then keep the toolbar up for 5 s. mToolbarListener
     * and mUserInfo are used without null checks, so both must be set.
     */
    @Override
    public void onClick(View view) {
        if (MtgUIClickUtils.isFastClick()) {
            return;
        }

        if(view.getId() == R.id.ll_toolbar_userlist) {     //用户列表点击事件
            mToolbarListener.onToolBarAndMoreViewClick(0,null);
            hideToolbar();
        } else if(view.getId() == R.id.rl_toolbar_chat) {       //聊天区点击事件
            mToolbarListener.onToolBarAndMoreViewClick(11,null);
            mIvChatNew.setVisibility(View.GONE);
            hideToolbar();
        } else if(view.getId() == R.id.ll_toolbar_more) {    //更多点击事件
            mToolbarListener.onToolBarAndMoreViewClick(2,null);
            hideToolbar();
        } else if(view.getId() == R.id.ll_toolbar_share) {   //共享区点击事件
            mToolbarListener.onToolBarAndMoreViewClick(14,null);
            hideToolbar();
        } else if(view.getId() == R.id.ll_toolbar_exit) {    //退出区点击事件
            mToolbarListener.onToolBarAndMoreViewClick(3,null);
            showToolbar(-1);
        } else if(view.getId() == R.id.ll_toolbar_video) {   //视频区点击事件
            // Only the user's first video source is toggled; with no sources nothing changes,
            // though the 5 s toolbar timer is still reset.
            if (mUserInfo.getVctVideoInfo().size() > 0) {
                _videoClick(mUserInfo.getVctVideoInfo().get(0));
            }
            showToolbar(5000);
        } else if(view.getId() == R.id.ll_toolbar_audio) {   //音频区点击事件
            _audioClick();
            showToolbar(5000);
        } else if(view.getId() == R.id.ll_toolbar_trumpet) {
            // Toggles the engine's loudspeaker and reads the state back, so the button's selection
            // shows what the engine reports after the call.
            boolean loudSpeakerStatus = MtgEngine.shareInstance().loudspeakerStatus();

            MtgEngine.shareInstance().setLoudspeakerStatus(!loudSpeakerStatus);
            boolean loudSpeakerStatus2 = MtgEngine.shareInstance().loudspeakerStatus();
            mTrumpetView.setSelected(loudSpeakerStatus2);
            showToolbar(5000);
        } else if(view.getId() == R.id.ll_toolbar_hand_up) {     //举手区点击事件
            // Selected means the hand is raised. Lowering cancels the timeout. Raising first
            // removes any old timeout, so only one message is pending, then schedules
            // auto-lowering after 1000 × 60 × 2 = 120000 ms.
            if (view.isSelected()) {
                mHandlerHandUp.removeMessages(1);
                view.setSelected(false);
                mMtgControlKit.handsDown();
            } else {
                mHandlerHandUp.removeMessages(1);
                view.setSelected(true);
                mMtgControlKit.handsUp();
                mHandlerHandUp.sendEmptyMessageDelayed(1, 1000 *60 * 2);
            }
            showToolbar(5000);
        } else if(view.getId() == R.id.toobar_change_orientation) {   //切换竖屏和横屏
            //如果横屏切换成竖屏,如果竖屏切换成横屏
            if(mUIChangeListener == null) {
                return;
            }

            // mClick tells the sensor listener that a tap requested the change, and the listener
            // receives mScreenOrientation − 1. Clearing mClickLand or mClickPort makes the sensor
            // ignore readings that contradict the tap until the device is turned to match.
            mClick = true;
            if (!mIsLand) {
                mUIChangeListener.onViewOrientationChange(mScreenOrientation - 1);
                mIsLand = true;
                mClickLand = false;
            } else {
                mUIChangeListener.onViewOrientationChange(mScreenOrientation - 1);
                mIsLand = false;
                mClickPort = false;
            }
            hideToolbar();
        } else if (R.id.ll_toolbar_bottom == view.getId()) {
        } else if(view.getId() == R.id.ll_toolbar_loudspeaker) {  //关闭扬声器,使用听筒
            // This branch doesn't change the icon; _setLoudSpeakerStatus does that when it is
            // reached through onAudioRoutingChanged. The toolbar timer is reset only when the
            // engine returns 0.
            boolean status = MtgEngine.shareInstance().loudspeakerStatus();
            int ret = MtgEngine.shareInstance().setLoudspeakerStatus(!status);
            if (ret == 0) {
                showToolbar(5000);
            }
        }
    }

    /**
     * Only type 15 is handled: it forwards code 12 with true and hides the toolbar, and any other
     * type is ignored.
     */
    public void onViewClick(int type) {
        if(type == 15) {
            mToolbarListener.onToolBarAndMoreViewClick(12, true);
            hideToolbar();
        }
    }

    /**
     * The new-message dot stays until the chat button is tapped, which hides it.
     */
    public void setChatNewMsg() {
        mIvChatNew.setVisibility(View.VISIBLE);
    }

    /**
     * Video status and permission changes both redraw the video icon from the combined state the
     * status module computes.
     */
    @Override
    public void onUserVideoStatusChange(String sourceId, int status) {
        _refreshVideoStatus();
    }

    @Override
    public void onUserVideoPermissionChange(String sourceId, int status) {
        _refreshVideoStatus();
    }

    @Override
    public void onUserStatusChange(int status) {
        _refreshAudioStatus();
    }

    @Override
    public void onUserPermissionChange(int status) {
        _refreshAudioStatus();
    }

    /**
     * Routing 3 shows the loudspeaker state, 1 the receiver state, and any other value the
     * disabled headphone state.
     */
    public void onAudioRoutingChanged(int routing) {
        if (routing == 3) {
            _setLoudSpeakerStatus(true);
        } else if (routing == 1) {
            _setLoudSpeakerStatus(false);
        } else {
            _setHeadphoneStatus();
        }
    }

    /**
     * Maps the status module's result to an icon: 1 the normal icon, 2 the closed icon, 3 the "no"
     * icon; any other value leaves the icon unchanged.
     */
    private void _refreshVideoStatus() {
        switch (mUserStatusModule.videoStatus(mUserInfo)) {
            case 1: {
                mVideoView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_video_icon), null, null);
            }
            break;

            case 2: {
                mVideoView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_video_icon_close), null, null);
            }
            break;

            case 3: {
                mVideoView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_video_icon_no), null, null);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Redraws both the toolbar audio button and the floating audio controls. Status 1 shows the
     * live volume meter, 2 hides the meter and shows the closed image, and 3 puts the "avoid"
     * background on both. Statuses 1 and 2 try the bubble, passing true and false as its
     * close/open text choice. Status 3 only records the status, so a later return to 1 or 2 counts
     * as a change and shows the hint.
     */
    private void _refreshAudioStatus() {
        int audioStatus = mUserStatusModule.audioStatus(mUserInfo);
        switch (audioStatus) {
            case 1: {
                mAudioView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_com_audio), null, null);
                mAudioView.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg);

                mDragAudio.setBackgroundResource(R.drawable.mtgui_float_audio_power_bg);
                mFloatAudioPower.setVisibility(View.VISIBLE);
                mFloatAudioImg.setVisibility(View.GONE);
                mFloatAudioImg.setImageResource(R.drawable.mtgui_toolbar_com_audio);
                mFloatAudioTv.setText(mContext.getResources().getString(R.string.mtg_fb_audio_open));
                _showBubbleAudioToast(true, audioStatus);
            }
            break;

            case 2: {
                mAudioView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_com_audio_closed), null, null);
                mAudioView.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg);

                mDragAudio.setBackgroundResource(R.drawable.mtgui_float_audio_power_bg);
                mFloatAudioPower.setVisibility(View.GONE);
                mFloatAudioImg.setVisibility(View.VISIBLE);
                mFloatAudioImg.setImageResource(R.drawable.mtgui_toolbar_com_audio_closed);
                mFloatAudioTv.setText(mContext.getResources().getString(R.string.mtg_fb_audio_close));
                _showBubbleAudioToast(false, audioStatus);
            }
            break;
            case 3: {
                mAudioView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_com_audio_avoid), null, null);
                mAudioView.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg_avoid);

                mDragAudio.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg_avoid);
                mFloatAudioPower.setVisibility(View.GONE);
                mFloatAudioImg.setVisibility(View.VISIBLE);
                mFloatAudioImg.setImageResource(R.drawable.mtgui_toolbar_com_audio_avoid);
                mFloatAudioTv.setText(mContext.getResources().getString(R.string.mtg_fb_audio_forbid));
                mBubbleAudioStatus = audioStatus;
            }
            break;

            default:
                break;
        }
    }

    /**
     * Refreshes both summary labels and the per-stream list from the observer's current data.
     */
    private void _refreshNetworkData() {
        mTvNetworkUpstream.setText(mMediaStatsObserver.getUpStream(mTvNetworkUpstream));
        mTvNetworkDownstream.setText(mMediaStatsObserver.getDownStream(mTvNetworkDownstream));
        mNetWorkDataAdapter.notifyDataSetChanged();
    }

    /**
     * Elapsed seconds = local seconds + server offset − open time, so the count follows server
     * time even when the local clock differs.
     */
    private void _refreshMeetingTime() {
        if (mIsMeetingReady) {
            long curTime = System.currentTimeMillis() / 1000;
            long meetingTime = curTime + mTimeDiff - mOpenTimestamp;
            mTvTime.setText(_formatTime(meetingTime));
        }
    }

    /**
     * Formats elapsed seconds as minutes:seconds, with hours folded into the minutes. Example:
     * 3725 gives min 62 and hour 1, then min 2; the first part is 1×60+2 = 62 and the seconds are
     * 3725 − 3600 − 120 = 5, so the result is "62:05". Zero or a negative value gives "00:00".
     */
    private String _formatTime(long timeValue) {
        if (timeValue <= 0) {
            return "00:00";
        }
        // 把秒转换为分钟
        long min = timeValue / 60;
        // 把分钟转换为小时
        long hour = min / 60;  //小时折算进分钟显示
        min = min % 60;
        return (_unitFormat(hour * 60 + min) + ":" + _unitFormat(timeValue - hour * 60 * 60 - min * 60));
    }

    /**
     * Pads 0 to 9 with a leading zero (7 → "07"); other values, including negative or three-digit
     * ones, are printed as they are (125 → "125").
     */
    public String _unitFormat(long time) {
        String retStr = "";
        if (time >= 0 && time < 10) {
            retStr = "0" + Long.toString(time);
        } else {
            retStr = "" + time;
        }
        return retStr;
    }

    /**
     * Does nothing if the user has no audio device. A host closes audio if it is on, opens it if
     * permitted, or otherwise grants itself audio permission through the control kit. A non-host
     * gets a tip while a request is pending, a request dialog without permission, and a plain
     * toggle when permitted.
     */
    private void _audioClick() {
        if (!mUserInfo.hasAudioDevice())
            return;

        if (mMtgControlKit.isSelfHost()) {
            if (mUserInfo.isAudioEnabled()) {
                MtgEngineMgr.getInstance().doCloseAudio();
            } else if (mUserInfo.hasPermissionAudio()) {
                MtgEngineMgr.getInstance().doOpenAudio();
            } else {
                mMtgControlKit.addPermission(mUserInfo.getUid(), 1);
            }
        } else {
            if (mUserInfo.hasReqPermissionAudio()) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_req_audio_permission_now);
            } else if (!mUserInfo.hasPermissionAudio()) {
                MtgUIDialogMgr.getInstance().showAudioPermissionReqDlg(mUserInfo);
            } else {
                if (mUserInfo.isAudioEnabled()) {
                    MtgEngineMgr.getInstance().doCloseAudio();
                } else {
                    MtgEngineMgr.getInstance().doOpenAudio();
                }
            }

        }
    }

    /**
     * Follows the same decision order as _audioClick, for one video source. A host toggles the
     * video or grants itself video permission for that source. A non-host sees a pending-request
     * tip, a request dialog, or a toggle. Closing always passes reason 0.
     */
    private void _videoClick(MtgUserVideo video) {
        if (!video.hasVideo())
            return;

        if (mMtgControlKit.isSelfHost()) {
            if (video.isVideoEnabled()) {
                MtgEngineMgr.getInstance().closeLocalVideoWithReason(video.getSourceID(), 0);
            } else if (video.hasPermissionVideo()) {
                MtgEngineMgr.getInstance().doOpenLocalVideo(video.getSourceID());
            } else {
                mMtgControlKit.addVideoPermission(mUserInfo.getUid(), video.getSourceID());
            }
        } else {
            if (video.hasReqPermissionVideo()) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_req_video_permission_now);
            } else if (!video.hasPermissionVideo()) {
                MtgUIDialogMgr.getInstance().showVideoPermissionReqDlg(video);
            } else {
                if (video.isVideoEnabled()) {
                    MtgEngineMgr.getInstance().closeLocalVideoWithReason(video.getSourceID(), 0);
                } else {
                    MtgEngineMgr.getInstance().doOpenLocalVideo(video.getSourceID());
                }

            }
        }
    }

    /**
     * Subscription changes go to the observer; video and audio changes also refresh the per-stream
     * list so it shows the new set of streams.
     */
    public void onModifySubscribeScreenShare(boolean subscribe, int uid, String srcId, int layer) {
        mMediaStatsObserver.onModifySubscribeScreenShare(subscribe, uid, srcId, layer);
    }

    public void onModifySubscribeVideo(boolean subscribe, int uid, String sourceId, String videoId, String videoTag) {
        mMediaStatsObserver.onModifySubscribeVideo(subscribe, uid, sourceId, videoId, videoTag);
        mNetWorkDataAdapter.notifyDataSetChanged();
    }

    public void onModifySubscribeAudio(boolean subscribe, int uid, String srcId) {
        mMediaStatsObserver.onModifySubscribeAudio(subscribe, uid, srcId);
        mNetWorkDataAdapter.notifyDataSetChanged();
    }

    /**
     * The volume meter is visible only for audio status 1, so volume reports are dropped
     * otherwise.
     */
    public void onRecordVolumeIndication(int volume) {
        if (mFloatAudioPower != null && mFloatAudioPower.getVisibility() == View.VISIBLE) {
            mFloatAudioPower.startProgress(volume);
        }
    }

    /**
     * XOR keeps only the bits that differ between the two masks. Example: off 0x81 and on 0x01
     * give diff 0x80, so the bit changed; on lacks 0x80, so the button is disabled. If it is
     * disabled while the hand is raised, the hand is lowered and its timeout cancelled.
     */
    public void onModifyGlobalPermission(int offPermission, int onPermission) {
        int diffPermission = offPermission ^ onPermission;
        // 0x80: 允许举手的全局权限位
        if ((diffPermission & 0x80) != 0) {
            if ((onPermission & 0x80) != 0) {
                mHandsUpView.setEnabled(true);
            } else {
                mHandsUpView.setEnabled(false);
                if (mHandsUpView.isSelected()) {
                    mHandlerHandUp.removeMessages(1);
                    mHandsUpView.setSelected(false);
                    mMtgControlKit.handsDown();
                }
            }
        }
    }

    /**
     * State shared by the orientation button and the sensor listener. mIsLand says whether
     * landscape is taken as current, and mClick marks a pending change from a tap. mClickLand or
     * mClickPort false means the device pose has not yet confirmed that tapped change.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;

    /**
     * Sensor angles 0–30 or ≥330 count as portrait and 230–310 as landscape; any other angle,
     * including the listener's −1 for unknown, is ignored. With no pending tap, a pose that
     * differs from mIsLand sends 2 to the change listener and flips mIsLand. With a tap pending,
     * readings that contradict it are dropped until the device matches, which clears mClick.
     * Example: a tap in portrait sets mIsLand true and mClickLand false; upright readings then
     * return early, and the first landscape reading sets mClickLand and clears mClick.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    //竖屏
                    if (mClick) {
                        if (mIsLand && !mClickLand) {
                            return;
                        }
                        mClickPort = true;
                        mClick = false;
                        mIsLand = false;
                    } else {
                        if (mIsLand) {
                            if(mUIChangeListener == null) {
                                return;
                            }
                           mUIChangeListener.onViewOrientationChange(2);
                            mIsLand = false;
                            mClick = false;
                        }
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    //横屏
                    if (mClick) {
                        // After a tap from portrait, mIsLand is true, so the landscape reading is
                        // accepted. After a tap from landscape, mIsLand and mClickPort are both
                        // false, so landscape readings are dropped until the device is upright.
                        if (mIsLand || mClickPort) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        } else {
                            return;
                        }
                    } else {

                        if (!mIsLand) {
                            if(mUIChangeListener == null) {
                                return;
                            }
                            mUIChangeListener.onViewOrientationChange(2);
                            mIsLand = true;
                            mClick = false;
                        }
                    }
                }

            }
        };

        // Enabled here and disabled only in destroyView.
        mOrientationListener.enable();
    }
}
