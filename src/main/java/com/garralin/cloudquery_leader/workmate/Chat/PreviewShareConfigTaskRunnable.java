/*
 * Previews a config task shared in chat, checks that the shared plot lies in the task's work area,
 * downloads its attachments and then hands itself to SaveConfigTaskDataRunnable. The preview call
 * fills info, tuban and mediaList, which the save runnable later reads from this object. If the
 * preview fails or the area check does not pass, PreviewShareConfigTaskFailedRunnable runs instead
 * and nothing is downloaded.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//预览分享的配置任务并下载附件
class PreviewShareConfigTaskRunnable implements Runnable {
    ChatActivity activity;
    ConfigTaskInfo info;

    ConfigTaskTuban tuban;
    /**
     * Raw list filled by the preview; run() casts each element to Media.
     */
    List mediaList;
    String shareId;
    String shareTaskId;
    /**
     * Subfolder of GALLERY_DIR_PATH the attachments are saved into.
     */
    String galleryDirName;

    PreviewShareConfigTaskRunnable(ChatActivity activity, String shareId,
                                   ConfigTaskInfo info, ConfigTaskTuban tuban, List mediaList, String shareTaskId,
                                   String galleryDirName) {
        this.activity = activity;
        this.shareId = shareId;
        this.info = info;
        this.tuban = tuban;
        this.mediaList = mediaList;
        this.shareTaskId = shareTaskId;
        this.galleryDirName = galleryDirName;
    }

    @Override
    public void run() {
        boolean flag = activity.mApp.getSurveyLogic()
                .previewShareConfigTask(shareId, info, tuban, mediaList, activity.strErr);
        boolean configWorkAreaOK = false;
        if (flag) {
            // Tasks that do not configure a work area skip the region check and pass.
            if (!info.configWorkArea()) {
                configWorkAreaOK = true;
            } else {
                String zz_xzqdm = null;
                // Takes the value of the plot's f_xzqdm field; if no field has that name the code
                // stays null and the check fails.
                for (TaskField field : tuban.getTaskFields()) {
                    if ("f_xzqdm".equals(field.f_fieldname)) {
                        zz_xzqdm = String.valueOf(field.getValue());
                        break;
                    }
                }
                if (!TextUtils.isEmpty(zz_xzqdm)) {
                    List<RegionEntity> regions = new ArrayList<>();
                    // A failed region lookup or an empty region list leaves configWorkAreaOK
                    // false.
                    if (activity.mApp.getSurveyLogic().getRegionesByTaskId(info.f_bizid, regions, activity.strErr)
                            && CollectionUtil.isNotEmpty(regions)) {
                        for (RegionEntity re : regions) {
                            // A region without children is matched on its own code; a region with
                            // children is matched only on its children's codes. E.g. code "B2"
                            // passes for a region whose children are B1 and B2.
                            if (CollectionUtil.isEmpty(re.getRegionEntityList())) {
                                if (zz_xzqdm.equals(re.getCode())) {
                                    configWorkAreaOK = true;
                                    break;
                                }
                            } else {
                                boolean findit = false;
                                for (RegionEntity regionEntity : re.getRegionEntityList()) {
                                    if (zz_xzqdm.equals(regionEntity.getCode())) {
                                        findit = true;
                                        break;
                                    }
                                }
                                if (findit) {
                                    configWorkAreaOK = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // flag is passed on, so the failure runnable gets true when only the area check failed and
        // false when the preview itself failed.
        if (!flag || !configWorkAreaOK) {//预览失败或不在工作区域内
            ThreadUtil.runOnUiThread(new PreviewShareConfigTaskFailedRunnable(this, flag));
            return;
        }

        //开始下载文件，保存附件文件下载到本地
        if (CollectionUtil.isNotEmpty(mediaList)) {
            for (Object o : mediaList) {
                Media m = (Media) o;
                if (m == null || TextUtils.isEmpty(m.getDownloadUrl())) {
                    continue;
                }
                // The file name is the text after the last "/", e.g. ".../att/img1.jpg" gives
                // "img1.jpg".
                String fileName = m.getDownloadUrl()
                        .substring(m.getDownloadUrl().lastIndexOf("/") + 1);
                String filePath = SurveyApp.GALLERY_DIR_PATH + File.separator + this.galleryDirName;
                boolean r1 = activity.mApp.getSurveyLogic().downloadFile(m.getDownloadUrl(), fileName, filePath, activity.strErr);
                // A failed download leaves localPath unset; the media still stays in the list that
                // is saved next.
                if (r1) {
                    String localPath = filePath + File.separator + fileName;
                    m.setLocalPath(localPath);
                }
            }
        }


        ThreadUtil.runOnUiThread(new SaveConfigTaskDataRunnable(this));
    }
}
