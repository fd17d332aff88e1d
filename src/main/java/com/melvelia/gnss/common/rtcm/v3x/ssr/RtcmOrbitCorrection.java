/*
 * Encodes and decodes a bit-packed message made of a header followed by per-satellite entries,
 * each holding an IODE and six signed values. Subclasses fix the widths of the epoch time, the
 * satellite ID and the IODE, and convert between the raw epoch and a GPSTime. On encode, bitSize
 * sizes a ByteBuffer, the header fields are written in order, and each SatelliteData is encoded
 * into its own buffer and bit-copied after them. On decode, the same fields are read back in the
 * same order from one shared frame, and the satellite count read from the header decides how many
 * SatelliteData entries are built. Because the reads carry no offset, bitSize, encode and decode
 * must list the fields identically, and the subclass widths must not change between encoding and
 * decoding.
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

public abstract class RtcmOrbitCorrection extends RtcmBase3X implements
		GPSTimeEnable {
	private static final long serialVersionUID = 1L;
	@Rtcm32Field("DF002")
	private int messageId;
	/**
	 * Cached time: assigned by setGPSTime before encodeGpsTime runs and replaced by each
	 * getGPSTime call.
	 */
	protected GPSTime time;
	/**
	 * Width taken from getEpochTimeBitLength, so it varies by subclass.
	 */
	private int epochTime;
	@Rtcm32Field("DF391")
	private int ssrUpdateInterval;
	@Rtcm32Field("DF388")
	private int multipleMessageIndicator;
	/**
	 * A single bit between the multiple-message indicator and the IOD; it is the one header field
	 * this message has beyond the high-rate clock layout, and it must keep that position in
	 * bitSize, decode and encode.
	 */
	@Rtcm32Field("DF375")
	private int satRefDatum;
	@Rtcm32Field("DF413")
	private int iodSsr;
	@Rtcm32Field("DF414")
	private int ssrProviderId;
	@Rtcm32Field("DF415")
	private int ssrSolutionId;
	@Rtcm32Field("DF387")
	private int satNum;
	/**
	 * Null until decode or the setter runs; bitSize and encode loop over it, so set it before
	 * encoding.
	 */
	private List<SatelliteData> satelliteDataList;

	/**
	 * Non-static so its codec can call the enclosing message's getSatelliteIDBitLength and
	 * getIodeLength; each entry is bound to the message that created it.
	 */
	public class SatelliteData extends Rtcm {

		private static final long serialVersionUID = 1L;
		/**
		 * Its width comes from getIodeLength rather than a fixed count.
		 */
		@Rtcm32Field("DF071")
		private int iode;
		private int satelliteID;
		@Rtcm32Field("DF365")
		private int deltaRadial;
		@Rtcm32Field("DF366")
		private int deltaAlongTrack;
		@Rtcm32Field("DF367")
		private int deltaCrossTrack;
		@Rtcm32Field("DF368")
		private int dotDeltaRedial;
		@Rtcm32Field("DF369")
		private int dotDeltaAlongTrack;
		@Rtcm32Field("DF370")
		private int dotDeltaCrossTrack;

		public int getDeltaAlongTrack() {
			return deltaAlongTrack;
		}

		public int getDeltaCrossTrack() {
			return deltaCrossTrack;
		}

		public int getDeltaRadial() {
			return deltaRadial;
		}

		public int getDotDeltaAlongTrack() {
			return dotDeltaAlongTrack;
		}

		public int getDotDeltaCrossTrack() {
			return dotDeltaCrossTrack;
		}

		public int getDotDeltaRedial() {
			return dotDeltaRedial;
		}

		public int getIode() {
			return iode;
		}

		public int getSatelliteID() {
			return satelliteID;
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

		public void setDotDeltaAlongTrack(int dotDeltaAlongTrack) {
			this.dotDeltaAlongTrack = dotDeltaAlongTrack;
		}

		public void setDotDeltaCrossTrack(int dotDeltaCrossTrack) {
			this.dotDeltaCrossTrack = dotDeltaCrossTrack;
		}

		public void setDotDeltaRedial(int dotDeltaRedial) {
			this.dotDeltaRedial = dotDeltaRedial;
		}

		public void setIode(int iode) {
			this.iode = iode;
		}

		public void setSatelliteID(int satelliteID) {
			this.satelliteID = satelliteID;
		}

		/**
		 * Satellite ID and IODE widths plus 121 bits for the six signed values (22 + 20 + 20 + 21
		 * + 19 + 19); with a 6-bit ID and 8-bit IODE this is 135 bits.
		 */
		private int bitSize() {
			int size = 0;
			size += getSatelliteIDBitLength();
			size += getIodeLength();
			size += 22;
			size += 20;
			size += 20;
			size += 21;
			size += 19;
			size += 19;
			return size;
		}

		@Override
		public Rtcm.ByteArrayWithOffset encode() {
			int bitSize = bitSize();
			// Rounds up to whole bytes, e.g. 135 bits gives 16 + 1 = 17 bytes.
			int bytesSize = bitSize / Byte.SIZE
					+ ((bitSize % Byte.SIZE == 0) ? 0 : 1);
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);

			int value_offset = 0;
			// ID then IODE, both unsigned, ahead of the signed values; decode relies on exactly
			// this order.
			value_offset = Rtcm.write_uint(buffer, satelliteID, value_offset,
					getSatelliteIDBitLength());
			value_offset = Rtcm.write_uint(buffer, iode, value_offset,
					getIodeLength());
			// The six deltas are written signed, in the widths 22, 20, 20, 21, 19, 19, which match
			// bitSize and decode one for one.
			value_offset = Rtcm.write_int(buffer, deltaRadial, value_offset, 22);
			value_offset = Rtcm.write_int(buffer, deltaAlongTrack,
					value_offset, 20);
			value_offset = Rtcm.write_int(buffer, deltaCrossTrack,
					value_offset, 20);
			value_offset = Rtcm.write_int(buffer, dotDeltaRedial, value_offset,
					21);
			value_offset = Rtcm.write_int(buffer, dotDeltaAlongTrack,
					value_offset, 19);
			value_offset = Rtcm.write_int(buffer, dotDeltaCrossTrack,
					value_offset, 19);

			byte[] frames = buffer.array();
			int remaining_bits = value_offset % 8;
			int total_bits = remaining_bits == 0 ? frames.length * 8
					: (frames.length - 1) * 8 + value_offset;

			return new Rtcm.ByteArrayWithOffset(frames, total_bits);
		}

		@Override
		public void decode(Rtcm.ByteArrayWithOffset frames) {
			// Reads mirror encode field for field, since each call takes the next bits from
			// frames.
			satelliteID = read_uint(frames, getSatelliteIDBitLength());
			iode = read_uint(frames, getIodeLength());
			deltaRadial = read_int(frames, 22);
			deltaAlongTrack = read_int(frames, 20);
			deltaCrossTrack = read_int(frames, 20);
			dotDeltaRedial = read_int(frames, 21);
			dotDeltaAlongTrack = read_int(frames, 19);
			dotDeltaCrossTrack = read_int(frames, 19);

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

	public int getSatRefDatum() {
		return satRefDatum;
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

	public void setSatRefDatum(int satRefDatum) {
		this.satRefDatum = satRefDatum;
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
	 * Header is 48 bits plus the epoch width, one more than the high-rate clock message because of
	 * the datum bit; e.g. a 20-bit epoch with two 135-bit satellites gives 68 + 270 = 338 bits, so
	 * encode allocates 43 bytes.
	 */
	private int bitSize() {
		int size = 0;
		for (SatelliteData satellite : satelliteDataList) {
			size += satellite.bitSize();
		}

		size += 12 + getEpochTimeBitLength(); // Message Number, Epoch Time
		size += 4; // SSR Update Interval
		size += 1; // Multiple Message Indicator
		size += 1; // Satellite Reference Datum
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
		// Read right after the indicator, matching where encode writes it.
		satRefDatum = read_bit(frames, 1);
		iodSsr = read_uint(frames, 4);
		ssrProviderId = read_uint(frames, 16);
		ssrSolutionId = read_uint(frames, 4);
		// A 6-bit count, so 0 to 63; it alone sets how many satellite entries follow.
		satNum = read_uint(frames, 6);

		// Built anew on each decode; a zero count yields an empty list, not null.
		satelliteDataList = new ArrayList<SatelliteData>();
		for (int i = 0; i < satNum; ++i) {
			SatelliteData data = new SatelliteData();
			data.decode(frames);
			satelliteDataList.add(data);
		}
	}

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		int bitSize = bitSize();
		int bytesSize = bitSize / Byte.SIZE
				+ ((bitSize % Byte.SIZE == 0) ? 0 : 1);
		ByteBuffer buffer = ByteBuffer.allocate(bytesSize);

		int value_offset = 0;
		value_offset = Rtcm.write_uint(buffer, messageId, value_offset, 12);
		value_offset = Rtcm.write_uint(buffer, epochTime, value_offset,
				getEpochTimeBitLength());
		value_offset = Rtcm.write_bit(buffer, ssrUpdateInterval, value_offset, 4);
		value_offset = Rtcm.write_bit(buffer, multipleMessageIndicator,
				value_offset, 1);
		value_offset = Rtcm.write_bit(buffer, satRefDatum, value_offset, 1);
		value_offset = Rtcm.write_uint(buffer, iodSsr, value_offset, 4);
		value_offset = Rtcm.write_uint(buffer, ssrProviderId, value_offset, 16);
		value_offset = Rtcm.write_uint(buffer, ssrSolutionId, value_offset, 4);
		// Written from satNum, while the loop below writes one entry per list element, so these
		// must agree for a decoder to read back the same entries.
		value_offset = Rtcm.write_uint(buffer, satNum, value_offset, 6);

		// Entries are copied at the running bit offset because their lengths need not be whole
		// bytes.
		for (SatelliteData satelliteData : satelliteDataList) {
			Rtcm.ByteArrayWithOffset satelliteDataFrame = satelliteData
					.encode();
			value_offset = Rtcm.copyBytes(buffer, satelliteDataFrame.array,
					value_offset, satelliteDataFrame.offset);
		}
		byte[] frames = buffer.array();
		int remaining_bits = value_offset % 8;
		int total_bits = remaining_bits == 0 ? frames.length * 8
				: (frames.length - 1) * 8 + value_offset;

		return new Rtcm.ByteArrayWithOffset(frames, total_bits);
	}

	@Override
	public GPSTime getGPSTime() {
		// Recomputed from the subclass on every call and cached in time.
		return time = decodeGPSTime();
	}

	public void setGPSTime(GPSTime time) {
		// Assigned first so time holds the new value when encodeGpsTime runs.
		this.time = time;
		encodeGpsTime();
	}

	// ///////////////// 具体实现对时间进行编解码
	protected abstract GPSTime decodeGPSTime();

	/**
	 * Counterpart of decodeGPSTime; it takes no argument and runs after setGPSTime has assigned
	 * time.
	 */
	protected abstract void encodeGpsTime();

	// ///////////////// 具体情况对编解码进行细则
	protected abstract int getEpochTimeBitLength();

	/**
	 * Shared by SatelliteData.bitSize, encode and decode, so it must return the same value for the
	 * whole life of a message.
	 */
	protected abstract int getSatelliteIDBitLength();

	/**
	 * Width of each entry's IODE; like the ID width it has to stay fixed between encoding and
	 * decoding.
	 */
	protected abstract int getIodeLength();

}
