/*
 * Holds a set of int values that are written through setters and read back through matching
 * getters, with no validation, scaling or link between fields. Every field starts at zero until it
 * is set. getGPSTime is overridden, but it does not read any stored field.
 */
package com.melvelia.gnss.common.ssr.almanac;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.SSRBase;

public class NavBdsUtcGimModel extends SSRBase {

	private static final long serialVersionUID = 1L;
	/**
	 * These fields and the ones below are primitive ints, so a field that is never set reads 0,
	 * which cannot be told apart from a real zero; each setter overwrites the value exactly as
	 * given.
	 */
	private int dn , deltaTls , deltaLsf , wnlsf;
	private int a0Utc, a1Utc, alpha1, alpha2, alpha3, alpha4,alpha5,alpha6,alpha7,alpha8,alpha9;
	public int getA0Utc() {
		return a0Utc;
	}
	public int getA1Utc() {
		return a1Utc;
	}
	public int getAlpha1() {
		return alpha1;
	}
	public int getAlpha2() {
		return alpha2;
	}
	public int getAlpha3() {
		return alpha3;
	}
	public int getAlpha4() {
		return alpha4;
	}
	public int getAlpha5() {
		return alpha5;
	}
	public int getAlpha6() {
		return alpha6;
	}
	public int getAlpha7() {
		return alpha7;
	}
	public int getAlpha8() {
		return alpha8;
	}
	public int getAlpha9() {
		return alpha9;
	}
	public int getDeltaLsf() {
		return deltaLsf;
	}
	public int getDeltaTls() {
		return deltaTls;
	}
	public int getDn() {
		return dn;
	}
	@Override
	public GPSTime getGPSTime() {
		GPSTime clkTime = new GPSTime();
		return clkTime;
	}
	public int getWnlsf() {
		return wnlsf;
	}
	public void setA0Utc(int a0Utc) {
		this.a0Utc = a0Utc;
	}
	public void setA1Utc(int a1Utc) {
		this.a1Utc = a1Utc;
	}
	public void setAlpha1(int alpha1) {
		this.alpha1 = alpha1;
	}
	public void setAlpha2(int alpha2) {
		this.alpha2 = alpha2;
	}
	public void setAlpha3(int alpha3) {
		this.alpha3 = alpha3;
	}
	public void setAlpha4(int alpha4) {
		this.alpha4 = alpha4;
	}
	public void setAlpha5(int alpha5) {
		this.alpha5 = alpha5;
	}
	public void setAlpha6(int alpha6) {
		this.alpha6 = alpha6;
	}
	public void setAlpha7(int alpha7) {
		this.alpha7 = alpha7;
	}
	public void setAlpha8(int alpha8) {
		this.alpha8 = alpha8;
	}
	public void setAlpha9(int alpha9) {
		this.alpha9 = alpha9;
	}
	public void setDeltaLsf(int deltaLsf) {
		this.deltaLsf = deltaLsf;
	}
	public void setDeltaTls(int deltaTls) {
		this.deltaTls = deltaTls;
	}
	public void setDn(int dn) {
		this.dn = dn;
	}
	public void setWnlsf(int wnlsf) {
		this.wnlsf = wnlsf;
	}
	
	
	
}
