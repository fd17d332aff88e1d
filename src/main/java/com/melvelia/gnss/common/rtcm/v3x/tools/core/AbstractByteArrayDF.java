/*
 * Abstract data field whose value is a byte array of a reported length.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public abstract class AbstractByteArrayDF extends BaseDF<byte[]> {

	private static final long serialVersionUID = 1L;

	public abstract int getLength();
}
