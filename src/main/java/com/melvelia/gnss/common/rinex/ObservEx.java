/*
 * Holds one satellite's extended observation: system ID and PRN, a map of signals keyed by
 * integer, ionospheric and tropospheric RMS, error and parameter values, and three deprecated
 * fields. Signals are added one at a time through setSignal or replaced wholesale through
 * setSignalsMap. compareTo orders by system, then by PRN, as Observ does.
 */
package com.melvelia.gnss.common.rinex;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 卫星观测值(扩展)
 */
public class ObservEx implements Comparable<ObservEx>, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 卫星系统编号
   */
  private int systemId;

  /**
   * 卫星PRN编号
   */
  private short prn;

  /**
   * 信号
   */
  private TreeMap<Integer, Signal> signalsMap;


  /**
   * ionoRms and tropRms have package access, so classes in this package may read or write them
   * without the accessors.
   */
  double ionoRms;
  double tropRms;
  /**
   * Float wrappers, so null means no error value was set, unlike the RMS doubles, which default to
   * 0.0.
   */
  private Float ionErr;
  private Float tropErr;
  private double[] ionoParams;
  private double[] tropParams;

  /**
   * 卫星频率
   */
  @Deprecated
  private double[] freqs = new double[3];

  /**
   * Rough range rate
   */
  @Deprecated
  private double roughPhaseRangeRate;

  /**
   * Extended satellite information
   */
  @Deprecated
  private double extSatelliteInfo;

  /**
   * Creates the map up front so setSignal works on a new instance; the TreeMap keeps signals in
   * ascending key order, and a repeated key replaces the earlier signal.
   */
  public ObservEx() {
    signalsMap = new TreeMap<>();
  }

  /**
   * 先按卫星系统编号排序，系统相同时按PRN排序
   */
  @Override
  public int compareTo(ObservEx other) {
    // Same rule as Observ: different systems compare by system ID, equal systems by PRN, so system
    // 3 PRN 7 sorts after system 3 PRN 2.
    int systemId = this.systemId != other.getSystemId() ? this.systemId : prn;
    int observSystemId =
        this.systemId != other.getSystemId() ? other.getSystemId() : other.getPrn();
    return Integer.compare(systemId, observSystemId);
  }

  public double getExtSatelliteInfo() {
    return extSatelliteInfo;
  }

  public double[] getFreqs() {
    return freqs;
  }

  public Float getIonErr() {
    return ionErr;
  }

  public double[] getIonoParams() {
    return ionoParams;
  }

  public double getIonoRms() {
    return ionoRms;
  }

  public short getPrn() {
    return prn;
  }

  public double getRoughPhaseRangeRate() {
    return roughPhaseRangeRate;
  }

  public TreeMap<Integer, Signal> getSignalsMap() {
    return signalsMap;
  }

  public int getSystemId() {
    return systemId;
  }

  public Float getTropErr() {
    return tropErr;
  }

  public double[] getTropParams() {
    return tropParams;
  }

  public double getTropRms() {
    return tropRms;
  }

  public void setExtSatelliteInfo(double extSatelliteInfo) {
    this.extSatelliteInfo = extSatelliteInfo;
  }

  /**
   * index must be 0, 1 or 2 because freqs has length 3; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public void setFreq(int index, double freq) {
    this.freqs[index] = freq;
  }

  public void setIonErr(Float ionErr) {
    this.ionErr = ionErr;
  }

  public void setIonoParams(double[] ionoParams) {
    this.ionoParams = ionoParams;
  }

  public void setIonoRms(double ionoRms) {
    this.ionoRms = ionoRms;
  }

  public void setPrn(short prn) {
    this.prn = prn;
  }

  public void setRoughPhaseRangeRate(double roughPhaseRangeRate) {
    this.roughPhaseRangeRate = roughPhaseRangeRate;
  }

  public void setSignal(int key, Signal signal) {
    this.signalsMap.put(key, signal);
  }

  /**
   * Replaces the map itself; after passing null, a later setSignal throws NullPointerException.
   * getSignalsMap returns this same live map.
   */
  public void setSignalsMap(
      TreeMap<Integer, Signal> signalsMap) {
    this.signalsMap = signalsMap;
  }

  public void setSystemId(int systemId) {
    this.systemId = systemId;
  }

  public void setTropErr(Float tropErr) {
    this.tropErr = tropErr;
  }

  public void setTropParams(double[] tropParams) {
    this.tropParams = tropParams;
  }

  public void setTropRms(double tropRms) {
    this.tropRms = tropRms;
  }
}
