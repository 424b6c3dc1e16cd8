/*
 * Service that hosts the push channel and tries to keep its process alive. onCreate builds the
 * shared OkHttp client, registers JupiterReceiver, and creates the MsgPushManager and the binder
 * stub that onBind returns. It then sets up the Mars callback, the properties and the platform
 * layer with a main-looper handler. onStartCommand puts the service in the foreground on older
 * releases, starts InnerService and schedules WDMyJobService. InnerService then checks every
 * minute for the package's :push process and restarts WDService when it is absent.
 */
package com.talriro.jupiter.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.constant.JupiterReceiver;
import com.talriro.jupiter.constant.WDProperites;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.AppCallback;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.comm.PlatformComm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 消息推送本地服务
 */
public class WDService extends Service {
    private static final String TAG = "WDService";

    private IWDInterface.Stub mBinder;

    public static WDConfigInner mConfigInner;
    private MsgPushManager msgPushManager;
    private JupiterReceiver mJupiterReceiver;

    private static final int WAKE_REQUEST_CODE = 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //OkHttp网络请求客户端创建 begin
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The client that OkHttpUtil shares gets 40-second connect, read and write timeouts and
        // retries on connection failure.
        OkHttpClient okHttpClient = builder.connectTimeout(40L, TimeUnit.SECONDS)
                .readTimeout(40L, TimeUnit.SECONDS)
                .writeTimeout(40L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)//连接失败时重试
                .build();
        OkHttpUtil.initClient(okHttpClient);
        Log.d("sendHttpReq","OkHttp init");
        //OkHttp网络请求客户端创建 end

        Logs.init();
        // 注册JupiterReceiver
        mJupiterReceiver = new JupiterReceiver();
        mJupiterReceiver.register(this);
        // 推送消息消息接口注册
        msgPushManager = new MsgPushManager(this);
        // The stub wraps the manager, so bound clients reach the same listeners and user state
        // that native callbacks use; it must exist before onBind is called.
        mBinder = new WDInterfaceStub(msgPushManager);

        AppLogic.setCallBack(new AppCallback(getApplicationContext()));

        WDProperites.init(getApplication());

        final Handler handler = new Handler(Looper.getMainLooper());

        // PlatformComm gets a handler on the main looper, so anything it posts runs on the main
        // thread.
        PlatformComm.init(getApplicationContext(), handler);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mJupiterReceiver != null) {
            mJupiterReceiver.unRegister(this);
        }
    }

    private static final int ALARM_INTERVAL = 15 * 60 * 1000;


    private static final int SERVICE_ID = 1002;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Below API 25 the service goes into the foreground with a bare Notification. From API
            // 18 it also starts InnerService, and from 25 on only InnerService is started.
            if (Build.VERSION.SDK_INT < 18) {//Android4.3以下 //隐藏Notification上的图标
                startForeground(SERVICE_ID, new Notification());
            } else if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 25) { //Android4.3 - Android7.0 //隐藏Notification上的图标
                startForeground(SERVICE_ID, new Notification());
                Intent innerIntent = new Intent(this, InnerService.class);
                startService(innerIntent);
            } else {
                Intent innerIntent = new Intent(this, InnerService.class);
                startService(innerIntent);
            }
            keepAlive();
            WDMyJobService.StartJob(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after its process is killed;
        // exceptions above are swallowed, so this line is always reached.
        return START_STICKY;
    }



    //提升进程优先级并守护推送进程
    public static class InnerService extends Service {
        /**
         * Thread and handler behind the once-a-minute process check; onDestroy clears both.
         */
        private DaemonThread daemonThread;
        private Handler handler;

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // handler is assigned in DaemonThread's constructor, so it exists when the message
            // below is sent, and that message runs the first check at once.
            daemonThread = new DaemonThread();
            daemonThread.start();
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Below API 25 the service enters the foreground with SERVICE_ID and leaves it
            // straight away, removing the notification.
            if (Build.VERSION.SDK_INT < 25) {
                startForeground(SERVICE_ID, new Notification());
                stopForeground(true);
            }
            return super.onStartCommand(intent, flags, startId);
        }

        class DaemonHandler extends Handler {

            public DaemonHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    // 推送进程不在运行时重新拉起
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = manager.getRunningAppProcesses();

                    // A null process list skips this round but still queues the next one.
                    if (runningAppProcessList == null) {
                        sendDelay();
                        return;
                    }

                    boolean found = false;

                    // Looks for a process named after the package plus :push, for example
                    // com.example.app:push; if none is listed, WDService is started and the check
                    // is queued again.
                    String processName = getPackageName() + ":push";
                    int size = runningAppProcessList.size();
                    for (int i = 0; i < size; i++) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcessList.get(i);
                        if (runningAppProcessInfo.processName.equals(processName)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        Intent intent = new Intent(InnerService.this, WDService.class);
                        startService(intent);
                    }
                    sendDelay();
                } catch (Exception e) {
                    // Errors also queue the next check, so the loop goes on until onDestroy clears
                    // the handler.
                    e.printStackTrace();
                    sendDelay();
                }
            }

            private void sendDelay() {
                Message message = handler.obtainMessage();
                // A 60 * 1000 ms delay gives one check per minute.
                handler.sendMessageDelayed(message, 60 * 1000);
            }
        }

        class DaemonThread extends Thread {
            DaemonThread() {
                handler = new DaemonHandler(Looper.myLooper());
            }

            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logs.d(TAG,"inner service is clear");
            if (handler != null) {
                // Removing all pending messages ends the once-a-minute check.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if(daemonThread != null) {
                daemonThread.interrupt();
                daemonThread = null;
                Logs.d(TAG,"inner service daemon thread is clear");
            }
        }
    }


    /**
     * Builds the keep-alive broadcast PendingIntent under request code 1000 and cancels any alarm
     * that already holds an equal one.
     */
    private void keepAlive () {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.jupiter.push.keepAlive.action");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
