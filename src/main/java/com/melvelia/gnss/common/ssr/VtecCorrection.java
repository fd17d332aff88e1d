/*
 * Holds a VTEC correction message: the epoch, provider and solution ids, a VTEC indicator, a
 * quality value, the update interval, the IOD and a list of layer corrections. getGPSTime and
 * getEpochTime both read the epochTime field, which is null until setEpochTime is called.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class VtecCorrection extends SSRBase {
  private static final long serialVersionUID = 1L;

  private GPSTime epochTime;
  private Integer providerID;
  private Integer solutionID;
  private Integer vtecIndicator;
  private Double qi;
  private Integer updateInterval;
  private Integer iodSsr;
  /**
   * Null until setLayerVtecCorrectionList is called. The setter stores the caller's list by
   * reference.
   */
  private List<LayerVtecCorrection> layerVtecCorrectionList;


  public GPSTime getEpochTime() {
    return epochTime;
  }

  @Override
  public GPSTime getGPSTime() {
    return epochTime;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public List<LayerVtecCorrection> getLayerVtecCorrectionList() {
    return layerVtecCorrectionList;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public Double getQi() {
    return qi;
  }

  public Integer getSolutionID() {
    return solutionID;
  }

  public Integer getUpdateInterval() {
    return updateInterval;
  }

  public Integer getVtecIndicator() {
    return vtecIndicator;
  }

  public void setEpochTime(GPSTime epochTime) {
    this.epochTime = epochTime;
  }

  public void setIodSsr(Integer iodSsr) {
    this.iodSsr = iodSsr;
  }

  public void setLayerVtecCorrectionList(List<LayerVtecCorrection> layerVtecCorrectionList) {
    this.layerVtecCorrectionList = layerVtecCorrectionList;
  }

  public void setProviderID(Integer providerID) {
    this.providerID = providerID;
  }

  public void setQi(Double qi) {
    this.qi = qi;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }

  public void setVtecIndicator(Integer vtecIndicator) {
    this.vtecIndicator = vtecIndicator;
  }
}
