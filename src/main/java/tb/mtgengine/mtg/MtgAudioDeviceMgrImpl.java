/*
 * Manages Android audio routing through one AudioRouteMonitor. createEngine builds the monitor and
 * initializes it with a forwarder that points back to this object; start and stop toggle
 * monitoring and call mode; destroy releases Bluetooth and receiver registrations before dropping
 * the monitor. Route changes go to the monitor through dispatchEvent with integer event codes. The
 * routingMgr and audioDevicesEvHandler fields are shared with AudioDevicesEvForwarder, and
 * createEngine must run first because start, stop and the route setters dereference routingMgr
 * without a null check.
 */
package tb.mtgengine.mtg;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.audio.AudioRouteMonitor;

/**
 * 音频设备管理
 */
public final class MtgAudioDeviceMgrImpl implements MtgAudioDeviceMgrKit {
    // -------------------- 底层SDK创建部分 --------------------
    boolean mbCreateEngine = false;

    private int createEngine(Context context) {
        // A second call returns 8 without building another monitor, so an instance holds at most
        // one monitor at a time.
        if (mbCreateEngine)
            return 8;

        // The forwarder keeps a reference to this manager, so events reach whichever handler
        // setAudioDevicesEvHandler installs later.
        routingMgr = new AudioRouteMonitor(context, new AudioDevicesEvForwarder(this));
        routingMgr.initialize();

        mbCreateEngine = true;
        return 0;
    }

    /**
     * Returns 6 when nothing was created. The Bluetooth and receiver cleanup sits in a try block,
     * so a failure there is only logged, and the timer, context and handler are still cleared
     * afterwards.
     */
    public final synchronized int destroy() {
        if (!mbCreateEngine) return 6;
        AudioRouteMonitor monitor = routingMgr;
        MTGLOG.info("[ARoute]uninitialize");
        try {
            // 关闭蓝牙耳机代理
            if (monitor.bluetoothAdapter != null) {
                // This releases the headset proxy held in headsetProfile.
                monitor.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, monitor.headsetProfile);
                monitor.bluetoothAdapter = null;
            }
            if (monitor.bluetoothDevice != null) monitor.bluetoothDevice = null;
            Context context = monitor.mContext;
            if (context != null) {
                // The registered flag guards unregisterReceiver, which throws for an unregistered
                // receiver. Resetting the flag makes a repeated teardown skip the call.
                if (monitor.headsetReceiver != null && monitor.headsetReceiver.registered) {
                    context.unregisterReceiver(monitor.headsetReceiver);
                    monitor.headsetReceiver.registered = false;
                }
                if (monitor.bluetoothReceiver != null && monitor.bluetoothReceiver.registered) {
                    context.unregisterReceiver(monitor.bluetoothReceiver);
                    monitor.bluetoothReceiver.registered = false;
                }
            }
            monitor.headsetReceiver = null;
            monitor.bluetoothReceiver = null;
        } catch (Exception e) {
            MTGLOG.error("[ARoute]MtgAudioRoutingMgr uninitialize fail: " + e);
        }
        monitor = routingMgr;
        // A null token removes every pending callback and message, so no delayed routing work runs
        // against a monitor whose context is being cleared.
        monitor.timerHandler.removeCallbacksAndMessages(null);
        monitor.mContext = null;
        monitor.routingErrorListener = null;
        routingMgr = null;
        audioDevicesEvHandler = null;
        // Clearing the flag lets createEngine build a fresh monitor on the next call.
        mbCreateEngine = false;
        return 0;
    }

    // -------------------- 设备管理部分 --------------------
    @Override
    public final void setAudioDevicesEvHandler(IMtgAudioDevicesEvHandler event) {
        audioDevicesEvHandler = event;
    }

    AudioRouteMonitor routingMgr;
    IMtgAudioDevicesEvHandler audioDevicesEvHandler;

    /**
     * <p><b> 设置普通路由.
     * @param speaker_enabled : 是否外放.
     */
    private void setSpeakerRoute(boolean speaker_enabled) {
        routingMgr.dispatchEvent(10, speaker_enabled ? 3 : 1);
    }

    /**
     * <p><b> 设置插入音频路由 .
     * @param headset_enabled : 是否切换.
     */
    private void setHeadsetRoute(boolean headset_enabled) {
        routingMgr.dispatchEvent(11, headset_enabled ? 1 : 0);
    }

    /**
     * <p><b>启动监听音频设备变化，设置通话模式.</b>
     * Note：启动监听与停止监听必须成对调用。 </span>
     */
    public final void start() {
        AudioRouteMonitor monitor = routingMgr;
        // A second start only logs and returns, leaving mode and state untouched, which is why
        // start and stop must be called in pairs.
        if (monitor.monitoring) {
            MTGLOG.error("[ARoute]monitor ,has start");
            return;
        }
        monitor.monitoring = true;
        AudioManager manager = monitor.getAudioManager();
        MTGLOG.info("[ARoute]startMonitoring mode[" + AudioRouteMonitor.modeToString(manager.getMode()) + "], mic phone status ="
                + manager.isMicrophoneMute() + ",mCurrentRouting=" + monitor.currentRouting);
        // The mode is logged before and after applyAudioMode so the change made by the monitor is
        // visible.
        monitor.applyAudioMode();
        MTGLOG.info("[ARoute]startMonitoring modify mode[" + AudioRouteMonitor.modeToString(manager.getMode()) + "] ");
        monitor.stateTracker.setState(1);
    }

    /**
     * <p><b>停止监听音频设备变化，恢复普通模式.</b>
     * Note：启动监听与停止监听必须成对调用。 </span>
     */
    private void stop() {
        AudioRouteMonitor monitor = routingMgr;
        if (!monitor.monitoring) {
            MTGLOG.error("[ARoute]monitor ,has not start");
            return;
        }
        // The requested route and the monitoring flag are cleared first; then the tracker state is
        // set, routing is reset, and only after that does the device leave call mode.
        monitor.requestedRouting = -1;
        monitor.monitoring = false;
        monitor.stateTracker.setState(2);
        monitor.resetRouting();
        AudioManager manager = monitor.getAudioManager();
        MTGLOG.info("[ARoute]stopMonitoring mode[" + AudioRouteMonitor.modeToString(manager.getMode()) + "] ");
        // MODE_NORMAL leaves call mode.
        manager.setMode(AudioManager.MODE_NORMAL);
        MTGLOG.info("[ARoute]stopMonitoring modify mode[" + AudioRouteMonitor.modeToString(manager.getMode()) + "] ");
    }

    /**
     * <p><b> 获取当前音频设备.
     */
    @Override
    public final int getPlaybackDevice() {
        return 0;
    }

    /**
     * 获取当前可用音频播放设备列表<br>
     */
    @Override
    public final Set<Integer> getPlaybackDevicesList() {
        // Returns null rather than an empty set, so callers must null-check before iterating.
        return null;
    }

    /**
     * <p><b> 设置音频播放设备.
     */
    @Override
    public final int setPlaybackDevice(int playbackDeviceId) {
        // 不支持
        return 5;
    }

    private void setRouteMode(int mode) {
        routingMgr.dispatchEvent(22, mode);
    }

}
