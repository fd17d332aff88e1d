/*
 * Wraps the GNSS SDK's GnssPositionManager. The constructor starts the foreground location
 * service. start() builds a config from GnssClientConfig, creates and initializes a new SDK
 * manager, and registers three listeners: diagnose messages, system-protect Location fixes and
 * solved positions. The two position listeners each turn a fix into an IQxwzLocationResult filled
 * partly from the DeviceInfo built at start, save it in lastResult and hand it to each registered
 * callback in order. stop() stops and destroys the SDK manager and also empties the callback list.
 */
package com.garralin.cloudquery_leader.location.qxwz;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.garralin.cloudquery_leader.location.qxwz.aidlservice.IQxwzLocationResult;
import com.garralin.cloudquery_leader.location.qxwz.location.config.GnssClientConfig;
import com.garralin.cloudquery_leader.location.qxwz.location.entity.DeviceInfo;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.google.gson.Gson;
import com.melvelia.platform.api.GnssPositionManager;
import com.melvelia.platform.api.IGnssPositionListener;
import com.melvelia.platform.api.SystemDiagnoseListener;
import com.melvelia.platform.api.SystemPositionProtectListener;
import com.melvelia.platform.api.entity.DiagnoseMessage;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.api.entity.GnssSdkConfig;
import com.melvelia.platform.api.entity.GnssServerConfig;
import com.melvelia.platform.api.entity.PositionMode;

import java.util.ArrayList;

public class QxwzLocationManager {
    /**
     * Filled by addCallback and emptied by clearCallbacks, which stop and restart call. The SDK
     * listeners iterate over it for every update.
     */
    private ArrayList<IQxwzLocationCallback> callbacks = new ArrayList<>();

    /**
     * Rebuilt on each start. Both listeners copy its values into every result, so it must be
     * filled before any update arrives.
     */
    private DeviceInfo deviceInfo;
    /**
     * Holds the most recent result built by either listener.
     */
    private IQxwzLocationResult lastResult;
    private Context context;
    /**
     * Any Throwable from starting the service is swallowed, so construction does not fail. The
     * service calls startForeground in onStartCommand, which startForegroundService requires.
     */
    public QxwzLocationManager(Context context) {
        super();
        try {
           this.context = context;

            Intent intent = new Intent(context, QxwzLocationService.class);
            context.startForegroundService(intent);
        } catch (Throwable e) {
        }
    }
    /**
     * Null before start and after stop; holdPositioning and stop check for that.
     */
    private GnssPositionManager positionManager;

    /**
     * 最后一次位置结果
     */
    private volatile GnssPositionResult lastPosition = new GnssPositionResult();

    /**
     * lastPosition starts non-null, but it becomes null when the SDK reports a null result. In
     * that case the next start puts a zeroed RTK placeholder stamped with the current time.
     */
    private void ensureDefaultPosition() {
        if (lastPosition == null) {
            lastPosition = new GnssPositionResult();
            lastPosition.setAccuracy(0.0d);
            lastPosition.setAverageCn0(0.0d);
            lastPosition.setAccuracy(0.0d);
            lastPosition.setLongitude(0.0d);
            lastPosition.setLatitude(0.0d);
            lastPosition.setMode(PositionMode.RTK);
            lastPosition.setTimestamp(System.currentTimeMillis());
            lastPosition.setVdop(0.0d);
            lastPosition.setHdop(0.0d);
            lastPosition.setPdop(0.0d);
            lastPosition.setSpeed(0.0d);
            lastPosition.setBearing(0.0d);
            lastPosition.setSatellites(new ArrayList());
        }
    }

    /**
     * 填充设备信息
     */
    private void fillDeviceInfo() {
        // The listeners read these values back through the getter of the same slot. For example,
        // the device id set through setManufacturer becomes each result's provider, so changing an
        // assignment here changes that result field in both listeners.
        deviceInfo = new DeviceInfo();
        deviceInfo.setManufacturer(QxwzUtil.getDeviceId());
        deviceInfo.setBrand(QxwzUtil.getDeviceIdForSdk());
        deviceInfo.setOsVersion(QxwzUtil.getProviderCode());
        deviceInfo.setAppVersion(QxwzUtil.getDeviceTypeName());
        deviceInfo.setSerialNo(QxwzUtil.getDeviceBrandModel());
        deviceInfo.setProductName(QxwzUtil.getOsVersion());
        deviceInfo.setAndroidId(GnssClientConfig.getConstellations());
        deviceInfo.setHardwareId(context.getPackageName());
        deviceInfo.setBuildId(QxwzUtil.getDeviceIdChecked());
        // The IPv4 address is captured once per start here, while each result's token calls
        // getIPv4Address again on every update.
        deviceInfo.setKernelVersion(NetworkUtil.getIPv4Address());
    }

    /**
     * GNSS算法服务启动
     */
    private void startPositioning() {
        // 确保 lastPosition 有默认值
        ensureDefaultPosition();
        fillDeviceInfo();
        // PositionMode.valueOf throws IllegalArgumentException if GnssClientConfig.getMode does
        // not name a constant. Nothing in startPositioning catches it, so start() would throw.
        GnssConfig.Builder builder = GnssConfig.Builder.newBuilder()
                .serverConfig(GnssServerConfig.Builder.newBuilder()
                        .serverUrl(GnssClientConfig.getHost())
                        .port(GnssClientConfig.getTimeout())
                        .ak(GnssClientConfig.getAppSecret())
                        .sk(GnssClientConfig.getAppKey())
                        .deviceId(QxwzUtil.getDeviceId())
                        .deviceType(GnssClientConfig.getClientType())
                        .build())
                .positionMode(PositionMode.valueOf(GnssClientConfig.getMode()))
                .supportSystems(GnssClientConfig.getConstellationTypes())
                .gnssSdkConfig(GnssSdkConfig.Builder.newBuilder()
                        .logEnable(GnssClientConfig.isEnabled())
                        .build())
                .chipType(GnssClientConfig.getRetryCount())
                .subChipType(GnssClientConfig.getReportInterval());

        GnssConfig config =builder.build();
        new StringBuilder().append("Before calling qx SDK,Start,supportSystems:").append(new Gson().toJson(config.getSupportSystems()));
        // Each start creates a new SDK manager; restart first destroys the old one through stop.
        positionManager = new GnssPositionManager();
        // 系统诊断消息监听
        positionManager.registrySystemDiagnoseListener(new SystemDiagnoseListener() {
            @Override
            public void accept(DiagnoseMessage diagnoseMessage) {
                SystemDiagnoseListener.super.accept(diagnoseMessage);
            }
        });
        // 初始化
        positionManager.initialize(context, config);

        // 系统保护模式下的位置回调
        positionManager.registrySystemLocationProtectListener(new SystemPositionProtectListener() {
            @Override
            public void accept(Location position) {
                SystemPositionProtectListener.super.accept(position);
                // A null Location produces no result and no callbacks.
                if (position != null) {
                    new StringBuilder().append("SystemLocationProtectListener: lat=").append(position.getLatitude()).append(", lon=").append(position.getLongitude()).append(", acc=").append(position.getAccuracy());
                    try {
                        // Altitude, bearing and speed fall back to 0.0 when the Location lacks
                        // them. The message, errorMsg and extra fields carry fixed markers that
                        // set these results apart from solved positions.
                        IQxwzLocationResult result = new IQxwzLocationResult();
                        result.setProvider(deviceInfo.getManufacturer());
                        result.setModel(deviceInfo.getBrand());
                        result.setSerialNumber(deviceInfo.getOsVersion());
                        result.setVersion(deviceInfo.getAppVersion());
                        result.setState(deviceInfo.getSerialNo());
                        result.setMode(deviceInfo.getProductName());
                        result.setLatitude(position.getAccuracy());
                        result.setAltitude(position.getLatitude());
                        result.setSpeed(position.getLongitude());
                        result.setLongitude(position.hasAltitude() ? position.getAltitude() : 0.0);
                        result.setAccuracy(position.hasBearing() ? position.getBearing() : 0.0);
                        // m/s 转换为 km/h
                        result.setHeading(position.hasSpeed() ? position.getSpeed() * 3.6 : 0.0);
                        result.setMessage("SYSTEM_PROTECT");
                        result.setCode(deviceInfo.getAndroidId());
                        result.setErrorMsg("SYSTEM");
                        result.setDetail(deviceInfo.getHardwareId());
                        result.setToken(NetworkUtil.getIPv4Address());
                        result.setSatelliteInfo(QxwzUtil.getDeviceIdFromContext(context));
                        result.setCreateTime(position.getTime());
                        result.setUpdateTime(System.currentTimeMillis());
                        result.setExtra("AVAILABLE");
                        // Every callback receives this same result object.
                        lastResult = result;
                        // 发布结果
                        if (callbacks != null) {
                            for (IQxwzLocationCallback callback : callbacks) {
                                try {
                                    callback.onUpdate(result);
                                } catch (Exception e) {
                                    // 单个回调异常不影响其他回调
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        });

        // 解算结果监听
        positionManager.registerGnssPositionListener(new IGnssPositionListener() {

            @Override
            public String getName() {
                return "qxwzPositionListener";
            }

            @Override
            public void onPositionResultUpdate(GnssPositionResult positionResult) {
                // Assigned before the null check, so a null result clears the cached position and
                // the next start replaces it with the default.
                lastPosition = positionResult;
                if (positionResult != null) {
                    new StringBuilder().append("模式:").append(positionResult.getMode())
                            .append(",结果,b:").append(positionResult.getLatitude())
                            .append(",l:").append(positionResult.getLongitude())
                            .append(",h:").append(positionResult.getAltitude());
                    try {
                        IQxwzLocationResult result = new IQxwzLocationResult();
                        result.setProvider(deviceInfo.getManufacturer());
                        result.setModel(deviceInfo.getBrand());
                        result.setSerialNumber(deviceInfo.getOsVersion());
                        result.setVersion(deviceInfo.getAppVersion());
                        result.setState(deviceInfo.getSerialNo());
                        result.setMode(deviceInfo.getProductName());
                        result.setLatitude(lastPosition.getAccuracy());
                        // Rounds to six decimals while keeping exact zero: 31.2345678 × 1,000,000
                        // rounds to 31234568, which gives 31.234568.
                        result.setAltitude(lastPosition.getLatitude() == 0.0 ? 0.0 : Math.round(lastPosition.getLatitude() * 1_000_000) / 1_000_000.0);
                        result.setSpeed(lastPosition.getLongitude() == 0.0 ? 0.0 : Math.round(lastPosition.getLongitude() * 1_000_000) / 1_000_000.0);
                        // Altitude and bearing are rounded to two decimals; 12.345 becomes
                        // round(1234.5) = 1235, giving 12.35.
                        result.setLongitude(lastPosition.getAltitude() == 0.0 ? 0.0 : Math.round(lastPosition.getAltitude() * 100) / 100.0);
                        result.setAccuracy(lastPosition.getBearing() == 0.0 ? 0.0 : Math.round(lastPosition.getBearing() * 100) / 100.0);
                        // Speed is rounded to hundredths, then scaled by 1.85184. For example,
                        // 10.006 gives round(1000.6) = 1001, and 1001 × 1.85184 / 100 =
                        // 18.5369184.
                        result.setHeading(lastPosition.getSpeed() == 0.0 ? 0.0 : Math.round(lastPosition.getSpeed() * 100) * 1.85184 / 100);
                        result.setMessage(QxwzUtil.getProviderName());
                        result.setCode(deviceInfo.getAndroidId());
                        // A null mode throws a NullPointerException here, and the outer catch then
                        // drops the whole update.
                        result.setErrorMsg(lastPosition.getMode().name());
                        result.setDetail(deviceInfo.getHardwareId());
                        result.setToken(NetworkUtil.getIPv4Address());
                        result.setSatelliteInfo(QxwzUtil.getDeviceIdFromContext(context));
                        result.setCreateTime(lastPosition.getTimestamp());
                        result.setUpdateTime(System.currentTimeMillis());
                        // When the solution quality is absent, extra is left unset.
                        if (lastPosition.getNemaSolutionQuality() != null) {
                            result.setExtra(lastPosition.getNemaSolutionQuality().name());// NEMA对应的 solutionQuality 字段
                        }

                        lastResult = result;
                        // 发布结果
                        if (callbacks != null) {
                            for (IQxwzLocationCallback callback : callbacks) {
                                try {
                                    callback.onUpdate(result);
                                } catch (Exception e) {
                                    // 单个回调异常不影响其他回调
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        });
        // 启动解算
        positionManager.startPosition();
    }




    /**
     * There is no duplicate check, so a callback added twice receives each update twice.
     */
    public void addCallback(IQxwzLocationCallback callback) {
        callbacks.add(callback);
    }
    public int callbackCount() {
        return callbacks.size();
    }

    /**
     * Does nothing before start or after stop.
     */
    public void holdPositioning(){
        if (positionManager != null){
            positionManager.hold();
        }
    }

    public void clearCallbacks() {
        callbacks.clear();
    }
    /**
     * stop clears the callbacks, so callers must add them again after a restart.
     */
    public void restart() {
        stop();
        start();
    }

    public void start() {
        startPositioning();
    }


    /**
     * Safe to call before start: with no SDK manager it only clears the callbacks.
     */
    public void stop() {
        // 停止解算
        if (positionManager != null) {
            positionManager.stopPosition();
            positionManager.destroy();
            positionManager = null;
        }
        clearCallbacks();
    }



}
