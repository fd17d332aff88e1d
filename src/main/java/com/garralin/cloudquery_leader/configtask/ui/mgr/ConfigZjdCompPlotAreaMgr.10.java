package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import config.AppConfig;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 圈划作业区图形
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private int selectedIndex2 = -1;

    private int areaUnit = 1; //1：平方米，2：亩

    private MapPos selectedPos;
    private Point selectedPoint2;
    private Polygon selectedPolygon;

    private boolean cardHidden;
    private boolean cloudPending;

    private boolean isEditing2 = false;
    private int dragIndex = 0;
    private int lastEditType;

    private boolean followFocus = true;


    private boolean isNewPlot;
    private Map<String,GWMultiPolygon> polygonMap;

    private final MapView mapView2;
    private int currentStep2 = 1; // 默认第一步
    private final Projection projection2;

    private ImageView backIcon3;
    private View bottomBarView;
    private ImageView hintIcon;
    private ImageView confirmIcon;
    ImageView cancelIcon;
    private ImageView clearIcon2;
    private Button confirmButton2,backStepButton2;
    private Button cancelButton;
    private ImageView btnUndo;
    private ImageView btnMirror, editIcon;
    private ImageView markerImage;
    private ImageView addIcon2,drawIcon, cancelDrawIcon;
    private CardView infoCard;
    private ImageView tipCloseIcon,hintCloseIcon;
    private ImageView locationIcon;
    private ImageView closeIcon;

    private View editPanel2;

    private NewPolygonOverlay polygonOverlay2 = null;
    private LocalVectorDataSource areaSource = null;

    ArrayList<MapPos> vertexPositions = null;
    private Marker centerMarker2 = null;
    private MapPos centerPos = null;

    private boolean measuring = false;

    final StringBuffer errorMessage = new StringBuffer();
    private final StringBuffer countyCode = new StringBuffer();

    private int drawMode2 = 2; //1:以地图中心点画圆  2:绘制多边形

    ProgressDialog progressDialog2;

    /**
     * Needs an online login and an available network before anything is drawn or checked.
     * Detection runs on a worker thread through XzqdmCheckRunnable, and the progress dialog stays
     * shown meanwhile.
     */
    private void detectWorkAreaOfPolygon() {
        if(!mApp.isOnlineLogin()){
            ToastUtil.showMessage(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        boolean isNetOK = NetworkUtil2.isNetworkAvailable(mContext);
        if(!isNetOK){
            ToastUtil.showMessage(mContext,"当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        ArrayList<MapPos> posList = new ArrayList<>();
        if (drawMode2 == 2) {
            // posList now refers to vertexPositions itself, not a copy, and that same list is
            // handed to the runnable. An empty draft is accepted only when saved plots exist in
            // polygonMap. A non-empty draft must have at least three points and pass the validity
            // check.
            posList =vertexPositions;
            if(posList.size()==0){
                if(polygonMap==null||polygonMap.size()==0){
                    ToastUtil.showMessage(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            }else{
                if (posList.size() < 3) {
                    ToastUtil.showMessage(mContext, "绘制多边形至少需要三个点");
                    return;

                }
                if (!GeometryUtil2.isPolygonValid(vertexPositions)) {
                    ToastUtil.showMessage(mContext, "绘制的多边形不合法");
                    return;
                }

            }


        } else if (drawMode2 == 1) {
            int[] location = new int[2];
            locationIcon.getLocationOnScreen(location);
            LogUtil2.d("point",mapView2.getFocusPos().getX()+String.valueOf(mapView2.getFocusPos().getY()));

            // The radius 200 is turned into a map distance r using the map scale at the focus
            // position. The circle therefore covers the same extent on screen at any zoom level.
            float gWRadius = 200;
            float px = GeoPointUtils.toMapDistance(AreaUtil.getScale(projection2, mapView2.getFocusPos()), gWRadius);
            double r = px;


            MapPos p = mapView2.getFocusPos();
            // 以地图中心点为圆心，按 PI/20 步长取圆周上的点
            for (double i = Math.PI / 20; i <= 2 * Math.PI; i = i + Math.PI / 20) {
                MapPos pMapPos = new MapPos(p.getX() + r * Math.sin(i), p.getY() + r * Math.cos(i));
                posList.add(AreaUtil.convertPos(pMapPos));
            }
        }
        // The center is taken over the draft plus every saved plot. It is built in a separate list
        // so that adding saved plots never grows vertexPositions. Only posList goes to the check.
        ArrayList<MapPos> list = new ArrayList<>();
        list.addAll(posList);
        if(polygonMap!=null&&polygonMap.size()>0){
            for (String key:polygonMap.keySet()) {
                list.addAll(polygonMap.get(key).getPosList());
            }
        }
        MapPos centerPost = PointUtil.getCenterPosWgs84(projection2,list);
        if (AppConfig.convertCoordinate) {
            centerPost = CoordinateConverter.convert(centerPost);
        }

        // One dialog is reused across calls, and its title is reset each time.
        if(progressDialog2==null) {
            progressDialog2 = new ProgressDialog(mContext);
        }
        progressDialog2.setTitle("正在检测作业区...");
        // Showing a dialog on a destroyed Activity fails, so this returns silently and no check is
        // started.
        if(ContextUtil.isDestroyed(mContext)){
            return;
        }
        progressDialog2.show();
        ThreadUtil2.execute(new XzqdmCheckRunnable(this,centerPost,posList));
    }

    private MapPos getCenterPos2() {
        return computeCentroid(vertexPositions);
    }

    /**
     * 解析坐标文本为 MapPos 序列
     */
    private boolean parseCoordinates(String input, List<MapPos> result) {

        // 匹配所有数字（整数或小数）
        List<Double> coordinates = new ArrayList<>();
        // Signs and exponents are not matched, so a '-' is dropped and every parsed value is
        // non-negative. Any separator between numbers is accepted.
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(input);
        while (matcher.find()) {
            coordinates.add(Double.parseDouble(matcher.group(0)));
        }

        // 检查坐标数量是否为偶数
        if (coordinates.size() == 0 || coordinates.size() % 2 == 1) {
            ToastUtil.showHint(mContext, "请输入正确的坐标");
            return false;
        }
        //处理重复闭合点
        if (coordinates.size() > 3) {
            if (coordinates.get(0).equals(coordinates.get(coordinates.size() - 2)) && coordinates.get(1).equals(coordinates.get(coordinates.size() - 1))) {
                coordinates.remove(coordinates.size() - 1);
                coordinates.remove(coordinates.size() - 1);
            }
        }

        // 组装成 MapPos 序列
        for (int i = 0; i < coordinates.size(); i += 2) {
            // The first value of each pair must lie in 70..140 and the second in 0..60, bounds
            // inclusive. On any false return, result may already hold some points, so callers must
            // discard it.
            if (coordinates.get(i) < 70 || coordinates.get(i) > 140 ||
                    coordinates.get(i + 1) < 0 || coordinates.get(i + 1) > 60) {
                ToastUtil.showHint(mContext, "请输入正确范围的坐标");
                return false;
            }
            MapPos pos = new MapPos(coordinates.get(i), coordinates.get(i + 1));
            result.add(pos);
        }

        if(!GeometryUtil2.isInputPolygonValid(result)){
            ToastUtil.showHint(mContext, "请输入正确的坐标");
            return false;
        }

        return true;
    }


    /**
     * This is the plain mean of the vertices, not the area centroid, so repeated points pull it
     * toward them. For example, (0,0),(2,0),(2,2),(0,2) gives (1,1). Returns null for a null or
     * empty list.
     */
    private MapPos computeCentroid(List<MapPos> vertices) {
        if (vertices == null || vertices.size() == 0) {
            return null;
        }
        double cx = 0;
        double cy = 0;
        for (MapPos pos : vertices) {
            cx += pos.getX();
            cy += pos.getY();
        }
        cx /= vertices.size();
        cy /= vertices.size();
        return new MapPos(cx, cy);
    }

    private String getAreaText() {
        return formatArea(vertexPositions);
    }

    /**
     * Square meters are shown with two decimals. Mu are area / 666.66 with one decimal, so 1000
     * square meters shows as "1.5亩".
     */
    private String formatArea(List<MapPos> posList) {
        NumberFormat df = new DecimalFormat("##0.0");
        NumberFormat df1 = new DecimalFormat("##0.00");
        String text;
        if(areaUnit==1){//平方米
            text = df1.format(Spatialcalculate.toAreaMapPos(posList)) + "平方米";
        }else{
            text = df.format(Spatialcalculate.toAreaMapPos(posList) / 666.66) + "亩";
        }

        return text;
    }



    private void initClick() {
        backIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        hintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layers can be switched only in step 1.
                if(currentStep2 != 1){
                    ToastUtil.showNotice(mContext, "请在第一步切换图层");
                    return;
                }
                showLayerSwitchPop(v);
            }
        });


        bottomBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to btnUndo, so this shares its adjusting guard and clears the drawing
                // before opening coordinate input.
                btnUndo.callOnClick();
            }
        });

        tipCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCard.setVisibility(View.GONE);
                // Records that the user dismissed the card.
                cardHidden = true;
            }
        });

        hintCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomBarView.setVisibility(View.GONE);
                cloudPending = true;
            }
        });



        confirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every drawing action below first refuses to run while adjusting is in progress.
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                undoLastDraw();
            }
        });


        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDrawing();
            }
        });

        clearIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                checkAndSavePlot();
            }
        });

        confirmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                detectWorkAreaOfPolygon();
            }
        });


        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                showInputCoorDialog();
            }
        });

        markerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                setModeAndLocate(1);
            }
        });


        addIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode2 != 2) return;
                // Before entering edit mode, a non-empty draft is validated and saved. An invalid
                // draft keeps the UI unchanged. Polygon clicks are disabled while editing so taps
                // add points instead of selecting plots.
                if (CollectionUtils2.isNotEmpty(vertexPositions)) {
                    if (!validatePolygon()) return;
                    saveCurrentPlot();
                }
                addIcon2.setVisibility(View.GONE);
                confirmIcon.setVisibility(View.GONE);
                drawIcon.setVisibility(View.VISIBLE);
                cancelDrawIcon.setVisibility(View.VISIBLE);
                editPanel2.setVisibility(View.VISIBLE);
                isEditing2 = true;
                polygonOverlay2.setClickEnabled(false);
            }
        });

        drawIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode2 != 2) return;

                // Leaving edit mode also saves a valid draft, restores polygon clicks and resets
                // dragIndex to 0.
                if (CollectionUtils2.isNotEmpty(vertexPositions)) {
                    if (!validatePolygon()) return;

                    saveCurrentPlot();
                }
                addIcon2.setVisibility(View.VISIBLE);
                confirmIcon.setVisibility(View.VISIBLE);
                drawIcon.setVisibility(View.GONE);
                cancelDrawIcon.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                isEditing2 = false;
                polygonOverlay2.setClickEnabled(true);

                dragIndex = 0;

            }
        });


        btnMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode2 != 2) return;
                // The save runs when either saved plots or a draft exist. validatePolygon is
                // called even when only saved plots exist.
                if(polygonMap!=null&&polygonMap.size()!=0||!CollectionUtils2.isEmpty(vertexPositions)) {
                    if (!validatePolygon()) return;
                    saveCurrentPlot();
                    return;
                }
                ToastUtil.showHint(mContext, "请先勾绘地块");


            }
        });

        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locating the work area is delegated to the plot manager chosen by isNewPlot.
                boolean enable = mUiMgr.getPlotMgr(isNewPlot).locateWorkArea();
                if (!enable) {
                    ToastUtil.showNotice(mContext, "抱歉，未获取到您的作业区！");
                    return;
                }

            }
        });



        backStepButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                // Stepping back out of step 2 clears the drawing and removes the center marker. In
                // step 1, back leaves the page.
                if (currentStep2 == 2) {
                    clearDrawing();
                    if (centerMarker2 != null) {
                        areaSource.remove(centerMarker2);
                        centerMarker2 = null;
                        centerPos = null;
                    }
                }
                if (currentStep2 > 1) {
                    currentStep2--;
                    updateStepUi();
                } else {
                    backBtnClick();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                // currentStep2 runs 1..3. Step 1 detects at the map focus, step 2 checks the drawn
                // polygon, and step 3 opens measuring.
                if (currentStep2 == 1) {
                    detectWorkAreaAtFocus();
                } else if (currentStep2 == 2) {
                    for(MapPos pos:vertexPositions){
                        new StringBuilder().append("step2_mappos: ").append(pos.getX()).append(", ").append(pos.getY());
                    }

                    // An incomplete or invalid draft with no saved plots skips detection. It
                    // either advances to the next step or saves the result when this step equals
                    // lastEditType. With saved plots present, detection runs and re-validates a
                    // non-empty draft.
                    if(vertexPositions.size()<3||!GeometryUtil2.isPolygonValid(vertexPositions)){

                        if (polygonMap==null||polygonMap.size()<=0) {
                            if (currentStep2 != lastEditType) {
                                currentStep2++;
                                updateStepUi();


                            } else {
                                saveResult();
                            }
                            return;
                        }

                    }
                    detectWorkAreaOfPolygon();
                } else if (currentStep2 == 3) {
                    showMeasurePop();
                }
            }
        });

        // These binders run after the listeners above. If any binder sets a listener on one of
        // these same views, it replaces the one set here.
        setupClickListeners();
        bindMoveTouchListeners();
        bindMouldClickListeners();
    }


}
