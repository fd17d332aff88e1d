/*
 * Runs with the two flags from LocateAndCheckTask. It dismisses the progress dialog, then saves
 * the drawn geometry when both flags are true, unless a phone photo of the record lies too far
 * from the located point. Photos are loaded by the record's f_id. The first phone photo at
 * distance 1000 or more from pos opens a tip dialog, and CheckResultListener then saves or clears.
 * drawType picks the save: 3 saves polygons, 2 saves the outer vertices, 1 saves the point, and
 * any other value saves nothing.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.List;

class MediaCheckTask implements Runnable {

    final LocateAndCheckTask locateTask;
    final boolean regionOk;
    final boolean villageOk;

    MediaCheckTask(LocateAndCheckTask locateTask, boolean regionOk, boolean villageOk) {
        this.locateTask = locateTask;
        this.regionOk = regionOk;
        this.villageOk = villageOk;
    }

    @Override
    public void run() {
        if (this.locateTask.outer.progressDialog != null) {
            if (this.locateTask.outer.progressDialog.isShowing()) {
                this.locateTask.outer.progressDialog.dismiss();
            }
        }
        if (regionOk && villageOk) {
            List<Media> medias = this.locateTask.outer.taskDbHelper.selectMediasByGalleryId(
                    this.locateTask.outer.fieldValues.get("f_id"), this.locateTask.outer.errorMessage);
            // A null list means the query failed. Its message is shown as a toast, but the
            // geometry is still saved below, the same as for an empty list.
            if (medias != null) {
                if (medias.size() != 0) {
                    for (Media media : medias) {
                        if (media.isPhonePhoto()) {
                            double mediaDis = Spatialcalculate.toMeters(AreaUtil.toGeoPoint(this.locateTask.pos)
                                    , AreaUtil.toGeoPoint(new MapPos(media.getRealLon(), media.getRealLat())));
                            if (mediaDis >= 1000f) {
                                // Only the first far photo matters. Returning here skips the save
                                // and leaves it to the dialog's listener.
                                this.locateTask.outer.showTipDialog(new CheckResultListener(this));
                                return;
                            }
                        }
                    }
                }
            } else {
                ToastUtil.showToast(this.locateTask.outer.mContext, this.locateTask.outer.errorMessage.toString());
            }
            // 根据绘制类型保存图形
            if (this.locateTask.outer.drawType == 3)
                this.locateTask.outer.saveMultiPolygon(this.locateTask.polygons);
            else if (this.locateTask.outer.drawType == 2)
                this.locateTask.outer.saveLine(this.locateTask.outer.vertices);
            else if (this.locateTask.outer.drawType == 1)
                this.locateTask.outer.savePoint(this.locateTask.pos);
        } else {
            ToastUtil.showMsg(this.locateTask.outer.mContext, this.locateTask.outer.errorMessage.toString());
        }
    }
}
