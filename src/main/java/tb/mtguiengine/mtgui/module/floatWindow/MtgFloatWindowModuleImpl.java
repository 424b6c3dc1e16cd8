/*
 * Connects meeting lifecycle events and app foreground/background switches to the singleton
 * MtgFloatWindowManager, deciding when the small float window is shown or closed. Two flags are
 * kept: mIsMeetingOnBackground, set by setAppEnterBackground, and mIsMeetingReady, set by
 * onMeetingReady and onMeetingDisabled. The window is shown only when the app is in the
 * background, the meeting is ready, overlay permission is granted and TBVideoFloatUtils is not
 * marking the permission page as open. initModule must run first: it creates the
 * MtgUIFloatWindowView that most other methods forward to, and it registers an orientation sensor
 * listener that unInitModule removes.
 */
package tb.mtguiengine.mtgui.module.floatWindow;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.MtgUIFloatWindowView;

/**
 * 小窗模块实现
 */
public class MtgFloatWindowModuleImpl extends IMtgUIUserInfoListener implements IMtgFloatWindowModule {


    /**
     * Request code for the overlay permission screen; onActivityResult reacts only to results
     * carrying it.
     */
    protected final static int CLICK_HOME_REQUESET_ALERT_PERMISSION = 238;

    //小窗（悬浮窗）页面声音标志
    private MtgUIFloatWindowView mFloatWindowAudioView;
    /**
     * Used for permission checks, resources and the sensor service, and held for the module's
     * lifetime.
     */
    private Context mContext;

    //会议是否在后台
    private boolean mIsMeetingOnBackground;
    //会议是否加入成功 离开需要隐藏小窗
    private boolean mIsMeetingReady;

    /**
     * Kept in a field so unInitModule can unregister the same instance that initModule registered.
     */
    private SensorEventListener mSensorEventListener;

    /**
     * Only stores the context; the view and the sensor listener are created in initModule.
     */
    public MtgFloatWindowModuleImpl(Context context) {
        mContext = context;
    }

    @Override
    public void setFloatWindowListener(MtgUIFloatWindowView.MtgFloatWindowListener listener) {
        // The view exists only after initModule, so this and the other forwarding methods must not
        // be called before it.
        mFloatWindowAudioView.setFloatWindowListener(listener);
    }

    @Override
    public void setScreenShareStatus(boolean status) {
        mFloatWindowAudioView.setScreenShareStatus(status);
    }

    @Override
    public boolean isInSmallFloatWindow() {
        return MtgFloatWindowManager.getInstance().isFloatWindowShow();
    }

    @Override
    public void closeFloatWindow() {
        MtgFloatWindowManager.getInstance().closeFloatWindow();
    }

    @Override
    public void onMeetingDisabled() {
        // Cleared before anything else, so later background switches no longer show the window.
        mIsMeetingReady = false;
        mFloatWindowAudioView.onMeetingDisabled();
        if (MtgFloatWindowManager.getInstance().isFloatWindowShow()) {
            //加入会议失败 退出小窗
            MtgFloatWindowManager.getInstance().intentToApp();
        }
    }

    @Override
    public void onMeetingReady() {
        mIsMeetingReady = true;
        mFloatWindowAudioView.onMeetingReady();
        // Covers the meeting becoming ready after the app has already gone to the background, when
        // setAppEnterBackground returned early; the same permission-page and permission checks
        // apply here.
        if (mIsMeetingOnBackground
                && !TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage
                && TBVideoFloatUtils.getInstance().checkFloatPermission(mContext)) {
            MtgFloatWindowManager.getInstance().showFloatWindow();
        }
    }

    @Override
    public void setUserInfo(MtgUIUser user) {
        // Registers this module as a listener on the user; the two overrides below refresh the
        // audio indicator on each change.
        user.addUserInfoListener(this);
        mFloatWindowAudioView.setUserInfo(user);
    }

    @Override
    public void onUserStatusChange(int oldStatus) {
        // The old value is ignored; the view re-reads the current status.
        mFloatWindowAudioView.refreshAudioStatus();
    }

    @Override
    public void onUserPermissionChange(int oldPermission) {
        mFloatWindowAudioView.refreshAudioStatus();
    }


    /**
     * 进入前后台和恢复后需要做些业务操作
     * 设置是否是在后台，只在后台才做窗口显示处理，前台发现窗口显示要关闭掉小窗
     *
     * @param isOnBackground
     */
    @Override
    public void setAppEnterBackground(boolean isOnBackground, boolean isMeetingOnHome) {
        // Stored before the early returns, so onMeetingReady sees the current state even when
        // nothing is shown here.
        mIsMeetingOnBackground = isOnBackground;
        if (isOnBackground) {

            // While the permission screen opened by a confirmed request is up, the app is in the
            // background for that reason, so no window is shown.
            if (TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage) {
                return;
            }

            if (!isMeetingOnHome) {
                return;
            }

            if (!mIsMeetingReady) {
                //会议未成功，不显示小窗
                return;
            }


            if (TBVideoFloatUtils.getInstance().checkFloatPermission(mContext)) {
                TRCLOG.info("MtgFloatWindowModuleImpl: app enterBackground, showFloatWindow");
                MtgFloatWindowManager.getInstance().showFloatWindow();
            } else {
                // Without permission, the app is brought back to the front only when
                // isFirstShowFloatDlgEnterHome allows it, and that flag is cleared first through
                // setIsNeedShowFloatDlgEnterHome.
                if (SharedPereferencesUtils.isFirstShowFloatDlgEnterHome(mContext)) {
                    SharedPereferencesUtils.setIsNeedShowFloatDlgEnterHome(mContext, false);
                    LocalTRCLOG.info("MtgFloatWindowModuleImpl: app enterBackground, no float permission, auto back to app request permission");
                    MtgFloatWindowManager.getInstance().intentToApp();
                }

            }

        }
        else {
            // Returning to the foreground always closes a float window that is showing.
            if (MtgFloatWindowManager.getInstance().isFloatWindowShow()) {
                TRCLOG.info("MtgFloatWindowModuleImpl: app enterForeground, closeFloatWindow");
                MtgFloatWindowManager.getInstance().closeFloatWindow();
            }

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //申请小窗
        if (requestCode == CLICK_HOME_REQUESET_ALERT_PERMISSION) {
            // canDrawOverlays exists from API 23; on older levels a result with this code is
            // ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(mContext)) {
                    MtgFloatWindowManager.getInstance().showFloatWindow();
                } else {
                    MtgUIToastUtils.showShort(mContext,
                            R.string.mtg_fw_video_detail_dialog_no_float);
                }
            }
        }
    }

    @Override
    public void initModule() {
        // The view must exist before the manager receives its content view and before any
        // forwarding method is called.
        mFloatWindowAudioView = new MtgUIFloatWindowView(mContext);
        MtgFloatWindowManager.getInstance().setContentView(mFloatWindowAudioView.getContentView());
        //初始化方向
        MtgFloatWindowManager.getInstance().onOrientationChanged(
                mContext.getResources().getConfiguration().orientation);

        // Orientation is pushed once from the current configuration, then again on every
        // orientation sensor event; the event values are ignored and the configuration is re-read
        // each time.
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(final SensorEvent event) {
                MtgFloatWindowManager.getInstance().onOrientationChanged(
                        mContext.getResources().getConfiguration().orientation);
            }

            @Override
            public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            }
        };
        SensorManager sensorManager =
                (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Registered at normal delay and stays registered until unInitModule unregisters it.
        sensorManager.registerListener(mSensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void unInitModule() {
        mFloatWindowAudioView.unInitModule();
        SensorManager sensorManager =
                (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(mSensorEventListener);
        mSensorEventListener = null;
    }


}
