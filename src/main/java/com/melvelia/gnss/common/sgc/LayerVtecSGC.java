/*
 * Serializable settings of one VTEC layer: a region indicator, an optional ionosphere height and a
 * per-grid status array.
 */
package com.melvelia.gnss.common.sgc;

import java.io.Serializable;

/**
 * 单层VTEC的实体类
 */
public class LayerVtecSGC implements Serializable {

    private static final long serialVersionUID = 1L;

    private int indicator;
    /**
     * A boxed Integer, so an absent height stays null, unlike indicator, which defaults to 0.
     */
    private Integer ionosphereHeight;
    private int[] status;

    public int getIndicator() {
        return indicator;
    }

    public Integer getIonosphereHeight() {
        return ionosphereHeight;
    }

    public int[] getStatus() {
        return status;
    }

    /**
     * 设置VTEC区域指示：0 全球，1 中国区域
     */
    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public void setIonosphereHeight(Integer ionosphereHeight) {
        this.ionosphereHeight = ionosphereHeight;
    }

    /**
     * 设置每个网格的状态
     */
    public void setStatus(int[] status) {
        // The array is stored as given, not copied, and its length is not checked.
        this.status = status;
    }
}
