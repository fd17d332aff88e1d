/*
 * Records four separate integrity values for one numeric signal id, covering pseudorange, carrier
 * phase, Doppler and signal strength, with a toString that prints every field.
 */
package com.melvelia.gnss.common.sgi.unit;

import java.io.Serializable;

public class SignalCodeSgi implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A plain int here, unlike the SignalId object used in SatSignalSgi.SignalSgi.
     */
    private int signalId;
    /**
     * All four integrity fields are primitive ints, so a field that was never set reads 0 and
     * cannot be told apart from an explicit 0.
     */
    private int pseudoRangeIntegrity;
    private int carrierPhaseIntegrity;
    private int dopplerIntegrity;
    private int signalStrengthIntegrity;

    public int getCarrierPhaseIntegrity() {
        return carrierPhaseIntegrity;
    }

    public int getDopplerIntegrity() {
        return dopplerIntegrity;
    }

    public int getPseudoRangeIntegrity() {
        return pseudoRangeIntegrity;
    }

    public int getSignalId() {
        return signalId;
    }

    public int getSignalStrengthIntegrity() {
        return signalStrengthIntegrity;
    }

    public void setCarrierPhaseIntegrity(int carrierPhaseIntegrity) {
        this.carrierPhaseIntegrity = carrierPhaseIntegrity;
    }

    public void setDopplerIntegrity(int dopplerIntegrity) {
        this.dopplerIntegrity = dopplerIntegrity;
    }

    public void setPseudoRangeIntegrity(int pseudoRangeIntegrity) {
        this.pseudoRangeIntegrity = pseudoRangeIntegrity;
    }

    public void setSignalId(int signalId) {
        this.signalId = signalId;
    }

    public void setSignalStrengthIntegrity(int signalStrengthIntegrity) {
        this.signalStrengthIntegrity = signalStrengthIntegrity;
    }

    @Override
    public String toString() {
        // Example: signalId 5 with only pseudoRangeIntegrity set to 2 prints
        // SignalCodeSgi{signalId=5, pseudoRangeIntegrity=2, carrierPhaseIntegrity=0,
        // dopplerIntegrity=0, signalStrengthIntegrity=0}.
        return "SignalCodeSgi" +
                "{" +
                "signalId=" + signalId +
                ", pseudoRangeIntegrity=" + pseudoRangeIntegrity +
                ", carrierPhaseIntegrity=" + carrierPhaseIntegrity +
                ", dopplerIntegrity=" + dopplerIntegrity +
                ", signalStrengthIntegrity=" + signalStrengthIntegrity +
                '}';
    }
}
