package com.garralin.cloudquery_leader.configtask.ui;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A step-based manager that fills plot measurements and sends cloud queries; step runs from 1 up
 * to needStep before stepFinish is called.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private List<CloudService> cloudServices;
    private ConfigTaskTuban configTaskTuban;
    ConfigTaskDataManager dataManager;
    /**
     * This chooses whether f_shape1 or f_shape is the shape that is measured and queried.
     */
    private boolean isShape1;
    ProgressDialog mProgressDialog;
    private int needStep;
    private boolean m_bResult = false;
    StringBuffer strErr = new StringBuffer();
    /**
     * These buffers are passed to addNewCloudQuery and read back after each call.
     */
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    private int step = 1;
    Map<String, String> tuBanKeyValue = new HashMap<>();

    // Fills f_zdkzxx with area, vertex count and edge lengths of the shape when it holds no data yet
    private void saveZdkzxx() {
        boolean hasKzInfo;
        String string = StringUtil.getString(this.tuBanKeyValue.get("f_zdkzxx"), "null", "");
        if (!TextUtils.isEmpty(string)) {
            try {
                KZInfoBean kzInfoBean = JSON.parseObject(string, KZInfoBean.class);
                // Existing info counts as present if any of area, count or edge list is set; text
                // that fails to parse is treated as absent, so it gets regenerated.
                hasKzInfo = kzInfoBean != null && (!TextUtils.isEmpty(kzInfoBean.getMj()) || !TextUtils.isEmpty(kzInfoBean.getGs()) || CollectionUtil.isNotEmpty(kzInfoBean.getBeen()));
            } catch (Exception e2) {
                hasKzInfo = false;
            }
        } else {
            hasKzInfo = false;
        }
        if (hasKzInfo) {
            return;
        }
        String str = this.isShape1 ? this.tuBanKeyValue.get("f_shape1") : this.tuBanKeyValue.get("f_shape");
        if (!TextUtils.isEmpty(str)) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(str);
            if (CollectionUtil.isNotEmpty(geoPointList)) {
                KZInfoBean kZInfoBean = new KZInfoBean();
                kZInfoBean.setMj(decimalFormat.format(Spatialcalculate.toArea(geoPointList)));
                // The last edge is labelled back to T1, so the list is treated as a closed ring
                // whose last point repeats the first; five points give a count of 4 and labels
                // T1T2, T2T3, T3T4 and T4T1.
                kZInfoBean.setGs(String.valueOf(geoPointList.size() - 1));
                List<JZDMeasuerBean> arrayList = new ArrayList<>();
                for (int i = 0; i < geoPointList.size() - 1; i++) {
                    JZDMeasuerBean jZDMeasuerBean = new JZDMeasuerBean();
                    int i2 = i + 2;
                    if (i2 == geoPointList.size()) {
                        i2 = 1;
                    }
                    jZDMeasuerBean.setName("T" + (i + 1) + "T" + i2 + "(\u7c73):");
                    // The length is rounded to two decimals by formatting, then parsed back, with
                    // 0.0 as the fallback.
                    jZDMeasuerBean.setLength(StringUtil.getDouble(decimalFormat.format(com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(geoPointList.get(i), geoPointList.get(i + 1))), 0.0d));
                    arrayList.add(jZDMeasuerBean);
                }
                kZInfoBean.setBeen(arrayList);
                String jSONString = JSON.toJSONString(kZInfoBean);
                // Only a task field named f_zdkzxx receives the result; without one, neither the
                // field nor tuBanKeyValue changes.
                if (!TextUtils.isEmpty(jSONString) && this.configTaskTuban != null) {
                    Iterator<TaskField> it = this.configTaskTuban.getTaskFields().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        TaskField next = it.next();
                        if (next.f_fieldname.equals("f_zdkzxx")) {
                            next.setValue(jSONString);
                            // This keeps the map in step with the field value, because later
                            // lookups read the map.
                            this.tuBanKeyValue.put("f_zdkzxx", (String) next.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void sendCloudQuery() {
        // The offline-login check comes before the network check, so an offline login shows its
        // own message even when a network exists.
        if (!this.mApp.isOnlineLogin()) {
            ToastUtil.showMsg(this.mContext, "\u79bb\u7ebf\u767b\u5f55\u72b6\u6001\uff0c\u4e0d\u652f\u6301\u4f7f\u7528\u8be5\u529f\u80fd!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(this.mContext)) {
            ToastUtil.showMsg(this.mContext, "\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u540e\u518d\u91cd\u8bd5\uff01");
            return;
        }
        this.cloudServices = CloudUtil.getCloudServicesFromNodes(this.mApp.getCloudNodeList());
        if (CollectionUtil.isEmpty(this.cloudServices)) {
            Context context = this.mContext;
            // With no cloud service available the record is still saved and refreshed, but the
            // step does not advance.
            ToastUtil.showMsg(context, context.getResources().getString(2131624180));
            saveGalleryAndRefresh(this.configTaskTuban);
            return;
        }
        String str = this.isShape1 ? this.tuBanKeyValue.get("f_shape1") : this.tuBanKeyValue.get("f_shape");
        WKTReader wKTReader = new WKTReader();
        WKBWriter wKBWriter = new WKBWriter();
        Geometry geometry;
        byte[] write;
        try {
            geometry = wKTReader.read(str);
            write = wKBWriter.write(geometry);
        } catch (ParseException e2) {
            e2.printStackTrace();
            ToastUtil.showMsg(this.mContext, "\u83b7\u53d6\u591a\u8fb9\u5f62\u4fe1\u606f\u5931\u8d25\uff1a" + e2.getMessage());
            return;
        }
        // Both a parse failure and a null geometry stop before any request is built.
        if (geometry == null) {
            ToastUtil.showMsg(this.mContext, "\u83b7\u53d6\u591a\u8fb9\u5f62\u5931\u8d25");
            return;
        }
        ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(geometry);
        double centerLat = 0.0d;
        double centerLon = 0.0d;
        if (geoPointList != null && geoPointList.size() != 0) {
            long sumLon = 0;
            long sumLat = 0;
            for (GeoPoint geoPoint : geoPointList) {
                sumLat += (long) geoPoint.mLat;
                sumLon += (long) geoPoint.mLon;
            }
            // The sums are divided as longs and then scaled down by 1,000,000; mLat values
            // 39900000 and 39900002 give 39900001 and a center latitude of 39.900001.
            centerLat = (sumLat / geoPointList.size()) / 1000000.0d;
            centerLon = (sumLon / geoPointList.size()) / 1000000.0d;
        }
        // The area is divided by 666.66 and rounded half up to two decimals; an area of 1333.32
        // gives 2.00.
        BigDecimal scale = new BigDecimal(MapUtil.getArea(str) / 666.66d).setScale(2, 4);
        // All services share one request id, which is also written to f_requestid, while each
        // service gets its own id.
        String uuid = UUID.randomUUID().toString();
        String format = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : this.cloudServices) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = uuid;
            cloudService.bh = "";
            // Picture size is set only on pads; other devices keep the service's existing values.
            if (PhoneUtil.isPad(this.mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;
            cloudService.isCoorTrans = 0;
            cloudService.wkt = geometry.toText();
            cloudService.shape = write;
            cloudService.mj = scale.doubleValue();
            // The radius is that of a circle with the scaled area, not square meters; 2.00 gives
            // about 0.80.
            cloudService.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(scale)) / 3.141592653589793d);
            cloudService.centerLat = centerLat * 1.0d;
            cloudService.centerLon = centerLon * 1.0d;
            cloudService.requestTime = format;
            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }
        // The shared request id goes into the task field so the record is linked to these queries
        // when it is saved below.
        Iterator<TaskField> it = this.configTaskTuban.getTaskFields().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TaskField next = it.next();
            if (next.f_fieldname.equals("f_requestid")) {
                next.setValue(uuid);
                break;
            }
        }
        // The dialog is created once and reused on later calls.
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialog(this.mContext);
        }
        this.mProgressDialog.setTitle("\u8bf7\u7a0d\u540e...");
        this.mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean success = true;
                Iterator it2 = ConfigZjdCompPlotAreaMgr.this.cloudServices.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    CloudService cloudService2 = (CloudService) it2.next();
                    String str2 = CloudUtil.changeNotArrayDateToJson(cloudService2);
                    ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().addNewCloudQuery(cloudService2.id, cloudService2.nodeId, cloudService2.requestId, cloudService2.tag, cloudService2.typeMark, cloudService2.bh, str2, cloudService2.centerLon, cloudService2.centerLat, CloudMod.valueOf(cloudService2.mod), ConfigZjdCompPlotAreaMgr.this.strCloudAreaCode, ConfigZjdCompPlotAreaMgr.this.strLocationName, ConfigZjdCompPlotAreaMgr.this.returnId, ConfigZjdCompPlotAreaMgr.this.strErr);
                    // The first failed request stops the loop and reports an error, so later
                    // services are never sent and nothing is passed on.
                    if (!ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                        success = false;
                        emitter.onError(new Throwable("\u65b0\u589e\u4e91\u67e5\u8be2\u8bf7\u6c42\u5931\u8d25\uff1a" + String.valueOf(ConfigZjdCompPlotAreaMgr.this.strErr)));
                        break;
                    }
                    PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).getCountyNameByCode(ConfigZjdCompPlotAreaMgr.this.strCloudAreaCode.toString(), countyInfo, ConfigZjdCompPlotAreaMgr.this.strErr)) {
                        cloudService2.regionName = countyInfo.name;
                    }
                    cloudService2.regionCode = ConfigZjdCompPlotAreaMgr.this.strCloudAreaCode.toString();
                    cloudService2.locationName = ConfigZjdCompPlotAreaMgr.this.strLocationName.toString();
                    // The local record stored under the temporary id is removed before the id is
                    // replaced by the one the request returned.
                    if (CloudDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).isExistCloudId(cloudService2.id, ConfigZjdCompPlotAreaMgr.this.strErr)) {
                        CloudDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).delCloudServiceFromDb(cloudService2.id, ConfigZjdCompPlotAreaMgr.this.strErr);
                    }
                    cloudService2.id = ConfigZjdCompPlotAreaMgr.this.returnId.toString();
                }
                // Services are passed on only when every request succeeded.
                if (success) {
                    emitter.onNext(ConfigZjdCompPlotAreaMgr.this.cloudServices);
                    emitter.onComplete();
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> list) {
                for (CloudService cloudService2 : list) {
                    // Each returned service is stored locally with state 0 before the dialog
                    // closes.
                    cloudService2.state = 0;
                    CloudDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).addNewCloudToDb(cloudService2, ConfigZjdCompPlotAreaMgr.this.strErr);
                }
                ConfigZjdCompPlotAreaMgr.this.mProgressDialog.dismiss();
                // This saves the record, including f_requestid, under the same f_id.
                if (!ConfigZjdCompPlotAreaMgr.this.dataManager.updateData(ConfigZjdCompPlotAreaMgr.this.configTaskTuban, " f_id =? ", new String[]{ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.get("f_id")})) {
                    Log.e("haha", "accept: " + String.valueOf(ConfigZjdCompPlotAreaMgr.this.strErr));
                }
                // Status 4 becomes 5 in both the map and the task field, then the record is saved
                // again.
                if (ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.get("f_status").equals("4")) {
                    ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.put("f_status", "5");
                    Iterator<TaskField> it2 = ConfigZjdCompPlotAreaMgr.this.configTaskTuban.getTaskFields().iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            TaskField next2 = it2.next();
                            if (next2.f_fieldname.equals("f_status")) {
                                next2.setValue(5);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    ConfigZjdCompPlotAreaMgr.this.dataManager.updateData(ConfigZjdCompPlotAreaMgr.this.configTaskTuban, " f_id =? ", new String[]{ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.get("f_id")});
                }
                // The step moves on after success and after failure alike, so a failed query does
                // not block the remaining steps.
                if (ConfigZjdCompPlotAreaMgr.this.step == ConfigZjdCompPlotAreaMgr.this.needStep) {
                    ConfigZjdCompPlotAreaMgr.this.stepFinish();
                } else {
                    ConfigZjdCompPlotAreaMgr.this.step++;
                    ConfigZjdCompPlotAreaMgr.this.refreshStepView();
                    ConfigZjdCompPlotAreaMgr.this.refreshShape();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                ConfigZjdCompPlotAreaMgr.this.mProgressDialog.dismiss();
                // An error message containing this phrase gets a long centered toast instead of
                // the plain one.
                if (th.getMessage().contains("\u4e91\u67e5\u8be2\u6743\u9650\u8303\u56f4")) {
                    ToastUtil.showMsgInCenterLongLager(ConfigZjdCompPlotAreaMgr.this.mContext, "\u8bf7\u5728\u60a8\u6240\u5728\u7684\u8f96\u533a\u6743\u9650\u8303\u56f4\u5185\u64cd\u4f5c", 17);
                } else {
                    ToastUtil.showMsgLongTime(ConfigZjdCompPlotAreaMgr.this.mContext, th.getMessage());
                }
                // Even on failure the record is still saved through saveGalleryAndRefresh.
                ConfigZjdCompPlotAreaMgr.this.saveGalleryAndRefresh(ConfigZjdCompPlotAreaMgr.this.configTaskTuban);
                if (ConfigZjdCompPlotAreaMgr.this.step == ConfigZjdCompPlotAreaMgr.this.needStep) {
                    ConfigZjdCompPlotAreaMgr.this.stepFinish();
                } else {
                    ConfigZjdCompPlotAreaMgr.this.step++;
                    ConfigZjdCompPlotAreaMgr.this.refreshStepView();
                    ConfigZjdCompPlotAreaMgr.this.refreshShape();
                }
            }
        });
    }

    // Sets the length of the edge at the given index by moving its end vertex and shifting the dependent vertices along
    private void setConvexLine(List<MapPos> pointsList, float length, int pos) {
        if (pos == 0) {
            // The factor is requested length over current length in meters, so the end vertex
            // slides along the edge's own direction; a 10 m edge set to 15 m gives 1.5 and moves
            // the end point to start + 1.5 × (end − start).
            double length1 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(0), pointsList.get(1));
            double lon2 = pointsList.get(1).getX() - pointsList.get(0).getX();
            double lat2 = pointsList.get(1).getY() - pointsList.get(0).getY();
            MapPos mapPos2 = new MapPos(pointsList.get(0).getX() + (lon2 * length1), pointsList.get(0).getY() + (lat2 * length1));
            // The next vertex is shifted by the same offset as the moved end, so the following
            // edge keeps its direction and length.
            MapPos mapPos = new MapPos(mapPos2.getX() + (pointsList.get(2).getX() - pointsList.get(1).getX()), mapPos2.getY() + (pointsList.get(2).getY() - pointsList.get(1).getY()));
            // All new positions are computed from pointsList before the first updatePos call, so
            // no offset is read from a point that has already moved, even if updatePos writes into
            // the list.
            updatePos(1, mapPos2);
            updatePos(2, mapPos);
        } else if (pos != 1) {
            if (pos == 2) {
                // Here vertex 3 stays fixed and vertex 2 moves along the edge towards or away from
                // it, carrying vertex 1 along by the same offset.
                double length2 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(2), pointsList.get(3));
                double lon5 = pointsList.get(2).getX() - pointsList.get(3).getX();
                double lat4 = pointsList.get(2).getY() - pointsList.get(3).getY();
                MapPos mapPos3 = new MapPos(pointsList.get(3).getX() + (lon5 * length2), pointsList.get(3).getY() + (lat4 * length2));
                updatePos(1, new MapPos(mapPos3.getX() + (pointsList.get(1).getX() - pointsList.get(2).getX()), mapPos3.getY() + (pointsList.get(1).getY() - pointsList.get(2).getY())));
                updatePos(2, mapPos3);
            } else if (pos == 3) {
                double length3 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(4), pointsList.get(3));
                double lon6 = pointsList.get(3).getX() - pointsList.get(4).getX();
                double lat5 = pointsList.get(3).getY() - pointsList.get(4).getY();
                MapPos mapPos4 = new MapPos(pointsList.get(4).getX() + (lon6 * length3), pointsList.get(4).getY() + (lat5 * length3));
                updatePos(2, new MapPos(mapPos4.getX() + (pointsList.get(2).getX() - pointsList.get(3).getX()), mapPos4.getY() + (pointsList.get(2).getY() - pointsList.get(3).getY())));
                updatePos(3, mapPos4);
            } else if (pos == 4) {
                // Vertex 4 stays fixed; vertex 5 moves along the edge and vertex 6 follows by the
                // same offset.
                double length4 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(5), pointsList.get(4));
                double lon7 = pointsList.get(5).getX() - pointsList.get(4).getX();
                double lat6 = pointsList.get(5).getY() - pointsList.get(4).getY();
                MapPos mapPos5 = new MapPos(pointsList.get(4).getX() + (lon7 * length4), pointsList.get(4).getY() + (lat6 * length4));
                MapPos mapPos6 = new MapPos(mapPos5.getX() + (pointsList.get(6).getX() - pointsList.get(5).getX()), mapPos5.getY() + (pointsList.get(6).getY() - pointsList.get(5).getY()));
                updatePos(5, mapPos5);
                updatePos(6, mapPos6);
            } else if (pos == 5) {
                // Vertex 6 stays fixed, and vertices 2 to 5 are all translated by the offset of
                // vertex 5, so the whole chain between them keeps its shape.
                double length5 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(6), pointsList.get(5));
                double lon10 = pointsList.get(5).getX() - pointsList.get(6).getX();
                double lat8 = pointsList.get(5).getY() - pointsList.get(6).getY();
                MapPos mapPos7 = new MapPos(pointsList.get(6).getX() + (lon10 * length5), pointsList.get(6).getY() + (lat8 * length5));
                MapPos mapPos8 = new MapPos(mapPos7.getX() + (pointsList.get(4).getX() - pointsList.get(5).getX()), mapPos7.getY() + (pointsList.get(4).getY() - pointsList.get(5).getY()));
                MapPos mapPos9 = new MapPos(mapPos7.getX() + (pointsList.get(3).getX() - pointsList.get(5).getX()), mapPos7.getY() + (pointsList.get(3).getY() - pointsList.get(5).getY()));
                updatePos(2, new MapPos(mapPos7.getX() + (pointsList.get(2).getX() - pointsList.get(5).getX()), mapPos7.getY() + (pointsList.get(2).getY() - pointsList.get(5).getY())));
                updatePos(3, mapPos9);
                updatePos(4, mapPos8);
                updatePos(5, mapPos7);
            } else if (pos == 6) {
                // The indices up to 7 mean these branches need at least eight points in the list.
                double length6 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(6), pointsList.get(7));
                double lon13 = pointsList.get(6).getX() - pointsList.get(7).getX();
                double lat10 = pointsList.get(6).getY() - pointsList.get(7).getY();
                MapPos mapPos10 = new MapPos(pointsList.get(7).getX() + (lon13 * length6), pointsList.get(7).getY() + (lat10 * length6));
                updatePos(5, new MapPos(mapPos10.getX() + (pointsList.get(5).getX() - pointsList.get(6).getX()), mapPos10.getY() + (pointsList.get(5).getY() - pointsList.get(6).getY())));
                updatePos(6, mapPos10);
            } else if (pos == 7) {
                // Vertex 0 is the fixed end, and vertices 2 to 7 all move by the offset of vertex
                // 7.
                double length7 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(7), pointsList.get(0));
                double lon15 = pointsList.get(7).getX() - pointsList.get(0).getX();
                double lat12 = pointsList.get(7).getY() - pointsList.get(0).getY();
                MapPos mapPos11 = new MapPos(pointsList.get(0).getX() + (lon15 * length7), pointsList.get(0).getY() + (lat12 * length7));
                MapPos mapPos12 = new MapPos(mapPos11.getX() + (pointsList.get(6).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(6).getY() - pointsList.get(7).getY()));
                MapPos mapPos13 = new MapPos(mapPos11.getX() + (pointsList.get(5).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(5).getY() - pointsList.get(7).getY()));
                MapPos mapPos14 = new MapPos(mapPos11.getX() + (pointsList.get(4).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(4).getY() - pointsList.get(7).getY()));
                MapPos mapPos15 = new MapPos(mapPos11.getX() + (pointsList.get(3).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(3).getY() - pointsList.get(7).getY()));
                updatePos(2, new MapPos(mapPos11.getX() + (pointsList.get(2).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(2).getY() - pointsList.get(7).getY())));
                updatePos(3, mapPos15);
                updatePos(4, mapPos14);
                updatePos(5, mapPos13);
                updatePos(6, mapPos12);
                updatePos(7, mapPos11);
            }
        }
    }
}
