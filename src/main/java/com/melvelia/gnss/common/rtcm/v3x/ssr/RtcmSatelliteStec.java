/*
 * Decodes and encodes one satellite's coefficient block, whose length depends on a type fixed at
 * construction. Every type has a 6-bit satellite id and a signed 14-bit C00. Types 1 and up add
 * signed 12-bit C01 and C10, and types 2 and up add a signed 10-bit C11. bitSize, decode and
 * encode all branch on the same type thresholds, so the three stay in step.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * 
 * SSR卫星stec数据
 *
 */
public class RtcmSatelliteStec extends RtcmBase3X {
	private static final long serialVersionUID = 1L;
	@Rtcm3XField(value = "DF068")
	private int satelliteId;
	@Rtcm3XField(value = "DF990")
	private int coefficientsC00;
	@Rtcm3XField(value = "DF989")
	private int coefficientsC01;
	@Rtcm3XField(value = "DF988")
	private int coefficientsC10;
	@Rtcm3XField(value = "DF987")
	private int coefficientsC11;

	/**
	 * Boxed, so it is null after the no-arg constructor. bitSize, decode and encode unbox it, so
	 * they throw NullPointerException unless the instance came from the int constructor.
	 */
	private Integer type;

	public RtcmSatelliteStec() {
	}

	public RtcmSatelliteStec(int type) {
		this.type = type;
	}

	public int bitSize() {
		// Type 0 carries C00 only (20 bits), type 1 adds C01 and C10 (44 bits), and type 2 adds
		// C11 (54 bits). Types above 2 are handled as type 2; negative values give 0.
		return type >= 2 ? 6 + 14 + 12 + 12 + 10 : type == 1 ? 6 + 14 + 12 + 12 : type == 0 ? 6 + 14 : 0;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArray) {
		satelliteId = Rtcm.read_uint(byteArray, 6);
		coefficientsC00 = Rtcm.read_int(byteArray, 14);
		// Any type above 2 passes both checks and reads the same four coefficients as type 2,
		// matching how bitSize treats it.
		if (type >= 1) {
			coefficientsC01 = Rtcm.read_int(byteArray, 12);
			coefficientsC10 = Rtcm.read_int(byteArray, 12);
		}
		if (type >= 2)
			coefficientsC11 = Rtcm.read_int(byteArray, 10);
	}

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		// For type 2, 54 bits round up to 7 bytes; for type 0, 20 bits round up to 3 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(bitSize() / 8 + (bitSize() % 8 == 0 ? 0 : 1));
		int offset = 0;
		offset = Rtcm.write_uint(buffer, satelliteId, offset, 6);
		offset = Rtcm.write_int(buffer, coefficientsC00, offset, 14);
		if (type >= 1) {
			offset = Rtcm.write_int(buffer, coefficientsC01, offset, 12);
			offset = Rtcm.write_int(buffer, coefficientsC10, offset, 12);
		}
		if (type >= 2) {
			offset = Rtcm.write_int(buffer, coefficientsC11, offset, 10);
		}
		byte[] array = buffer.array();
		int byteOffset = 0;
		// For type 2, offset ends at 54 and 54 % 8 = 6, so the returned bit length is (7 - 1) * 8
		// + 6 = 54. RtcmStecCorrection uses this length to copy only the valid bits.
		byteOffset = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;
		return new Rtcm.ByteArrayWithOffset(array, byteOffset);
	}

	public int getCoefficientsC00() {
		return coefficientsC00;
	}

	public int getCoefficientsC01() {
		return coefficientsC01;
	}

	public int getCoefficientsC10() {
		return coefficientsC10;
	}

	public int getCoefficientsC11() {
		return coefficientsC11;
	}

	@Override
	public int getMessageId() {
		return 0;
	}

	public int getSatelliteId() {
		return satelliteId;
	}

	public void setCoefficientsC00(int coefficientsC00) {
		this.coefficientsC00 = coefficientsC00;
	}

	public void setCoefficientsC01(int coefficientsC01) {
		this.coefficientsC01 = coefficientsC01;
	}

	public void setCoefficientsC10(int coefficientsC10) {
		this.coefficientsC10 = coefficientsC10;
	}

	public void setCoefficientsC11(int coefficientsC11) {
		this.coefficientsC11 = coefficientsC11;
	}

	@Override
	public void setMessageId(int msgNo) {
	}

	public void setSatelliteId(int satelliteId) {
		this.satelliteId = satelliteId;
	}

}
