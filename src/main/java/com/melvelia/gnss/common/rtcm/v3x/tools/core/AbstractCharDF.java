/*
 * Abstract data field whose decoded value is a String.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public abstract class AbstractCharDF extends BaseDF<String> {

	private static final long serialVersionUID = 1L;

}
