/*
 * Checks a position against the task's administrative region through the task interface. Only when
 * the position is inside is the village code requested, and both calls write errors into the
 * manager's shared errorMsg. The two results are then posted to the UI thread as a check result,
 * which saves the shapes or reports the problem.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.mobile.core.MapPos;

import java.util.ArrayList;

/**
 * 行政区号校验
 */
 class ConfigZjdPlotAreaMgr$XzqdmCheckRunnable implements Runnable {
    final MapPos pos;
    /**
     * Raw list of shapes, passed through untouched to the save call.
     */
    final ArrayList list;
    final ConfigZjdPlotAreaMgr mgr;
    ConfigZjdPlotAreaMgr$XzqdmCheckRunnable(ConfigZjdPlotAreaMgr mgr, MapPos wp0, ArrayList wp) {
        this.mgr = mgr;
        pos = wp0;
        list = wp;
    }

    @Override
    public void run() {
        boolean inXzqdm = TaskInterface.getInstance(mgr.mContext).checkXzqdmByLocation(mgr.coordBuffer, mgr.addressBuffer,mgr.taskInfo.f_bizid,pos.getX(),pos.getY(), mgr.errorMsg);
        // It stays false when the region check fails, so the result step can report a single
        // failure.
        boolean hasVillage = false;
        if(inXzqdm){
            hasVillage = TaskInterface.getInstance(mgr.mContext).getVillageCode(mgr.errorBuffer,pos.getX(),pos.getY(),mgr.taskInfo.f_bizid,mgr.errorMsg);
        }
        ThreadUtil2.runOnUiThread(new ConfigZjdPlotAreaMgr$CheckResultRunnable(this, inXzqdm,hasVillage));
    }
}
