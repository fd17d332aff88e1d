/*
 * Answers the far-media warning: OK saves the plot with the point list the check started with, and
 * rewrite triggers the clear button's click handler.
 */
package com.garralin.cloudquery_leader.configtask.ui;

class PlotAreaReWriteListener
  implements ConfigZjdCompPlotAreaMgr.onCheckListener
{
  final PlotAreaCheckResultTask resultTask;
  
  PlotAreaReWriteListener(PlotAreaCheckResultTask resultTask)
  {
    this.resultTask = resultTask;
  }
  
  @Override
  public void onOk()
  {
    this.resultTask.task.mgr.saveWKTAndSendCloud(this.resultTask.task.list);
  }
  
  @Override
  public void onReWrite()
  {
    // When plotAreaIvClear is null, rewrite does nothing and the plot stays unsaved.
    if (this.resultTask.task.mgr.plotAreaIvClear != null) {
      this.resultTask.task.mgr.plotAreaIvClear.callOnClick();
    }
  }
}
