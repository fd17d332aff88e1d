/*
 * Plain holder for an external application's APK name, package name, version code and version
 * name. Each field is a String with one getter and one setter, nothing is checked or derived, and
 * every field stays null until it is set.
 */
package com.garralin.cloudquery_leader.app.bean;

/**
 * 外部应用信息
 */
public class AppInfo {
    //apk名称
    private String apkname;
    //包名
    private String packagename;
    //版本号
    private String versionCode;
    //版本名称
    private String versionName;

    public String getApkname() {
        return apkname;
    }

    public String getPackagename() {
        return packagename;
    }

    /**
     * Held as a String, so comparing two codes with compareTo orders them as text: "10" sorts
     * before "9".
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
