package com.melvelia.platform.api.entity;

/**
 * The enumeration class of NEMA solution quality.
 */
public enum NEMASolutionQuality {
    SOLQ_NONE(0),
    SOLQ_SINGLE(1),
    SOLQ_DGPS(2),
    SOLQ_PPP(3),
    SOLQ_FIX(4),
    SOLQ_FLOAT(5),
    SOLQ_DR(6),
    SOLQ_MANUAL(7),
    SOLQ_SIMULATION(8),
    SOLQ_BASIC(9),
    SOLQ_SPPPLUS(10);


    /**
     * Ids run 0 to 10 and currently equal ordinal(). Lookups compare the stored id, so reordering
     * the constants does not break them.
     */
    private final int solutionQualityId;

    NEMASolutionQuality(int solutionQualityId) {
        this.solutionQualityId = solutionQualityId;
    }


    /**
     * Get the enumeration object of NEMA solution quality by the solution quality id
     *
     * @param solutionQualityId the solution quality id
     * @return the enumeration object, if it can't be find then return NEMASolutionQuality.SOLQ_NONE
     */
    public static NEMASolutionQuality getNEMASolutionQualityBySolutionQualityId(int solutionQualityId) {
        // Unknown ids map to SOLQ_NONE rather than null, so an unrecognised id cannot be told
        // apart from 0.
        for (NEMASolutionQuality gnssSolutionQuality : NEMASolutionQuality.values()) {
            if (gnssSolutionQuality.solutionQualityId == solutionQualityId) {
                return gnssSolutionQuality;
            }
        }
        return NEMASolutionQuality.SOLQ_NONE;
    }

    /**
     * Get the enumeration object of NEMA solution quality by the solution quality name
     *
     * @param solutionQualityName the solution quality name
     * @return the enumeration object, if it can't be find then return NEMASolutionQuality.SOLQ_NONE
     */
    public static NEMASolutionQuality getNEMASolutionQualityBySolutionQualityName(String solutionQualityName) {
        for (NEMASolutionQuality gnssSolutionQuality : NEMASolutionQuality.values()) {
            // Matches the constant name exactly, e.g. "SOLQ_FIX". A null argument throws
            // NullPointerException, because equals is called on it.
            if (solutionQualityName.equals(gnssSolutionQuality.name())) {
                return gnssSolutionQuality;
            }
        }
        return NEMASolutionQuality.SOLQ_NONE;
    }

    /**
     * get solution quality id
     *
     * @return the solution quality id
     */
    public int getSolutionQualityId() {
        return solutionQualityId;
    }
}
