/*
 * Answers the distance warning shown by the shape check. OK saves the checked shape list anyway,
 * while rewrite runs the camera icon's click handler.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

 class ConfigZjdPlotAreaMgr$CheckDialogCallback implements ConfigZjdPlotAreaMgr.onCheckListener {
    final ConfigZjdPlotAreaMgr$CheckResultRunnable checkResult;
    ConfigZjdPlotAreaMgr$CheckDialogCallback(ConfigZjdPlotAreaMgr$CheckResultRunnable checkResultRunnable){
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
        if(checkResult.xzqdmCheck.mgr.cameraIcon != null){
            checkResult.xzqdmCheck.mgr.cameraIcon.callOnClick();
        }
    }
}
