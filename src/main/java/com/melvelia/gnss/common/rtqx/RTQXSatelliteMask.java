/*
 * Holds the mask block that says which satellites and signals a message covers. It carries a
 * system id, a 40-bit satellite mask, a 16-bit signal mask, an availability flag, and a cell mask
 * with one bit per satellite and signal pair. The cell mask's length is derived from the two masks
 * through getMaskLength, so decode must read the masks before the cell bits, and encode writes
 * them in the same order.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatelliteMask extends RTQX {

	private static final long serialVersionUID = 1L;

	// 卫星导航系统选择掩码 Uint4
	@RTQXField("DF028")
	private int gnssTypeId;

	// 卫星掩码 Uint40
	@RTQXField("DF029")
	private long satMask;

	// 信号掩码 Uint16
	@RTQXField("DF030")
	private int signalMask;

	// 卫星信号有效掩码 BIT[satcnt*sigcnt]
	@RTQXField("DF032")
	private boolean[] cellMask;

	// RTQX Available Flag Uint1
	@RTQXField("DF031")
	private int avalibleFlag;

	/**
	 * New masks default to an availability flag of 1.
	 */
	public RTQXSatelliteMask() {
		avalibleFlag = 1;
	}

	/**
	 * Example: if getMaskLength gives 3 satellites and 2 signals, the size is 4 + 40 + 16 + 6 + 1
	 * = 67 bits, which encode rounds up to 9 bytes.
	 */
	public int bitSize() {
		int satCnt = getMaskLength(satMask, 40),// 卫星掩码
				sigCnt = getMaskLength(signalMask, 16);// 信号掩码

		return 4 + 40 + 16 + satCnt * sigCnt + 1 + 0;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {
		gnssTypeId = BitUtil.read_uint(base, 4);
		satMask = BitUtil.read_bit_L(base, 40);
		signalMask = BitUtil.read_bit(base, 16);
		// The flag comes before the cell mask in the stream even though bitSize lists it after;
		// the total is the same.
		avalibleFlag = BitUtil.read_bit(base, 1);

		int satCnt = getMaskLength(satMask, 40),// 卫星掩码
				sigCnt = getMaskLength(signalMask, 16);// 信号掩码

		cellMask = BitUtil.read_bit_BS(base, satCnt * sigCnt);

	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;

		pos = BitUtil.write_uint(bb, gnssTypeId, pos, 4);
		pos = BitUtil.write_bit_L(bb, satMask, pos, 40);
		pos = BitUtil.write_bit(bb, signalMask, pos, 16);
		pos = BitUtil.write_bit(bb, avalibleFlag, pos, 1);

		int satCnt = getMaskLength(satMask, 40),// 卫星掩码
				sigCnt = getMaskLength(signalMask, 16);// 信号掩码

		pos = BitUtil.write_bit_BS(bb, cellMask, pos, satCnt * sigCnt);

		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getAvalibleFlag() {
		return avalibleFlag;
	}

	public boolean[] getCellMask() {
		return cellMask;
	}

	public int getGnssTypeId() {
		return gnssTypeId;
	}

	public long getSatMask() {
		return satMask;
	}

	public int getSignalMask() {
		return signalMask;
	}

	public void setAvalibleFlag(int avalibleFlag) {
		this.avalibleFlag = avalibleFlag;
	}

	public void setCellMask(boolean[] cellMask) {
		this.cellMask = cellMask;
	}

	public void setGnssTypeId(int gnssTypeId) {
		this.gnssTypeId = gnssTypeId;
	}

	public void setSatMask(long satMask) {
		this.satMask = satMask;
	}

	public void setSignalMask(int signalMask) {
		this.signalMask = signalMask;
	}
}
