package com.melvelia.gnss.common;

import java.io.Serializable;

/**
 * Bean class representing the antenna information.
 *
 */
public class Antenna implements Serializable {
	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The additional description.
	 */
	private String description;

	/**
	 * The receiver type.
	 */
	private String receiverType;

	/**
	 * Returns the additional description.
	 * 
	 * @return the additional description
	 */
	public String getDescription() {
		// Both fields start null and setters store any value, so callers must handle null.
		return description;
	}

	/**
	 * Returns the receiver type.
	 * 
	 * @return the receiver type
	 */
	public String getReceiverType() {
		return receiverType;
	}

	/**
	 * Sets the additional description.
	 * 
	 * @param description
	 *            the additional description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the receiver type.
	 * 
	 * @param receiverType
	 *            the receiver type
	 */
	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}
}
