/*
 * Holds a layer's values: an ionosphereHeight, spherical-harmonic degree and order counts, a half
 * angle, a pole latitude and longitude, and a list of coefficient pairs held in the nested
 * DegreeVtecCorrection type. Both classes are plain mutable holders with nullable fields and no
 * checks.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;
import java.util.List;

public class LayerVtecCorrection implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Each entry stores one cosine and one sine coefficient. Being a static nested class, it needs
   * no outer instance, so it can be built and serialized on its own.
   */
  public static class DegreeVtecCorrection implements Serializable {

    private static final long serialVersionUID = 1L;

    public Double getCoefficentOfCos() {
      return coefficentOfCos;
    }

    public Double getCoefficentOfSin() {
      return coefficentOfSin;
    }

    public void setCoefficentOfCos(Double coefficentOfCos) {
      this.coefficentOfCos = coefficentOfCos;
    }

    public void setCoefficentOfSin(Double coefficentOfSin) {
      this.coefficentOfSin = coefficentOfSin;
    }

    private Double coefficentOfCos;
    private Double coefficentOfSin;

  }

  /**
   * Returns the stored list itself. Its length is not checked here against sphericHarmonicDegrees
   * or sphericHarmonicOrders, so any link between them is kept by the code that fills it.
   */
  public List<DegreeVtecCorrection> getDegreeVtecCorrectionList() {
    return degreeVtecCorrectionList;
  }

  public Double getHalfAngleOfSch() {
    return halfAngleOfSch;
  }

  public Integer getIonosphereHeight() {
    return ionosphereHeight;
  }

  public Double getLatitudeOfPole() {
    return latitudeOfPole;
  }

  public Double getLongitudeOfPole() {
    return longitudeOfPole;
  }

  public Integer getSphericHarmonicDegrees() {
    return sphericHarmonicDegrees;
  }

  public Integer getSphericHarmonicOrders() {
    return sphericHarmonicOrders;
  }

  public void setDegreeVtecCorrectionList(List<DegreeVtecCorrection> degreeVtecCorrectionList) {
    this.degreeVtecCorrectionList = degreeVtecCorrectionList;
  }

  public void setHalfAngleOfSch(Double halfAngleOfSch) {
    this.halfAngleOfSch = halfAngleOfSch;
  }

  public void setIonosphereHeight(Integer ionosphereHeight) {
    this.ionosphereHeight = ionosphereHeight;
  }

  public void setLatitudeOfPole(Double latitudeOfPole) {
    this.latitudeOfPole = latitudeOfPole;
  }

  public void setLongitudeOfPole(Double longitudeOfPole) {
    this.longitudeOfPole = longitudeOfPole;
  }

  public void setSphericHarmonicDegrees(Integer sphericHarmonicDegrees) {
    this.sphericHarmonicDegrees = sphericHarmonicDegrees;
  }

  public void setSphericHarmonicOrders(Integer sphericHarmonicOrders) {
    this.sphericHarmonicOrders = sphericHarmonicOrders;
  }

  /**
   * The fields are declared after the accessors, which Java allows. All are wrapper types that
   * stay null until set.
   */
  private Integer                     ionosphereHeight;
  private Integer                     sphericHarmonicDegrees;
  private Integer                     sphericHarmonicOrders;
  private Double                      halfAngleOfSch;
  private Double                      longitudeOfPole;
  private Double                      latitudeOfPole;
  private List<DegreeVtecCorrection> degreeVtecCorrectionList;

}
