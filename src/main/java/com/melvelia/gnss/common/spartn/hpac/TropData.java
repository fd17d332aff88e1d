/*
 * Holds an area's troposphere block: an equation type, a coefficient size indicator, an
 * area-average vertical hydrostatic delay and its offset, a quality value, four coefficients t00
 * to t11 with a separate offset for t00, and a list of TropGridResidualsData. AtomHPAC pairs one
 * of these with the area's AreaGAD.
 */
package com.melvelia.gnss.common.spartn.hpac;

import java.io.Serializable;
import java.util.List;

public class TropData implements Serializable {
    private static final long serialVersionUID = -6988761399052475971L;

    /**
     * Every field is boxed and null until set; getters return the null as is, so unboxing an unset
     * value throws NullPointerException.
     */
    private Integer equationType;
    private Integer polynomialCoefficientSizeIndicator;
    private Double areaAverageVerticalHydrostaticDelay;
    /**
     * The offset is stored apart from the delay and nothing here adds the two; each getter returns
     * only its own stored value.
     */
    private Double areaAverageVerticalHydrostaticDelayOffset;
    private Double quality;
    private Double t00;
    private Double t01;
    private Double t10;
    private Double t11;
    /**
     * Only t00 has an offset field; t01, t10 and t11 have none, and the accessors do not fold the
     * offset into t00.
     */
    private Double t00Offset;
    /**
     * Null until set and held by reference; each entry is a TropGridResidualsData with a grid id,
     * position and residual.
     */
    private List<TropGridResidualsData> gridResidualsList;

    public Double getAreaAverageVerticalHydrostaticDelay() {
        return areaAverageVerticalHydrostaticDelay;
    }

    public Double getAreaAverageVerticalHydrostaticDelayOffset() {
        return areaAverageVerticalHydrostaticDelayOffset;
    }

    public Integer getEquationType() {
        return equationType;
    }

    public List<TropGridResidualsData> getGridResidualsList() {
        return gridResidualsList;
    }

    public Integer getPolynomialCoefficientSizeIndicator() {
        return polynomialCoefficientSizeIndicator;
    }

    public Double getQuality() {
        return quality;
    }

    public Double getT00() {
        return t00;
    }

    public Double getT00Offset() {
        return t00Offset;
    }

    public Double getT01() {
        return t01;
    }

    public Double getT10() {
        return t10;
    }

    public Double getT11() {
        return t11;
    }

    public void setAreaAverageVerticalHydrostaticDelay(Double areaAverageVerticalHydrostaticDelay) {
        this.areaAverageVerticalHydrostaticDelay = areaAverageVerticalHydrostaticDelay;
    }

    public void setAreaAverageVerticalHydrostaticDelayOffset(Double areaAverageVerticalHydrostaticDelayOffset) {
        this.areaAverageVerticalHydrostaticDelayOffset = areaAverageVerticalHydrostaticDelayOffset;
    }

    public void setEquationType(Integer equationType) {
        this.equationType = equationType;
    }

    public void setGridResidualsList(List<TropGridResidualsData> gridResidualsList) {
        this.gridResidualsList = gridResidualsList;
    }

    public void setPolynomialCoefficientSizeIndicator(Integer polynomialCoefficientSizeIndicator) {
        this.polynomialCoefficientSizeIndicator = polynomialCoefficientSizeIndicator;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }

    public void setT00(Double t00) {
        this.t00 = t00;
    }

    public void setT00Offset(Double t00Offset) {
        this.t00Offset = t00Offset;
    }

    public void setT01(Double t01) {
        this.t01 = t01;
    }

    public void setT10(Double t10) {
        this.t10 = t10;
    }

    public void setT11(Double t11) {
        this.t11 = t11;
    }
}
