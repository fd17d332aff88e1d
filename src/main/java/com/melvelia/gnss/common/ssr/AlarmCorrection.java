/*
 * Carries the alert state of one network for one epoch. It holds VTEC flags in a fixed array, STEC
 * and troposphere flags in integer-keyed maps, and per-satellite phase-bias flags as
 * SatAlarmCorrection entries. The array, list and maps are created empty when the object is built,
 * so getters return non-null containers until a setter replaces them. Getters return the live
 * containers, so callers fill them in place rather than building new ones.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电离层和对流层告警信息
 *
 */
public class AlarmCorrection extends SSRBase {
	/** 有效*/
	public static final int ALERT_FLAG_USE = 0;
	/** 无效*/
	public static final int ALERT_FLAG_NOT_USE = 1;
	
	/**
	 * Fixed at 1L, so a serialized form stays readable only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private GPSTime gpsTime;
	/**
	 * 告警标志. 0:有效  1:无效
	 */
	private int vtecAlertFlag[] = new int[30];
	private int networkNumber;
	/**
	 * Filled by adding to the list that getPhasebiasFlagList returns; passing null to the setter
	 * makes that getter return null.
	 */
	private List<SatAlarmCorrection> phasebiasFlagList = new ArrayList<AlarmCorrection.SatAlarmCorrection>();
	/**
	 * Both maps hold Integer flag values under Integer keys; the class does not check the values
	 * against ALERT_FLAG_USE or ALERT_FLAG_NOT_USE.
	 */
	private Map<Integer, Integer> stecAlertFlagMap = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> tropAlertFlagMap = new HashMap<Integer, Integer>();
	
	/**
	 * Overrides the SSRBase accessor; the value comes from setGpsTime, whose name differs in case,
	 * and is null until that setter is called.
	 */
	@Override
	public GPSTime getGPSTime() {
		return gpsTime;
	}
	
	public int getNetworkNumber() {
		return networkNumber;
	}

	public List<SatAlarmCorrection> getPhasebiasFlagList() {
		return phasebiasFlagList;
	}

	public Map<Integer, Integer> getStecAlertFlagMap() {
		return stecAlertFlagMap;
	}
	
	public Map<Integer, Integer> getTropAlertFlagMap() {
		return tropAlertFlagMap;
	}
	
	public int[] getVtecAlertFlag() {
		return vtecAlertFlag;
	}

	public void setGpsTime(GPSTime gpsTime) {
		this.gpsTime = gpsTime;
	}
	
	public void setNetworkNumber(int networkNumber) {
		this.networkNumber = networkNumber;
	}

	public void setPhasebiasFlagList(List<SatAlarmCorrection> phasebiasFlagList) {
		this.phasebiasFlagList = phasebiasFlagList;
	}

	public void setStecAlertFlagMap(Map<Integer, Integer> stecAlertFlagMap) {
		this.stecAlertFlagMap = stecAlertFlagMap;
	}

	public void setTropAlertFlagMap(Map<Integer, Integer> tropAlertFlagMap) {
		this.tropAlertFlagMap = tropAlertFlagMap;
	}

	public void setVtecAlertFlag(int[] vtecAlertFlag) {
		this.vtecAlertFlag = vtecAlertFlag;
	}

	/**
	 * Static nested class, so it can be built and serialized without an AlarmCorrection instance.
	 * alertFlag is a plain int with no check against the outer constants.
	 */
	public static class SatAlarmCorrection implements Serializable{
		private static final long serialVersionUID = 1L;
		private int alertFlag;
		private int prn;
		private int systemId;
		public int getAlertFlag() {
			return alertFlag;
		}
		public int getPrn() {
			return prn;
		}
		public int getSystemId() {
			return systemId;
		}
		public void setAlertFlag(int alertFlag) {
			this.alertFlag = alertFlag;
		}
		public void setPrn(int prn) {
			this.prn = prn;
		}
		public void setSystemId(int systemId) {
			this.systemId = systemId;
		}
		
	}
}
