package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.Manifest;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import java.lang.annotation.Annotation;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import config.AppConfig;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private static final String KEY_POLYGON_DELETE_ID="key_polygon_delete_id";
    
    private NewPolygonOverlay polygonOverlay2 = null;
    public VectorLayer lineLayer = null;

    private LineStyle selectedLineStyle;
    private LineStyle lineStyle2;
    private TextStyle textStyle2;
    private TextStyleBuilder textStyleBuilder;


    private Map<String, GWMultiPolygon> polygonMap;
    private int lastEditType;
    private boolean useAltShape2;

    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> areaLabels = null;

    private ConfigTaskTuban currentTuban;

    private View bottomBarView;
    private CardView infoCard;

    private ImageView lineButton;//长度调整
    private ImageView angleButton;

    private ImageView addPointModeIcon;
    private ImageView areaButton;
    private ImageView btnRotate;
    private ImageView btnScale;
    private ImageView btnMirror;

    private final StringBuffer countyCode = new StringBuffer();
    private final StringBuffer tempBuffer = new StringBuffer();
    private int dragIndex = 0;

    private boolean followFocus = true;
    private int selectedIndex2 = -1;


    private int hoverIndex = -1;
    private boolean editing;
    private ImageView btnUndo;
    private boolean dirty = false;
    private boolean moved = false;
    private boolean changed = false;
    private int level = 1;

    final Map<String, String> fieldMap=new HashMap<>();
    final StringBuffer textBuffer = new StringBuffer();

    /**
     * 多边形角度调整
     */
    private void startAngleAdjust() {
        // The angle mode is marked by addPointModeIcon being selected, so a second tap on it turns
        // the mode off instead of starting again.
        if (addPointModeIcon.isSelected()) {
            resetEditState(false);
            return;
        }

        // Any other adjust mode is reset first, so only one mode is active at a time.
        if(isAdjusting()){
            resetEditState(false);
        }

        // A shape is loaded from the tuban fields only when there are no saved polygons and no
        // vertices in progress. Existing edits are never overwritten.
        if(polygonMap==null||polygonMap.size()==0){
            if (vertexPositions.size()==0){
                String strShape = null;
                //取到 f_shape_g 时不做坐标转换
                boolean isCorrupt = false;
                if(AppConfig.convertCoordinates) {
                    strShape=currentTuban.getFieldValue("f_shape_g");
                    if(!TextUtils.isEmpty(strShape)) {
                        isCorrupt = true;
                    } else{
                        // useAltShape2 decides whether f_shape1 or f_shape is read.
                        strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                    }
                }else{
                    strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                }
                
                if (TextUtils.isEmpty(strShape)) {
                    ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                    return;
                }

                // The shape string is turned into WKB bytes. If it cannot be read, a message is
                // shown and the method returns before any state has changed.
                byte[] bwkb = WktUtils.toBytes(strShape);
                WKBReader bw = new WKBReader();
                Geometry bg ;
                try {
                    bg = bw.read(bwkb);
                } catch (Exception e) {
                    ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                    return;
                }
                String gtype = bg.getGeometryType();
                // Geometry types other than Polygon and MultiPolygon load nothing, so the vertex
                // check below rejects them.
                if (gtype.equalsIgnoreCase("Polygon")) {
                    ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(bg);
                    //现在需要将这个geoPoints转换一下，进行转换
                    ArrayList<GeoPoint> tpoint=null;
                    if(geoPoints!=null&&geoPoints.size()>0){
                        if(!AppConfig.convertCoordinates) {
                            tpoint=geoPoints;
                        }else{
                            if(isCorrupt){
                                tpoint=geoPoints;
                            }else{
                                tpoint=new ArrayList<>();
                                for(GeoPoint item:geoPoints){
                                    tpoint.add(CoordinateConverter.convert(item));
                                }
                            }
                        }
                    }

                    if (tpoint!= null && tpoint.size() > 0) {
                        // A stored ring repeats its first point at the end, so the last point is
                        // skipped to avoid a duplicate vertex. For example, a closed ring of 5
                        // points for a quadrilateral becomes 4 vertices.
                        for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                            MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                            // Each vertex is added through the same path as a map tap, with false
                            // passed.
                            handleMapClick(mapPos, false);
                        }
                    }
                } else if (gtype.equalsIgnoreCase("MultiPolygon")) {
                    MultiPolygon multiPolygon = (MultiPolygon) bg;
                    ArrayList<GeoPoint> geoPoints;
                    ArrayList<GeoPoint> tpoint;
                    int nums = multiPolygon.getNumGeometries();
                    for (int i = 0; i < nums; i++) {
                        geoPoints = AreaUtil.toGeoPoints( multiPolygon.getGeometryN(i));
                        //现在需要将这个geoPoints转换一下，进行转换
                        tpoint=null;
                        if(geoPoints!=null&&geoPoints.size()>0){
                            if(!AppConfig.convertCoordinates) {
                                tpoint=geoPoints;
                            }else{
                                if(isCorrupt){
                                    tpoint=geoPoints;
                                }else{
                                    tpoint=new ArrayList<>();
                                    for(GeoPoint item:geoPoints){
                                        tpoint.add(CoordinateConverter.convert(item));
                                    }
                                }
                            }
                        }

                        if (tpoint!= null && tpoint.size() > 0) {
                            for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                                MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                                handleMapClick(mapPos, false);
                            }

                            // Each part of a MultiPolygon is saved as soon as its vertices are
                            // added, so the next part starts from an empty vertex list. A single
                            // Polygon is not saved and stays in vertexPositions for editing.
                            saveCurrentPlot();  //多块需要逐块添加,因此这里需要进行保存
                        }
                    }
                }
            }
        }

        // Angles need at least 3 vertices when there are no saved polygons.
        if ((polygonMap== null||polygonMap.size()==0)&&(vertexPositions==null||vertexPositions.size()<3)) {
            ToastUtil.showTip(mContext, "无可调整的角度");
            return;
        }

        // dirty is cleared when a mode starts, so later changes are counted from this point.
        this.dirty = false;
        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(true);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        // Clicks on lineLayer now go to the angle handler. Clicks on the polygon overlay are
        // turned off so taps do not also select the plot.
        this.lineLayer.setVectorElementEventListener(new AngleLabelClickListener(ConfigZjdCompPlotAreaMgr.this));
        polygonOverlay2.setClickEnabled(false);

        
    }




    @Permission(requestCode = 122, value = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION})
    private void V1(int cameraIndex) {
        // 经 PermissionAspect 检查权限后再执行
        try {
            // The join point uses takeMediasPoint, so initJoinPoints must have run before this is
            // called.
            JoinPoint joinPoint = Factory.makeJP(takeMediasPoint, this, this, Conversions.intObject(cameraIndex));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(cameraIndex), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TakeMediasClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = deletePermissionAnnotation;
            if (annotation == null) {
                // The annotation is found by reflection on the name "V1" with one int parameter,
                // so renaming the method or changing its signature breaks this lookup. The result
                // is cached in a static field after the first call.
                annotation = ConfigZjdCompPlotAreaMgr.class.getDeclaredMethod("V1", int.class)
                        .getAnnotation(Permission.class);
                deletePermissionAnnotation = annotation;
            }
            // PermissionAspect receives the closure together with the Permission annotation, which
            // asks for camera and fine location access.
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            // Every failure, including checked exceptions, is passed through rethrow$.
            throw rethrow$(thrown);
        }
    }



    /**
     * 长度调整
     */
    private void startLengthAdjust() {
        // A second tap on the length button leaves the mode.
        if (lineButton.isSelected()) {
            resetEditState(false);
            return;
        }

        if(isAdjusting()){
            resetEditState(false);
        }

        if(polygonMap==null||polygonMap.size()==0){
            if (vertexPositions.size()==0){
                String strShape = null;
                //取到 f_shape_g 时不做坐标转换
                boolean isCorrupt = false;
                if(AppConfig.convertCoordinates) {
                    strShape=currentTuban.getFieldValue("f_shape_g");
                    if(!TextUtils.isEmpty(strShape)) {
                        isCorrupt = true;
                    } else{
                        strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                    }
                }else{
                    strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                }
                if (TextUtils.isEmpty(strShape)) {
                    ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                    return;
                }

                byte[] bwkb = WktUtils.toBytes(strShape);
                WKBReader bw = new WKBReader();
                Geometry bg ;
                try {
                    bg = bw.read(bwkb);
                } catch (Exception e) {
                    ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                    return;
                }
                String gtype = bg.getGeometryType();
                if (gtype.equalsIgnoreCase("Polygon")) {
                    ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(bg);
                    //现在需要将这个geoPoints转换一下，进行转换
                    ArrayList<GeoPoint> tpoint=null;
                    if(geoPoints!=null&&geoPoints.size()>0){
                        if(!AppConfig.convertCoordinates) {
                            tpoint=geoPoints;
                        }else{
                            if(isCorrupt){
                                tpoint=geoPoints;
                            }else{
                                tpoint=new ArrayList<>();
                                for(GeoPoint item:geoPoints){
                                    tpoint.add(CoordinateConverter.convert(item));
                                }
                            }
                        }
                    }
                    if (tpoint!= null && tpoint.size() > 0) {
                        for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                            MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                            handleMapClick(mapPos, false);
                        }
                    }
                } else if (gtype.equalsIgnoreCase("MultiPolygon")) {
                    MultiPolygon multiPolygon = (MultiPolygon) bg;
                    ArrayList<GeoPoint> geoPoints;
                    ArrayList<GeoPoint> tpoint;
                    int nums = multiPolygon.getNumGeometries();
                    for (int i = 0; i < nums; i++) {
                        geoPoints = AreaUtil.toGeoPoints( multiPolygon.getGeometryN(i));
                        tpoint=null;
                        //现在需要将这个geoPoints转换一下，进行转换
                        if(geoPoints!=null&&geoPoints.size()>0){
                            if(!AppConfig.convertCoordinates) {
                                tpoint=geoPoints;
                            }else{
                                if(isCorrupt){
                                    tpoint=geoPoints;
                                }else{
                                    tpoint=new ArrayList<>();
                                    for(GeoPoint item:geoPoints){
                                        tpoint.add(CoordinateConverter.convert(item));
                                    }
                                }
                            }
                        }

                        if (tpoint!= null && tpoint.size() > 0) {
                            for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                                MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                                handleMapClick(mapPos, false);
                            }

                            saveCurrentPlot();  //多块需要逐块添加,因此这里需要进行保存
                        }
                    }
                }
            }
        }

        // Length adjustment needs at least 2 vertices, which is one edge, when there are no saved
        // polygons.
        if ((polygonMap== null||polygonMap.size()==0)&&(vertexPositions==null||vertexPositions.size()<2)) {
            ToastUtil.showTip(mContext, "无可调整的线段");
            return;
        }

        this.dirty = false;
        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(true);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        // This replaces any earlier listener on lineLayer, so only the length handler reacts to
        // line clicks.
        this.lineLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
                if (clickedElement instanceof Line) {
                    Line line = (Line) clickedElement;
                    //寻找线数组，找到 hoverIndex
                    if (CollectionUtils2.isNotEmpty(lines)) {
                        int nums = lines.size();
                        for (int i=0;i<nums;i++) {
                            Line l1=lines.get(i);
                            MapPosVector mapPosVector=l1.getPoses();
                            int kk=0;
                            for(int k=0;k<mapPosVector.capacity();k++){
                                // A clicked line matches entry i only when every position's string
                                // form is equal. The first match sets hoverIndex, and the break
                                // stops the search.
                                if(mapPosVector.get(k).toString().equals(line.getPoses().get(k).toString())) {
                                    kk++;
                                }
                            }
                            if(kk==mapPosVector.capacity()){
                                hoverIndex = i;
                                //在这里找到了valid hoverIndex,所以可以进行修改了
                                Line hoverD = lines.get(hoverIndex);
                                hoverD.setStyle(selectedLineStyle);
                                // The dialog is built and shown on the UI thread, because the
                                // click may arrive on another thread.
                                ThreadUtil2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditDialog editDialog = new EditDialog(mContext, "请输入长度（米）", 2);
                                        editDialog.setCanceledOnTouchOutside(false);
                                        editDialog.setButtonTexts("取消", "确定");
                                        editDialog.setOnDialogListener(new EditDialog.OnDialogListener() {
                                            @Override
                                            public void setConfirm(EditDialog dialog, String text) {
                                                editDialog.dismiss();
                                                // Text that cannot be parsed falls back to 0. So
                                                // empty, zero or negative input leaves the geometry
                                                // unchanged, while the highlight is still restored
                                                // below.
                                                float t = (float) NumberUtils.parseDouble(text, 0);
                                                if (t > 0) {
                                                    //开始调整了
                                                    if (dragIndex == 0 || !followFocus) {
                                                        // Line hoverIndex runs from vertex hoverIndex to
                                                        // vertex (hoverIndex + 1) % size, so the last edge
                                                        // wraps. With 4 vertices, edge 3 joins vertex 3 to
                                                        // vertex 0. Here the far end of the edge is moved so
                                                        // that the edge measures t metres.
                                                        MapPos end = findPosAtDistance(vertexPositions.get(hoverIndex), vertexPositions.get((hoverIndex + 1) % vertexPositions.size()), t);
                                                        int index = (hoverIndex + 1) % vertexPositions.size();
                                                        placeVertex(index, end);
                                                    } else {
                                                        // dragIndex values 1 to 4 each pick a different
                                                        // reshaping rule. Any other value changes nothing.
                                                        if (dragIndex == 1) {
                                                            adjustVertexByEdge(vertexPositions, t, hoverIndex);
                                                        } else if (dragIndex == 3) {
                                                            adjustVertexAlt(vertexPositions, t, hoverIndex);
                                                        } else if (dragIndex == 4) {
                                                            computeOuterEdgePoints(vertexPositions, t, hoverIndex);
                                                        } else if (dragIndex == 2) {
                                                            computeEdgePoints(vertexPositions, t, hoverIndex);
                                                        }
                                                    }
                                                }
                                                // The selected style is put back after confirm as
                                                // well as after cancel, so a highlighted edge never
                                                // stays selected.
                                                Line hoverD = lines.get(hoverIndex);
                                                hoverD.setStyle(lineStyle2);
                                            }

                                            @Override
                                            public void setcancel(EditDialog dialog) {
                                                editDialog.dismiss();
                                                Line hoverD = lines.get(hoverIndex);
                                                hoverD.setStyle(lineStyle2);
                                            }
                                        });

                                        Window dialogWindow = editDialog.getWindow();
                                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                        dialogWindow.setAttributes(lp);
                                        editDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        // Nothing is shown if the host context is already
                                        // finishing.
                                        if (ContextUtil.isFinishing(mContext)) {
                                            return;
                                        }
                                        editDialog.show();
                                        MapPos m1 = vertexPositions.get(hoverIndex);
                                        MapPos m2 = vertexPositions.get((hoverIndex + 1) % vertexPositions.size());
                                        GeoPoint g1 = AreaUtil.toGeoPoint(m1);
                                        GeoPoint g2 = AreaUtil.toGeoPoint(m2);
                                        // The current edge length prefills the input. For example,
                                        // 12.3456 m is shown as "12.35" by the "##0.00" pattern.
                                        float d12 = GeoPointUtils.distance(g1, g2);
                                        DecimalFormat df = new DecimalFormat("##0.00");
                                        String dd = df.format(d12);
                                        editDialog.setText(dd);
                                        editDialog.setSizeRatio(0.85, 0.25);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
                // The click result comes from the listener's default handling, whether or not a
                // line matched.
                return super.onVectorElementClicked(vectorElementClickInfo);
            }

        });
        polygonOverlay2.setClickEnabled(false);


    }


    // 创建 AspectJ 切点的静态信息
    private static void initJoinPoints() {
        Factory eb = new Factory("ConfigZjdCompPlotAreaMgr.java", ConfigZjdCompPlotAreaMgr.class);
        // These static parts are what V1 and the audio permission path hand to Factory.makeJP.
        takeMediasPoint = eb.makeSJP("method-execution", eb.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdCompPlotAreaMgr", "int", "typetype", "", "void"), 4322);
        getAudioPermissionPoint = eb.makeSJP("method-execution", eb.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdCompPlotAreaMgr", "int", "typetype", "", "void"), 4348);
    }

    private static JoinPoint.StaticPart getAudioPermissionPoint;

    private static JoinPoint.StaticPart takeMediasPoint;
    private static Annotation deletePermissionAnnotation;

    private void showPicSourceDialog(final int cameraIndex) {
        final QuestionPicSourceDialog dialog = new QuestionPicSourceDialog(this.mContext, 0);
        dialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
            @Override
            public void takepic(int type) {

                // The type argument is ignored. Taking a picture always uses the cameraIndex given
                // to this dialog.
                startCameraX(cameraIndex);
                dialog.dismiss();
            }

            @Override
            public void choose(int type) {
                openPhotoPicker();
                dialog.dismiss();
            }
        });
        // Nothing is shown if the host context is already finishing.
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        dialog.show();
    }



}
