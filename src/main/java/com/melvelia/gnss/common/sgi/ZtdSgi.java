package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.PointSgi;

import java.util.ArrayList;
import java.util.List;

/**
 * 细胞对流层完好性信息: one PointSgi per grid point.
 */
public class ZtdSgi extends CellBaseSgi {

    private static final long serialVersionUID = 1L;

    private List<PointSgi> ztdPointSgiList = new ArrayList<PointSgi>();

    public List<PointSgi> getZtdPointSgiList() {
        return ztdPointSgiList;
    }

    public void setZtdPointSgiList(List<PointSgi> ztdPointSgiList) {
        this.ztdPointSgiList = ztdPointSgiList;
    }
}
