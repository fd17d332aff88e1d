package com.garralin.cloudquery_leader.cloud;

import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Background job that accepts a shared cloud query, stores each returned service locally and
 * imports its downloaded result.
 */
class AcceptShareTask implements Runnable{
    final CloudVipDetailNewMgr mgr;
    final String shareId;
    final List services;
    final String shareKey;

    AcceptShareTask(CloudVipDetailNewMgr mgr, String shareId, List services, String shareKey) {
        this.mgr = mgr;
        this.shareId = shareId;
        this.services = services;
        this.shareKey = shareKey;
    }

    @Override
    public void run() {
        boolean success = true;
        // Chat type 2 selects the work-group accept call; any other type uses acceptShareCloud.
        int type = ChatDbManager.getInstance(mgr.mContext).getChatTypeByMsgId(mgr.mChatMsgId, new StringBuffer());
        if (type == 2)
            success = mgr.mApp.getSurveyLogic().acceptShareCloudInWorkGroup(shareId, services, mgr.mStrErr);
        else
            success = mgr.mApp.getSurveyLogic().acceptShareCloud(shareId, services, mgr.mStrErr);
        boolean hasError = false;// 是否有缺少id或requestId的云查询
        for (CloudService service : (List<CloudService>) services) {
            if (TextUtils.isEmpty(service.id) || TextUtils.isEmpty(service.requestId)) {
                hasError = true;
            }
        }
        // Any service lacking an id or requestId fails the whole share before anything is written
        // locally, as does an empty list.
        if (!success || services.size() == 0 || hasError) { // 分享失败
            ThreadUtil.runOnUiThread(new AcceptShareFailedCallback(this));
            return;
        }

        // cloudErr collects per-service failures. A failing service is skipped with continue, and
        // the remaining services are still processed.
        mgr.cloudErr.setLength(0);
        // 设置分享属性
        for (CloudService service : (List<CloudService>) services) {
            service.type = 2; //分享
            service.state = 0;
            service.isPreview = false;
            // 插入数据库
            if (!CloudDbManager.getInstance(mgr.mContext)
                    .addNewCloudToDb(service, mgr.mStrErr)) {
                mgr.cloudErr.append("数据加载失败：");
                mgr.cloudErr.append(mgr.mStrErr);
                continue;
            }
            // 调用接口并下载文件
            success = mgr.mApp
                    .getSurveyLogic()
                    .downloadCloudResult(service.id,
                            service.url, mgr.mStrErr);
            if (!success) {
                mgr.cloudErr.append("数据加载失败：");
                mgr.cloudErr.append(mgr.mStrErr);
                continue;
            }

            // 把文件导入到云查询表中
            if (!FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + service.id + ".db")) {
                mgr.cloudErr.append("数据下载失败：");
                mgr.cloudErr.append(mgr.mStrErr);
                continue;
            }

            try {
                // 本次云查询结果文件大小为0
                if (FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + service.id + ".db") == 0) {
                    service.state = 3;// 3为查询失败
                    // The failed state is saved locally even though the share as a whole then
                    // reports an error.
                    if (!CloudDbManager.getInstance(mgr.mContext).updateCloudAnalyzeState(service, mgr.mStrErr)) {
                        Log.e("haha", "run: " + mgr.mStrErr);
                    }
                    mgr.cloudErr.append("云查询分析失败：");
                    continue;
                }
            } catch (IOException e) {
                mgr.cloudErr.append("数据读取失败：");
                continue;
            }

            if (!CloudDbManager.getInstance(mgr.mContext).importCloudFromDownload(mgr.mApp.getCloudNodeList(),
                    SurveyApp.CLOUD_TEMP_PATH + File.separator + service.id + ".db", mgr.mStrErr)) {
                mgr.cloudErr.append("数据获取失败：");
                mgr.cloudErr.append(mgr.mStrErr);
            }
        }


        // Always posted so the progress dialog closes. The success callback is posted only when no
        // service added to cloudErr.
        ThreadUtil.runOnUiThread(new AcceptShareErrorCallback(this));
        if (mgr.cloudErr.length() > 0) {
            return;
        }
        ThreadUtil.runOnUiThread(new AcceptShareSuccessCallback(this));
    }
}
