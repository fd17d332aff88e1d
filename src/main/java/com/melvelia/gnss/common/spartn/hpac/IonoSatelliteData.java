/*
 * Holds one satellite's ionosphere block: system id and PRN, a quality value, a coefficient size
 * indicator, four coefficients c00, c01, c10 and c11, and a list of IonoGridResidualsData entries.
 * IonoData keeps these in its ionosphere satellite block list.
 */
package com.melvelia.gnss.common.spartn.hpac;

import java.io.Serializable;
import java.util.List;

public class IonoSatelliteData implements Serializable {
    private static final long serialVersionUID = 6207919301967771400L;

    /**
     * Boxed Integers here, unlike the primitive ids of SatSignalSgi, and this class does not
     * implement SatEnable.
     */
    private Integer systemId;
    private Integer prn;
    private Double quality;
    /**
     * Stored alongside the coefficients but never applied to them here; the coefficients are
     * already Doubles.
     */
    private Integer polynomialCoefficientSizeIndicator;
    private Double c00;
    private Double c01;
    private Double c10;
    private Double c11;
    /**
     * Null until set and kept by reference, like the other list fields in this package.
     */
    private List<IonoGridResidualsData> gridResidualsList;

    public Double getC00() {
        return c00;
    }

    public Double getC01() {
        return c01;
    }

    public Double getC10() {
        return c10;
    }

    public Double getC11() {
        return c11;
    }

    public List<IonoGridResidualsData> getGridResidualsList() {
        return gridResidualsList;
    }

    public Integer getPolynomialCoefficientSizeIndicator() {
        return polynomialCoefficientSizeIndicator;
    }

    public Integer getPrn() {
        return prn;
    }

    public Double getQuality() {
        return quality;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setC00(Double c00) {
        this.c00 = c00;
    }

    public void setC01(Double c01) {
        this.c01 = c01;
    }

    public void setC10(Double c10) {
        this.c10 = c10;
    }

    public void setC11(Double c11) {
        this.c11 = c11;
    }

    public void setGridResidualsList(List<IonoGridResidualsData> gridResidualsList) {
        this.gridResidualsList = gridResidualsList;
    }

    public void setPolynomialCoefficientSizeIndicator(Integer polynomialCoefficientSizeIndicator) {
        this.polynomialCoefficientSizeIndicator = polynomialCoefficientSizeIndicator;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
