package com.melvelia.gnss.common.util;

/**
 * 码类型
 *
 */
public enum CodeType {
    /**
     * CA码
     */
    CACode(0),

    /**
     * P码
     */
    PCode(1),

    /**
     * 无码
     */
    PCodeless(2),

    /**
     * L2CM+L2CL acquisition, same as Z-Tracking for other signals
     */
    L2C(4),

    /**
     * L2CM acquisition
     */
    L2C_M(5),

    /**
     * L2CL acquisition
     */
    L2C_L(6),

    /**
     * Synthesized L2C from L2P tracking
     */
    L2C_M_L(7),

    /**
     * Y-code tracking, I channel data
     */
    I(8),

    /**
     * Y-Code tracking, Q channel data
     */
    Q(9),

    /**
     * Y-code tracking, IQ channel data
     */
    I_Q(10),

    /**
     * Z-tracking (Z12) acquisition.
     * This is a combination of P-code tracking and W-code"cross-correlation"
     *
     */
    ZTRACKING(11),

    /**
     * None
     *
     */
    ReservedCodeType(12),

    /**
     * Civilian L1
     */
    C(13),
    /**
     * Civilian L2 semi-codeless tracking with direct correlation with
     * the Civilian P(Y) code
     *
     */
    A(14),
    /**
     * Civilian L2 semi-codeless tracking with cross-correlation with
     * the L1 Civilian C/A-code signal
     *
     */
    B(15),
    /**
     * A combination of B and C data
     *
     */
    X(16),
    /**
     * Civilian L2 codeless tracking
     */
    Z(17),
    /**
     * Authorized P(Y)L1
     */
    P1(18),
    /**
     * Military P(Y) L1
     */
    P5(19),
    /**
     * E1 Military L1
     */
    P7(20),
    /**
     * New Civilian Signal on L1
     *
     */
    L1C(21),
    /**
     * E6 Reserved
     *
     */
    L6S(22),
    /**
     * E6-C carrier, E6-C code modulation(Pilot component)
     *
     */
    L6L(23),
    /**
     * E6-B carrier, (E6-C+E6-B) code modulation (combined)
     *
     */
    L6X(24),
    /**
     * New Civilian Signal on L2
     *
     */
    L2S(25),
    /**
     * E5b Reserved
     *
     */
    L2L(26),
    /**
     * E5 (or E5b) subcarrier (I+Q components)
     *
     */
    L2X(27),
    /**
     * E5a Reserved
     *
     */
    L5I(28),
    /**
     * E5a Reserved
     *
     */
    L5Q(29),
    /**
     * E5a Reserved
     *
     */
    L5X(30),
    /**
     * E1 Reserved
     *
     */
    L1S(31),
    /**
     * B1-C carrier, B1-C code modulation(Pilot component)
     *
     */
    L1L(32),

    /**
     * B1-C carrier, (B1-C+B1-C) code modulation (combined)
     *
     */
    L1X(33);
    /**
     * value is the wire code. Codes skip 3, so ordinal() differs from value from L2C on. Example:
     * L2C has ordinal 3 but value 4.
     */
    private int value;

    private CodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only codes 0, 1, 2, 4 and 5 are mapped. Every other code returns null, so callers must check
     * for null.
     */
    public static CodeType getCodeType(int code) {

        switch (code) {
            case 0:
                return CACode;
            case 1:
                return PCode;
            case 2:
                return PCodeless;
            case 4:
                return L2C;
            case 5:
                return L2C_M;

            default:
                return null;
        }
    }
}
