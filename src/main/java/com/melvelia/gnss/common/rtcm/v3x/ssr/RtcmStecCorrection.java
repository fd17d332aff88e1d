/*
 * Holds a multi-satellite message: a fixed 134-bit header followed by numOfSatellite
 * RtcmSatelliteStec blocks, whose layout is chosen by the header's stecType. decode reads the
 * header fields in order, then builds a fresh list, decoding each block from the same byte array
 * so reading carries on right after the header. encode writes the header into a buffer sized by
 * bitSize and appends each block's own encoded bits. Subclasses convert between the time field and
 * the message's GPS time through decodeGPSTime and encodeGpsTime.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 改正电离层延迟消息
 *
 */
public abstract class RtcmStecCorrection extends RtcmBase3X implements GPSTimeEnable {
	private static final long serialVersionUID = 1L;
	@Rtcm3XField(value = "DF002")
	private int messageId;
	@Rtcm3XField(value = "DF385")
	private int epochTime;
	@Rtcm3XField(value = "DF391")
	private int updateInterval;
	@Rtcm3XField(value = "DF388")
	private int multipleMessageIndicator;
	@Rtcm3XField(value = "DF413")
	private int iodSsr;
	@Rtcm3XField(value = "DF414")
	private int providerId;
	@Rtcm3XField(value = "DF415")
	private int solutionId;
	@Rtcm3XField(value = "DF993")
	private int networkId;
	@Rtcm3XField(value = "DF387")
	private int numOfSatellite;
	@Rtcm3XField(value = "DF994")
	private int stecType;
	@Rtcm3XField(value = "DF968")
	private int coordinates;
	@Rtcm3XField(value = "DF967")
	private int lonStep;
	@Rtcm3XField(value = "DF967")
	private int latStep;
	@Rtcm3XField(value = "DF966")
	private int gridIntervalNumbers;

	/**
	 * Must be set before bitSize or encode is called, since both iterate it. On a fresh instance
	 * it stays null until decode or setRtcmSatelliteStecList supplies a list.
	 */
	private List<RtcmSatelliteStec> rtcmSatelliteStecList;
	/**
	 * Shared with subclasses: getGPSTime overwrites it with the result of decodeGPSTime, and
	 * setGPSTime assigns it before calling encodeGpsTime.
	 */
	protected GPSTime time;

	public int bitSize() {
		int stecDataBitSizeSum = 0;
		for (RtcmSatelliteStec st : rtcmSatelliteStecList) {
			stecDataBitSizeSum = stecDataBitSizeSum + st.bitSize();
		}
		// 134 is the header width, 12 + 20 + 4 + 1 + 4 + 16 + 4 + 6 + 4 + 2 + 29 + 9 + 9 + 14,
		// matching the widths read in decode and written in encode.
		return 134 + stecDataBitSizeSum;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArray) {
		messageId = Rtcm.read_uint(byteArray, 12);
		epochTime = Rtcm.read_uint(byteArray, 20);
		updateInterval = Rtcm.read_bit(byteArray, 4);
		multipleMessageIndicator = Rtcm.read_bit(byteArray, 1);
		iodSsr = Rtcm.read_uint(byteArray, 4);
		providerId = Rtcm.read_uint(byteArray, 16);
		solutionId = Rtcm.read_uint(byteArray, 4);
		networkId = Rtcm.read_uint(byteArray, 6);
		// The 4-bit count limits a message to 15 satellite blocks, and the 2-bit stecType can be 0
		// to 3 and applies to every block in the message.
		numOfSatellite = Rtcm.read_uint(byteArray, 4);
		stecType = Rtcm.read_uint(byteArray, 2);
		coordinates = Rtcm.read_int(byteArray, 29);
		lonStep = Rtcm.read_uint(byteArray, 9);
		latStep = Rtcm.read_uint(byteArray, 9);
		gridIntervalNumbers = Rtcm.read_uint(byteArray, 14);

		// A new list replaces any earlier one, so decoding twice does not accumulate blocks. With
		// a count of 0 the list is empty and bitSize returns 134.
		rtcmSatelliteStecList = new ArrayList<RtcmSatelliteStec>();
		for (int i = 0; i < numOfSatellite; i++) {
			// All blocks share the header's stecType, so each one consumes 20, 44 or 54 bits
			// depending on it.
			RtcmSatelliteStec rtcmSatelliteStec = new RtcmSatelliteStec(stecType);
			rtcmSatelliteStec.decode(byteArray);
			rtcmSatelliteStecList.add(rtcmSatelliteStec);
		}
	}

	/**
	 * Implemented by subclasses to produce this message's GPS time; getGPSTime calls it on every
	 * call rather than reusing time.
	 */
	protected abstract GPSTime decodeGPSTime();

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		ByteBuffer buffer = ByteBuffer.allocate(bitSize() / 8 + (bitSize() % 8 == 0 ? 0 : 1));
		int offset = 0;
		offset = Rtcm.write_uint(buffer, messageId, offset, 12);
		offset = Rtcm.write_uint(buffer, epochTime, offset, 20);
		offset = Rtcm.write_bit(buffer, updateInterval, offset, 4);
		offset = Rtcm.write_bit(buffer, multipleMessageIndicator, offset, 1);
		offset = Rtcm.write_uint(buffer, iodSsr, offset, 4);
		offset = Rtcm.write_uint(buffer, providerId, offset, 16);
		offset = Rtcm.write_uint(buffer, solutionId, offset, 4);
		offset = Rtcm.write_uint(buffer, networkId, offset, 6);
		// The count and type are written from the fields, not derived from the list.
		// numOfSatellite must equal the list size, and stecType must equal each block's type, for
		// the output to decode back the same way.
		offset = Rtcm.write_uint(buffer, numOfSatellite, offset, 4);
		offset = Rtcm.write_uint(buffer, stecType, offset, 2);
		offset = Rtcm.write_int(buffer, coordinates, offset, 29);
		offset = Rtcm.write_uint(buffer, lonStep, offset, 9);
		offset = Rtcm.write_uint(buffer, latStep, offset, 9);
		offset = Rtcm.write_uint(buffer, gridIntervalNumbers, offset, 14);
		// Each block is encoded on its own, and its valid bits (bawo.offset) are appended at the
		// current offset, so blocks pack back to back without byte alignment.
		for (RtcmSatelliteStec t : rtcmSatelliteStecList) {
			Rtcm.ByteArrayWithOffset bawo = t.encode();
			offset = Rtcm.copyBytes(buffer, bawo.array, offset, bawo.offset);
		}
		byte[] array = buffer.array();
		int byteOffset = 0;
		// A header plus three type-1 blocks is 134 + 3 * 44 = 266 bits, allocated as 34 bytes.
		// Since 266 % 8 = 2, the returned length is 33 * 8 + 2 = 266.
		byteOffset = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;
		return new Rtcm.ByteArrayWithOffset(array, byteOffset);
	}

	/**
	 * Subclass hook run by setGPSTime after time has been assigned, so an implementation sees the
	 * new value in time.
	 */
	protected abstract void encodeGpsTime();

	public int getCoordinates() {
		return coordinates;
	}

	public int getEpochTime() {
		return epochTime;
	}

	@Override
	public GPSTime getGPSTime() {
		// Recomputes on each call and stores the result in time, replacing whatever setGPSTime put
		// there.
		return time = decodeGPSTime();
	}

	public int getGridIntervalNumbers() {
		return gridIntervalNumbers;
	}

	public int getIodSsr() {
		return iodSsr;
	}

	public int getLatStep() {
		return latStep;
	}

	public int getLonStep() {
		return lonStep;
	}

	@Override
	public int getMessageId() {
		return messageId;
	}

	public int getMultipleMessageIndicator() {
		return multipleMessageIndicator;
	}

	public int getNetworkId() {
		return networkId;
	}

	public int getNumOfSatellite() {
		return numOfSatellite;
	}

	public int getProviderId() {
		return providerId;
	}

	public List<RtcmSatelliteStec> getRtcmSatelliteStecList() {
		return rtcmSatelliteStecList;
	}

	public int getSolutionId() {
		return solutionId;
	}

	public int getStecType() {
		return stecType;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setCoordinates(int coordinates) {
		this.coordinates = coordinates;
	}

	public void setEpochTime(int epochTime) {
		this.epochTime = epochTime;
	}

	public void setGPSTime(GPSTime time) {
		this.time = time;
		encodeGpsTime();
	}

	public void setGridIntervalNumbers(int gridIntervalNumbers) {
		this.gridIntervalNumbers = gridIntervalNumbers;
	}

	public void setIodSsr(int iodSsr) {
		this.iodSsr = iodSsr;
	}

	public void setLatStep(int latStep) {
		this.latStep = latStep;
	}

	public void setLonStep(int lonStep) {
		this.lonStep = lonStep;
	}

	@Override
	public void setMessageId(int msgNo) {
		// encode writes this in 12 bits, giving a range of 0 to 4095.
		messageId = msgNo;
	}

	public void setMultipleMessageIndicator(int multipleMessageIndicator) {
		this.multipleMessageIndicator = multipleMessageIndicator;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public void setNumOfSatellite(int numOfSatellite) {
		this.numOfSatellite = numOfSatellite;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list change what bitSize and
	 * encode see.
	 */
	public void setRtcmSatelliteStecList(List<RtcmSatelliteStec> rtcmSatelliteStecList) {
		this.rtcmSatelliteStecList = rtcmSatelliteStecList;
	}

	public void setSolutionId(int solutionId) {
		this.solutionId = solutionId;
	}

	public void setStecType(int stecType) {
		this.stecType = stecType;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

}
