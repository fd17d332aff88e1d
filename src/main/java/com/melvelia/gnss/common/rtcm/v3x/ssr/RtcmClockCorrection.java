/*
 * Decodes and encodes a clock-correction message: a fixed header followed by one record per
 * satellite, each holding three clock deltas of 22, 21 and 27 bits. Subclasses supply the widths
 * of the epoch time and satellite ID fields. They also supply the conversion between the stored
 * GPSTime and the epoch field, so one field layout serves every variant. decode reads the header,
 * then reads satNum records through the inner SatelliteData class. encode sizes a buffer with
 * bitSize, writes the same fields in the same order, and appends each record's bits.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm32Field;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class RtcmClockCorrection extends RtcmBase3X implements GPSTimeEnable {
	private static final long serialVersionUID = 1L;
	// DF002
	@Rtcm32Field("DF002")
	private int messageId;
	/**
	 * Its width varies per subclass through getEpochTimeBitLength, and decode, encode and bitSize
	 * all depend on it.
	 */
	private int epochTime;
	// DF388
	@Rtcm32Field("DF388")
	private int multipleMessageIndicator;

	// DF413
	@Rtcm32Field("DF413")
	private int iodSsr;
	// DF414
	@Rtcm32Field("DF414")
	private int ssrProviderId;
	// DF415
	@Rtcm32Field("DF415")
	private int ssrSolutionId;
	// DF387
	@Rtcm32Field("DF387")
	private int satNum;
	/**
	 * decode builds a fresh list. encode and bitSize iterate it, so it must be set before
	 * encoding.
	 */
	private List<SatelliteData> satelliteDataList;
	// DF391
	@Rtcm32Field("DF391")
	private int ssrUpdateInterval;
	/**
	 * Holds the last GPSTime set by setGPSTime or produced by getGPSTime.
	 */
	protected GPSTime time;

	/**
	 * An inner rather than static class, so that decode, encode and bitSize can ask the enclosing
	 * message for the satellite ID width. Each instance therefore belongs to one outer message.
	 */
	public class SatelliteData extends Rtcm {
		private static final long serialVersionUID = 1L;
		private int satelliteID;
		// DF376
		@Rtcm32Field("DF376")
		private int deltaClock0;
		// DF377
		@Rtcm32Field("DF377")
		private int deltaClock1;
		// DF378
		@Rtcm32Field("DF378")
		private int deltaClock2;

		public SatelliteData() {

		}

		private int bitSize() {
			int baseBitSize = 0;
			// The satellite ID width plus 22 + 21 + 27 = 70 bits, so with a 6-bit ID a record is
			// 76 bits.
			baseBitSize += getSatelliteIDBitLength() + 0 + 22 + 21 + 27 + 0;
			return baseBitSize;
		}

		@Override
		public void decode(ByteArrayWithOffset src) {
			this.satelliteID = Rtcm.read_uint(src, getSatelliteIDBitLength());
			this.deltaClock0 = Rtcm.read_int(src, 22);
			this.deltaClock1 = Rtcm.read_int(src, 21);
			this.deltaClock2 = Rtcm.read_int(src, 27);
		}

		@Override
		public ByteArrayWithOffset encode() {
			int bitSize = this.bitSize(), offset = 0;
			// Rounds up to whole bytes, so a 76-bit record takes 10 bytes.
			ByteBuffer bytedata = ByteBuffer.allocate((bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1)));
			offset = Rtcm.write_uint(bytedata, this.satelliteID, offset, getSatelliteIDBitLength());
			offset = Rtcm.write_int(bytedata, this.deltaClock0, offset, 22);
			offset = Rtcm.write_int(bytedata, this.deltaClock1, offset, 21);
			offset = Rtcm.write_int(bytedata, this.deltaClock2, offset, 27);
			if (offset % 8 == 0) {
				return new ByteArrayWithOffset(bytedata.array(), bytedata.array().length * 8);
			} else {
				return new ByteArrayWithOffset(bytedata.array(), ((bytedata.array().length - 1) * 8 + offset));
			}
		}

		public int getDeltaClock0() {
			return deltaClock0;
		}

		public int getDeltaClock1() {
			return deltaClock1;
		}

		public int getDeltaClock2() {
			return deltaClock2;
		}

		public int getSatelliteID() {
			return satelliteID;
		}

		public void setDeltaClock0(int deltaClock0) {
			this.deltaClock0 = deltaClock0;
		}

		public void setDeltaClock1(int deltaClock1) {
			this.deltaClock1 = deltaClock1;
		}

		public void setDeltaClock2(int deltaClock2) {
			this.deltaClock2 = deltaClock2;
		}

		public void setSatelliteID(int satelliteID) {
			this.satelliteID = satelliteID;
		}

	}

	public RtcmClockCorrection() {

	}

	private int bitSize() {
		int baseBitSize = 0;
		for (SatelliteData data : satelliteDataList) {
			baseBitSize += data.bitSize();
		}
		// The header is the epoch width plus 12 + 4 + 1 + 4 + 16 + 4 + 6 = 47 bits. With a 20-bit
		// epoch and two 76-bit records the message is 67 + 152 = 219 bits, allocated as 28 bytes.
		baseBitSize += getEpochTimeBitLength() + 12 + 4 + 1 + 4 + 16 + 4 + 6;
		return baseBitSize;
	}

	@Override
	public void decode(ByteArrayWithOffset src) {
		this.messageId = Rtcm.read_uint(src, 12);
		this.epochTime = Rtcm.read_uint(src, getEpochTimeBitLength());
		// The update interval and multiple-message flag go through read_bit rather than read_uint.
		// encode mirrors this with write_bit, so keep the pair matched.
		this.ssrUpdateInterval = Rtcm.read_bit(src, 4);
		this.multipleMessageIndicator = Rtcm.read_bit(src, 1);
		this.iodSsr = Rtcm.read_uint(src, 4);
		this.ssrProviderId = Rtcm.read_uint(src, 16);
		this.ssrSolutionId = Rtcm.read_uint(src, 4);
		// A 6-bit count caps the message at 63 satellite records.
		this.satNum = Rtcm.read_uint(src, 6);
		this.satelliteDataList = new ArrayList<>();
		// Records are read back to back with no padding, so each one starts where the previous
		// one's bits ended.
		for (int i = 0; i < this.satNum; i++) {
			SatelliteData data = new SatelliteData();
			data.decode(src);
			satelliteDataList.add(data);
		}
	}

	protected abstract GPSTime decodeGPSTime();

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = this.bitSize(), offset = 0;
		ByteBuffer bytedata = ByteBuffer.allocate((bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1)));

		offset = Rtcm.write_uint(bytedata, this.messageId, offset, 12);
		offset = Rtcm.write_uint(bytedata, this.epochTime, offset, getEpochTimeBitLength());
		offset = Rtcm.write_bit(bytedata, this.ssrUpdateInterval, offset, 4);
		offset = Rtcm.write_bit(bytedata, this.multipleMessageIndicator, offset, 1);
		offset = Rtcm.write_uint(bytedata, this.iodSsr, offset, 4);
		offset = Rtcm.write_uint(bytedata, this.ssrProviderId, offset, 16);
		offset = Rtcm.write_uint(bytedata, this.ssrSolutionId, offset, 4);
		// satNum is written from the field, while the loop below writes every list entry. decode
		// reads back satNum records, so the two must agree.
		offset = Rtcm.write_uint(bytedata, this.satNum, offset, 6);

		for (SatelliteData data : satelliteDataList) {
			ByteArrayWithOffset newByte = data.encode();
			offset = Rtcm.copyBytes(bytedata, newByte.array, offset, newByte.offset);
		}
		if (offset % 8 == 0) {
			return new ByteArrayWithOffset(bytedata.array(), bytedata.array().length * 8);
		} else {
			return new ByteArrayWithOffset(bytedata.array(), ((bytedata.array().length - 1) * 8 + offset));
		}
	}

	protected abstract void encodeGpsTime();

	public int getEpochTime() {
		return epochTime;
	}

	protected abstract int getEpochTimeBitLength();

	/**
	 * return GPSTime
	 */
	@Override
	public GPSTime getGPSTime() {
		// Recomputed by the subclass on every call and cached in time, overwriting any value
		// stored by setGPSTime.
		GPSTime gpsTime = decodeGPSTime();
		this.time = gpsTime;
		return gpsTime;
	}

	public int getIodSsr() {
		return iodSsr;
	}

	@Override
	public int getMessageId() {
		return messageId;
	}

	public int getMultipleMessageIndicator() {
		return multipleMessageIndicator;
	}

	public int getSatNum() {
		return satNum;
	}

	public List<SatelliteData> getSatelliteDataList() {
		return satelliteDataList;
	}

	protected abstract int getSatelliteIDBitLength();


	public int getSsrProviderId() {
		return ssrProviderId;
	}

	public int getSsrSolutionId() {
		return ssrSolutionId;
	}

	public int getSsrUpdateInterval() {
		return ssrUpdateInterval;
	}

	public void setEpochTime(int epochTime) {
		this.epochTime = epochTime;
	}

	/**
	 * 根据给定的Time来设置GPS时间
	 * 
	 * @param time
	 */
	public void setGPSTime(GPSTime time) {
		this.time = time;
		// The subclass hook runs after time is stored, so it can read the new value.
		encodeGpsTime();
	}

	public void setIodSsr(int iodSsr) {
		this.iodSsr = iodSsr;
	}

	@Override
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMultipleMessageIndicator(int multipleMessageIndicator) {
		this.multipleMessageIndicator = multipleMessageIndicator;
	}

	public void setSatNum(int satNum) {
		this.satNum = satNum;
	}

	public void setSatelliteDataList(List<SatelliteData> satelliteDataList) {
		this.satelliteDataList = satelliteDataList;
	}

	public void setSsrProviderId(int ssrProviderId) {
		this.ssrProviderId = ssrProviderId;
	}

	public void setSsrSolutionId(int ssrSolutionId) {
		this.ssrSolutionId = ssrSolutionId;
	}

	public void setSsrUpdateInterval(int ssrUpdateInterval) {
		this.ssrUpdateInterval = ssrUpdateInterval;
	}

}
