/*
 * Routes the two choices of the media source dialog to ConfigZjdPlotAreaMgr, calling either select
 * or takeCamera for the stored position, and closes the dialog after either choice.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdPlotAreaMgr;
import com.garralin.cloudquery_leader.help.AudioPermissionDialog;

class PlotAreaMediaChoiceListener
  implements AudioPermissionDialog.ChoiceDialogListener
{
  final ConfigZjdPlotAreaMgr mgr;
  final int position;
  final AudioPermissionDialog dialog;
  
  PlotAreaMediaChoiceListener(ConfigZjdPlotAreaMgr mgr, int position, AudioPermissionDialog dialog)
  {
    this.mgr = mgr;
    this.position = position;
    this.dialog = dialog;
  }
  
  @Override
  public void onSelect(int which)
  {
    this.mgr.select();
    this.dialog.dismiss();
  }
  
  @Override
  public void onTakeCamera(int which)
  {
    // The which argument is not used; the position from construction decides which item the photo
    // is taken for.
    this.mgr.takeCamera(this.position);
    this.dialog.dismiss();
  }
}
