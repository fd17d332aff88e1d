/*
 * Holds one satellite's prn and systemId, its satYawAngel and dotSatYawAngel values, and a list of
 * per-signal entries that each carry both a code bias and a phase bias. The outer class and its
 * nested SignalPhaseBias are plain mutable holders. Every field is a boxed type that stays null
 * until its setter runs, and no method checks, converts or copies anything. Both types are
 * Serializable with fixed version ids, so Java serialization can write instances out and read them
 * back.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.io.Serializable;
import java.util.List;

public class SatelliteCodePhaseBias implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double satYawAngel;
    private Double dotSatYawAngel;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getSignalPhaseBiasList. The field is null, not empty, until it is set.
     */
    private List<SignalPhaseBias> signalPhaseBiasList;

    public Double getDotSatYawAngel() {
        return dotSatYawAngel;
    }

    public Integer getPrn() {
        return prn;
    }

    public Double getSatYawAngel() {
        return satYawAngel;
    }

    public List<SignalPhaseBias> getSignalPhaseBiasList() {
        return signalPhaseBiasList;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setDotSatYawAngel(Double dotSatYawAngel) {
        this.dotSatYawAngel = dotSatYawAngel;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSatYawAngel(Double satYawAngel) {
        this.satYawAngel = satYawAngel;
    }

    public void setSignalPhaseBiasList(List<SignalPhaseBias> signalPhaseBiasList) {
        this.signalPhaseBiasList = signalPhaseBiasList;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }

    /**
     * Unlike the SignalPhaseBias nested in SatellitePhaseBias, this one carries codeBias and has
     * no qi field. Both share a simple name, so a caller's import decides which one it gets.
     */
    public static class SignalPhaseBias implements Serializable {
        private static final long serialVersionUID = 1L;
        private Double codeBias;
        private Double phaseBias;
        private SignalId signalId;
        private Integer sigIntID;
        private Integer sigDiscCnt;
        private Integer sigWLIID;

        public Double getCodeBias() {
            return codeBias;
        }

        public Double getPhaseBias() {
            return phaseBias;
        }

        public Integer getSigDiscCnt() {
            return sigDiscCnt;
        }

        public Integer getSigIntID() {
            return sigIntID;
        }

        public Integer getSigWLIID() {
            return sigWLIID;
        }

        public SignalId getSignalId() {
            return signalId;
        }

        public void setCodeBias(Double codeBias) {
            this.codeBias = codeBias;
        }

        public void setPhaseBias(Double phaseBias) {
            this.phaseBias = phaseBias;
        }

        public void setSigDiscCnt(Integer sigDiscCnt) {
            this.sigDiscCnt = sigDiscCnt;
        }

        public void setSigIntID(Integer sigIntID) {
            this.sigIntID = sigIntID;
        }

        public void setSigWLIID(Integer sigWLIID) {
            this.sigWLIID = sigWLIID;
        }

        public void setSignalId(SignalId signalId) {
            this.signalId = signalId;
        }
    }
}
