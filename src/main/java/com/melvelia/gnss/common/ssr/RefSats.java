/*
 * Holds an Integer-to-Integer map named refPrnMap and a separate bds2RefPrn value.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RefSats implements Serializable {

  private static final long  serialVersionUID = 1L;
  /**
   * Starts as an empty HashMap, so getRefPrnMap returns a live, non-null map that callers can fill
   * directly, unless setRefPrnMap replaces it, possibly with null.
   */
  private Map<Integer,Integer> refPrnMap        = new HashMap<Integer,Integer>();
  private Integer            bds2RefPrn;

  public Integer getBds2RefPrn() {
    return bds2RefPrn;
  }

  public Map<Integer,Integer> getRefPrnMap() {
    return refPrnMap;
  }

  public void setBds2RefPrn(Integer bds2RefPrn) {
    this.bds2RefPrn = bds2RefPrn;
  }

  public void setRefPrnMap(Map<Integer,Integer> refPrnMap) {
    this.refPrnMap = refPrnMap;
  }

}
