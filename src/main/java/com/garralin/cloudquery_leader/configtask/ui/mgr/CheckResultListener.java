/*
 * Handles the two buttons of the tip dialog that MediaCheckTask opens when a phone photo lies far
 * from the located point. onOk saves the geometry anyway, choosing the save by drawType just as
 * MediaCheckTask does.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

class CheckResultListener implements ConfigTaskPlotMultiMgr.onCheckListener {

    final MediaCheckTask mediaCheckTask;

    CheckResultListener(MediaCheckTask mediaCheckTask) {
        this.mediaCheckTask = mediaCheckTask;
    }

    @Override
    public void onOk() {
        // 根据绘制类型保存图形
        if (this.mediaCheckTask.locateTask.outer.drawType == 3)
            this.mediaCheckTask.locateTask.outer.saveMultiPolygon(this.mediaCheckTask.locateTask.polygons);
        else if (this.mediaCheckTask.locateTask.outer.drawType == 2)
            this.mediaCheckTask.locateTask.outer.saveLine(this.mediaCheckTask.locateTask.outer.vertices);
        else if (this.mediaCheckTask.locateTask.outer.drawType == 1)
            this.mediaCheckTask.locateTask.outer.savePoint(this.mediaCheckTask.locateTask.pos);
    }

    @Override
    public void onReWrite() {
        // If there is no clear button, choosing to redraw does nothing.
        if (this.mediaCheckTask.locateTask.outer.clearButton != null) {
            this.mediaCheckTask.locateTask.outer.clearButton.callOnClick();
        }
    }
}
