/*
 * Storage listener for one media of ConfigTaskUploadManager's upload walk. It carries every
 * argument the walk needs, so that a success can continue it. On success it records the URL as the
 * full server path of mediaList[manager.mediaIndex]. It then sends the item to the chain through
 * ChainUploadListener when BizFlagUtil.isChainUploadEnabled is on, and otherwise calls
 * afterMediaUploaded directly. On failure it posts MSG_UPLOAD_FAILURE, and no later item or
 * database upload follows.
 */
package com.garralin.cloudquery_leader.configtask.upload;

import android.os.Handler;
import android.os.Message;

import com.garralin.base.log.AppLog;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.util.List;

import config.BizFlagUtil;

class MediaUploadListener implements OSSAndOBS.OnOSSAndOBSListener {

    /**
     * Shared state such as mediaIndex and currentMedia is read through this reference at callback
     * time.
     */
    final ConfigTaskUploadManager manager;
    final List mediaList;
    final long startTime;
    final SurveyApp app;
    final int taskId;
    final String bizId;
    /**
     * count receives the manager's nyear, flag its mergePic, names its localHashList, and buffer
     * its error buffer.
     */
    final int count;
    final boolean flag;
    final Handler handler;
    final List spotCheckResults;
    final List names;
    final StringBuffer buffer;


    MediaUploadListener(ConfigTaskUploadManager manager, List mediaList, long startTime, SurveyApp app, int taskId, String bizId, int count, boolean flag, Handler handler, List spotCheckResults, List names, StringBuffer buffer) {
        this.manager = manager;
        this.mediaList = mediaList;
        this.startTime = startTime;
        this.app = app;
        this.taskId = taskId;
        this.bizId = bizId;
        this.count = count;
        this.flag = flag;
        this.handler = handler;
        this.spotCheckResults = spotCheckResults;
        this.names = names;
        this.buffer = buffer;
    }

    /**
     * The storage reason is appended to the shared buffer, so the failure message includes earlier
     * text too.
     */
    @Override
    public void onFailure(String error) {
        LogUtil2.error("obs", "onFailure: " + error + ", id: " + manager.currentMedia.getId() + ", writeUrl: " + manager.currentMedia.getWriteUrl() + ", readUrl: " + manager.currentMedia.getReadUrl() + ", header: " + manager.currentMedia.getHeader());
        buffer.append("云端—" + error);
        Message msg = new Message();
        msg.what = ConfigTaskUploadManager.MSG_UPLOAD_FAILURE;
        msg.obj = buffer.toString();
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String url) {
        // Valid only while manager.mediaIndex still points at the item this listener was built
        // for.
        LogUtil2.debug("serverpath", "onSuccess0: " + manager.mediaIndex + ", " + manager.currentMedia.getId() + ", " + ((Media) mediaList.get(manager.mediaIndex)).getId());
        AppLog.write("onSuccess: id: " + manager.currentMedia.getId() + ", type: " + manager.currentMedia.getType() + ", path:" + url);
        ((Media) mediaList.get(manager.mediaIndex)).setFullServerPath(url);
        long endTime = System.currentTimeMillis();
        com.garralin.base.util.LogUtil2.debug("obs", "onSuccess obs time: " + (endTime - startTime));
        if (BizFlagUtil.isChainUploadEnabled(manager.context)) {
            // endTime becomes the chain listener's start time, and the storage URL becomes its
            // f_serverpath value.
            manager.uploadMediaToChain((Media) mediaList.get(manager.mediaIndex), new ChainUploadListener(this, endTime, url));
        } else {
            manager.afterMediaUploaded(app, taskId, bizId, count, flag, mediaList, handler, spotCheckResults, names, buffer);
        }
    }
}
