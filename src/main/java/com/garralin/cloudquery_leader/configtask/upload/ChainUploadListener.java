/*
 * Receives the result of uploadMediaToChain for the media at manager.mediaIndex. Whatever the
 * outcome, it hands control back to afterMediaUploaded, so a failed chain call never stops the
 * media walk. On success it stores qkldm on that Media. It also writes f_qkldm and f_serverpath
 * into the row with the media's f_id in the database at manager.dbPath, which is the source
 * database rather than the upload copy.
 */
package com.garralin.cloudquery_leader.configtask.upload;

import android.content.ContentValues;

import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

class ChainUploadListener implements ConfigTaskUploadManager.UploadChainListener{
    final MediaUploadListener mediaListener;
    /**
     * Set to the time the storage upload finished, so the logged duration covers only the chain
     * call.
     */
    final long startTime;
    /**
     * The URL passed to the storage success callback; it is stored as f_serverpath.
     */
    final String serverPath;

    ChainUploadListener(MediaUploadListener mediaListener, long startTime, String serverPath) {
        this.mediaListener = mediaListener;
        this.startTime = startTime;
        this.serverPath = serverPath;
    }

    @Override
    public void onUploadSuccess(String qkldm) {
        LogUtil2.debug("obs", "uploadMediaToChain susscess time: " + (System.currentTimeMillis() - startTime));

        //成功回写平台区块链索引
        ((Media) mediaListener.mediaList.get(mediaListener.manager.mediaIndex)).setQkldm(qkldm);
        // This relies on manager.mediaIndex still pointing at this media. It only advances inside
        // afterMediaUploaded, which runs after the write.
        ConfigTaskDao2 dao = new ConfigTaskDao2(mediaListener.manager.context, mediaListener.manager.dbPath, mediaListener.manager.dbTableName);
        ContentValues contentValues = new ContentValues();
        contentValues.put("f_qkldm", qkldm);
        contentValues.put("f_serverpath", serverPath);
        dao.updateMedia(contentValues, "f_id=?", new String[]{((Media) mediaListener.mediaList.get(mediaListener.manager.mediaIndex)).getId()});

        // The same Media object, now carrying qkldm, is what afterMediaUploaded may insert into
        // the upload database.
        mediaListener.manager.afterMediaUploaded(mediaListener.app, mediaListener.taskId, mediaListener.bizId, mediaListener.count,
                mediaListener.flag, mediaListener.mediaList, mediaListener.handler, mediaListener.spotCheckResults, mediaListener.names, mediaListener.buffer);
    }

    @Override
    public void onUploadFail(StringBuffer error) {
        LogUtil2.debug("obs", "uploadMediaToChain fail time: " + (System.currentTimeMillis() - startTime) + ", error: " + error);

        // Appends the chain's errors to the upload's error buffer; later steps of this upload append
        // to it and report from it.
        mediaListener.manager.afterMediaUploaded(mediaListener.app, mediaListener.taskId, mediaListener.bizId, mediaListener.count,
                mediaListener.flag, mediaListener.mediaList, mediaListener.handler, mediaListener.spotCheckResults, mediaListener.names, mediaListener.buffer.append(error));
    }
}
