/*
 * Finishes the save begun by CloudListSaveConsumer when its 3.5-second timer fires on the main
 * thread. It closes the loading dialog and then follows one of two branches chosen by
 * mgr.isShape1. It ends by calling backBtnClick unless saving the plot shape fails.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.text.TextUtils;
import android.widget.Toast;

import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.tools.LoadingDialog;

import io.reactivex.functions.Consumer;

class DelayedDismissSaveConsumer implements Consumer<Long> {

    final LoadingDialog dialog;

    final CloudListSaveConsumer outer;

    DelayedDismissSaveConsumer(final CloudListSaveConsumer outer, final LoadingDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void accept(Long aLong) {
        dialog.dismiss();
        String shapeNow;
        // A null or empty bizid picks getShape, otherwise getShape1; shapeNow is used only in the
        // else branch.
        if (TextUtils.isEmpty(outer.task.getBizid())) {
            shapeNow = outer.task.getShape();
        } else {
            shapeNow = outer.task.getShape1();
        }
        // This branch stamps the time and refreshes the daily-task detail layers without calling
        // savePlotShape.
        if (outer.mgr.isShape1) {
            outer.task.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
            GalleryDbManager.getInstance(outer.mgr.mContext).updateLastModifyTime(outer.task.getBizid(), outer.task.getId(), outer.task.getLastModifyTime(), outer.mgr.strErr);
            outer.mgr.mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
        } else {
            // On failure the toast shows strErr and the early return skips the timestamp, the
            // refreshes and backBtnClick, so the screen stays open.
            if (!GalleryDbManager.getInstance(outer.mgr.mContext).savePlotShape(outer.task, true, outer.mgr.strErr)) {
                Toast.makeText(outer.mgr.mContext, "地块范围保存失败" + outer.mgr.strErr.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            outer.task.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
            GalleryDbManager.getInstance(outer.mgr.mContext).updateLastModifyTime(outer.task.getBizid(), outer.task.getId(), outer.task.getLastModifyTime(), outer.mgr.strErr);
            outer.mgr.mUiMgr.getSnapDetailMgr().refreshLayerDatas(shapeNow);
            outer.mgr.mUiMgr.getSnapDetailMgr().refreshNavIcon();
            outer.mgr.mUiMgr.getSnapDetailMgr().resetCloudIcon();
        }
        // Reached from both branches whenever the plot save did not fail.
        outer.mgr.backBtnClick();

    }

}
