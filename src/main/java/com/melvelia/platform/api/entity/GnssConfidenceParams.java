package com.melvelia.platform.api.entity;

/**
 * Three 3-element arrays, one per confidence level (68, 95 and 99 percent). Getters return the
 * stored arrays themselves, so writes through them change this object.
 */
public class GnssConfidenceParams {

    /**
     * element2 means 1 sigma， n component index = 0 means x direction
     */
    private float[] cep68NEU = new float[3];

    /**
     * element2 means 2 sigma， n component index = 0 means x direction
     */
    private float[] cep95NEU = new float[3];

    /**
     * element2 means 3 sigma， n component index = 0 means x direction
     */
    private float[] cep99NEU = new float[3];

    public float[] getCep68NEU() {
        return cep68NEU;
    }

    public float[] getCep95NEU() {
        return cep95NEU;
    }

    public float[] getCep99NEU() {
        return cep99NEU;
    }

    /**
     * Stores the array as given. Length and null are not checked.
     */
    public void setCep68NEU(float[] cep68NEU) {
        this.cep68NEU = cep68NEU;
    }

    public void setCep95NEU(float[] cep95NEU) {
        this.cep95NEU = cep95NEU;
    }

    public void setCep99NEU(float[] cep99NEU) {
        this.cep99NEU = cep99NEU;
    }
}
