/*
 * Holds one point's tropospheric delay data as a PointLayout subclass: a service warranty flag
 * plus the dry (hydro) and wet vertical delay values. Plain get/set pairs move the values in and
 * out, with no checks or derived results, and each delay stays null until its setter runs.
 */
package com.melvelia.gnss.common.ssr.cell;

/**
 * 点级对流层延迟数据
 */
public class PointZtd extends PointLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as true on every new instance, so readers see the flag set unless a caller clears it;
     * the boxed type also lets a caller store null, which would make an unboxing read throw.
     */
    private Boolean serviceWarrantyFlag = true;    //服务保证标识，默认true
    private Double tropHydroVerticalDelay;    //干延迟的值
    private Double tropWetVerticalDelay;    //湿延迟的值

    public PointZtd() {
    }

    public Boolean getServiceWarrantyFlag() {
        return serviceWarrantyFlag;
    }

    public Double getTropHydroVerticalDelay() {
        return tropHydroVerticalDelay;
    }

    public Double getTropWetVerticalDelay() {
        return tropWetVerticalDelay;
    }

    public void setServiceWarrantyFlag(Boolean serviceWarrantyFlag) {
        this.serviceWarrantyFlag = serviceWarrantyFlag;
    }

    public void setTropHydroVerticalDelay(Double tropHydroVerticalDelay) {
        this.tropHydroVerticalDelay = tropHydroVerticalDelay;
    }

    public void setTropWetVerticalDelay(Double tropWetVerticalDelay) {
        this.tropWetVerticalDelay = tropWetVerticalDelay;
    }
}
