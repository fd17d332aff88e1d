/*
 * Runs on the UI thread after the region check and first closes the progress dialog. It stops with
 * the error text unless both the region check and the village lookup succeeded. It then loads the
 * record's photos: the first phone photo of type 201 that lies 1000 meters or more from the
 * checked position shows the area tip dialog instead of saving. In every other case, including a
 * null photo list, the shape list is saved.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.List;

/**
 * 图形校验
 */
 class ConfigZjdPlotAreaMgr$CheckResultRunnable implements Runnable {
    final boolean inXzqdm;
    final boolean hasVillage;
    final ConfigZjdPlotAreaMgr$XzqdmCheckRunnable xzqdmCheck;
    ConfigZjdPlotAreaMgr$CheckResultRunnable(ConfigZjdPlotAreaMgr$XzqdmCheckRunnable xzqdmCheckRunnable, boolean inXzqdm, boolean hasVillage){
        this.xzqdmCheck = xzqdmCheckRunnable;
        this.inXzqdm = inXzqdm;
        this.hasVillage = hasVillage;
    }
    public void run(){
        if(xzqdmCheck.mgr.progressDialog != null && xzqdmCheck.mgr.progressDialog.isShowing()){
            xzqdmCheck.mgr.progressDialog.dismiss();
        }
        // hasVillage can only be true when inXzqdm is, so this reports either failure.
        if(!inXzqdm || !hasVillage){
            ToastUtil.showMessage(xzqdmCheck.mgr.mContext, xzqdmCheck.mgr.errorMsg.toString());
            return;
        }
        List<Media> photos = xzqdmCheck.mgr.configTaskDao.selectMediasByGalleryId(xzqdmCheck.mgr.fieldValues.get("f_id"),xzqdmCheck.mgr.errorMsg);
        if(photos != null){
            if(photos.size() != 0){
                //检测照片水印点与图形距离
                for(Media m:photos){
                    if(m.isPhonePhoto()&&m.getTypeType()== 201){
                        MapPos wpos = new MapPos(m.getRealLon(),m.getRealLat());
                        float d = Spatialcalculate.toMeters(AreaUtil.toPoint(xzqdmCheck.pos), AreaUtil.toPoint(wpos));
                        // Exactly 1000.0 meters already counts as too far.
                        if(d >= 1000.0F){
                            //弹窗
                            xzqdmCheck.mgr.showAreaTipDialog(new ConfigZjdPlotAreaMgr$CheckDialogCallback(this));
                            // Returning here leaves saving to the dialog's OK action.
                            return;
                        }
                    }
                }
            }
        }else{
            // A null list shows the query error, but saving still follows.
            ToastUtil.showToast(xzqdmCheck.mgr.mContext, xzqdmCheck.mgr.errorMsg.toString());
        }
        //保存图形
        xzqdmCheck.mgr.saveShapeGeometries(xzqdmCheck.list);
    }
}
