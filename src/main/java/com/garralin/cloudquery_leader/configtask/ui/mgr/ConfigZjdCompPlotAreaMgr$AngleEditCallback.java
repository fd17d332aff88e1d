/*
 * Applies a typed angle to the polygon. On confirm, the vertex two places after the clicked index
 * is moved so that the edge from the next vertex turns by the given degrees from that vertex's
 * bearing toward the clicked vertex. The edge keeps its current length. Cancel only closes the
 * dialog.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.EPSG4326;

 class ConfigZjdCompPlotAreaMgr$AngleEditCallback implements EditDialog.EditDialogListener {
    final EditDialog editDialog;
    final ConfigZjdCompPlotAreaMgr$AngleEditRunnable parent;
    ConfigZjdCompPlotAreaMgr$AngleEditCallback(ConfigZjdCompPlotAreaMgr$AngleEditRunnable angleEditRunnable, EditDialog editDialog) {
        this.parent = angleEditRunnable;
        this.editDialog = editDialog;
    }

    @Override
    public void onConfirm(EditDialog dialog, String text) {
        // The dialog closes before parsing, so it also closes when the input is rejected.
        editDialog.dismiss();
        // Unparsable input becomes -1 and is ignored like other negative angles.
        float angle = (float)NumberUtils.parseDouble(text, -1.0);
        if(angle >= 0){
            //修改角度
            MapPos pos1 = parent.listener.mgr.vertexPositions.get((parent.index+1)%parent.listener.mgr.vertexPositions.size());
            MapPos pos0 = parent.listener.mgr.vertexPositions.get(parent.index);
            MapPos pos2 = parent.listener.mgr.vertexPositions.get((parent.index+2)%parent.listener.mgr.vertexPositions.size());

            // d is the current length of the pos1 to pos2 edge, kept so that only its direction
            // changes.
            float d = GeoPointUtils.distance(AreaUtil.toPoint(pos1), AreaUtil.toPoint(pos2));

            double ofisize = GeoPointUtils.azimuth(new EPSG4326(),pos1, pos0);
            // For example, an azimuth of 300 plus an angle of 90 gives 390 % 360 = 30 degrees.
            ofisize = (ofisize + angle) % 360;
            MapPos nWp = parent.listener.mgr.getDestinationPos(pos1,(float)ofisize,d);
            parent.listener.mgr.updateVertex((parent.index+2)%parent.listener.mgr.vertexPositions.size(),nWp);
        }
    }
    @Override
    public void onCancel(EditDialog dialog) {
        editDialog.dismiss();
    }
}
