/*
 * Detects whether either of two map apps is installed, and starts route planning in one of them
 * through its URI scheme. init must run first, because the two static flags stay false until it
 * fills them by scanning the installed package list once for each app. Each direction method
 * builds a destination URI from latitude and longitude strings and starts it. It shows a toast
 * when no app handles the URI.
 */
package com.lorriren.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

/**
 * 调用高德百度地图的工具类
 */

public class ExportMapHelper {

    /**
     * These cached flags are not refreshed if the user later installs or removes a map app.
     */
    public static boolean mIsHaveGaode;
    public static boolean mIsHaveBaidu;

    public static void init(Context context) {
        mIsHaveBaidu = isHaveBaidu(context);
        mIsHaveGaode = isHaveGaoDe(context);
    }

    /**
     * 检查手机是否安装指定的软件
     *
     * @param context context
     * @param pkgName 应用包名
     * @return true表示安装，false表示没安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // Stays false when the list is null or the query throws, so any failure reads as not
        // installed.
        boolean flag = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (null != pinfo) {
                //遍历当前手机的所有应用
                for (int i = 0; i < pinfo.size(); i++) {
                    PackageInfo pi = pinfo.get(i);
                    // The package name must match exactly, and the loop stops at the first match.
                    if (pi.packageName.equals(pkgName)) {
                        flag = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * 检查手机中是否安装百度地图App
     *
     * @return true表示安装，false表示没安装
     */
    private static boolean isHaveBaidu(Context context) {
        return isAppInstalled(context, "com.baidu.BaiduMap");
    }

    /**
     * 检查手机中是否安装高德地图App
     *
     * @return true表示安装，false表示没安装
     */
    private static boolean isHaveGaoDe(Context context) {
        return isAppInstalled(context, "com.autonavi.minimap");
    }

    /**
     * 调用百度地图 进行导航
     */
    public static void baiduDirection(Activity activity, String mlocationLon, String mlocationLat) {
        Intent intent = new Intent();

        //end坐标
        String endStr = String.format("baidumap://map/direction?destination=%s,%s&coord_type=wgs84&src=" + activity.getPackageName(), mlocationLat, mlocationLon);
        intent.setData(Uri.parse(endStr));
        try {
            // With no app registered for the scheme, startActivity throws
            // ActivityNotFoundException, which is caught here to show a toast instead of crashing.
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "当前设备没有百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调用高德地图 进行导航
     */
    public static void gaodeDirection(Activity activity, String mlocationLon, String mlocationLat) {

        Intent intent = new Intent();
        // Latitude also goes first here, as dlat, and the destination label and the remaining
        // query values are fixed.
        String endStr = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=终点&dev=1&t=0", mlocationLat, mlocationLon);
        intent.setData(Uri.parse(endStr));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "当前设备没有高德地图", Toast.LENGTH_SHORT).show();
        }
    }

}
