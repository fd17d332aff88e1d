/*
 * Groups per-signal integrity entries under one satellite, identified by system id and PRN as
 * SatEnable requires; each nested SignalSgi pairs a SignalId with an integrity value and a pl
 * value.
 */
package com.melvelia.gnss.common.sgi.unit;

import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.io.Serializable;
import java.util.List;

public class SatSignalSgi implements SatEnable, Serializable {
    private static final long serialVersionUID = 6695528848614689394L;
    /**
     * Primitive ints, so an unset system id or PRN reads as 0.
     */
    private int systemId;
    private int prn;
    /**
     * No initializer, so this is null until setSignalSgis runs, and the setter keeps the caller's
     * list reference.
     */
    private List<SignalSgi> signalSgis;

    @Override
    public int getPrn() {
        return prn;
    }

    public List<SignalSgi> getSignalSgis() {
        return signalSgis;
    }

    @Override
    public int getSystemId() {
        return systemId;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setSignalSgis(List<SignalSgi> signalSgis) {
        this.signalSgis = signalSgis;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    /**
     * Declares no serialVersionUID, so Java derives one from the class shape; serializing it with
     * a non-null signalId also needs SignalId to be serializable.
     */
    public static class SignalSgi implements Serializable {
        private SignalId signalId;
        private Integer integrity;
        private Double pl;

        public Integer getIntegrity() {
            return integrity;
        }

        public Double getPl() {
            return pl;
        }

        public SignalId getSignalId() {
            return signalId;
        }

        public void setIntegrity(Integer integrity) {
            this.integrity = integrity;
        }

        public void setPl(Double pl) {
            this.pl = pl;
        }

        public void setSignalId(SignalId signalId) {
            this.signalId = signalId;
        }
    }
}
