/*
 * A serializable grid point with a longitude, a latitude and an id, all boxed and null until set.
 * PointStd and PointStecResidual extend it, and these fields use default serialization because
 * this class has no custom hooks.
 */
package com.melvelia.gnss.common.ssr.cell;

import java.io.Serializable;

/**
 * 
 * <p>
 * Description:布局点信息
 * </p>
 * 
 *
 */
public class PointLayout implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 格网点经度
	 */
	private Double lon;
	/**
	 * 格网点纬度
	 */
	private Double lat;
	/**
	 * 格网点id
	 */
	private Integer pointId;

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public Integer getPointId() {
		return pointId;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public void setPointId(Integer pointId) {
		this.pointId = pointId;
	}
	
	
}
