/*
 * Fetches basic info for one plot through TaskInterface.getBasicInfo, which writes into the plot
 * manager's newSpotValues and errorMsg, then posts a BasicInfoCallback to the UI thread with the
 * success flag.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;

import java.util.List;

class BasicInfoFetchTask implements Runnable {
    final List shapePoints;
    final String plotId;
    final ConfigTaskPlotAreaMgr plotMgr;
    BasicInfoFetchTask(ConfigTaskPlotAreaMgr plotMgr,String plotId, List shapePoints){
        this.plotMgr = plotMgr;
        this.plotId = plotId;
        this.shapePoints = shapePoints;
    }

    @Override
    public void run() {
        // Cleared first so values from an earlier fetch don't mix with this result.
        plotMgr.newSpotValues.clear();
        boolean success = TaskInterface.getInstance(plotMgr.mContext).getBasicInfo(plotMgr.taskInfo.f_bizid, plotId, !plotMgr.hasShape, plotMgr.newSpotValues, plotMgr.errorMsg);
        ThreadUtil2.runOnUiThread(new BasicInfoCallback(this, success));
    }
}
