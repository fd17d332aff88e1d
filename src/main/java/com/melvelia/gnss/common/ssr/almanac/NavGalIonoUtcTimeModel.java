/*
 * Stores a group of int and short values that are set and read one by one, with no checks or
 * conversions between them. Like the other almanac holders, it extends SSRBase and answers
 * getGPSTime with a fresh default GPSTime, so fields such as toG, wnoG, tot and wnot are not
 * consulted there. Unset numeric fields read as zero.
 */
package com.melvelia.gnss.common.ssr.almanac;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.SSRBase;

public class NavGalIonoUtcTimeModel extends SSRBase {

	private static final long serialVersionUID = 1L;
	/**
	 * All fields here are primitive ints that default to 0, and each setter stores its argument
	 * unchanged, with no range check.
	 */
	private int a0 , a1, a0G, a1G , toG , wnoG , tot , wnot ,wnlsf , dn , deltaTls , deltaLsf , towWordType5 , towWordType6 , wnWordType5;
	private int region1 , region2 , region3, region4, region5;
	/**
	 * Unlike the int fields, ai0 to ai2 are shorts, so a caller holding an int must cast, and
	 * values outside -32768..32767 wrap; for example, (short) 40000 stores -25536.
	 */
	private short ai0 , ai1, ai2;
	
	public int getA0() {
		return a0;
	}
	public int getA0G() {
		return a0G;
	}
	public int getA1() {
		return a1;
	}
	public int getA1G() {
		return a1G;
	}
	public short getAi0() {
		return ai0;
	}
	public short getAi1() {
		return ai1;
	}
	public short getAi2() {
		return ai2;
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
		// A new default GPSTime is returned on each call, and none of the stored week or
		// time-of-week fields are used to build it.
		GPSTime clkTime = new GPSTime();
		return clkTime;
	}
	public int getRegion1() {
		return region1;
	}
	public int getRegion2() {
		return region2;
	}
	public int getRegion3() {
		return region3;
	}
	public int getRegion4() {
		return region4;
	}
	public int getRegion5() {
		return region5;
	}
	
	public int getToG() {
		return toG;
	}
	public int getTot() {
		return tot;
	}
	public int getTowWordType5() {
		return towWordType5;
	}
	public int getTowWordType6() {
		return towWordType6;
	}
	public int getWnWordType5() {
		return wnWordType5;
	}
	public int getWnlsf() {
		return wnlsf;
	}
	public int getWnoG() {
		return wnoG;
	}
	public int getWnot() {
		return wnot;
	}
	public void setA0(int a0) {
		this.a0 = a0;
	}
	/**
	 * The parameter a0g differs only in case from the field a0G, so the bare assignment already
	 * targets the field without a this prefix.
	 */
	public void setA0G(int a0g) {
		a0G = a0g;
	}
	public void setA1(int a1) {
		this.a1 = a1;
	}
	public void setA1G(int a1g) {
		a1G = a1g;
	}
	public void setAi0(short ai0) {
		this.ai0 = ai0;
	}
	public void setAi1(short ai1) {
		this.ai1 = ai1;
	}
	public void setAi2(short ai2) {
		this.ai2 = ai2;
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
	public void setRegion1(int region1) {
		this.region1 = region1;
	}
	public void setRegion2(int region2) {
		this.region2 = region2;
	}
	public void setRegion3(int region3) {
		this.region3 = region3;
	}
	public void setRegion4(int region4) {
		this.region4 = region4;
	}
	public void setRegion5(int region5) {
		this.region5 = region5;
	}
	
	public void setToG(int toG) {
		this.toG = toG;
	}
	public void setTot(int tot) {
		this.tot = tot;
	}
	public void setTowWordType5(int towWordType5) {
		this.towWordType5 = towWordType5;
	}
	public void setTowWordType6(int towWordType6) {
		this.towWordType6 = towWordType6;
	}
	public void setWnWordType5(int wnWordType5) {
		this.wnWordType5 = wnWordType5;
	}
	public void setWnlsf(int wnlsf) {
		this.wnlsf = wnlsf;
	}
	/**
	 * The parameter is named g, but it is written to wnoG; the getter getWnoG returns it.
	 */
	public void setWnoG(int g) {
		this.wnoG = g;
	}
	public void setWnot(int wnot) {
		this.wnot = wnot;
	}
	
	
}
