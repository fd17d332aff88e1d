/*
 * Holds one satellite's four coefficients C00, C01, C10 and C11 with a Double qi, keyed by prn and
 * systemId, as a serializable bean with no logic. Every field is boxed and null until set.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteStecCorrection implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    /**
     * The coefficients are stored independently and no method evaluates them, so a reader must
     * check each one for null before use.
     */
    private Double coefficientsC00;
    private Double coefficientsC01;
    private Double coefficientsC10;
    private Double coefficientsC11;
    private Double qi;
    /**
     * This deprecated Integer quality value sits next to the Double qi and is still serialized
     * because it is not transient. The compiler warns on every use of it and its accessors.
     * Nothing here keeps it consistent with qi, so setting one leaves the other unchanged.
     */
    @Deprecated
    private Integer qualityIndicator;

    public Double getCoefficientsC00() {
        return coefficientsC00;
    }

    public Double getCoefficientsC01() {
        return coefficientsC01;
    }

    public Double getCoefficientsC10() {
        return coefficientsC10;
    }

    public Double getCoefficientsC11() {
        return coefficientsC11;
    }

    public Integer getPrn() {
        return prn;
    }

    public Double getQi() {
        return qi;
    }

    @Deprecated
    public Integer getQualityIndicator() {
        return qualityIndicator;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setCoefficientsC00(Double coefficientsC00) {
        this.coefficientsC00 = coefficientsC00;
    }

    public void setCoefficientsC01(Double coefficientsC01) {
        this.coefficientsC01 = coefficientsC01;
    }

    public void setCoefficientsC10(Double coefficientsC10) {
        this.coefficientsC10 = coefficientsC10;
    }

    public void setCoefficientsC11(Double coefficientsC11) {
        this.coefficientsC11 = coefficientsC11;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setQi(Double qi) {
        this.qi = qi;
    }

    @Deprecated
    public void setQualityIndicator(Integer qualityIndicator) {
        this.qualityIndicator = qualityIndicator;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
