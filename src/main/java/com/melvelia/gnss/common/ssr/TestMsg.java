/*
 * Holds a test id, a test case id and a test time as plain values. getGPSTime always returns null,
 * so any base-class code that reads the time must handle null here.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

public class TestMsg extends SSRBase {
  private int testId;
  private int testCaseId;
  @Override
  public GPSTime getGPSTime() {
    return null;
  }

  private long testTime;

  public int getTestCaseId() {
    return testCaseId;
  }

  public int getTestId() {
    return testId;
  }

  public long getTestTime() {
    return testTime;
  }

  public void setTestCaseId(int testCaseId) {
    this.testCaseId = testCaseId;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public void setTestTime(long testTime) {
    this.testTime = testTime;
  }
}
