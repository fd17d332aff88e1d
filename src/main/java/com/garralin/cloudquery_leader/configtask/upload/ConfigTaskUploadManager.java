/*
 * Builds a separate upload SQLite database from the app's task database, then pushes media
 * attachments and that database to object storage through OSSAndOBS and reports the result to the
 * server. The expected order is: initUploadDb sets dbPath, dbTableName and uploadDbFilePath;
 * initUploadDbDatas or initUploadDbWithTubans copy table structure and rows; startUploadGalleries
 * walks the media one at a time. Each storage success goes through MediaUploadListener, and
 * optionally ChainUploadListener, into afterMediaUploaded, which advances mediaIndex and calls
 * uploadMediaFiles again. After the last item, uploadDbFile sends the database and
 * uploadTaskGalleryInfo reports it. Progress and results reach the caller's Handler as
 * MSG_UPLOAD_* messages. Every path shares the singleton's mediaIndex, byte counters, currentMedia
 * and ossClient, so starting a second upload resets the first one's position.
 */
package com.garralin.cloudquery_leader.configtask.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garralin.base.bean.ApplyOssBean;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.bean.SpotCheckResult;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.net.interf.CommonInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TubanSplitRecord;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;
import com.garralin.cloudquery_leader.configtask.util.MultiTableUtil;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.gallery.bean.OrgNetBackEntity;
import com.garralin.cloudquery_leader.util.AppInfoUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import config.PathConstants;

/**
 * initUploadDb and initUploadDbDatas implement UploadAction; the rest of the upload flow is
 * specific to this class.
 */
public class ConfigTaskUploadManager implements UploadAction {
    /**
     * Substituted for a media size of 0 KB, so such a file still adds 512 KB to totalBytes and to
     * progress.
     */
    private static final int DEFAULT_MEDIA_SIZE_KB = 512;
    /**
     * Created lazily by getInstance; only the first caller's Context is ever kept.
     */
    private static ConfigTaskUploadManager instance;

    /**
     * Handler message codes. Failure carries the error text in obj, or arg1 = 1 and arg2 =
     * taskType when a local file is invalid. Progress carries uploaded bytes in arg1 and total
     * bytes in arg2. What success carries depends on the path that sends it.
     */
    public static final int MSG_UPLOAD_SUCCESS = 111;
    public static final int MSG_UPLOAD_FAILURE = 112;
    public static final int MSG_UPLOAD_PROGRESS = 113;

    /**
     * Used to build every DAO and to reach TaskInterface and CommonInterface.
     */
    final Context context;
    /**
     * The app's own task database; media and split records are read from here. Set by
     * initUploadDb.
     */
    String dbPath;
    /**
     * Stays null until initUploadDb runs; every DAO on the upload copy depends on it.
     */
    private String uploadDbFilePath = null;
    /**
     * The file name of dbPath without ".db". It names the main table in both the source and the
     * upload database.
     */
    String dbTableName = null;
    /**
     * The media walk and both upload listeners read mediaList.get(mediaIndex). It must therefore
     * not change between starting a file's upload and that file's callback.
     */
    int mediaIndex = 0; //上传媒体文件数组索引
    private OSSAndOBS ossClient;
    /**
     * Starts at 10240 rather than 0 and grows by each media's KB × 1024. For example, two 300 KB
     * files plus the 512 KB database reserve give 10240 + 614400 + 524288 = 1148928.
     */
    private int totalBytes = 10 * 1024; //总体积
    private int uploadedBytes = 0;  //已上传
    /**
     * A reused holder for the item being uploaded, overwritten field by field at each step.
     * Listeners read it for logging and for the size added to uploadedBytes.
     */
    final Media currentMedia = new Media();

    /**
     * Both lists are handed to uploadConfigTaskGallery and exposed through getters; this class
     * never adds entries to them itself.
     */
    private final List<OrgNetBackEntity> orgNetBackEntities= new ArrayList<>();
    private final List<XfjbBackEntitiy> xfjbBackEntities= new ArrayList<>();

    private ConfigTaskUploadManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static ConfigTaskUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigTaskUploadManager.class) {
                if (instance == null) {
                    instance = new ConfigTaskUploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the distinct, non-empty fids in first-seen order, or null rather than an empty list
     * for empty input. For example, fids A, "", A, B give [A, B].
     */
    public static List<String> collectFids(List<ConfigTaskTuban> list){
        if(CollectionUtils2.isEmpty(list)) return null;
        List<String> fids = new ArrayList<>();
        for (ConfigTaskTuban tuban : list){
            String fid = tuban.getFid();
            if(!TextUtils.isEmpty(fid) && !fids.contains(fid)) fids.add(fid);
        }
        return fids;
    }

    /**
     * Wraps each value in single quotes and joins them with ", ": [a, b] becomes "'a', 'b'"; empty
     * input gives null.
     */
    private String buildInClause(List<String> union_fields){
        if(CollectionUtils2.isEmpty(union_fields)) return null;
        StringBuilder sb = new StringBuilder();
        for (String filed : union_fields){
            if(sb.length() > 0)sb.append(", ");
            sb.append("'").append(filed).append("'");
        }
        return sb.toString();
    }

    /**
     * Builds the same quoted IN list inline from distinct non-null fids, then selects from the
     * source database's media table.
     */
    public List<Media> getMediasByTubans(List<ConfigTaskTuban> list){
        if(CollectionUtils2.isEmpty(list)) return null;
        List<String> union_fields = new ArrayList<>();
        StringBuilder inSql = new StringBuilder();
        for(int i = 0; i < list.size(); i++){
            ConfigTaskTuban bean = list.get(i);
            String f = bean.getFid();
            if(f != null && !union_fields.contains(f)){
                union_fields.add(f);
                if(inSql.length() > 0)inSql.append(", ");
                inSql.append("'").append(f).append("'");
            }
        }
        ConfigTaskDao2 dao2 = new ConfigTaskDao2(context, dbPath, dbTableName);
        // Only media that are not applied (f_isApply = 0) and not deleted are returned; an empty
        // fid string still enters the list.
        String sql = "select * from "+ "media" +" where f_galleryid in (" + inSql + ") and f_isApply = 0 and f_isdel != 1";
        return dao2.selectMedias(sql, new StringBuffer());
    }

    /**
     * Called from the Runnable that uploadMediaToChain hands to ThreadUtil2.execute, so
     * implementations continue the upload on that thread.
     */
    public interface UploadChainListener {
        void onUploadSuccess(String qkldm);
        void onUploadFail(StringBuffer error);
    }

    //将f_tryjzhl和f_trzjswrzk中值为0的设置为null
    public boolean clearTryFields(List<ConfigTaskTuban> list, StringBuffer error) {
        // Works on the upload copy, not dbPath, through a DAO built from the first tuban's task
        // fields; the list itself is only checked for emptiness.
        error.setLength(0);
        if (!CollectionUtils2.isEmpty(list)) {
            ConfigTaskDao2 dao2 = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName, list.get(0).getTaskFields());
            try {
                List<String> updates = new ArrayList<>();
                updates.add("f_tryjzhl");
                updates.add("f_trzjswrzk");
                for (String up : updates) {
                    // For example, this produces "update <table> set f_tryjzhl = null where
                    // f_tryjzhl = 0"; only %s placeholders are used, so the locale does not change
                    // the text.
                    String sql = String.format(Locale.getDefault(), "update %s set %s = null where %s = 0", dbTableName, up, up);
                    dao2.execSQL(sql);
                }
                dao2.vacuum(new StringBuffer());
                return true;
            } catch (Exception e) {
                error.append(e.getMessage());
                return false;
            }
        } else {
            error.append("上传的集合为NULL!");
            return false;
        }
    }

    /**
     * Same pattern as clearTryFields over seven columns. An exception stops the remaining updates
     * and the vacuum, but updates already run stay applied and the method returns false with the
     * message.
     */
    public boolean clearStatFields(List<ConfigTaskTuban> list, StringBuffer error){
        error.setLength(0);
        if(!CollectionUtils2.isEmpty(list)) {
            ConfigTaskDao2 dao2 = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName, list.get(0).getTaskFields());
            try {
                List<String> updates = new ArrayList<>();
                updates.add("f_tryjzhl");
                updates.add("f_trzjswrzk");
                updates.add("f_outfdzs");
                updates.add("f_chao1zs");
                updates.add("f_shannonzs");
                updates.add("f_simpsonzs");
                updates.add("f_swdyxjcjg");
                for (String up : updates) {
                    String sql = String.format(Locale.getDefault(), "update %s set %s = null where %s = 0", dbTableName, up, up);
                    dao2.execSQL(sql);
                }
                dao2.vacuum(new StringBuffer());
                return true;
            } catch (Exception e){
                error.append(e.getMessage());
                return false;
            }
        } else {
            error.append("上传的集合为NULL!");
            return false;
        }
    }

    /**
     * Fills the upload database using MultiTableUtil metadata. It copies every described table's
     * structure, inserts the given rows, then inserts related child-table rows, the media of every
     * fid involved, and the split records. Structure must be copied first, because
     * uploadMultiTables is read afterwards so that the new tables can be found.
     */
    public boolean initUploadDbWithTubans(List<ConfigTaskTuban> list, StringBuffer error){
        LogUtil2.info("haha", "initUploadDbDatas2: "+list.size());
        error.setLength(0);
        if (!CollectionUtils2.isEmpty(list)) {
            try {
                // Maps table name to fields. Tables lacking a name or fields are left out of what
                // copyTableStructure receives.
                Map<String, List<TaskField>> fields = new HashMap<>();
                List<MultiTableBean> multiTables = MultiTableUtil.getMultiTables(context, dbPath);
                if (CollectionUtils2.isNotEmpty(multiTables)) {
                    for (MultiTableBean bean : multiTables){
                        if (bean.getTaskInfo() != null && bean.getTaskInfo().f_tablename != null){
                            if(CollectionUtils2.isNotEmpty(bean.getTaskFields())) {
                                fields.put(bean.getTaskInfo().f_tablename, bean.getTaskFields());
                            }
                        }
                    }
                }

                //复制表结构
                ConfigTaskDao2 dao2 = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName, list.get(0).getTaskFields());
                // Returns false without adding any text of its own to error.
                if (!dao2.copyTableStructure(fields, dbPath))return false;

                //插入新上传的数据
                if (!dao2.insertDatas(list, error)) return false;

                //插入子表数据
                List<MultiTableBean> uploadMultiTables = MultiTableUtil.getMultiTables(context, uploadDbFilePath);
                // The root table is found from the source metadata and drives getRelatedTableDatas
                // for each tuban.
                MultiTableBean rootMultiTable = MultiTableUtil.getRootMultiTable(multiTables);
                List<String> parent_fields = new ArrayList<>();    //任务Fid列表

                if (rootMultiTable != null) {
                    for (ConfigTaskTuban tuban : list) {
                        // Both parent and child fids are collected so that the media lookup below
                        // covers attachments on either.
                        if (!parent_fields.contains(tuban.getFid())) parent_fields.add(tuban.getFid());
                        Map<MultiTableBean, List<ConfigTaskTuban>> multisData = MultiTableUtil.getRelatedTableDatas(tuban, multiTables, rootMultiTable, true);
                        if (multisData != null && !multisData.isEmpty()) {
                            for (MultiTableBean multi : multisData.keySet()) {
                                if (CollectionUtils2.isNotEmpty(multisData.get(multi)) && multi.getTaskInfo() != null) {
                                    // The upload database's bean with the same table name is used,
                                    // so the rows land in the upload copy rather than the source.
                                    MultiTableBean uploadBean = MultiTableUtil.findByTableName(uploadMultiTables, multi.getTaskInfo().f_tablename);
                                    if (uploadBean != null && uploadBean.getDataManager() != null) {
                                        // The result is ignored; a failed child insert only leaves
                                        // text in error and the method continues.
                                        uploadBean.getDataManager().insertDatas(multisData.get(multi), error);
                                        for (ConfigTaskTuban tt : multisData.get(multi)){
                                            if(!parent_fields.contains(tt.getFid()))parent_fields.add(tt.getFid());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Media and split records are read from the source database and inserted into the
                // upload copy through dao2.
                ConfigTaskDao2 dao = new ConfigTaskDao2(context, dbPath, dbTableName);

                //插入图斑对应附件
                List<Media> medias = dao.selectMediasByGalleryIds(parent_fields, error);
                // Each media insert's result is ignored, so one bad row does not stop the rest.
                if (CollectionUtils2.isNotEmpty(medias)) {
                    for (Media media : medias) {
                        dao2.insertMedia(media, error);
                    }
                }

                //插入图斑拆零记录
                List<TubanSplitRecord> splitRecords = new ArrayList<>();
                // Split records are looked up for the parent list only, not for the child rows.
                dao.selectSplitRecords(list, splitRecords, error);
                if (CollectionUtils2.isNotEmpty(splitRecords)) {
                    for (TubanSplitRecord record : splitRecords) {
                        dao2.insertSplitRecord(record, error);
                    }
                }
                dao2.vacuum(new StringBuffer());

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The prefix and the exception message are appended without a separator.
                error.append("initUploadDbDatas");
                error.append(e.getMessage());
                return false;
            }
        } else {
            error.append("上传的集合为NULL!");
            return false;
        }
    }

    /**
     * Requests storage credentials through getapplyOSS. Every upload entry point calls this first,
     * so each run gets a new client and any listener set on the previous client is dropped with
     * it.
     */
    public boolean initOssClient(SurveyApp app, StringBuffer error) {
        error.setLength(0);
        ApplyOssBean applyOssBean = new ApplyOssBean();
        if (!app.getSurveyLogic().getapplyOSS(applyOssBean, error)) {
            return false;
        } else {
            ossClient = new OSSAndOBS(context, applyOssBean);
            return true;
        }
    }

    /**
     * The detail pages' and upload screen's upload: startUploadGalleries for the task bizId with no
     * combined-survey flag, collecting spot-check results and checked media hashes the server
     * answers into fresh lists.
     */
    public void uploadGallery(SurveyApp app, String bizId, int taskType, boolean isSelectedPressTask,
            List<ConfigTaskTuban> tubans, Handler handler, StringBuffer error) {
        startUploadGalleries(app, taskType, bizId, 0, isSelectedPressTask, tubans, handler,
                new ArrayList<SpotCheckResult>(), new ArrayList<String>(), error);
    }

    /**
     * Argument names change along the chain: taskType becomes taskId, taskserial becomes bizId,
     * iszhonghedadian becomes nyear (returned as the success message's obj), and
     * isSelectedPressTask becomes mergePic. tubans must not be empty, because get(0) supplies the
     * task fields.
     */
    public void startUploadGalleries(SurveyApp app, final int taskType, final String taskserial, final int iszhonghedadian,
            final boolean isSelectedPressTask, List<ConfigTaskTuban> tubans, final Handler handler,
            List<SpotCheckResult> spotCheckResults, final List<String> localHashList, final StringBuffer error) {
         error.setLength(0);

        // Resets the shared counters so progress from a previous run does not carry over.
        mediaIndex = 0;
        totalBytes = 10 * 1024;
        uploadedBytes = 0;

        List<Media> allMedias = new ArrayList<>();

        ConfigTaskDao2 uploadDao = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName, tubans.get(0).getTaskFields());
        ConfigTaskDao2 appDao = new ConfigTaskDao2(context, dbPath, dbTableName);

        for (ConfigTaskTuban tuban : tubans) {
            String sql_upload = "f_galleryid = ? and f_isApply = 0 and f_isCloud = 0 and f_isdel != 1 and f_device_source !=2";
            List<Media> medias = appDao.selectMedias(sql_upload, new String[]{tuban.getFid()}, null, null, error);
            // A null result is treated as no media, so child tubans' media can still be added.
            if (medias == null) medias = new ArrayList<>();

            List<ConfigTaskTuban> child_tubans = tuban.getChildTaskTubanList();
            if(CollectionUtils2.isNotEmpty(child_tubans)) {
                for (ConfigTaskTuban tt : child_tubans){
                    String sql_children = "f_galleryid = ? and f_isApply = 0 and f_isCloud = 0 and f_isdel != 1 and f_device_source !=2";
                    List<Media> media_children = appDao.selectMedias(sql_children, new String[]{tt.getFid()}, null, null, error);
                    if(media_children != null)medias.addAll(media_children);
                }
            }
            
            // One invalid local file fails the whole upload before anything is sent, and the
            // method returns without looking at later tubans.
            boolean localFileInvalid = false;
            for (Media media : medias) {
                if (media != null && !media.isLocalMediaValid()){
                    localFileInvalid = true;
                    break;
                }
            }
            if(localFileInvalid){
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILURE;
                // arg1 = 1 marks the invalid-file case; other failures put text in obj instead.
                msg.arg1 = 1;
                msg.arg2 = taskType;
                handler.sendMessage(msg);
                return;
            }

            for (Media media : medias) {
                // A 0 KB size becomes 512 KB so that this file still moves the progress bar.
                if (media.getMediaSize() == 0) media.setMediaSize(DEFAULT_MEDIA_SIZE_KB);
            }

            allMedias.addAll(medias);

            List<Media> uploadMedias = new ArrayList<>();
            uploadMedias.addAll(medias);
        }

        if (initOssClient(app, error)) {
            for (int i = 0; i < allMedias.size(); i++) {
                // Sizes are in KB, so each one is multiplied by 1024. For example, 10240 + 100 KB
                // (102400) + a defaulted file (524288) gives 636928 before the database reserve.
                totalBytes += (int) allMedias.get(i).getMediaSize() * 1024;
            }
            // This reserve matches the 512 × 1024 bytes that uploadDbFile's success callback adds
            // to uploadedBytes.
            totalBytes += 512 * 1024;
            if (allMedias.size() > 0) {
                for (Media media : allMedias){
                    // Only logs whether the read URL's file name starts with the media id; neither
                    // outcome changes the flow.
                    String id_read = FileUtil2.getFileName(media.getReadUrl());
                    if(id_read != null && id_read.startsWith(media.getId())){
                        LogUtil2.debug("serverpath", "uploadGallery media id: "+media.getId()+"  一致");
                    } else {
                        LogUtil2.debug("serverpath", "uploadGallery media id: "+media.getId()+"  不一致");
                    }
                }
                uploadMediaFiles(app, taskType, taskserial, iszhonghedadian, isSelectedPressTask,
                        allMedias, handler, spotCheckResults, localHashList, error);
            } else {
                // With no media to send, the database file is uploaded directly.
                uploadDbFile(app, taskType, taskserial, iszhonghedadian, isSelectedPressTask,
                        handler, spotCheckResults, localHashList, error);
            }
        } else {
            // initOssClient has already filled error with the reason.
            Message msg = new Message();
            msg.what = MSG_UPLOAD_FAILURE;
            msg.obj = error.toString();
            handler.sendMessage(msg);
        }
    }

    /**
     * Uploads mediaList[mediaIndex] and re-enters itself, directly or through afterMediaUploaded,
     * until the list is exhausted. The last step then calls uploadDbFile.
     */
    private void uploadMediaFiles(final SurveyApp app, final int taskId, final String bizId,
            final int nyear, final boolean mergePic, final List<Media> mediaList, final Handler handler,
            final List<SpotCheckResult> spotCheckResults, final List<String> localHashList, final StringBuffer error) {
        LogUtil2.debug("obs", "UploadMediaFileOss index: "+mediaIndex);
        //每10个附件申请一次临时上传地址
        if(mediaIndex % 10 == 0){
            List<Media> medias = new ArrayList<>();
            // startIndex always equals mediaIndex here. For example, with 23 media and mediaIndex
            // 20, startIndex is 20 and endIndex is 20 + (23 − 20) = 23; with 35 media it is 30.
            int startIndex = (mediaIndex/10) * 10;
            int endIndex = ((mediaList.size() >= (startIndex + 10)) ? 10 : (mediaList.size() - startIndex)) + startIndex;
            LogUtil2.debug("obs", "UploadMediaFileOss startIndex="+startIndex+", endIndex="+endIndex);
            for (int i = startIndex; i < endIndex; i++) {
                medias.add(mediaList.get(i));
            }
            // URLs for the whole batch are requested using the first batch item's gallery id. A
            // failure ends the upload with no further items or database upload.
            if (!TaskInterface.getInstance(context).getTempWriteUrl(bizId, mediaList.get(mediaIndex).getGalleryOrDailyTaskId(), medias, error)) {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILURE;
                msg.obj = error.toString();
                handler.sendMessage(msg);
                return;
            }
        }
        LogUtil2.debug("serverpath", "UploadMediaFileOss index: "+mediaIndex);
        LogUtil2.debug("serverpath", "UploadMediaFileOss list in index: "+mediaList.get(mediaIndex).getId()+", "+FileUtil2.getFileName(mediaList.get(mediaIndex).getReadUrl()));
        String localPath = null;

        // Only these fields are copied, so serverpath on currentMedia still holds whatever a
        // previous path set.
        currentMedia.setId(mediaList.get(mediaIndex).getId());
        currentMedia.setType(mediaList.get(mediaIndex).getType());
        currentMedia.setLocalPath(mediaList.get(mediaIndex).getLocalPath());
        currentMedia.setMediaSize(mediaList.get(mediaIndex).getMediaSize());
        currentMedia.setGalleryOrDailyTaskId(mediaList.get(mediaIndex).getGalleryOrDailyTaskId());
        currentMedia.setWriteUrl(mediaList.get(mediaIndex).getWriteUrl());
        currentMedia.setReadUrl(mediaList.get(mediaIndex).getReadUrl());
        currentMedia.setHeader(mediaList.get(mediaIndex).getHeader());
        currentMedia.setHash(mediaList.get(mediaIndex).getHash());

        LogUtil2.debug("serverpath", "UploadMediaFileOss cur media: "+currentMedia.getFileId()+", "+FileUtil2.getFileName(currentMedia.getReadUrl()));

        final long startTime = System.currentTimeMillis();
        // A new listener per item captures the list and arguments so that its success callback can
        // continue the walk.
        ossClient.setOnOSSAndOBSListener(new MediaUploadListener(this, mediaList, startTime, app, taskId, bizId,
                nyear, mergePic, handler, spotCheckResults, localHashList, error));
        // Missing local files take the else branch: their record is deleted from the upload
        // database and the walk moves on.
        if(new File(currentMedia.getLocalPath()).exists()){
            if(currentMedia.isPhoneVideo()){
                try {
                    long fileSize = FileUtil2.getFileSize(new File(currentMedia.getLocalPath()));
                    // A phone video of exactly 256 bytes without a ".mp4" suffix is swapped for
                    // the same path plus ".mp4" when that file exists. Only currentMedia changes,
                    // not the list entry.
                    if(fileSize == 256 && !currentMedia.getLocalPath().endsWith(".mp4")){
                        String f = currentMedia.getLocalPath()+ ".mp4";
                        if(FileUtil2.isFileExists(f)){
                            currentMedia.setLocalPath(f);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            localPath = currentMedia.getLocalPath();
            // For zipped media the upload reads from UNZIP_PATH under the base name FileUtil2
            // returns, with ".jpg" for phone photos, ".mp4" for phone videos, and no suffix
            // otherwise.
            if(currentMedia.unzip()){
                localPath = PathConstants.UNZIP_PATH +
                        File.separator +
                        FileUtil2.getBaseName(currentMedia.getLocalPath());
                if (currentMedia.isPhonePhoto()) {
                    localPath += ".jpg";
                } else if(currentMedia.isPhoneVideo()){
                    localPath += ".mp4";
                }
            }
            // The result arrives through the MediaUploadListener set above.
            ossClient.putFileByUrl(app, localPath, currentMedia.getHash(), currentMedia.getHeader(), currentMedia.getWriteUrl(), currentMedia.getReadUrl(),currentMedia.getType());
        } else {
            //删除数据库中无效数据
            deleteMediaRecord(currentMedia.getId(), error);

            // A skipped file adds nothing to uploadedBytes and sends no progress message.
            mediaIndex++;
            if (mediaIndex < mediaList.size()) {
                uploadMediaFiles(app, taskId, bizId, nyear, mergePic, mediaList, handler, spotCheckResults, localHashList, error);
            } else if (mediaIndex == mediaList.size()) {
                // The listener is cleared before uploadDbFile installs its own.
                ossClient.setOnOSSAndOBSListener(null);
                uploadDbFile(app, taskId, bizId, nyear, mergePic, handler, spotCheckResults, localHashList, error);
            }
        }
    }

    /**
     * The no-op listener replaces whatever listener ossClient held, so no callback reports this
     * upload. A missing file throws before any upload starts.
     */
    private void uploadSingleMedia(Media media) throws Exception {
        //不处理上传结果
        ossClient.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
            @Override
            public void onFailure(String reason) {
            }

            @Override
            public void onSuccess(String url) {
            }
        });
        if (!new File(media.getLocalPath()).exists()) {
            throw new Exception("多媒体文件不存在");
        }
        String localPath = currentMedia.getLocalPath();
        if(currentMedia.unzip()){
            localPath = PathConstants.UNZIP_PATH +
                    File.separator +
                    FileUtil2.getBaseName(currentMedia.getLocalPath());
            if (currentMedia.isPhonePhoto()) {
                localPath += ".jpg";
            } else if(currentMedia.isPhoneVideo()){
                localPath += ".mp4";
            }
        }
        // The destination is the media's existing serverpath rather than a temporary write URL.
        ossClient.putFile(localPath, media.getServerpath(), media.getType());
    }

    /**
     * Sends hash_sm3, zsdm and checkCode through uploadBlockChain inside a ThreadUtil2 task and
     * reports back through listener. With a null listener the result is dropped.
     */
    final void uploadMediaToChain(final Media media, final UploadChainListener listener){
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer error = new StringBuffer();
                StringBuilder qkldm = new StringBuilder();
                boolean success = CommonInterface.getInstance(context)
                        .uploadBlockChain(media.getHash_sm3(), media.getZsdm(), media.getCheckCode(), qkldm, error);
                if(listener != null){
                    // Success needs both a true return and a non-empty qkldm; anything else is
                    // reported as failure with the collected error.
                    if(success && !TextUtils.isEmpty(qkldm.toString())) {
                        listener.onUploadSuccess(qkldm.toString());
                    } else {
                        listener.onUploadFail(error);
                    }
                }
            }
        });
    }

    /**
     * Called once per stored media, and runs even after a failed chain call. It decides whether to
     * record the item in the upload database, advances mediaIndex, posts progress, then continues
     * the walk or starts the database upload.
     */
    final void afterMediaUploaded(final SurveyApp app, final int taskId, final String bizId,
           final int nyear, final boolean mergePic, final List<Media> mediaList, final Handler handler,
           final List<SpotCheckResult> spotCheckResults, final List<String> localHashList, final StringBuffer error){
        boolean needSaveMedia = false;
        String serverPath = mediaList.get(mediaIndex).getServerpath();
        // An empty serverpath, or one starting with "media/", is never saved. For example,
        // "media/a.jpg" is skipped, while "x/a.jpg" goes on to the hash check.
        if(!TextUtils.isEmpty(serverPath) && !serverPath.startsWith("media/")){
            String localMd5 = mediaList.get(mediaIndex).getHash();
            // Only a 32-character local hash is compared with the stored file's hash; any other
            // hash is saved without a check.
            if(!TextUtils.isEmpty(localMd5) && localMd5.length() == 32){
                StringBuffer obsMd5 = new StringBuffer();
                if(CommonInterface.getInstance(context).getObsUrlMd5(serverPath, obsMd5, error)){
                    LogUtil2.debug("obs", "afterToChain obsMd5: "+obsMd5+", localMd5: "+mediaList.get(mediaIndex).getHash());
                    if(localMd5.equals(obsMd5.toString())){
                        //oss/obs是正常的
                        needSaveMedia = true;
                    }
                    //否则oss/obs返回的md5值与本地的不一致，不保留该附件
                } else {
                    // If the remote hash lookup itself fails, the media is kept; only a successful
                    // lookup with a mismatch drops it.
                    needSaveMedia = true;
                }
            } else {
                needSaveMedia = true;
            }
        }

        if(needSaveMedia){
            //写入上传库
            saveGalleryMediaToDb(mediaList.get(mediaIndex), error);
        }

        // Progress counts the item whether or not it was saved, using currentMedia's size after
        // any 512 KB default.
        mediaIndex++;
        uploadedBytes += (int) currentMedia.getMediaSize() * 1024;
        Message msg = new Message();
        msg.what = MSG_UPLOAD_PROGRESS;
        msg.arg1 = uploadedBytes;
        msg.arg2 = totalBytes;
        handler.sendMessage(msg);
        // The == test means the database upload starts exactly once, when the last item finishes.
        if (mediaIndex < mediaList.size()) {
            uploadMediaFiles(app, taskId, bizId, nyear, mergePic, mediaList, handler, spotCheckResults, localHashList, error);
        } else if (mediaIndex == mediaList.size()) {
            ossClient.setOnOSSAndOBSListener(null);
            uploadDbFile(app, taskId, bizId, nyear, mergePic, handler, spotCheckResults, localHashList, error);
        }
    }

    /**
     * Sends the upload database and, on success, reports it with uploadTaskGalleryInfo.
     */
    private void uploadDbFile(final SurveyApp app, final int taskId, final String bizId,
           final int nyear, final boolean mergePic, final Handler handler,
           final List<SpotCheckResult> spotCheckResults, final List<String> localHashList, final StringBuffer error) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String appVersion = "";
        try {
            appVersion = AppInfoUtil.getVersionInfo(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(appVersion)){
            if(appVersion.indexOf(".") >= 0) {
                appVersion = appVersion.replace(".", "_");
            }
        }
        // The path has the form taskAppUploadData/<yyyyMMdd>/<user id>/<bizId>/<HHmmss>_<random
        // UUID>_<version>.db. Dots in the version become underscores, so "2.3.1" becomes "2_3_1";
        // if no version is found, that part is empty.
        final String ossPath = String.format(Locale.getDefault(), "taskAppUploadData/%s/%s/%s/%s_%s_%s%s",
                sdf1.format(new Date()), app.getUserID(), bizId, sdf2.format(new Date()), UUID.randomUUID().toString(), appVersion, ".db");
        LogUtil2.debug("upload", "UploadDbFileOss: "+ossPath);
        ossClient.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
            @Override
            public void onSuccess(String url) {
                // Adds the same 512 KB that startUploadGalleries reserved in totalBytes for the
                // database file.
                mediaIndex++;
                uploadedBytes += 512 * 1024;
                Message msg = new Message();
                msg.what = MSG_UPLOAD_PROGRESS;
                msg.arg1 = uploadedBytes;
                msg.arg2 = totalBytes;
                handler.sendMessage(msg);
                // Success puts nyear, the combined-survey value passed in (0 from uploadGallery),
                // in obj; failure puts the server's error text there.
                if (uploadTaskGalleryInfo(app, taskId, bizId, ossPath, spotCheckResults, localHashList, error)) {
                    msg = new Message();
                    msg.what = MSG_UPLOAD_SUCCESS;
                    msg.obj = nyear;
                } else {
                    msg = new Message();
                    msg.what = MSG_UPLOAD_FAILURE;
                    msg.obj = error.toString();
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String reason) {
                // The storage reason is appended after any text already in error.
                error.append("云端—" + reason);
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILURE;
                msg.obj = error.toString();
                handler.sendMessage(msg);
            }
        });
        // Without the upload file, failure is reported with whatever error currently holds, which
        // may be empty.
        if (new File(uploadDbFilePath).exists()) {
            ossClient.putFile(uploadDbFilePath, ossPath,0);
        } else {
            Message msg = new Message();
            msg.what = MSG_UPLOAD_FAILURE;
            msg.obj = error.toString();
            handler.sendMessage(msg);
        }
    }

    /**
     * Calls uploadFinish on the storage client before the server call. An empty bizId skips the
     * server and counts as success.
     */
    private boolean uploadTaskGalleryInfo(SurveyApp app, int taskId, String bizId,
                                          String serverPath, List<SpotCheckResult> spotCheckResults, List<String> localHashList, StringBuffer error) {
        if (ossClient != null) {
            ossClient.uploadFinish();
        }
        error.setLength(0);
        // The server receives the database path plus the collected spot-check results and local
        // hashes; those lists come from the caller and the server call fills them.
        if(!TextUtils.isEmpty(bizId)){
            return TaskInterface.getInstance(context).uploadConfigTaskGallery(
                    null, taskId, bizId, null,
                    serverPath, null, orgNetBackEntities,xfjbBackEntities,
                    spotCheckResults, localHashList, error);
        } else {
            return true;
        }
    }

    /**
     * Must run before any other upload method, because it sets dbPath, dbTableName and
     * uploadDbFilePath. It then leaves an empty SQLite file at uploadConfigTask.db in
     * uploadDirPath.
     */
    @Override
    public boolean initUploadDb(String dbPath, String uploadDirPath, StringBuffer error) {
        error.setLength(0);
        this.dbPath = dbPath;
        File dbFile = new File(dbPath);
        // For example, ".../task_abc.db" gives dbTableName "task_abc".
        dbTableName = dbFile.getName();
        if(dbTableName.endsWith(".db")){
            dbTableName = dbTableName.substring(0, dbTableName.length() - 3);    //去掉.db
        }
        uploadDbFilePath = uploadDirPath + File.separator + "uploadConfigTask.db";
        File uploadDir = new File(uploadDirPath);
        if(!uploadDir.exists()){
            uploadDir.mkdirs();
        }
        // Matches the database and any file whose name extends it, such as SQLite's "-journal"
        // companion.
        File[] uploadFiles = uploadDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith("uploadConfigTask.db")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if(uploadFiles != null && uploadFiles.length > 0){
            for(int i = 0; i < uploadFiles.length; i++){
                File uploadFile = uploadFiles[i];
                if(uploadFile.delete()){
                    LogUtil2.info("uploadTest", "delete upload file success: "+uploadFile.getName());
                } else {
                    LogUtil2.error("uploadTest", "delete upload file fail: "+uploadFile.getName());
                }
            }
        }
        File uploadDbFile = new File(uploadDbFilePath);
        // Reached only when the file is still present after the per-file deletes. The directory
        // delete must then succeed, or the method fails with a message.
        if (uploadDbFile.exists()) {
            if(!uploadDir.delete()){
                LogUtil2.error("uploadTest", "delete fail");
                error.append("清除老的上传文件失败");
                return false;
            }
            LogUtil2.info("uploadTest", "delete success");
        }
        uploadDbFile = new File(uploadDbFilePath);
        try {
            // createNewFile returns false when the file already exists, which is reported as a
            // failure.
            if(!uploadDbFile.createNewFile()){
                LogUtil2.error("uploadTest", "create upload file fail");
                error.append("create upload file fail");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            error.append("create upload file fail: ");
            error.append(e.getMessage());
            return false;
        }
        // Opening the empty file turns it into an SQLite database; it is closed at once so that
        // each DAO opens its own connection.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(uploadDbFilePath, null);
        if(db != null)db.close();
        return true;
    }

    /**
     * Copies the parent rows and their child-table rows using the ConfigTaskInfo metadata in
     * dbPath. Child rows are found by matching each child's relation field to the parent's
     * relation value. Media are not copied here, unlike initUploadDbWithTubans.
     */
    @Override
    public boolean initUploadDbDatas(List<ConfigTaskTuban> list, StringBuffer error) {
        LogUtil2.info("haha", "initUploadDbDatas: "+list.size());
        error.setLength(0);
        if (CollectionUtils2.isEmpty(list)) {
            error.append("上传的集合为NULL!");
            return false;
        }
        try {
            Map<String, List<TaskField>> fields = new HashMap<>();

            //复制表结构_父表
            fields.put(dbTableName, list.get(0).getTaskFields());

            //查询图斑对应子表数据
            Map<String, List<ConfigTaskTuban>> allChildren = new HashMap<>();
            List<ConfigTaskInfo> allChildrenInfos = new ArrayList<>();
            // Taken from the last non-child task info; it names the parent field whose value links
            // child rows.
            String relParentName = null;
            // Used only to read task infos and per-table fields from the source database.
            ConfigTaskDao dao = new ConfigTaskDbHelper2(dbPath);
            List<ConfigTaskInfo> taskInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class, error);
            for (ConfigTaskInfo info : taskInfos) {
                if (info.isChild()) {
                    allChildrenInfos.add(info);
                } else {
                    relParentName = info.getRelParentFieldName();
                }
            }
            if (CollectionUtils2.isNotEmpty(allChildrenInfos)) {
                //获取所有父表的指定关联字段
                List<String> parentTubanFields = new ArrayList<>();
                for (ConfigTaskTuban tuban : list) {
                    // One value per parent, duplicates included, so the same child rows can be
                    // selected more than once.
                    parentTubanFields.add(tuban.getFieldValue(relParentName));
                }
                if (CollectionUtils2.isNotEmpty(parentTubanFields)) {
                    for (ConfigTaskInfo info : allChildrenInfos) {
                        List<TaskField> taskFields = dao.getTaskFieldsByTableName(TaskField.class, info.f_tablename);
                        fields.put(info.f_tablename, taskFields);
                        //查询子表
                        ConfigTaskDao2 tubanDao2 = new ConfigTaskDao2(context, dbPath, info.f_tablename, taskFields);
                        List<ConfigTaskTuban> children = new ArrayList<>();
                        // Quotes are doubled, so O'Neil becomes 'O''Neil'. A null parent value
                        // compares against the text 'null'.
                        for (String parent : parentTubanFields) {
                            //转义单引号，避免拼接SQL出错
                            String sqlChild = "select * from " + info.f_tablename + " where " + info.getRelFieldName() + " = '"
                                    + (parent == null ? null : parent.replace("'", "''")) + "'";
                            List<ConfigTaskTuban> tubanChildren = tubanDao2.selectDatas(sqlChild, error);
                            if (CollectionUtils2.isNotEmpty(tubanChildren)) children.addAll(tubanChildren);
                        }
                        if (CollectionUtils2.isNotEmpty(allChildrenInfos)) {
                            allChildren.put(info.f_tablename, children);
                        }
                    }
                }
            }

            //复制表结构
            ConfigTaskDao2 dao2 = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName, list.get(0).getTaskFields());
            // The map holds both the parent and the child table fields, so every table's structure
            // is copied in one call.
            if (!dao2.copyTableStructure(fields, dbPath))return false;

            //插入父表数据
            if (!dao2.insertDatas(list, error)) return false;

            //插入子表数据
            if (allChildren.size() > 0) {
                for (String key : allChildren.keySet()) {
                    ConfigTaskDao2 child_dao2 = new ConfigTaskDao2(context, uploadDbFilePath, key, fields.get(key));
                    // The first child insert failure aborts the method, and rows already inserted
                    // stay in the upload database.
                    if (!child_dao2.insertDatas(allChildren.get(key), error)) return false;
                }
            }

            //插入图斑拆零记录
            ConfigTaskDao2 dao3 = new ConfigTaskDao2(context, dbPath, dbTableName);
            List<TubanSplitRecord> splitRecords = new ArrayList<>();
            // Split records are read for the parent list from the source database.
            dao3.selectSplitRecords(list, splitRecords, error);
            if (CollectionUtils2.isNotEmpty(splitRecords)) {
                for (TubanSplitRecord record : splitRecords) {
                    dao2.insertSplitRecord(record, error);
                }
            }
            dao2.vacuum(new StringBuffer());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            error.append("initUploadDbDatas");
            error.append(e.getMessage());
            return false;
        }
    }

    /**
     * Sends each media file straight to its own serverpath, with no temporary URLs, no
     * upload-database records and no database reserve. Success carries the list in obj and the
     * tuban under the Bundle key "tuban".
     */
    public void uploadMediaWithTuban(final SurveyApp app, final List<Media> mediaList, final ConfigTaskTuban tuban,
                              final Handler handler, final StringBuffer error) {
        error.setLength(0);

        mediaIndex = 0;
        totalBytes = 10 * 1024;
        uploadedBytes = 0;

        if (initOssClient(app, error)) {
            for (int i = 0; i < mediaList.size(); i++) {
                totalBytes += (int) mediaList.get(i).getMediaSize() * 1024;
            }
            // An empty list reports success at once with the same obj and Bundle.
            if (mediaList.size() > 0) {
                uploadTubanMedias(mediaList, tuban, handler, error);
            } else {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_SUCCESS;
                msg.obj = mediaList;
                Bundle data = new Bundle();
                data.putSerializable("tuban", tuban);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_UPLOAD_FAILURE;
            msg.obj = error.toString();
            handler.sendMessage(msg);
        }
    }

    /**
     * Sets a new listener per item. A storage failure stops the chain after one failure message;
     * missing local files are skipped without a progress message.
     */
    private void uploadTubanMedias(final List<Media> mediaList, final ConfigTaskTuban tuban,
                                   final Handler handler, final StringBuffer error) {
        currentMedia.setId(mediaList.get(mediaIndex).getId());
        currentMedia.setType(mediaList.get(mediaIndex).getType());
        currentMedia.setServerpath(mediaList.get(mediaIndex).getServerpath());
        currentMedia.setLocalPath(mediaList.get(mediaIndex).getLocalPath());
        currentMedia.setMediaSize(mediaList.get(mediaIndex).getMediaSize());
        ossClient.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
            @Override
            public void onSuccess(String url) {
                mediaIndex++;
                uploadedBytes += (int) currentMedia.getMediaSize() * 1024;
                Message msg = new Message();
                msg.what = MSG_UPLOAD_PROGRESS;
                msg.arg1 = uploadedBytes;
                msg.arg2 = totalBytes;
                handler.sendMessage(msg);
                if (mediaIndex < mediaList.size()) {
                    uploadTubanMedias(mediaList, tuban, handler, error);
                } else if (mediaIndex == mediaList.size()) {
                    msg = new Message();
                    msg.what = MSG_UPLOAD_SUCCESS;
                    msg.obj = mediaList;
                    Bundle data = new Bundle();
                    data.putSerializable("tuban", tuban);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String reason) {
                error.append("云端—" + reason);
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILURE;
                msg.obj = error.toString();
                handler.sendMessage(msg);
            }
        });
        // The zip path rule matches uploadMediaFiles.
        if(new File(currentMedia.getLocalPath()).exists()){
            String localPath = currentMedia.getLocalPath();
            if(currentMedia.unzip()){
                localPath = PathConstants.UNZIP_PATH +
                        File.separator +
                        FileUtil2.getBaseName(currentMedia.getLocalPath());
                if (currentMedia.isPhonePhoto()) {
                    localPath += ".jpg";
                } else if(currentMedia.isPhoneVideo()){
                    localPath += ".mp4";
                }
            }
            ossClient.putFile(localPath, currentMedia.getServerpath(),currentMedia.getType());
        } else {
            // If the last file is missing, success is still reported for the whole list.
            mediaIndex++;
            if (mediaIndex < mediaList.size()) {
                uploadTubanMedias(mediaList, tuban, handler, error);
            } else if (mediaIndex == mediaList.size()) {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_SUCCESS;
                msg.obj = mediaList;
                Bundle data = new Bundle();
                data.putSerializable("tuban", tuban);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Identical to uploadMediaWithTuban except that success messages carry the caller's Bundle as
     * data; tuban is passed along but not put into any message.
     */
    public void uploadMediaWithBundle(final SurveyApp app, final List<Media> mediaList, final ConfigTaskTuban tuban,
                                      final Handler handler, final Bundle bundle, final StringBuffer error) {
        error.setLength(0);

        mediaIndex = 0;
        totalBytes = 10 * 1024;
        uploadedBytes = 0;

        if (initOssClient(app, error)) {
            for (int i = 0; i < mediaList.size(); i++) {
                totalBytes += (int) mediaList.get(i).getMediaSize() * 1024;
            }
            if (mediaList.size() > 0) {
                uploadGalleryMediasWithBundle(mediaList, tuban, handler, bundle, error);
            } else {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_SUCCESS;
                msg.obj = mediaList;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_UPLOAD_FAILURE;
            msg.obj = error.toString();
            handler.sendMessage(msg);
        }
    }

    /**
     * Same chain as uploadTubanMedias. On the last item it sends the given Bundle instead of
     * building one from tuban.
     */
    private void uploadGalleryMediasWithBundle(final List<Media> mediaList, final ConfigTaskTuban tuban,
                                               final Handler handler, final Bundle bundle, final StringBuffer error) {
        currentMedia.setId(mediaList.get(mediaIndex).getId());
        currentMedia.setType(mediaList.get(mediaIndex).getType());
        currentMedia.setServerpath(mediaList.get(mediaIndex).getServerpath());
        currentMedia.setLocalPath(mediaList.get(mediaIndex).getLocalPath());
        currentMedia.setMediaSize(mediaList.get(mediaIndex).getMediaSize());
        ossClient.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
            @Override
            public void onSuccess(String url) {
                mediaIndex++;
                uploadedBytes += (int) currentMedia.getMediaSize() * 1024;
                Message msg = new Message();
                msg.what = MSG_UPLOAD_PROGRESS;
                msg.arg1 = uploadedBytes;
                msg.arg2 = totalBytes;
                handler.sendMessage(msg);
                if (mediaIndex < mediaList.size()) {
                    uploadGalleryMediasWithBundle(mediaList, tuban, handler, bundle, error);
                } else if (mediaIndex == mediaList.size()) {
                    msg = new Message();
                    msg.what = MSG_UPLOAD_SUCCESS;
                    msg.obj = mediaList;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String reason) {
                error.append("云端—" + reason);
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILURE;
                msg.obj = error.toString();
                handler.sendMessage(msg);
            }
        });
        if(new File(currentMedia.getLocalPath()).exists()){
            String localPath = currentMedia.getLocalPath();
            if(currentMedia.unzip()){
                localPath = PathConstants.UNZIP_PATH +
                        File.separator +
                        FileUtil2.getBaseName(currentMedia.getLocalPath());
                if (currentMedia.isPhonePhoto()) {
                    localPath += ".jpg";
                } else if(currentMedia.isPhoneVideo()){
                    localPath += ".mp4";
                }
            }
            ossClient.putFile(localPath, currentMedia.getServerpath(), currentMedia.getType());
        } else {
            mediaIndex++;
            if (mediaIndex < mediaList.size()) {
                uploadGalleryMediasWithBundle(mediaList, tuban, handler, bundle, error);
            } else if (mediaIndex == mediaList.size()) {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_SUCCESS;
                msg.obj = mediaList;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Uploads one file through a temporary write URL and reports it with uploadAttachInfo. It
     * leaves mediaIndex and the byte counters untouched and sends no progress messages.
     */
    public void uploadAttachment(final SurveyApp app,final String bizId, final String id, final String action_code, final Media media,
                                 final Handler handler, final StringBuffer error) {
        error.setLength(0);

        if (initOssClient(app, error)) {
            List<Media> mediaList = new ArrayList<>();
            mediaList.add(media);
            // Fills the media's write URL, read URL and header, which putFileByUrl uses below.
            if(TaskInterface.getInstance(context).getTempWriteUrl(bizId, id, mediaList, error)){
                ossClient.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {
                    @Override
                    public void onSuccess(String serverpath) {
                        // The server path is set before uploadAttachInfo so the report includes
                        // it; success carries no obj.
                        media.setFullServerPath(serverpath);
                        Message msg;
                        if(TaskInterface.getInstance(context).uploadAttachInfo(bizId, id, action_code, media, error)){
                            msg = new Message();
                            msg.what = MSG_UPLOAD_SUCCESS;
                        } else {
                            msg = new Message();
                            msg.what = MSG_UPLOAD_FAILURE;
                            msg.obj = error.toString();
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String reason) {
                        LogUtil2.error("obs","onFailure: "+reason+", writeUrl: "+media.getWriteUrl()+", readUrl: "+media.getReadUrl()+", header: "+media.getHeader());
                        error.append("云端—" + reason);
                        Message msg = new Message();
                        msg.what = MSG_UPLOAD_FAILURE;
                        msg.obj = error.toString();
                        handler.sendMessage(msg);
                    }
                });
                ossClient.putFileByUrl(app, media.getLocalPath(), media.getHash(), media.getHeader(), media.getWriteUrl(), media.getReadUrl(),media.getType());
            } else {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILURE;
                msg.obj = error.toString();
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_UPLOAD_FAILURE;
            msg.obj = error.toString();
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns the distinct, non-empty media ids found in the upload database, or an empty list.
     */
    public List<String> getMediaIds(StringBuffer error) {
        error.setLength(0);
        List<Media> mediaList = getAllMedias(error);
        List<String> mediaIds = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(mediaList)){
            for (Media media : mediaList){
                if (!TextUtils.isEmpty(media.getId()) && !mediaIds.contains(media.getId()))mediaIds.add(media.getId());
            }
        }
        return mediaIds;
    }

    /**
     * Reads from the upload copy, so it is only meaningful after initUploadDb and one of the
     * data-copy methods.
     */
    public List<Media> getAllMedias(StringBuffer error) {
        error.setLength(0);
        ConfigTaskDao2 dao2 = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName);
        return dao2.selectAllMedias(error);
    }

    public List<OrgNetBackEntity> getOrgNetBackEntities() {
        return orgNetBackEntities;
    }

    public List<XfjbBackEntitiy> getXfjbBackEntities() {
        return xfjbBackEntities;
    }

    /**
     * Clearing error first erases any text the remote hash lookup left in it during
     * afterMediaUploaded.
     */
    private boolean saveGalleryMediaToDb(Media media, StringBuffer error){
        com.garralin.base.util.LogUtil2.debug("serverpath", "saveGalleryMediaToUptmpDb id: "+media.getId()+", path: "+media.getServerpath());
        error.setLength(0);
        ConfigTaskDao2 dao = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName);
        return dao.insertMedia(media, error);
    }

    /**
     * The delete result is not reported; error is only cleared.
     */
    private void deleteMediaRecord(String mediaId, StringBuffer error) {
        error.setLength(0);
        ConfigTaskDao2 dao = new ConfigTaskDao2(context, uploadDbFilePath, dbTableName);
        dao.deleteMedia(" f_id =? ", new String[]{mediaId});
    }
}
