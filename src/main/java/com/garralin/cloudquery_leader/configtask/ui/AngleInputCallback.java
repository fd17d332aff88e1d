/*
 * Handles the buttons of the angle dialog that AngleInputDialogTask opens. Cancel only closes the
 * dialog. Confirm parses the entered degrees and moves one vertex in the manager's m_pointList so
 * that the corner next to the tapped label takes that angle. The task's index and the manager are
 * reached through task.listener.mgr, so the point list must still hold the same polygon as when
 * the dialog opened.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.EPSG4326;

class AngleInputCallback
  implements EditDialog.EditDialogListener
{
  final AngleInputDialogTask task;
  final EditDialog dialog;
  
  AngleInputCallback(AngleInputDialogTask task, EditDialog dialog)
  {
    this.task = task;
    this.dialog = dialog;
  }
  
  @Override
  public void onCancel(EditDialog editDialog)
  {
    this.dialog.dismiss();
  }
  
  @Override
  public void onConfirm(EditDialog editDialog, String input)
  {
    this.dialog.dismiss();
    // Unparsable input becomes -1; negative values are ignored and leave the polygon unchanged.
    float f = (float)StringUtil.getDouble(input, -1.0D);
    if (f >= 0.0F)
    {
      // The corner is point index + 1, its previous point is index and its next point is index +
      // 2, with modulo wrapping. For example, with 4 points and index 3, the corner is point 0,
      // the previous point is 3 and the next point is 1.
      MapPos cornerPos = (MapPos)this.task.listener.mgr.m_pointList.get((this.task.index + 1) % this.task.listener.mgr.m_pointList.size());
      MapPos prevPos = (MapPos)this.task.listener.mgr.m_pointList.get(this.task.index);
      MapPos nextPos = (MapPos)this.task.listener.mgr.m_pointList.get((this.task.index + 2) % this.task.listener.mgr.m_pointList.size());
      // f2 is the current corner-to-next distance in meters, and it is reused as the length of the
      // moved edge.
      float f2 = Spatialcalculate.toMetersComplete(PubDef.MapPos84ToGeoPoint(cornerPos), PubDef.MapPos84ToGeoPoint(nextPos));
      // move the following point so the corner gets the entered angle while its edge keeps its length
      double d = (Spatialcalculate.getOrientationInDegree(new EPSG4326(), cornerPos, prevPos) + f) % 360.0D;
      float f1 = (float)d;
      MapPos newPos = this.task.listener.mgr.getAnglePos84(cornerPos, f1, f2);
      ConfigZjdCompPlotAreaMgr mgr = this.task.listener.mgr;
      // This uses the same wrapped index as nextPos, so the point that moves is the one that was
      // measured.
      mgr.updatePos((this.task.index + 2) % mgr.m_pointList.size(), newPos);
    }
  }
}
