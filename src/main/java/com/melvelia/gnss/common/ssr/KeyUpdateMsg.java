/*
 * Holds a key-update message: an epoch time, an update interval, a force-update flag, and two key
 * periods, current and next. Each period is made of a start GPSTime, an end GPSTime and a key as a
 * byte array. Fields start null and are set one by one. getGPSTime, required by SSRBase, returns
 * the epoch time.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

public class KeyUpdateMsg extends SSRBase {

  private static final long serialVersionUID = 1L;

  private Integer           updateInterval;

  /**
   * A Boolean wrapper, so it is null until set, and unboxing it to a boolean without a null check
   * would throw NullPointerException.
   */
  private Boolean           forceUpdate;

  private GPSTime           curStart;

  private GPSTime           curEnd;

  /**
   * The key arrays are stored and returned as the same array objects. A caller that changes the
   * bytes after setCurrKey or setNextKey, or after a get, changes what this object holds.
   */
  private byte[]            currKey;

  private GPSTime           nextStart;

  private GPSTime           nextEnd;

  private byte[]            nextKey;

  private GPSTime           epochTime;

  public GPSTime getCurEnd() {
    return this.curEnd;
  }

  public GPSTime getCurStart() {
    return this.curStart;
  }

  public byte[] getCurrKey() {
    return this.currKey;
  }

  public GPSTime getEpochTime() {
    return this.epochTime;
  }

  public Boolean getForceUpdate() {
    return this.forceUpdate;
  }

  @Override
  public GPSTime getGPSTime() {
    return this.epochTime;
  }

  public GPSTime getNextEnd() {
    return this.nextEnd;
  }

  public byte[] getNextKey() {
    return this.nextKey;
  }

  public GPSTime getNextStart() {
    return this.nextStart;
  }

  public Integer getUpdateInterval() {
    return this.updateInterval;
  }

  public void setCurEnd(GPSTime curEnd) {
    this.curEnd = curEnd;
  }

  public void setCurStart(GPSTime curStart) {
    this.curStart = curStart;
  }

  public void setCurrKey(byte[] currKey) {
    this.currKey = currKey;
  }

  public void setEpochTime(GPSTime epochTime) {
    this.epochTime = epochTime;
  }

  public void setForceUpdate(Boolean forceUpdate) {
    this.forceUpdate = forceUpdate;
  }

  public void setNextEnd(GPSTime nextEnd) {
    this.nextEnd = nextEnd;
  }

  public void setNextKey(byte[] nextKey) {
    this.nextKey = nextKey;
  }

  public void setNextStart(GPSTime nextStart) {
    this.nextStart = nextStart;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }

}
