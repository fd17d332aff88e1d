/*
 * Encodes and decodes a bit-packed message made of a header followed by one 22-bit signed clock
 * value per satellite. Subclasses supply the epoch-time width, the satellite-ID width and the
 * conversion between the raw epoch and a GPSTime. encode sizes a ByteBuffer from bitSize, writes
 * the header fields in a fixed order, then bit-copies each SatelliteData's own encoding after
 * them. decode reads the same fields in the same order and builds one SatelliteData per counted
 * satellite. The reads take no offset, so the field order in encode, decode and bitSize must stay
 * identical.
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

public abstract class RtcmHighRateCorrectionMessage extends RtcmBase3X implements GPSTimeEnable {
	private static final long serialVersionUID = 1L;
	@Rtcm32Field("DF002")
	private int messageId;
	/**
	 * Cached time: set by setGPSTime just before encodeGpsTime runs, and overwritten on every
	 * getGPSTime call.
	 */
	protected GPSTime time;
	/**
	 * Its width on the wire comes from getEpochTimeBitLength, so no field size is fixed here.
	 */
	private int epochTime;
	@Rtcm32Field("DF391")
    private int ssrUpdateInterval;
	@Rtcm32Field("DF388")
    private int multipleMessageIndicator;
	@Rtcm32Field("DF413")
    private int iodSsr;
	@Rtcm32Field("DF414")
    private int ssrProviderId;
	@Rtcm32Field("DF415")
    private int ssrSolutionId;
	@Rtcm32Field("DF387")
    private int satNum;
	/**
	 * Null until decode or setSatelliteDataList runs; bitSize and encode iterate it directly, so
	 * it must be set before encoding.
	 */
	private List<SatelliteData> satelliteDataList;

	/**
	 * An inner (non-static) class, so its size and codec can call the enclosing message's
	 * getSatelliteIDBitLength; each instance therefore needs an outer message, as the new
	 * SatelliteData() in decode shows.
	 */
	public class SatelliteData extends Rtcm {
		private static final long serialVersionUID = 1L;
		private int satelliteID;
		@Rtcm32Field("DF390")
		private int highRateClockCorrection;

		public int getHighRateClockCorrection() {
			return highRateClockCorrection;
		}

		public int getSatelliteID() {
			return satelliteID;
		}

		public void setHighRateClockCorrection(int highRateClockCorrection) {
			this.highRateClockCorrection = highRateClockCorrection;
		}

		public void setSatelliteID(int satelliteID) {
			this.satelliteID = satelliteID;
		}

		/**
		 * Satellite ID width plus 22 bits for the clock value; with a 6-bit ID this is 28 bits.
		 */
		private int bitSize() {
			int size = 0;
			size += getSatelliteIDBitLength();
			size += 22;
			return size;
		}

		@Override
		public Rtcm.ByteArrayWithOffset encode() {
			int bitSize = bitSize();
			// Rounds up to whole bytes, e.g. 28 bits gives 3 + 1 = 4 bytes.
			int bytesSize = bitSize / Byte.SIZE + ((bitSize % Byte.SIZE == 0) ? 0 : 1);
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);

			int value_offset = 0;
			value_offset = Rtcm.write_uint(buffer, satelliteID, value_offset, getSatelliteIDBitLength());
			// Written signed, unlike the unsigned ID before it, and read back with read_int in
			// decode.
			value_offset = Rtcm.write_int(buffer, highRateClockCorrection, value_offset, 22);

			byte[] frames = buffer.array();
			int remaining_bits = value_offset % 8;
			int total_bits = remaining_bits == 0 ? frames.length * 8 : (frames.length - 1) * 8 + value_offset;

			return new Rtcm.ByteArrayWithOffset(frames, total_bits);
		}

		@Override
		public void decode(Rtcm.ByteArrayWithOffset frames) {
			// Same order and widths as encode, because each read takes the next bits from frames.
			satelliteID = read_uint(frames, getSatelliteIDBitLength());
			highRateClockCorrection = read_int(frames, 22);
		}
	}

	public int getEpochTime() {
		return epochTime;
	}

	public int getIodSsr() {
		return iodSsr;
	}

	public int getMultipleMessageIndicator() {
		return multipleMessageIndicator;
	}

	@Override
	public int getMessageId() {
		return messageId;
	}

	public int getSatNum() {
		return satNum;
	}

	public List<SatelliteData> getSatelliteDataList() {
		return satelliteDataList;
	}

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

	public void setIodSsr(int iodSsr) {
		this.iodSsr = iodSsr;
	}

	public void setMultipleMessageIndicator(int multipleMessageIndicator) {
		this.multipleMessageIndicator = multipleMessageIndicator;
	}

	@Override
	public void setMessageId(int messageId) {
		this.messageId = messageId;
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

	/**
	 * Header bits (47 plus the epoch width) plus every satellite's entry; e.g. a 20-bit epoch,
	 * 6-bit IDs and 3 satellites give 67 + 3 × 28 = 151 bits, so encode allocates 19 bytes.
	 */
	private int bitSize() {
		int size = 0;
		for (SatelliteData satellite : satelliteDataList) {
			size += satellite.bitSize();
		}

		size += 12 + getEpochTimeBitLength(); // Message Number, Epoch Time
		size += 4; // SSR Update Interval
		size += 1; // Multiple Message Indicator
		size += 4; // SSR IOD
		size += 16; // SSR Provider ID
		size += 4; // SSR Solution ID
		size += 6; // Num of Satellite

		return size;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset frames) {
		messageId = read_uint(frames, 12);
		epochTime = read_uint(frames, getEpochTimeBitLength());
		ssrUpdateInterval = read_bit(frames, 4);
		multipleMessageIndicator = read_bit(frames, 1);
		iodSsr = read_uint(frames, 4);
		ssrProviderId = read_uint(frames, 16);
		ssrSolutionId = read_uint(frames, 4);
		// A 6-bit count, so 0 to 63; this value alone decides how many satellite entries are read
		// next.
		satNum = read_uint(frames, 6);

		// Replaces any earlier list; a count of zero leaves it empty, not null.
		satelliteDataList = new ArrayList<>();
		for (int i = 0; i < satNum; ++i) {
			SatelliteData data = new SatelliteData();
			data.decode(frames);
			satelliteDataList.add(data);
		}
	}

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		int bitSize = bitSize();
		int bytesSize = bitSize / Byte.SIZE + ((bitSize % Byte.SIZE == 0) ? 0 : 1);
		ByteBuffer buffer = ByteBuffer.allocate(bytesSize);

		int value_offset = 0;
		value_offset = Rtcm.write_uint(buffer, messageId, value_offset, 12);
		value_offset = Rtcm.write_uint(buffer, epochTime, value_offset, getEpochTimeBitLength());
		value_offset = Rtcm.write_bit(buffer, ssrUpdateInterval, value_offset, 4);
		value_offset = Rtcm.write_bit(buffer, multipleMessageIndicator, value_offset, 1);
		value_offset = Rtcm.write_uint(buffer, iodSsr, value_offset, 4);
		value_offset = Rtcm.write_uint(buffer, ssrProviderId, value_offset, 16);
		value_offset = Rtcm.write_uint(buffer, ssrSolutionId, value_offset, 4);
		// satNum is written as stored while the entries come from the list, so the two must agree
		// for decode to read back the right number.
		value_offset = Rtcm.write_uint(buffer, satNum, value_offset, 6);

		// Each satellite is encoded into its own buffer and copied in at the running bit offset,
		// since entries do not start on byte boundaries.
		for (SatelliteData satelliteData : satelliteDataList) {
			Rtcm.ByteArrayWithOffset satelliteDataFrame = satelliteData.encode();
			value_offset = Rtcm.copyBytes(buffer, satelliteDataFrame.array, value_offset,
					satelliteDataFrame.offset);
		}
		byte[] frames = buffer.array();
		int remaining_bits = value_offset % 8;
		int total_bits = remaining_bits == 0 ? frames.length * 8 : (frames.length - 1) * 8 + value_offset;

		return new Rtcm.ByteArrayWithOffset(frames, total_bits);
	}

	@Override
	public GPSTime getGPSTime() {
		// Asks the subclass again on every call and caches the result in time.
		return time = decodeGPSTime();
	}

	public void setGPSTime(GPSTime time) {
		// Stored first so the new value is in place before encodeGpsTime runs.
		this.time = time;
		encodeGpsTime();
	}

	// ///////////////// 具体实现对时间进行编解码
	protected abstract GPSTime decodeGPSTime();

	/**
	 * Counterpart of decodeGPSTime, called from setGPSTime with no argument after time is
	 * assigned.
	 */
	protected abstract void encodeGpsTime();

	// ///////////////// 具体情况对编解码进行细则
	protected abstract int getEpochTimeBitLength();

	/**
	 * Used by SatelliteData.bitSize, encode and decode alike, so it must return the same width for
	 * the whole life of the message.
	 */
	protected abstract int getSatelliteIDBitLength();

}
