/*
 * Accepts a shared set of cloud services on a worker thread and then stores and downloads each
 * one. The accept call is made through the survey logic. If it succeeds, the list is non-empty and
 * every service has an id and a request id, each service is inserted into the cloud database as a
 * received, unfinished, non-preview record. A service with typeMark 1 then gets its PDF report
 * downloaded; any other service gets its result database downloaded and imported. Per-service
 * failures are appended to the host's cloudErr. On the UI thread, ShowErrorTask runs first, and
 * AcceptSuccessTask runs only if cloudErr stayed empty; a rejected or invalid share posts
 * AcceptFailedTask instead.
 */
package com.garralin.cloudquery_leader.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.math.BigInteger;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Background job that accepts a shared set of cloud services, saves each one locally and downloads
 * its result (an analysis's PDF report, or a query's result database). Per-service errors collect
 * in manager.cloudErr(). The panels that show a share (the query and analysis results) are its
 * hosts.
 */
class AcceptShareTask implements Runnable {

    /** The panel that accepts the share and hears the outcome. */
    interface Host {
        Context context();

        SurveyApp app();

        /**
         * Error out-parameter shared by every database and logic call in run; its text is copied
         * into cloudErr after each failure.
         */
        StringBuffer strErr();

        /**
         * Cleared before the per-service loop, so only this run's failures decide whether the
         * success task is posted.
         */
        StringBuffer cloudErr();

        /**
         * Id of the chat message holding the share; run uses it to look up the chat type and
         * choose the accept call.
         */
        String chatMsgId();

        ProgressDialog progressDialog();

        void afterAcceptShare(String shareMsgId, String acceptedRequestId);

        void afterCancelShare(String shareMsgId);
    }

    final Host manager;
    final String shareId;
    final String shareRequestId;
    /**
     * Raw list that run casts to CloudService; the accept call receives it before any entry is
     * read.
     */
    final List services;

    /**
     * Argument order differs from field order: the share request id comes last.
     */
    AcceptShareTask(final Host manager, final String shareId, final List services, final String shareRequestId) {
        super();
        this.manager = manager;
        this.shareId = shareId;
        this.services = services;
        this.shareRequestId = shareRequestId;
    }

    @Override
    public void run() {
        final ChatDbManager instance = ChatDbManager.getInstance(this.manager.context());
        final StringBuffer strWorkGroupId = new StringBuffer();
        boolean m_bResult;
        // Chat type 2 takes the work-group accept call; every other type takes the plain accept
        // call.
        if (instance.getChatTypeByMsgId(this.manager.chatMsgId(), strWorkGroupId) == 2) {
            m_bResult = this.manager.app().getSurveyLogic().acceptShareCloudInWorkGroup(this.shareId, this.services, this.manager.strErr());
        }
        else {
            m_bResult = this.manager.app().getSurveyLogic().acceptShareCloud(this.shareId, this.services, this.manager.strErr());
        }
        // A service without id or request id makes the whole share invalid
        boolean hasInvalidService = false;
        // The loop does not stop at the first bad entry, but a single service missing either id
        // makes the whole share take the failure path.
        for (final CloudService cloudService : (List<CloudService>) this.services) {
            if (TextUtils.isEmpty(cloudService.id) || TextUtils.isEmpty(cloudService.requestId)) {
                hasInvalidService = true;
            }
        }
        Runnable runnable;
        // An empty list is also treated as failure, even when the accept call returned true.
        if (m_bResult && this.services.size() != 0 && !hasInvalidService) {
            this.manager.cloudErr().setLength(0);
            for (final CloudService service : (List<CloudService>) this.services) {
                // Every service is stored as type 2 with state 0; later steps may raise state to 1
                // (finished) or 3 (failed).
                service.type = 2;
                service.state = 0;
                service.isPreview = false;
                // If the insert fails, no download is tried for this service and the loop moves on
                // to the next one.
                if (!CloudDbManager.getInstance(this.manager.context()).addNewCloudToDb(service, this.manager.strErr())) {
                    this.manager.cloudErr().append("数据加载失败：").append(this.manager.strErr());
                    continue;
                }
                if (service.typeMark == 1) {
                    final String str = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "pdf" + File.separator + service.requestId + File.separator + service.id + File.separator;
                    String s;
                    // Numeric bh values below the last analysis number plus 2 get an "NO." prefix.
                    // Example: if the last bh is 10, the threshold is 12, so bh "11" becomes
                    // "NO.11" and bh "12" stays "12".
                    if (StringUtil.isNumeric(service.bh) && new BigInteger(service.bh).compareTo(BigInteger.valueOf(CloudDbManager.getInstance(this.manager.context().getApplicationContext()).getLastAnalyseBh(this.manager.strErr()) + 2)) < 0) {
                        s = "NO." + service.bh;
                    } else {
                        s = service.bh;
                    }
                    // Example: bh "11" with tag "A" gives the file name "NO.11Ap.pdf" under the
                    // request-id/service-id folder.
                    final String string = s + service.tag + "p.pdf";
                    // pdfPath is assigned only when the download returned true, because && skips
                    // the right side otherwise. A false download or a missing file falls to the
                    // download-failure message below.
                    if (this.manager.app().getSurveyLogic().downloadCloudAnalysePdf(str, string, 1, service.requestId, service.tag, this.manager.strErr()) && FileUtil.isFileExist(service.pdfPath = str + string)) {
                        long fileSize;
                        try {
                            fileSize = FileUtil.getFileSize(service.pdfPath);
                        } catch (IOException ex) {
                            this.manager.cloudErr().append("数据读取失败：").append(this.manager.strErr());
                            continue;
                        }
                        // A zero-byte PDF is marked failed in the database and then falls through
                        // to the analysis-failure message.
                        if (fileSize == 0L) {
                            service.state = 3;
                            Log.e("haha", " 获取到的pdf文件大小为0");
                            if (!CloudDbManager.getInstance(this.manager.context()).updateCloudAnalyzeState(service, this.manager.strErr())) {
                                Log.e("haha", "run: " + this.manager.strErr());
                            }
                        } else {
                            // The only success path for a PDF: the state is set to 1, the full
                            // record is updated, and continue skips the error append.
                            if (!TextUtils.isEmpty(StringUtil.getString(service.pdfPath, "null", ""))) {
                                service.state = 1;
                                if (!CloudDbManager.getInstance(this.manager.context()).updateCloudAnalyze(service, this.manager.strErr())) {
                                    Log.e("haha", "run: " + this.manager.strErr());
                                }
                                continue;
                            }
                            service.state = 3;
                            if (!CloudDbManager.getInstance(this.manager.context()).updateCloudAnalyzeState(service, this.manager.strErr())) {
                                Log.e("haha", "run: " + this.manager.strErr());
                            }
                        }
                        this.manager.cloudErr().append("云分析失败：").append(this.manager.strErr());
                        continue;
                    }
                    this.manager.cloudErr().append("数据下载失败：").append(this.manager.strErr());
                } else if (!this.manager.app().getSurveyLogic().downloadCloudResult(service.id, service.url, this.manager.strErr())) {
                    this.manager.cloudErr().append("数据加载失败：").append(this.manager.strErr());
                } else if (FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + service.id + ".db")) {
                    try {
                        // An empty result database marks the service failed, and its data is never
                        // imported.
                        if (FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + service.id + ".db") == 0L) {
                            service.state = 3;
                            if (!CloudDbManager.getInstance(this.manager.context()).updateCloudAnalyzeState(service, this.manager.strErr())) {
                                Log.e("haha", "run: " + this.manager.strErr());
                            }
                            this.manager.cloudErr().append("云查询分析失败：");
                            continue;
                        }
                    } catch (IOException ex2) {
                        this.manager.cloudErr().append("数据读取失败：");
                        continue;
                    }
                    // Merges the downloaded result into the cloud database using the app's cloud
                    // node list.
                    if (!CloudDbManager.getInstance(this.manager.context()).importCloudFromDownload(this.manager.app().getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + service.id + ".db", this.manager.strErr())) {
                        this.manager.cloudErr().append("数据获取失败：").append(this.manager.strErr());
                    }
                } else {
                    this.manager.cloudErr().append("数据下载失败：").append(this.manager.strErr());
                }
            }
            // The error task is posted even when cloudErr is empty, and always before the success
            // decision.
            ThreadUtil.runOnUiThread(new ShowErrorTask(this));
            // Any collected error ends the run here, so AcceptSuccessTask is not posted.
            if (this.manager.cloudErr().length() > 0) {
                return;
            }
            runnable = new AcceptSuccessTask(this);
        } else {
            runnable = new AcceptFailedTask(this);
        }
        ThreadUtil.runOnUiThread(runnable);
    }
}
