/*
 * Lets a field type report the unit string for its values.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public interface Unitable {
	String getUnit();	
}
