/*
 * Groups the per-cell STD residual, STEC model, STEC residual and ZTD objects with a time of its
 * own, on top of the layout and reference epoch inherited from CellBase. getGPSTime returns the
 * gpsTime field, which is held separately from refEpochTime; setting one does not update the
 * other, and both stay null until set.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

/**
 * 
 * <p>
 * 描述: 网格修正数据
 * </p>
 * 
 *
 */
public class CellCorrection extends CellBase{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 时间
	 */
	private GPSTime gpsTime;
	/**
	 * 标准差残差
	 */
	private Std stdResidual;
	/**
	 * STEC 模型
	 */
	private StecModel stecModel;
	/**
	 * STEC 残差
	 */
	private StecResidual stecResidual;
	
	private Ztd ztd;
	
	@Override
	public GPSTime getGPSTime() {
		return this.gpsTime;
	}
	public Std getStdResidual() {
		return stdResidual;
	}
	public StecModel getStecModel() {
		return stecModel;
	}
	public StecResidual getStecResidual() {
		return stecResidual;
	}
	public Ztd getZtd() {
		return ztd;
	}
	/**
	 * Pairs with the overridden getGPSTime, and until this is called that getter returns null.
	 */
	public void setGPSTime(GPSTime gpsTime) {
		this.gpsTime = gpsTime;
	}
	public void setStdResidual(Std stdResidual) {
		this.stdResidual = stdResidual;
	}
	public void setStecModel(StecModel stecModel) {
		this.stecModel = stecModel;
	}
	public void setStecResidual(StecResidual stecResidual) {
		this.stecResidual = stecResidual;
	}
	public void setZtd(Ztd ztd) {
		this.ztd = ztd;
	}
	
	
}
