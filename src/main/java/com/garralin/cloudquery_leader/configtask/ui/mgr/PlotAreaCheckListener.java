/*
 * Answers the overlap tip shown by PlotAreaValidateCallback: onOk uploads the drawn shape anyway,
 * and onReWrite clicks the manager's clear button, if one is set, so the user can redraw.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

class PlotAreaCheckListener implements ConfigTaskPlotAreaMgr.onCheckListener {
    final PlotAreaValidateCallback callback;
    PlotAreaCheckListener(PlotAreaValidateCallback callback){
        this.callback = callback ;
    }

    @Override
    public void onOk() {
        callback.task.plotMgr.uploadShape(callback.task.shapePoints);
    }

    @Override
    public void onReWrite() {
        if (callback.task.plotMgr.clearButton != null) {
            callback.task.plotMgr.clearButton.callOnClick();
        }
    }
}
