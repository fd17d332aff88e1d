/*
 * Decodes and encodes a network grid correction message as a bit stream. decode reads the header
 * fields in wire order and leaves three layout choices to subclasses: the network id width, the
 * grid ionosphere indicator width, and whether a residual range bit is present. It then builds
 * numOfGrids RTQXGrid objects, and each one decodes its own bits from the same stream. encode
 * sizes a buffer from bitSize, writes the same fields in the same order and appends each grid's
 * bits, so bitSize, decode and encode must agree on the layout.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.SVMaskUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRTQXNetworkGrid extends RTQX {

	private static final long serialVersionUID = 1L;

	private static final int SYS_NUM = 4;
	@RTQXField(value = "DF007")
	private int length;
	@RTQXField(value = "DF021")
	private int messageId;
	@RTQXField(value = "DF022")
	private int subTypeId;

	@RTQXField(value = "DF003")
	private int gpsWeek;

	@RTQXField(value = "DF004")
	private int gpsWeekSecond;

	@RTQXField(value = "DF024")
	private int updateInterval;

	@RTQXField(value = "DF025")
	private int multipleMessageIndicator;

	@RTQXField(value = "DF026")
	private int iod;

	@RTQXField(value = "DF120")
	private int tropDelayCorrectionType;

	@RTQXField(value = "DF121")
	private int residualCorrectionRange;

	@RTQXField(value = "DF161")
	private int networkId;

	@RTQXField(value = "DF157")
	private int gridIonoIndicator;

	/**
	 * Holds one entry per satellite slot, 160 in all. It is read and written only when
	 * gridIonoIndicator is nonzero; otherwise it keeps its current contents.
	 */
	@RTQXField(value = "DF156")
	private boolean[] networkSVMask = new boolean[160];

	@RTQXField(value = "DF153")
	private int coordinates;

	@RTQXField(value = "DF154")
	private int lonStep;

	@RTQXField(value = "DF154")
	private int latStep;

	@RTQXField(value = "DF155")
	private int intervalNum;

	@RTQXField(value = "DF158")
	private int startGridNumber;

	@RTQXField(value = "DF123")
	private int numOfGrids;
	@RTQXField(value = "DF122")
	private int tropDelayQualityIndicator;


	/**
	 * Null until decode or setGridList runs. bitSize and encode iterate it, so one of those calls
	 * must come first.
	 */
	private List<RTQXGrid> gridList;

	/**
	 * Sums each grid's own size with the header bits. encode allocates exactly this many bits
	 * rounded up to bytes, so this must match the writes there.
	 */
	public int bitSize() {
		int size = 0;
		for (RTQXGrid grid : gridList) {
			size += grid.bitSize();
		}
		// fixed header fields: 72 bits up to the troposphere correction type, then the grid definition
		size += getCellIdBitsLength() + 72 + getGridIonoBitsLength() + 29 + 9 + 9 + 14 + 4 + 8 + 10;
		// Adds one bit when the subclass carries the residual correction range.
		if (hasResidualRange()) {
			size++;
		}
		// The 160-bit satellite mask is counted only with a nonzero grid ionosphere indicator.
		return gridIonoIndicator != 0 ? size + 160 : size;
	}

	@Override
	public void decode(ByteArrayWithOffset readOnlyBA) {

		this.messageId = BitUtil.read_uint(readOnlyBA, 12);
		this.subTypeId = BitUtil.read_uint(readOnlyBA, 5);

		this.length = BitUtil.read_uint(readOnlyBA, 12);

		this.gpsWeek = BitUtil.read_uint(readOnlyBA, 12);
		this.gpsWeekSecond = BitUtil.read_uint(readOnlyBA, 20);

		this.updateInterval = BitUtil.read_uint(readOnlyBA, 4);

		this.multipleMessageIndicator = BitUtil.read_uint(readOnlyBA, 1);

		this.iod = BitUtil.read_uint(readOnlyBA, 4);


		this.tropDelayCorrectionType = BitUtil.read_uint(readOnlyBA, 2);

		// When the subclass omits this bit, the field keeps its previous value, which is still
		// passed to each grid below.
		if (hasResidualRange()) {
			this.residualCorrectionRange = BitUtil.read_bit(readOnlyBA, 1);
		}

		// The width comes from the subclass, so the header length differs between message types.
		this.networkId = BitUtil.read_uint(readOnlyBA, getCellIdBitsLength());

		this.gridIonoIndicator = BitUtil.read_bit(readOnlyBA, getGridIonoBitsLength());

		if (gridIonoIndicator != 0) {
			this.networkSVMask = BitUtil.read_bit_BS(readOnlyBA, 160);
		}

		this.coordinates = BitUtil.read_uint(readOnlyBA, 29);
		this.lonStep = BitUtil.read_uint(readOnlyBA, 9);
		this.latStep = BitUtil.read_uint(readOnlyBA, 9);
		this.intervalNum = BitUtil.read_uint(readOnlyBA, 14);

		this.tropDelayQualityIndicator = BitUtil.read_bit(readOnlyBA, 4);

		this.numOfGrids = BitUtil.read_uint(readOnlyBA, 8);
		this.startGridNumber = BitUtil.read_uint(readOnlyBA, 10);

		gridList = new ArrayList<RTQXGrid>();

		// With a zero indicator the mask is not read, so the satellite count comes from the array
		// the field already holds, which is 160 false entries by default.
		int satNum = SVMaskUtil.calSatNum(networkSVMask);

		for (int i = 0; i < this.numOfGrids; i++) {

			// Each grid gets the header's indicator, residual range and subtype, and then reads
			// its own bits from the stream in sequence.
			RTQXGrid grid = new RTQXGrid(this.gridIonoIndicator, this.residualCorrectionRange, this.subTypeId);
			grid.setNumOfElements(satNum);
			grid.decode(readOnlyBA);
			gridList.add(grid);
		}
	}

	@Override
	public ByteArrayWithOffset encode() {
		// The byte length is computed before anything is written, so the header's length field
		// carries the real size.
		int bitSize = bitSize();
		// Rounds bits up to whole bytes: 250 bits give 31 + 1 = 32.
		int length = (bitSize / 8) + ((bitSize % 8 == 0) ? 0 : 1);
		// Overwrites any value set earlier; the 12-bit field holds byte counts up to 4095.
		this.length = length;

		ByteBuffer bb = ByteBuffer.allocate(length);
		int offset = 0;
		// Each write returns the next bit offset, which feeds the following call.
		offset = BitUtil.write_uint(bb, messageId, offset, 12);
		offset = BitUtil.write_uint(bb, subTypeId, offset, 5);

		offset = BitUtil.write_uint(bb, this.length, offset, 12);
		offset = BitUtil.write_uint(bb, gpsWeek, offset, 12);
		offset = BitUtil.write_uint(bb, gpsWeekSecond, offset, 20);
		offset = BitUtil.write_uint(bb, updateInterval, offset, 4);
		offset = BitUtil.write_uint(bb, multipleMessageIndicator, offset, 1);

		offset = BitUtil.write_uint(bb, iod, offset, 4);

		offset = BitUtil.write_uint(bb, tropDelayCorrectionType, offset, 2);

		if (hasResidualRange()) {
			offset = BitUtil.write_bit(bb, residualCorrectionRange, offset, 1);
		}

		offset = BitUtil.write_uint(bb, networkId, offset, getCellIdBitsLength());

		offset = BitUtil.write_bit(bb, gridIonoIndicator, offset, getGridIonoBitsLength());

		if (gridIonoIndicator != 0) {
			offset = BitUtil.write_bit_BS(bb, networkSVMask, offset, 160);
		}

		offset = BitUtil.write_uint(bb, coordinates, offset, 29);
		offset = BitUtil.write_uint(bb, lonStep, offset, 9);
		offset = BitUtil.write_uint(bb, latStep, offset, 9);
		offset = BitUtil.write_uint(bb, intervalNum, offset, 14);
		offset = BitUtil.write_bit(bb, tropDelayQualityIndicator, offset, 4);

		offset = BitUtil.write_uint(bb, numOfGrids, offset, 8);
		offset = BitUtil.write_uint(bb, startGridNumber, offset, 10);

		Iterator<RTQXGrid> it = gridList.iterator();

		while (it.hasNext()) {
			ByteArrayWithOffset encode = it.next().encode();
			// Appends the valid bits of each grid, counted by encode.offset, at the current bit
			// offset and advances past them.
			offset = BitUtil.copyBytes(bb, encode.array, offset, encode.offset);
		}

		byte[] array = bb.array();

		int tailBit = offset % 8;

		byte[] barr = bb.array();

		// Gives the count of valid bits. A 32-byte buffer with offset 250 has tailBit 2, which
		// gives 31 * 8 + 2 = 250. On a byte boundary the whole buffer counts.
		int offsetByteSize = tailBit == 0 ? (barr.length) * 8 : (barr.length - 1) * 8 + tailBit;
		return new ByteArrayWithOffset(array, offsetByteSize);
	}

	/**
	 * The subclass supplies the bit width of the network id, which bitSize, decode and encode all
	 * use.
	 */
	protected abstract int getCellIdBitsLength();

	public int getCoordinates() {
		return coordinates;
	}

	public int getGpsWeek() {
		return gpsWeek;
	}

	public int getGpsWeekSecond() {
		return gpsWeekSecond;
	}

	/**
	 * The subclass supplies the bit width of the grid ionosphere indicator, which all three layout
	 * methods use.
	 */
	protected abstract int getGridIonoBitsLength();

	public int getGridIonoIndicator() {
		return gridIonoIndicator;
	}

	public List<RTQXGrid> getGridList() {
		return gridList;
	}

	public int getIntervalNum() {
		return intervalNum;
	}

	public int getIod() {
		return iod;
	}

	public int getLatStep() {
		return latStep;
	}

	public int getLength() {
		return length;
	}

	public int getLonStep() {
		return lonStep;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getMultipleMessageIndicator() {
		return multipleMessageIndicator;
	}

	public int getNetworkId() {
		return networkId;
	}

	/**
	 * Returns the field's own array, so changes to it affect later encoding.
	 */
	public boolean[] getNetworkSVMask() {
		return networkSVMask;
	}

	public int getNumOfGrids() {
		return numOfGrids;
	}

	public int getResidualCorrectionRange() {
		return residualCorrectionRange;
	}

	public int getStartGridNumber() {
		return startGridNumber;
	}

	public int getSubTypeId() {
		return subTypeId;
	}

	public int getTropDelayCorrectionType() {
		return tropDelayCorrectionType;
	}

	public int getTropDelayQualityIndicator() {
		return tropDelayQualityIndicator;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	/**
	 * The subclass decides whether the one-bit residual correction range follows the troposphere
	 * correction type.
	 */
	protected abstract boolean hasResidualRange();

	public void setCoordinates(int coordinates) {
		this.coordinates = coordinates;
	}

	public void setGpsWeek(int gpsWeek) {
		this.gpsWeek = gpsWeek;
	}

	public void setGpsWeekSecond(int gpsWeekSecond) {
		this.gpsWeekSecond = gpsWeekSecond;
	}

	/**
	 * A nonzero value adds the 160-bit mask to both bitSize and encode.
	 */
	public void setGridIonoIndicator(int gridIonoIndicator) {
		this.gridIonoIndicator = gridIonoIndicator;
	}

	public void setGridList(List<RTQXGrid> gridList) {
		this.gridList = gridList;
	}

	public void setIntervalNum(int intervalNum) {
		this.intervalNum = intervalNum;
	}

	public void setIod(int iod) {
		this.iod = iod;
	}

	public void setLatStep(int latStep) {
		this.latStep = latStep;
	}

	/**
	 * encode replaces this with the computed byte count.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	public void setLonStep(int lonStep) {
		this.lonStep = lonStep;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMultipleMessageIndicator(int multipleMessageIndicator) {
		this.multipleMessageIndicator = multipleMessageIndicator;
	}

	public void setNetworkId(int cellId) {
		this.networkId = cellId;
	}

	/**
	 * encode writes the first 160 entries of this array whenever the indicator is nonzero.
	 */
	public void setNetworkSVMask(boolean[] cellSVMask) {
		this.networkSVMask = cellSVMask;
	}

	/**
	 * decode uses this as the grid count. encode writes the value as given and separately writes
	 * every grid in gridList.
	 */
	public void setNumOfGrids(int numOfGrids) {
		this.numOfGrids = numOfGrids;
	}

	/**
	 * Written only when hasResidualRange returns true.
	 */
	public void setResidualCorrectionRange(int residualCorrectionRange) {
		this.residualCorrectionRange = residualCorrectionRange;
	}

	public void setStartGridNumber(int startGridNumber) {
		this.startGridNumber = startGridNumber;
	}

	public void setSubTypeId(int subTypeId) {
		this.subTypeId = subTypeId;
	}

	public void setTropDelayCorrectionType(int tropDelayCorrectionType) {
		this.tropDelayCorrectionType = tropDelayCorrectionType;
	}

	public void setTropDelayQualityIndicator(int tropDelayQualityIndicator) {
		this.tropDelayQualityIndicator = tropDelayQualityIndicator;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}
}
