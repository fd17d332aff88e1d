package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import config.AppConfig;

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
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {

    private ConfigTaskTuban configTask;
    private boolean readOnly;
    private boolean useAltShape;

    private View coordPanel;
    private MyLocationOverlay locationOverlay;
    private ImageView centerPointView;
    private ImageView drawModeBtn;

    private ImageView backIcon2;

    private int drawMode = 2;

    private final Projection projection;
    public VectorLayer vectorLayer = null;

    private CardView cardView;
    private TextView tipText;
    private LinearLayout bottomBar;
    private ImageView adjustBtn;
    private ImageView exitAdjustBtn;
    private ImageView ivDelete;
    private Button backStepButton;

    private int maxStep;
    private boolean isRequesting;
    ConfigTaskDao2 configTaskDao;
    private boolean addSuccess = false;
    final StringBuffer errorMsg = new StringBuffer();
    private final StringBuffer regionCodeBuf = new StringBuffer();
    private final StringBuffer areaBuffer = new StringBuffer();
    private final StringBuffer areaTextBuffer = new StringBuffer();


    private List<CloudService> cloudServices;
    private int selectedIndex = -1;

    ProgressDialog progressDialog;

    private int stepCount = 1;
    private int currentStep = 1;
    final Map<String, String> fieldValues = new HashMap<>();
    final StringBuffer errorBuffer = new StringBuffer();
    ImageView cameraIcon;


    /**
     * 填充宗地形状信息
     */
    private void fillKzInfo() {
        boolean hasKzInfo = false;
        String jsonKz = fieldValues.get("f_zdkzxx");
        // A literal "null" is stripped first, so a field stored as that text counts as empty and
        // the shape info is recomputed.
        jsonKz = NumberUtils.replace(jsonKz, "null", "");
        if (!TextUtils.isEmpty(jsonKz)) {
            try {
                KZInfoBean kzInfoBean = JSON.parseObject(jsonKz, KZInfoBean.class);
                // Existing info is kept if any one of area, count or edge list is present. It is
                // only rebuilt when all three are missing or the JSON cannot be parsed.
                if (kzInfoBean != null && (!TextUtils.isEmpty(kzInfoBean.getMj()) || !TextUtils.isEmpty(kzInfoBean.getGs()) || CollectionUtils2.isNotEmpty(kzInfoBean.getBeen()))) {
                    hasKzInfo = true;
                }
            } catch (Exception e) {
                // 无法解析时按无信息处理，重新计算
            }

        }


        if (!hasKzInfo) {
            String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
            if (!TextUtils.isEmpty(shape)) {

                // Area and edge lengths are rounded to two decimals. Each length is parsed back to
                // a double, so the stored value matches the shown text, e.g. 12.3456 becomes
                // "12.35" and then 12.35. An unparsable length falls back to 0.0.
                DecimalFormat format = new DecimalFormat("##0.00");
                ArrayList<GeoPoint> points = AreaUtil.shapeToPoints(shape);
                if (CollectionUtils2.isNotEmpty(points)) {
                    KZInfoBean kzInfoBean = new KZInfoBean();
                    kzInfoBean.setMj(format.format(Spatialcalculate.toArea(points)));
                    // The ring repeats its first point at the end, so the vertex count is one less
                    // than the point count.
                    kzInfoBean.setGs(String.valueOf(points.size() - 1));

                    List<JZDMeasuerBean> list = new ArrayList<>();
                    for (int i = 0; i < points.size() - 1; i++) {
                        JZDMeasuerBean bean = new JZDMeasuerBean();
                        // Labels run T1T2, T2T3, … and the last edge wraps back to T1. With 5
                        // points (4 corners plus the closing point) the names are T1T2, T2T3, T3T4
                        // and T4T1.
                        int nextIndex = i + 2;
                        if (nextIndex == points.size()) {
                            nextIndex = 1;
                        }
                        bean.setName("T" + (i + 1) + "T" + nextIndex + "(米):");
                        String length = format.format(GeoPointUtils.getDistance(points.get(i), points.get(i + 1)));
                        bean.setLength(NumberUtils.parseDouble(length, 0.0));
                        list.add(bean);
                    }
                    kzInfoBean.setBeen(list);
                    //更新属性表
                    String kzInfo = JSON.toJSONString(kzInfoBean);
                    // The map is updated only when the task accepts the value, so fieldValues and
                    // configTask stay in step.
                    if (!TextUtils.isEmpty(kzInfo) && configTask != null && configTask.setFieldValue("f_zdkzxx", kzInfo)) {
                        fieldValues.put("f_zdkzxx", kzInfo);
                    }
                }
            }
        }

    }


    /**
     * 推送到云端
     */
    private void sendShapeToCloud() {
        String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        CloudSendUtil.sendToCloud((Activity) mContext, shape, false, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void afterSendSuccess(String requestId) {
                configTask.setFieldValue("f_requestid", requestId);
                //更新图斑状态
                if (String.valueOf(4).equals(fieldValues.get("f_status"))) {
                    fieldValues.put("f_status", String.valueOf(5));
                    configTask.setFieldValue("f_status", 5);
                }

                if (!configTaskDao.updateData(configTask, " f_id =? ", new String[]{fieldValues.get("f_id")})) {
                    LogUtil2.d("haha", "accept: " + String.valueOf(errorMsg));
                }
                //刷新View
                mUiMgr.getDetailRefresh(readOnly).refreshRequestId(requestId);

                //步数
                if (currentStep == maxStep) {
                    saveResult();
                } else {
                    currentStep++;
                    //更新Step显示
                    updateStepUi();
                    submitPlot();
                }
            }

            @Override
            public void showSendingView() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                }
                progressDialog.setTitle("请稍后...");
                // Showing a dialog on a finished activity throws, so the show is skipped in that
                // case. The title is still set on the reused dialog.
                if (ContextUtil.isActivityFinished(mContext)) {
                    return;
                }
                progressDialog.show();
            }

            @Override
            public void hideSendingView() {
                if (ContextUtil.isActivityFinished(mContext)) {
                    return;
                }
                progressDialog.dismiss();
            }


            @Override
            public void afterFail( boolean isSendSuccess) {
                //重置任务状态
                resetRequestId(configTask);
                // In this path the step chain continues only when isSendSuccess is true; otherwise
                // it stops at the current step.
                if (isSendSuccess) {
                    //步数
                    if (currentStep == maxStep) {
                        saveResult();
                    } else {
                        currentStep++;
                        //更新Step显示
                        updateStepUi();
                        submitPlot();
                    }
                }
            }

            @Override
            public void noNetOrOffline() {

            }
        });
    }

    /**
     * 提交云查询
     */
    private void submitCloudQuery() {
        // The offline-login and network checks run before any tag or geometry work, so nothing is
        // changed when they fail.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        //判断网络是否可用
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        //获取有效的云查询节点，基础分析选中且不可变更，其余未选中且可变更
        List<CloudTag> cloudTreeData = CloudAnalyseTextFormatter.filterCloudTags(mApp.getCloudNodeList());
        if (cloudTreeData != null) {
            for (CloudTag cloudTag : cloudTreeData) {
                if (cloudTag.getTag().contains("基础")) {
                    cloudTag.setSel(true); //设置为选中
                    cloudTag.setCanChangeSel(false); //设置为不能变更状态
                } else {
                    cloudTag.setSel(false); //设置为未选中
                    cloudTag.setCanChangeSel(true); //设置为可变更状态
                }
            }
        }

        //根据节点生成云查询服务
        cloudServices = CloudAnalyseTextFormatter.getCloudServices(cloudTreeData);

        // With no service to query, the task's request id is reset and nothing is sent.
        if (CollectionUtils2.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            //重置图斑状态
            resetRequestId(configTask);
            return;
        }

        final String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        com.vividsolutions.jts.geom.Geometry geom;

        WKTReader wktReader = new WKTReader();
        WKBWriter wkbw = new WKBWriter();
        String wktStr;
        byte[] nativeGeom;
        try {
            String wkt = WktUtils.shapeToWkt(shape);
            wktStr = wkt;
            geom = wktReader.read(wkt);
            // Both forms are sent: the WKT text and the same geometry as WKB bytes.
            nativeGeom = wkbw.write(geom);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }

        if (geom == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        ArrayList<GeoPoint> shapePoints = AreaUtil.geometryToPoints(geom);
        //3、获取中心点
        double cenlat = 0;
        double cenlon = 0;
        if (shapePoints != null && shapePoints.size() != 0) {
            long sumLat = 0;
            long sumLon = 0;
            for (GeoPoint shapePoint : shapePoints) {
                sumLat += shapePoint.mLat;
                sumLon += shapePoint.mLon;
            }

            // sumLat and sumLon are long, so the sum divided by the point count is an integer
            // division before the 1E6 scaling. The centre is therefore cut to whole micro-degrees:
            // sums of 100 and 101 over 2 points both give 50, which becomes 0.00005.
            cenlat = sumLat / shapePoints.size() / 1E6;
            cenlon = sumLon / shapePoints.size() / 1E6;
        }

        //4、计算面积
        BigDecimal mj;
        // The area is divided by 666.66 and rounded half-up to two decimals, e.g. 1333.32 gives
        // 2.00. mj carries this divided value, not the raw WKT area.
        mj = BigDecimal.valueOf(AreaUtil.getWktArea(wktStr) / 666.66).setScale(2, BigDecimal.ROUND_HALF_UP);

        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : cloudServices) {
            // All services share one requestId, but each gets its own random id. That local id is
            // used for the duplicate check and delete below, then replaced by the id returned in
            // areaTextBuffer.
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = requestId;
            cloudService.bh = "";

            if (DeviceUtil.isTablet(mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;
            cloudService.isCoorTrans = 0;

            cloudService.wkt = geom.toText();
            cloudService.shape = nativeGeom;
            cloudService.mj = mj.doubleValue(); //面积
            // The radius is in the unit of sqrt(mj), not of the raw area. For example, mj = 3.14
            // gives about 1.0.
            cloudService.radius = (float) Math.sqrt((cloudService.mj / Math.PI)); //等面积圆半径
            cloudService.centerLat = cenlat;
            cloudService.centerLon = cenlon;
            cloudService.requestTime = requestTime;
            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }

        //给configtask附上requestid
        List<TaskField> taskFields = configTask.getTaskFields();
        for (TaskField taskField : taskFields) {
            if ("f_requestid".equals(taskField.f_fieldname)) {
                taskField.setValue(requestId);
                break;
            }
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("请稍后...");
        if (ContextUtil.isActivityFinished(mContext)) {
            return;
        }
        progressDialog.show();
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean isSuccess = true;
                for (CloudService cloudService : cloudServices) {
                    //构造填充属性
                    String jsonFillContent;
                    jsonFillContent = CloudAnalyseTextFormatter.getFillContent(cloudService);
                    //新增云查询请求
                    addSuccess = CloudQueryInterface.getInstance(mContext)
                            .addNewCloudQuery(cloudService.id, cloudService.nodeId, cloudService.requestId, cloudService.tag, cloudService.typeMark, cloudService.bh, jsonFillContent, cloudService.centerLon, cloudService.centerLat, CloudMod.valueOf(cloudService.mod), regionCodeBuf, areaBuffer, areaTextBuffer, errorMsg);

                    // The first failed request stops the loop. onNext never fires, so no service
                    // from this run is saved locally, including ones already added.
                    if (!addSuccess) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + String.valueOf(errorMsg)));
                        isSuccess = false;
                        break;
                    }

                    PubDef.CountyInfo outCounty = new PubDef.CountyInfo();
                    //获取区域名称
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuf.toString(), outCounty, errorMsg)) {
                        cloudService.regionName = outCounty.name;
                    }

                    //更新地理位置
                    cloudService.regionCode = regionCodeBuf.toString();
                    cloudService.locationName = areaBuffer.toString();

                    //判断要上传的队列中是否存在之前的未成功地图列表查询
                    if (CloudDbManager.getInstance(mContext).hasCloudService(cloudService.id, errorMsg)) {
                        //先删除该条记录
                        CloudDbManager.getInstance(mContext).deleteCloudService(cloudService.id, errorMsg);
                    }
                    //使用请求返回的id
                    cloudService.id = areaTextBuffer.toString();
                }
                // This guard keeps onNext/onComplete from being emitted after onError.
                if (isSuccess) {
                    emitter.onNext(cloudServices);
                    emitter.onComplete();
                }


            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> cloudServices) throws Exception {
                for (CloudService cloudService : cloudServices) {
                    //更新数据库记录
                    cloudService.state = 0;
                    CloudDbManager.getInstance(mContext).saveCloudService(cloudService, errorMsg);
                }
                progressDialog.dismiss();
                //更新图斑状态
                if (String.valueOf(4).equals(fieldValues.get("f_status"))) {
                    fieldValues.put("f_status", String.valueOf(5));
                    configTask.setFieldValue("f_status", 5);
                }

                if (!configTaskDao.updateData(configTask, " f_id =? ", new String[]{fieldValues.get("f_id")})) {
                    LogUtil2.d("haha", "accept: " + String.valueOf(errorMsg));
                }
                mUiMgr.getDetailRefresh(readOnly).refreshRequestId(requestId);
                //步数
                if (currentStep == maxStep) {
                    saveResult();
                } else {
                    currentStep++;
                    //更新Step显示
                    updateStepUi();
                    submitPlot();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                // Messages about the query permission range get a fixed hint shown centred (17 is
                // Gravity.CENTER). Any other message is shown as is.
                if (throwable.getMessage().contains("云查询权限范围")) {
                    ToastUtil.showMsgWithGravity(mContext, "请在您所在的辖区权限范围内操作", 17);
                } else {
                    ToastUtil.showMsgLong(mContext, throwable.getMessage());
                }
                //重置图斑状态
                resetRequestId(configTask);
                //步数
                if (currentStep == maxStep) {
                    saveResult();
                } else {
                    currentStep++;
                    //更新Step显示
                    updateStepUi();
                    submitPlot();
                }

            }
        });


    }

    /**
     * 切换绘制模式，模式为1时显示中心点并定位到当前位置
     */
    private void setModeAndLocate(final int mode) {
        drawMode = mode;

        // Only mode 1 changes the view; any other mode just records drawMode.
        if (mode == 1) {
            bottomBar.setVisibility(View.GONE);

            adjustBtn.setVisibility(View.GONE);
            centerPointView.setVisibility(View.VISIBLE);

            // 查询定位点
            GeoPoint point;
            if (locationOverlay == null) {
                locationOverlay = mApp.getMyLocationOverlay();
            }

            point = locationOverlay.getMyLocation();
            // A zero latitude or longitude is treated as no fix. The account centre is used only
            // when both of its coordinates are positive; otherwise the method returns with the
            // bottom bar and adjust button already hidden.
            if (point == null || point.getLatitudeE6() == 0 || point.getLongitudeE6() == 0) {
                if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0) {
                    if (AppConfig.needCoordConvert) {
                        point = CoordinateConverter.convert(point);
                    }

                    point = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1E6), (int) (mApp.getMyAccount().dCenterLon * 1E6));
                } else {
                    return;
                }
            } else {
                // A fix older than one minute (60,000 ms) still gets used; the toast only warns.
                if (System.currentTimeMillis() - locationOverlay.getLocationTime() > 1 * 60 * 1000) {
                    ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                }
                if (AppConfig.needCoordConvert) {
                    point = CoordinateConverter.convert(point);//位置纠偏
                }
            }
            ((MainActivity) mContext).getMapView().setFocusPos(AreaUtil.toMapPos(projection, point), 0.5f);
        }
    }
}
