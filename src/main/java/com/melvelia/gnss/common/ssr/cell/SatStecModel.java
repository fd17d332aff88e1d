/*
 * Per-satellite entry of a Stec model: systemId and prn identify the satellite, four fields hold
 * the model coefficients C00, C01, C10 and C11, and six qi fields travel alongside. Every field is
 * boxed and stays null until its setter runs. No method here computes or checks anything, so any
 * agreement between the related fields depends on whoever fills the object. StecModel keeps two
 * separate lists of these entries, one for un-differenced references and one for satellites.
 */
package com.melvelia.gnss.common.ssr.cell;

import java.io.Serializable;

/**
 * Stec模型中的卫星模型数据
 */
public class SatStecModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer systemId;
    private Integer prn;

    /**
     * The six qi fields form two families, plain and unDiff, each with a base value plus
     * with-residual and without-residual forms; they are stored independently, so setting one
     * never updates another.
     */
    private Double qi;
    private Double unDiffQi;
    private Double qiWithResidual;
    private Double qiWithoutResidual;
    private Double unDiffQiWithResidual;
    private Double unDiffQiWithoutResidual;
    /**
     * The four coefficients are indexed by two digits, C00 through C11, and are set one by one;
     * any coefficient left unset reads as null, so unboxing a getter result for arithmetic throws
     * NullPointerException.
     */
    private Double coefficientsC00;    //模型系数
    private Double coefficientsC01;    //模型系数
    private Double coefficientsC10;    //模型系数
    private Double coefficientsC11;    //模型系数

    public SatStecModel() {
    }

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

    public Double getQiWithResidual() {
        return qiWithResidual;
    }

    public Double getQiWithoutResidual() {
        return qiWithoutResidual;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public Double getUnDiffQi() {
        return unDiffQi;
    }

    public Double getUnDiffQiWithResidual() {
        return unDiffQiWithResidual;
    }

    public Double getUnDiffQiWithoutResidual() {
        return unDiffQiWithoutResidual;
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

    public void setQiWithResidual(Double qiWithResidual) {
        this.qiWithResidual = qiWithResidual;
    }

    public void setQiWithoutResidual(Double qiWithoutResidual) {
        this.qiWithoutResidual = qiWithoutResidual;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }

    public void setUnDiffQi(Double unDiffQi) {
        this.unDiffQi = unDiffQi;
    }

    public void setUnDiffQiWithResidual(Double unDiffQiWithResidual) {
        this.unDiffQiWithResidual = unDiffQiWithResidual;
    }

    public void setUnDiffQiWithoutResidual(Double unDiffQiWithoutResidual) {
        this.unDiffQiWithoutResidual = unDiffQiWithoutResidual;
    }
}
