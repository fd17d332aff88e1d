package com.garralin.cloudquery_leader.cloud;

import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Worker-thread part of accepting a shared analysis. The server call fills services, and each one
 * is saved as type 2 and running. Then, for each service, either its PDF (typeMark 1) or its
 * result database is downloaded and its state updated. The outcome is posted to the UI thread.
 */
class AcceptShareTask implements Runnable {
    final CloudAnalyseDetailMgr detailMgr;
    final String shareId;
    final List services;
    final String chatMsgId;
    AcceptShareTask(CloudAnalyseDetailMgr detailMgr0,final String shareId0,final List shareServices,final String messageId)
    {
        detailMgr = detailMgr0;
        shareId = shareId0;
        services = shareServices;
        chatMsgId = messageId;
    }
    @Override
    public void run() {
        boolean accepted;
        int chatType = ChatDbManager.getInstance(detailMgr.mContext).getChatTypeByMsgId(detailMgr.chatMsgId, new StringBuffer());
        // Chat type 2 means the share came from a work group. Any other type uses the friend
        // accept call.
        if (chatType == 2) {  //从工作群组转发过来
            accepted = detailMgr.mApp.getSurveyLogic().acceptShareCloudInWorkGroup(shareId, services, detailMgr.strErr);
        } else //从好友转发过来的
            accepted = detailMgr.mApp.getSurveyLogic().acceptShareCloud(shareId, services, detailMgr.strErr);

        // The accept counts as failed if any returned service lacks an id or a requestId. The same
        // holds for an empty list or a failed server call.
        boolean emptyServiceExist = false;
        for (BaseCloudService cloudService : (List<BaseCloudService>)services) {
            if (TextUtils.isEmpty(cloudService.id) || TextUtils.isEmpty(cloudService.requestId))
                emptyServiceExist = true;
        }
        boolean addToFullyQueried = accepted && services.size() != 0 && !emptyServiceExist;
        if (addToFullyQueried) {
            // Cleared once per run. Each failing service appends its reason and the loop moves on
            // to the next service.
            detailMgr.cloudErr.setLength(0);
            for (CloudService cloudService : (List<CloudService>)services) {
                cloudService.type = 2;
                cloudService.state = 0;         //先设置为执行中
                cloudService.isPreview = false;   //不是预览
                if (!CloudDbManager.getInstance(detailMgr.mContext).addNewCloudToDb(cloudService, detailMgr.strErr)) {
                    detailMgr.cloudErr.append("数据加载失败：").append(detailMgr.strErr);
                    continue;
                }
                if (cloudService.typeMark == 1) {
                    /*检验是否下载成功*/
                    String destDir = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "pdf"
                            + File.separator + cloudService.requestId + File.separator + cloudService.id + File.separator;
                    // Same "NO." rule as the page title. For example, bh "12" with last bh 20
                    // gives "NO.12" + tag + "p.pdf".
                    String fileName = cloudService.bh;
                    if (StringUtil.isNumeric(fileName) && Integer.valueOf(cloudService.bh) < CloudDbManager.getInstance(detailMgr.mContext.getApplicationContext()).getLastAnalyseBh(detailMgr.strErr) + 2) {
                        fileName = "NO." + cloudService.bh;
                    }
                    fileName += cloudService.tag + "p.pdf";
                    if (detailMgr.mApp.getSurveyLogic().downloadCloudAnalysePdf(destDir, fileName, 1, cloudService.requestId, cloudService.tag, detailMgr.strErr)) {

                        cloudService.pdfPath = destDir + fileName;
                        if (FileUtil.isFileExist(cloudService.pdfPath)) {
                            try {
                                // A zero-byte PDF is treated as a failed analysis, stored as state
                                // 3.
                                if (FileUtil.getFileSize(cloudService.pdfPath) == 0) {
                                    cloudService.state = 3;     //执行失败
                                    Log.e("haha", " 获取到的pdf文件大小为0");
                                    //更改其状态
                                    if (!CloudDbManager.getInstance(detailMgr.mContext).updateCloudAnalyzeState(cloudService, detailMgr.strErr)) {
                                        Log.e("haha", "run: " + String.valueOf(detailMgr.strErr));
                                    }
                                    detailMgr.cloudErr.append("云分析失败：").append(detailMgr.strErr);
                                    continue;
                                }
                            } catch (IOException e) {
                                detailMgr.cloudErr.append("数据读取失败：").append(detailMgr.strErr);
                                continue;
                            }
                            if (!TextUtils.isEmpty(StringUtil.getString(cloudService.pdfPath, "null", ""))) {
                                cloudService.state = 1;     //执行成功
                                //更改其状态
                                if (!CloudDbManager.getInstance(detailMgr.mContext).updateCloudAnalyze(cloudService, detailMgr.strErr)) {
                                    Log.e("haha", "run: " + String.valueOf(detailMgr.strErr));
                                }
                            } else {//分析失败
                                cloudService.state = 3;     //执行失败
                                //更改其状态
                                if (!CloudDbManager.getInstance(detailMgr.mContext).updateCloudAnalyzeState(cloudService, detailMgr.strErr)) {
                                    Log.e("haha", "run: " + String.valueOf(detailMgr.strErr));
                                }
                                detailMgr.cloudErr.append("云分析失败：").append(detailMgr.strErr);
                            }
                        } else {
                            detailMgr.cloudErr.append("数据下载失败：").append(detailMgr.strErr);
                        }
                    } else {
                        detailMgr.cloudErr.append("数据下载失败：").append(detailMgr.strErr);
                    }
                } else if (detailMgr.mApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, detailMgr.strErr)) {
                    //查询云数据下载DB成功解析
                    /*检验是否存在*/
                    if (FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db")) {

                        /*验证是否成功*/
                        try {
                            // A zero-byte database is treated as a failure. Otherwise its contents
                            // are imported into the local tables.
                            if (FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db") == 0) {
                                cloudService.state = 3;     //执行失败
                                //更改其状态
                                if (!CloudDbManager.getInstance(detailMgr.mContext).updateCloudAnalyzeState(cloudService, detailMgr.strErr)) {
                                    Log.e("haha", "run: " + String.valueOf(detailMgr.strErr));
                                }
                                detailMgr.cloudErr.append("云查询分析失败：");
                            }
                            /*读取SQLITE文件添加到表中*/
                            else {
                                if (!CloudDbManager.getInstance(detailMgr.mContext).importCloudFromDownload(detailMgr.mApp.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db", detailMgr.strErr))
                                    detailMgr.cloudErr.append("数据获取失败：").append(detailMgr.strErr);
                            }
                        } catch (IOException e) {
                            detailMgr.cloudErr.append("数据读取失败：");
                        }
                    } else {
                        detailMgr.cloudErr.append("数据下载失败：").append(detailMgr.strErr);
                    }
                } else {
                    detailMgr.cloudErr.append("数据加载失败：").append(detailMgr.strErr);
                }
            }

            // The data refresh is always posted after the loop. If any service failed, the success
            // callback is skipped, so only the refresh runs.
            ThreadUtil.runOnUiThread(new AcceptDataRefreshRunnable(this));
            if (detailMgr.cloudErr.length() > 0)
                return;
        }
        ThreadUtil.runOnUiThread(addToFullyQueried?new AcceptSuccessRunnable(this):new AcceptFailedRunnable(this));
    }
}
