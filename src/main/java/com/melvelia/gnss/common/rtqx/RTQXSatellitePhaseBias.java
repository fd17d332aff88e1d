/*
 * Holds one satellite's phase bias entry, an 18-bit block nested inside RTQXPhaseBias. The bits
 * are ordered phase bias (12), discontinuity indicator (2), quality indicator (4). This differs
 * from the field declaration order; decode and encode follow the bit order.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatellitePhaseBias extends RTQX {

	private static final long serialVersionUID = 1L;

	// 载波相位连续性指示 Uint2
	@RTQXField("DF109")
	private int phaseDiscontinuityIndicator;

	// 相位偏差质量指示标识 Uint4
	@RTQXField("DF171")
	private int phaseBiasQI;

	// 相位偏差改正数 Int12
	@RTQXField("DF108")
	private int phaseBias;

	/**
	 * Fixed at 18 bits, which encode rounds up to 3 bytes; RTQXPhaseBias adds this up once per
	 * satellite.
	 */
	public int bitSize() {
		return 12 + 2 + 4 + 0;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {

		// Phase bias is first in the stream although it is declared last; changing this order
		// would misread every following entry.
		phaseBias = BitUtil.read_int(base, 12);
		phaseDiscontinuityIndicator = BitUtil.read_uint(base, 2);
		// The quality indicator is read with read_bit and written with write_bit at the same 4-bit
		// width.
		phaseBiasQI = BitUtil.read_bit(base, 4);
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;

		pos = BitUtil.write_int(bb, phaseBias, pos, 12);
		pos = BitUtil.write_uint(bb, phaseDiscontinuityIndicator, pos, 2);
		pos = BitUtil.write_bit(bb, phaseBiasQI, pos, 4);

		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getPhaseBias() {
		return phaseBias;
	}

	public int getPhaseBiasQI() {
		return phaseBiasQI;
	}

	public int getPhaseDiscontinuityIndicator() {
		return phaseDiscontinuityIndicator;
	}

	public void setPhaseBias(int phaseBias) {
		this.phaseBias = phaseBias;
	}

	public void setPhaseBiasQI(int phaseBiasQI) {
		this.phaseBiasQI = phaseBiasQI;
	}

	public void setPhaseDiscontinuityIndicator(int phaseDiscontinuityIndicator) {
		this.phaseDiscontinuityIndicator = phaseDiscontinuityIndicator;
	}
}
