package com.melvelia.gnss.common.rinex;

import java.io.Serializable;

/**
 * Plain serializable holder for one signal's observation values. Every field starts at 0 or false
 * until its setter is called, so a zero cannot be told apart from an unset value.
 */
public class Signal implements Serializable {

	/**
	 * The deprecated fields are still part of the serialized form. With this UID kept fixed,
	 * removing one of them still lets older streams deserialize, and the removed value is ignored.
	 */
	private static final long serialVersionUID = 1L;

	private boolean isIFCB;

	@Deprecated
	private double lli;

	private double pseudoRange;

	private double carrierPhase;

	private double doppler;

	private double signalStrength;

	private double halfcycleAmbiguityIndicator;

	private int lockMilliSeconds;

	/**
	 * RinexMessageBuilder.alignObservEx passes this value as the key to ObservEx.setSignal when it
	 * merges the signals of one satellite.
	 */
	private int signalId;

	@Deprecated
	private double finePhaseRangeRate;

	@Deprecated
	private double adjCarrierPhase;

	/**
	 * @return the adjCarrierPhase
	 */
	public double getAdjCarrierPhase() {
		return adjCarrierPhase;
	}

	/**
	 * @return the carrierPhase
	 */
	public double getCarrierPhase() {
		return carrierPhase;
	}

	/**
	 * @return the doppler
	 */
	public double getDoppler() {
		return doppler;
	}

	/**
	 * @return the finePhaseRangeRate
	 */
	public double getFinePhaseRangeRate() {
		return finePhaseRangeRate;
	}

	/**
	 * @return the halfcycleAmbiguityIndicator
	 */
	public double getHalfcycleAmbiguityIndicator() {
		return halfcycleAmbiguityIndicator;
	}

	/**
	 * @return the isIFCB
	 */
	public boolean getIsIFCB() {
		return isIFCB;
	}

	/**
	 * @return the lli
	 */
	@Deprecated
	public double getLli() {
		return lli;
	}

	/**
	 * @return the lockMilliSeconds
	 */
	public int getLockMilliSeconds() {
		return lockMilliSeconds;
	}

	/**
	 * @return the pseudoRange
	 */
	public double getPseudoRange() {
		return pseudoRange;
	}

	/**
	 * @return the signalId
	 */
	public int getSignalId() {
		return signalId;
	}

	/**
	 * @return the signalStrength
	 */
	public double getSignalStrength() {
		return signalStrength;
	}

	/**
	 * @param adjCarrierPhase the adjCarrierPhase to set
	 */
	public void setAdjCarrierPhase(double adjCarrierPhase) {
		this.adjCarrierPhase = adjCarrierPhase;
	}

	/**
	 * @param carrierPhase the carrierPhase to set
	 */
	public void setCarrierPhase(double carrierPhase) {
		this.carrierPhase = carrierPhase;
	}

	/**
	 * @param doppler the doppler to set
	 */
	public void setDoppler(double doppler) {
		this.doppler = doppler;
	}

	/**
	 * @param finePhaseRangeRate the finePhaseRangeRate to set
	 */
	public void setFinePhaseRangeRate(double finePhaseRangeRate) {
		this.finePhaseRangeRate = finePhaseRangeRate;
	}

	/**
	 * @param halfcycleAmbiguityIndicator the halfcycleAmbiguityIndicator to set
	 */
	public void setHalfcycleAmbiguityIndicator(double halfcycleAmbiguityIndicator) {
		this.halfcycleAmbiguityIndicator = halfcycleAmbiguityIndicator;
	}

	/**
	 * @param isIFCB the isIFCB to set
	 */
	public void setIsIFCB(boolean isIFCB) {
		this.isIFCB = isIFCB;
	}

	/**
	 * @param lli the lli to set
	 */
	@Deprecated
	public void setLli(double lli) {
		this.lli = lli;
	}

	/**
	 * @param lockMilliSeconds the lockMilliSeconds to set
	 */
	public void setLockMilliSeconds(int lockMilliSeconds) {
		this.lockMilliSeconds = lockMilliSeconds;
	}

	/**
	 * @param pseudoRange the pseudoRange to set
	 */
	public void setPseudoRange(double pseudoRange) {
		this.pseudoRange = pseudoRange;
	}

	/**
	 * @param signalId the signalId to set
	 */
	public void setSignalId(int signalId) {
		this.signalId = signalId;
	}

	/**
	 * @param signalStrength the signalStrength to set
	 */
	public void setSignalStrength(double signalStrength) {
		this.signalStrength = signalStrength;
	}

}
