/*
 * Decodes and encodes a 25-bit per-satellite block: a 3-bit system, a 6-bit satellite id and a
 * signed 16-bit correction, in the same order on both paths. It carries no message number, so
 * getMessageId returns 0 and setMessageId has no effect.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * 
 * SSR卫星网格数据
 *
 */
public class RtcmSatelliteGrid extends RtcmBase3X {

	private static final long serialVersionUID = 1L;
	@Rtcm3XField(value = "DF979")
	private int singleSatStecCorrection;
	@Rtcm3XField(value = "DF068")
	private int satelliteId;
	@Rtcm3XField(value = "DF969")
	private int satSystem;

	public int bitSize() {
		return 3 + 6 + 16;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArray) {
		satSystem = Rtcm.read_uint(byteArray, 3);
		satelliteId = Rtcm.read_uint(byteArray, 6);
		singleSatStecCorrection = Rtcm.read_int(byteArray, 16);
	}

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		// 25 bits need 25 / 8 = 3 full bytes plus 1 for the remaining bit, so the buffer is 4
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate(bitSize() / 8 + (bitSize() % 8 == 0 ? 0 : 1));
		int offset = 0;
		offset = Rtcm.write_uint(buffer, satSystem, offset, 3);
		offset = Rtcm.write_uint(buffer, satelliteId, offset, 6);
		offset = Rtcm.write_int(buffer, singleSatStecCorrection, offset, 16);
		byte[] array = buffer.array();
		int byteOffset = 0;
		// After the three writes, offset is 25 and 25 % 8 = 1, so the returned valid bit length is
		// (4 - 1) * 8 + 1 = 25. The last 7 bits of the buffer are padding.
		byteOffset = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;
		return new Rtcm.ByteArrayWithOffset(array, byteOffset);
	}

	@Override
	public int getMessageId() {
		return 0;
	}

	public int getSatSystem() {
		return satSystem;
	}

	public int getSatelliteId() {
		return satelliteId;
	}

	public int getSingleSatStecCorrection() {
		return singleSatStecCorrection;
	}

	@Override
	public void setMessageId(int msgNo) {
	}

	public void setSatSystem(int satSystem) {
		this.satSystem = satSystem;
	}

	public void setSatelliteId(int satelliteId) {
		this.satelliteId = satelliteId;
	}

	public void setSingleSatStecCorrection(int singleSatStecCorrection) {
		this.singleSatStecCorrection = singleSatStecCorrection;
	}

}
