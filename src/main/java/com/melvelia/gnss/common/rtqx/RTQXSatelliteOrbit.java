/*
 * Holds one satellite's orbit correction: an issue-of-data value and radial, along-track and
 * cross-track offsets. The IODE width depends on systemId: 10 bits for system 8 and 8 bits
 * otherwise. setSystemId must therefore be called before bitSize, decode or encode; while systemId
 * is null those calls throw NullPointerException.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatelliteOrbit extends RTQX {

	private static final long serialVersionUID = 1L;

	// IODE Uint10 Uint8
	@RTQXField("DF101")
	private int iode;

	// 卫星星历径向偏差 Int15
	@RTQXField("DF102")
	private int deltaRadial;

	// 卫星星历切向偏差 Int13
	@RTQXField("DF103")
	private int deltaAlongTrack;

	// 卫星星历法向偏差 Int13
	@RTQXField("DF104")
	private int deltaCrossTrack;

	// GNSS system ID; system 8 uses a 10-bit IODE
	private Integer systemId;

	/**
	 * 8 + 15 + 13 + 13 = 49 bits by default and 51 for system 8; both round up to 7 bytes in
	 * encode.
	 */
	public int bitSize() {
		int length = 8;
		if (systemId.equals(8)) {
			length = 10;
		}
		return length + 15 + 13 + 13 + 0;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {

		// The IODE width must match the one bitSize and encode pick, or the three offsets after it
		// are read from the wrong bits.
		iode = systemId.equals(8) ? BitUtil.read_uint(base, 10) : BitUtil.read_uint(base, 8);
		deltaRadial = BitUtil.read_int(base, 15);
		deltaAlongTrack = BitUtil.read_int(base, 13);
		deltaCrossTrack = BitUtil.read_int(base, 13);
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;

		pos = systemId.equals(8) ? BitUtil.write_uint(bb, iode, pos, 10) : BitUtil.write_uint(bb, iode, pos, 8);
		pos = BitUtil.write_int(bb, deltaRadial, pos, 15);
		pos = BitUtil.write_int(bb, deltaAlongTrack, pos, 13);
		pos = BitUtil.write_int(bb, deltaCrossTrack, pos, 13);

		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getDeltaAlongTrack() {
		return deltaAlongTrack;
	}

	public int getDeltaCrossTrack() {
		return deltaCrossTrack;
	}

	public int getDeltaRadial() {
		return deltaRadial;
	}

	public int getIode() {
		return iode;
	}

	/**
	 * Unboxes systemId, so it throws NullPointerException if setSystemId was never called.
	 */
	public int getSystemId() {
		return systemId;
	}

	public void setDeltaAlongTrack(int deltaAlongTrack) {
		this.deltaAlongTrack = deltaAlongTrack;
	}

	public void setDeltaCrossTrack(int deltaCrossTrack) {
		this.deltaCrossTrack = deltaCrossTrack;
	}

	public void setDeltaRadial(int deltaRadial) {
		this.deltaRadial = deltaRadial;
	}

	public void setIode(int iode) {
		this.iode = iode;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

}
