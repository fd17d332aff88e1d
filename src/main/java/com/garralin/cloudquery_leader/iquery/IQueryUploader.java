package com.garralin.cloudquery_leader.iquery;

import android.content.Context;

import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.util.List;

/**
 * Puts the photos and recordings of patrol records into the cloud store under their server path,
 * one after the other on the calling thread, and reports each file to the callback.
 */
public class IQueryUploader {
    private static final IQueryUploader INSTANCE = new IQueryUploader();

    public static IQueryUploader getInstance() {
        return INSTANCE;
    }

    public void upload(Context context, SurveyApp app, List<Media> mediaList, final UploadCallback<Media> callback) {
        PubDef.ApplyOss applyOss = app.getApplyOss();
        if (applyOss == null || !applyOss.isValid()) {
            callback.getOssFail("获取上传权限失败");
            return;
        }
        OSSAndOBS store = new OSSAndOBS(context, applyOss);
        for (final Media media : mediaList) {
            store.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
                @Override
                public void onSuccess() {
                    callback.uploadSuc(media, null);
                }

                @Override
                public void onFailure(String reason) {
                    callback.uploadFail(reason);
                }
            });
            store.putFile(media.getLocalPath(), media.getServerpath(), media.getType());
        }
    }
}
