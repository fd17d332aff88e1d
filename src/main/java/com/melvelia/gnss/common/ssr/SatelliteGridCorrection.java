/*
 * Holds one satellite's stecResidualCorrection with its slantIonosphereCorrectionQi, a
 * slantTropResidualCorrection, and four stecModelValue coefficients named C00, C01, C10 and C11,
 * keyed by prn and systemId. It is a plain serializable bean. Every field is a boxed type left
 * null until set, and no method validates or computes anything. Combining the coefficients is left
 * to whoever reads them.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteGridCorrection implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double stecResidualCorrection;
    private Double slantIonosphereCorrectionQi;
    /**
     * This field is marked deprecated, yet it is not transient, so Java serialization still writes
     * and reads it alongside the Double slantIonosphereCorrectionQi. The compiler warns on each
     * use of it and of its two accessors, and nothing here keeps the two quality fields
     * consistent.
     */
    @Deprecated
    private Integer stecQualityIndicator;
    private Double slantTropResidualCorrection;
    /**
     * The four model values are independent fields and nothing here ties them together. A reader
     * must treat a null in any one of them as unset rather than as zero.
     */
    private Double stecModelValueC00;
    private Double stecModelValueC01;
    private Double stecModelValueC10;
    private Double stecModelValueC11;

    public Integer getPrn() {
        return prn;
    }

    public Double getSlantIonosphereCorrectionQi() {
        return slantIonosphereCorrectionQi;
    }

    public Double getSlantTropResidualCorrection() {
        return slantTropResidualCorrection;
    }

    public Double getStecModelValueC00() {
        return stecModelValueC00;
    }

    public Double getStecModelValueC01() {
        return stecModelValueC01;
    }

    public Double getStecModelValueC10() {
        return stecModelValueC10;
    }

    public Double getStecModelValueC11() {
        return stecModelValueC11;
    }

    @Deprecated
    public Integer getStecQualityIndicator() {
        return stecQualityIndicator;
    }

    public Double getStecResidualCorrection() {
        return stecResidualCorrection;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSlantIonosphereCorrectionQi(Double slantIonosphereCorrectionQi) {
        this.slantIonosphereCorrectionQi = slantIonosphereCorrectionQi;
    }

    public void setSlantTropResidualCorrection(Double slantTropResidualCorrection) {
        this.slantTropResidualCorrection = slantTropResidualCorrection;
    }

    public void setStecModelValueC00(Double stecModelValueC00) {
        this.stecModelValueC00 = stecModelValueC00;
    }

    public void setStecModelValueC01(Double stecModelValueC01) {
        this.stecModelValueC01 = stecModelValueC01;
    }

    public void setStecModelValueC10(Double stecModelValueC10) {
        this.stecModelValueC10 = stecModelValueC10;
    }

    public void setStecModelValueC11(Double stecModelValueC11) {
        this.stecModelValueC11 = stecModelValueC11;
    }

    @Deprecated
    public void setStecQualityIndicator(Integer stecQualityIndicator) {
        this.stecQualityIndicator = stecQualityIndicator;
    }

    public void setStecResidualCorrection(Double stecResidualCorrection) {
        this.stecResidualCorrection = stecResidualCorrection;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
