/*
 * A foreground service that keeps location work running in the background. onCreate starts a
 * background HandlerThread and creates the notification channel. Each start command creates an
 * executor on that thread if none exists, enters the foreground with an ongoing notification and
 * takes a partial wake lock. onDestroy releases the lock, quits the thread and stops the app's
 * QxwzLocationManager.
 */
package com.garralin.cloudquery_leader.location.qxwz;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;

import androidx.core.app.NotificationCompat;
import androidx.core.os.ExecutorCompat;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;

import java.util.concurrent.Executor;

public class QxwzLocationService extends Service {
    private static final String CHANNEL_ID = "gnss_channel_id";
    /**
     * Passed to startForeground on each start command, so later calls update the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 9986;
    private android.os.PowerManager.WakeLock wakeLock;
    /**
     * Started once in onCreate and quit in onDestroy, because a HandlerThread cannot be started
     * twice.
     */
    private final HandlerThread guardThread = new HandlerThread("gnss-guard", Process.THREAD_PRIORITY_BACKGROUND);
    private SurveyApp app;
    private Executor executor;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The application must be a SurveyApp, or this cast throws.
        app = (SurveyApp) getApplication();
        guardThread.start();


        // The channel must exist before startForeground posts its notification on API 26 and
        // later, so it is created here, before any onStartCommand.
        createNotificationChannel2();
    }
    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.icon_locate_myarea_without_text_gray)
                .setPriority(NotificationCompat.PRIORITY_MAX) // for API<26
                .setVisibility(NotificationCompat.VISIBILITY_SECRET) // 锁屏隐蔽
                .setOngoing(true)
                .build();
    }

    private void startLocation() {
        QxwzLocationManager locationManager = app.getQxwzLocationManager();
    }

    /**
     * 获取 WakeLock
     */
    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        // Skips acquiring while a lock is already held, so repeated start commands hold one lock;
        // after a release, a new lock is acquired.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        android.os.PowerManager powerManager = (android.os.PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off. It has no
        // timeout, so it stays held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(
                android.os.PowerManager.PARTIAL_WAKE_LOCK, "QXWZLocationApp::WakeLock");
        wakeLock.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (executor == null) {
            executor = ExecutorCompat.create(new Handler(guardThread.getLooper()));
        }
        // 立即进入前台
        startForeground(NOTIFICATION_ID, buildNotification());
        // 获取 WakeLock
        acquireWakeLock();

        // 启动定位
        startLocation();
        // The system may recreate the service after killing it and call this again with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放 WakeLock
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        guardThread.quitSafely();
        QxwzLocationManager qxwzLocationManager = app.getQxwzLocationManager();
        // Also clears the manager's callbacks, because stop empties the list.
        qxwzLocationManager.stop();
    }

    private void createNotificationChannel2(){
        // Needs API 26 or later. Creating a channel whose id already exists does not change its
        // importance.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "GNSS 算法后台运行", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("后台运行 GNSS 算法所需的服务通知");
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setShowBadge(false);
        NotificationManager mgr = getSystemService(NotificationManager.class);
        mgr.createNotificationChannel(channel);
    }
}
