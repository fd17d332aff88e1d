/*
 * Lets a field type expose the DFRange that bounds its values.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public interface Rangable {

	BaseDF.DFRange getDFRange();

}
