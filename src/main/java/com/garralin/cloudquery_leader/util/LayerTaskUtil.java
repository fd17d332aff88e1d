/*
 * Keeps a list of per-task map layer beans in step with a list of task names, and draws each
 * task's polygons, short marker lines and labels into the bean's three local vector data sources.
 * transform is the entry point. It drops beans whose name is gone, then for each new name reads
 * either gallery records or config-task rows from local databases and calls the add* helpers once
 * per record. Every polygon carries a JSON tag under "GRALLER_KEY"; the click listeners parse it
 * back, append it to the caller's selection list and post onClick on the main thread.
 * swithShowLayer later uses the zoom to choose between lines and polygons with labels, and the
 * app-wide is_gcj02 flag decides at draw time whether coordinates go through GCJ02Util.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.entity.TaskLayerBean;
import com.garralin.cloudquery_leader.entity.TaskLayerConfig;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. The Context and MapView given to the first getInstance call are kept for
 * the life of the instance, and every drawing method projects through that map view's base
 * projection.
 */
public class LayerTaskUtil {
    private Context mContext;
    private static LayerTaskUtil instance = null;
    private SurveyApp mApp = null;
    /**
     * Written as prjId into the tag of every config-task polygon, while gallery polygons carry the
     * id of their TaskPrj in that slot.
     */
    public static final String CONFIG_TASK_PRJID = "config_task";
    private MapView mapView;

    private LayerTaskUtil(Context context, MapView map) {
        this.mContext = context;
        this.mapView = map;
        // The application object is cast to SurveyApp so its is_gcj02 flag can be read on each
        // draw; a context whose application is not a SurveyApp fails here with ClassCastException.
        this.mApp = (SurveyApp) context.getApplicationContext();
    }

    /**
     * Double-checked creation under the class lock. Once an instance exists, later calls return it
     * and ignore their context and map arguments, so a MapView passed later is not picked up.
     */
    public static LayerTaskUtil getInstance(Context context, MapView mapView) {
        if (instance == null) {
            synchronized (LayerTaskUtil.class) {
                if (instance == null) {
                    instance = new LayerTaskUtil(context, mapView);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false with nothing changed when either list is null. It also returns false part-way
     * if a config task yields a null row list, and then removals and beans added so far stay in
     * place. Otherwise it returns true. New beans start closed and their layers are not put on the
     * map here. selectedList and listener are shared by every click listener created in this call.
     */
    public boolean transform(List<TaskLayerBean> layerBeans, List<TaskNameBean> taskNameBeans, List<TaskLayerJsonBean> selectedList, onTbClickListener listener) {
        if (layerBeans == null || taskNameBeans == null) {
            return false;
        }
        // Pass one collects beans whose layer name matches no task name; they are removed after
        // the loop so layerBeans is not changed while it is being iterated.
        List<TaskLayerBean> deleteBeans = new ArrayList<>();
        for (TaskLayerBean t : layerBeans) {
            boolean isContain = false;
            for(TaskNameBean n : taskNameBeans){
                if(n.getTaskName().equals(t.getTaskLayerName())){
                    isContain = true;
                    break;
                }
            }
            if(!isContain){
                deleteBeans.add(t);
                // Layers are taken off the map only for beans marked open; a closed bean is just
                // dropped from the list.
                if(t.isOpen()) {
                    mapView.getLayers().remove(t.getTextLayer());
                    mapView.getLayers().remove(t.getVectorLayer());
                    mapView.getLayers().remove(t.getLineLayer());
                }
            }
        }

        layerBeans.removeAll(deleteBeans);
        // Pass two gives each task name that still has no bean a new one; names that already have
        // a bean are left alone, so existing beans keep their data and open state. A name repeated
        // in taskNameBeans finds the bean added for its first occurrence, unless that bean was
        // skipped for having no rows.
        for (TaskNameBean t : taskNameBeans) {
            boolean isExist = false;
            TaskLayerBean temp = null;
            for (int i = 0; i < layerBeans.size(); i++) {
                temp = layerBeans.get(i);
                if (t.getTaskName().equals(temp.getTaskLayerName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                TaskLayerBean taskLayerBean = new TaskLayerBean(mapView);
                taskLayerBean.setOpen(false);
                taskLayerBean.setTaskLayerName(t.getTaskName());
                taskLayerBean.setTaskId(t.getTaskId());
                taskLayerBean.setTaskType(t.getTaskType());

                // One error buffer collects messages from every database call made for this task
                // name, and the toast below shows its content.
                StringBuffer errorBuffer = new StringBuffer();
                TaskLayerConfig layerConfig = new TaskLayerConfig();
                layerConfig.setTaskId(taskLayerBean.getTaskId());
                // fillConfig loads the layer settings for this task id; the config's color, xsxg
                // and isBz values later choose the fill, line and label style.
                GalleryDbManager.getInstance(mContext).fillConfig(layerConfig,errorBuffer);
                taskLayerBean.setConfig(layerConfig);
                // Task type 2 is read from config-task tables, and every other type from gallery
                // records found through a TaskBiz with the task's id and type.
                if(taskLayerBean.getTaskType() != 2) {
                    List<Gallery> taskGallerys = new ArrayList<>();
                    TaskBiz taskBiz = new TaskBiz();
                    taskBiz.setId(taskLayerBean.getTaskId());
                    taskBiz.setType(taskLayerBean.getTaskType());
                    // When the load fails, a toast with the buffered error is posted through
                    // RxJavaUtil.transformerToMain. The loop below still runs over whatever
                    // taskGallerys holds, and the bean is still added.
                    if (!GalleryDbManager.getInstance(mContext).getGallerysByBiz(taskBiz, 9, taskGallerys, errorBuffer)) {
                        Observable.just(1).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer var) {
                                Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }// 如果没有加载出图斑
                    LocalVectorDataSource localVectorDataSource = taskLayerBean.getDataSource();
                    LocalVectorDataSource localVectorDataSourceLine = taskLayerBean.getLineDatasource();
                    LocalVectorDataSource localVectorDataSourceText = taskLayerBean.getTextDatasource();

                    // Each gallery's TaskPrj is fetched so polygon tags and labels can use project
                    // data. Labels and marker lines are drawn only when MapUtil finds a centre
                    // point, and that point is stored on the gallery first because addTextOverlay
                    // reads it back from there.
                    for (int k = 0; k < taskGallerys.size(); k++) {
                        Gallery gallerytemp = taskGallerys.get(k);
                        TaskPrj taskPrj = GalleryDbManager.getInstance(mContext).getTaskPrj(taskLayerBean.getTaskId(),
                                gallerytemp.getPrjid(), errorBuffer);
                        addPolygonByGallery(taskLayerBean.getConfig(), taskPrj, gallerytemp, localVectorDataSource);
                        GeoPoint geoPoint = MapUtil.getCenterPoint(gallerytemp);
                        if (geoPoint != null) {
                            gallerytemp.setTaskCenterPoint(geoPoint);
                            addTextOverlay(taskLayerBean.getConfig(), taskPrj, gallerytemp, localVectorDataSourceText);
                            addLineOverlay(taskLayerBean.getConfig(), geoPoint, localVectorDataSourceLine);
                        }
                    }

                    // The gallery list is stored and the bean added even when no gallery was
                    // loaded.
                    taskLayerBean.setTaskGallerys(taskGallerys);
                    layerBeans.add(taskLayerBean);
                    // Polygon clicks feed the shared selectedList; the text layer's listener
                    // always answers false.
                    taskLayerBean.getVectorLayer().setVectorElementEventListener(new GalleryClickListener(this, selectedList, listener));
                    taskLayerBean.getTextLayer().setVectorElementEventListener(new VectorElementEventListener() {
                        @Override
                        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                            return false;
                        }
                    });
                }else{
                    // Order matters here: find the config record for the task, parse its local
                    // database path into a map from table info to field list, pick one table, then
                    // select all of its rows.
                    LownerConfigInfo cti = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskLayerBean.getTaskId());
                    Map map = ParserConfigTaskManager.getInstance().getConfigInfos(cti.locaDbpath);
                    ConfigTaskInfo cni = null;
                    // cni ends as whichever key the map's iterator returns last.
                    Iterator iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        // 取配置中的最后一个表信息
                        cni = (ConfigTaskInfo) iterator.next();
                    }
                    // The field list for the chosen table comes from the same map, and the query
                    // reads every column and row of that table.
                    List<ConfigTaskTuban> tubans = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, cti.locaDbpath,
                            cni.f_tablename, (List) map.get(cni)).selectDatas("select * from " + cni.f_tablename, errorBuffer);
                    // A null row list ends the whole call with false, leaving earlier removals and
                    // additions from this call in place.
                    if (tubans == null) {
                        return false;
                    }
                    // No rows skips this task name. The bean is not added to layerBeans, and
                    // task names after this one are still handled in this call.
                    if (CollectionUtil.isEmpty(tubans)) {
                        continue;
                    }
                    LocalVectorDataSource localVectorDataSource = taskLayerBean.getDataSource();
                    LocalVectorDataSource localVectorDataSourceLine = taskLayerBean.getLineDatasource();
                    LocalVectorDataSource localVectorDataSourceText = taskLayerBean.getTextDatasource();

                    // Unlike galleries, the tuban centre point is not stored on the row; it goes
                    // straight to the label and line helpers.
                    for (int k = 0; k < tubans.size(); k++) {
                        ConfigTaskTuban tuban = tubans.get(k);
                        addPolygonByConfigTuban(taskLayerBean.getConfig(), taskLayerBean.getTaskId(), tuban, localVectorDataSource);

                        GeoPoint geoPoint = MapUtil.getCenterPoint(tuban);
                        if (geoPoint != null) {
                            addTextOverlayConfigTuban(taskLayerBean.getConfig(), tuban, geoPoint, localVectorDataSourceText);
                            addLineOverlay(taskLayerBean.getConfig(), geoPoint, localVectorDataSourceLine);
                        }
                    }

                    // A config-task bean only gets here with at least one row, so only then is it
                    // stored and added.
                    taskLayerBean.setTuben(tubans);
                    layerBeans.add(taskLayerBean);
                    taskLayerBean.getVectorLayer().setVectorElementEventListener(new TubanClickListener(this, selectedList, listener));
                    taskLayerBean.getTextLayer().setVectorElementEventListener(new VectorElementEventListener() {
                        @Override
                        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                            return false;
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when isShow is false. Otherwise each open bean's swithLevel is compared with
     * the current zoom. Example: with swithLevel 14, zoom 12.5 shows only the line layer, and zoom
     * 14 or more shows polygons and labels and hides the lines. Closed beans are not touched.
     */
    public void swithShowLayer(List<TaskLayerBean> layerBeans, boolean isShow){
        if(null == layerBeans){
            return;
        }
        if(null == mapView){
            return;
        }

        if(!isShow){
            return;
        }

        float currentZoom = mapView.getZoom();
        for (TaskLayerBean taskLayerBean : layerBeans) {
            if (taskLayerBean.isOpen()) {
                if (currentZoom < taskLayerBean.swithLevel) {
                    taskLayerBean.getLineLayer().setVisible(true);
                    taskLayerBean.getVectorLayer().setVisible(false);
                    taskLayerBean.getTextLayer().setVisible(false);
                } else {
                    taskLayerBean.getLineLayer().setVisible(false);
                    taskLayerBean.getVectorLayer().setVisible(true);
                    taskLayerBean.getTextLayer().setVisible(true);
                }
            }
        }
    }

    public void zoomMap(List<TaskLayerBean> layerBeans){
        if(null == mapView){
            return;
        }
        float currentZoom = mapView.getZoom();
    }

    /**
     * Polygons for one gallery go into the bean's polygon data source, each tagged so a click can
     * identify the gallery.
     */
    private void addPolygonByGallery(TaskLayerConfig taskLayerConfig, TaskPrj taskPrj, Gallery gallery, LocalVectorDataSource localVectorDataSource) {
        if (gallery == null) {
            return;
        }

        // 16711680 is 0x00ff0000, the same value getFillColorByConfigColor returns for unknown
        // codes; the outline passed below is always 0xffff0000.
        int bzjc = 16711680;
        if (taskLayerConfig != null) {
            bzjc = getFillColorByConfigColor(taskLayerConfig.getColor(), taskLayerConfig.getXsxg());
        }

        String shape = null;
        // isGcj02 records that the chosen shape is already in offset coordinates, so it is not
        // converted a second time below.
        boolean isGcj02 = false;
        // 坐标偏转时优先使用已偏转的shape_g字段，否则使用shape1或shape字段
        if (mApp.is_gcj02 && gallery.getShapeG() != null && !gallery.getShapeG().equals("")) {
            shape = gallery.getShapeG();
            isGcj02 = true;
        } else if (gallery.getShape1() != null && !gallery.getShape1().equals("")) {
            shape = gallery.getShape1();
        } else if (gallery.getShape() != null && !gallery.getShape().equals("")) {
            shape = gallery.getShape();
        }

        if (shape != null && !shape.equals("")) {
            //使用jts工具解析
            byte[] datas = GeometryUtil.getWkbFromWkt(shape);
            WKBReader wkbReader = new WKBReader();
            Geometry geometry = null;
            try {
                geometry = wkbReader.read(datas);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            List<Polygon> list = null;
            // Example: is_gcj02 on, shape_g empty, shape1 set. shape1 is used, isGcj02 stays false
            // and the converting builder runs. When shape_g is used, the plain builder runs so the
            // offset is applied once. With is_gcj02 off the plain builder always runs.
            if (mApp.is_gcj02 && !isGcj02) {
                list = MapUtil.getGcj02PolygonListFromGeom(mapView.getOptions().getBaseProjection(), geometry, null, bzjc, 0xffff0000);
            } else {
                list = MapUtil.getPolygonListFromGeom(mapView.getOptions().getBaseProjection(), geometry, null, bzjc, 0xffff0000);
            }
            if (list != null && list.size() > 0) {
                // A multi-part geometry can yield several polygons, and each gets the same tag, so
                // clicking any part selects the same gallery. bizId and prjId are set only when a
                // TaskPrj was found; type is never set and serializes as 0.
                for (final Polygon polygon : list) {
                    localVectorDataSource.add(polygon);
                    TaskLayerJsonBean taskLayerJsonBean = new TaskLayerJsonBean();
                    if (taskPrj != null) {
                        taskLayerJsonBean.setBizId(taskPrj.getBizId());
                        taskLayerJsonBean.setPrjId(taskPrj.getId());
                    }
                    taskLayerJsonBean.setGalleryId(gallery.getId());
                    String temp = JSON.toJSONString(taskLayerJsonBean);
                    polygon.setMetaDataElement("GRALLER_KEY", new Variant(temp));
                }
            }
        }
    }

    /**
     * Variant without a config: it ignores is_gcj02 and shape_g, prefers shape1 over shape, and
     * fills with a fixed 0x00ff0000, tagging each polygon the same way as the config overload.
     */
    private void addPolygonByGallery(TaskPrj taskPrj, Gallery gallery, LocalVectorDataSource localVectorDataSource) {
        if (gallery == null) {
            return;
        }
        if (gallery.getShape1() != null && !gallery.getShape1().equals("")) {
            //使用jts工具解析
            byte[] datas = GeometryUtil.getWkbFromWkt(gallery.getShape1());
            WKBReader wkbReader = new WKBReader();
            Geometry geometry = null;
            try {
                geometry = wkbReader.read(datas);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            List<Polygon> list = null;
            list = MapUtil.getPolygonListFromGeom(mapView.getOptions().getBaseProjection(), geometry, null, 0x00ff0000, 0xffff0000);
            if (list != null && list.size() > 0) {
                for (final Polygon polygon : list) {
                    localVectorDataSource.add(polygon);
                    TaskLayerJsonBean taskLayerJsonBean = new TaskLayerJsonBean();
                    if (taskPrj != null) {
                        taskLayerJsonBean.setBizId(taskPrj.getBizId());
                        taskLayerJsonBean.setPrjId(taskPrj.getId());
                    }
                    taskLayerJsonBean.setGalleryId(gallery.getId());
                    String temp = JSON.toJSONString(taskLayerJsonBean);
                    polygon.setMetaDataElement("GRALLER_KEY", new Variant(temp));
                }
            }
        } else if (gallery.getShape() != null && !gallery.getShape().equals("")) {
            //使用jts工具解析
            byte[] datas = GeometryUtil.getWkbFromWkt(gallery.getShape());
            WKBReader wkbReader = new WKBReader();
            Geometry geometry = null;
            try {
                geometry = wkbReader.read(datas);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            List<Polygon> list = null;
            list = MapUtil.getPolygonListFromGeom(mapView.getOptions().getBaseProjection(), geometry, null, 0x00ff0000, 0xffff0000);
            if (list != null && list.size() > 0) {
                for (final Polygon polygon : list) {
                    localVectorDataSource.add(polygon);
                    TaskLayerJsonBean taskLayerJsonBean = new TaskLayerJsonBean();
                    if (taskPrj != null) {
                        taskLayerJsonBean.setBizId(taskPrj.getBizId());
                        taskLayerJsonBean.setPrjId(taskPrj.getId());
                    }
                    taskLayerJsonBean.setGalleryId(gallery.getId());
                    String temp = JSON.toJSONString(taskLayerJsonBean);
                    polygon.setMetaDataElement("GRALLER_KEY", new Variant(temp));
                }
            }
        }
    }

    /**
     * The fill colour is worked out before the null check on tuban, so a null row still reads the
     * config but adds nothing.
     */
    private void addPolygonByConfigTuban(TaskLayerConfig taskLayerConfig, String taskId, ConfigTaskTuban tuban, LocalVectorDataSource localVectorDataSource) {
        int bzjc = 16711680;
        if (taskLayerConfig != null) {
            bzjc = getFillColorByConfigColor(taskLayerConfig.getColor(), taskLayerConfig.getXsxg());
        }

        if (tuban == null) {
            return;
        }
        List<TaskField> tubanFields = tuban.getTaskFields();
        String shape = null;
        String shapeG = null;
        String galleryId = null;
        int isGcj02 = 0;
        // f_id supplies the tag's galleryId. f_shape and f_shape1 both write shape, so when both
        // are non-empty the one later in the field list wins, and empty values never overwrite.
        // Values are cast to String, so these fields must hold strings or null.
        if (CollectionUtil.isNotEmpty(tubanFields)) {
            for (int i = 0; i < tubanFields.size(); i++) {
                TaskField tf = tubanFields.get(i);
                String f_fieldname = tf.f_fieldname;
                if(f_fieldname.equals("f_id")){
                    galleryId = (String) tf.getValue();
                    continue;
                }
                if (f_fieldname.equals("f_shape")) {
                    if (!TextUtils.isEmpty((String)tf.getValue())) {
                        shape = (String) tf.getValue();
                    }
                } else if (f_fieldname.equals("f_shape1")) {
                    if (!TextUtils.isEmpty((String)tf.getValue())) {
                        shape = (String) tf.getValue();
                    }
                } else if (f_fieldname.equals("f_shape_g")) {
                    if (!TextUtils.isEmpty((String)tf.getValue())) {
                        shapeG = (String) tf.getValue();
                    }
                }
            }
        }

        // 坐标偏转时优先使用已偏转的f_shape_g字段
        if (mApp.is_gcj02 ) {
            if (!TextUtils.isEmpty(shapeG)) {
                isGcj02 = 1;
                shape = shapeG;
            }
        }

        if (shape != null && !shape.equals("")) {
            //使用jts工具解析
            byte[] datas = GeometryUtil.getWkbFromWkt(shape);
            WKBReader wkbReader = new WKBReader();
            Geometry geometry = null;
            try {
                geometry = wkbReader.read(datas);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            List<Polygon> list = null;
            // isGcj02 is an int flag here with the same rule as for galleries: convert only when
            // the mode is on and shape_g was not used.
            if (mApp.is_gcj02 && isGcj02 == 0) {
                list = MapUtil.getGcj02PolygonListFromGeom(mapView.getOptions().getBaseProjection(), geometry, null, bzjc, 0xffff0000);
            }else {
                list = MapUtil.getPolygonListFromGeom(mapView.getOptions().getBaseProjection(), geometry, null, bzjc, 0xffff0000);
            }

            if (list != null && list.size() > 0) {
                for (final Polygon polygon : list) {
                    localVectorDataSource.add(polygon);
                    TaskLayerJsonBean taskLayerJsonBean = new TaskLayerJsonBean();
                    // bizId is the task id, and galleryId is the row's f_id value, or null when no
                    // f_id field was seen.
                    taskLayerJsonBean.setBizId(taskId);
                    taskLayerJsonBean.setPrjId(CONFIG_TASK_PRJID);
                    taskLayerJsonBean.setGalleryId(galleryId);
                    String temp = JSON.toJSONString(taskLayerJsonBean);
                    polygon.setMetaDataElement("GRALLER_KEY", new Variant(temp));
                }
            }
        }
    }

    /**
     * Maps a colour code (target) and a mode code (bmjb, given the config's xsxg) to a fill
     * colour. For bmjb 1003 and 1002 the five codes share the same low 24 bits and differ only in
     * the top byte, 0xc8 versus 0x00; bmjb 1001 reuses the line colour, whose top byte is 0xff.
     * Example: target 1002 gives 0xc8fb7512 with bmjb 1003 and 0x00fb7512 with bmjb 1002. Any
     * other code gives 0x00ff0000.
     */
    private int getFillColorByConfigColor(int target, int bmjb) {
        if (bmjb == 1003) {
            if (target == 1001) {
                return 0xc8429afe;
            } else if (target == 1002) {
                return 0xc8fb7512;
            } else if (target == 1003) {
                return 0xc80ccae7;
            } else if (target == 1004) {
                return 0xc8d960f3;
            } else if (target == 1005) {
                return 0xc8fff100;
            } else {
                return 0x00ff0000;
            }
        } else if (bmjb == 1002) {
            if (target == 1001) {
                return 0x00429afe;
            } else if (target == 1002) {
                return 0x00fb7512;
            } else if (target == 1003) {
                return 0x000ccae7;
            } else if (target == 1004) {
                return 0x00d960f3;
            } else if (target == 1005) {
                return 0x00fff100;
            } else {
                return 0x00ff0000;
            }
        } else if (bmjb == 1001) {
            return getLineColorByConfigColor(target);
        } else {
            return 0x00ff0000;
        }
    }

    /**
     * Draws a short two-point marker line starting at the centre point, in the config's line
     * colour or 0xffff0000 when there is no config. Reassigning geoPoint under is_gcj02 changes
     * only the local variable, so the caller's point is unchanged.
     */
    private void addLineOverlay(TaskLayerConfig config, GeoPoint geoPoint, LocalVectorDataSource localVectorDataSource) {
        int color = 0xffff0000;
        if (config != null) {
            color = getLineColorByConfigColor(config.getColor());
        }

        if (mApp.is_gcj02) {
            geoPoint = GCJ02Util.gps84ToGcj02Geo(geoPoint);
        }

        List<GeoPoint> list = new ArrayList<GeoPoint>();
        GeoPoint geoPoint1 = geoPoint;
        list.add(geoPoint1);
        // 2000 / 5 is integer division, giving 400. The second point keeps the latitude and is 400
        // longitude E6 units further on, so the segment has a fixed length in map coordinates at
        // every zoom.
        GeoPoint geoPoint2 = new GeoPoint(geoPoint1.getLatitudeE6(), geoPoint1.getLongitudeE6() + 2000 / 5);
        list.add(geoPoint2);

        MapPosVector mapPosVector = new MapPosVector();
        for (int j = 0; j < list.size(); j++) {
            GeoPoint geoPoint22 = list.get(j);
            // Points go through PubDef.GeoPointToMapPos84 and then the base projection's
            // fromWgs84, the same path the label helpers use.
            mapPosVector.add(mapView.getOptions().getBaseProjection().fromWgs84(PubDef.GeoPointToMapPos84(geoPoint22)));
        }
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(6);
        lineStyleBuilder.setColor(new Color(color));

        Line line = new Line(mapPosVector, lineStyleBuilder.buildStyle());
        line.autoNotifyElementChanged(false);
        localVectorDataSource.add(line);
    }

    /**
     * Draws the same segment as the config overload, but always in 0xffff0000 and with no GCJ-02
     * conversion.
     */
    private void addLineOverlay(GeoPoint geoPoint, LocalVectorDataSource localVectorDataSource) {
        int color = 0xffff0000;


        List<GeoPoint> list = new ArrayList<GeoPoint>();
        GeoPoint geoPoint1 = geoPoint;
        list.add(geoPoint1);
        GeoPoint geoPoint2 = new GeoPoint(geoPoint1.getLatitudeE6(), geoPoint1.getLongitudeE6() + 2000 / 5);
        list.add(geoPoint2);

        MapPosVector mapPosVector = new MapPosVector();
        for (int j = 0; j < list.size(); j++) {
            GeoPoint geoPoint22 = list.get(j);
            mapPosVector.add(mapView.getOptions().getBaseProjection().fromWgs84(PubDef.GeoPointToMapPos84(geoPoint22)));
        }
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(6);
        lineStyleBuilder.setColor(new Color(color));

        Line line = new Line(mapPosVector, lineStyleBuilder.buildStyle());
        line.autoNotifyElementChanged(false);
        localVectorDataSource.add(line);
    }

    /**
     * Codes 1001 to 1005 give fixed colours whose top byte is 0xff; any other code falls back to
     * 0xffff0000.
     */
    private int getLineColorByConfigColor(int target) {
        if (target == 1001) {
            return 0xff429afe;
        } else if (target == 1002) {
            return 0xfffb7512;
        } else if (target == 1003) {
            return 0xff0ccae7;
        } else if (target == 1004) {
            return 0xffd960f3;
        } else if (target == 1005) {
            return 0xfffff100;
        } else {
            //回退到图斑轮廓颜色
            return 0xffff0000;
        }
    }

    /**
     * Label variant without a config: it always draws, places the text at the gallery's stored
     * centre point without GCJ-02 conversion, and for ordinary projects uses prjNum rather than
     * prjName.
     */
    private void addTextOverlay(TaskPrj taskPrj, Gallery gallery, LocalVectorDataSource localVectorDataSource) {
        TextStyleBuilder textStyle = new TextStyleBuilder();
        textStyle.setStrokeColor(new Color(0xff01fdfd));
        textStyle.setColor(new Color(0xff01fdfd));
        // 设置文字大小
        if (MainActivity.sRequestCount > 350) {
            textStyle.setFontSize(DensityUtil.dip2px(mContext, 6));
            textStyle.setStrokeWidth(DensityUtil.dip2px(mContext, 0.2f));
        } else {
            textStyle.setFontSize(DensityUtil.dip2px(mContext, 10));
            textStyle.setStrokeWidth(DensityUtil.dip2px(mContext, 0.6f));
        }

        Text text = new Text(mapView.getOptions().getBaseProjection().fromWgs84(PubDef.GeoPointToMapPos84(gallery.getTaskCenterPoint())), textStyle.buildStyle(), "hh_yk");
        text.autoNotifyElementChanged(false);
        String tbbh = "";
        if (taskPrj != null && taskPrj.getBizId() != null) {
            // Label choice by bizId: "5" casts to TaskXfjbPrj and uses its code, and "6" casts to
            // TaskDczfPrj and uses prjName, or address when that is empty. The TaskPrj must really
            // be of that subclass, or the cast throws. With no TaskPrj or no bizId, the gallery's
            // tbbh is used.
            if("5".equals(taskPrj.getBizId())){
                tbbh = ((TaskXfjbPrj)taskPrj).getCode();
            }else if("6".equals(taskPrj.getBizId())){
                tbbh = StringUtil.getString(!TextUtils.isEmpty(((TaskDczfPrj)taskPrj).getPrjName())?((TaskDczfPrj)taskPrj).getPrjName():((TaskDczfPrj)taskPrj).getAddress(), "");
            }else{
                tbbh = taskPrj.getPrjNum();
            }
        } else {
            tbbh = gallery.getTbbh();
        }
        text.setText(tbbh);
        localVectorDataSource.add(text);
    }

    private void addTextOverlay(TaskLayerConfig config, TaskPrj taskPrj, Gallery gallery, LocalVectorDataSource localVectorDataSource) {
        // Draws a label only when there is no config or its isBz is 0 or 1001; any other isBz
        // leaves the gallery without a label.
        if (config == null || config.getIsBz() == 0 || config.getIsBz() == 1001) {
            TextStyleBuilder textStyle = new TextStyleBuilder();
            textStyle.setStrokeColor(new Color(0xff01fdfd));
            textStyle.setColor(new Color(0xff01fdfd));
            // 设置文字大小
            if (MainActivity.sRequestCount > 350) {
                textStyle.setFontSize(DensityUtil.dip2px(mContext, 6));
                textStyle.setStrokeWidth(DensityUtil.dip2px(mContext, 0.2f));
            } else {
                textStyle.setFontSize(DensityUtil.dip2px(mContext, 10));
                textStyle.setStrokeWidth(DensityUtil.dip2px(mContext, 0.6f));
            }

            GeoPoint geoPoint = gallery.getTaskCenterPoint();
            MapPos pos = null;
            // GCJ02Util.gps84ToGcj02 returns a MapPos directly, which fromWgs84 then projects just
            // like the unconverted position.
            if (mApp.is_gcj02) {
                pos = GCJ02Util.gps84ToGcj02(geoPoint);
            } else {
                pos = PubDef.GeoPointToMapPos84(geoPoint);
            }

            Text text = new Text(mapView.getOptions().getBaseProjection().fromWgs84(pos), textStyle.buildStyle(), "hh_yk");
            text.autoNotifyElementChanged(false);
            String tbbh = "";
            if (taskPrj != null && taskPrj.getBizId() != null) {
                if("5".equals(taskPrj.getBizId())){
                    tbbh = ((TaskXfjbPrj)taskPrj).getCode();
                }else if("6".equals(taskPrj.getBizId())){
                    tbbh = StringUtil.getString(!TextUtils.isEmpty(((TaskDczfPrj)taskPrj).getPrjName())?((TaskDczfPrj)taskPrj).getPrjName():((TaskDczfPrj)taskPrj).getAddress(), "");
                }else{
                    // Unlike the config-less overload, ordinary projects are labelled with prjName
                    // here.
                    tbbh = taskPrj.getPrjName();
                }
            } else {
                tbbh = gallery.getTbbh();
            }
            text.setText(tbbh);
            localVectorDataSource.add(text);
        }
    }

    /**
     * Same isBz rule as addTextOverlay. The label is f_tbbh when non-empty, else f_tbmc, and when
     * both are empty or missing no text element is added. The GCJ-02 reassignment is local, and
     * the caller passes its own unconverted point on to addLineOverlay.
     */
    private void addTextOverlayConfigTuban(TaskLayerConfig config, ConfigTaskTuban tuban, GeoPoint geoPoint, LocalVectorDataSource localVectorDataSource) {
        if (config == null || config.getIsBz() == 0 || config.getIsBz() == 1001) {
            TextStyleBuilder textStyle = new TextStyleBuilder();
            textStyle.setStrokeColor(new Color(0xff01fdfd));
            textStyle.setColor(new Color(0xff01fdfd));
            // 设置文字大小
            if (MainActivity.sRequestCount > 350) {
                textStyle.setFontSize(DensityUtil.dip2px(mContext, 6));
                textStyle.setStrokeWidth(DensityUtil.dip2px(mContext, 0.2f));
            } else {
                textStyle.setFontSize(DensityUtil.dip2px(mContext, 10));
                textStyle.setStrokeWidth(DensityUtil.dip2px(mContext, 0.6f));
            }

            if (mApp.is_gcj02) {
                geoPoint = GCJ02Util.gps84ToGcj02Geo(geoPoint);
            }

            Text text = new Text(mapView.getOptions().getBaseProjection().fromWgs84(PubDef.GeoPointToMapPos84(geoPoint)), textStyle.buildStyle(), "hh_yk");
            text.autoNotifyElementChanged(false);

            List<TaskField> taskFields = tuban.getTaskFields();
            String tbbh = "";
            String tbmc = "";
            if (CollectionUtil.isNotEmpty(taskFields)) {
                for (int i = 0; i < taskFields.size(); i++) {
                    TaskField tf = taskFields.get(i);
                    if (tf.f_fieldname.equals("f_tbmc")) {
                        tbmc = (String) tf.getValue();
                    } else if (tf.f_fieldname.equals("f_tbbh")) {
                        tbbh = (String) tf.getValue();
                    }
                }
            }

            String label = tbbh;
            if (TextUtils.isEmpty(label)) {
                label = tbmc;
            }
            if (!TextUtils.isEmpty(label)) {
                text.setText(label);
                localVectorDataSource.add(text);
            }
        }
    }

    /**
     * Listens on a gallery task's polygon layer. Each click parses the element's "GRALLER_KEY" tag
     * into a TaskLayerJsonBean and appends it to the list from transform, which all listeners
     * built in that call share; a null tag string appends null. When haveMoreSelected is false it
     * posts a GalleryClickNotifier through RxJavaUtil.transformerToMain and returns true; while
     * more elements are selected it returns false. This code only appends to the list.
     */
    class GalleryClickListener extends VectorElementEventListener {
        final List list;
        final onTbClickListener listener;

        GalleryClickListener(LayerTaskUtil layerTaskUtil, List list, onTbClickListener onTbClickListener) {
            this.list = list;
            this.listener = onTbClickListener;
        }

        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
            VectorElement element = vectorElementClickInfo.getVectorElement();
            //图斑id
            Variant variant = element.getMetaDataElement("GRALLER_KEY");
            String taskLayerJson = variant.getString();
            TaskLayerJsonBean taskLayerJsonBean = null;
            if (taskLayerJson != null) {
                taskLayerJsonBean = JSON.parseObject(taskLayerJson, TaskLayerJsonBean.class);
            }
            list.add(taskLayerJsonBean);

            if (!vectorElementClickInfo.haveMoreSelected()) {
                Observable.just(1).compose(RxJavaUtil.transformerToMain()).subscribe(new GalleryClickNotifier(this));
            }

            return !vectorElementClickInfo.haveMoreSelected();
        }
    }

    /**
     * Runs on the main thread after the last element of a click, and calls the no-argument onClick
     * only when a listener exists and the shared list is non-empty.
     */
    class GalleryClickNotifier implements Consumer<Integer> {
        final GalleryClickListener owner;

        GalleryClickNotifier(GalleryClickListener galleryClickListener) {
            this.owner = galleryClickListener;
        }

        @Override
        public void accept(Integer var) {

            if (owner.listener != null) {
                if (CollectionUtil.isNotEmpty(owner.list)) {
                    owner.listener.onClick();
                }
            }
        }
    }

    /**
     * Follows the same flow as GalleryClickListener, for config-task polygons whose tags carry the
     * task id and CONFIG_TASK_PRJID.
     */
    class TubanClickListener extends VectorElementEventListener {
        final List list;
        final onTbClickListener listener;

        TubanClickListener(LayerTaskUtil layerTaskUtil, List list, onTbClickListener onTbClickListener) {
            this.list = list;
            this.listener = onTbClickListener;
        }

        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
            VectorElement element = vectorElementClickInfo.getVectorElement();
            //图斑id
            Variant variant = element.getMetaDataElement("GRALLER_KEY");

            String taskLayerJson = variant.getString();
            TaskLayerJsonBean taskLayerJsonBean = null;
            if (taskLayerJson != null) {
                taskLayerJsonBean = JSON.parseObject(taskLayerJson, TaskLayerJsonBean.class);
            }

            list.add(taskLayerJsonBean);

            if (!vectorElementClickInfo.haveMoreSelected()) {
                Observable.just(1).compose(RxJavaUtil.transformerToMain()).subscribe(new TubanClickNotifier(this));
            }

            return !vectorElementClickInfo.haveMoreSelected();
        }
    }

    /**
     * Applies the same checks as GalleryClickNotifier before calling the no-argument onClick.
     */
    class TubanClickNotifier implements Consumer<Integer> {
        final TubanClickListener owner;

        TubanClickNotifier(TubanClickListener tubanClickListener) {
            this.owner = tubanClickListener;
        }

        @Override
        public void accept(Integer var) {
            if (owner.listener != null) {
                if (CollectionUtil.isNotEmpty(owner.list)) {
                    owner.listener.onClick();
                }
            }
        }
    }

    /**
     * Callback for polygon clicks; only the no-argument onClick is called from this code, once a
     * selection has been gathered in the shared list.
     */
    public interface onTbClickListener {
        void onClick(String taskLayerJsonBeanPrjId, String taskLayerJsonBeanGalleryId, String taskLayerJsonBeanGallertName);
        void onClick();
    }

    /**
     * Tag payload stored as JSON on each polygon and parsed back on click with fastjson through
     * these getters and setters. type is never set in this file, so tags carry 0.
     */
    public static class TaskLayerJsonBean {
        private int type;
        private String bizId;
        private String prjId;
        private String galleryId;

        public String getBizId() {
            return bizId;
        }

        public String getGalleryId() {
            return galleryId;
        }

        public String getPrjId() {
            return prjId;
        }


        public int getType() {
            return type;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public void setGalleryId(String galleryId) {
            this.galleryId = galleryId;
        }

        public void setPrjId(String prjId) {
            this.prjId = prjId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
