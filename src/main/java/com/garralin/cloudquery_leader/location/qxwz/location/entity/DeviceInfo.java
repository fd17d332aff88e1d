package com.garralin.cloudquery_leader.location.qxwz.location.entity;

/**
 * The device values QxwzLocationManager gathers once per start and copies into each result.
 */
public class DeviceInfo {
    private String manufacturer;
    private String brand;
    private String osVersion;
    private String appVersion;
    private String serialNo;
    private String productName;
    private String androidId;
    private String hardwareId;
    private String buildId;
    private String kernelVersion;

    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public void setBuildId(String buildId) { this.buildId = buildId; }
    public void setKernelVersion(String kernelVersion) { this.kernelVersion = kernelVersion; }
}
