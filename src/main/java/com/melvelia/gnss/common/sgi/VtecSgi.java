/*
 * Holds VTEC SGI results: two arrays, pl and integrity, and an indicator, along with the shared
 * production time, epoch and stage.
 */
package com.melvelia.gnss.common.sgi;

public class VtecSgi extends BaseSSRSgi {

    private static final long serialVersionUID = 1L;

    /**
     * Both arrays are stored and returned by reference and stay null until set; nothing here
     * checks that their lengths match.
     */
    private double[] pl;

    private int[] integrity;

    /**
     * 无效星、不适用、符合标识   0X00  0X01  0X02
     * 无此字段时默认为 0X00
     */
    private int indicator;

	public int getIndicator() {
		return indicator;
	}

	public void setIndicator(int indicator) {
		this.indicator = indicator;
	}

	public double[] getPl() {
        return pl;
    }

    public void setPl(double[] pl) {
        this.pl = pl;
    }

    public int[] getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int[] integrity) {
        this.integrity = integrity;
    }

}
