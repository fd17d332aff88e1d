/*
 * One satellite's entry at a point, holding three Double values, system and prn ids, and an int
 * broadcast priority. It uses default serialization, and the setters store values unchecked.
 */
package com.melvelia.gnss.common.ssr.cell;

import java.io.Serializable;

public class PointSatStecResidual implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private Double satStecResidual;
	
	private Double stecResidualQi;
	
	private Double stecResidualRate;
	/**
	 * 系统Id
	 */
	private Integer systemId;
	/**
	 * 卫星Id
	 */
	private Integer prn;
	/**
	 * 点对卫星广播次序
	 */
	private int satBroadcastPriority;

	public Integer getPrn() {
		return prn;
	}

	public int getSatBroadcastPriority() {
		return satBroadcastPriority;
	}

	public Double getSatStecResidual() {
		return satStecResidual;
	}

	public Double getStecResidualQi() {
		return stecResidualQi;
	}

	public Double getStecResidualRate() {
		return stecResidualRate;
	}

	public Integer getSystemId() {
		return systemId;
	}

	public void setPrn(Integer prn) {
		this.prn = prn;
	}

	public void setSatBroadcastPriority(int satBroadcastPriority) {
		this.satBroadcastPriority = satBroadcastPriority;
	}

	public void setSatStecResidual(Double satStecResidual) {
		this.satStecResidual = satStecResidual;
	}

	public void setStecResidualQi(Double stecResidualQi) {
		this.stecResidualQi = stecResidualQi;
	}

	public void setStecResidualRate(Double stecResidualRate) {
		this.stecResidualRate = stecResidualRate;
	}

	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
	
}
