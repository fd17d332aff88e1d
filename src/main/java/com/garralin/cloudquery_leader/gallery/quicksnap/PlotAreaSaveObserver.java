/*
 * Receives the cloud services produced by a plot-area save, stores each with state 0, then writes
 * the gallery through the update that matches its concrete type. On success it may advance the
 * task state, stamps a last-modify time, and shows a second waiting dialog whose 3.5-second timer
 * hands control to PlotAreaDelayObserver for the shape save and navigation. Every database call
 * here shares manager.strErr for its error text.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.util.Log;
import android.widget.Toast;

import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

class PlotAreaSaveObserver implements Consumer<List<CloudService>> {
    final Gallery gallery;
    final PlotAreaMgr manager;
    PlotAreaSaveObserver(PlotAreaMgr manager,Gallery gallery){
        this.manager = manager;
        this.gallery = gallery;
    }
    @Override
    public void accept(List<CloudService> services) {
        // The result of each insert is ignored, so one failed insert does not stop the rest.
        for (CloudService cloudService : services) {
            cloudService.state = 0;
            CloudDbManager.getInstance(manager.mContext).addNewCloudToDb(cloudService, manager.strErr);
        }
        manager.mProgressDialog.dismiss();
        // This dialog closes itself after 3000 ms through its own timer, whatever happens below,
        // so it also disappears when an update fails and the method returns early.
        final LoadingDialog dialog = new LoadingDialog(manager.mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Observable.timer(3000,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                dialog.dismiss();
            }
        });
        // A TaskXcJgTb is updated by bizid: "3" and "4" each have their own update, while any
        // other value is only logged and the save carries on without writing the record.
        if (gallery instanceof TaskXcJgTb) {
            if (gallery.getBizid().equals("3")) {
                if (! GalleryDbManager.getInstance(manager.mContext).updateTaskXcJgTbForBiz3((TaskXcJgTb) gallery,manager.strErr)) {
                    Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
                    Toast.makeText(manager.mContext, String.valueOf(manager.strErr), Toast.LENGTH_LONG).show();
                    // Each early return skips the delay dialog and PlotAreaDelayObserver, so the
                    // panel stays open after the error toast.
                    return;
                }
            }else if (gallery.getBizid().equals("4")) {
                if (! GalleryDbManager.getInstance(manager.mContext).updateTaskXcJgTbForBiz4((TaskXcJgTb) gallery,manager.strErr)) {
                    Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
                    Toast.makeText(manager.mContext, String.valueOf(manager.strErr), Toast.LENGTH_LONG).show();
                    return;
                }
            }else {
                Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
            }
        }else if (gallery instanceof TaskWjbsTb) {
            if (! GalleryDbManager.getInstance(manager.mContext).updateTaskWjbsTb((TaskWjbsTb)gallery,manager.strErr)) {
                Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
                Toast.makeText(manager.mContext, String.valueOf(manager.strErr), Toast.LENGTH_LONG).show();
                return;
            }
        } else if(gallery instanceof TaskXfjbTb) {
            if (! GalleryDbManager.getInstance(manager.mContext).updateTaskXfjbTb((TaskXfjbTb)gallery,manager.strErr)) {
                Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
                Toast.makeText(manager.mContext, String.valueOf(manager.strErr), Toast.LENGTH_LONG).show();
                return;
            }
        }else {
            if (! GalleryDbManager.getInstance(manager.mContext).updateGallery(gallery,manager.strErr)) {
                Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
                Toast.makeText(manager.mContext, String.valueOf(manager.strErr), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (gallery.getTaskState() == 2) {
            // task state 2 becomes 3 once the database update succeeds
            if (! GalleryDbManager.getInstance(manager.mContext).updateGalleryTaskState(gallery.getId(),gallery.getBizid(),manager.strErr)) {
                // A failed state change is only logged; the save continues and the in-memory task
                // state stays 2.
                Log.e("haha", "修改图斑调查状态失败: "+String.valueOf(manager.strErr) );
            }else{
                gallery.setTaskState(3);
            }
        }
        // The time is stored as epoch milliseconds in a string; PlotAreaDelayObserver stamps it
        // again after its own work.
        gallery.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
        if (! GalleryDbManager.getInstance(manager.mContext).updateLastModifyTime(gallery.getBizid(),gallery.getId(),gallery.getLastModifyTime(),manager.strErr)) {
            Log.e("haha", "accept: "+String.valueOf(manager.strErr) );
        }
        final LoadingDialog delayDialog = new LoadingDialog(manager.mContext, String.valueOf(15));
        delayDialog.setCancelable(false);
        delayDialog.setCanceledOnTouchOutside(false);
        delayDialog.show();
        // The 3500 ms delay outlasts the 3000 ms dialog above; observeOn runs
        // PlotAreaDelayObserver on the main thread, where it dismisses delayDialog and touches the
        // UI.
        Observable.timer(3500,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlotAreaDelayObserver(PlotAreaSaveObserver.this,delayDialog));
    }
}
