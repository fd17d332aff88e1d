/*
 * Groups the phase bias qi values of one satellite, identified by system id and PRN, as a list of
 * per-signal entries that each pair a SignalId with a qi value.
 */
package com.melvelia.gnss.common.ssr.qi;

import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.io.Serializable;
import java.util.List;

public class SatellitePhaseBiasQi implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer prn; // pseudorandom number / sv_id (satellite vehicle ID number)
	/**
	 * No range check is made here, so any Integer, including null, is accepted.
	 */
	private Integer systemId;
	private List<SignalPhaseBiasQi> signalPhaseBiasQiList;
	
	public Integer getPrn() {
		return prn;
	}

	public List<SignalPhaseBiasQi> getSignalPhaseBiasQiList() {
		return signalPhaseBiasQiList;
	}

	public Integer getSystemId() {
		return systemId;
	}

	public void setPrn(Integer prn) {
		this.prn = prn;
	}

	public void setSignalPhaseBiasQiList(List<SignalPhaseBiasQi> signalPhaseBiasQiList) {
		this.signalPhaseBiasQiList = signalPhaseBiasQiList;
	}

	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
	
	/**
	 * One signal's entry, in which both fields are boxed and stay null until set; it keeps its own
	 * serialVersionUID apart from the outer class's.
	 */
	public static class SignalPhaseBiasQi implements Serializable {
		private static final long serialVersionUID = 100L;
		private SignalId signalId;
		private Double qi;
		
		public Double getQi() {
			return qi;
		}
		
		public SignalId getSignalId() {
			return signalId;
		}
		
		public void setQi(Double qi) {
			this.qi = qi;
		}
		
		public void setSignalId(SignalId signalId) {
			this.signalId = signalId;
		}
		
		
	}
}
