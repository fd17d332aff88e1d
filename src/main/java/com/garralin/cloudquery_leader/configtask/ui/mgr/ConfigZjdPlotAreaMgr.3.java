package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.MediaPicViewActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Text;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.lang.annotation.Annotation;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import config.AppConfig;
import config.PathConstants;

public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {
    private static JoinPoint.StaticPart takeMediasJoinPoint;
    private static Annotation takeMediasPermission;
    private static JoinPoint.StaticPart audioPermissionJoinPoint;

    ConfigTaskDao configTaskDao;
    private ConfigZjdMeasurePop measurePop;
    ConfigTaskInfo taskInfo;
    private int galleryType;
    private boolean hasChanged;
    private boolean isRequesting;
    private boolean readOnly;
    private ConfigTaskTuban configTask;
    private boolean isEditing;

    private ViewGroup containerView;

    private PopupWindow popupWindow;//坐标录入弹窗
    private View coordinateView, backButton, confirmButton;
    private EditText coordinateEdit;
    private View coordPanel;

    private ImageView drawModeBtn, backIcon;
    ImageView cameraIcon;
    private TextView tipText;

    private int drawMode = 2;
    private List<CloudService> cloudServices;
    private boolean useAltShape;

    public LocalVectorDataSource pointDataSource = null;//存储顶点的数据源
    private LocalVectorDataSource markSource = null;

    public VectorLayer vectorLayer = null;
    private PointStyle pointStyle, endPointStyle;
    private TextStyle textStyle;
    private ArrayList<MapPos> vertices = null;//顶点
    private ArrayList<Point> vertexPoints = null;//绘制顶点
    private MapPos lastPos2;
    private Text areaLabel = null;
    final StringBuffer errorMsg = new StringBuffer();
    private final StringBuffer areaTextBuffer = new StringBuffer();
    private int selectedIndex = -1;
    private int areaUnit = 1;//面积单位，1为平方米，其余为亩
    private int currentStep = 1;//录入图斑步骤
    private MeasureResultReceiver measureReceiver;
    private Button backStepButton, btnRight;

    public interface onCheckListener {
        void onOk();
        void onReWrite();
    }
    private final Projection projection;

    final Map<String, String> fieldValues = new HashMap<>();
    final StringBuffer coordBuffer = new StringBuffer();
    final StringBuffer addressBuffer = new StringBuffer();
    final StringBuffer errorBuffer = new StringBuffer();

    //测亩测厘pop
    private void showMeasurePop() {
        // The pop is built once and reused, but the listener is set again on every call. Every
        // dismissal, including the one in onSave, steps currentStep back by one.
        fillKzInfo();
        if (measurePop == null) {
            measurePop = new ConfigZjdMeasurePop(mContext, containerView, 1);
        }
        measurePop.setData(configTask, isRequesting, true, configTaskDao);
        measurePop.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
        measurePop.setPopListener(new ConfigZjdMeasurePop.OnPopListener() {
            @Override
            public void onGetSign(String path, String file) {

            }

            @Override
            public void onGetSignFile(String content, String path) {
            }

            @Override
            public void onSave() {
                // Dismissing first fires onDismiss, which steps back and refreshes the step UI,
                // before saveResult runs.
                if (measurePop != null) {
                    measurePop.dismiss();
                    ToastUtil.showMsg(mContext, "保存成功!");
                }
                saveResult();
            }

            @Override
            public void onSelectScan(int div) {
                galleryType = div;
                // Type 0 asks V1 for 202 and any other type asks for 203. Both go through the
                // camera and location permission check.
                if (galleryType == 0) {
                    V1(202);
                } else {
                    V1(203);
                }
            }

            @Override
            public void onShowImgs(List<Media> medias, int index, int type, boolean readOnly) {
                galleryType = type;
                // mContext must be a MainActivity. The result comes back under request code 1113.
                MediaPicViewActivity.start((MainActivity) mContext, index, false, medias, true, galleryType, 1113);
            }
        });
        measurePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                --currentStep;
                updateStepUi();
            }
        });
    }

    private void showLayerSwitchPop(View source) {
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    }

    /**
     * 录入坐标
     */
    private void showCoordinateInput(View source) {
        // The popup and its views are built only on the first call. Later calls just show the same
        // window again, with the same listeners.
        if (popupWindow == null) {
            coordinateView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_coordinate_group, null);

            backButton = coordinateView.findViewById(R.id.back_group);
            confirmButton = coordinateView.findViewById(R.id.title_right_group);
            coordinateEdit = coordinateView.findViewById(R.id.et_group);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (coordinateEdit.getText() != null && !coordinateEdit.getText().toString().trim().equals("")) {
                        List<Double> doubles = new ArrayList<>();
                        String coordinate = coordinateEdit.getText().toString().trim();
                        // Only unsigned decimals are matched, and any other characters act as
                        // separators. "116.3,39.9 116.4,40.0" gives four numbers, and a minus sign
                        // is dropped, so "-116.3" reads as 116.3.
                        String regular = "\\d+(\\.\\d+)?";
                        Pattern pattern = Pattern.compile(regular);
                        Matcher matcher = pattern.matcher(coordinate);
                        while (matcher.find()) {
                            doubles.add(Double.parseDouble(matcher.group(0)));
                        }
                        // Numbers are read as lon,lat pairs, so an odd count cannot form points.
                        if (doubles.size() == 0 || doubles.size() % 2 == 1) {
                            ToastUtil.showWarning(mContext, "请输入正确的坐标串");
                            return;
                        }
                        // 首尾点相同时去掉闭合点
                        if (doubles.size() > 3 && doubles.get(0).equals(doubles.get(doubles.size() - 2)) && doubles.get(1).equals(doubles.get(doubles.size() - 1))) {
                            doubles.remove(doubles.size() - 1);
                            doubles.remove(doubles.size() - 1);
                        }
                        List<MapPos> mapPosList = new ArrayList<>();
                        for (int i = 0; i < doubles.size(); i = i + 2) {
                            // Longitude must be within 70..140 and latitude within 0..60. One bad
                            // pair rejects the whole string, and nothing is added, because
                            // vertices are added only after every pair has passed.
                            if (doubles.get(i) < 70 || doubles.get(i) > 140 || doubles.get(i + 1) < 0 || doubles.get(i + 1) > 60) {
                                ToastUtil.showWarning(mContext, "请输入正确范围的坐标串");
                                return;
                            }
                            mapPosList.add(new MapPos(doubles.get(i), doubles.get(i + 1)));
                        }
                        //判断获取的坐标是否合法
                        if (!GeometryUtil2.isValidCoordinates(mapPosList)) {
                            ToastUtil.showWarning(mContext, "请输入正确的坐标串");
                            return;
                        }
                        // The points are appended to any vertices already drawn; they do not
                        // replace them.
                        for (int i = 0; i < mapPosList.size(); i++) {
                            addVertex(mapPosList.get(i));
                        }
                        fitViewToPoints(vertices);
                        popupWindow.dismiss();
                    } else {
                        ToastUtil.showWarning(mContext, "请输入坐标串");
                    }
                }
            });
            popupWindow = new PopupWindow(coordinateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the text here means every reopening starts empty. The keyboard is
                    // hidden now and again 333 ms later on a Timer thread.
                    coordinateEdit.getText().clear();
                    InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            systemService.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }, 333);
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(source, Gravity.TOP | Gravity.START, 0, 0);
        // The keyboard is requested 333 ms after showing, from a Timer thread rather than right
        // away.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                systemService.showSoftInput(coordinateEdit, 0);
            }
        }, 333);
    }

    private void saveResult() {
        // useAltShape chooses between f_shape1 and f_shape. A missing or unparsable f_lon or f_lat
        // is passed as 0.0.
        String f_shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        mUiMgr.getPlotResultMgr().setPlotResult(
                NumberUtils.parseDouble(fieldValues.get("f_lon"), 0.0),
                NumberUtils.parseDouble(fieldValues.get("f_lat"), 0.0),
                f_shape,
                coordBuffer.toString(),
                addressBuffer.toString(),
                errorBuffer.toString());
        // The tuban manager is refreshed before backBtnClick leaves this screen.
        mUiMgr.getTubanMgr(readOnly).refreshData();
        mUiMgr.getTubanMgr(readOnly).refreshView();
        backBtnClick();
    }


    //拍摄图片2
    private void startSelfCamera(int f_type_type) {
        // Both camera paths use request code 10003, both in the extras and for
        // startActivityForResult. f_type_type is put only when nonzero, so 0 arrives as an absent
        // extra.
        Intent intent = new Intent(mContext, ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);

        intent.putExtra("gallery_id", fieldValues.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) mContext).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (f_type_type != 0) {
            intent.putExtra("f_type_type", f_type_type);
        }
        ((MainActivity) mContext).startActivityForResult(intent, 10003);
    }

    /**
     * 校验绘制的图斑数据与拍摄的照片是否合理
     */
    private void checkAndSavePlot() {
        ArrayList<MapPos> mapPosDatas = new ArrayList<>();
        // Only drawMode 2 fills the point list. In any other mode an empty list goes on to the
        // centre and save steps. mapPosDatas is the vertices list itself, not a copy.
        if (drawMode == 2) {
            mapPosDatas = vertices;
            if (mapPosDatas.size() < 3) {//少于三个点
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            }
            if (!GeometryUtil2.isValidPolygon(vertices)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        }
        MapPos wgs84Pos = PointUtil.getCenterPosWgs84(projection, mapPosDatas);
        //照片校验是否合理
        List<Media> medias = configTaskDao.selectMediasByGalleryId(fieldValues.get("f_id"), errorMsg);
        if (medias != null) {
            if (medias.size() != 0) {
                // Only phone photos are checked. The first one 1000 m or more from the centre
                // stops the loop, and saving then happens only if the dialog is confirmed.
                // Choosing rewrite reopens the camera through cameraIcon instead.
                for (Media media : medias) {//有照片就检测
                    if (media.isPhonePhoto()) {
                        MapPos mapPos = new MapPos(media.getRealLon(), media.getRealLat());
                        float v;
                        v = Spatialcalculate.toMeters(AreaUtil.toGeoPoint(wgs84Pos), AreaUtil.toGeoPoint(mapPos));
                        if (v >= 1000f) {
                            ArrayList<MapPos> finalMapPosDatas = mapPosDatas;
                            showAreaTipDialog(new onCheckListener() {
                                @Override
                                public void onOk() {
                                    saveAreaGeometry(finalMapPosDatas);
                                }

                                @Override
                                public void onReWrite() {
                                    if (cameraIcon != null) {
                                        cameraIcon.callOnClick();
                                    }
                                }
                            });

                            return;
                        }
                    }
                }
            }
        } else {
            ToastUtil.showMsg(mContext, errorMsg.toString());
        }
        saveAreaGeometry(mapPosDatas);
    }

    //拍摄图片1
    private void startCameraX(int f_type_type) {
        // The map type goes under "extra_map_type" here but under "map_type" for the self camera.
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);

        intent.putExtra("gallery_id", fieldValues.get("f_id"));
        intent.putExtra("extra_map_type", ((MainActivity) mContext).getMapType());

        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("IS_TASK", true);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (f_type_type != 0) {
            intent.putExtra("f_type_type", f_type_type);
        }
        intent.putExtra("lanlanix_attach_state", ((MainActivity) mContext).getLanlanixAttachState());
        ((MainActivity) mContext).startActivityForResult(intent, 10003);
    }

    /**
     * 创建中心图标
     *
     * @return
     */
    private Marker buildCenterMarker() {
        // These two variables hold coordinate sums, and the marker goes at the plain mean of the
        // vertices. At least one vertex is needed, otherwise 0/0 makes the position NaN.
        double lonMinimum = 0;
        double latMinimum = 0;
        for (MapPos pos : vertices) {
            lonMinimum += pos.getX();
            latMinimum += pos.getY();
        }
        //创建标记样式构建器
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.close_multi_icon));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(20f);
        // The 0.000001 is added before dividing, so the lift shrinks with vertex count. With 4
        // vertices the latitude rises by 0.00000025.
        MapPos mapPos = AreaUtil.fromWgs84(projection, new MapPos(lonMinimum / vertices.size(), (latMinimum + 0.000001) / vertices.size()));
        MarkerStyle markerStyle = markerStyleBuilder.buildStyle();
        Marker marker = new Marker(mapPos, markerStyle);
        return marker;
    }

    /**
     * 创建绘制文本
     */
    private void addAreaText() {
        // The label sits at the same vertex mean without the lift, just under the centre marker.
        double lonMinimum = 0, latMinimum = 0;
        for (MapPos pos : vertices) {
            lonMinimum += pos.getX();
            latMinimum += pos.getY();
        }
        String textString;
        // Square metres show two decimals and mu one. 1333.32 m² shows as "1333.32平方米", or as
        // "2.0亩" in mu. Any areaUnit other than 1 means mu.
        NumberFormat df = new DecimalFormat("##0.0");
        NumberFormat df1 = new DecimalFormat("##0.00");
        if (areaUnit == 1) {//选择平方米
            double v = Spatialcalculate.toAreaMapPos(vertices);
            textString = df1.format(v) + "平方米";
        } else {
            // 1亩约为666.66平方米
            double mu = Spatialcalculate.toAreaMapPos(vertices) / 666.66;
            textString = df.format(mu) + "亩";
        }
        areaLabel = new Text(AreaUtil.fromWgs84(projection, new MapPos(lonMinimum / vertices.size(), latMinimum / vertices.size())), textStyle, textString);
        // Each call adds a new label and overwrites areaLabel without removing the label added
        // before it.
        markSource.add(areaLabel);
    }

    // 申请相机和定位权限后拍摄照片
    @Permission(requestCode = 122, value = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION})
    private void V1(int typetype) {
        // The call is wrapped as a join point and handed to PermissionAspect with the @Permission
        // annotation. Proceeding leads to takeMediasAroundBody. takeMediasJoinPoint must already
        // be set by initJoinPoints.
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint, this, this, Conversions.intObject(typetype));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(typetype), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TakeMediasClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = takeMediasPermission;
            if (annotation == null) {
                // The annotation is looked up by reflection once and cached in a static field.
                // Renaming V1 or changing its parameter makes this lookup throw, and the error is
                // rethrown unchecked.
                annotation = ConfigZjdPlotAreaMgr.class.getDeclaredMethod("V1", int.class).getAnnotation(Permission.class);
                takeMediasPermission = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ConfigZjdPlotAreaMgr.java", ConfigZjdPlotAreaMgr.class);
        // These signature strings describe the join points to the aspect. They do not have to
        // match the Java method name V1.
        takeMediasJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdPlotAreaMgr", "int", "typetype", "", "void"), 1281);
        audioPermissionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdPlotAreaMgr", "int", "typetype", "", "void"), 1307);
    }

    private void showPicSourceDialog(int f_type_type) {
        // The int passed to takepic and choose is ignored. f_type_type comes from the enclosing
        // call.
        QuestionPicSourceDialog picSourceDialog = new QuestionPicSourceDialog(mContext, 0);
        picSourceDialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
            @Override
            public void takepic(int i) {
                startCameraX(f_type_type);
                picSourceDialog.dismiss();
            }

            @Override
            public void choose(int i) {
                openPhotoPicker();
                picSourceDialog.dismiss();
            }
        });
        // The dialog is not shown once the activity is finishing.
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        picSourceDialog.show();
    }

    // 将最后一个顶点恢复为普通样式
    private void restoreLastPointStyle() {
        // vertexPoints and vertices are kept parallel, so the last index of one addresses the
        // other. The point is replaced rather than restyled: the old one leaves the data source
        // and the new one takes the same list slot.
        if (vertexPoints != null && vertexPoints.size() > 0) {
            if (vertices != null && vertices.size() > 0) {
                int index = vertexPoints.size() - 1;
                Point oldPoint = vertexPoints.get(index);
                MapPos mapPos = vertices.get(index);
                Point newPoint = new Point(AreaUtil.fromWgs84(projection, mapPos), pointStyle);
                pointDataSource.remove(oldPoint);
                vertexPoints.remove(index);
                pointDataSource.add(newPoint);
                vertexPoints.add(index, newPoint);
            }
        }
    }

    // 权限通过后执行的拍摄逻辑
    static final void takeMediasAroundBody(ConfigZjdPlotAreaMgr mgr, int typetype, JoinPoint joinPoint) throws Throwable {
        // Runs only when the aspect proceeds. The joinPoint argument is not used here.
        mgr.startCaptureWithPermission(typetype);
    }

    // 将最后一个顶点设为末点样式
    private void markLastPointAsEnd() {
        // Same replacement as restoreLastPointStyle, but with endPointStyle, so only one point at
        // a time should carry the end style.
        if (vertexPoints != null && vertexPoints.size() > 0) {
            if (vertices != null && vertices.size() > 0) {
                int index = vertexPoints.size() - 1;
                Point oldPoint = vertexPoints.get(index);
                MapPos mapPos = vertices.get(index);
                Point newPoint = new Point(AreaUtil.fromWgs84(projection, mapPos), endPointStyle);
                pointDataSource.remove(oldPoint);
                vertexPoints.remove(index);
                pointDataSource.add(newPoint);
                vertexPoints.add(index, newPoint);
            }
        }
    }
}
