package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private ImageView iv_adjust_point;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_angle;
    private ImageView iv_adjust_whole;
    private ImageView iv_rotate_whole;
    private ImageView iv_map_pan;

    public LocalVectorDataSource m_vdsPoint = null;
    public LocalVectorDataSource m_vdsLine = null;
    private LocalVectorDataSource m_vdsPolygon = null;

    //保存拐点
    ArrayList<MapPos> m_pointList = null;

    // 绘制的数组
    private ArrayList<Line> m_lines = null;
    private ArrayList<Text> m_texts_dist = null; // 边上标注
    private ArrayList<Text> m_tps_point = null;
    ArrayList<Text> m_texts_angle = null; // 拐点上标注

    // 保存绘制点
    private ArrayList<Point> m_points = null;

    //保存绘制面
    private Polygon m_polygon = null;
    private Text m_text_area = null;

    private boolean m_bResult = false;


    /**
     * 选中的点
     **/
    private Point selectPoint;
    private MapPos selectMapPos;
    private Polygon selectPolygon;
    private Map<String, GWMultiPolygon> polygons;

    /**
     * Collects error text from both the background thread and the UI thread callbacks.
     */
    StringBuffer strErr = new StringBuffer();

    /**
     * Out-parameters filled by addNewCloudQuery for each service.
     */
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    private List<CloudService> cloudServices;

    /**
     * -1 means no point or line is selected.
     */
    private int selectPosIndex = -1; // 选中点的索引
    private int selectLineIndex = -1; // 选中线的索引

    // 是否处于平移地图的状态
    private boolean canPanMap = false;

    private ConfigTaskTuban configTaskTuban;


    /**
     * Steps count from 1 and finish when they reach needStep.
     */
    private int step = 1;
    private boolean isShape1;


    private int needStep;
    ConfigTaskDataManager dataManager;
    ConfigTaskInfo taskInfo;
    ProgressDialog mProgressDialog;


    Map<String, String> tuBanKeyValue = new HashMap<>();

    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();

    private boolean isSuccess;


    private void checkXzqAndSendCloudQuery() {

        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        boolean netWorkState = ConnectUtil.isNetworkConnected(mContext);
        if (!netWorkState) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;

        }


        String shape = tuBanKeyValue.get("f_shape");
        // When isShape1 is set, f_shape1 replaces f_shape as the geometry source.
        if (isShape1)
            shape = tuBanKeyValue.get("f_shape1");
        String finalShape = shape;


        WKTReader wktReader = new WKTReader();
        byte[] mdata = null;
        Geometry newGeometry = null;
        try {
            newGeometry = wktReader.read(shape);
            WKBWriter wkbWriter = new WKBWriter();
            mdata = wkbWriter.write(newGeometry);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (newGeometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        ArrayList<GeoPoint> list = MapUtil.getGeoPointList(newGeometry);
        // An empty vertex list is rejected here, which also keeps the averaging below from
        // dividing by zero.
        if (list == null || list.size() == 0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }

        // 顶点的平均经纬度作为中心点（vx 为经度，vy 为纬度）
        long vxTotal = 0;
        long vyTotal = 0;
        for (GeoPoint p : list) {
            vxTotal += p.mLat;
            vyTotal += p.mLon;
        }
        // The totals are long, so the division by the vertex count is integer division and drops
        // the sub-unit remainder before scaling by 1e6. For example, 116300001 and 116400000 sum
        // to 232700001, which divides to 116350000 and gives 116.35. vxTotal holds the latitude
        // sum and vyTotal the longitude sum, so vx comes out as longitude.
        double vx = vyTotal / list.size() / 1e6;
        double vy = vxTotal / list.size() / 1e6;

        // A zero longitude or latitude is treated as lost geometry rather than as a real position.
        if (vx == 0 || vy == 0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        // The dialog is created once and reused on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("正在检测作业区...");
        mProgressDialog.show();

        byte[] finalMdata = mdata;
        Geometry finalNewGeometry = newGeometry;
        // The district check and the cloud requests run off the UI thread. Dialog handling, toasts
        // and database writes are posted back to the UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                boolean checkXzqOk = mApp.getSurveyLogic().checkXzqdmByLocation(xzqdmBuf, xzqmcBuf, taskInfo.f_bizid, vx, vy, strErr);
                if (checkXzqOk) {

                    cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
                    if (!CollectionUtil.isEmpty(cloudServices)) {
                        // The area is divided by 666.66 and rounded half-up to two decimals. For
                        // example, 1000 gives 1.50.
                        BigDecimal mBigDecimal = new BigDecimal(MapUtil.getArea(finalShape) / 666.66);
                        mBigDecimal = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                        // All services in one submission share this request id, while each service
                        // gets its own id below.
                        String rid = UUID.randomUUID().toString();
                        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                        for (CloudService cs : cloudServices) {
                            cs.id = UUID.randomUUID().toString();
                            cs.requestId = rid;
                            cs.bh = "";
                            // Picture size is overridden only on pads; other devices keep the
                            // values already in the service.
                            if (PhoneUtil.isPad(mContext)) {
                                cs.picWidth = 530;
                                cs.picHeight = 426;
                            }
                            cs.type = 2;
                            cs.isCoorTrans = 0;
                            cs.wkt = finalNewGeometry.toText();
                            cs.shape = finalMdata;
                            cs.mj = mBigDecimal.doubleValue();
                            // This is the radius of a circle whose area equals mj. For example, mj
                            // 1.50 gives sqrt(1.50 / π) ≈ 0.69.
                            cs.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(mBigDecimal)) / Math.PI);
                            // centerLat takes vy (latitude) and centerLon takes vx (longitude).
                            cs.centerLat = vy * 1.0;
                            cs.centerLon = vx * 1.0;
                            cs.requestTime = requestTime;
                            cs.mod = CloudMod.Gallery.getValue();
                            cs.typeMark = 0;
                        }

                        // 将请求Id添加到任务的字段中
                        List<TaskField> fields = configTaskTuban.getTaskFields();
                        for (TaskField field : fields) {
                            if (field.f_fieldname.equals("f_requestid")) {
                                field.setValue(rid);
                                break;
                            }
                        }

                        // isSuccess starts true for each call, and the first rejected request
                        // stops the loop. Requests already accepted for earlier services are kept
                        // on the service side. None of the services is written to the local
                        // database when any request fails.
                        isSuccess = true;
                        for (CloudService cs : cloudServices) {
                            // 添加云查询请求
                            String notArrayDataToJson = CloudUtil.changeNotArrayDateToJson(cs);
                            m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cs.id, cs.nodeId, cs.requestId, cs.tag, cs.typeMark,
                                    cs.bh, notArrayDataToJson, cs.centerLon, cs.centerLat, CloudMod.valueOf(cs.mod), strCloudAreaCode,
                                    strLocationName, returnId, strErr);
                            if (m_bResult) {
                                // 将cs的AreaCode和LocationName更改为从服务获取到的真实值
                                PubDef.CountyInfo areaInfo = new PubDef.CountyInfo();
                                if (UserDbManager.getInstance(mContext).getCountyNameByCode(strCloudAreaCode.toString(), areaInfo, strErr)) {
                                    cs.regionName = areaInfo.name;
                                }
                                // regionCode is always updated, but regionName changes only when
                                // the county lookup succeeds; otherwise it keeps its earlier
                                // value.
                                cs.regionCode = strCloudAreaCode.toString();
                                cs.locationName = strLocationName.toString();
                                // The row stored under the locally generated UUID is deleted
                                // before the id is swapped for the one the service returned.
                                // Without this, a stale row would remain under the old id. The
                                // later addNewCloudToDb then stores the service under the returned
                                // id.
                                if (CloudDbManager.getInstance(mContext).isExistCloudId(cs.id, strErr)) {
                                    CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cs.id, strErr);
                                }
                                // 将Id替换为服务返回的真实Id
                                cs.id = returnId.toString();
                            } else {
                                isSuccess = false;
                                break;
                            }
                        }

                    } else {
                        strErr.append(mContext.getResources().getString(R.string.cloudusage_notloginyet));
                        isSuccess = false;
                    }

                }
                boolean finalCheckXzqOk = checkXzqOk;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // When the district check fails, only the accumulated error text is shown
                        // and the step does not change.
                        if (finalCheckXzqOk) {
                            if (isSuccess) {
                                for (CloudService cs : cloudServices) {
                                    cs.state = 0;
                                    CloudDbManager.getInstance(mContext).addNewCloudToDb(cs, strErr);

                                }

                                boolean ok = dataManager.updateData(configTaskTuban, " f_id =? ",
                                        new String[]{tuBanKeyValue.get("f_id")});
                                if (!ok) {
                                    Log.e("haha", "accept: " + strErr);
                                }

                                String status = tuBanKeyValue.get("f_status");
                                // A tuban in status "4" is moved to "5" both in the key-value map
                                // and in its task field. It is then saved a second time so the
                                // status change is persisted.
                                if (status.equals("4")) {
                                    tuBanKeyValue.put("f_status", "5");


                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField taskField : taskFields) {
                                        if (taskField.f_fieldname.equals("f_status")) {
                                            taskField.setValue(5);

                                            break;
                                        }

                                    }
                                    dataManager.updateData(configTaskTuban, " f_id =? ",
                                            new String[]{tuBanKeyValue.get("f_id")});
                                }
                                // On the last step the flow finishes without advancing; on any
                                // other step it moves to the next one.
                                if (step == needStep) {
                                    stepFinish();
                                    return;
                                }
                            } else {
                                // 服务失败
                                if (strErr.toString().contains("云查询权限范围")) {
                                    ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", 17);
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "新增云查询请求失败：" + strErr.toString());
                                }
                                // After a failed request the gallery is still saved, and the step
                                // logic runs as on success.
                                saveGalleryAndRefresh(configTaskTuban);
                                if (step == needStep) {
                                    stepFinish();
                                    return;
                                }
                            }

                            ++step;
                            refreshStepView();
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                        }
                    }
                });

            }
        });


    }

    /**
     * Resets all drawn elements, map layers, tool selections and point or line selection. The
     * point, line, text lists and the three data sources must already exist; polygons may be null
     * and is checked.
     */
    private void clear() {
        m_pointList.clear();
        m_points.clear();
        m_lines.clear();
        m_texts_dist.clear();
        m_tps_point.clear();
        m_texts_angle.clear();

        m_polygon = null;
        m_text_area = null;
        // Clearing the data sources removes the drawn elements from the map; nulling the fields
        // alone leaves them visible.
        m_vdsPoint.clear();
        m_vdsLine.clear();
        m_vdsPolygon.clear();

        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);


        canPanMap = false;
        iv_map_pan.setSelected(false);

        selectPosIndex = -1;
        selectLineIndex = -1;

        selectPoint = null;
        selectMapPos = null;
        selectPolygon = null;

        if (polygons != null) {
            polygons.clear();
        }


    }
}
