package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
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
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;

import config.AppConfig;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private int mode = 2;
    /**
     * Current edit step, starting at 1 and advanced up to lastEditType as each step is submitted.
     */
    private int currentStep2 = 1;
    private final Projection projection2;
    ConfigTaskDao2 configDb;
    private boolean isNewPlot;
    /**
     * Field values of the current plot keyed by field name, e.g. f_id, f_status, f_shape.
     */
    final Map<String, String> fieldMap = new HashMap<>();
    private boolean adjustLengthFlag;
    private int lastEditType;

    private LinearLayout bottomLayout;
    private ImageView locationIcon;
    private ImageView addPointModeIcon;
    private View hintView;

    private ImageView btnScale;
    private ImageView lineButton;
    private ImageView angleButton;
    private ImageView btnRotate;
    private ImageView areaButton;

    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> areaLabels = null;
    private ConfigTaskTuban currentTuban;
    ProgressDialog progressDialog2;
    private boolean measuring = false;
    private boolean dirty = false;
    /**
     * Shared error buffer filled by database and query calls and read for logging and error text.
     */
    final StringBuffer errorMessage = new StringBuffer();
    private final StringBuffer countyCode = new StringBuffer();
    private final StringBuffer locationName = new StringBuffer();
    private final StringBuffer tempBuffer = new StringBuffer();
    private List<CloudService> cloudServices2;

    private MyLocationOverlay locationOverlay2;
    private boolean useAltShape2;
    private boolean cloudPending;

    private void showLengthDialog() {
        LogoffDialog dialog = new LogoffDialog(mContext, null, "是否需要调整长度？", 2);
        dialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                dialog.dismiss();
                EditDialog inputDialog = new EditDialog(mContext, "请输入长度（米）", 2);
                inputDialog.setCanceledOnTouchOutside(false);
                inputDialog.setButtonTexts("取消", "确定");
                inputDialog.setOnDialogListener(new EditDialog.OnDialogListener() {
                    @Override
                    public void setConfirm(EditDialog dialog, String text) {
                        inputDialog.dismiss();
                        float lengthMeters = (float) NumberUtils.parseDouble(text, 0.0);
                        // Empty, unparsable or non-positive input parses to 0 or less and leaves
                        // the shape unchanged.
                        if (lengthMeters > 0) {
                            // Needs at least two vertices. The new point lies along the last drawn
                            // segment, so it is computed before undoLastDraw() removes that
                            // segment's end vertex.
                            MapPos from = vertexPositions.get(vertexPositions.size() - 2);
                            MapPos to = vertexPositions.get(vertexPositions.size() - 1);
                            MapPos newPos = findPosAtDistance(from, to, lengthMeters);
                            // Undo then re-click replaces the last vertex with one at the typed
                            // length rather than adding an extra point.
                            undoLastDraw();
                            handleMapClick(newPos, false);
                        }
                    }

                    @Override
                    public void setcancel(EditDialog dialog) {
                        inputDialog.dismiss();
                    }
                });
                Window currentWindow = inputDialog.getWindow();
                WindowManager.LayoutParams params = currentWindow.getAttributes();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                currentWindow.setAttributes(params);
                inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Showing a dialog on a finishing activity fails, so it is skipped.
                if (ContextUtil.isFinishing(mContext))
                    return;
                inputDialog.show();
                inputDialog.setSizeRatio(0.85, 0.25);
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        if (ContextUtil.isFinishing(mContext))
            return;
        dialog.show();
        dialog.setDialogSize(0.85, 0.22);
    }

    private void sendShapeToCloud() {
        // f_shape1 is sent instead of f_shape when useAltShape2 is set; submitCloudQuery makes the
        // same choice.
        String ewktValue = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
        CloudSendUtil.sendGeometryQuery((Activity) mContext, ewktValue, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void noNetOrOffline() {
            }

            @Override
            public void showSendingView() {
                if (progressDialog2 == null) {
                    progressDialog2 = new ProgressDialog(mContext);
                }
                progressDialog2.setTitle("请稍后...");
                if (ContextUtil.isFinishing(mContext))
                    return;
                progressDialog2.show();
            }

            @Override
            public void hideSendingView() {
                if (ContextUtil.isFinishing(mContext))
                    return;
                // progressDialog2 was created in showSendingView, which runs before this.
                progressDialog2.dismiss();
            }

            @Override
            public void afterSendSuccess(String requestId) {
                currentTuban.setFieldValue("f_requestid", requestId);
                String status = fieldMap.get("f_status");
                if (String.valueOf(4).equals(status)) {
                    fieldMap.put("f_status", String.valueOf(5));
                    currentTuban.setFieldValue("f_status", 5);
                }
                boolean ok = configDb.updateData(currentTuban, " f_id =? ",
                        new String[]{fieldMap.get("f_id")});
                if (!ok) {
                    LogUtil2.d("haha", "accept: " + errorMessage);
                }
                mUiMgr.getTubanMgr(isNewPlot).onCloudQuerySent(requestId);
                if (currentStep2 == lastEditType) {
                    ConfigZjdCompPlotAreaMgr.this.saveResult();
                } else {
                    currentStep2++;
                    updateStepUi();
                    submitPlot();
                }
            }

            @Override
            public void afterFail(boolean continueSubmit) {
                // Without continueSubmit the flow stays on the current step and no further
                // submission happens.
                resetRequestId(currentTuban);
                if (continueSubmit) {
                    if (currentStep2 == lastEditType) {
                        saveResult();//流程结束
                    } else {
                        currentStep2++;
                        updateStepUi();
                        //继续提交
                        submitPlot();
                    }
                }
            }
        });
    }

    /**
     * 提交云查询
     */
    private void submitCloudQuery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        //解析选中节点
        List<CloudTag> tags = CloudAnalyseTextFormatter.getCloudTags(mApp.getCloudNodeList());
        // Tags containing "基础" are forced on and locked; every other tag starts off and stays
        // user-selectable.
        if (tags != null) {
            for (CloudTag item : tags) {
                if (item.getTag().contains("基础")) {
                    item.setSel(true);
                    item.setCanChangeSel(false);
                } else {
                    item.setSel(false);
                    item.setCanChangeSel(true);
                }
            }
        }
        cloudServices2 = CloudAnalyseTextFormatter.getCloudServices(tags);
        // Nothing to query: the request id is cleared so the plot is not left pointing at an
        // unsent request.
        if (CollectionUtils2.isEmpty(cloudServices2)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            resetRequestId(currentTuban);
            return;
        }

        String ewktValue = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
        String wkt;
        WKTReader wktReader = new WKTReader();
        WKBWriter wkbWriter = new WKBWriter();
        byte[] baes;
        Geometry geometry;
        try {
            wkt = WktUtils.toWkt(ewktValue);
            geometry = wktReader.read(wkt);
            baes = wkbWriter.write(geometry);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (geometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        //中心点
        double centerLongitude;
        double centerLatitude;
        ArrayList<GeoPoint> points = AreaUtil.getPoints(geometry);
        if (points == null || points.size() == 0) {
            centerLongitude = 0;
            centerLatitude = 0;
        } else {
            // Coordinates are micro-degree integers; they are summed as long so many vertices
            // cannot overflow int. The long division by the count drops sub-micro-degree
            // remainders before /1e6, e.g. lon sums 349200001 over 3 points give 116400000 and
            // then 116.4.
            long latSum = 0;
            long lonSum = 0;
            for (GeoPoint pt : points) {
                latSum += (long) pt.mLat;
                lonSum += (long) pt.mLon;
            }
            centerLongitude = lonSum / points.size() / 1e6;
            centerLatitude = latSum / points.size() / 1e6;
        }

        //图斑面积
        double areaAsDouble = AreaUtil.getArea(wkt);
        // Divided by 666.66 and rounded half-up to two decimals, e.g. 1000 gives 1.500015 and then
        // 1.50. This rounded value is stored as mj and drives the radius.
        BigDecimal temp = BigDecimal.valueOf(areaAsDouble / 666.66);
        temp = temp.setScale(2, RoundingMode.HALF_UP);//面积，保留两位小数
        areaAsDouble = temp.doubleValue();
        // One request id is shared by all services of this submission, while each service gets its
        // own id.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : cloudServices2) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = uuidStr;
            cloudService.bh = "";
            // A fixed picture size is set only on phones; other devices keep the service's own
            // values.
            if (DeviceUtil.isPhone(mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;
            cloudService.isCoorTrans = 0;
            cloudService.wkt = geometry.toText();
            cloudService.shape = baes;
            cloudService.mj = areaAsDouble;

            // Radius of a circle with the same area, e.g. mj 12.57 gives about 2.0.
            cloudService.radius = (float) Math.sqrt(areaAsDouble / Math.PI);//计算出对应面积的半径
            cloudService.centerLon = centerLongitude;
            cloudService.centerLat = centerLatitude;

            cloudService.requestTime = requestTime;

            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }

        // The request id is written into the task fields before sending; failure paths clear it
        // again with resetRequestId.
        for (TaskField field : currentTuban.getTaskFields()) {
            if ("f_requestid".equals(field.f_fieldname)) {
                field.setValue(uuidStr);
                break;
            }
        }

        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(mContext);
        }
        progressDialog2.setTitle("请稍后...");
        // If the activity is finishing, the query is not sent at all. This avoids showing a dialog
        // on a dying window.
        if (ContextUtil.isFinishing(mContext))
            return;
        progressDialog2.show();

        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> observableEmitter) throws Exception {
                boolean success = true;
                for (CloudService result : cloudServices2) {
                    String text = CloudAnalyseTextFormatter.getQueryText(result);//生成文本
                    //查询
                    measuring = CloudQueryInterface.getInstance(mContext).addNewCloudQuery(result.id
                            , result.nodeId, result.requestId, result.tag, result.typeMark, result.bh, text
                            , result.centerLon, result.centerLat, CloudMod.valueOf(result.mod), countyCode
                            , locationName, tempBuffer, errorMessage);
                    if (!measuring) {
                        success = false;
                        observableEmitter.onError(new Throwable("新增云查询请求失败：" + errorMessage));
                        break;
                    }

                    //获取对应区划名称
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(
                            countyCode.toString(), countyBean, errorMessage)) {
                        result.regionName = countyBean.name;
                    }
                    result.regionCode = countyCode.toString();
                    result.locationName = locationName.toString();

                    //删除
                    if (CloudDbManager.getInstance(mContext).hasCloudService(result.id, errorMessage)) {
                        CloudDbManager.getInstance(mContext).deleteCloudService(result.id, errorMessage);
                    }
                    result.id = tempBuffer.toString();
                }
                if (success) {
                    observableEmitter.onNext(cloudServices2);
                    observableEmitter.onComplete();
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> regions) throws Exception {
                // The rows are saved under their replaced ids, with state reset to 0.
                for (CloudService regionInfo : regions) {
                    regionInfo.state = 0;
                    CloudDbManager.getInstance(mContext).saveCloudService(regionInfo, errorMessage);
                }
                progressDialog2.dismiss();

                // Status 4 becomes 5 only after a send succeeds; other statuses are kept. The row
                // is written back by f_id.
                String status = fieldMap.get("f_status");
                if (String.valueOf(4).equals(status)) {
                    fieldMap.put("f_status", String.valueOf(5));
                    currentTuban.setFieldValue("f_status", 5);
                }
                boolean ok = configDb.updateData(currentTuban, " f_id =? ",
                        new String[]{fieldMap.get("f_id")});
                if (!ok) {
                    LogUtil2.d("haha", "accept: " + errorMessage);
                }
                mUiMgr.getTubanMgr(isNewPlot).onCloudQuerySent(uuidStr);
                // Each submitted step advances currentStep2 until it equals lastEditType, where
                // the flow ends with saveResult().
                if (currentStep2 == lastEditType) {
                    ConfigZjdCompPlotAreaMgr.this.saveResult();
                } else {
                    currentStep2++;
                    updateStepUi();
                    submitPlot();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog2.dismiss();
                if (throwable.getMessage().contains("云查询权限范围")) {
                    ToastUtil.showMsgWithGravity(mContext
                            , "请在您所在的辖区权限范围内操作", Gravity.CENTER);
                } else {
                    ToastUtil.showErrorMsg(mContext
                            , throwable.getMessage());
                }

                // A failed query clears the request id but still moves to the next step or
                // finishes. afterFail only does this when continueSubmit is true.
                resetRequestId(currentTuban);
                if (currentStep2 == lastEditType) {
                    saveResult();//流程结束
                } else {
                    currentStep2++;
                    updateStepUi();
                    //继续提交
                    submitPlot();
                }
            }
        });
    }

    // Around-advice body that runs the woven startCaptureWithPermission call
    static final void startCaptureWithPermissionAroundBody(ConfigZjdCompPlotAreaMgr mgr, int requestCode,
            JoinPoint joinPoint) throws NoSuchMethodException {
        mgr.startCaptureWithPermission(requestCode);
    }

    private void setModeAndLocate(int newMode) {
        mode = newMode;
        // Only mode 1 changes the UI here; other values just update mode.
        if (newMode == 1) {
            bottomLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);

            btnScale.setSelected(false);
            lineButton.setSelected(false);
            addPointModeIcon.setSelected(false);
            angleButton.setSelected(false);
            btnRotate.setSelected(false);
            // The area button stays selected while the shape has unsaved changes.
            areaButton.setSelected(dirty);
            locationIcon.setVisibility(View.VISIBLE);
            // The overlay is fetched once from the application and then reused.
            if (locationOverlay2 == null) {
                locationOverlay2 = mApp.getMyLocationOverlay();
            }
            GeoPoint pt = locationOverlay2.getGpsPoint();
            // A missing fix, or one with a zero coordinate, falls back to the account centre. That
            // centre is used only when both its values are positive; otherwise the map is not
            // moved.
            if (pt == null || pt.getLatitudeE6() == 0 || pt.getLongitudeE6() == 0) {
                if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0 &&
                        mApp.getMyAccount().dCenterLat > 0) {
                    if (AppConfig.needCoordTransform) {
                        pt = CoordinateConverter.convert(pt);
                    }
                    // The account centre is in degrees and is scaled by 1e6 to GeoPoint
                    // micro-degrees.
                    pt = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6),
                            (int) (mApp.getMyAccount().dCenterLon * 1e6));
                } else {
                    return;
                }
            } else {
                // A fix older than 60 seconds only triggers a warning; the map still centres on
                // it.
                if (System.currentTimeMillis() - locationOverlay2.getLastFixTime() > 60000L) {
                    ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                }
                // Conversion runs before projecting, because the map projection takes WGS84 input.
                if (AppConfig.needCoordTransform) {
                    pt = CoordinateConverter.convert(pt);
                }
            }
            MainActivity activity = (MainActivity) mContext;
            activity.getMapView().setFocusPos(projection2.fromWgs84(AreaUtil.toMapPos(pt)), 0.5f);
        }
    }
}
