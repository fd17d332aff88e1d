/*
 * Decodes and encodes one fixed 32-bit signal block. The block holds a 5-bit mode indicator, three
 * small indicator and counter fields, and a signed 20-bit phase bias. decode and encode use the
 * same field order, so encode output decodes back to the same values. The block has no message
 * number of its own, so getMessageId returns 0 and setMessageId ignores its argument.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * 
 * SSR卫星信号相位修正数据
 *
 */
public class RtcmPhaseBiasSignalMessage extends RtcmBase3X {
	private static final long serialVersionUID = 1L;
	private int signalAndTrackingModeIndicator;
	@Rtcm3XField(value = "DF482")
	private int phaseBias;
	@Rtcm3XField(value = "DF483")
	private int signalIntegerIndicator;
	@Rtcm3XField(value = "DF484")
	private int signalWideLaneIntegerIndicator;
	@Rtcm3XField(value = "DF485")
	private int signalDiscontinuityCounter;

	/**
	 * The 32-bit total matches the decode/encode layout (5 + 1 + 2 + 4 + 20) even though the terms
	 * are listed in another order; a change to any field width must be made here, in decode and in
	 * encode together.
	 */
	public int bitSize() {
		return 5 + 20 + 1 + 2 + 4;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArray) {
		// This order is the wire order. phaseBias comes last even though it is declared second,
		// and it is the only field read as signed.
		signalAndTrackingModeIndicator = Rtcm.read_uint(byteArray, 5);
		signalIntegerIndicator = Rtcm.read_uint(byteArray, 1);
		signalWideLaneIntegerIndicator = Rtcm.read_bit(byteArray, 2);
		signalDiscontinuityCounter = Rtcm.read_uint(byteArray, 4);
		phaseBias = Rtcm.read_int(byteArray, 20);
	}

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		// Rounds the bit count up to whole bytes; 32 bits gives exactly 4 bytes with no padding.
		ByteBuffer buffer = ByteBuffer.allocate(bitSize() / 8 + (bitSize() % 8 == 0 ? 0 : 1));
		int offset = 0;
		offset = Rtcm.write_uint(buffer, signalAndTrackingModeIndicator, offset, 5);
		offset = Rtcm.write_uint(buffer, signalIntegerIndicator, offset, 1);
		offset = Rtcm.write_bit(buffer, signalWideLaneIntegerIndicator, offset, 2);
		offset = Rtcm.write_uint(buffer, signalDiscontinuityCounter, offset, 4);
		offset = Rtcm.write_int(buffer, phaseBias, offset, 20);

		byte[] array= buffer.array();
		int byteOffset = 0;
		// The result is the number of valid bits, not bytes: with offset 32, 32 % 8 == 0, so it
		// returns 4 * 8 = 32.
		byteOffset = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;
		return new Rtcm.ByteArrayWithOffset(array, byteOffset);
	}

	@Override
	public int getMessageId() {
		return 0;
	}

	public int getPhaseBias() {
		return phaseBias;
	}

	public int getSignalAndTrackingModeIndicator() {
		return signalAndTrackingModeIndicator;
	}

	public int getSignalDiscontinuityCounter() {
		return signalDiscontinuityCounter;
	}

	public int getSignalIntegerIndicator() {
		return signalIntegerIndicator;
	}

	public int getSignalWideLaneIntegerIndicator() {
		return signalWideLaneIntegerIndicator;
	}

	@Override
	public void setMessageId(int msgNo) {
	}

	public void setPhaseBias(int phaseBias) {
		this.phaseBias = phaseBias;
	}

	public void setSignalAndTrackingModeIndicator(int signalAndTrackingModeIndicator) {
		this.signalAndTrackingModeIndicator = signalAndTrackingModeIndicator;
	}

	public void setSignalDiscontinuityCounter(int signalDiscontinuityCounter) {
		this.signalDiscontinuityCounter = signalDiscontinuityCounter;
	}

	public void setSignalIntegerIndicator(int signalIntegerIndicator) {
		this.signalIntegerIndicator = signalIntegerIndicator;
	}

	public void setSignalWideLaneIntegerIndicator(int signalWideLaneIntegerIndicator) {
		this.signalWideLaneIntegerIndicator = signalWideLaneIntegerIndicator;
	}

}
