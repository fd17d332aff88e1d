/*
 * One satellite's entry at a point, holding three Double values plus system and prn ids. It uses
 * default serialization. Every field is boxed and null until set, so unboxing a missing value, for
 * example into a double, throws a NullPointerException.
 */
package com.melvelia.gnss.common.ssr.cell;

import java.io.Serializable;

public class PointSatStd implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 标准差残差
	 */
	private Double stdResidualCorrection;
	
	/**
	 * Like stdResidualCorrection and stdResidualRate, this is a boxed value that is stored as
	 * given, with no range check.
	 */
	private Double stdResidualQi;
	
	private Double stdResidualRate;
	/**
	 * 系统Id
	 */
	private Integer systemId;
	/**
	 * 卫星Id
	 */
	private Integer prn;
	
	public Integer getPrn() {
		return prn;
	}
	public Double getStdResidualCorrection() {
		return stdResidualCorrection;
	}
	
	
	public Double getStdResidualQi() {
		return stdResidualQi;
	}
	public Double getStdResidualRate() {
		return stdResidualRate;
	}
	public Integer getSystemId() {
		return systemId;
	}
	public void setPrn(Integer prn) {
		this.prn = prn;
	}
	public void setStdResidualCorrection(Double stdResidualCorrection) {
		this.stdResidualCorrection = stdResidualCorrection;
	}
	
	public void setStdResidualQi(Double stdResidualQi) {
		this.stdResidualQi = stdResidualQi;
	}
	public void setStdResidualRate(Double stdResidualRate) {
		this.stdResidualRate = stdResidualRate;
	}
	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
	
	

}
