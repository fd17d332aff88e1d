/*
 * Receives per-file results while media attachments upload, before the business record is pushed.
 * A success is checked against the server's MD5, optionally registered on the blockchain,
 * confirmed through updateMedia and marked applied in the local database. Successes and failures
 * both advance the shared doneCount. The callback that brings the count to the media list size
 * pushes the bean with the manager's record callback. Errors that must stop the save go to the Rx
 * emitter and do not advance the count.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.text.TextUtils;

import com.garralin.base.bean.GwMessage;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.net.interf.CommonInterface;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.iquery.UploadCallback;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;

import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import config.BizFlagUtil;
import localdb.LocalDbHelper;

class MediaUploadCallback implements UploadCallback<Media> {
    final IQueryDetailMgr mgr;
    /**
     * A one-element array, so every holder of the same array sees each increment.
     */
    final int[] doneCount;
    final List mediaList;
    final boolean withLower;
    final IQueryBean bean;
    final ObservableEmitter emitter;

    MediaUploadCallback(IQueryDetailMgr mgr, int[] doneCount, List mediaList, boolean withLower, IQueryBean bean, ObservableEmitter emitter) {
        this.mgr = mgr;
        this.doneCount = doneCount;
        this.mediaList = mediaList;
        this.withLower = withLower;
        this.bean = bean;
        this.emitter = emitter;
    }

    @Override
    public void getOssFail(String response) {
        emitter.onError(new Throwable(response));
    }

    @Override
    public void uploadSuc(Media data, GwMessage resultBean) {
        boolean isMd5CheckSuccess = true;
        // Only a 32-character hash is compared. With no hash, another length, or a server MD5 that
        // cannot be fetched, the check counts as passed.
        if (!TextUtils.isEmpty(data.getHash()) && data.getHash().length() == 32) {
            StringBuffer oMd5 = new StringBuffer();
            if (CommonInterface.getInstance(mgr.mContext).getObsUrlMd5(data.getServerpath(), oMd5, mgr.errorBuffer)) {
                new StringBuilder().append("uploadSuc md5: ").append((Object) oMd5).append(", ").append(data.getHash());
                isMd5CheckSuccess = data.getHash().equals(oMd5.toString());
            }
        }

        new StringBuilder().append("uploadSuc isMd5CheckSuccess: ").append(data.getId()).append(", ").append(isMd5CheckSuccess);

        //hash前后不一致则认为照片未正确上传，需要重试
        if (isMd5CheckSuccess) {
            //区块链存证
            StringBuilder info = new StringBuilder();
            String code = data.getZsdm();
            if (TextUtils.isEmpty(code))
                code = (String) PreferenceUtil.getValue(mgr.mContext, "user", "certcode", "");

            // With blockchain off, info stays empty and qkldm is left unchanged. With it on, qkldm
            // is set only when the call succeeds and returns text. Neither case stops the save.
            if (!BizFlagUtil.isBlockChainOpen(mgr.mContext) || (CommonInterface.getInstance(mgr.mContext).uploadBlockChain(data.getHash_sm3(), code, data.getCheckCode(), info, mgr.errorBuffer) && !TextUtils.isEmpty(info.toString()))) {
                if (!TextUtils.isEmpty(info.toString()))
                    data.setQkldm(info.toString());
            }

            AtomicInteger nType = new AtomicInteger(0);
            if (MediaInterface.getInstance(mgr.mContext).updateMedia(data, nType, mgr.errorBuffer)) {
                doneCount[0]++;
                // An nType of 2 counts the file as pending, which later makes the completion step
                // call notifyUploadResult before submitting.
                if (2 == nType.intValue())
                    mgr.pendingCount.set(mgr.pendingCount.intValue() + 1);
            } else {
                // Returns before counting the file, so this file never brings doneCount to the
                // list size.
                emitter.onError(new Throwable(mgr.errorBuffer.toString()));
                return;
            }
        } else {
            // Same early exit: a mismatched hash reports an error and leaves doneCount unchanged.
            emitter.onError(new Throwable("md5校验失败，请重试"));
            return;
        }

        data.setApplied(true);
        //数据库照片标记
        LocalDbHelper.getInstance().saveMedia(data);
        ThreadUtil2.runOnUiThread(new MediaUploadProgressRunnable(MediaUploadCallback.this));

        // With 3 media, the completion that makes doneCount 3 triggers pushBean, whether it is a
        // success or a failure.
        if (doneCount[0] == mediaList.size()) {
            //附件提交完成后，提交业务数据
            mgr.pushBean(withLower ? mgr.selectedLowerConfig.lowerId : null, bean, mgr.uploadCallback);
        }
    }

    @Override
    public void uploadSuccess(Media data, StringBuffer bizId) {

    }

    @Override
    public void uploadFail(String response) {
        // A failed file still counts toward completion, so the record is pushed anyway, with
        // bizSync false and the response logged.
        mgr.bizSync = false;

        mgr.uploadLog.append(response).append("\n");

        doneCount[0]++;
        ThreadUtil2.runOnUiThread(new MediaUploadFailProgressRunnable(MediaUploadCallback.this));
        if (doneCount[0] == mediaList.size()) {
            //附件提交完成后，提交业务数据
            mgr.pushBean(withLower ? mgr.selectedLowerConfig.lowerId : null, bean, mgr.uploadCallback);
        }
    }
}
