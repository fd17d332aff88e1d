/*
 * Carries a prn and system id with a list of per-signal code bias entries. The list is stored and
 * returned as the same reference and stays null until set, so callers must check for null before
 * iterating.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.io.Serializable;
import java.util.List;

public class SatelliteCodeBias implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer           prn;

    private List<SignalCodeBias> signalCodeBiasList;

    private Integer           systemId;

    public Integer getPrn() {
        return prn;
    }

    public List<SignalCodeBias> getSignalCodeBiasList() {
        return signalCodeBiasList;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSignalCodeBiasList(List<SignalCodeBias> signalCodeBiasList) {
        this.signalCodeBiasList = signalCodeBiasList;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }

    /**
     * One signal's entry: a code bias and qi value tagged with its SignalId; being static it needs
     * no outer instance, and its own serialVersionUID versions it separately.
     */
    public static class SignalCodeBias implements Serializable {
        private static final long serialVersionUID = 100L;

        private Double            codeBias;
        private Double            qi;
        private SignalId  signalId;

        public Double getCodeBias() {
            return codeBias;
        }

        public Double getQi() {
            return qi;
        }

        public SignalId getSignalId() {
            return signalId;
        }

        public void setCodeBias(Double codeBias) {
            this.codeBias = codeBias;
        }

        public void setQi(Double qi) {
            this.qi = qi;
        }

        public void setSignalId(SignalId signalId) {
            this.signalId = signalId;
        }

    }
}
