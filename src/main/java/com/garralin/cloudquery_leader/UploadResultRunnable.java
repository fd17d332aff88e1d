/*
 * Applies a finished head-image upload on the UI thread. When the server report succeeded, it
 * builds the public URL, saves the key and URL to preferences, and refreshes Glide's caches and
 * options. It then reloads the head view and broadcasts user.img.update. When the report failed,
 * it shows a toast with errorMessage instead.
 */
package com.garralin.cloudquery_leader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.util.GlideRequestOptionUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.File;

class UploadResultRunnable implements Runnable {

    final UploadListener listener;
    final boolean success;

    UploadResultRunnable(UploadListener uploadlistener, boolean flag)
    {
        listener = uploadlistener;
        success = flag;
    }

    public void run()
    {
        // A destroyed activity gets no view update or toast, though the upload and server report
        // have already happened.
        if (listener.task.activity.isDestroyed())
        {
            return;
        }
        if (success)
        {
            String s = (new StringBuilder()).append("http://").append(listener.task.activity.app.getApplyOss().bucket).append(".").append(listener.task.activity.app.getApplyOss().endpoint).append(File.separator).append(listener.objectKey).toString();
            Log.i("haha", (new StringBuilder()).append("img url: ").append(s).toString());
            // The bare object key is saved even when the full URL below is stored as empty.
            SharedPrefrencesUtil.saveData(listener.task.activity.mContext, "user", "user_imgurl", listener.objectKey);
            // If the bucket, endpoint or key is missing, an empty URL is stored rather than a
            // malformed one.
            if (listener.task.activity.app.getApplyOss() == null || TextUtils.isEmpty(listener.task.activity.app.getApplyOss().bucket) || TextUtils.isEmpty(listener.task.activity.app.getApplyOss().endpoint) || TextUtils.isEmpty(listener.objectKey))
            {
                listener.task.activity.app.setUserImgUrl("");
                SharedPrefrencesUtil.saveData(listener.task.activity.mContext, "user", "full_user_imgurl", "");
            } else
            {
                listener.task.activity.app.setUserImgUrl(s);
                SharedPrefrencesUtil.saveData(listener.task.activity.mContext, "user", "full_user_imgurl", s);
            }
            // One timestamp goes to preferences under user_url_time and into both the head and map
            // image options, so every holder sees the same value.
            long l = System.currentTimeMillis();
            SharedPreferences.Editor editor = listener.task.activity.getSharedPreferences("user", 0).edit();
            editor.putLong("user_url_time", l);
            editor.commit();
            // Clears Glide's memory cache so the previous head bitmap is not shown from memory.
            Glide.get(listener.task.activity.mContext).clearMemory();
            GlideRequestOptionUtil.updateOptions(listener.task.activity.app.getUserImgOption(), l);
            GlideRequestOptionUtil.updateOptions(listener.task.activity.app.getMapUserImgOption(), l);
            // Loads the new URL into the head view with the updated options; ImageLoadListener
            // only logs the result.
            Glide.with(listener.task.activity.mContext).asBitmap().load(s).apply((listener.task.activity.app).getUserImgOption()).listener(new ImageLoadListener(this)).into(listener.task.activity.headImageView);
            // The broadcast tells any registered receivers that the head image changed.
            Intent intent = new Intent("user.img.update");
            listener.task.activity.sendBroadcast(intent);
            return;
        } else
        {
            ToastUtil.showMsg(listener.task.activity.mContext, (new StringBuilder()).append("头像设置失败：").append(listener.task.activity.errorMessage).toString());
            return;
        }
    }
}
