/*
 * An abstract SSRBase subclass that adds a reference epoch and a CellLayout; subclasses such as
 * CellCorrection override getGPSTime. getCellId reads the id through the layout rather than
 * storing it.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.SSRBase;

public abstract class CellBase extends SSRBase{

	private static final long serialVersionUID = 1L;
	/**
	 * cell 参考时间
	 */
	private GPSTime refEpochTime;
	/**
	 * cell 布局
	 */
	protected CellLayout cellLayout;
	
	/**
	 * Returns null when no layout is attached; otherwise it returns the layout's id, which may
	 * itself be null.
	 */
	public Integer getCellId() {
		if(null == this.cellLayout){
			return null;
		}
		return this.cellLayout.getCellId();
	}

	public CellLayout getCellLayout() {
		return cellLayout;
	}
	public GPSTime getRefEpochTime() {
		return refEpochTime;
	}
	public void setCellLayout(CellLayout cellLayout) {
		this.cellLayout = cellLayout;
	}
	public void setRefEpochTime(GPSTime refEpochTime) {
		this.refEpochTime = refEpochTime;
	}
}
