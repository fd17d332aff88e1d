/*
 * Checks where a newly drawn plot lies, using one point of it, and posts a
 * PlotAreaValidateCallback to the UI thread with a region flag and a village flag. The region step
 * either asks TaskInterface.checkXzqdmByLocation or looks the region up from the server with a
 * local RegionUtil fallback; that second path writes the region code and name into the plot
 * manager's extraText1 and extraText2. The village step runs only after a valid region and writes
 * into extraText3. Errors gather in the shared errorMsg.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.util.RegionUtil;
import com.garralin.mobile.core.MapPos;

import java.util.List;

class PlotAreaRegionCheckTask implements Runnable {
    final MapPos point;
    final String plotId;
    final List<MapPos> shapePoints;
    final ConfigTaskPlotAreaMgr plotMgr;
    PlotAreaRegionCheckTask(ConfigTaskPlotAreaMgr plotMgr,MapPos arg1, String arg2, List<MapPos> arg3){
        this.plotMgr =plotMgr;
        this.point = arg1;
        this.plotId = arg2;
        this.shapePoints = arg3;
    }

    @Override
    public void run() {
        boolean validatedRegion = false;
        boolean validatedVillage = false;

        if (!plotMgr.taskInfo.isDcwy() && plotMgr.taskInfo.configWorkArea()) {
            validatedRegion = TaskInterface.getInstance(plotMgr.mContext).checkXzqdmByLocation(plotMgr.extraText1, plotMgr.extraText2, plotMgr.taskInfo.f_bizid, point.getX(), point.getY(), plotMgr.errorMsg);
        } else {
            RegionEntity region = CloudQueryInterface.getInstance(plotMgr.mContext).getRegionFromServer(point.getX(), point.getY(), plotMgr.errorMsg);
            // A server result counts only with both name and code; otherwise
            // RegionUtil.queryRegion is tried, and its result must pass the same test.
            if (region == null || TextUtils.isEmpty(region.getName()) || TextUtils.isEmpty(region.getCode())) {
                region = RegionUtil.queryRegion(null, point.getX(), point.getY(), 3);
                if (region == null || TextUtils.isEmpty(region.getCode()) || TextUtils.isEmpty(region.getName())) {
                    validatedRegion = false;
                } else {
                    validatedRegion = true;
                }
            } else {
                validatedRegion = true;
            }

            if (validatedRegion) {
                // Reset before appending so a code or name from an earlier check isn't
                // concatenated with the new one.
                plotMgr.extraText1.setLength(0);
                plotMgr.extraText2.setLength(0);
                plotMgr.extraText1.append(region.getCode());
                plotMgr.extraText2.append(region.getName());
            }
        }

        // Without a valid region the village lookup is skipped and validatedVillage stays false.
        if (validatedRegion) {
            validatedVillage = TaskInterface.getInstance(plotMgr.mContext).getVillageCode(plotMgr.extraText3, point.getX(), point.getY(), plotMgr.taskInfo.f_bizid, plotMgr.errorMsg);
        }
        ThreadUtil2.runOnUiThread(new PlotAreaValidateCallback(this,validatedRegion, validatedVillage));
    }
}
