package com.garralin.cloudquery_leader.configtask.ui.mgr;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.view.InputCoorFragment;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import config.AppConfig;

/**
 * Manages a stepped plot-drawing screen. Vertices are added on the map, checked, and saved as
 * groups, and in adjust mode they can be moved point by point.
 */
public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr   {

    private final MapView mapView;
    private final Projection projection;
    private final Handler uiHandler;

    /**
     * drawMode starts at 2, the only mode the arrow button acts on. Steps count from 1.
     */
    private int drawMode = 2;
    private int currentStep = 1;
    private boolean cardDismissed;
    private Button backStepButton;
    private Button finishButton;
    private Button btnRight;
    private ImageView ivPlotLeft,ivPlotRight,backIcon,backIcon2,clearIcon;
    ImageView cameraIcon;
    private ImageView addIcon,adjustBtn,closePanelBtn,ivDelete,arrowIcon,backBtn;
    private ImageView exitAdjustBtn,ivTool6, ivTool7, drawModeBtn;
    private int maxStep;
    private View adjustMask,drawBtn,backButton,coordPanel;

    private LinearLayout bottomBar;
    private CardView cardView;
    private ViewGroup containerView;
    ProgressDialog progressDialog;
    private NewPolygonOverlay polygonOverlay = null;
    public LocalVectorDataSource pointDataSource = null;
    private LocalVectorDataSource labelSource = null;
    public VectorLayer pointLayer = null;
    private ArrayList<MapPos> vertices = null;
    private ArrayList<Point> vertexPoints = null;
    private Marker centerMarker = null;
    private MapPos anchorPos = null;
    private ConfigTaskTuban configTask;
    private boolean invalidDrawing;
    private boolean hasIntersection;
    private boolean readOnly;
    private boolean useAltShape;
    private int drawType = 113;
    /**
     * A value of -1 means no vertex is selected.
     */
    private int selectedIndex = -1;
    /**
     * lastPos2 holds the geographic position of the selected vertex, used to redraw it in normal
     * style.
     */
    private MapPos lastPos, lastPos2;
    private boolean isEditing;
    private Point selectedPoint;
    private PointStyle pointStyle,selectedPointStyle,endPointStyle;
    final Map<String, String> fieldValues = new HashMap<>();
    final StringBuffer coordBuffer = new StringBuffer();
    final StringBuffer errorBuffer = new StringBuffer();
    private Map<String, AreaLabel> labelMap;
    private String currentGroupKey;
    private float lastAreaValue;
    private MyLocationOverlay locationOverlay;


    /**
     * Binds every control, so all views must be bound before this runs. Most drawing actions
     * refuse to run while adjustBtn is selected, which marks adjust mode.
     */
    private void initClick() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layer switching is allowed only at step 1.
                if (currentStep != 1) {
                    ToastUtil.showToast(mContext, "请在第一步切换图层");
                    return;
                }
                showLayerSwitchPop(v);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.setVisibility(View.GONE);
                cardDismissed = true;
            }
        });

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                undoLastDraw();
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other drawing buttons, this one clears even in adjust mode.
                clearDrawing();
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                checkAndSavePlot();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                detectWorkAreaOfPolygon();
            }
        });

        closePanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coordPanel.setVisibility(View.GONE);
                // Hiding the coordinate panel also sets isEditing.
                isEditing = true;
            }
        });

        backIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                // The typed coordinates replace whatever was drawn.
                clearDrawing();
                // mContext must be a FragmentActivity, or this cast throws.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                InputCoorFragment fragment = new InputCoorFragment();
                fragment.setContext(mContext);
                fragment.show(fm, "");
                fragment.setOnDrawClickListener(new InputCoorFragment.OnDrawClickListener() {
                    @Override
                    public void onDrawClicked(String str) {
                        // Pieces separated by an ASCII or full-width semicolon are separate
                        // polygons. With two or more pieces, each valid piece is saved as its own
                        // plot. A single piece only becomes the current drawing.
                        String[] pieces = str.split(";|；");
                        if(pieces.length > 1) {

                            // Labelled so that an intersection or invalid shape reported by
                            // addVertex stops every remaining piece, not just the current one.
                            outer:
                            for(int k = 0; k < pieces.length;k++) {

                                List<MapPos> mapPosList = new ArrayList<>();
                                // A piece that fails to parse returns at once. The dialog stays
                                // open, no warning toast is scheduled, and pieces before it stay
                                // saved.
                                if (!parseCoordinates(pieces[k], mapPosList)) {
                                    return;
                                }

                                for (int i = 0; i < mapPosList.size(); i++) {
                                    addVertex(mapPosList.get(i));
                                    if (hasIntersection || invalidDrawing) {
                                        break outer;
                                    }
                                }

                                if (vertices.size() > 0) {
                                    fitViewToPoints(vertices);
                                }

                                // A failing piece other than the last returns with the dialog
                                // still open. A failing last piece falls through to dismiss and
                                // keeps its vertices as the unsaved drawing.
                                if(!validatePolygon()) {
                                    if(k != (pieces.length - 1)) {
                                        return;
                                    }
                                }
                                else {
                                    saveCurrentPlot();
                                }
                            }

                        }
                        else {

                            List<MapPos> mapPosList = new ArrayList<>();
                            if (!parseCoordinates(str, mapPosList)) {
                                return;
                            }

                            for (int i = 0; i < mapPosList.size(); i++) {
                                addVertex(mapPosList.get(i));
                                // Only invalidDrawing stops the single-shape loop. An intersection
                                // keeps adding vertices and is reported afterwards by the delayed
                                // toast.
                                if (invalidDrawing) {
                                    break;
                                }
                            }

                            if (vertices.size() > 0) {
                                fitViewToPoints(vertices);
                            }
                        }

                        fragment.dismiss();
                        // The flags are read 500 ms after dismissal, so the toasts reflect the
                        // state at that moment, not at the end of the loop.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(hasIntersection) {
                                    ToastUtil.showToast(mContext,"绘制的多边形相交");
                                }
                                if(invalidDrawing) {
                                    ToastUtil.showToast(mContext,"绘制的多边形不合法");
                                }
                            }
                        },500);

                    }
                });
            }
        });

        coordPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel behaves exactly like backIcon2, including the adjust-mode
                // check.
                backIcon2.callOnClick();
            }
        });

        drawModeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                setModeAndLocate(1);
            }
        });

        adjustBtn.setOnClickListener(new View.OnClickListener(){ // 节点调整按钮
            @Override
            public void onClick(View view) {

                if(!adjustBtn.isSelected()) { // 进入调整模式
                    // Stored geometry is loaded only when nothing is drawn and no group exists.
                    // vertices must not be null here.
                    if((labelMap == null || labelMap.size() == 0) && vertices.size() == 0) {
                        String value = "";
                        boolean has2344;
                        // With coordinate conversion on, f_shape_g from the task is used as is
                        // when present. Otherwise f_shape or f_shape1 from fieldValues, chosen by
                        // useAltShape, is converted point by point. With conversion off, points
                        // are never converted.
                        if(AppConfig.needCoordConvert) {
                            value = configTask.getFieldValue("f_shape_g");
                            if(!TextUtils.isEmpty(value)) {
                                has2344 = true;
                            }
                            else {
                                has2344 = false;
                                value = !useAltShape ? fieldValues.get("f_shape") : fieldValues.get("f_shape1");
                            }
                        }
                        else {
                            has2344 = false;
                            value = !useAltShape ? fieldValues.get("f_shape") : fieldValues.get("f_shape1");
                        }

                        // With no stored shape, adjust mode is not entered.
                        if(TextUtils.isEmpty(value)) {
                            ToastUtil.showToast(mContext, "勾绘地块后可进行调整！");
                            return;
                        }
                        byte[] wkb = WktUtils.toWkbBytes(value);
                        WKBReader reader = new WKBReader();
                        Geometry geom = null;
                        try {
                            geom = reader.read(wkb);
                        } catch (Exception e) {
                            ToastUtil.showToast(mContext, "加载多边形失败！"+e);
                            return;
                        }
                        // Other geometry types add no vertices, but adjust mode is still entered.
                        String type = geom.getGeometryType();
                        if(type.equalsIgnoreCase("Polygon")) {
                            ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(geom);
                            ArrayList<GeoPoint> geoPoints1 = null;
                            if(geoPoints != null && geoPoints.size() > 0) {
                                geoPoints1 = geoPoints;
                                // A new list is built only when converting; otherwise the parsed
                                // list is used directly.
                                if (AppConfig.needCoordConvert && !has2344) {
                                    geoPoints1 = new ArrayList<>();
                                    for (GeoPoint p : geoPoints) {
                                        GeoPoint pnt = CoordinateConverter.convert(p);
                                        geoPoints1.add(pnt);
                                    }
                                }
                            }

                            if(geoPoints1 != null && geoPoints1.size() > 0) {
                                // The final point is left out because a closed ring ends with a
                                // copy of its first point; adding it would duplicate the first
                                // vertex.
                                for (int i = 0; i < geoPoints1.size() - 1; i++) {
                                    addVertex(AreaUtil.toMapPos(geoPoints1.get(i)));
                                }
                            }
                        }
                        else if(type.equalsIgnoreCase("MultiPolygon")) {
                            MultiPolygon multiPolygon = (MultiPolygon) geom;
                            int count = multiPolygon.getNumGeometries();
                            for(int k = 0; k < count; k++) {
                                Geometry subGeom = multiPolygon.getGeometryN(k);
                                ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(subGeom);
                                ArrayList<GeoPoint> geoPoints1 = null;
                                if(geoPoints != null && geoPoints.size() > 0) {
                                    geoPoints1 = geoPoints;
                                    if (AppConfig.needCoordConvert && !has2344) {
                                        geoPoints1 = new ArrayList<>();
                                        for (GeoPoint p : geoPoints) {
                                            GeoPoint pnt = CoordinateConverter.convert(p);
                                            geoPoints1.add(pnt);
                                        }
                                    }
                                }

                                if(geoPoints1 != null && geoPoints1.size() > 0) {
                                    for (int i = 0; i < geoPoints1.size() - 1; i++) {
                                        addVertex(AreaUtil.toMapPos(geoPoints1.get(i)));
                                    }
                                    // Each part of a MultiPolygon is saved as its own plot, while
                                    // a single Polygon stays as the unsaved current drawing.
                                    saveCurrentPlot();
                                }
                            }


                        }
                    }


                    adjustBtn.setSelected(true);
                    adjustMask.setVisibility(View.VISIBLE);
                    adjustBtn.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    coordPanel.setVisibility(View.GONE);
                    backIcon2.setVisibility(View.GONE);

                    // 进入调整模式，需要开一个选择监听事件，用于判断用户选中了哪个点
                    VectorElementEventListener listener = new VectorElementEventListener(){
                        @Override
                        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                            // 获取选中的点
                            VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
                            com.garralin.mobile.geometry.Geometry geometry = vectorElement.getGeometry();
                            // Clicked elements are in projected map units. Converting the center
                            // back gives the geographic form that vertices and group positions
                            // use.
                            MapPos pos = AreaUtil.toGeoPos(projection, geometry.getCenterPos());

                            // The previous highlight is undone first: the highlighted Point is
                            // swapped for a normal one at lastPos2, and the last index gets the
                            // end style.
                            if(drawType == 112) { // 说明上一次调节的是多边形的点，上一次已选中的点需要还原
                                if(selectedIndex != -1) {
                                    // 先将上一次选中的修改了的还原一下
                                    Point tempPoint = null;
                                    if(vertexPoints.size() > 0&&selectedIndex == vertexPoints.size()-1){
                                        tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                                    }else{
                                        tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                                    }

                                    pointDataSource.remove(selectedPoint);
                                    // Removing and re-inserting at selectedIndex keeps
                                    // vertexPoints index-aligned with vertices.
                                    vertexPoints.remove(selectedIndex);

                                    pointDataSource.add(tempPoint);
                                    vertexPoints.add(selectedIndex, tempPoint);

                                }
                            }
                            else if(drawType == 111) { // 还原多组的选择的点
                                if(labelMap != null && labelMap.size() > 0) {
                                    AreaLabel currentArea = labelMap.get(currentGroupKey);
                                    if(selectedIndex != -1) {
                                        // 先将上一次选中的修改了的还原一下
                                        Point tempPoint = null;
                                        if(currentArea.getPoints().size() > 0&&selectedIndex == currentArea.getPoints().size()-1){
                                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                                        }else{
                                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                                        }

                                        pointDataSource.remove(selectedPoint);
                                        currentArea.getPoints().remove(selectedIndex);

                                        pointDataSource.add(tempPoint);
                                        currentArea.getPoints().add(selectedIndex, tempPoint);

                                    }
                                }
                            }

                            // drawType 113 means nothing is selected, 112 a vertex of the current
                            // drawing, 111 a vertex of a saved group. It is reset before searching
                            // so the point just restored is not restored again.
                            drawType = 113;

                            for (int i = 0; i < vertices.size(); i++) {


                                String str1 = pos.toString();
                                String str2 = vertices.get(i).toString();
                                // Matching compares the text form of both positions, so only an
                                // exact match selects a vertex. Any rounding difference leaves
                                // nothing selected.
                                if(str1.equals(str2)) { // 选中单组的点
                                    drawType = 112;
                                    selectedIndex = i;
                                    lastPos2 = vertices.get(selectedIndex);
                                    // The clicked element is replaced by a highlighted Point at
                                    // the same index. lastPos2 keeps the position used later to
                                    // restore the normal style.
                                    selectedPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),selectedPointStyle);
                                    pointDataSource.remove(vectorElement);
                                    vertexPoints.remove(selectedIndex);
                                    // 将选中的点添加到layers上
                                    pointDataSource.add(selectedPoint);
                                    vertexPoints.add(selectedIndex,selectedPoint);
                                    break;
                                }
                            }

                            // A match in the current drawing returns here so the group search
                            // below cannot override it.
                            if(drawType == 112) {
                                if (selectedPoint != null) {
                                    return super.onVectorElementClicked(vectorElementClickInfo);
                                }
                            }

                            if(labelMap != null && labelMap.size() != 0) {
                                Set<String> keys = labelMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String groupKey = it.next();
                                    AreaLabel areaLabel = labelMap.get(groupKey);

                                    List<MapPos> positions = areaLabel.getPositions();

                                    // The break leaves only this loop. Later groups are still
                                    // searched, and a match there replaces the selection.
                                    for (int i = 0; i < positions.size(); i++) {

                                        String str1 = pos.toString();
                                        String str2 = positions.get(i).toString();
                                        if(str1.equals(str2)) { // 选中多组的点
                                            drawType = 111;
                                            currentGroupKey = groupKey;
                                            selectedIndex = i;
                                            lastPos2 = positions.get(selectedIndex);
                                            selectedPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),selectedPointStyle);
                                            pointDataSource.remove(vectorElement);
                                            areaLabel.getPoints().remove(selectedIndex);

                                            pointDataSource.add(selectedPoint);
                                            areaLabel.getPoints().add(selectedIndex, selectedPoint);
                                            break;
                                        }
                                    }

                                }
                            }

                            return super.onVectorElementClicked(vectorElementClickInfo);
                        }
                    };
                    pointLayer.setVectorElementEventListener(listener);
                    // In adjust mode, taps on the polygon overlay are ignored so they cannot add
                    // vertices. Leaving adjust mode restores addVertex.
                    polygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                        @Override
                        public void onClick(MapPos mapPos) {
                            // 不作处理
                        }
                    });
                }
            }
        });

        // The mask consumes every touch while adjust mode is on, blocking the controls beneath it.
        adjustMask.setOnTouchListener(new View.OnTouchListener() { // 屏蔽触摸事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        exitAdjustBtn.setOnClickListener(new View.OnClickListener(){ // 退出调整模式
            @Override
            public void onClick(View view) {
                adjustBtn.setSelected(false);
                adjustMask.setVisibility(View.GONE);
                adjustBtn.setVisibility(View.VISIBLE);
                // The card comes back only if the user had not closed it with backIcon.
                if(!cardDismissed) {
                    cardView.setVisibility(View.VISIBLE);
                }

                // This is the same restore as on a new click. Afterwards the selection fields are
                // reset to their no-selection values.
                if(drawType == 112) {
                    if(selectedIndex != -1) {
                        Point tempPoint = null;
                        if(vertexPoints.size() > 0&&selectedIndex == vertexPoints.size()-1){
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                        }else{
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                        }

                        pointDataSource.remove(selectedPoint);
                        vertexPoints.remove(selectedIndex);

                        // 将选中的点添加到layers上
                        pointDataSource.add(tempPoint);
                        vertexPoints.add(selectedIndex,tempPoint);

                        selectedIndex = -1;
                        lastPos2 = null;
                        selectedPoint = null;
                        drawType = 113;
                    }
                }
                else if(drawType == 111) { // 重新标记多组的点
                    if(selectedIndex != -1) {
                        // This assumes currentGroupKey still names a group in labelMap.
                        AreaLabel areaLabel = labelMap.get(currentGroupKey);
                        List<Point> tempPoints = areaLabel.getPoints();
                        Point tempPoint = null;
                        if(tempPoints.size() > 0&&selectedIndex == tempPoints.size()-1){
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                        }else{
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                        }

                        pointDataSource.remove(selectedPoint);
                        pointDataSource.add(tempPoint);

                        tempPoints.remove(selectedIndex);
                        tempPoints.add(selectedIndex, tempPoint);

                        selectedIndex = -1;
                        lastPos2 = null;
                        selectedPoint = null;
                        drawType = 113;
                    }
                }

                // Point clicks now reach only the default handling, so no vertex can be selected
                // outside adjust mode.
                VectorElementEventListener listener = new VectorElementEventListener(){
                    @Override
                    public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {

                        return super.onVectorElementClicked(vectorElementClickInfo);
                    }
                };
                pointLayer.setVectorElementEventListener(listener);
                polygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                    @Override
                    public void onClick(MapPos pos) {
                        addVertex(pos);
                    }
                });

            }
        });

        ivTool6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // t is local and is reset from the down time on every event, so during a move it
                // is the time since the press. Once that passes 500 ms, every move event nudges
                // once more. Repeats come only from move events; no timer is scheduled.
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // 按下对应的图片变一下
                        nudgeSelected(1);
                        t = motionEvent.getEventTime();
                        if(!ivTool6.isSelected()) {
                            ivTool6.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivTool6.setSelected(false);
                        break;
                }
                // Consuming every event keeps this view receiving the rest of the gesture,
                // including the up or cancel that clears the pressed look.
                return true;
            }
        });
        ivTool7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // This follows the same press-and-hold rule as ivTool6, with code 2.
                        nudgeSelected(2);
                        t = motionEvent.getEventTime();
                        if(!ivTool7.isSelected()) {
                            ivTool7.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivTool7.setSelected(false);
                        break;
                }
                return true;
            }
        });

        ivPlotLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // This follows the same press-and-hold rule as ivTool6, with code 3.
                        nudgeSelected(3);
                        t = motionEvent.getEventTime();
                        if(!ivPlotLeft.isSelected()) {
                            ivPlotLeft.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(3);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivPlotLeft.setSelected(false);
                        break;
                }
                return true;
            }
        });
        ivPlotRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // This follows the same press-and-hold rule as ivTool6, with code 4.
                        nudgeSelected(4);
                        t = motionEvent.getEventTime();
                        if(!ivPlotRight.isSelected()) {
                            ivPlotRight.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(4);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivPlotRight.setSelected(false);
                        break;
                }
                return true;
            }
        });

        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                // A plot is saved here only in drawMode 2, and only after the drawing passes
                // validation.
                if(drawMode == 2) {

                    if((labelMap == null || labelMap.size() == 0) && CollectionUtils2.isEmpty(vertices)) {
                        ToastUtil.showWarning(mContext, "请先勾绘地块");
                    }
                    else {
                        if(!validatePolygon()) {
                            return;
                        }
                        saveCurrentPlot();
                    }
                }

            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isZoneAet = mUiMgr.getMapMgr(readOnly).locateWorkArea();
                // A false result from locateWorkArea means no work area was found.
                if(!isZoneAet) {
                    ToastUtil.showToast(mContext,"抱歉，未获取到您的作业区！");
                }
            }
        });

        backStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                // Going back from step 2 discards the drawing and the center marker. anchorPos is
                // cleared only together with the marker.
                if (currentStep == 2) {
                    clearDrawing();
                    if (centerMarker != null) {
                        labelSource.remove(centerMarker);
                        centerMarker = null;
                        anchorPos = null;
                    }

                }
                // At step 1, back leaves the screen the same way as backBtn.
                if (currentStep > 1) {
                    currentStep--;
                    updateStepUi();
                } else {
                    backBtnClick();
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                if (currentStep == 1) {
                    detectWorkAreaAtFocus();
                } else if(currentStep == 2) {
                    // Detection runs only for a valid polygon of at least three vertices, or when
                    // saved groups exist. Otherwise step 2 is passed, or the result is saved when
                    // it is the last step.
                    if((vertices.size() >= 3 && GeometryUtil2.isValidPolygon(vertices)) ||
                            (labelMap != null && labelMap.size() > 0)) {
                        detectWorkAreaOfPolygon();
                    }
                    else {
                        if(currentStep == maxStep) {
                            saveResult();
                        }
                        else {
                            currentStep++;
                            updateStepUi();
                        }
                    }
                }
                else if(currentStep == 3) {
                    showMeasurePop();
                }
            }
        });

    }

}
