/*
 * Bridges the Android location stack to the GNSS processing pipeline. onStart checks fine-location
 * permission, registers system location updates plus status, raw-measurement and NMEA callbacks
 * through wakeUpGnssObservation, and arms a 10 s watchdog. Measurement events are throttled to one
 * per 800 ms, stored in the shared GnssMeasurementsContext alongside the latest satellite status
 * and the configured constellation map, and handed to gnssDataListener while observing. NMEA
 * strings starting with "D3" are decoded as RTCM frames and injected into native code. The
 * watchdog and the chip-stopped handler both recover by calling wakeUpGnssObservation, which
 * unregisters the GNSS callbacks before registering them again.
 */
package com.melvelia.platform.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssMeasurementRequest;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.melvelia.platform.api.IGnssStatusListener;
import com.melvelia.platform.api.QxGnssConfigLoader;
import com.melvelia.platform.api.SystemDiagnoseListener;
import com.melvelia.platform.api.SystemPositionProtectListener;
import com.melvelia.platform.api.entity.DiagnoseMessage;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssConstellationType;
import com.melvelia.platform.business.chipest.ChipsetDetector;
import com.melvelia.platform.business.util.HexFormatUtil;
import com.melvelia.platform.jni.GNSSNativeInterface;
import com.melvelia.platform.jni.utils.StructAlignmentValidator;
import com.melvelia.platform.logger.QXWZLogger;
import com.melvelia.platform.rtcm.Rtcm32Decoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AndroidGnssPlatformAdapter extends AbstractGnssPlatformAdapter {
    // 外部 Listener 引用（用于转发状态和诊断信息）
    private IGnssStatusListener externalGnssStatusListener;
    /**
     * Listener fields are swapped by the register methods while callback and handler threads read
     * them, hence volatile.
     */
    private volatile SystemDiagnoseListener externalDiagnoseListener;
    private volatile SystemPositionProtectListener  externalPositionSendListener;
    /**
     * One instance is reused for every event, so consumers of onGnssDataReceived receive the same
     * object, overwritten by later callbacks.
     */
    private final GnssMeasurementsContext gnssMeasurementsContext = new GnssMeasurementsContext();

    private final LocationManager locationManager;
    private LocationListener locationListener;
    private final QxGnssConfigLoader qxGnssConfigLoader = new QxGnssConfigLoader();

    /**
     * 成功接收到 GnssMeasurements 事件（伪距/载波）的最后时间戳。
     */
    private volatile long lastGnssEventTime = 0;

    /**
     * 数据活动的最后时间戳（内部用于超时检测）。
     */
    private volatile long lastWorkTime = 0;

    /**
     * 内部超时检查间隔：10 秒。
     */
    private static final long RESTART_DELAY_MS = 10000L;

    /**
     * Written by the location listener and read by doSendLatestSystemPosition; it stays null until
     * the first fix arrives.
     */
    private volatile Location latestSystemLocation;
    /**
     * 长时间无数据超时时间：60 秒。GNSS 数据如果超过此时间未更新，则触发重新注册。
     */
    private static final long LONG_TIMEOUT_MS = 60000L;

    /**
     * Minimum gap in ms between accepted measurement events, measured from lastGnssEventTime;
     * because RTCM injection also sets that timestamp, an RTCM frame arriving within 800 ms
     * suppresses the next measurement event too.
     */
    private final int GNSS_MEASUREMENT_DELTA_INTERVAL = 800;
    /**
     * Order matters: the location listener and the constellation map must exist before onStart
     * calls wakeUpGnssObservation.
     */
    public AndroidGnssPlatformAdapter(Context context, GnssConfig gnssConfig) {
        this.gnssConfig = gnssConfig;
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        printBaseInfo();
        // An IOException is rethrown unchecked, so a failed asset copy makes the constructor
        // throw.
        copyAssetToInternlStorage();
        populateLocationListener();
        populateGnssMeasurementsContext(gnssConfig);
    }

    private void copyAssetToInternlStorage() {
        try {
            qxGnssConfigLoader.copyAssetToInternalStorage(context, gnssConfig);
            QXWZLogger.d("QXWZSDK", "after copyAssetToInternalStorage gnssConfig:" + new com.google.gson.Gson().toJson(gnssConfig));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The hex NMEA payload is turned into bytes, split into RTCM frames by Rtcm32Decoder, and each
     * frame is injected separately; any exception skips the timestamp update, so the watchdog is
     * not fed.
     */
    private void decodeRtcmAndSend2Algorithm(String rtcm32Hex) {
        try {
            for (byte[] rtcmBytes : Rtcm32Decoder.decodeAll2Bytes(HexFormatUtil.fromHexString(rtcm32Hex))) {
                QXWZLogger.d("QXWZSDK", "Received decode rtcm is : " + HexFormatUtil.toHexString(rtcmBytes));
                QXWZLogger.d("QXWZSDK", "inject rtcm of GnssMeasurements: " + rtcm32Hex + ",ret:" + GNSSNativeInterface.inject_gnss_data(rtcmBytes));
            }
            // A successful injection counts as data activity for both the watchdog and the 800 ms
            // measurement throttle.
            lastGnssEventTime = System.currentTimeMillis();
            lastWorkTime = lastGnssEventTime;
        } catch (Exception e) {
            QXWZLogger.w("QXWZSDK", "inject rtcm of GnssMeasurements failed: " + e.getMessage());
        }
    }


    /**
     * Exceptions from the external listener are caught so they cannot break the callback or
     * handler thread that reported the problem; with no listener this only logs.
     */
    private void doSendDiagnoseMessage(DiagnoseMessage message) {
        try {
            QXWZLogger.d("QXWZSDK", "externalDiagnoseListener 发送诊断信息: " + message.getMessage());
            if (externalDiagnoseListener != null) {
                QXWZLogger.d("QXWZSDK", "externalDiagnoseListener!=null 发送诊断信息: " + message.getMessage());
                externalDiagnoseListener.accept(message);
            }
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "发送诊断信息异常: " + e.getMessage());
        }
    }

    private void doSendLatestSystemPosition() {
        // Both volatile fields are copied to locals so the null check and the call use the same
        // values even if they are reassigned concurrently.
        Location location = latestSystemLocation;
        SystemPositionProtectListener positionProtectListener = externalPositionSendListener;
        if (location == null || positionProtectListener == null) {
            return;
        }
        positionProtectListener.accept(location);
    }

    /**
     * Converts the configured system IDs into Android GnssStatus constellation constants (GPS 1,
     * GLONASS 3, QZSS 4, BEIDOU 5, GALILEO 6). For example, a config with GPS (1) and BEIDOU (32)
     * yields {1=true, 5=true}.
     */
    private void populateGnssMeasurementsContext(GnssConfig gnssConfig) {
        Map<Integer, Boolean> supportSystemsMap = new HashMap<>();
        for (GnssConstellationType type : gnssConfig.getSupportSystems()) {
            Integer key;
            switch (type.getSystemId()) {
                case 1: key = 1; // GPS
                    break;
                case 4: key = 3; // GLONASS
                    break;
                case 8: key = 6;  // GALILEO
                    break;
                case 16: key = 4;  // QZSS
                    break;
                case 32: key = 5; // BEIDOU
                    break;
                // Unlisted IDs are skipped, so those constellations are absent from the map rather
                // than mapped to false.
                default: continue;
            }
            supportSystemsMap.put(key, true);
        }
        QXWZLogger.d("QXWZSDK", "populateGnssMeasurementsContext: " + supportSystemsMap);
        gnssMeasurementsContext.setSupportSystemsMap(supportSystemsMap);
    }

    private void populateLocationListener() {
        // The location is stored before logging and the file write, so a failure in either still
        // leaves the latest fix available for fallback.
        locationListener = location -> {
            try {
                latestSystemLocation = location;
                QXWZLogger.d("QXWZSDK", "位置信息变化: lat:" + location.getLatitude() + ", lon:" + location.getLongitude() + ", alt:" + location.getAltitude() + ", provider:" + location.getProvider());
                qxGnssConfigLoader.writeGnssLocationToFile(location);
            } catch (Exception e) {
                QXWZLogger.e("QXWZSDK", "位置信息变化异常: " + e.getMessage());
            }
        };
    }

    private void printBaseInfo(){
        QXWZLogger.d("QXWZSDK", "AndroidGnssPlatformAdapter: model:" + android.os.Build.MODEL + " Chip:" + ChipsetDetector.getChipsetType());
        StructAlignmentValidator.validateAllStructs();
    }

    // 内部超时检查任务
    private final Runnable longTimeoutChecker = new Runnable() {
        @Override
        @RequiresPermission(allOf = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
        public void run() {
            long currentTime = System.currentTimeMillis();
            // lastWorkTime is 0 until the first data arrives, so a check that runs before any data
            // is seen counts as a timeout. Example: with data last seen at t=0 s, checks at 10 s
            // through 60 s pass, and the check at 70 s fires.
            if (currentTime - lastWorkTime > LONG_TIMEOUT_MS) {
                QXWZLogger.w("QXWZSDK", "GNSS数据长时间断流（> " + LONG_TIMEOUT_MS + "ms），触发重新注册监听器");
                // 发送诊断信息
                doSendDiagnoseMessage(DiagnoseMessage.GNSS_DATA_TIMEOUT);
                wakeUpGnssObservation();
            }
            // Reschedules itself unconditionally every 10 s; onStop ends the loop by removing this
            // Runnable.
            handler.postDelayed(this, RESTART_DELAY_MS);
        }
    };

    // --- 统一注销回调方法，防止重复注册 ---
    private void unRegisterCallback() {
        // All three unregistrations share one try block, so if an earlier one throws, the later
        // ones are skipped.
        if(locationManager == null) {
            return;
        }
        try {
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
            locationManager.unregisterGnssMeasurementsCallback(gnssMeasurementCallback);
            locationManager.removeNmeaListener(nmeaListener);
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "Unregistering GNSS callbacks failed: " + e.getMessage());
        }
    }


    // --- 原始 GNSS 回调 (Raw Callbacks) ---
    private final GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            try{
                gnssMeasurementsContext.setGnssStatus(status);
                // invalidCounter goes up on every satellite status update; it is compared with the
                // threshold below to decide when to fall back to the system position.
                long count = invalidCounter.incrementAndGet();
                QXWZLogger.d("QXWZSDK", "可见卫星数: " + status.getSatelliteCount() + ",idle count:" + count);
                //默认是没有数据5次才会切换到系统定位
                int switch2SystemLocationThreshold = gnssConfig.getGnssSdkConfig().getSwitch2SystemLocationIntervalMills(Integer.getInteger("SYSTEM_LOCATION_IDLE_TIMES",5));

                if (externalGnssStatusListener != null) {
                    externalGnssStatusListener.onSatelliteStatusChanged(status);
                }
                // The external status listener is notified before the fallback check, so it still
                // sees satellite status after the threshold is reached.
                if (count >= switch2SystemLocationThreshold) {
                    doSendLatestSystemPosition();
                }
            } catch (Exception e) {
                QXWZLogger.e("QXWZSDK", "GnssStatusCallback onSatelliteStatusChanged error: " + e.getMessage());
            }
        }

        @Override
        public void onStarted() {
            QXWZLogger.d("QXWZSDK", "GnssStatusCallback onStarted");
        }

        @Override
        public void onStopped() {
            QXWZLogger.d("QXWZSDK", "GnssStatusCallback onStopped: GNSS 芯片已停止！");
            // 通知外部接收端芯片停止
            doSendDiagnoseMessage(DiagnoseMessage.GNSS_STATUS_STOPPED);
            // 芯片停止后，启动一个 10 秒的延迟任务，在一段时间后主动重新触发观测
            handler.postDelayed(() -> {
                QXWZLogger.w("QXWZSDK", "GNSS 芯片停止 " + RESTART_DELAY_MS + "ms 后，尝试重新唤醒观测。");
                 wakeUpGnssObservation();
            }, RESTART_DELAY_MS);

            // --- 获取系统信息和堆栈 ---
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Battery-saver and doze flags are only collected for the log line below.
            boolean isBatterySaveEnabled = false;
            boolean isDozeEnabled = false;
            // 检查省电模式 (Power Save Mode)
            if (powerManager.isPowerSaveMode()) {
                isBatterySaveEnabled = true;
            }

            // 检查是否处于 Doze 模式
            if (powerManager.isDeviceIdleMode()) {
                isDozeEnabled = true;
            }

            QXWZLogger.d("QXWZSDK", "GnssStatusCallback GNSS stopped at: " + System.currentTimeMillis()
                    + ", Battery Saver: " + isBatterySaveEnabled + ","
                    + " Doze Mode: " + isDozeEnabled);

            // 输出当前线程和调用堆栈
            QXWZLogger.d("QXWZSDK", "GnssStatusCallback Thread: " + Thread.currentThread().getName()
                    + "\n" + Log.getStackTraceString(new Throwable()));
        }
    };

    // --- 注册 Measurements Callback (关键：使用 GnssMeasurementsEvent.Callback) ---

    private final GnssMeasurementsEvent.Callback gnssMeasurementCallback = new GnssMeasurementsEvent.Callback() {

        /**
         * 处理接收到的 GNSS 测量事件。
         */
        private void onGnssMeasurementsReceived0(GnssMeasurementsEvent event) {
            // Thread and priority values are used only for logging.
            Thread currentThread = Thread.currentThread();
            int javaPriority = currentThread.getPriority();  // 标准 Java 优先级，范围 1-10
            int osPriority = android.os.Process.getThreadPriority(android.os.Process.myTid()); // Android OS 优先级，范围 -20 (最高) 到 19 (最低)
            QXWZLogger.d("QXWZSDK", "GnssMeasurements size:" + event.getMeasurements().size() + ","
                    + "isObserving:" + isObserving() + "Thread:" + currentThread.getName()
                    + ", Java Priority:" + javaPriority + ", OS Priority=" + osPriority
                    + ",instance:" + gnssMeasurementCallback
                    + ", thread status: " + Thread.currentThread().isAlive()
                    + ",gnssMeasurementCallback:" + gnssMeasurementCallback);
            // Example: an event accepted at t=1000 ms causes one at t=1500 to be dropped (500 <
            // 800), while one at t=1900 is accepted. Dropped events leave both timestamps
            // unchanged.
            if(System.currentTimeMillis() - lastGnssEventTime < GNSS_MEASUREMENT_DELTA_INTERVAL ) {
                QXWZLogger.w("QXWZSDK", "GNSS来的观测数据小于" + GNSS_MEASUREMENT_DELTA_INTERVAL + "ms重复推送");
                return;
            }
            lastGnssEventTime = System.currentTimeMillis();
            lastWorkTime = lastGnssEventTime;
            // The event is stored and written to file even when it is not forwarded below.
            gnssMeasurementsContext.setGnssMeasurementsEvent(event);
            qxGnssConfigLoader.writeGnssMeasurementToFile(event);
            // Forwarding needs a data listener, an observing state and at least one measurement;
            // empty events still refresh the watchdog above.
            if (gnssDataListener != null && isObserving() && !event.getMeasurements().isEmpty()) {
                gnssDataListener.onGnssDataReceived(gnssMeasurementsContext);
            } else {
                QXWZLogger.d("QXWZSDK", "GnssMeasurements cannot push tp processor for size:" + event.getMeasurements().size());
            }
        }

        @Override
        public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
            try {
                // Exceptions are caught here so they never propagate into the executor that
                // delivers measurement callbacks.
                onGnssMeasurementsReceived0(event);
            }catch (Exception e){
                QXWZLogger.w("QXWZSDK", "onGnssMeasurementsReceived0 error,e:" + e);
            }finally {
                QXWZLogger.d("QXWZSDK", "onGnssMeasurementsReceived0 end");
            }
        }

        @Override
        public void onStatusChanged(int status) {
            QXWZLogger.d("QXWZSDK", "GnssMeasurements onStatusChanged:" + status);
        }
    };

    // --- NMEA Listener: RTCM 注入成功后更新活动时间 ---
    private final OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String nmeaData, long timestamp) {
            QXWZLogger.d("QXWZSDK","Received: " + nmeaData);
            try {
                // RTCM 3 frames begin with the 0xD3 preamble, so only hex strings with that prefix
                // are decoded; ordinary NMEA sentences are just logged.
                if (nmeaData.startsWith("D3")) {
                    QXWZLogger.d("QXWZSDK", "Received from nmea for rtcm of GnssMeasurements: " + nmeaData + ",timestamp:" + timestamp + ",thread:" + Thread.currentThread().getName() + ",nmea listener:" + nmeaListener);
                    decodeRtcmAndSend2Algorithm(nmeaData);
                }
            } catch (Throwable e) {
                QXWZLogger.e("QXWZSDK", "inject rtcm of GnssMeasurements failed: " + e.getMessage());
            }
        }
    };

    /**
     * These getters and saveSwitchState only delegate to qxGnssConfigLoader.
     */
    public Boolean getIsLogSwitchChanged() {
        return qxGnssConfigLoader.getIsLogSwitchChanged();
    }

    public Boolean getIsSystemSwitchChanged() {
        return qxGnssConfigLoader.getIsSystemSwitchChanged();
    }

    public boolean getLogEnable(Context context) {
        return qxGnssConfigLoader.getLogEnable(context);
    }

    public boolean getSystemSwitch(Context context) {
        return qxGnssConfigLoader.getSystemSwitch(context);
    }

    // --- 重新实现 onStart ---
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    @Override
    protected void onStart() {
        // 权限检查逻辑
        int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        // Without fine-location permission, nothing is registered and the watchdog is never
        // posted; the caller learns this through ACCESS_FINE_LOCATION_DENIED.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            QXWZLogger.e("QXWZSDK", "No ACCESS_FINE_LOCATION, current status: " + permissionStatus);
            doSendDiagnoseMessage(DiagnoseMessage.ACCESS_FINE_LOCATION_DENIED);
            return;
        }
        // The watchdog's first run is 10 s after registration, then every 10 s.
        QXWZLogger.d("QXWZSDK", "Permission granted. Starting GNSS listener...");
        // 调用核心唤醒逻辑，注册所有 Listener
        wakeUpGnssObservation();
        // 启动 60 秒的长时间无数据检测 (Watchdog) ，监测数据是否主动断流
        handler.postDelayed(longTimeoutChecker, RESTART_DELAY_MS);
        QXWZLogger.d("QXWZSDK", "GNSS listener registered successfully.");

    }

    @Override
    protected void onStop() {
        // Never started: nothing was posted or registered.
        if (handler == null) {
            return;
        }
        // The watchdog is removed before unregistering, so it cannot re-register callbacks that
        // are being torn down.
        handler.removeCallbacks(longTimeoutChecker); // 停止超时检测
        // 使用统一的注销方法
        unRegisterCallback();
        //注销系统定位
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Single slot: a new listener replaces the previous one.
     */
    @Override
    public void registerGnssStatusListener(IGnssStatusListener listener) {
        this.externalGnssStatusListener = listener;
    }

    @Override
    public void registrySystemDiagnoseListener(SystemDiagnoseListener listener) {
        // Single slot: a new listener replaces the previous one.
        this.externalDiagnoseListener = listener;
    }

    @Override
    public void registrySystemLocationProtectListener(SystemPositionProtectListener systemLocationProtectListener) {
        // Single slot: a new listener replaces the previous one.
        this.externalPositionSendListener = systemLocationProtectListener;
    }

    public void saveSwitchState(Context context, String key, boolean value) {
        qxGnssConfigLoader.saveSwitchState(context, key, value);
    }

    /**
     * Clears the listener only when the current one's name equals keyName; otherwise this does
     * nothing.
     */
    @Override
    public void unregisterGnssStatusListener(String keyName) {
        IGnssStatusListener listener = externalGnssStatusListener;
        if (listener != null && listener.getName().equals(keyName)) {
            this.externalGnssStatusListener = null;
        }
    }

    /**
     * Synchronized because onStart, the watchdog and the chip-stopped task can all call this, and
     * their unregister/register sequences must not interleave. Each GNSS registration step has its
     * own try block, so one failing step still lets the others run, and each failure sends
     * GNSS_REGISTRATION_FAILED.
     */
    @RequiresPermission(allOf = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
    @Override
    public synchronized void wakeUpGnssObservation() {
        // 1. 统一注销所有 GNSS 回调，避免重复注册
        if (locationManager == null) {
            QXWZLogger.d("QXWZSDK", "GnssObservation locationManager is null");
            return;
        }
        unRegisterCallback();
        QXWZLogger.d("QXWZSDK", "GnssObservation wakeUpGnssObservation begin: Re-registering all listeners.");

        // 注册系统定位更新（gps / network）
        if (locationManager.getProviders(true).contains(LocationManager.GPS_PROVIDER)) {
            // Updates are requested only from providers currently enabled, with the configured
            // interval and a minimum distance of 0, so movement distance never filters updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gnssConfig.getRequestIntervalMills(), 0, locationListener);
        }
        if (locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, gnssConfig.getRequestIntervalMills(), 0, locationListener);
        }
        // 2. 注册 GnssStatus 回调
        try {
            QXWZLogger.d("QXWZSDK","GNSS Re-Registration Results : " +
                    "Status:" + locationManager.registerGnssStatusCallback(gnssStatusCallback)
            );
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "GNSS Re-Registration GnssStatus failed: " + e.getMessage());
            doSendDiagnoseMessage(DiagnoseMessage.GNSS_REGISTRATION_FAILED);
        }
        // 3. 注册 Measurements 回调

        try {
            // 检查系统版本，只有 Android 12 (API 31) 及以上才使用 FullTracking
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // This string is a constant used only in the log below.
                String fullTrackingSuccess = "true";

                // 创建启用全量追踪的 GnssMeasurementRequest 对象
                GnssMeasurementRequest gmReq = new GnssMeasurementRequest.Builder()
                        .setFullTracking(true)         // 启用全量追踪
                        .build();

                // 使用新的 API 签名，传入请求对象、Executor 和回调
                boolean isMeasurementsRegistered = locationManager.registerGnssMeasurementsCallback(
                        gmReq, executor, gnssMeasurementCallback);

                // 打印结果，包含 FullTracking 状态
                QXWZLogger.d("QXWZSDK", "GNSS Re-Registration Results - Measurements: " +
                        isMeasurementsRegistered + ",FullTracking=" + fullTrackingSuccess);

            } else {
                // 对于 Android 12 (API 31) 以下的旧版本，使用旧的注册方法
                boolean isMeasurementsRegistered = locationManager.registerGnssMeasurementsCallback(gnssMeasurementCallback);
                QXWZLogger.d("QXWZSDK", "GNSS Re-Registration Results - Measurements: " + isMeasurementsRegistered);
            }
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "GNSS Re-Registration Measurements failed: " + e.getMessage());
            doSendDiagnoseMessage(DiagnoseMessage.GNSS_REGISTRATION_FAILED);
        }
        // 4. 注册 NMEA 回调
        try {
            // The NMEA listener is how RTCM frames reach decodeRtcmAndSend2Algorithm; if this
            // registration fails, RTCM injection stops until the next wake-up.
            QXWZLogger.d("QXWZSDK", "GNSS Re-Registration Results - add nmea: " + locationManager.addNmeaListener(nmeaListener));
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "GNSS Re-Registration NMEA failed: " + e.getMessage());
            doSendDiagnoseMessage(DiagnoseMessage.GNSS_REGISTRATION_FAILED);
        }
    }
}
