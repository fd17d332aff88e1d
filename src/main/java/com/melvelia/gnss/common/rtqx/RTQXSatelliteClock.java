/*
 * Holds a single 16-bit clock correction and converts it to and from its bit form.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatelliteClock extends RTQX {

	private static final long serialVersionUID = 1L;

	@RTQXField("DF105")
	private int deltaClockC0;

	/**
	 * Always 16 bits, so encode allocates exactly 2 bytes.
	 */
	public int bitSize() {
		return 16 + 0;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {
		// Consumes 16 bits from base; encode writes the same width with write_int, so the two must
		// change together.
		deltaClockC0 = BitUtil.read_int(base, 16);
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;
		pos = BitUtil.write_int(bb, this.deltaClockC0, pos, 16);

		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getDeltaClockC0() {
		return deltaClockC0;
	}

	public void setDeltaClockC0(int deltaClockC0) {
		this.deltaClockC0 = deltaClockC0;
	}

}
