/*
 * The UI-thread half of the check made before a plot is saved. It closes the progress dialog. If
 * both region checks passed, it compares the plot position with the gallery's media of type 1 and
 * subtype 201. The first such media found at 1000 m or more opens a confirm-or-redraw dialog
 * instead of saving; otherwise the WKT is saved and sent. A failed check shows the error text
 * collected in strErr.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import android.widget.Toast;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.List;

class PlotAreaCheckResultTask
  implements Runnable
{
  final PlotAreaCheckTask task;
  final boolean inRegion;
  final boolean villageFound;
  
  PlotAreaCheckResultTask(PlotAreaCheckTask task, boolean inRegion, boolean villageFound)
  {
    this.task = task;
    this.inRegion = inRegion;
    this.villageFound = villageFound;
  }
  
  @Override
  public void run()
  {
    if ((this.task.mgr.mProgressDialog != null) && (this.task.mgr.mProgressDialog.isShowing())) {
      this.task.mgr.mProgressDialog.dismiss();
    }
    if ((this.inRegion) && (this.villageFound))
    {
      // Media are looked up by the plot's f_id, and any query error text goes into strErr.
      List<Media> medias = this.task.mgr.dataManager.selectMediasByGalleryId((String)this.task.mgr.tuBanKeyValue.get("f_id"), this.task.mgr.strErr);
      if (medias != null) {
        if (medias.size() != 0)
        {
          for (Media media : medias)
          {
            if ((media.getType() == 1) && (media.getTypeType() == 201))
            {
              MapPos mediaPos = new MapPos(media.getLon(), media.getLat());
              // This is the distance between the plot position and the media's lon/lat.
              float distance = Spatialcalculate.toMeters(PubDef.MapPos84ToGeoPoint(this.task.pos), PubDef.MapPos84ToGeoPoint(mediaPos));
              // such a media 1000 m or more away from the plot lets the user confirm or redraw first
              if (distance >= 1000.0F) {
                // The return skips the direct save below; saving then depends on the user's answer
                // in PlotAreaReWriteListener. For example, 999 m still saves directly, but 1000 m
                // asks first.
                this.task.mgr.showDialog(new PlotAreaReWriteListener(this));
                return;
              }
            }
          }
        }
      }
      else {
        // When the media query returns null, the error is shown but the plot is still saved, just
        // as it is for an empty list.
        Toast.makeText(this.task.mgr.mContext, this.task.mgr.strErr.toString(), Toast.LENGTH_SHORT).show();
      }
      this.task.mgr.saveWKTAndSendCloud(this.task.list);
    }
    else
    {
      // strErr carries the message written by whichever check failed in PlotAreaCheckTask.
      ToastUtil.showMsgInCenterLong(this.task.mgr.mContext, this.task.mgr.strErr.toString());
    }
  }
}
