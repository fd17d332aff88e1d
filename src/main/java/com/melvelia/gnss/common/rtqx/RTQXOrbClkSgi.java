package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Orbit and clock SGI message: 70 header bits, then one 3-bit SGI per satellite of the satellite
 * mask, the same layout as the phase bias SGI message over the cell mask.
 */
public class RTQXOrbClkSgi extends RTQX {

	private static final long serialVersionUID = 1L;

	public static final RtqxMaskType[] masks = new RtqxMaskType[] { RtqxMaskType.SatelliteMask };

	// 报文类型ID Uint12
	@RTQXField("DF021")
	private int messageId;

	// 空间域子类型ID Uint5
	@RTQXField("DF022")
	private int subTypeId;

	// 报文体字节长度 Uint12
	@RTQXField("DF007")
	private int length;

	// SGI计算时刻 Uint20
	@RTQXField("DF004")
	private int sgiCalcSecond;

	// SGI适用阶段标识 Uint1
	private int sgiStageIndicator;

	// 改正数生成时刻 Uint20
	@RTQXField("DF004")
	private int correctionSecond;


	@RTQXField("DF999")
	private int numofElements;

	@RTQXField("DF181")
	private List<Integer> sgiList;

	/**
	 * sgiList must be non-null. Example: 5 values give 70 + 15 = 85 bits, rounded up to 11 bytes
	 * in encode.
	 */
	public int bitSize() {
		return 12 + 5 + 12 + 20 + 1 + 20 + (3 * sgiList.size());
	}

	@Override
	public void decode(ByteArrayWithOffset base) {
		messageId = BitUtil.read_uint(base, 12);
		subTypeId = BitUtil.read_uint(base, 5);
		length = BitUtil.read_uint(base, 12);
		sgiCalcSecond = BitUtil.read_uint(base, 20);
		sgiStageIndicator = BitUtil.read_uint(base, 1);
		correctionSecond = BitUtil.read_uint(base, 20);

		// The count comes from the inherited getNumofElements over the satellite mask, not from the
		// stream.
		numofElements = getNumofElements(masks);
		sgiList = new ArrayList<>();
		for (int i = 0; i < numofElements; i++) {
			Integer sgi = BitUtil.read_bit(base, 3);
			sgiList.add(sgi);
		}

	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		// Set before writing so the length field holds the byte count computed above.
		length = byteSize;

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;
		pos = BitUtil.write_uint(bb, messageId, pos, 12);
		pos = BitUtil.write_uint(bb, subTypeId, pos, 5);
		pos = BitUtil.write_uint(bb, length, pos, 12);
		pos = BitUtil.write_uint(bb, sgiCalcSecond, pos, 20);
		pos = BitUtil.write_uint(bb, sgiStageIndicator, pos, 1);
		pos = BitUtil.write_uint(bb, correctionSecond, pos, 20);

		// A null element in sgiList throws on unboxing here.
		for (int sgi : sgiList) {
			pos = BitUtil.write_bit(bb, sgi, pos, 3);
		}
		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getCorrectionSecond() {
		return correctionSecond;
	}

	public int getLength() {
		return length;
	}

	public int getMessageId() {
		return messageId;
	}


	public int getNumofElements() {
		return numofElements;
	}

	public int getSgiCalcSecond() {
		return sgiCalcSecond;
	}

	public List<Integer> getSgiList() {
		return sgiList;
	}

	public int getSgiStageIndicator() {
		return sgiStageIndicator;
	}

	public int getSubTypeId() {
		return subTypeId;
	}

	public void setCorrectionSecond(int correctionSecond) {
		this.correctionSecond = correctionSecond;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}


	public void setNumofElements(int numofElements) {
		this.numofElements = numofElements;
	}

	public void setSgiCalcSecond(int sgiCalcSecond) {
		this.sgiCalcSecond = sgiCalcSecond;
	}

	public void setSgiList(List<Integer> sgiList) {
		this.sgiList = sgiList;
	}

	public void setSgiStageIndicator(int sgiStageIndicator) {
		this.sgiStageIndicator = sgiStageIndicator;
	}

	public void setSubTypeId(int subTypeId) {
		this.subTypeId = subTypeId;
	}
}
