/*
 * A background check made before a plot is saved. It tests whether pos lies in the task's
 * administrative region and, only if it does, looks up the village code. Results go into the
 * manager's buffers and errors into strErr, then PlotAreaCheckResultTask is posted with both
 * outcomes.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.mobile.core.MapPos;

import java.util.ArrayList;

class PlotAreaCheckTask
  implements Runnable
{
  final ConfigZjdCompPlotAreaMgr mgr;
  final MapPos pos;
  final ArrayList list;
  
  PlotAreaCheckTask(ConfigZjdCompPlotAreaMgr mgr, MapPos pos, ArrayList list)
  {
    this.mgr = mgr;
    this.pos = pos;
    this.list = list;
  }
  
  @Override
  public void run()
  {
    boolean inRegion = this.mgr.mApp.getSurveyLogic().checkXzqdmByLocation(this.mgr.xzqdmBuf, this.mgr.xzqmcBuf, this.mgr.taskInfo.f_bizid, this.pos.getX(), this.pos.getY(), this.mgr.strErr);
    // villageFound stays false when the region check fails, so the result task treats the check as
    // failed.
    boolean villageFound = false;
    if (inRegion) {
      villageFound = this.mgr.mApp.getSurveyLogic().getVillageCode(this.mgr.xzqdmSysBuf, this.pos.getX(), this.pos.getY(), this.mgr.strErr);
    }
    ThreadUtil.runOnUiThread(new PlotAreaCheckResultTask(this, inRegion, villageFound));
  }
}
