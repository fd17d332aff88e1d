/*
 * Lets a field type map a numeric value to a meaning and describe that mapping as a string.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public interface Meaningable {

	String getMeanningString();

	Object getMeanning(Number n);
}
