// Stand-in for com.mapbox.pluginscalebar.ScaleBarOptions of the Mapbox scale-bar plugin (for the Maps SDK
// 9.x, whose map is a native renderer that can't load here): the scale bar's look, kept as set.
package com.mapbox.pluginscalebar;

import android.content.Context;

public class ScaleBarOptions {
    private int textColor;
    private float textSize;
    private float barHeight;
    private float borderWidth;
    private boolean metricUnit;
    private int refreshInterval;
    private float marginTop;
    private float marginLeft;
    private float textBarMargin;

    public ScaleBarOptions(Context context) {
    }

    public ScaleBarOptions setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ScaleBarOptions setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ScaleBarOptions setBarHeight(float barHeight) {
        this.barHeight = barHeight;
        return this;
    }

    public ScaleBarOptions setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public ScaleBarOptions setMetricUnit(boolean metricUnit) {
        this.metricUnit = metricUnit;
        return this;
    }

    public ScaleBarOptions setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    public ScaleBarOptions setMarginTop(float marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public ScaleBarOptions setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public ScaleBarOptions setTextBarMargin(float textBarMargin) {
        this.textBarMargin = textBarMargin;
        return this;
    }
}
