package com.garralin.cloudquery_leader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app update: the installed version, whether the version the config centre published
 * (SurveyApp.getApkInfo) is newer, and the update dialog that downloads the APK and starts its
 * installation. Versions are compared as numbers.
 */
public class UpdateApkUtil {

    /** Told when the update dialog goes away without an update being installed. */
    public interface OnUpdateApkListener {
        void dismiss();
    }

    private static OnUpdateApkListener onUpdateApkListener;
    private static volatile boolean handlingUpdate;

    public static void setOnUpdateApkListener(OnUpdateApkListener listener) {
        onUpdateApkListener = listener;
    }

    /** True while the update dialog is open or the APK is being downloaded. */
    public static boolean isHandlingUpdate() {
        return handlingUpdate;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed version in the form the config centre publishes (fVersion): the version name. */
    public static String getUpdateVersionCode(Context context) {
        return getVersionName(context);
    }

    public static boolean needUpdate(Context context, SurveyApp app) {
        PubDef.ApkInfo info = app.getApkInfo();
        return info != null && !TextUtils.isEmpty(info.path)
                && compareVersion(info.version, getUpdateVersionCode(context)) > 0;
    }

    public static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String s) {
        String digits = s.trim().replaceAll("^(\\d*).*$", "$1");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the published version and its log. "立即更新" downloads and installs it; "以后再说" (not
     * offered for a forced update) closes the dialog and tells the listener.
     */
    public static void processVersion(final Activity activity, final SurveyApp app) {
        final PubDef.ApkInfo info = app.getApkInfo();
        if (!needUpdate(activity, app)) {
            ToastUtil.showMsg(activity, "当前已是最新版本...");
            notifyDismiss();
            return;
        }
        handlingUpdate = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本：V" + info.vname)
                .setMessage(info.log)
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) -> download(activity, info));
        if (!"1".equals(info.isForce)) {
            builder.setNegativeButton("以后再说", (dialog, which) -> {
                handlingUpdate = false;
                notifyDismiss();
            });
        }
        builder.show();
    }

    private static void notifyDismiss() {
        if (onUpdateApkListener != null) {
            onUpdateApkListener.dismiss();
        }
    }

    private static void download(final Activity activity, final PubDef.ApkInfo info) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setTitle("正在下载新版本…");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.show();
        final File file = new File(activity.getExternalFilesDir("apk"), "update-" + info.version + ".apk");
        ThreadUtil.runOnSubThreadC(() -> {
            final StringBuffer error = new StringBuffer();
            boolean ok = fetch(info.path, file, progress, error);
            activity.runOnUiThread(() -> {
                progress.dismiss();
                handlingUpdate = false;
                if (ok) {
                    install(activity, file);
                } else {
                    ToastUtil.showMsg(activity, "下载新版本失败：" + error);
                    notifyDismiss();
                }
            });
        });
    }

    private static boolean fetch(String url, File file, ProgressDialog progress, StringBuffer error) {
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                error.append("HTTP ").append(conn.getResponseCode());
                return false;
            }
            int total = conn.getContentLength();
            if (total > 0) {
                progress.setMax(total / 1024);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                long done = 0;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    progress.setProgress((int) (done / 1024));
                }
            }
            return true;
        } catch (Exception e) {
            error.append(e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
