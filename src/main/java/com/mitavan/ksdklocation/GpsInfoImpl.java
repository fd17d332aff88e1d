/*
 * Implements the app's GPS service, registered through AutoService, by routing device searches to
 * the matching helper and answering location queries. A search posts to the main thread, requests
 * location permissions (plus Bluetooth on Android 12+), and clamps the range. It then either shows
 * a device list, whose selection starts a connection, or hands the range to a helper. Connecting
 * shows a progress dialog and arms a 20-second timeout, and the shared connectPending flag lets
 * whichever of the result callback or the timeout comes first act while the other does nothing.
 * Location reads prefer the receiver's last broadcast fix and fall back to LocationSdkManager.
 */
package com.mitavan.ksdklocation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.google.auto.service.AutoService;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.business.interf.Order;
import com.mitavan.zxjg.common.business.location.IConnectDeviceProcessListener;
import com.mitavan.zxjg.common.business.location.LocationInfo;
import com.mitavan.zxjg.common.business.sink.IGPSInfo;
import com.mitavan.zxjg.common.ui.widgets.DialogUtils;
import com.mitavan.zxjg.common.utils.PermissionsUtils;
import com.mitavan.zxjg.common.utils.ToastUtils2;
import com.lanlanix.device.Device;

import java.util.ArrayList;
import java.util.Arrays;

@Order(10)
@AutoService(IGPSInfo.class)
public class GpsInfoImpl implements IGPSInfo {
    private static final  String TAG = "GpsInfoImpl";
    /**
     * Single progress dialog shared by connection attempts. While it is showing, new connect
     * requests are ignored.
     */
    private        ProgressDialog         progressDialog;
    /**
     * True while a connection attempt still awaits its result or timeout. It is volatile so a
     * write from the result callback is seen by the main-looper timeout and the reverse.
     */
    private volatile boolean              connectPending    = true;
    /**
     * Obtained lazily on the first notification and reused afterwards.
     */
    private NotificationManager notificationManager = null;

    /**
     * Builds the notification for background location from the current activity, or returns null
     * when there is none. The app label comes from the package manager, with a fixed fallback name
     * if the lookup fails. The channel id is derived from the package name, e.g. package a.b gives
     * id k_android_id_a.b.
     */
    private Notification createLocationNotification() {
        Activity          activity       = AppContext.currentActivity;
        if (activity == null) return null;
        PackageManager    packageManager = activity.getPackageManager();
        ApplicationInfo   applicationInfo;
        String            applicationName;
        String            packageName    = activity.getPackageName();
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            applicationName = "举证应用";
            e.printStackTrace();
        }
        String            id       = "k_android_id_" + packageName;
        String            name     = "k_android_" + packageName;
        /* 创建通知栏管理工具 */
        if (notificationManager == null)
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not add a second channel, so
        // calling this on every enable is harmless.
        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        /* 开启通知指示灯 */
        notificationChannel.enableLights(true);
        /* 指示灯颜色 */
        notificationChannel.setLightColor(Color.BLUE);
        /* 在桌面图标上显示角标 */
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        return new Notification.Builder(activity.getApplicationContext(),id)
                .setContentTitle("应用后台定位中。。。").setContentText(applicationName).setSmallIcon(R.drawable.icon_gps_pad_ok)
                .setLargeIcon(
                        BitmapFactory.decodeResource(activity.getResources(),
                                R.drawable.icon_gps_pad_ok))
                .setWhen(System.currentTimeMillis())
                .build();

    }

    /**
     * Starts connecting to the chosen device with the given search range. It returns early while a
     * previous progress dialog is still showing, so repeated selections do not start parallel
     * attempts.
     */
    private void connectDevice(Activity activity, Device d, float range) {
        if (progressDialog!=null && progressDialog.isShowing())
            return;
        progressDialog = DialogUtils.createProgressDialog(activity,"设备连接中...");
        progressDialog.show();
        final DeviceConnector cloud = DeviceConnector.getInstance();
        final Handler handler = new Handler(Looper.getMainLooper());
        // The range is set on the shared connector before connect so that this attempt uses it.
        cloud.setRange(range);
        cloud.connect(d, activity, new IConnectDeviceProcessListener() {
            @Override
            public void onDeviceLoadProcess(int progress, String msg) {
            }

            @Override
            public void onDeviceLoadResult(boolean isconnectSuccess) {
                // Only the first of result and timeout acts. A result, whether or not the
                // connection succeeded, just clears the flag and closes the progress dialog.
                if (!connectPending) return;
                connectPending = false;
                if (progressDialog != null) progressDialog.dismiss();

            }
        });
        // The timeout is always armed. If a result has already arrived, connectPending is false
        // and showTimeoutDialog returns without showing anything. connectPending must have been
        // set true beforehand, which searchDevices does for list-based types.
        handler.postDelayed(() -> showTimeoutDialog(activity), 20_000L);
    }

    private static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /** 连接超时后的提示 */
    private void showTimeoutDialog(Activity activity) {
        // A result already handled this attempt.
        if (!connectPending) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // An AlertDialog needs a live activity window, so nothing is shown once the activity is
        // finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        connectPending = false;
        new AlertDialog.Builder(activity)
            .setTitle("超时提示")
            .setMessage("设备连接超时，USB设备请重新插入，蓝牙设备请开机并处于待连接状态后，再点击连接。")
            .setPositiveButton("确定", (d, w) -> GpsInfoImpl.dismissDialog(d, w))
            .setCancelable(false)
            .show();
    }

    /**
     * Parses and clamps the range, then dispatches on the device type. An unparseable range
     * becomes 1 and the result is limited to 0.5..10, e.g. "0.2" gives 0.5, "25" gives 10 and
     * "abc" gives 1.
     */
    private void searchDevices(String range, String type) {
        com.orhanobut.logger.Logger.t(TAG).d("===========> searchDevices"+type);
        float r;
        try {
            r = Float.parseFloat(range);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            r = 1f;
        }
        if (r < 0.5f) {
            r = 0.5f;
        } else if (r > 10f) {
            r = 10f;
        }
        // BDTZ_USB and any unrecognised type share the first branch, which shows the device list,
        // and BDTZ_BLE shows the same list. BDXT_BLE and CM_BLE instead start their helper, then
        // set the range, then search.
        switch (type) {
            case "BDTZ_USB":
            default:
                LanlanixDeviceListFragment fragment = new LanlanixDeviceListFragment();
                float                    finalR   = r;
                // The clamped range is copied into an effectively final local so the lambda can
                // capture it. Picking a device connects using whichever activity is current at
                // that moment.
                fragment.setCallback(device -> {
                    float range2 = finalR;
                    connectDevice(AppContext.currentActivity, device, range2);
                });
                // Re-arms the pending flag before the list is shown, so the next connection's
                // result or timeout gets handled.
                connectPending = true;
                fragment.show(AppContext.currentActivity.getFragmentManager(), "LanlanixDeviceListFragment");
                break;
            case "BDTZ_BLE":
                LanlanixDeviceListFragment fragment1 = new LanlanixDeviceListFragment();
                float                    finalR1   = r;
                fragment1.setCallback(device -> {
                    float range2 = finalR1;
                    connectDevice(AppContext.currentActivity, device, range2);
                });
                connectPending = true;
                fragment1.show(AppContext.currentActivity.getFragmentManager(), "LanlanixDeviceListFragment");
                break;
            case "BDXT_BLE":
                BdxtHelper.getInstance().start(AppContext.currentActivity);
                BdxtHelper.getInstance().setRange(r);
                BdxtHelper.getInstance().search("");
                break;
            case "CM_BLE":
                CmHelper.getInstance().start(AppContext.currentActivity);
                CmHelper.getInstance().setRange(r);
                CmHelper.getInstance().search("");
                break;
        }
    }
    @Override
    public void init() {
        LocationSdkManager.getInstance().init(AppContext.currentActivity);
    }

    /**
     * 设备类型查询
     * @param range 搜索距离
     * @param type 设备类型
     */
    @Override
    public void search(String range, String type) {
        // Posts to the main looper because the permission flow and dialogs must run on the UI
        // thread, which lets search be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()->{requestPermissionsAndSearch(range, type);});
    }

    private void requestPermissionsAndSearch(String range, String type) {
        String[] permissions;
        // Android 12 and later require BLUETOOTH_SCAN and BLUETOOTH_CONNECT at runtime for
        // Bluetooth discovery and connection, so they are requested together with location.
        if (Build.VERSION.SDK_INT >= 31) { // Android 12
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Searching happens only from passPermissions, and forbidPermissions only shows a toast.
        PermissionsUtils.getInstance().requestPermissions(AppContext.currentActivity, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void forbidPermissions() {
                ToastUtils2.show(AppContext.currentActivity, "权限被拒绝");
            }

            @Override
            public void passPermissions() {
                searchDevices(range, type);
            }
        }, new ArrayList<>(Arrays.asList(permissions)));
    }

    @Override
    public LocationInfo getCurrentLocation() {
        // 设备类型为 5 时直接读取 SDK 定位
        if (5==LocationSdkManager.getInstance().getDeviceType()) {
            return buildLocationInfo();
        } else {
            // Otherwise prefer the fix last parsed by KsdkLocationBroadcastReceiver. It is null
            // before any broadcast and after a probe disconnects, in which case the SDK manager is
            // read instead.
            LocationInfo lastLocation = KsdkLocationBroadcastReceiver.lastLocation;
            if (lastLocation ==null) {
                return buildLocationInfo();
            }
            return lastLocation;
        }
    }

    /**
     * Copies each field from the LocationSdkManager singleton into a new LocationInfo through
     * separate getter calls.
     */
    private LocationInfo buildLocationInfo(){
        LocationInfo sdkLocation = new LocationInfo();
        sdkLocation.location = LocationSdkManager.getInstance().getLocation();
        sdkLocation.provider = LocationSdkManager.getInstance().getProvider();
        sdkLocation.time = LocationSdkManager.getInstance().getTime();
        sdkLocation.deviceName = LocationSdkManager.getInstance().getDeviceName();
        sdkLocation.deviceType = LocationSdkManager.getInstance().getDeviceType();
        sdkLocation.accuracy = LocationSdkManager.getInstance().getAccuracy();
        sdkLocation.satelliteCount = LocationSdkManager.getInstance().getSatelliteCount();
        sdkLocation.address = LocationSdkManager.getInstance().getAddress();
        sdkLocation.xzqdm = LocationSdkManager.getInstance().getXzqdm();
        sdkLocation.xzqmc = LocationSdkManager.getInstance().getXzqmc();
        new StringBuilder().append("sdkLocation: ").append(sdkLocation.toString());
        return sdkLocation;
    }

    @Override
    public void setBackgroundLocationEnabled(boolean isEnable) {
        //获取定位客户端
        AMapLocationClient mLocationClient = AmapLocationHolder.getInstance().getClient();
        // Without an AMap client there is nothing to configure, so the call does nothing.
        if (mLocationClient == null) return;
        int notificationId = 2001; // 与 enableBackgroundLocation 的第一个参数保持一致

        // Enabling passes the notification built above, which is null when no activity is current.
        if (isEnable) {
            //开启后台定位
            mLocationClient.enableBackgroundLocation(notificationId, createLocationNotification());
        } else {
            //关闭后台定位
            mLocationClient.disableBackgroundLocation(true);
        }
    }

    /**
     * Always reports true, and the isOpen argument is not read.
     */
    @Override
    public boolean useNetLocation(boolean isOpen){ return true; }
}
