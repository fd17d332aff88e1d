/*
 * Serializable value describing one tracked signal by name, mask id, band, component and RINEX
 * code, compared by value on every field except the name.
 */
package com.melvelia.gnss.common.rinex.builder;

import java.io.Serializable;

public class SignalId implements Serializable {

	private static final long serialVersionUID = 1673141308289142329L;

	/**
	 * Equals the highest mask id used in the signal tables, 32.
	 */
	public static final int MAX_SIGNAL_ID = 32;

	private String name;

	private int maskId;
	private String frequencyBand;
	private String signal;

	private String rinexCode;

	/**
	 * Leaves every field null or 0; two such instances compare equal.
	 */
	public SignalId() {
		super();
	}

	/**
	 * The name is null, so SignalIds would register it under a null name key, where another
	 * nameless entry replaces it.
	 */
	@Deprecated
	public SignalId(int maskId, String frequencyBand, String signal, String rinexCode) {
		this(null, maskId, frequencyBand, signal, rinexCode);
	}

	public SignalId(String name, int maskId, String frequencyBand, String signal, String rinexCode) {
		super();
		this.name = name;
		this.maskId = maskId;
		this.frequencyBand = frequencyBand;
		this.signal = signal;
		this.rinexCode = rinexCode;
	}

	/**
	 * Compares band, mask id, RINEX code and signal, treating two nulls as equal; the name is left
	 * out, so entries from different tables with the same four values are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SignalId other = (SignalId) obj;
		if (frequencyBand == null) {
			if (other.frequencyBand != null)
				return false;
		} else if (!frequencyBand.equals(other.frequencyBand))
			return false;
		if (maskId != other.maskId)
			return false;
		if (rinexCode == null) {
			if (other.rinexCode != null)
				return false;
		} else if (!rinexCode.equals(other.rinexCode))
			return false;
		if (signal == null) {
			if (other.signal != null)
				return false;
		} else if (!signal.equals(other.signal))
			return false;
		return true;
	}

	/**
	 * @return the frequencyBand
	 */
	public String frequencyBand() {
		return frequencyBand;
	}

	/**
	 * Mixes the same four fields as equals with the usual 31 multiplier, keeping equal objects at
	 * equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((frequencyBand == null) ? 0 : frequencyBand.hashCode());
		result = prime * result + maskId;
		result = prime * result + ((rinexCode == null) ? 0 : rinexCode.hashCode());
		result = prime * result + ((signal == null) ? 0 : signal.hashCode());
		return result;
	}

	/**
	 * @return the maskId
	 */
	public int id() {
		// The mask id is the key SignalIds uses for getById.
		return maskId;
	}

	public String name() {
		return name;
	}

	/**
	 * @return the rinexCode
	 */
	@Deprecated
	public String rinexCode() {
		return rinexCode;
	}

	/**
	 * @return the signal
	 */
	public String signal() {
		return signal;
	}

	@Override
	public String toString() {
		return "SignalId [name=" + name + ", maskId=" + maskId + ", frequencyBand=" + frequencyBand + ", signal="
				+ signal + ", rinexCode=" + rinexCode + "]";
	}
}
