/*
 * Extends PointLayout with one integrity value and one pl value for a point; both are boxed fields
 * that stay null until set.
 */
package com.melvelia.gnss.common.sgi.unit;

import com.melvelia.gnss.common.ssr.cell.PointLayout;

public class PointSgi extends PointLayout {
    private static final long serialVersionUID = 545069078385589778L;

    private Integer integrity;
    private Double pl;

    public Integer getIntegrity() {
        return integrity;
    }

    public Double getPl() {
        return pl;
    }

    public void setIntegrity(Integer integrity) {
        this.integrity = integrity;
    }

    public void setPl(Double pl) {
        this.pl = pl;
    }

}
