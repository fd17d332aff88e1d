package com.melvelia.gnss.common;

/**
 * Interface to handle the antenna information.
 *
 */
public interface Antennable {
	/**
	 * Returns the related antenna string identifier.
	 * 
	 * @return the related antenna string identifier
	 */
	public String getAntenna();

}
