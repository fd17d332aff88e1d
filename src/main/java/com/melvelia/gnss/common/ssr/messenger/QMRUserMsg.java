/*
 * Serializable bundle for one simId that holds its QMRContactor entries and a hasMoreMsg flag. The
 * contactor list starts empty, and getContactors returns the live list, so callers can add to it
 * directly.
 */
package com.melvelia.gnss.common.ssr.messenger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QMRUserMsg implements Serializable {
	private static final long serialVersionUID = 1794613543234798562L;
	private Integer simId;
	/**
	 * A primitive boolean, so it reads false until setHasMoreMsg is called, while the Integer
	 * simId stays null instead.
	 */
	private boolean hasMoreMsg;
	
	private List<QMRContactor> contactors = new ArrayList<>();

	public List<QMRContactor> getContactors() {
		return contactors;
	}

	public Integer getSimId() {
		return simId;
	}

	public boolean isHasMoreMsg() {
		return hasMoreMsg;
	}

	public void setContactors(List<QMRContactor> contactors) {
		this.contactors = contactors;
	}

	public void setHasMoreMsg(boolean hasMoreMsg) {
		this.hasMoreMsg = hasMoreMsg;
	}

	public void setSimId(Integer simId) {
		this.simId = simId;
	}
	
	
}
