/*
 * Stores a received list of CloudService items and then writes the linked Gallery task back to the
 * database. Each item gets state 0 and goes through CloudDbManager. The manager's progress dialog
 * is then replaced by a loading dialog that closes after 3 seconds on the main thread. The task is
 * updated by a GalleryDbManager method picked from its runtime type and bizid, a state of 2 is
 * moved to 3, and a new last-modify time is stamped. A second dialog and a 3.5-second timer then
 * hand off to DelayedDismissSaveConsumer, which reads task and mgr from this object. Every failure
 * is only logged, using mgr.strErr, which all these calls share.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.util.Log;

import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.PlotAreaMgr;
import com.garralin.cloudquery_leader.tools.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

class CloudListSaveConsumer implements Consumer<List<CloudService>> {

    /**
     * Package-private so DelayedDismissSaveConsumer can read it through its outer reference.
     */
    final Gallery task;

    final PlotAreaMgr mgr;

    CloudListSaveConsumer(final PlotAreaMgr mgr, final Gallery task) {
        this.mgr = mgr;
        this.task = task;
    }

    @Override
    public void accept(final List<CloudService> list) {
        // An empty list stores nothing, but the dialogs, task update and hand-off below still run.
        for (CloudService cloudService : list) {
            cloudService.state = 0;
            CloudDbManager.getInstance(mgr.mContext).addNewCloudToDb(cloudService, mgr.strErr);
        }
        mgr.mProgressDialog.dismiss();
        final LoadingDialog dialog = new LoadingDialog(mgr.mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The timer emits once on a background scheduler, so observeOn moves the dismiss onto the
        // main thread, where dialogs must be touched.
        Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                dialog.dismiss();
            }
        });

        /*更新Gallery信息*/
        boolean flag;
        if (task instanceof TaskXcJgTb) {
            // Only bizid "3" and "4" have a monitoring update; any other bizid leaves flag false,
            // writes nothing and is logged below.
            if (task.getBizid().equals("3")) {
                flag = GalleryDbManager.getInstance(mgr.mContext).updateJgdcTask((TaskXcJgTb) task, mgr.strErr);
            } else if (task.getBizid().equals("4")) {
                flag = GalleryDbManager.getInstance(mgr.mContext).updateJgcsTask((TaskXcJgTb) task, mgr.strErr);
            } else {
                flag = false;
            }
        } else if (task instanceof TaskWjbsTb) {
            flag = GalleryDbManager.getInstance(mgr.mContext).updateWjbsTask((TaskWjbsTb) task, mgr.strErr);
        } else if (task instanceof TaskXfjbTb) {
            flag = GalleryDbManager.getInstance(mgr.mContext).updateXfjbTask((TaskXfjbTb) task, mgr.strErr);
        } else {
            // Fallback for any Gallery that is none of the three task subtypes.
            flag = GalleryDbManager.getInstance(mgr.mContext).updateGallery(task, mgr.strErr);
        }
        // A failed update does not stop the method; the state change and timestamp below still
        // run.
        if (!flag) {
            Log.e("haha", "accept: " + mgr.strErr);
        }
        /*判断是否是修改后保存：如果是修改后保存，需要更新图斑的调查信息(数据库和内存)*/
        if (task.getTaskState() == 2) {
            boolean isOk = GalleryDbManager.getInstance(mgr.mContext).updateTaskState(task.getId(), task.getBizid(), mgr.strErr);
            if (!isOk) {
                Log.e("haha", "修改图斑调查状态失败: " + mgr.strErr);
            } else {
                task.setTaskState(3);
            }
        }
        // The time is set on the task first, so the value written to the database matches the one
        // in memory.
        task.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
        if (!GalleryDbManager.getInstance(mgr.mContext).updateLastModifyTime(task.getBizid(), task.getId(), task.getLastModifyTime(), mgr.strErr)) {
            Log.e("haha", "accept: " + mgr.strErr);
        }

        //保存之后，更新最新保存的矢量图
        final LoadingDialog mProgressDialog = new LoadingDialog(mgr.mContext, String.valueOf(15));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // The first dialog closes at 3000 ms and this one at 3500 ms; the consumer gets this
        // object so it works on the same task and mgr.
        Observable.timer(3500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new DelayedDismissSaveConsumer(this, mProgressDialog));
    }
}
