/*
 * Lets a field type report the resolution of its numeric values.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public interface Resolutionable {

	Number getResolution();
}
