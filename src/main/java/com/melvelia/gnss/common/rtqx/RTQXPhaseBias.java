/*
 * Models a phase-bias correction message. It has a 70-bit header (message type, subtype, body
 * length, GPS week and second, update interval, multiple-message flag, IOD) followed by a list of
 * per-satellite RTQXSatellitePhaseBias blocks. decode reads the header and then as many satellite
 * blocks as getNumofElements reports for the CellMask type, all from the same cursor in base.
 * encode sizes a buffer from bitSize, writes the header in the same order and then appends each
 * satellite's own encoding. A message round-trips only while decode and encode keep the same field
 * order and widths.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXPhaseBias extends RTQX {

	private static final long serialVersionUID = 1L;

	/**
	 * Mask types handed to getNumofElements; only the cell mask type decides how many satellite
	 * blocks follow the header.
	 */
	public static final RtqxMaskType[] masks = new RtqxMaskType[] { RtqxMaskType.CellMask };

	// 报文类型ID Uint12
	@RTQXField("DF021")
	private int messageId;

	// 空间域子类型ID Uint5
	@RTQXField("DF022")
	private int subTypeId;

	// 报文体字节长度 Uint12
	@RTQXField("DF007")
	private int length;

	// 双Bias修正GPS周 Uint12
	@RTQXField("DF003")
	private int gpsWeek;

	// 双Bias修正GPS周秒 Uint20
	@RTQXField("DF004")
	private int gpsWeekSecond;

	// 改正数更新间隔 Uint4
	@RTQXField("DF024")
	private int updateInterval;

	// 多消息标识 Uint1
	@RTQXField("DF025")
	private int multipleMessageIndicator;

	// IoD Update Indicator Uint4
	@RTQXField("DF026")
	private int iod;

	@RTQXField("DF999")
	private int numofElements;

	/**
	 * Null until decode or setSatellitePhaseBias fills it; bitSize and encode both iterate over
	 * it.
	 */
	private List<RTQXSatellitePhaseBias> satellitePhaseBias;

	/**
	 * Header bits (12+5+12+12+20+4+1+4 = 70) plus each satellite's bitSize; with four satellites
	 * of 18 bits this gives 70 + 72 = 142.
	 */
	public int bitSize() {
		int length = 0;
		for (RTQXSatellitePhaseBias sat : satellitePhaseBias) {
			length += sat.bitSize();
		}
		return 12 + 5 + 12 + 12 + 20 + 4 + 1 + 4 + length;
	}

	@Override
	public void decode(ByteArrayWithOffset base) {
		messageId = BitUtil.read_uint(base, 12);
		subTypeId = BitUtil.read_uint(base, 5);
		length = BitUtil.read_uint(base, 12);
		gpsWeek = BitUtil.read_uint(base, 12);
		gpsWeekSecond = BitUtil.read_uint(base, 20);
		updateInterval = BitUtil.read_uint(base, 4);
		multipleMessageIndicator = BitUtil.read_uint(base, 1);
		iod = BitUtil.read_uint(base, 4);

		// The satellite count is not read from the bit stream here; it comes from getNumofElements
		// for the CellMask type.
		numofElements = getNumofElements(masks);
		satellitePhaseBias = new ArrayList<>();
		for (int i = 0; i < numofElements; i++) {
			RTQXSatellitePhaseBias sat = new RTQXSatellitePhaseBias();
			sat.decode(base);
			satellitePhaseBias.add(sat);
		}

	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = bitSize();

		// Rounds up to whole bytes: 142 bits give 17 + 1 = 18 bytes.
		int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);

		// The length field is overwritten with the total byte count, header included, so any value
		// set beforehand is replaced on encode.
		length = byteSize;

		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int pos = 0;
		pos = BitUtil.write_uint(bb, messageId, pos, 12);
		pos = BitUtil.write_uint(bb, subTypeId, pos, 5);
		pos = BitUtil.write_uint(bb, length, pos, 12);
		pos = BitUtil.write_uint(bb, gpsWeek, pos, 12);
		pos = BitUtil.write_uint(bb, gpsWeekSecond, pos, 20);
		pos = BitUtil.write_uint(bb, updateInterval, pos, 4);
		pos = BitUtil.write_uint(bb, multipleMessageIndicator, pos, 1);
		pos = BitUtil.write_uint(bb, iod, pos, 4);

		for (RTQXSatellitePhaseBias sat : satellitePhaseBias) {
			ByteArrayWithOffset temp = sat.encode();

			// Each satellite block is copied in starting at bit pos, using the bit count its
			// encode returned; the returned position is where the next block starts.
			pos = BitUtil.copyBytes(bb, temp.array, pos, temp.offset);

		}
		byte[] bytes = bb.array();
		int size = pos % 8 == 0 ? bb.array().length * 8 : pos + (bytes.length - 1) * 8;
		return new ByteArrayWithOffset(bb.array(), size);
	}

	public int getGpsWeek() {
		return gpsWeek;
	}

	public int getGpsWeekSecond() {
		return gpsWeekSecond;
	}

	public int getIod() {
		return iod;
	}

	public int getLength() {
		return length;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getMultipleMessageIndicator() {
		return multipleMessageIndicator;
	}

	public int getNumofElements() {
		return numofElements;
	}

	public List<RTQXSatellitePhaseBias> getSatellitePhaseBias() {
		return satellitePhaseBias;
	}

	public int getSubTypeId() {
		return subTypeId;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setGpsWeek(int gpsWeek) {
		this.gpsWeek = gpsWeek;
	}

	public void setGpsWeekSecond(int gpsWeekSecond) {
		this.gpsWeekSecond = gpsWeekSecond;
	}

	public void setIod(int iod) {
		this.iod = iod;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMultipleMessageIndicator(int multipleMessageIndicator) {
		this.multipleMessageIndicator = multipleMessageIndicator;
	}

	public void setNumofElements(int numofElements) {
		this.numofElements = numofElements;
	}

	public void setSatellitePhaseBias(List<RTQXSatellitePhaseBias> satellitePhaseBias) {
		this.satellitePhaseBias = satellitePhaseBias;
	}

	public void setSubTypeId(int subTypeId) {
		this.subTypeId = subTypeId;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}
}
