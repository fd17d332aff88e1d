package com.garralin.cloudquery_leader.gallery.db;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.bean.OrgNetBackEntity;

import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends snaps to the cloud: media files go to the object store (OSS/OBS, under each media's server
 * path), then the galleries with their media records go to the server as one JSON package. Results
 * reach the caller's handler: 13 progress (arg1 of arg2), 11 done (obj: the upload type), 12
 * failed (the reason in the caller's error buffer).
 */
public class GalleryShareHelper {
    public static final int MSG_SUCCESS = 11;
    public static final int MSG_FAIL = 12;
    public static final int MSG_PROGRESS = 13;
    /** Server path that takes the package of snap records. */
    public static final String UPLOAD_PATH = "/jctb/uploadAppBasic.action";

    private static GalleryShareHelper instance;

    private final Context mContext;
    private final Map<String, List<Media>> preparedMedias = new LinkedHashMap<>();
    private final List<OrgNetBackEntity> orgNetBackList = new ArrayList<>();
    private final List<XfjbBackEntitiy> xfjbBackList = new ArrayList<>();

    private GalleryShareHelper(Context context) {
        mContext = context;
    }

    public static synchronized GalleryShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Old (local) and new (server) ids of the galleries of the last upload. */
    public List<OrgNetBackEntity> getOrgNetBackList() {
        return orgNetBackList;
    }

    /** Local ids and the numbers the server gave them (task records) of the last upload. */
    public List<XfjbBackEntitiy> getXfjbBackEntities() {
        return xfjbBackList;
    }

    /**
     * Loads the media of the galleries to send. False (with the reason) when a gallery has no id or
     * a media names a local file that is gone.
     */
    public boolean prepareUploadGalleries(StringBuffer error, String bizId, List<Gallery> galleries, List<TaskPrj> prjs) {
        error.setLength(0);
        preparedMedias.clear();
        for (Gallery g : galleries) {
            List<Media> medias = new ArrayList<>();
            if (!GalleryDbManager.getInstance(mContext).queryMedias(g.getId(), medias, error)) {
                return false;
            }
            for (Media m : medias) {
                if (!TextUtils.isEmpty(m.getLocalPath()) && !new File(m.getLocalPath()).exists()) {
                    error.append("多媒体文件不存在：").append(m.getLocalPath());
                    return false;
                }
            }
            preparedMedias.put(g.getId(), medias);
        }
        return true;
    }

    public boolean prepareUpload(StringBuffer error, String bizId, List<Gallery> galleries, List<TaskPrj> prjs) {
        return prepareUploadGalleries(error, bizId, galleries, prjs);
    }

    public boolean checkUploadData(StringBuffer error, String bizId, List<Gallery> galleries, List<TaskPrj> prjs) {
        return prepareUploadGalleries(error, bizId, galleries, prjs);
    }

    /**
     * Uploads the prepared galleries (see the class comment). uploadType goes to the server with
     * the package and back to the handler; isSync asks the server to add them to my cloud disk.
     */
    public void uploadGalleries(SurveyApp app, String bizId, int uploadType, boolean isSync, List<Gallery> galleries,
                                List<TaskPrj> prjs, Handler handler, StringBuffer error) {
        error.setLength(0);
        orgNetBackList.clear();
        xfjbBackList.clear();
        try {
            List<Media> files = new ArrayList<>();
            for (Gallery g : galleries) {
                List<Media> medias = preparedMedias.get(g.getId());
                if (medias == null) {
                    medias = new ArrayList<>();
                    GalleryDbManager.getInstance(mContext).queryMedias(g.getId(), medias, error);
                    preparedMedias.put(g.getId(), medias);
                }
                for (Media m : medias) {
                    if (!TextUtils.isEmpty(m.getLocalPath()) && !TextUtils.isEmpty(m.getServerpath())) files.add(m);
                }
            }
            int total = files.size() + 1;
            for (int i = 0; i < files.size(); i++) {
                putFile(app, files.get(i));
                progress(handler, i + 1, total);
            }

            JSONArray list = new JSONArray();
            for (Gallery g : galleries) {
                JSONObject json = GalleryDbManager.galleryData(g);
                if (!TextUtils.isEmpty(g.getBizid())) {
                    // a task plot: its business, project, survey state and the fields of its kind
                    json.put("bizId", g.getBizid());
                    json.put("prjId", StringUtil.getString(g.getPrjid(), ""));
                    json.put("taskState", g.getTaskState());
                    if (g.getClass() != Gallery.class) json.put("extra", new JSONObject(TaskBeans.toJson(g)));
                }
                JSONArray medias = new JSONArray();
                List<Media> gm = preparedMedias.get(g.getId());
                if (gm != null) {
                    for (Media m : gm) medias.put(GalleryDbManager.mediaData(m));
                }
                json.put("list", medias);
                list.put(json);
            }
            File pack = new File(mContext.getCacheDir(), "gallery_upload_" + System.currentTimeMillis() + ".json");
            try (FileOutputStream out = new FileOutputStream(pack)) {
                out.write(list.toString().getBytes(StandardCharsets.UTF_8));
            }
            Map<String, String> params = new HashMap<>();
            params.put("uploadType", String.valueOf(uploadType));
            params.put("isSync", isSync ? "1" : "0");
            if (bizId != null) params.put("bizId", bizId);
            List<String> illegal = new ArrayList<>();
            boolean ok = app.getSurveyLogic().uploadFile(params, pack, null, orgNetBackList, xfjbBackList, illegal, error, UPLOAD_PATH);
            pack.delete();
            if (!ok) {
                handler.sendEmptyMessage(MSG_FAIL);
                return;
            }
            progress(handler, total, total);
            Message msg = handler.obtainMessage(MSG_SUCCESS, uploadType);
            handler.sendMessage(msg);
        } catch (Exception e) {
            error.append(e.getMessage());
            handler.sendEmptyMessage(MSG_FAIL);
        }
    }

    public void startUpload(SurveyApp app, String bizId, int uploadType, boolean isSync, List<Gallery> galleries,
                            List<TaskPrj> prjs, Handler handler, StringBuffer error) {
        uploadGalleries(app, bizId, uploadType, isSync, galleries, prjs, handler, error);
    }

    public void uploadTaskData(SurveyApp app, String bizId, int uploadType, boolean isSync, List<Gallery> galleries,
                               List<TaskPrj> prjs, Handler handler, StringBuffer error) {
        uploadGalleries(app, bizId, uploadType, isSync, galleries, prjs, handler, error);
    }

    /**
     * Puts the files of a task plot's media into the object store off the main thread, then sends
     * 11 with the media as obj and the caller's bundle, or 12 with the reason in error.
     */
    public void uploadMediaFilesToOss(final SurveyApp app, final List<Media> medias, Gallery tb, final Handler handler,
                                      final Bundle bundle, final StringBuffer error) {
        error.setLength(0);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Media m : medias) {
                        if (!TextUtils.isEmpty(m.getLocalPath()) && !TextUtils.isEmpty(m.getServerpath())) putFile(app, m);
                    }
                    Message msg = handler.obtainMessage(MSG_SUCCESS, medias);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    error.append(e.getMessage());
                    handler.sendEmptyMessage(MSG_FAIL);
                }
            }
        });
    }

    /** Uploads the file of one media (a sync record's new media) to the object store. */
    public void uploadMedia(SurveyApp app, Media media, OperRecord record) throws Exception {
        putFile(app, media);
    }

    /**
     * Puts the photos of a snap into the object store, so that the server can lay them into the
     * archive that is asked for next: 13 per photo, then 11, or 12 with the reason in error.
     */
    public void packGalleryArchive(SurveyApp app, List<Media> medias, Gallery gallery, Handler handler, StringBuffer error) {
        error.setLength(0);
        try {
            List<Media> photos = new ArrayList<>();
            for (Media m : medias) {
                if (m.getType() == 1 && !TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
                    photos.add(m);
                }
            }
            for (int i = 0; i < photos.size(); i++) {
                putFile(app, photos.get(i));
                progress(handler, i + 1, photos.size());
            }
            handler.sendEmptyMessage(MSG_SUCCESS);
        } catch (Exception e) {
            error.append(e.getMessage());
            handler.sendEmptyMessage(MSG_FAIL);
        }
    }

    public void generateArchive(SurveyApp app, List<Media> medias, Gallery gallery, Handler handler, StringBuffer error) {
        packGalleryArchive(app, medias, gallery, handler, error);
    }

    public void share(SurveyApp app, List<Media> medias, Gallery gallery, Handler handler, StringBuffer error) {
        packGalleryArchive(app, medias, gallery, handler, error);
    }

    private static void progress(Handler handler, int done, int total) {
        Message msg = handler.obtainMessage(MSG_PROGRESS, done, total);
        handler.sendMessage(msg);
    }

    /** One file into the object store under the media's server path; waits for the answer. */
    private void putFile(SurveyApp app, Media media) throws Exception {
        if (app.getApplyOss() == null || !app.getApplyOss().isValid()) {
            throw new Exception("未获取到存储权限");
        }
        final CountDownLatch done = new CountDownLatch(1);
        final String[] failure = {null};
        OSSAndOBS oss = new OSSAndOBS(mContext, app.getApplyOss());
        oss.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailure(String reason) {
                failure[0] = reason;
                done.countDown();
            }
        });
        oss.putFile(media.getLocalPath(), media.getServerpath(), media.getType());
        if (!done.await(120, TimeUnit.SECONDS)) {
            failure[0] = "上传超时";
        }
        oss.uploadFinish();
        if (failure[0] != null) {
            throw new Exception("上传失败：" + failure[0]);
        }
    }
}
