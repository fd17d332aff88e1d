/*
 * Holds one satellite's observations for a single epoch: carrier phase, code, P code, Doppler and
 * signal strength on three frequency slots (1, 2 and 5), plus a loss-of-lock indicator per slot.
 * All values are primitives, so an unset observation reads as 0.0 or 0 and cannot be told apart
 * from a measured zero. compareTo orders observations by system, then by PRN.
 */
package com.melvelia.gnss.common.rinex;

import java.io.Serializable;

/**
 * RINEX 文件中的 Observ 观测类
 */
public class Observ implements Comparable<Observ>, Serializable {

  /**
   * Fixed serialization version; changing it breaks reading of previously serialized observations.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 相位
   */
  protected double L1;
  protected double L2;
  protected double L5;

  /**
   * 码
   */
  protected double C1;
  /**
   * C2 and C5 are private while the other observation fields are protected, so subclasses reach
   * them only through getC2, getC5 and their setters.
   */
  private double C2;

  private double C5;

  /**
   * P码
   */
  protected double P1;
  protected double P2;

  protected double P5;
  /**
   * 多普勒
   */
  protected double D1;

  protected double D2;
  protected double D5;

  /**
   * 信号强度
   */
  protected double S1;
  protected double S2;

  protected double S5;

  /**
   * LLI(LOSS_LOCK_INDICATOR)
   */
  protected int lli1;

  protected int lli2;

  protected int lli5;

  /**
   * 卫星系统编号
   */
  protected int systemId;

  /**
   * 卫星PRN编号
   */
  protected short prn;

  /**
   * 先按卫星系统编号排序，系统相同时按PRN排序
   */
  @Override
  public int compareTo(Observ observ) {
    // The local systemId shadows the field: when the systems differ it holds this system's ID,
    // otherwise this PRN widened from short, and the second operand is picked the same way.
    // Example: system 1 PRN 5 against system 1 PRN 3 compares 5 with 3 and returns a positive
    // value; system 1 against system 2 compares 1 with 2 and returns a negative value.
    int systemId = this.systemId != observ.getSystemId() ? this.systemId : prn;
    int observSystemId = this.systemId != observ.getSystemId()
        ? observ.getSystemId() : observ.getPrn();
    // Returns 0 for two observations with the same system and PRN, and equals is not overridden,
    // so a TreeSet or TreeMap keeps only one of them while a HashSet keeps both.
    return Integer.compare(systemId, observSystemId);
  }

  public double getC1() {
    return C1;
  }

  public double getC2() {
    return C2;
  }

  public double getC5() {
    return C5;
  }

  public double getD1() {
    return D1;
  }

  public double getD2() {
    return D2;
  }

  public double getD5() {
    return D5;
  }

  public double getL1() {
    return L1;
  }

  public double getL2() {
    return L2;
  }

  public double getL5() {
    return L5;
  }

  public int getLli1() {
    return lli1;
  }

  public int getLli2() {
    return lli2;
  }

  public int getLli5() {
    return lli5;
  }

  public double getP1() {
    return P1;
  }

  public double getP2() {
    return P2;
  }

  public double getP5() {
    return P5;
  }

  public short getPrn() {
    return prn;
  }

  public double getS1() {
    return S1;
  }

  public double getS2() {
    return S2;
  }

  public double getS5() {
    return S5;
  }

  public int getSystemId() {
    return systemId;
  }

  public void setC1(double c1) {
    C1 = c1;
  }

  public void setC2(double c2) {
    C2 = c2;
  }

  public void setC5(double c5) {
    C5 = c5;
  }

  public void setD1(double d1) {
    D1 = d1;
  }

  public void setD2(double d2) {
    D2 = d2;
  }

  public void setD5(double d5) {
    D5 = d5;
  }

  public void setL1(double l1) {
    L1 = l1;
  }

  public void setL2(double l2) {
    L2 = l2;
  }

  public void setL5(double l5) {
    L5 = l5;
  }

  public void setLli1(int lli1) {
    this.lli1 = lli1;
  }

  public void setLli2(int lli2) {
    this.lli2 = lli2;
  }

  public void setLli5(int lli5) {
    this.lli5 = lli5;
  }

  public void setP1(double p1) {
    P1 = p1;
  }

  public void setP2(double p2) {
    P2 = p2;
  }

  public void setP5(double p5) {
    P5 = p5;
  }

  public void setPrn(short prn) {
    this.prn = prn;
  }

  public void setS1(double s1) {
    S1 = s1;
  }

  public void setS2(double s2) {
    S2 = s2;
  }

  public void setS5(double s5) {
    S5 = s5;
  }

  public void setSystemId(int systemId) {
    this.systemId = systemId;
  }

  @Override
  public String toString() {
    return "Observ(SystemId:" + systemId + ",Prn:" + prn + ", L1:" + L1 + ", L2:"
        + L2 + ", L5:" + L5 + ", C1:" + C1 + ", P1:" + P1 + ", P2:" + P2 + ", P5:" + P5
        + ", D1:" + D1 + ", D2:" + D2 + ", D5:" + D5
        + ", S1:" + S1 + ", S2:" + S2 + ", S5:" + S5 + ")";
  }
}
