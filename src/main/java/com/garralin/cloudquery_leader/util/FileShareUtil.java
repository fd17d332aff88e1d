/*
 * Shares one or several local files through the system share sheet. Each path is turned into a
 * content Uri by the app's FileProvider and attached to an ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent. A platform type code can pin that intent to one fixed target activity. The intent is
 * then launched through a chooser with read and write grants.
 */
package com.garralin.cloudquery_leader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShareUtil {
    // 转换 File 为 Uri
    private static Uri getFileUri(Context context, String path) {
        Uri uri;
        // The authority is the package name plus ".fileprovider", so the manifest must declare a
        // FileProvider with exactly that authority. The path must also lie under one of its
        // configured roots, or getUriForFile throws IllegalArgumentException.
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        return uri;
    }

    /**
     * 分享文件
     * @param path
     */
    public static void sharePdf(Context context, String path, int sharePlatfromType) {
        LogUtil2.debug("haha", "sharePdf: " + path + ", isExist=" + FileUtil2.isFileExist(path));
        // Missing files stop here with a toast, and nothing is launched.
        if(!FileUtil2.isFileExist(path)) {
            ToastUtil.showToast(context,"分享失败：文件不存在");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = getFileUri(context, path);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setType("*/*");
        //分享到QQ
        if(sharePlatfromType == 2){
            // The read grant goes straight to the pinned package, in addition to the intent flags
            // added below.
            context.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
        } else

        //分享到微信
        if(sharePlatfromType == 1) {
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(component);
        }


        // The read and write grant flags cover the attached stream Uri for whichever app receives
        // the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // NEW_TASK allows the start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享多个文件
     * @param context
     * @param paths
     * @param sharePlatfromType
     */
    public static void sharePdfs(Context context, List<String> paths, int sharePlatfromType) {
        // A null or empty list, as judged by CollectionUtils2.isEmpty, stops with a toast. Unlike
        // sharePdf, individual paths are not checked for existence here.
        if(CollectionUtils2.isEmpty(paths)) {
            ToastUtil.showToast(context,"分享失败：文件列表不存在");
            return;
        }

        Intent intent = new Intent();
        // A single file uses plain ACTION_SEND with one Uri extra. Two or more files go into an
        // ArrayList of Uris under ACTION_SEND_MULTIPLE, which expects that list form.
        if(paths.size() == 1){
            Uri uri = getFileUri(context, paths.get(0));
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            ArrayList<Uri> uriList = new ArrayList<>();
            for (String path : paths) {
                Uri uri = getFileUri(context, path);
                uriList.add(uri);
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }

        intent.setType("*/*");
        //分享到QQ
        if(sharePlatfromType == 2){
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
        } else

        //分享到微信
        if(sharePlatfromType == 1) {
            ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(component);
        }


        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
