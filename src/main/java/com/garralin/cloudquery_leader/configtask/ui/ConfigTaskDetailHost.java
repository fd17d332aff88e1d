package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;

import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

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

    /** The new form when newDetail (the task's plots use detail field groups), else the legacy one. */
    static ConfigTaskDetailHost of(ManagerHub hub, boolean newDetail) {
        return newDetail ? hub.getConfigTaskTubanNewDetailMgr() : hub.getConfigTaskTubanDetailMgr();
    }

    /** Adds a media of the record to its media layer on the map. */
    void showMediaLayer(Media media);

    /** Marks the media shown in the photo pager on the map ("" for none). */
    void setArrowMSEL(String mediaId);

    /** Hides the form (e.g. while a 3D model is shown). */
    void hiddenLayout();

    /** Resets the navigation button from the record's shape or point. */
    void refreshNavIcon();

    /** Shows the form's bottom bar again (true) or hides it while a media is shown in the pager (false). */
    void setSnapSaveBtVisiable(boolean inEdit);

    /** Marks the record changed (or not) beyond its fields, so leaving the form asks to save. */
    void setDrawChange(boolean changed);

    /** Shows on the map where the video is at the given item of its track. */
    void updateVideoMSEL(String videoId, int index);

    /** The delete and save buttons shown under a media in the pager. */
    void setBottomActionVisiable(boolean showDelete, boolean showSave);

    /**
     * The actions for the media shown in a photo pager: none for drone media (types 5 and 7),
     * delete only for one's own cloud media, delete and save for media on the device.
     */
    default void showMediaActions(Media media, Context context) {
        if (media.getType() == 5 || media.getType() == 7) {
            setBottomActionVisiable(false, false);
        } else if (media.isCloud()) {
            setBottomActionVisiable(media.isSelf(context), false);
        } else {
            setBottomActionVisiable(true, true);
        }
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
