/*
 * Holds one parameter set: a validity time as a week and second pair, a source and a target
 * ReferenceFrame, an epoch, seven values named tx, ty, tz, d, rx, ry and rz, and a matching set of
 * seven with a trailing underscore. The class only stores and returns these values. It applies
 * none of them and checks no ranges or units.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class ITRFMsgV2Content implements Serializable {

  /**
   * Kept at 1. Changing it would make Java serialization reject data written with the old value.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Primitive int and double fields start at 0 rather than null, so an unset value reads back as
   * zero and can't be told apart from a real zero.
   */
  private int               validTimeWeek;
  private int               validTimeSecond;

  /**
   * The two frames are object references and stay null until their setters run, unlike the numeric
   * fields.
   */
  private ReferenceFrame    targetFrame;
  private ReferenceFrame    sourceFrame;
  private double            epoch;
  private double            tx;
  private double            ty;
  private double            tz;
  private double            d;
  private double            rx;
  private double            ry;
  private double            rz;
  /**
   * Each underscore field is independent of its unsuffixed partner. Setting tx, for example,
   * leaves tx_ unchanged, and no accessor combines the two.
   */
  private double            tx_;
  private double            ty_;
  private double            tz_;
  private double            d_;
  private double            rx_;
  private double            ry_;
  private double            rz_;

  public ITRFMsgV2Content() {
  }

  public double getD() {
    return d;
  }

  public double getD_() {
    return d_;
  }

  public double getEpoch() {
    return epoch;
  }

  public double getRx() {
    return rx;
  }

  public double getRx_() {
    return rx_;
  }

  public double getRy() {
    return ry;
  }

  public double getRy_() {
    return ry_;
  }

  public double getRz() {
    return rz;
  }

  public double getRz_() {
    return rz_;
  }

  public ReferenceFrame getSourceFrame() {
    return sourceFrame;
  }

  public ReferenceFrame getTargetFrame() {
    return targetFrame;
  }

  public double getTx() {
    return tx;
  }

  public double getTx_() {
    return tx_;
  }

  public double getTy() {
    return ty;
  }

  public double getTy_() {
    return ty_;
  }

  public double getTz() {
    return tz;
  }

  public double getTz_() {
    return tz_;
  }

  public int getValidTimeSecond() {
    return validTimeSecond;
  }

  public int getValidTimeWeek() {
    return validTimeWeek;
  }

  public void setD(double d) {
    this.d = d;
  }

  public void setD_(double d_) {
    this.d_ = d_;
  }

  public void setEpoch(double epoch) {
    this.epoch = epoch;
  }

  public void setRx(double rx) {
    this.rx = rx;
  }

  public void setRx_(double rx_) {
    this.rx_ = rx_;
  }

  public void setRy(double ry) {
    this.ry = ry;
  }

  public void setRy_(double ry_) {
    this.ry_ = ry_;
  }

  public void setRz(double rz) {
    this.rz = rz;
  }

  public void setRz_(double rz_) {
    this.rz_ = rz_;
  }

  public void setSourceFrame(ReferenceFrame sourceFrame) {
    this.sourceFrame = sourceFrame;
  }

  public void setTargetFrame(ReferenceFrame targetFrame) {
    this.targetFrame = targetFrame;
  }

  public void setTx(double tx) {
    this.tx = tx;
  }

  public void setTx_(double tx_) {
    this.tx_ = tx_;
  }

  public void setTy(double ty) {
    this.ty = ty;
  }

  public void setTy_(double ty_) {
    this.ty_ = ty_;
  }

  public void setTz(double tz) {
    this.tz = tz;
  }

  public void setTz_(double tz_) {
    this.tz_ = tz_;
  }

  public void setValidTimeSecond(int validTimeSecond) {
    this.validTimeSecond = validTimeSecond;
  }

  public void setValidTimeWeek(int validTimeWeek) {
    this.validTimeWeek = validTimeWeek;
  }

}
