/*
 * Serializable point with public longitude and latitude fields, printed by toString in that order.
 */
package com.garralin.base.bean;

import java.io.Serializable;

/**
 * 点
 */
public class GwPoint implements Serializable {

    /**
     * 经度
     */
    public double dLon;

    /**
     * 纬度
     */
    public double dLat;

    @Override
    public String toString() {
        return "GwPoint{" +
                "dLon=" + dLon +
                ", dLat=" + dLat +
                '}';
    }
}
