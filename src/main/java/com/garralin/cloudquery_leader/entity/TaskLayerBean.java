/*
 * Groups one task's map display with its data. The constructor builds three local vector data
 * sources in the map view's base projection, each with a KD-tree spatial index, and wraps each
 * source in its own VectorLayer: one for the main features, one for lines and one for text. The
 * constructor does not add these layers to the map view. The other task data (id, name, type,
 * tuban list, project, galleries, config and the open flag) comes in through setters and stays
 * null, 0 or false until it is set.
 */
package com.garralin.cloudquery_leader.entity;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;

import java.util.List;

public class TaskLayerBean {
    private String taskId;
    private String taskLayerName;
    private int taskType;
    private List<ConfigTaskTuban> tuben;
    private LocalVectorDataSource dataSource,lineDatasource,textDatasource;
    private VectorLayer vectorLayer,lineLayer,textLayer;
    private TaskPrj taskPrj;
    private MapView mapView;
    /**
     * A public zoom level that defaults to 14.0. Callers can read and change it directly because
     * it has no accessor.
     */
    public float swithLevel=14.0f;
    private boolean isOpen;
    private List<Gallery> taskGallerys;
    private TaskLayerConfig config;
    /**
     * Read once from the map options. The same projection is passed to all three data sources, so
     * the features in each share one coordinate system.
     */
    private Projection m_proj;

    /**
     * The map view must already have its options set, because getOptions() is called right away.
     * The three sources and layers have no setters, so they stay fixed for the life of the bean.
     */
    public TaskLayerBean(MapView mapView) {
        this.mapView=mapView;
        m_proj=mapView.getOptions().getBaseProjection();
        // Features added to this source appear in vectorLayer, since the layer draws straight from
        // it. The same holds for each source and layer pair below.
        dataSource=new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        vectorLayer=new VectorLayer(dataSource);

        lineDatasource=new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineLayer=new VectorLayer(lineDatasource);
        textDatasource=new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        textLayer=new VectorLayer(textDatasource);
    }


    public TaskLayerConfig getConfig() {
        return config;
    }

    public LocalVectorDataSource getDataSource() {
        return dataSource;
    }

    public LocalVectorDataSource getLineDatasource() {
        return lineDatasource;
    }

    public VectorLayer getLineLayer() {
        return lineLayer;
    }

    public MapView getMapView() {
        return mapView;
    }

    public List<Gallery> getTaskGallerys() {
        return taskGallerys;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskLayerName() {
        return taskLayerName;
    }

    public TaskPrj getTaskPrj() {
        return taskPrj;
    }

    public int getTaskType() {
        return taskType;
    }

    public LocalVectorDataSource getTextDatasource() {
        return textDatasource;
    }

    public VectorLayer getTextLayer() {
        return textLayer;
    }

    public List<ConfigTaskTuban> getTuben() {
        return tuben;
    }

    public VectorLayer getVectorLayer() {
        return vectorLayer;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setConfig(TaskLayerConfig config) {
        this.config = config;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setTaskGallerys(List<Gallery> taskGallerys) {
        this.taskGallerys = taskGallerys;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskLayerName(String taskLayerName) {
        this.taskLayerName = taskLayerName;
    }

    public void setTaskPrj(TaskPrj taskPrj) {
        this.taskPrj = taskPrj;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTuben(List<ConfigTaskTuban> tuben) {
        this.tuben = tuben;
    }
}
