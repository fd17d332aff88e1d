package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.geometry.check.PolygonValidator;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 组件-作业区域配置
 */

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private LineStyle lineStyle;
    private PolygonStyle polygonStyle;
    private TextStyleBuilder angleTextStyleBuilder;
    private PointStyle lastPointStyle;
    private TextStyle textStyle;
    ProgressDialog mProgressDialog;

    private ImageView new_plot_point_center_iv;

    private boolean isCover, isIllegal;//是否覆盖。是否绘制的多边形是否合法

    private Map<String, GWMultiPolygon> polygons;


    public LocalVectorDataSource m_vdsPoint=null;
    public LocalVectorDataSource m_vdsLine=null;
    private LocalVectorDataSource m_vdsPolygon=null;

    ArrayList<MapPos> m_pointList=null;
    private ArrayList<Line> m_lines=null;
    private ArrayList<Text> m_texts_dist =null;

    private ArrayList<Text> m_tps_point=null;
    ArrayList<Text> m_texts_angle =null;
    private ArrayList<Point> m_points=null;

    private Polygon m_polygon=null;
    private Text m_text_area=null;

    /**
     * 作业区域单位：1 代表平方米，否则代表亩
     */
    private int areaUnit = 1;

    /**
     * 作业区域获取方式：1 代表自动，无需绘制，2 代表手动绘制
     */
    private int mType = 2;
    private MapView mMapView;
    private Projection m_proj;
    private int step = 1;
    private void clickMap(MapPos pos, boolean ifIgnoreCover){
        // Clicks only draw while in step 2.
        if (step != 2) {
            return;
        }

        Log.i("haha", "clickMap: x=" + pos.getX() + ", y=" + pos.getY());
        // Coordinates are rounded to 7 decimals through a locale-formatted string. The raw value
        // is passed as the second argument.
        MapPos pos84 = new MapPos(StringUtil.getDouble(String.format(Locale.getDefault(), "%.7f", pos.getX()), pos.getX()),
                StringUtil.getDouble(String.format(Locale.getDefault(), "%.7f", pos.getY()), pos.getY()));
        // Both flags are reset on every click, so they describe only the latest one.
        isCover = false;
        isIllegal = false;

        // 判断点位落到的多边形
        if (!ifIgnoreCover && polygons != null && polygons.size() != 0) {
            Set<Map.Entry<String, GWMultiPolygon>> entrySet = polygons.entrySet();
            for (Map.Entry<String, GWMultiPolygon> entry : entrySet) {
                GWMultiPolygon multiPolygon = entry.getValue();
                // The first stored polygon that rejects the point stops the click; nothing is
                // added or drawn.
                isCover = !isNewPosLegal(pos84, multiPolygon, m_pointList);
                if (isCover) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "绘制的多边形相交");
                        }
                    });
                    return;
                }
            }
        }

        // This must run before the new point is styled as last, so only one point carries
        // lastPointStyle.
        changeLastPointToNormal();

        //添加作业区点位
        m_pointList.add(pos84);
        Point pt = new Point(m_proj.fromWgs84(pos84), lastPointStyle);
        // 判断点位是否合法
        if (PolygonValidator.isValidPointList(m_pointList)) {
            m_points.add(pt);
            m_vdsPoint.add(pt);
            Text tp = getTextPoint(pos84, m_pointList.size());
            m_tps_point.add(tp);
            m_vdsLine.add(tp);

            //去掉第1个顶点连成的线及文字
            if (m_lines.size() > 2) {
                m_vdsLine.remove(m_lines.get(m_lines.size() - 1));
                m_lines.remove(m_lines.size() - 1);
            }

            if (m_texts_dist.size() > 2) {
                m_vdsLine.remove(m_texts_dist.get(m_texts_dist.size() - 1));
                m_texts_dist.remove(m_texts_dist.size() - 1);
            }

            if (m_pointList.size() >= 2) {
                MapPos mp1 = m_pointList.get(m_pointList.size() - 2);
                MapPos mp2 = m_pointList.get(m_pointList.size() - 1);

                Line line = MapUtil.getLine(m_proj, mp1, mp2, lineStyle);
                Text tlp = getDistText(mp1, mp2);
                m_lines.add(line);
                m_texts_dist.add(tlp);
                m_vdsLine.add(line);
                m_vdsLine.add(tlp);
            }

            //添加第1个顶点连成的线及文字
            if (m_pointList.size() > 2) {
                MapPos mp1 = m_pointList.get(m_pointList.size() - 1);
                MapPos mp2 = m_pointList.get(0);

                Line line = MapUtil.getLine(m_proj, mp1, mp2, lineStyle);
                Text tlp = getDistText(mp1, mp2);
                m_lines.add(line);
                m_texts_dist.add(tlp);
                m_vdsLine.add(line);
                m_vdsLine.add(tlp);

                // Angle labels are kept one per vertex, indices 0..n-1, and the label at vertex k
                // also uses vertices k+1 and k+2 (mod n). So the two labels that wrapped around to
                // vertex 0 go stale when a vertex is added. Going from 3 to 4 points drops the
                // labels for indices 1 and 2, then adds 1, 2 and 3.
                if (m_pointList.size() > 3) {
                    //去掉上两个角度值
                    int size = m_texts_angle.size();
                    m_vdsLine.remove(m_texts_angle.get(size - 1));
                    m_vdsLine.remove(m_texts_angle.get(size - 2));
                    // Remove the higher index first so the lower index still points at the
                    // intended label.
                    m_texts_angle.remove(size - 1);
                    m_texts_angle.remove(size - 2);
                }

                mp1 = m_pointList.get((m_pointList.size() - 3 + 1) % m_pointList.size());
                mp2 = m_pointList.get(m_pointList.size() - 3);
                MapPos mp3 = m_pointList.get((m_pointList.size() - 3 + 2) % m_pointList.size());

                Text angle_text = getAngleText(new EPSG4326(), mp1, mp2, mp3, m_pointList.size() - 3);

                m_texts_angle.add(angle_text);
                m_vdsLine.add(angle_text);

                mp1 = m_pointList.get((m_pointList.size() - 2 + 1) % m_pointList.size());
                mp2 = m_pointList.get(m_pointList.size() - 2);
                mp3 = m_pointList.get((m_pointList.size() - 2 + 2) % m_pointList.size());

                angle_text = getAngleText(new EPSG4326(), mp1, mp2, mp3, m_pointList.size() - 2);

                m_texts_angle.add(angle_text);
                m_vdsLine.add(angle_text);

                mp1 = m_pointList.get((m_pointList.size() - 1 + 1) % m_pointList.size());
                mp2 = m_pointList.get(m_pointList.size() - 1);
                mp3 = m_pointList.get((m_pointList.size() - 1 + 2) % m_pointList.size());

                angle_text = getAngleText(new EPSG4326(), mp1, mp2, mp3, m_pointList.size() - 1);

                m_texts_angle.add(angle_text);
                m_vdsLine.add(angle_text);
            }

            // The polygon and area label are rebuilt from the full list on every accepted point.
            if (m_pointList.size() >= 3) {
                if (m_polygon != null) {
                    m_vdsPolygon.remove(m_polygon);
                }

                if (m_text_area != null) {
                    m_vdsPolygon.remove(m_text_area);
                }

                m_polygon = MapUtil.getPolygon(m_proj, m_pointList, polygonStyle);
                //给多边形增加metadata
                m_polygon.setMetaDataElement("key_polygon_id", new Variant(UUID.randomUUID().toString()));
                if (m_polygon != null) {
                    m_vdsPolygon.add(m_polygon);
                }

                this.addAreaTextOverlay();
            }
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                }
            });
            //不合法的点位要去掉

            isIllegal = true;
            // Removing the rejected point and restoring the previous point's last-point style
            // keeps the list and the drawn markers in step.
            m_pointList.remove(pos84);
            this.changeNormalPointToLast();
        }
    }

    /**
     * Removes every element of this polygon from the point, line and polygon sources. The map
     * entry is dropped by its uuid.
     */
    private void delGwMultiPolygon(GWMultiPolygon multiPolygon){
        m_vdsPolygon.remove(multiPolygon.getDelelteMarker());
        m_vdsPolygon.remove(multiPolygon.getPolygon());
        m_vdsPolygon.remove(multiPolygon.getAreaTx());

        List<Line> lines = multiPolygon.getLines();
        List<Text> distTexts = multiPolygon.getDistTexts();
        List<Text> angleTexts = multiPolygon.getAngleTexts();

        for (Line line : lines) {
            m_vdsLine.remove(line);
        }
        for (Text distText: distTexts) {
            m_vdsLine.remove(distText);
        }
        for (Text angleText : angleTexts) {
            m_vdsLine.remove(angleText);
        }
        List<Point> points = multiPolygon.getPoints();
        for (Point point : points) {
            m_vdsPoint.remove(point);
        }
        polygons.remove(multiPolygon.getUuid());
    }


    /**
     * 手动完成绘制，并检测作业区
     */
    private void finishAndSendCloud() {
        //本地登录状态，不支持该功能
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        //断网情况下直接提示用户
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        ArrayList<MapPos> pts = new ArrayList<>();
        if (mType == 2) {
            // pts is the same list as m_pointList, not a copy.
            pts = m_pointList;
            if (pts.size() == 0) {
                // An empty current drawing is accepted when stored polygons exist. pts then stays
                // empty and only the stored points feed the centre.
                if (polygons == null || polygons.size() == 0) {
                    ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            } else if (pts.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            } else if (!PolygonValidator.isValidPolygon(m_pointList)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        } else if (mType == 1) {
            // 圆形
            //半径200m
            int[] location = new int[2];
            new_plot_point_center_iv.getLocationOnScreen(location);
            LogUtils.i("point", "" + mMapView.getFocusPos().getX() + mMapView.getFocusPos().getY());
            GeoPoint focusPoint = PubDef.getGeoPointFromPosOnMap(m_proj, mMapView.getFocusPos());
            float radius = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(focusPoint, 200);
            MapPos centerPos = mMapView.getFocusPos();
            // Builds about 40 vertices, 9° apart, in map units around the focus. sin on x and cos
            // on y measure the angle clockwise from north.
            for (double i = Math.PI / 20; i <= 2 * Math.PI; i += Math.PI / 20) {
                MapPos pt = new MapPos(centerPos.getX() + radius * Math.sin(i),
                        centerPos.getY() + radius * Math.cos(i));
                pts.add(PubDef.MapPosMecToPos84(pt));
            }
        }
        // The centre is taken over the current points and every stored polygon. Only pts is passed
        // to the check task.
        ArrayList<MapPos> allPts = new ArrayList<>();
        allPts.addAll(pts);
        if (polygons != null && polygons.size() > 0) {
            Set<String> strings = polygons.keySet();
            for (String key : strings) {
                allPts.addAll(polygons.get(key).getPosList());
            }
        }
        MapPos centerPos84 = PointUtil.getCenterPosWgs84(m_proj, allPts);
        //经纬度如果是GCJ02坐标系，则转成WGS84去使用
        if (mApp.is_gcj02) {
            centerPos84 = GCJ02Util.gcj02ToGps84(centerPos84);
        }
        // The dialog is created once and reused for later checks.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("正在检测作业区...");
        mProgressDialog.show();
        ThreadUtil.runOnSubThreadC(new PlotAreaCheckTask(ConfigZjdCompPlotAreaMgr.this, centerPos84, pts));
    }



    private boolean formatCoor(String s, List<MapPos> pointList) {
        List<Double> array = new ArrayList<>();
        // Only unsigned numbers are matched, so a minus sign is ignored and "-5" reads as 5.
        // Numbers are taken in pairs as longitude, latitude.
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher m = p.matcher(s);
        while (m.find()) {
            String num = m.group(0);
            array.add(Double.parseDouble(num));
        }
        if (array.size() == 0 || (array.size() % 2) == 1) {
            ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标");
            return false;
        }

        // A closing pair equal to the first is dropped. "116 40, 117 40, 117 41, 116 40" keeps
        // three points.
        if (array.size() > 3 && array.get(0).equals(array.get(array.size() - 2))
                && array.get(1).equals(array.get(array.size() - 1))) {
            array.remove(array.size() - 1);
            array.remove(array.size() - 1);
        }

        // Longitude must be within 70–140 and latitude within 0–60, inclusive. Pairs accepted
        // before a failing pair stay in pointList, which is appended to and never cleared here.
        for (int i = 0; i < array.size(); ) {
            if (array.get(i) < 70 || array.get(i) > 140) {
                ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标");
                return false;
            }
            if (array.get(i + 1) < 0 || array.get(i + 1) > 60) {
                ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标");
                return false;
            }
            pointList.add(new MapPos(array.get(i), array.get(i + 1)));
            i += 2;
        }
        if (!PolygonValidator.isValidPointList(pointList)) {
            ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标");
            return false;
        }

        return true;
    }

    /**
     * dist is in metres and is converted to map units at dotpos. The angle is a bearing clockwise
     * from north, applied in projected coordinates.
     */
    final MapPos getAnglePos84(MapPos dotpos, float angle, float dist) {
        GeoPoint pos = PubDef.MapPos84ToGeoPoint(dotpos);
        double rad = Math.toRadians(angle);
        float distMap = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(pos, dist);

        MapPos mp = m_proj.fromWgs84(dotpos);
        MapPos mp1 = new MapPos(mp.getX() + distMap * Math.sin(rad), mp.getY() + distMap * Math.cos(rad));
        return m_proj.toWgs84(mp1);
    }

    private Text getAngleText(Projection proj, MapPos mp1, MapPos mp2, MapPos mp3, int index) {
        double angle = com.garralin.cloudquery_leader.app.Spatialcalculate.getAngleInDegree(proj, mp1, mp2, mp3);

        DecimalFormat df = new DecimalFormat("##0.00");
        String str_angle = df.format(angle) + "°";

        // Orientation of mp1→mp2 plus half the angle gives the bisector direction. Java's % keeps
        // the sign, so a negative sum falls into the first branch below.
        double rotation = (com.garralin.cloudquery_leader.app.Spatialcalculate.getOrientationInDegree(proj, mp1, mp2) + angle / 2) % 360;

        // The anchor is picked from eight sectors: 30° around each axis, 60° between them. For
        // example, a rotation of 90 gives anchor (-1, 0).
        if (rotation > 345 || rotation <= 15) {
            this.angleTextStyleBuilder.setAnchorPointX(0);
            this.angleTextStyleBuilder.setAnchorPointY(-1);
        } else if (rotation <= 75) {
            this.angleTextStyleBuilder.setAnchorPointX(-1);
            this.angleTextStyleBuilder.setAnchorPointY(-1);
        } else if (rotation <= 105) {
            this.angleTextStyleBuilder.setAnchorPointX(-1);
            this.angleTextStyleBuilder.setAnchorPointY(0);
        } else if (rotation <= 165) {
            this.angleTextStyleBuilder.setAnchorPointX(-1);
            this.angleTextStyleBuilder.setAnchorPointY(1);
        } else if (rotation <= 195) {
            this.angleTextStyleBuilder.setAnchorPointX(0);
            this.angleTextStyleBuilder.setAnchorPointY(1);
        } else if (rotation <= 255) {
            this.angleTextStyleBuilder.setAnchorPointX(1);
            this.angleTextStyleBuilder.setAnchorPointY(1);
        } else if (rotation <= 285) {
            this.angleTextStyleBuilder.setAnchorPointX(1);
            this.angleTextStyleBuilder.setAnchorPointY(0);
        } else {
            this.angleTextStyleBuilder.setAnchorPointX(1);
            this.angleTextStyleBuilder.setAnchorPointY(-1);
        }

        Log.i("haha", "getAngleText: " + str_angle);
        Text text = new Text(m_proj.fromWgs84(this.getAngleTextPos84(proj, mp1, mp2, mp3)), this.angleTextStyleBuilder.buildStyle(), str_angle);
        text.setMetaDataElement("key_angle", new Variant(index));
        return text;
    }

    private MapPos getAngleTextPos84(Projection proj, MapPos mp1, MapPos mp2, MapPos mp3) {
        double rotation = (com.garralin.cloudquery_leader.app.Spatialcalculate.getOrientationInDegree(proj, mp1, mp2) + com.garralin.cloudquery_leader.app.Spatialcalculate.getAngleInDegree(proj, mp1, mp2, mp3) / 2) % 360;
        double rad = Math.toRadians(rotation);
        MapPos rpos = mp1;
        //如果当前图层是4326，转到3857来计算
        if (proj instanceof EPSG4326) {
            EPSG3857 sproj3857 = new EPSG3857();
            rpos = sproj3857.fromWgs84(rpos);
        }

        // The label sits 3 units from mp1 along the bisector, in EPSG3857 units when proj is
        // EPSG4326. The offset point is read back through m_proj.
        double distMap = 3;
        double x = rpos.getX() + distMap * Math.sin(rad);
        double y = rpos.getY() + distMap * Math.cos(rad);

        return m_proj.toWgs84(new MapPos(x,y));
    }

    private Text getAreaTextOverlay(List<MapPos> pts) {
        DecimalFormat df = new DecimalFormat("##0.0");
        DecimalFormat df2 = new DecimalFormat("##0.00");
        // areaUnit 1 shows square metres with two decimals; any other value shows mu, area /
        // 666.66, with one decimal. 1333.32 m² shows as 2.0亩.
        return new Text(m_proj.fromWgs84(MapUtil.getCenterPos(pts)), textStyle, areaUnit == 1 ?
                df2.format(Spatialcalculate.toAreaMapPos(pts)) + "平方米" : df.format(Spatialcalculate.toAreaMapPos(pts) / 666.66) + "亩");
    }

    private MapPos getAreaTextPos() {
        return getAreaTextPos(m_pointList);
    }
}
