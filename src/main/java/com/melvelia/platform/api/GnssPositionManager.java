/*
 * Fronts the GNSS positioning service for app code. initialize builds a fresh Android platform
 * adapter through PlatformAdapterFactory and starts it, and every later start, stop, wake-up,
 * listener and switch-state call is forwarded to that adapter. initialize must therefore run
 * first: registering a listener before it throws GnssKitRuntimeException, unregistering is
 * skipped, and the other forwarding methods use the adapter without a null check. A diagnose
 * listener is only stored here and is handed to the adapter inside initialize. Calling initialize
 * again stops the old adapter before replacing it.
 */
package com.melvelia.platform.api;

import android.content.Context;

import com.melvelia.platform.adapter.AndroidGnssPlatformAdapter;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.api.entity.PositionMode;
import com.melvelia.platform.base.GnssKitRuntimeException;
import com.melvelia.platform.logger.QXWZLogger;

public class GnssPositionManager implements ResourceServer, PositionServer, IGnssPositionListenerManager {

    /**
     * Null until initialize runs; each later initialize stops the current adapter and then
     * replaces it.
     */
    private AndroidGnssPlatformAdapter platformAdapter;

    public static final String CONFIG_FILENAME = "qx_gnss_hal_cfg.ini";
    /**
     * Copied from the config on each initialize; null before the first call.
     */
    private PositionMode positionMode;

    /**
     * volatile so a listener set on one thread is seen by initialize running on another; only
     * initialize reads it.
     */
    private volatile SystemDiagnoseListener systemDiagnoseListener;

    public PositionMode getCurrentPositionMode() {
        return positionMode;
    }

    @Override
    public void registerGnssPositionListener(IGnssPositionListener listener) {
        if (platformAdapter == null) {
            throw new GnssKitRuntimeException("GnssPositionManager is not initialized," +
                    "please call initialize first," +
                    "then call registerGnssPositionListener");
        } else {
            platformAdapter.registerGnssPositionListener(listener);

        }
    }

    @Override
    public void registerGnssStatusListener(IGnssStatusListener listener) {
        if (platformAdapter == null) {
            throw new GnssKitRuntimeException("GnssPositionManager is not initialized," +
                    "please call initialize first," +
                    "then call registerGnssStatusListener");
        } else {
            platformAdapter.registerGnssStatusListener(listener);

        }
    }

    @Override
    public void registrySystemLocationProtectListener(SystemPositionProtectListener listener) {
        if (this.platformAdapter == null) {
            throw new GnssKitRuntimeException("GnssPositionManager is not initialized," +
                    "please call initialize first," +
                    "then call registrySystemLocationProtectListener");
        } else {
            this.platformAdapter.registrySystemLocationProtectListener(listener);
        }
    }

    /**
     * Only stores the listener; it reaches the adapter at the next initialize, so a listener set
     * after initialize is not passed to the running adapter.
     */
    @Override
    public void registrySystemDiagnoseListener(SystemDiagnoseListener listener) {
        this.systemDiagnoseListener = listener;

    }

    /**
     * Before initialize this is a no-op instead of an error, unlike registration.
     */
    @Override
    public void unregisterGnssStatusListener(String listenerName) {
        if (platformAdapter != null) {
            platformAdapter.unregisterGnssStatusListener(listenerName);
        }
    }

    @Override
    public void unregisterGnssPositionListener(String listenerName) {

        if (platformAdapter != null) {
            platformAdapter.unregisterGnssPositionListener(listenerName);
        }
    }

    public boolean getLogEnable(Context context) {
        return platformAdapter.getLogEnable(context);
    }

    public void setGnssLogListener(GnssLogListener listener) {
        if (platformAdapter != null) {
            platformAdapter.setGnssLogListener(listener);
        }
    }

    public GnssPositionResult getGnssPositionResult(long timeout) {
        return null;
    }

    /**
     * Stops the adapter but keeps the reference, so a later initialize calls stop on it again
     * before creating a new one. Any exception here is logged and rethrown wrapped in
     * GnssKitRuntimeException.
     */
    @Override
    public void destroy() {
        try {
            platformAdapter.stop();

        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK","GnssPositionManager destroy error"+e);
            throw new GnssKitRuntimeException("GnssPositionManager destroy error" ,e);
        }
    }

    /**
     * Wakes GNSS observation on the adapter; does nothing before initialize.
     */
    @Override
    public void hold() {
        if (platformAdapter != null) {
            platformAdapter.wakeUpGnssObservation();
        }
    }

    @Override
    public void initialize(Context context, GnssConfig gnssConfig) {
        try {
            // Logging is set up first so that failures in the later steps can be logged. A null
            // config or SDK config fails here and is rethrown as the wrapped exception below.
            QXWZLogger.init(context,gnssConfig.getGnssSdkConfig().isLogEnable());

            positionMode = gnssConfig.getPositionMode();
            // Stop the previous adapter before building its replacement, so the old one is not
            // left running beside the new one.
            if (platformAdapter != null) {
                platformAdapter.stop();
            }
            // The factory declares IPlatformAdapter but always builds AndroidGnssPlatformAdapter,
            // and this cast relies on that.
            platformAdapter = (AndroidGnssPlatformAdapter) PlatformAdapterFactory.createPlatformAdapter(context, gnssConfig);
            if ( null != systemDiagnoseListener) {
                QXWZLogger.d("QXWZSDK","registrySystemDiagnoseListener"+systemDiagnoseListener);
                platformAdapter.registrySystemDiagnoseListener(systemDiagnoseListener);
            }
            // start runs last, so the stored diagnose listener is already attached when the
            // adapter starts.
            platformAdapter.start();
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK","GnssPositionManager initialize error"+e);
            throw new GnssKitRuntimeException("GnssPositionManager initialize error" ,e);
        }

    }

    /**
     * Requires initialize; the adapter is used without a null check.
     */
    @Override
    public void startPosition() {
        platformAdapter.startGnssObservation();
        QXWZLogger.d("QXWZSDK","startPosition now");
    }

    @Override
    public void stopPosition() {
        platformAdapter.stopGnssObservation();
    }

    /**
     * 保存开关状态
     *
     * @param context 上下文
     * @param key 开关键名
     * @param value 开关状态
     */
    public void saveSwitchState(Context context, String key, boolean value) {
        // Forwarded to the adapter, so initialize must have run.
        platformAdapter.saveSwitchState(context, key, value);
    }

    /**
     * 获取保存的开关状态
     *
     * @param context 上下文
     * @return 开关状态
     */
    public boolean getSystemSwitch(Context context) {
        return platformAdapter.getSystemSwitch(context);
    }

    /**
     * 获取是否发生切换
     * @return 布尔值
     */
    public Boolean getIsSystemSwitchChanged() {
        return platformAdapter.getIsSystemSwitchChanged();
    }

    /**
     * 获取是否发生切换
     * @return 布尔值
     */
    public Boolean getIsLogSwitchChanged() {
        return platformAdapter.getIsLogSwitchChanged();
    }
}
