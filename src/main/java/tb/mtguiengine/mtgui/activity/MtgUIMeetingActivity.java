/*
 * Hosts the meeting screen. On creation it prepares a full-screen window that stays on and shows
 * over the lock screen, fetches the engine module from the SDK singleton, installs an inner
 * listener and starts the join with the arguments the SDK put into the intent. The module drives
 * the screen back through MtgUIChangeListener: on join success it receives the root FrameLayout as
 * its parent view, and it can request orientation, status bar visibility, the loading spinner or
 * finishing. The activity forwards lifecycle, key, back, configuration and activity-result events
 * to the module and keeps a meeting service running while it exists. onDestroy removes its
 * registrations and clears the parent view and listener it set on the module.
 */
package tb.mtguiengine.mtgui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.MtgUISDKImpl;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnUpdateScreenShotState;
import tb.mtguiengine.mtgui.module.IMtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.service.MtgMeetingService;
import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIFixInputMethodLeak;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

public class MtgUIMeetingActivity extends AppCompatActivity implements AppFrontBackUtils.OnAppStatusListener {
    public static final String ACTIVITY_START_FROM_FLOAT_WINDOW = "startFromFloatWindow";
    private static final boolean ENABLE_FORCE_HORIZONTAL_SCREEN = false;
    /**
     * Whether the status bar should be visible; the system UI listener and onConfigurationChanged
     * re-apply this whenever the system changes the bars on its own.
     */
    private boolean mbShowStatusBar;
    private IMtgUIEngineMainModule mEngineMainModule;
    /**
     * Stays true until the first onResume, so the resume that follows onCreate skips the
     * float-window handling.
     */
    private boolean mbActivityFirstStart = true;
    private FrameLayout mRootView;
    private View mGuideView;
    private ProgressBar mpbNetworkLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventBusTypeOnUpdateScreenShotState to receive events; undone in onDestroy.
        EventBus.getDefault().register(this);
        MtgFloatWindowManager.getInstance().init(this);
        _initFullScreen();
        _setKeyguardEnable(false);
        MtgUIScreenUtils.updateScreenSize(this);
        MtgKeyboardManager.getInstance().init(this);
        // _initView must precede _initMeeting because the join can call back into the listener,
        // which uses mpbNetworkLoading and mRootView.
        _initView();
        _initMeeting();
        // Registered after _initMeeting so onFront/onBack find the module already set.
        AppFrontBackUtils.getInstance().registerBackFrontListener(this);
        startMeetingService();
    }

    private void startMeetingService() {
        //启动MeetingService
        Intent intent = new Intent(this, MtgMeetingService.class);
        // From Android 8.0 startForegroundService is used; the platform then expects the service
        // to call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void stopMeetingService() {
        //销毁服务
        Intent i = new Intent(this, MtgMeetingService.class);
        stopService(i);
    }

    private void _initFullScreen() {
        //全面屏，处理布局延伸到刘海区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the window extend into the display cutout along the short edges;
            // the attribute exists only from Android 9.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //首次启动时不处理
        if (mbActivityFirstStart) {
            mbActivityFirstStart = false;
            return;
        }
        //从悬浮窗权限页返回引起的onResume，直接return
        if (TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage) {
            TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage = false;
            return;
        }
        // On each later return to the screen: without overlay permission it is requested again,
        // otherwise the float window closes because the full meeting screen is visible.
        if (!TBVideoFloatUtils.getInstance().checkFloatPermission(this)) {
            TBVideoFloatUtils.getInstance().applyPermission(this);
        } else {
            //返回应用后，关闭悬浮窗
            MtgFloatWindowManager.getInstance().closeFloatWindow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFront() {
        // Called through AppFrontBackUtils when the app comes back to the foreground; onBack sends
        // true on the way out.
        if (mEngineMainModule != null) {
            mEngineMainModule.setAppEnterBackground(false);
        }
    }

    @Override
    public void onBack() {
        if (mEngineMainModule != null) {
            mEngineMainModule.setAppEnterBackground(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MtgKeyboardManager.getInstance().onConfigurationChanged(newConfig);
        MtgUIScreenUtils.updateScreenSize(this);
        // Reads the orientation from resources after the change, the same value
        // onJoinMeetingSuccess passes.
        mEngineMainModule.setOrientation(getResources().getConfiguration().orientation);
        //横竖屏切换时，状态栏可能会重新出现，需要有个逻辑动态隐藏
        if (!mbShowStatusBar) {
            _hideStatusBar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopMeetingService();
        /*销毁悬浮窗口*/
        MtgFloatWindowManager.getInstance().unInit();
        MtgKeyboardManager.getInstance().unInit(this);
        MtgUIBubbleToastUtils.get().clear();
        AppFrontBackUtils.getInstance().unRegisterBackFrontListener(this);
        // Stores false so the guide check in _initGuideView finds it false on later launches.
        SharedPereferencesUtils.setIsFirstInGuideLaunch(this,false);
        MtgUIFixInputMethodLeak.fixFocusedViewLeak(getApplication());
        // The module is null here when _initMeeting finished the activity early.
        if (mEngineMainModule != null) {
            mEngineMainModule.setParentView(null);
            mEngineMainModule.setUIChangeListener(null);
            mEngineMainModule = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; the module decides, for
        // example through onDestroyView.
        if (mEngineMainModule != null) {
            mEngineMainModule.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mEngineMainModule.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mEngineMainModule != null) {
            // The module sees every key press, but whether the key is consumed is decided by
            // super's result alone.
            mEngineMainModule.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void _initGuideView() {
        // 导视图,用户理解手机端手势
        mGuideView = findViewById(R.id.ll_guide_view);
        // The guide is visible only while the stored first-launch flag is true; tapping it hides
        // it.
        int vis = SharedPereferencesUtils.getIsFirstInGuideLaunch(this) ? View.VISIBLE : View.GONE;
        mGuideView.setVisibility(vis);
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.setVisibility(View.GONE);
            }
        });
    }

    private void _setKeyguardEnable(boolean enable) {
        if (!enable) {
            // These flags let the meeting window appear above the lock screen and dismiss it;
            // passing true removes them again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    private void _initView() {
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mtg_ui_meeting);
        findViewById(R.id.rl_root_view).setBackgroundColor(getResources().getColor(R.color.mtgui_tv_meeting_bg_color));
        mRootView = (FrameLayout) findViewById(R.id.fl_root_view);
        // Only while in a meeting, and only when width or height actually changed, the new size
        // goes to the module; e.g. rotating from 1080x2340 to 2340x1080 calls it with (2340,
        // 1080), while a re-layout at the same size does not.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int screenWidth = right - left;
                int screenHeight = bottom - top;
                if (mEngineMainModule != null && mEngineMainModule.isInConf()) {
                    if ((screenWidth != oldRight - oldLeft) || (screenHeight != oldBottom - oldTop)) {
                        mEngineMainModule.onScreenWidthOrHeightChanged(screenWidth, screenHeight);
                    }
                }
            }
        });
        // A transparent status bar needs Android 5.0; older versions fall back to a translucent
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        _hideStatusBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Visibility 0 means the system bars are showing; if that happens while they should be
        // hidden they are hidden again, and a nonzero value while they should show re-applies the
        // showing flags.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //进入页面的时候状态栏会重新出现，需要有个逻辑动态隐藏
                if (visibility == 0 && !mbShowStatusBar) {
                    _hideStatusBar();
                } else if (visibility != 0 && mbShowStatusBar) {
                    _showStatusBar();
                }
            }
        });
        mpbNetworkLoading = (ProgressBar) findViewById(R.id.pb_loading);
        // The spinner stays up from creation until the module calls hideNetworkLoading or the join
        // succeeds.
        _showNetworkLoading();
    }

    private void _initMeeting() {
        // The module is null when the SDK was never initialized or has been uninitialized; the
        // screen then shows a toast and closes.
        mEngineMainModule = ((MtgUISDKImpl) MtgUISDK.getInstance()).getEngineMainModule();
        if (mEngineMainModule == null) {
            MtgUIToastUtils.showShort(this, R.string.mtgui_tips_meeting_have_been_recycled);
            finish();
            return;
        }
        mEngineMainModule.setUIChangeListener(new MtgUIChangeListener());
        // Extras come from MtgUISDKImpl.joinMeeting.
        Bundle bundle = getIntent().getExtras();

        // Only the "joinConf" path starts a join here.
        if (bundle.getBoolean("joinConf")) {
            _joinMeeting(bundle);
        } else {
            bundle.getBoolean("createConf");
        }
    }

    private void _hideStatusBar() {
        mbShowStatusBar = false;
        View decorView = getWindow().getDecorView();
        // FULLSCREEN hides the status bar; LAYOUT_STABLE and LAYOUT_FULLSCREEN keep content laid
        // out behind it so nothing jumps when it appears; IMMERSIVE_STICKY lets a swipe reveal the
        // bars only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void _showStatusBar() {
        mbShowStatusBar = true;
        View decorView = getWindow().getDecorView();
        // The same flags without FULLSCREEN show the bar while the content keeps its full-screen
        // layout.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private int _joinMeeting(Bundle bundle) {
        String userName = bundle.getString("userName");
        String displayName = bundle.getString("displayName");
        String meetingPwd = bundle.getString("meetingPwd");
        String option = bundle.getString("option");
        String meetingConfig = bundle.getString("meetingConfig");
        long meetingID = bundle.getLong("meetingID");
        // The token stored under "option" becomes the module's last join argument.
        return mEngineMainModule.joinMeeting(meetingConfig, userName, displayName, meetingID, meetingPwd, option);
    }

    private void _showNetworkLoading() {
        mpbNetworkLoading.setVisibility(View.VISIBLE);
    }

    private void _hideNetworkLoading() {
        mpbNetworkLoading.setVisibility(View.GONE);
    }

    private boolean isScreenAutoRotate() { // 判断是否开启了自动旋转屏幕
        int rotation;
        try {
            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting is treated as
            // on.
            rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            //若异常，认为跟随系统
            rotation = 1;
        }
        return rotation == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnUpdateScreenShotState(EventBusTypeOnUpdateScreenShotState event) {
        // FLAG_SECURE blocks screenshots and recording of the window. It is set only when the
        // watermark is on, a whiteboard or screen share exists, and the screen-share uid differs
        // from our own. E.g. watermark on, share by uid 5, self uid 3 sets it; our own share
        // clears it.
        boolean isOpenWaterMark = MtgEngineMgr.getInstance().isOpenWaterMark();
        boolean isWb = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
        boolean isSc = MtgEngineMgr.getInstance().screenShareInfo().isExist();
        int uid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
        int selfUid = MtgEngineMgr.getInstance().selfUid();
        if (isOpenWaterMark
                && (isWb || isSc)
                && uid != selfUid) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Non-static so it can reach the activity's views and private helpers; handed to the module in
     * _initMeeting and cleared in onDestroy.
     */
    final class MtgUIChangeListener implements MtgUIEngineMainModule.IMtgUIChangeListener {

        @Override
        public Activity getActivity() {
            return MtgUIMeetingActivity.this;
        }

        @Override
        public void onJoinMeetingSuccess() {
            _hideNetworkLoading();
            // The module gets the root view only after the join succeeds; until then the root
            // shows just the spinner.
            mEngineMainModule.setParentView(mRootView);
            mEngineMainModule.setOrientation(getResources().getConfiguration().orientation);
        }

        @Override
        public void onViewOrientationChange(int orientation) {
            // 0 locks to sensor landscape and 1 to sensor portrait; any other value goes to
            // setRequestedOrientation as is, and only when auto-rotate is on, otherwise the
            // request is dropped.
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                //当开启了系统自动旋转时，按传入的方向更新界面
                if (isScreenAutoRotate()) {
                    setRequestedOrientation(orientation);
                }
            }
        }

        @Override
        public void onDestroyView() {
            // Finishing runs onDestroy, which stops the meeting service and detaches the screen
            // from the module.
            finish();
        }

        @Override
        public void onShowStatusBar(boolean bShow) {
            if (bShow) {
                _showStatusBar();
            } else {
                _hideStatusBar();
            }
        }

        @Override
        public void showNetworkLoading() {
            _showNetworkLoading();
        }

        @Override
        public void hideNetworkLoading() {
            _hideNetworkLoading();
        }
    }
}
