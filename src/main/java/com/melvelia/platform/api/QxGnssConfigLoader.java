/*
 * Prepares the native GNSS configuration before start-up. copyAssetToInternalStorage merges the
 * switch states saved in SharedPreferences into the given GnssConfig and fills in default socket
 * and config directories. It then rewrites the bundled INI asset with chipset and log settings
 * into the config directory, and starts a file logger when logging is on. The switch getters read
 * this.gnssConfig, which is set only by copyAssetToInternalStorage, so that method must run first.
 * The writeGnss...ToFile methods feed the logger it creates and do nothing without one.
 */
package com.melvelia.platform.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.melvelia.platform.adapter.QXGnssLogger;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssConstellationType;
import com.melvelia.platform.business.chipest.ChipsetDetector;
import com.melvelia.platform.logger.QXWZLogger;
import com.melvelia.platform.util.IniConfigHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class QxGnssConfigLoader {

    /**
     * Name of both the bundled asset and the file written into the config directory.
     */
    public static final String CONFIG_FILENAME = "qx_gnss_hal_cfg.ini";
    /**
     * SharedPreferences file holding both switches, opened in private mode.
     */
    public static final String SP_NAME = "Switch_State_Storage";
    public static final  String SP_KEY_SYSTEM_SWITCH = "system_switch_is_checked"; //系统开关
    public static final String SP_KEY_LOG_SWITCH = "log_switch_is_checked"; //日志开关

    public final String sysCfg = "sys_cfg";
    private final String log_level = "log_level";
    private final String log_mask = "log_mask";
    private GnssConfig gnssConfig;
    private QXGnssLogger qxLogger;
    private Thread loggerShutdownHook;
    /**
     * Null until saveSwitchState runs on this instance; after that it holds the last value saved,
     * not whether the value changed.
     */
    private Boolean isSystemSwitchChanged;
    private Boolean isLogSwitchChanged;

    /**
     * Masks the values of serverUrl, ak and sk in JSON text before it is logged. Only non-empty
     * string values match: "ak" : "abc" becomes "ak": "****", while an empty string or a number is
     * left as is.
     */
    private String makeUpJson(String input){
        return  input.replaceAll("\"serverUrl\"\\s*:\\s*\"[^\"]+\"", "\"serverUrl\": \"****\"")
                .replaceAll("\"ak\"\\s*:\\s*\"[^\"]+\"", "\"ak\": \"****\"")
                .replaceAll("\"sk\"\\s*:\\s*\"[^\"]+\"", "\"sk\": \"****\"");

    }
    /**
     * Applies the saved switches to the config in place. The config is stored in the field first
     * because getLogEnable and getSystemSwitch read their defaults from it; a null config returns
     * without touching the field.
     */
    private void reLoadLocalConfigAndReSetGnssConfig(Context context,GnssConfig gnssConfig) {
        if (gnssConfig == null) {
            return;
        }
        //读取本地设置的开关状态
        this.gnssConfig = gnssConfig;
        // A saved log switch wins; with nothing saved the config keeps its own flag.
        gnssConfig.getGnssSdkConfig().setLogEnable(getLogEnable(context));
        // With the system switch on, the config is narrowed to BDS only; with it off, the
        // five-system set is written, replacing whatever set the caller passed.
        if (getSystemSwitch(context)) {
            gnssConfig.setSupportSystems(new HashSet<>(Collections.singletonList(GnssConstellationType.BDS)));
            QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage system switch to bds");
        } else {
            gnssConfig.setSupportSystems(new HashSet<>(Arrays.asList(GnssConstellationType.BDS,
                    GnssConstellationType.GAL,
                    GnssConstellationType.GLO,
                    GnssConstellationType.GPS,
                    GnssConstellationType.QZS)));
            QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage system switch to all systems");
        }
    }
    /**
     * gnssConfig must be non-null and is changed in place. An IOException from reading the asset
     * or saving the file is logged and rethrown, and in that case no logger is started.
     */
    public void copyAssetToInternalStorage(Context context, GnssConfig gnssConfig) throws IOException {
        reLoadLocalConfigAndReSetGnssConfig(context,gnssConfig);
        String json = new Gson().toJson(gnssConfig);
        // The serialized config can carry the server URL and keys, so the logged copy goes through
        // makeUpJson.
        QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage come in file:" + makeUpJson(json));

        if (gnssConfig.getGnssSdkConfig() != null) {
            // A null or empty socket directory falls back to socket_dir under internal files
            // storage; a value set by the caller is kept.
            if (gnssConfig.getGnssSdkConfig().getSocketDirectory() == null
                    || "".equals(gnssConfig.getGnssSdkConfig().getSocketDirectory())) {

                File socketDir = new File(context.getFilesDir(), "socket_dir");
                // The mkdirs result is only logged; the path is set even if creation failed.
                if (!socketDir.exists()) {
                    boolean created = socketDir.mkdirs();
                    QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage Created socket dir: " + created+",socket_dir:" + socketDir.getAbsolutePath());
                }
                gnssConfig.getGnssSdkConfig().setSocketDirectory(socketDir.getAbsolutePath());
                QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage ,socket_dir:" + socketDir.getAbsolutePath());

            }
            else {
                QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage user set socket_dir:" + gnssConfig.getGnssSdkConfig().getSocketDirectory());

            }

            if (gnssConfig.getGnssSdkConfig().getSdkConfigDirectory() == null
                    || "".equals(gnssConfig.getGnssSdkConfig().getSdkConfigDirectory())) {
                // External app storage is tried first; getExternalFilesDir returns null when
                // shared storage is unavailable, and internal storage is used instead.
                File configDir =  context.getExternalFilesDir("qx_config");
                if (configDir == null) {
                    configDir = new File(context.getFilesDir(), "qx_config");
                }

                if (configDir != null) {
                    if (!configDir.exists()) {
                        boolean parentCreated = configDir.mkdirs();
                        QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage Created parent dir: " + parentCreated+",configDir:"+configDir.getAbsolutePath());

                    }
                }
                gnssConfig.getGnssSdkConfig().setSdkConfigDirectory(configDir.getAbsolutePath());
                QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage system sdk config dir:" + gnssConfig.getGnssSdkConfig().getSdkConfigDirectory());
            }else {
                QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage user set sdk config dir:"+gnssConfig.getGnssSdkConfig().getSdkConfigDirectory());

            }
        }

        // The file always goes into the SDK config directory, whether the caller set it or it was
        // defaulted; an existing file is overwritten, not merged.
        File targetFile = new File(gnssConfig.getGnssSdkConfig().getSdkConfigDirectory(), CONFIG_FILENAME);
        if (targetFile.exists()) {
            QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage Target file already exists, overwrite");
        }

        // The template is read from the app's assets, so each run starts from the bundled values
        // and not from a file written earlier.
        try (InputStream in = context.getAssets().open(CONFIG_FILENAME)) {
            IniConfigHandler iniConfigHandler = new IniConfigHandler();
            iniConfigHandler.loadFromInputStream(in);
            // Set to 1 only on a Kirin chipset, otherwise 0.
            int subSubChipType = 0;
            if (ChipsetDetector.getChipsetType().compareTo(ChipsetDetector.ChipsetType.KIRIN) == 0) {
                subSubChipType = 1;
            }
            iniConfigHandler.setValue("gnss_cfg", "sub_sub_chipType", subSubChipType);
            // Reads the saved log switch again; this matches the flag the reload set unless the
            // preference changed in between. Enabled writes log_level 0 and log_mask 0x3C;
            // disabled writes 0xFF and 0x00.
            if (getLogEnable(context)){
                iniConfigHandler.setValue(
                        sysCfg,
                        log_level,
                        0
                );
                iniConfigHandler.setValue(
                        sysCfg,
                        log_mask,
                        0x3C
                );
            }else {
                iniConfigHandler.setValue(
                        sysCfg,
                        log_level,
                        0xFF
                );
                iniConfigHandler.setValue(
                        sysCfg,
                        log_mask,
                        0x00
                );
            }


            iniConfigHandler.saveToFile(targetFile.getAbsolutePath());
            QXWZLogger.d("QXWZSDK","copyAssetToInternalStorage Finished copying to: " + targetFile.getAbsolutePath()+"chipType:" + ChipsetDetector.getChipsetType() + ",subSubChipType:" + subSubChipType);

        } catch (IOException e) {
            QXWZLogger.e("QXWZSDK", "copyAssetToInternalStorage Copy asset failed" + e);
            throw e;
        }

        // Runs only after the INI is saved, and checks the config flag that the reload set from
        // the saved switch.
        writeLogger(context,gnssConfig);

    }

    /**
     * Starts a file logger only when logging is enabled. Each call stops the previous logger,
     * creates a new one and replaces the shutdown hook.
     */
    private void writeLogger(Context context,GnssConfig gnssConfig){
        if (!gnssConfig.getGnssSdkConfig().isLogEnable()){
            return;
        }
        // The old logger is stopped first so two loggers do not write at once.
        if (qxLogger != null) {
            qxLogger.stopLogging();
        }
        qxLogger = new QXGnssLogger(context,gnssConfig.getGnssSdkConfig().isLogEnable());
        qxLogger.startLogging();

        // The previous hook is removed before the new one is added, so only one hook stays
        // registered however often this runs.
        if (loggerShutdownHook != null) {
            Runtime.getRuntime().removeShutdownHook(loggerShutdownHook);
        }
        loggerShutdownHook = new Thread(qxLogger::stopLogging);
        Runtime.getRuntime().addShutdownHook(loggerShutdownHook);
    }

    /**
     * 保存开关状态
     * @param context 上下文
     * @param key 开关键名
     * @param value 开关状态
     */
    public void saveSwitchState(Context context, String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads see the new value.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
        // Any key other than the system switch key is treated as the log switch, so an unknown key
        // updates isLogSwitchChanged.
        if (key.equals("system_switch_is_checked")) {
            isSystemSwitchChanged = value;
        }else {
            isLogSwitchChanged = value;
        }
    }

    /**
     * 获取保存的开关状态
     * @param context 上下文
     * @return 开关状态
     */
    public boolean getSystemSwitch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        boolean systemSwitch = false;
        // With nothing saved, the result is false when the ids of the configured systems sum to 61
        // and true otherwise. During the reload this still sees the caller's systems, before they
        // are replaced.
        if (gnssConfig.getSupportSystems().stream().mapToInt(GnssConstellationType::getSystemId).sum() == 61) {
            systemSwitch = sharedPreferences.getBoolean(SP_KEY_SYSTEM_SWITCH, false);
        }else {
            systemSwitch = sharedPreferences.getBoolean(SP_KEY_SYSTEM_SWITCH, true);
        }
        return systemSwitch;
    }

    /**
     * 获取保存的开关状态
     * @param context 上下文
     * @return 开关状态，默认为配置中的日志开关
     */
    public boolean getLogEnable(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        boolean systemSwitch = false;
        // The default is the config's current log flag, so with nothing saved the result follows
        // the config.
        systemSwitch = sharedPreferences.getBoolean(SP_KEY_LOG_SWITCH, gnssConfig.getGnssSdkConfig().isLogEnable());

        return systemSwitch;
    }

    /**
     * 获取是否发生切换
     */
    public Boolean getIsSystemSwitchChanged() {
        return isSystemSwitchChanged;
    }


    public Boolean getIsLogSwitchChanged() {
        return isLogSwitchChanged;
    }


    /**
     * Measurements are written only after copyAssetToInternalStorage has started a logger;
     * otherwise the event is dropped. Requires API 30.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void writeGnssMeasurementToFile(GnssMeasurementsEvent gnssMeasurementsEvent) {
        if (null == qxLogger) {
            return;
        }
        qxLogger.writeGnssMeasurementToFileAsync(gnssMeasurementsEvent);

    }

    /**
     * Same guard for locations: dropped without a logger. Requires API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void writeGnssLocationToFile(Location location) {
        if (null == qxLogger) {
            return;
        }
        qxLogger.writeGnssLocationToFileAsync(location);
    }

}
