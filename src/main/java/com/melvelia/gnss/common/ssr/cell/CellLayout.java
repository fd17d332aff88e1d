/*
 * Describes one grid cell: a reference longitude and latitude, an id, step sizes in degrees and a
 * point count along each axis. All fields are boxed and start as null. Java serialization calls
 * the private readObject and writeObject hooks, which hand the whole job to CellLayoutSerial, so
 * the stream holds what that class writes rather than the default field-by-field form.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.ssr.serial.CellLayoutSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * <p>
 * Description:网格布局信息
 * </p>
 * 
 *
 */
public class CellLayout implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 网格参考经度
	 */
	private Double lon;
	/**
	 * 网格参考纬度
	 */
	private Double lat;
	/**
	 * 网格id
	 */
	private Integer cellId;

	/**
	 * 经度步长（度）
	 */
	private Double lonPointStep;

	/**
	 * 纬度步长（度）
	 */
	private Double latPointStep;
	
	/**
	 * 纬度点总数
	 */
	private Integer latPointNum;
	/**
	 * 经度点总数
	 */
	private Integer lonPointNum;
	

	/**
	 * Because this hook exists, fields are read only as CellLayoutSerial reads them, so any field
	 * added to this class must also be handled there or it will come back null after a round trip.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		CellLayoutSerial.readObject(in, this);
	}

	/**
	 * What is written here must be read back in the same order by readObject, so change both hooks
	 * and CellLayoutSerial together.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		CellLayoutSerial.writeObject(out, this);
	}

	public Integer getCellId() {
		return cellId;
	}
	public Double getLat() {
		return lat;
	}
	
	public Integer getLatPointNum() {
		return latPointNum;
	}
	public Double getLatPointStep() {
		return latPointStep;
	}
	public Double getLon() {
		return lon;
	}
	public Integer getLonPointNum() {
		return lonPointNum;
	}
	public Double getLonPointStep() {
		return lonPointStep;
	}
	public void setCellId(Integer cellId) {
		this.cellId = cellId;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public void setLatPointNum(Integer latPointNum) {
		this.latPointNum = latPointNum;
	}
	
	public void setLatPointStep(Double latPointStep) {
		this.latPointStep = latPointStep;
	}
	public void setLon(Double lon) {
		this.lon = lon;
	}
	public void setLonPointNum(Integer lonPointNum) {
		this.lonPointNum = lonPointNum;
	}
	public void setLonPointStep(Double lonPointStep) {
		this.lonPointStep = lonPointStep;
	}
	
}
