/*
 * Finishes a plot-area save on the main thread once the delay timer fires: it closes the waiting
 * dialog, stamps a new last-modify time and refreshes the relevant detail panel before going back.
 * It reaches the gallery, the manager and the shared error buffer through the PlotAreaSaveObserver
 * that scheduled it.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.text.TextUtils;
import android.widget.Toast;

import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import io.reactivex.functions.Consumer;

class PlotAreaDelayObserver implements Consumer<Long> {
    final PlotAreaSaveObserver observer;
    final LoadingDialog dialog;

    PlotAreaDelayObserver(PlotAreaSaveObserver observer,LoadingDialog dialog){
        this.observer = observer;
        this.dialog = dialog;
    }
    @Override
    public void accept(Long aLong) {
        dialog.dismiss();
        // Galleries with an empty or null bizid refresh from getShape and the rest from getShape1;
        // the value is used only in the else branch.
        String shape = TextUtils.isEmpty(observer.gallery.getBizid()) ? observer.gallery.getShape() : observer.gallery.getShape1();
        // In isShape1 mode no shape is saved here; only the time is stamped and the daily-task
        // layer reloaded.
        if (observer.manager.isShape1) {
            observer.gallery.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
            GalleryDbManager.getInstance(observer.manager.mContext)
                    .updateLastModifyTime(observer.gallery.getBizid(),observer.gallery.getId(),observer.gallery.getLastModifyTime(),observer.manager.strErr);
            observer.manager.mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
            observer.manager.backBtnClick();
        }else{
            // On a failed shape save the dialog is already dismissed and backBtnClick is not
            // called, so the panel stays open behind the toast.
            if (! GalleryDbManager.getInstance(observer.manager.mContext).saveGalleryShape(observer.gallery,true,observer.manager.strErr)) {
                Toast.makeText(observer.manager.mContext, "地块范围保存失败" + observer.manager.strErr.toString(),Toast.LENGTH_SHORT).show();
                return;
            }
            observer.gallery.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
            GalleryDbManager.getInstance(observer.manager.mContext).updateLastModifyTime(observer.gallery.getBizid(),observer.gallery.getId(),observer.gallery.getLastModifyTime(),observer.manager.strErr);
            observer.manager.mUiMgr.getSnapDetailMgr().refreshLayerDatas(shape);
            observer.manager.mUiMgr.getSnapDetailMgr().refreshNavIcon();
            observer.manager.mUiMgr.getSnapDetailMgr().resetCloudIcon();
            observer.manager.backBtnClick();
        }
    }
}
