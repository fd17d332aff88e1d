/*
 * Acts on the region and village results on the UI thread and decides whether the drawn shape may
 * be uploaded. When an original region code exists it must match the new village code; a task
 * needing the new-spot API goes to fetchLocationInfo instead; otherwise phone photos of the
 * gallery are compared with the drawn point, and one 1000 m or more away opens an overlap tip
 * whose PlotAreaCheckListener decides. Failed region or village checks end with a toast of
 * errorMsg.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.List;

class PlotAreaValidateCallback implements Runnable {
    final boolean villageValid;
    final boolean regionValid;
    final PlotAreaRegionCheckTask task;
    PlotAreaValidateCallback(PlotAreaRegionCheckTask task,boolean regionValid, boolean villageValid){
        this.task = task;
        this.regionValid = regionValid;
        this.villageValid = villageValid;
    }

    @Override
    public void run() {
        if (task.plotMgr.progressDialog != null && task.plotMgr.progressDialog.isShowing()) {
            task.plotMgr.progressDialog.dismiss();
        }

        if (regionValid && villageValid) {
            boolean selectedGallery = false;
            String originRegionCode = task.plotMgr.attrValues.get("f_xzqdmsys");
            // The region code check applies only when attrValues already holds a non-empty
            // f_xzqdmsys.
            if (!NumberUtils.isEmpty(originRegionCode)) {
                selectedGallery = true;
            }

            if (selectedGallery && !task.plotMgr.isSameRegion(originRegionCode, task.plotMgr.extraText3.toString())) {
                ToastUtil.showToast(task.plotMgr.mContext, "只能在当前政区内调整位置，请重新勾绘");
                return;
            }

            // On this path the photo distance check and the upload below don't run.
            if (task.plotMgr.taskInfo != null && task.plotMgr.taskInfo.needCallNewSpotApi()) {
                task.plotMgr.fetchLocationInfo(task.plotId, task.shapePoints);
                return;
            }

            List<Media> medias = task.plotMgr.taskDao.selectMediasByGalleryId(task.plotMgr.attrValues.get("f_id"),task.plotMgr.errorMsg);
            if (medias != null && medias.size() != 0) {
                for (Media media : medias) {
                    if (media.isPhonePhoto()) {
                        MapPos p1 = new MapPos(media.getRealLon(), media.getRealLat());
                        MapPos g1 = AreaUtil.transform(task.point);
                        MapPos g2 = AreaUtil.transform(p1);
                        // Distance in meters after AreaUtil.transform of both points: a photo 1200
                        // m away stops here and shows the tip, one at 800 m lets the loop go on.
                        if (Spatialcalculate.toMeters(g1, g2) >= 1000) {
                            task.plotMgr.showOverlapTip(new PlotAreaCheckListener(this));
                            return;
                        }
                    }
                }
            } else if (medias == null) {
                ToastUtil.showErrorToast(task.plotMgr.mContext, task.plotMgr.errorMsg.toString());
            }

            task.plotMgr.uploadShape(task.shapePoints);
        } else {
            ToastUtil.showToast(task.plotMgr.mContext, task.plotMgr.errorMsg.toString());
        }
    }
}
