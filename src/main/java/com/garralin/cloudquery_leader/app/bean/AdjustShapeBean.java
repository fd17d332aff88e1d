package com.garralin.cloudquery_leader.app.bean;

/**
 * 形状调整形状实体
 */
public class AdjustShapeBean {
    /**
     * 形状调整上移
     */
    public final static int MOVE_TOP = 1;
    /**
     * 形状调整下移
     */
    public final static int MOVE_BOTTOM = 2;
    /**
     * 形状调整左移
     */
    public final static int MOVE_LEFT = 3;
    /**
     * 形状调整右移
     */
    public final static int MOVE_RIGHT = 4;
    /**
     * 在地图上精确的移动长度 米
     */
    public final static double MOVE_LENGTH = 1d;
    /**
     * 地球半径，单位米
     */
    public static final double EARTH_RADIUS = 6378137;

    /**
     * 根据距离米数换算相关经度
     *
     * @param latitude 所在纬度
     * @param distance 距离米数
     * @return 经度差
     */
    public static double getMoveLng(double latitude, double distance) {
        // 计算经度
        double longitude = 180.0 / (Math.cos(Math.toRadians(latitude)) * 2.0037508342789244E07) * distance;
        // Degrees of longitude for the given metres. 2.0037508342789244E07 is pi times
        // EARTH_RADIUS, so at the equator 1 m gives about 8.98e-6 degrees, and at 60 degrees
        // latitude it gives about 1.80e-5. Near the poles the cosine approaches zero and the
        // result grows without bound.
        return longitude;
    }

    /**
     * 根据距离米数换算相关纬度
     *
     * @param distance 距离米数
     * @return 纬度差
     */
    public static double getMoveLat(double distance) {
        // The factor is 180 / (pi * EARTH_RADIUS), so 1 m is about 8.98e-6 degrees of latitude at
        // any latitude.
        return distance*0.000008983152841195214d;
    }
}
