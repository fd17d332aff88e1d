package com.garralin.cloudquery_leader.location.qxwz.aidlservice;

/**
 * One high-precision position result as QxwzLocationManager publishes it to its callbacks.
 */
public class IQxwzLocationResult {
    private String provider;
    private String model;
    private String serialNumber;
    private String version;
    private String state;
    private String mode;
    private double latitude;
    private double altitude;
    private double speed;
    private double longitude;
    private double accuracy;
    private double heading;
    private String message;
    private String code;
    private String errorMsg;
    private String detail;
    private String token;
    private String satelliteInfo;
    private long createTime;
    private long updateTime;
    private String extra;

    public void setProvider(String provider) { this.provider = provider; }
    public void setModel(String model) { this.model = model; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setVersion(String version) { this.version = version; }
    public void setState(String state) { this.state = state; }
    public void setMode(String mode) { this.mode = mode; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public void setSpeed(double speed) { this.speed = speed; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setAccuracy(double accuracy) { this.accuracy = accuracy; }
    public void setHeading(double heading) { this.heading = heading; }
    public void setMessage(String message) { this.message = message; }
    public void setCode(String code) { this.code = code; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public void setDetail(String detail) { this.detail = detail; }
    public void setToken(String token) { this.token = token; }
    public void setSatelliteInfo(String satelliteInfo) { this.satelliteInfo = satelliteInfo; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public void setExtra(String extra) { this.extra = extra; }
}
