/*
 * Receives the result of each business-record upload and drives the rest of the save. Each success
 * or failure bumps the manager's shared uploadProgress and posts a progress redraw to the UI
 * thread. Whichever callback brings the count to uploadTotal decides the final step: the
 * completion runnable after a success, or the failure runnable after a failure. A success also
 * refreshes the form and photos from queryBean.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.base.bean.GwMessage;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.iquery.UploadCallback;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;

import localdb.LocalDbHelper;

class BeanUploadCallback implements UploadCallback<IQueryBean> {
    final IQueryDetailMgr mgr;

    BeanUploadCallback(IQueryDetailMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void getOssFail(String response) {
    }

    @Override
    public void uploadSuc(IQueryBean data, GwMessage resultBean) {

    }

    @Override
    public void uploadSuccess(IQueryBean data, StringBuffer bizId) {
        // submit is true unless sdqk is "1" or "0", null included; it is read before fillBean
        // runs.
        boolean submit = !"1".equals(mgr.queryBean.sdqk) && !"0".equals(mgr.queryBean.sdqk);

        //保存业务id
        if (mgr.selectedLowerConfig != null) {
            mgr.baseInfoFragment.fillBean(mgr.queryBean);
            mgr.baseInfoFragment.setBean(mgr.queryBean, false);
            mgr.photoFragment.refreshMedias();

            // Adds the selected lower level's id to the bean, then stores the bean in the local
            // database.
            mgr.queryBean.addBizId(mgr.selectedLowerConfig.lowerId);
            LocalDbHelper.getInstance().saveQueryBean(mgr.queryBean);
        } else {
            mgr.baseInfoFragment.fillBean(mgr.queryBean);
            mgr.baseInfoFragment.setBean(mgr.queryBean, true);
            mgr.photoFragment.refreshMedias();
        }

        new StringBuilder().append("after uploadSuc: ").append(mgr.queryBean.sdqk);

        //通知任务更新
        if (mgr.taskInfo == null) {
            Intent intent = new Intent("iquery.detail.change");
            intent.putExtra("xcid", data.xcId);
            LocalBroadcastManager.getInstance(mgr.mContext.getApplicationContext()).sendBroadcast(intent);
        }

        mgr.uploadProgress++;
        ThreadUtil2.runOnUiThread(new BeanProgressRunnable(BeanUploadCallback.this));

        // The test is equality, so only the callback that brings the count exactly to the total
        // posts the final runnable.
        if (mgr.uploadProgress == mgr.uploadTotal) {
            ThreadUtil2.runOnUiThread(new BeanUploadCompleteRunnable(BeanUploadCallback.this, submit, bizId));
        }
    }


    @Override
    public void uploadFail(String response) {
        // One failure marks the whole sync as failed; the completion toast reads bizSync.
        mgr.bizSync = false;

        if (!TextUtils.isEmpty(response))
            mgr.uploadLog.append(response).append("\n");

        mgr.uploadProgress++;
        ThreadUtil2.runOnUiThread(new BeanFailProgressRunnable(BeanUploadCallback.this));
        if (mgr.uploadProgress == mgr.uploadTotal) {
            ThreadUtil2.runOnUiThread(new BeanUploadFailRunnable(BeanUploadCallback.this));
        }
    }
}
