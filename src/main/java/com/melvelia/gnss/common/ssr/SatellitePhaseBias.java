/*
 * Holds one satellite's prn, systemId, satYawAngel and dotSatYawAngel, plus a list of per-signal
 * entries. Each entry carries a phase bias, a SignalId, a qi value and three integer signal
 * fields. The outer class and the nested SignalPhaseBias are mutable serializable beans with no
 * logic of their own. Their boxed fields start out null.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.io.Serializable;
import java.util.List;

public class SatellitePhaseBias implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double satYawAngel;
    private Double dotSatYawAngel;
    /**
     * The setter keeps the list reference as passed, so the caller and this object share one list.
     * The field is null, not empty, until it is set.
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
     * This type is distinct from SatelliteCodePhaseBias.SignalPhaseBias: it has qi instead of
     * codeBias, and its own serialVersionUID of 100L. Changing that id makes instances serialized
     * under the old id fail to deserialize with InvalidClassException.
     */
    public static class SignalPhaseBias implements Serializable {
        private static final long serialVersionUID = 100L;
        private Double phaseBias;
        private SignalId signalId;
        /**
         * qi is a Double here, while the three sig fields are Integer. Each one is optional and
         * null until set.
         */
        private Double qi;
        private Integer sigIntID;
        private Integer sigDiscCnt;
        private Integer sigWLIID;

        public Double getPhaseBias() {
            return phaseBias;
        }

        public Double getQi() {
            return qi;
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

        public void setPhaseBias(Double phaseBias) {
            this.phaseBias = phaseBias;
        }

        public void setQi(Double qi) {
            this.qi = qi;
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
