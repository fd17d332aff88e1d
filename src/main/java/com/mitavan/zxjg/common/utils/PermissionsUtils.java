/*
 * Runtime permission helper shared app-wide through one lazily created instance. A caller hands a
 * permission list and an IPermissionsResult to checkAndRequest, requestPermissions or
 * requestAllPermissions. If everything is already granted, passPermissions can fire at once;
 * otherwise the system prompt is raised with request code 100. The hosting activity must forward
 * its onRequestPermissionsResult here, and that method reads the callback and forbidden flag saved
 * by the latest request, so only one request should be outstanding at a time. On a denial it
 * either reports forbidPermissions directly or shows a dialog that leads to the app's system
 * settings page.
 */
package com.mitavan.zxjg.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionsUtils {
    //单例模式
    private static PermissionsUtils instance;
    /**
     * Fixed code sent with both system requests and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored.
     */
    private final int requestCode = 100;

    //权限与其中文描述的对应表
    private HashMap<String, String> permissionDescriptions;
    public static final int DENIED = -1;

    //拒绝并勾选下次不再提示回调状态
    public static final int BLOCKED = -2;

    public static final int ALLOWED = 1;

    private static final String TAG = "PermissionsUtils";

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();

    }

    /**
     * Overwritten by each request method and read later by onRequestPermissionsResult and
     * showSettingsDialog, so a newer request replaces the previous one's callback.
     */
    private IPermissionsResult callback;
    private boolean forbidden; // true：权限被拒绝后直接回调 forbidPermissions；false：权限被拒绝后弹出前往设置的提示框。

    private PermissionsUtils() {
        permissionDescriptions = new HashMap<>();
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE, "设备电话或手机信息权限");
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "设备文件存储权限");
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "设备文件存储权限");
        permissionDescriptions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "设备定位权限");
        permissionDescriptions.put(Manifest.permission.ACCESS_FINE_LOCATION, "设备定位权限");
        permissionDescriptions.put(Manifest.permission.CAMERA, "设备相机权限");
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, "设备麦克风权限");
        permissionDescriptions.put(Manifest.permission.BLUETOOTH, "蓝牙权限");
        permissionDescriptions.put(Manifest.permission.BLUETOOTH_ADMIN, "蓝牙管理权限");
        // The Bluetooth scan and connect entries are only added on Android 12 (API S) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionDescriptions.put(Manifest.permission.BLUETOOTH_SCAN, "蓝牙扫描权限");
            permissionDescriptions.put(Manifest.permission.BLUETOOTH_CONNECT, "蓝牙设备连接权限");
        }
    }

    /**
     * The settings prompt currently built, or null; kept so a repeated denial reuses it instead of
     * stacking a second dialog.
     */
    private AlertDialog dialog;

    /**
     * Clearing the field lets the next denial build a fresh dialog with the current activity and
     * callback.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * The lock is taken only while the instance is still null, so later calls return the existing
     * object without synchronizing.
     */
    public static PermissionsUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionsUtils.class) {
                if (instance == null) {
                    instance = new PermissionsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 通过去打开摄像头来判断摄像头是否可以用，如果异常或者返回为null则表示摄像头不可用
     */
    public static synchronized boolean isCameraAvailable(int cameraId) {
        // Opening the camera and writing its own parameters back exercises the device; any
        // exception means unavailable. The finally block releases the camera on both paths, and
        // the method is synchronized so two checks don't contend for the same device.
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return true;
    }

    private void showSettingsDialog(final Activity activity, String permission, @NonNull final IPermissionsResult result) {
        // With forbidden set, no dialog appears and the stored callback is told immediately.
        if (forbidden) {
            callback.forbidPermissions();
            return;
        }
        // A new dialog captures this activity and result in its button listeners; a reused one
        // only gets a new message and keeps the listeners it was built with.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).setTitle("系统提示")
                    .setMessage("禁用（" + permission + "）权限，将影响软件功能的正常使用，是否前往手机设置开启")
                    .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissDialog();
                            // Opens this package's app details page and finishes the activity;
                            // neither callback method runs on this path.
                            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissDialog();
                            result.forbidPermissions();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Only clears the field when it still refers to this dialog, so a
                            // newer dialog stored meanwhile is left alone.
                            if (dialog == dialogInterface) {
                                dialog = null;
                            }
                        }
                    }).create();
        } else {
            dialog.setMessage("已禁用相关权限（" + permission + "），请手动授予");
        }

        dialog.show();
    }

    /**
     * Returns the permissions not yet granted, in input order, without requesting anything; no
     * arguments gives an empty list.
     */
    public List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    public void requestPermissions(Activity activity, @NonNull IPermissionsResult callback,
                                   List<String> deniedPermissions) {
        // Passing false means a denial shows the settings dialog rather than calling
        // forbidPermissions directly.
        checkAndRequest(activity, false, callback, deniedPermissions);
    }

    public void checkAndRequest(Activity activity, boolean forbidden, @NonNull IPermissionsResult callback,
                                List<String> permissions) {
        // Saved before asking, because the result arrives later through
        // onRequestPermissionsResult, which uses these fields.
        this.callback = callback;
        this.forbidden = forbidden;
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // When every listed permission is granted, or the list is empty, passPermissions runs
        // synchronously and no prompt is shown.
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]), requestCode);
        } else {
            callback.passPermissions();
        }
    }

    //授权回调
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only results carrying this helper's own request code are handled.
        if (this.requestCode == requestCode) {
            boolean isDeny = false;
            String permissionName = "";
            // Stops at the first denial, e.g. CAMERA granted and RECORD_AUDIO denied gives the
            // microphone description as permissionName.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDeny = true;
                    Logger.t(TAG).e("PermissionDismiss:" + permissions[i]);
                    permissionName = permissionDescriptions.get(permissions[i]);
                    break;
                }
            }
            if (isDeny) {
                // The dialog text uses the description from the map, not the raw permission
                // string.
                PermissionsUtils.getInstance().showSettingsDialog(activity, permissionName, callback);
            } else {
                callback.passPermissions();
            }
        }
    }

    //直接请求所给的全部权限
    public void requestAllPermissions(Activity activity, @NonNull IPermissionsResult callback,
                                      List<String> permissions) {
        // Asks for the whole list even if some are granted; forbidden is not touched, so it keeps
        // the value set by the last checkAndRequest.
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
}
