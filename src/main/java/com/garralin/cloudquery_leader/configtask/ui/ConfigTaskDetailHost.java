package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;

/**
 * 图斑详情页(新版 {@link ConfigTaskTubanNewDetailMgr} 或旧版 {@link ConfigTaskTubanDetailMgr})
 * 对勾绘面板的回调：勾绘、样点、宅基地面板结束后把图形和所在行政区交回打开它们的详情页。
 */
public interface ConfigTaskDetailHost {

    /** The form a task's plots open in: the new one for tasks with detail field groups, as the plot list chooses. */
    static ConfigTaskDetailHost of(ManagerHub hub, ConfigTaskInfo task) {
        if (task != null && task.isUseNewDetail()) {
            return hub.getConfigTaskTubanNewDetailMgr();
        }
        return hub.getConfigTaskTubanDetailMgr();
    }

    /** A drawn boundary with the region it lies in: shape, centre, area and region fields set, layer redrawn, record saved. */
    void refreshLayerDatas(String wkt, String xzqdm, String xzqmc, String xzqdmsys);

    /** Reloads the record's shape and media on the map, zooming to them when asked. */
    void refreshLayerDatas(boolean zoom);

    /** Moves the map to the user's work area; false when there is none. */
    boolean locateToMyWorkArea();

    /** Shows the cloud-query icon for the record's current request id. */
    void resetCloudIcon();

    /** Stores the request id of the cloud query started for the record (f_requestid). */
    void setRequestId(String requestId);

    /** Refreshes the sketch button from the record's newest sketch media. */
    void refreshDrawView();

    /** Tells that the sample point's number is not one of the task's numbers. */
    void showYdbhTip();
}
