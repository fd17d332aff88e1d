/*
 * Holds eight alfa/beta ints and eight utc-prefixed ints, each written and read through its own
 * setter and getter, with no validation or scaling. It extends SSRBase, and its getGPSTime
 * override returns a fresh default GPSTime rather than any stored field, so utcTot and utcWNt are
 * not used for it. Unset fields read as zero.
 */
package com.melvelia.gnss.common.ssr.almanac;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.SSRBase;

public class NavGpsIonoUtc extends SSRBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Each value is a primitive int that defaults to 0, so a never-set coefficient reads as 0.
	 */
	private int alfa0, alfa1, alfa2, alfa3;
	private int beta0, beta1, beta2, beta3;
	/**
	 * utcDeltaTls and utcDeltaTlsf are separate fields whose names differ only by the trailing f,
	 * so check which getter and setter pair is meant when wiring them.
	 */
	private int utcA1, utcA0, utcTot, utcWNt, utcDeltaTls, utcWNlsf, utcDN, utcDeltaTlsf;
	public int getAlfa0() {
		return alfa0;
	}
	public int getAlfa1() {
		return alfa1;
	}
	public int getAlfa2() {
		return alfa2;
	}
	public int getAlfa3() {
		return alfa3;
	}
	public int getBeta0() {
		return beta0;
	}
	public int getBeta1() {
		return beta1;
	}
	public int getBeta2() {
		return beta2;
	}
	public int getBeta3() {
		return beta3;
	}
	@Override
	public GPSTime getGPSTime() {
		// Each call creates a new GPSTime that is unrelated to this object's fields, so callers
		// cannot recover a message time from it.
		GPSTime clkTime = new GPSTime();
		return clkTime;
	}
	
	
	
	public int getUtcA0() {
		return utcA0;
	}
	public int getUtcA1() {
		return utcA1;
	}
	public int getUtcDN() {
		return utcDN;
	}
	public int getUtcDeltaTls() {
		return utcDeltaTls;
	}
	public int getUtcDeltaTlsf() {
		return utcDeltaTlsf;
	}
	public int getUtcTot() {
		return utcTot;
	}
	public int getUtcWNlsf() {
		return utcWNlsf;
	}
	public int getUtcWNt() {
		return utcWNt;
	}
	public void setAlfa0(int alfa0) {
		this.alfa0 = alfa0;
	}
	public void setAlfa1(int alfa1) {
		this.alfa1 = alfa1;
	}
	public void setAlfa2(int alfa2) {
		this.alfa2 = alfa2;
	}
	public void setAlfa3(int alfa3) {
		this.alfa3 = alfa3;
	}
	public void setBeta0(int beta0) {
		this.beta0 = beta0;
	}
	public void setBeta1(int beta1) {
		this.beta1 = beta1;
	}
	public void setBeta2(int beta2) {
		this.beta2 = beta2;
	}
	public void setBeta3(int beta3) {
		this.beta3 = beta3;
	}
	
	
	public void setUtcA0(int utcA0) {
		this.utcA0 = utcA0;
	}
	public void setUtcA1(int utcA1) {
		this.utcA1 = utcA1;
	}
	public void setUtcDN(int utcDN) {
		this.utcDN = utcDN;
	}
	public void setUtcDeltaTls(int utcDeltaTls) {
		this.utcDeltaTls = utcDeltaTls;
	}
	public void setUtcDeltaTlsf(int utcDeltaTlsf) {
		this.utcDeltaTlsf = utcDeltaTlsf;
	}
	public void setUtcTot(int utcTot) {
		this.utcTot = utcTot;
	}
	public void setUtcWNlsf(int utcWNlsf) {
		this.utcWNlsf = utcWNlsf;
	}
	public void setUtcWNt(int utcWNt) {
		this.utcWNt = utcWNt;
	}
	
	
 
}
