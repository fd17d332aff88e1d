/*
 * Abstract data field whose value is a Number of a reported length.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public abstract class AbstractNumbericDF extends BaseDF<Number> {

	private static final long serialVersionUID = 1L;

	public abstract int getLength();
}
