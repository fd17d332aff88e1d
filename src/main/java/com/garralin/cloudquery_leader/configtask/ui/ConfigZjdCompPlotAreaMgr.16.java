package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.cloudquery_leader.export.geometry.PolygonValidator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 宗地图斑绘制管理
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private TextStyleBuilder angleTextStyleBuilder;
    private Projection m_proj; //投影转换类

    //线要素
    public LocalVectorDataSource m_vdsLine = null;
    //新增点
    ArrayList<MapPos> m_pointList = null;
    private ArrayList<Line> m_lines = null; //用户绘制轨迹
    private ArrayList<Text> m_texts_dist = null; //用户绘制轨迹 外边界距 text
    private ArrayList<Text> m_tps_point = null;//定点标号显示
    ArrayList<Text> m_texts_angle = null; //角度文本显示

    private ArrayList<Point> m_points = null; //用户绘制点位图标显示

    private Polygon m_polygon = null; //用户绘制面显示
    private Text m_text_area = null; //图斑面积值显示
    private boolean isShape1;

    Map<String, String> tuBanKeyValue = new HashMap<>();
    private PopupWindow popupWindowGroup;
    private View popViewGroup;
    private EditText et_group;
    private View backGroup;
    private View confirmGroup;
    ConfigTaskInfo taskInfo;
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();
    StringBuffer xzqdmSysBuf = new StringBuffer();

    private void showPopLayer(View anchor) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_map_layer, null);
        PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        initLayerSwitch(pop, view);
        pop.setTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup as usual.
                return false;
            }
        });
        pop.setAnimationStyle(R.style.Alpha);
        // The -136 dp x offset shifts the popup to the left of the anchor.
        pop.showAsDropDown(anchor, DensityUtil.dip2px(mContext, -136), 0);
    }

    private void showPopViewGroup(View view) {
        // The group popup and its listeners are built once and reused on later calls.
        if (popupWindowGroup == null) {
            popViewGroup = LayoutInflater.from(mContext).inflate(R.layout.content_group, null);
            backGroup = popViewGroup.findViewById(R.id.btn_group_back);
            confirmGroup = popViewGroup.findViewById(R.id.btn_group_confirm);
            et_group = (EditText) popViewGroup.findViewById(R.id.et_group);
            backGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGroup.dismiss();
                }
            });
            confirmGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (et_group.getText() == null || et_group.getText().toString().trim().equals("")) {
                        ToastUtil.showMsgInCenterShort(mContext, "请输入坐标串");
                        return;
                    }
                    List<Double> coordinates = new ArrayList<>();
                    String pathLocation = et_group.getText().toString().trim();
                    // Only unsigned decimals are picked up, and any other text acts as a
                    // separator. For example, "116.3,39.9;117 40" yields four values.
                    Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                    Matcher matcher = pattern.matcher(pathLocation);
                    while (matcher.find()) {
                        coordinates.add(Double.parseDouble(matcher.group(0)));
                    }
                    // An odd count would leave a longitude without a latitude.
                    if (coordinates.size() == 0 || coordinates.size() % 2 == 1) {
                        ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标串");
                        return;
                    }
                    //首尾点相同时去掉重复的尾点
                    if (coordinates.size() > 3 && coordinates.get(0).equals(coordinates.get(coordinates.size() - 2))
                            && coordinates.get(1).equals(coordinates.get(coordinates.size() - 1))) {
                        coordinates.remove(coordinates.size() - 1);
                        coordinates.remove(coordinates.size() - 1);
                    }
                    //经度须在70~140，纬度须在0~60之间
                    for (int i = 0; i < coordinates.size(); ) {
                        if (coordinates.get(i) < 70 || coordinates.get(i) > 140) {
                            ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标串");
                            return;
                        } else if (coordinates.get(i + 1) < 0 || coordinates.get(i + 1) > 60) {
                            ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标串");
                            return;
                        }
                        i = i + 2;
                    }
                    List<MapPos> lstPos = new ArrayList<>();
                    for (int i = 0; i < coordinates.size(); ) {
                        lstPos.add(new MapPos(coordinates.get(i), coordinates.get(i + 1)));
                        i = i + 2;
                    }
                    // Every check returns before any vertex reaches the map, so rejected input
                    // leaves the drawing unchanged.
                    if (!PolygonValidator.isValidPolygon(lstPos)) {
                        ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标串");
                        return;
                    }
                    // Each vertex is added through clickMap as if it had been tapped.
                    for (int i = 0; i < lstPos.size(); i++) {
                        clickMap(lstPos.get(i), false);
                    }
                    zoomToBound(m_pointList);
                    popupWindowGroup.dismiss();
                }
            });
            popupWindowGroup = new PopupWindow(popViewGroup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindowGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing here means the next open starts empty, whether the popup closed by
                    // back, confirm or an outside touch.
                    et_group.getText().clear();
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        }
                    };
                    // Hiding is repeated after 333 ms on a Timer thread, in case the keyboard is
                    // still showing once the window has gone.
                    timer.schedule(task, 333);
                }
            });
            popupWindowGroup.setFocusable(true);
            popupWindowGroup.setOutsideTouchable(true);
            popupWindowGroup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindowGroup.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_group, 0);
            }
        };
        // showSoftInput needs et_group attached and focused, so the request waits 333 ms after
        // showAtLocation.
        timer.schedule(task, 333);

    }

    private void stepFinish() {
        String shape=null;
        // isShape1 selects whether f_shape1 or f_shape is sent. A missing or unparsable f_lon or
        // f_lat becomes 0.
        if(isShape1){
            shape = tuBanKeyValue.get("f_shape1");
        }else{
            shape = tuBanKeyValue.get("f_shape");

        }
        mUiMgr.getMainMgr()
                .refreshZjdLayerDatas(StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0D),
                        StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0D),
                        shape,
                        xzqdmBuf.toString(),
                        xzqmcBuf.toString(),
                        xzqdmSysBuf.toString());
        mUiMgr.getMainMgr().refreshNavIcon();
        mUiMgr.getMainMgr().resetCloudIcon();

        // Leaving the screen comes after the layer and icons are refreshed.
        backBtnClick();
    }

    /**
     *  执行拍照流程
     * @param f_type_type 图片类型，为0时不指定
     */
    final void takeCamera(int f_type_type) {
        Intent intent = new Intent(mContext, ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);//图片存储位置
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get("f_id"));
        intent.putExtra("map_type", ( (MainActivity)mContext).getMapType());//地图类型
        intent.putExtra("taskinfo", taskInfo); //任务信息
        intent.putExtra("drone_num", 0);
        // The same 10003 is passed to startActivityForResult, so the result can be matched back to
        // this request.
        intent.putExtra("request_code", 10003);
        // When f_type_type is 0 the extra is left out entirely.
        if (f_type_type != 0) {
            intent.putExtra("f_type_type", f_type_type); //指定图片类型
        }
        ((MainActivity)mContext).startActivityForResult(intent, 10003);
    }

    /**
     * Calling this requires the CAMERA permission under request code 0X7A. Checked reflection
     * exceptions are rethrown unchecked through sneakyRethrow.
     */
    @Permission(requestCode = 0X7A, value = Manifest.permission.CAMERA)
    private void takeMedias(int requestionCode) {
        try {
            this.getAudioPermission(requestionCode);
        } catch (IllegalAccessException | NoSuchMethodException thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * 更新所有图形关键点位置
     */
    private void updateAllPos(GWMultiPolygon multi) {
        if (multi == null) {
            return;
        }

        // Vertex labels are not tracked here, so null skips them.
        updateAllPos(multi.getPosList(), multi.getPoints(), null,
                multi.getLines(), multi.getDistTexts(), multi.getAngleTexts(),
                multi.getPolygon(), multi.getAreaTx(), multi.getDelelteMarker());
    }

    /**
     * 更新所有图形关键点位置
     */
    private void updateAllPos(List<MapPos> lstPos, List<Point> points, List<Text> tps_point, List<Line> lines,
                              List<Text> texts_dist,
                              List<Text> texts_angle, Polygon polygon, Text text, Marker deleteMark) {

        //更新地块点位图标
        for (int m = 0; m < lstPos.size(); m++) {
            // points must hold at least as many entries as lstPos, and tps_point too when given.
            points.get(m).setPos(m_proj.fromWgs84(lstPos.get(m)));
            if (tps_point != null) {
                tps_point.get(m).setPos(m_proj.fromWgs84(lstPos.get(m)));
                tps_point.get(m).setStyle(getTextPointStyle(lstPos.get(m)));
            }

        }
        // Edges need at least 2 vertices.
        if (lstPos.size() >= 2) {
            //更新line
            for (int m = 0; m < lines.size(); m++) {
                MapPosVector poses = lines.get(m).getPoses();
                poses.set(0, m_proj.fromWgs84(lstPos.get(m)));
                poses.set(1, m_proj.fromWgs84(lstPos.get((m + 1) % lstPos.size())));
                lines.get(m).setPoses(poses);
                if (texts_dist != null) {
                    MapPos textPos = getDistTextPos84(m_proj.toWgs84(poses.get(0)),
                            m_proj.toWgs84(poses.get(1)));
                    texts_dist.get(m).setPos(m_proj.fromWgs84(textPos));
                    texts_dist.get(m).setText(getDistTextStr(m_proj.toWgs84(poses.get(0)),
                            m_proj.toWgs84(poses.get(1))));
                    texts_dist.get(m).setStyle(getDistTextStyle(m_proj.toWgs84(poses.get(0)),
                            m_proj.toWgs84(poses.get(1))));
                }
            }
        }
        // The polygon, the area text, the delete marker and the angles all need at least 3
        // vertices.
        if (lstPos.size() >= 3) { //如果小于3个点，就没有面
            //polygon(若传递进来的数据是wgs84时)
            if (polygon != null) {
                MapPosVector poses = new MapPosVector();
                for (MapPos pos : lstPos) {
                    poses.add(m_proj.fromWgs84(pos));
                }
                polygon.setPoses(poses);
            }
            if (text != null) {
                //text
                text.setPos(m_proj.fromWgs84(getAreaTextPos(lstPos)));
                text.setText(getAreaTextStr(lstPos));
            }
            if (deleteMark != null) {
                //marker
                deleteMark.setPos(m_proj.fromWgs84(getAreaTextPos(lstPos)));
            }
            if (texts_angle != null) {
                //更新角度
                for (int m = 0; m < texts_angle.size(); m++) {
                    MapPos pos0 = lstPos.get(m);
                    // Text m belongs to vertex m+1, between neighbours m and m+2, with wraparound.
                    // With 4 points, text 3 sits at vertex 0, between points 3 and 1.
                    MapPos pos1 = lstPos.get((m + 1) % lstPos.size());
                    MapPos pos2 = lstPos.get((m + 2) % lstPos.size());
                    // Angles and bisector positions are computed on WGS84 coordinates. Only the
                    // final position is converted to the map projection.
                    EPSG4326 proj = new EPSG4326();
                    MapPos centerPos = getAngleTextPos84(proj, pos1, pos0, pos2);
                    texts_angle.get(m).setPos(m_proj.fromWgs84(centerPos));

                    double angle = Spatialcalculate.getAngleInDegree(proj, pos1, pos0, pos2);
                    // For example, 90.5 becomes "90.50°".
                    DecimalFormat df = new DecimalFormat("##0.00");
                    String angleStr = df.format(angle) + "\u00B0";
                    texts_angle.get(m).setText(angleStr);

                    double angle_0 = Spatialcalculate.getOrientationInDegree(proj, pos1, pos0);
                    angle_0 = angle_0 + ((angle) / 2);
                    // The vertex angle is added to the orientation of edge pos1→pos0, so angle_0
                    // is the direction of the angle's bisector. For example, an orientation of 80
                    // and an angle of 90 give 125, which falls in the 105–165 sector and anchors
                    // the text at (-1, 1).
                    angle_0 = angle_0 % 360;
                    // Each 30° or 60° sector of the bisector direction picks the anchor side, so
                    // the label sits on the bisector away from the vertex.
                    if (angle_0 > 345 || angle_0 <= 15) {
                        angleTextStyleBuilder.setAnchorPointX(0);
                        angleTextStyleBuilder.setAnchorPointY(-1);
                    } else if (angle_0 <= 75) {
                        angleTextStyleBuilder.setAnchorPointX(-1);
                        angleTextStyleBuilder.setAnchorPointY(-1);
                    } else if (angle_0 > 75 && angle_0 <= 105) {
                        angleTextStyleBuilder.setAnchorPointX(-1);
                        angleTextStyleBuilder.setAnchorPointY(0);
                    } else if (angle_0 > 105 && angle_0 <= 165) {
                        angleTextStyleBuilder.setAnchorPointX(-1);
                        angleTextStyleBuilder.setAnchorPointY(1);
                    } else if (angle_0 > 165 && angle_0 <= 195) {
                        angleTextStyleBuilder.setAnchorPointX(0);
                        angleTextStyleBuilder.setAnchorPointY(1);
                    } else if (angle_0 > 195 && angle_0 <= 255) {
                        angleTextStyleBuilder.setAnchorPointX(1);
                        angleTextStyleBuilder.setAnchorPointY(1);
                    } else if (angle_0 > 255 && angle_0 <= 285) {
                        angleTextStyleBuilder.setAnchorPointX(1);
                        angleTextStyleBuilder.setAnchorPointY(0);
                    } else {
                        angleTextStyleBuilder.setAnchorPointX(1);
                        angleTextStyleBuilder.setAnchorPointY(-1);
                    }

                    // angleTextStyleBuilder is shared by all angle texts, so both anchors must be
                    // set before each buildStyle call.
                    texts_angle.get(m).setStyle(angleTextStyleBuilder.buildStyle());
                }
            }
        }
    }

    /**
     * 只更新一条边的角度
     */
    private void updateAngle(int startLine, List<MapPos> lstPos,
                             List<Text> texts_angle) {
        if (lstPos == null || texts_angle == null) {
            return;
        }
        // An index past either list is ignored silently rather than throwing.
        if (lstPos.size() <= startLine || texts_angle.size() <= startLine) {
            return;
        }
        MapPos pos0 = lstPos.get(startLine);
        MapPos pos1 = lstPos.get((startLine + 1) % lstPos.size());
        MapPos pos2 = lstPos.get((startLine + 2) % lstPos.size());
        Projection proj = new EPSG4326();
        Text text = getAngleText(proj, pos1, pos0, pos2, startLine);
        // The old angle text is removed from m_vdsLine before it is replaced, so the data source
        // does not keep a stale label.
        m_vdsLine.remove(texts_angle.get(startLine));
        texts_angle.set(startLine, text);
        m_vdsLine.add(texts_angle.get(startLine));
    }

    /**
     * 更新所有图形点位信息
     */
    private void updateCurrentAllPos() {
        // The current drawing has no delete marker.
        updateAllPos(m_pointList, m_points, m_tps_point, m_lines,
                m_texts_dist, m_texts_angle, m_polygon, m_text_area, null);
    }

    /**
     * 更新线，更新距离 只更新一条边，不用更新全部
     */
    private void updateLineAndDist(int polygenPos, boolean isStart,
                                   List<MapPos> lstPos, List<Line> lines, List<Text> texts_dist) {
        if (lstPos == null || lines == null) {
            return;
        }
        if (lines.size() <= polygenPos) {
            return;
        }
        MapPosVector poses = lines.get(polygenPos).getPoses();
        // A moved vertex ends one edge and starts the next. isStart moves vertex polygenPos, and
        // otherwise vertex polygenPos+1, wrapping to 0 on the closing edge.
        if (isStart) {
            poses.set(0, m_proj.fromWgs84(lstPos.get(polygenPos)));
        } else {
            poses.set(1, m_proj.fromWgs84(lstPos.get((polygenPos + 1) % lstPos.size())));
        }
        lines.get(polygenPos).setPoses(poses);
        //更新距离
        if (texts_dist == null || texts_dist.size() <= polygenPos) {
            return;
        }
        MapPos textPos = getDistTextPos84(m_proj.toWgs84(poses.get(0)), m_proj.toWgs84(poses.get(1)));
        texts_dist.get(polygenPos).setPos(m_proj.fromWgs84(textPos));
        texts_dist.get(polygenPos).setText(getDistTextStr(m_proj.toWgs84(poses.get(0)), m_proj.toWgs84(poses.get(1))));
    }

}
