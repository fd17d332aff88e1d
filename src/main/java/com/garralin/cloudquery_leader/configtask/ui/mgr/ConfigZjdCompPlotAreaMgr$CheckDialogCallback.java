/*
 * Answers the distance warning shown by the shape check. OK saves the checked shape list anyway,
 * while rewrite runs the cancel icon's click handler.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

 class ConfigZjdCompPlotAreaMgr$CheckDialogCallback implements ConfigZjdCompPlotAreaMgr.onCheckListener {
    final ConfigZjdCompPlotAreaMgr$CheckResultRunnable checkResult;
    ConfigZjdCompPlotAreaMgr$CheckDialogCallback(ConfigZjdCompPlotAreaMgr$CheckResultRunnable checkResultRunnable){
        checkResult = checkResultRunnable;
    }
    @Override
    public void onOk() {
        //保存图形
        checkResult.xzqdmCheck.mgr.saveShapeGeometries(checkResult.xzqdmCheck.list);
    }
    @Override
    public void onReWrite() {
        // When the icon is null, rewrite does nothing.
        if(checkResult.xzqdmCheck.mgr.cancelIcon != null){
            checkResult.xzqdmCheck.mgr.cancelIcon.callOnClick();
        }
    }
}
