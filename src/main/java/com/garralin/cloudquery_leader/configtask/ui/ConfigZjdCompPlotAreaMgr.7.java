package com.garralin.cloudquery_leader.configtask.ui;
import android.util.Log;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.vectorelements.Text;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    ArrayList<MapPos> m_pointList =  null;//记录用于计算面积的点


    /**************
     * 变量管理
     ***************/
    private MapPos centerPos = null;

    StringBuffer strErr = new StringBuffer();




  /*******
   * 基础数据
   **********/
    private int areaUnit = 1;
    private Projection m_proj;






    /**
     * Returns the plain mean of the vertices, so repeated points pull it toward themselves.
     * Returns null for a null or empty list.
     */
    private MapPos getAreaTextPos(List<MapPos> lstPoint) {

        if (lstPoint == null || lstPoint.size() == 0)
            return null;

        double dSumX = 0, dSumY = 0;
        for (MapPos item : lstPoint) {
            dSumX += item.getX();
            dSumY += item.getY();
        }
        return new MapPos(dSumX / lstPoint.size(), dSumY / lstPoint.size());
    }

    private String getAreaTextStr() {
        return getAreaTextStr(m_pointList);
    }

    private String getAreaTextStr(List<MapPos> lstPoint) {

        DecimalFormat df = new DecimalFormat("##0.0");
        DecimalFormat df2 = new DecimalFormat("##0.00");

        if (areaUnit == 1) {
            return df2.format(Spatialcalculate.toAreaMapPos(lstPoint)) + "平方米";
        } else {
            // The area is divided by 666.66 square meters per mu, for example 1333.32 m² becomes
            // "2.0亩".
            return df.format(Spatialcalculate.toAreaMapPos(lstPoint) / 666.66) + "亩";
        }

    }




    private MarkerStyleBuilder getCenterMSB() {
        MarkerStyleBuilder centerMSB = new MarkerStyleBuilder();
        centerMSB.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_img_marker_change_center));
        centerMSB.setScaleWithDPI(true);
        centerMSB.setSize(18);
        centerMSB.setAnchorPoint(0, 0);
        return centerMSB;
    }




    // 从起点沿指向终点的方向取给定距离(米)处的点,WGS84坐标
    private MapPos getDistPos(MapPos mapposstart, MapPos mapposend, float distance) {

        GeoPoint gpstart = PubDef.MapPos84ToGeoPoint(mapposstart);
        GeoPoint gpend = PubDef.MapPos84ToGeoPoint(mapposend);

        float dist = com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(gpstart, gpend);

        // When the requested distance is within 0.1 m of the segment length, the end point itself
        // is returned.
        if (Math.abs(dist - distance) <= 0.1)
            return mapposend;

        GeoPoint gpZeropos = new GeoPoint(gpend.getLatitudeE6(), gpstart.getLongitudeE6());
        GeoPoint gpdist = new GeoPoint(gpstart.getLatitudeE6(), gpend.getLongitudeE6());

        // This is the east-west leg, measured at the end point's latitude.
        double xdistance = Spatialcalculate.toMeters(gpend, gpZeropos);

        // This is the north-south leg, measured at the end point's longitude.
        double ydistance = Spatialcalculate.toMeters(gpend, gpdist);

        // The atan2 of two non-negative distances gives an angle from north between 0 and π/2. The
        // branches below turn it into a full bearing: start north-west of end keeps it, north-east
        // gives π minus it, south-east gives π plus it, and south-west negates it.
        double radian = Math.atan2(xdistance, ydistance);

        if (gpstart.getLongitudeE6() > gpend.getLongitudeE6()) {
            if (gpstart.getLatitudeE6() > gpend.getLatitudeE6()) {
                radian = Math.PI + radian;
            } else {
                radian = -radian;
            }
        } else {
            if (gpstart.getLatitudeE6() > gpend.getLatitudeE6()) {
                radian = Math.PI - radian;
            }
        }

        double distwgs84 = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(gpstart, distance);
        MapPos mapposmain = m_proj.fromWgs84(mapposstart);
        // The bearing is measured from north, so sin moves along x (east) and cos along y (north),
        // in projected map units.
        MapPos mapposresult = new MapPos(mapposmain.getX() + distwgs84 * Math.sin(radian), mapposmain.getY() + distwgs84 * Math.cos(radian));

        Log.i("haha", "getDistPos: before=" + dist + ", after=" + Spatialcalculate.toMeters(gpstart, PubDef.MapPos84ToGeoPoint(m_proj.toWgs84(mapposresult))));


        return m_proj.toWgs84(mapposresult);
    }



    private Text getDistText(MapPos mapposstart, MapPos mapposend) {
        // The midpoint is taken in WGS84 degrees and only then projected.
        MapPos mappos = new MapPos((mapposstart.getX() + mapposend.getX()) / 2, (mapposstart.getY() + mapposend.getY()) / 2);
        return new Text(m_proj.fromWgs84(mappos), getDistTextStyle(mapposstart, mapposend), getDistTextStr(mapposstart, mapposend));
    }

    private MapPos getDistTextPos84(MapPos mapposstart, MapPos mapposend) {
        MapPos mappos = new MapPos((mapposstart.getX() + mapposend.getX()) / 2, (mapposstart.getY() + mapposend.getY()) / 2);
        return mappos;
    }

    private String getDistTextStr(MapPos mapposstart, MapPos mapposend) {


        DecimalFormat df = new DecimalFormat("##0.00");

        float distance = com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(PubDef.MapPos84ToGeoPoint(mapposstart), PubDef.MapPos84ToGeoPoint(mapposend));

        // Exactly 1000 m stays in meters ("1000.00米"), while 1500 m shows as "1.50千米".
        if (distance > 1000) {
            return df.format(distance / 1000) + "千米";
        } else {
            return df.format(distance) + "米";
        }

    }

    private TextStyle getDistTextStyle(MapPos mapposstart, MapPos mapposend) {

        TextStyleBuilder tsb = new TextStyleBuilder();
        tsb.setFontSize(DensityUtil.dip2px(mContext, 4));
        tsb.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        tsb.setStrokeColor(new Color(0xFF24FF00));
        tsb.setColor(new Color(0xFF24FF00));
        tsb.setHideIfOverlapped(false);
        tsb.buildStyle();

        MapPos ptCenter = new MapPos((mapposstart.getX() + mapposend.getX()) / 2, (mapposstart.getY() + mapposend.getY()) / 2);

        // The label is anchored on the side of the midpoint that faces away from centerPos, so it
        // points outward from the shape. Without a centerPos the default anchor is used.
        if (centerPos != null) {
            int posx = centerPos.getX() < ptCenter.getX() ? -1 : 1;
            int posy = centerPos.getY() < ptCenter.getY() ? -1 : 1;
            tsb.setAnchorPoint(posx, posy);
        }

        return tsb.buildStyle();

    }

/*****************
 * 工具方法
 *****************/

    private String getDistplayAnalyzeTypeJson(String strDist) {

        JSONObject object = new JSONObject();

        try {
            object.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), strDist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();

    }


    private int getNewCloudBh() {
        // The next number is one past the last stored number. Lookup errors are appended to
        // strErr.
        int cloudBh = CloudDbManager.getInstance(mContext).getLastCloudBh(strErr);
        return cloudBh + 1;
    }

    private  Text getTextPoint(MapPos mapPos, int seq) {
        // Point labels read "T" followed by the sequence number.
        return new Text(m_proj.fromWgs84(mapPos), getTextPointStyle(mapPos), "T"+seq);
    }

    private TextStyle getTextPointStyle(MapPos mapposstart) {

        TextStyleBuilder tsb = new TextStyleBuilder();
        tsb.setFontSize(DensityUtil.dip2px(mContext, 6));
        tsb.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        tsb.setStrokeColor(new Color(0xFFF7B51C));
        tsb.setColor(new Color(0xFFF7B51C));
        tsb.setHideIfOverlapped(false);
        tsb.buildStyle();


        if (centerPos != null) {
            int posx = centerPos.getX() < mapposstart.getX() ? -1 : 1;
            int posy = centerPos.getY() < mapposstart.getY() ? -1 : 1;
            tsb.setAnchorPoint(posx, posy);
        }

        return tsb.buildStyle();

    }


}
