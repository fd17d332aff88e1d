/*
 * Holds one grid point's STEC residual, whose width is 8 or 16 bits depending on a range selector
 * that callers set before decoding or encoding.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatelliteGrid extends RTQX {

	private static final long serialVersionUID = 1L;

	// 格网点卫星STEC残差值 Int8 Int16
	@RTQXField("DF126")
	private int stecResidualCorrection;

	/**
	 * Selects the residual width: 0 means 8 bits and any other value 16. It is not read from the
	 * stream and defaults to 0, so unless it is set first, decode and encode use 8 bits.
	 */
	private int residualCorrectionRange;

	private int getBitsCount() {
		return residualCorrectionRange == 0 ? 8 : 16;
	}

	public int bitSize() {
		return getBitsCount() + 0 + 0;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {
		// Reads 8 or 16 bits from base; a range setting that differs from the sender's shifts
		// every field read after this one.
		stecResidualCorrection = BitUtil.read_int(base, getBitsCount());
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;

		pos = BitUtil.write_int(bb, stecResidualCorrection, pos, getBitsCount());

		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getStecResidualCorrection() {
		return stecResidualCorrection;
	}

	public void setResidualCorrectionRange(int residualCorrectionRange) {
		this.residualCorrectionRange = residualCorrectionRange;
	}

	public void setStecResidualCorrection(int stecResidualCorrection) {
		this.stecResidualCorrection = stecResidualCorrection;
	}
}
