/*
 * Holds one satellite's code bias, phase bias and discontinuity indicator and packs them into a
 * 28-bit block. decode and encode walk the fields in the same order and widths (11, 15, 2), which
 * is the order the stream carries them.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatelliteCodePhaseBias extends RTQX {

	private static final long serialVersionUID = 1L;

	// 码偏差改正数 Int11
	@RTQXField("DF106")
	private int codeBias;

	// 相位偏差改正数 Int15
	@RTQXField("DF108")
	private int phaseBias;

	// 载波相位连续性指示 Uint2
	@RTQXField("DF109")
	private int phaseDiscontinuityIndicator;

	/**
	 * 11 + 15 + 2 bits; encode rounds this to 3 + 1 = 4 bytes, leaving the last 4 bits of the
	 * buffer unused.
	 */
	public int bitSize() {
		return 28;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {
		// The two bias values use read_int and the indicator uses read_uint, mirrored by write_int
		// and write_uint in encode.
		codeBias = BitUtil.read_int(base, 11);
		phaseBias = BitUtil.read_int(base, 15);
		phaseDiscontinuityIndicator = BitUtil.read_uint(base, 2);
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;
		pos = BitUtil.write_int(bb, codeBias, pos, 11);
		pos = BitUtil.write_int(bb, phaseBias, pos, 15);
		pos = BitUtil.write_uint(bb, phaseDiscontinuityIndicator, pos, 2);

		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getCodeBias() {
		return codeBias;
	}

	public int getPhaseBias() {
		return phaseBias;
	}

	public int getPhaseDiscontinuityIndicator() {
		return phaseDiscontinuityIndicator;
	}

	public void setCodeBias(int codeBias) {
		this.codeBias = codeBias;
	}

	public void setPhaseBias(int phaseBias) {
		this.phaseBias = phaseBias;
	}

	public void setPhaseDiscontinuityIndicator(int phaseDiscontinuityIndicator) {
		this.phaseDiscontinuityIndicator = phaseDiscontinuityIndicator;
	}
}
