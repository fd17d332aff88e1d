/*
 * Collects the settings passed with QXWZSdkCallbacks to QXWZSdkInterface.init. These are the
 * scenario and authentication mode, the app and device identity, the nested algorithm and server
 * configs, file and directory paths, and logging controls. Nothing is validated, and every
 * reference field is null until it is set.
 */
package com.melvelia.platform.jni.entity;

/**
 * 初始化配置
 */
public class QXWZSdkConfig {
    private int applyScenario;

    private int authMode;

    private String appKey;

    private String appSecret;

    private String deviceId;

    private String deviceType;

    /**
     * Nested config objects are held by reference, so later changes to the same QXWZAlgConfig or
     * QXWZServerConfig instance are visible through this object.
     */
    private QXWZAlgConfig algConfig;

    private QXWZServerConfig serverConfig;

    private String cfgFilename;

    private String rootDir;

    private String logDir;

    /**
     * Log listener whose onLog supplies each message as a byte array with an explicit size, along
     * with a level and a module number.
     */
    private QXWZLogCallback logCallback;


    private String socketDir;


    /**
     * logEnable is an int rather than a boolean, so any integer value can be stored in it.
     */
    private int logEnable;
    /**
     * Set explicitly to 0, which is the same value Java gives an int field by default.
     */
    private int logLevel = 0;


    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public QXWZLogCallback getLogCallback() {
        return logCallback;
    }

    public void setLogCallback(QXWZLogCallback logCallback) {
        this.logCallback = logCallback;
    }

    public int getApplyScenario() {
        return applyScenario;
    }

    public int getAuthMode() {
        return authMode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public QXWZAlgConfig getAlgConfig() {
        return algConfig;
    }

    public QXWZServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getCfgFilename() {
        return cfgFilename;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public int getLogEnable() {
        return logEnable;
    }

    public String getSocketDir() {
        return socketDir;
    }

    public void setApplyScenario(int applyScenario) {
        this.applyScenario = applyScenario;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAlgConfig(QXWZAlgConfig algConfig) {
        this.algConfig = algConfig;
    }

    public void setServerConfig(QXWZServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public void setCfgFilename(String cfgFilename) {
        this.cfgFilename = cfgFilename;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    public void setSocketDir(String socketDir) {
        this.socketDir = socketDir;
    }

}
