/*
 * An abstract cell record that adds a RefSats set and an Integer modelMode to the layout and epoch
 * from CellBase; both stay null until their setters are called.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.ssr.RefSats;

public abstract class CellSatBase extends CellBase{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 参考星集合
	 */
	private RefSats refSats;
	/**
	 * 电离层模型
	 */
	private Integer modelMode;
	public Integer getModelMode() {
		return modelMode;
	}
	public RefSats getRefSats() {
		return refSats;
	}
	
	public void setModelMode(Integer modelMode) {
		this.modelMode = modelMode;
	}
	public void setRefSats(RefSats refSats) {
		this.refSats = refSats;
	}
	
	
	

}
