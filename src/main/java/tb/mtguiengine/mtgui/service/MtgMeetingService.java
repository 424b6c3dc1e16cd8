/*
 * Runs a meeting service that, on Android O and later, creates a high-importance notification
 * channel and makes itself a foreground service. Its persistent notification leads back to the
 * app's launch activity. The other lifecycle callbacks only log. Binding is not supported, so the
 * service is meant to be started rather than bound.
 */
package tb.mtguiengine.mtgui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.TRCLOG;

public class MtgMeetingService extends Service {


    /**
     * Returning null refuses binding, so callers reach this service only through startService or
     * startForegroundService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TRCLOG.info("MyService，onCreate");

        // Below Android O no channel or foreground notification is created, so the service runs
        // there as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "NFCService";
            String channelName = "Main_Meeting_Service";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists only updates its name and description.
            // The importance set here therefore takes effect only the first time the channel is
            // created.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setDescription("meeting service notification");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            // Tapping the notification brings back the app's launch activity; it is marked immutable,
            // since API 31 and later require an explicit mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            // setAutoCancel(false) keeps the notification after it is tapped, so the in-meeting
            // notice stays until the service leaves the foreground.
            Notification notification = new Notification.Builder(this).setChannelId(channelId)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.mtg_toolbar_service_notification_on_meeting))
                    .setContentText(getResources().getString(R.string.mtg_toolbar_service_notification_click_to_back_app))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.logo_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_launcher))
                    .build();
            // The notification id passed here must be non-zero, and posting again with the same id
            // replaces this notification.
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TRCLOG.info("MyService，onStartCommand");
        // Keeps the base class's default restart behaviour as the return value.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TRCLOG.info("MyService，onDestroy");
    }

}
