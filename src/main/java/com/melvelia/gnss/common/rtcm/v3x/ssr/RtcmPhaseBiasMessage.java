/*
 * Encodes and decodes a phase-bias message as a fixed header followed by one block per satellite,
 * and each satellite block holds its own list of signal bias blocks. decode reads the header
 * fields in wire order, then uses the satellite count to build that many satellite blocks, each of
 * which reads its signal blocks the same way. encode mirrors this: bitSize sums the header and all
 * nested blocks to size a buffer, the header is written bit by bit, and each satellite's
 * separately encoded bits are copied in after it. Subclasses set the epoch and satellite ID widths
 * and convert between the raw epoch field and a GPSTime.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class RtcmPhaseBiasMessage extends RtcmBase3X implements GPSTimeEnable {
	private static final long serialVersionUID = 1L;

	@Rtcm3XField(value = "DF002")
	private int messageId; // 12
	/**
	 * The raw epoch field has no fixed width here: decode, encode and bitSize all take its width
	 * from getEpochTimeBitLength, so a subclass decides it.
	 */
	private int epochTime;
	@Rtcm3XField(value = "DF391")
	private int updateInterval; // 4
	@Rtcm3XField(value = "DF388")
	private int multipleMessageIndicator; // 1
	@Rtcm3XField(value = "DF413")
	private int iodSsr; // 4
	@Rtcm3XField(value = "DF414")
	private int providerId; // 16
	@Rtcm3XField(value = "DF415")
	private int solutionId; // 4
	@Rtcm3XField(value = "DF486")
	private int dispersiveBiasConsistencyIndicator; // 1
	@Rtcm3XField(value = "DF487")
	private int mwConsistencyIndicator; // 1
	@Rtcm3XField(value = "DF387")
	private int numOfSatellite; // 6
	/**
	 * Only decode or setSatelliteData fills this list. bitSize and encode iterate it with no null
	 * check, so one of them must run before encoding.
	 */
	private List<RTCMPhaseBiasSatellite> satelliteData;
	/**
	 * Holds the last GPSTime that was set or computed; getGPSTime overwrites it on every call.
	 */
	protected GPSTime time;

	

	/**
	 * Returns the total encoded length in bits: 49 fixed header bits, plus the epoch width, plus
	 * each satellite block's bitSize. For example, a 20-bit epoch with no satellites gives 69.
	 */
	public int bitSize() {
		int size = 0;
		for (RTCMPhaseBiasSatellite tRTCMPhaseBiasSatellite : satelliteData) {
			size += tRTCMPhaseBiasSatellite.bitSize();
		}
		size += getEpochTimeBitLength() + 12 + 4 + 1 + 4 + 16 + 4 + 1 + 1 + 6;
		return size;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArray) {
		messageId = Rtcm.read_uint(byteArray, 12);
		epochTime = Rtcm.read_uint(byteArray, getEpochTimeBitLength());
		updateInterval = Rtcm.read_bit(byteArray, 4);
		multipleMessageIndicator = Rtcm.read_bit(byteArray, 1);
		iodSsr = Rtcm.read_uint(byteArray, 4);
		providerId = Rtcm.read_uint(byteArray, 16);
		solutionId = Rtcm.read_uint(byteArray, 4);
		dispersiveBiasConsistencyIndicator = Rtcm.read_bit(byteArray, 1);
		mwConsistencyIndicator = Rtcm.read_bit(byteArray, 1);
		numOfSatellite = Rtcm.read_uint(byteArray, 6);
		satelliteData = new ArrayList<>();
		for (int i = 0; i < numOfSatellite; i++) {
			// Each block is created as an inner instance of this message, so its ID width comes
			// from this subclass's getSatelliteIDBitLength.
			RTCMPhaseBiasSatellite tRTCMPhaseBiasSatellite = new RTCMPhaseBiasSatellite();
			tRTCMPhaseBiasSatellite.decode(byteArray);
			satelliteData.add(tRTCMPhaseBiasSatellite);
		}
	}

	/**
	 * Subclass hook that turns the stored raw epoch into a GPSTime; getGPSTime calls it.
	 */
	protected abstract GPSTime decodeGPSTime();
	
	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		int bitSize = bitSize();
		// Rounds bits up to whole bytes: 69 bits gives 8 + 1 = 9 bytes, while 72 bits gives
		// exactly 9.
		int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		// Each write returns the next free bit address, which is passed into the following write.
		int bitAddr = BitUtil.write_uint(bb,messageId, 0, 12);
		bitAddr = BitUtil.write_uint(bb,epochTime, bitAddr, getEpochTimeBitLength());
		bitAddr = BitUtil.write_bit(bb,updateInterval, bitAddr, 4);
		bitAddr = BitUtil.write_bit(bb,multipleMessageIndicator, bitAddr, 1);
		bitAddr = BitUtil.write_uint(bb,iodSsr, bitAddr, 4);
		bitAddr = BitUtil.write_uint(bb,providerId, bitAddr, 16);
		bitAddr = BitUtil.write_uint(bb,solutionId, bitAddr, 4);
		bitAddr = BitUtil.write_bit(bb,dispersiveBiasConsistencyIndicator, bitAddr, 1);
		bitAddr = BitUtil.write_bit(bb, mwConsistencyIndicator, bitAddr, 1);
		bitAddr = BitUtil.write_uint(bb, numOfSatellite, bitAddr, 6);
		for (RTCMPhaseBiasSatellite tRTCMPhaseBiasSatellite : satelliteData) {
			// Each satellite encodes into its own buffer, and that buffer's offset tells copyBytes
			// how many bits to append at bitAddr.
			Rtcm.ByteArrayWithOffset buffer = tRTCMPhaseBiasSatellite.encode();
			bitAddr = BitUtil.copyBytes(bb, buffer.array, bitAddr, buffer.offset);
		}
		byte[] byteBuffer = bb.array();
		int byteOffset = bitAddr % 8 == 0 ? bb.array().length * 8:(bb.array().length - 1) * 8 + bitAddr;

		return new Rtcm.ByteArrayWithOffset(byteBuffer, byteOffset);
	}
	/**
	 * Subclass hook that setGPSTime runs after storing time, to carry that time into the raw
	 * fields.
	 */
	protected abstract void encodeGpsTime();

	public int getDispersiveBiasConsistencyIndicator() {
		return dispersiveBiasConsistencyIndicator;
	}

	public int getEpochTime() {
		return epochTime;
	}

	/**
	 * Width of the epoch field in bits; bitSize, decode and encode all use it, which keeps the
	 * three in agreement.
	 */
	protected abstract int getEpochTimeBitLength();

	@Override
	public GPSTime getGPSTime() {
		// Recomputed from the raw fields on every call rather than returned from the cached value.
		time = decodeGPSTime();
		return time;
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
	public int getMwConsistencyIndicator() {
		return mwConsistencyIndicator;
	}

	public int getNumOfSatellite() {
		return numOfSatellite;
	}

	public int getProviderId() {
		return providerId;
	}

	public List<RTCMPhaseBiasSatellite> getSatelliteData() {
		return satelliteData;
	}

	/**
	 * Width of each satellite ID field, read by the inner satellite blocks.
	 */
	protected abstract int getSatelliteIDBitLength();

	public int getSolutionId() {
		return solutionId;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setDispersiveBiasConsistencyIndicator(int dispersiveBiasConsistencyIndicator) {
		this.dispersiveBiasConsistencyIndicator = dispersiveBiasConsistencyIndicator;
	}

	public void setEpochTime(int epochTime) {
		this.epochTime = epochTime;
	}

	public void setGPSTime(GPSTime time) {
		// The time is stored before the hook runs, so encodeGpsTime can read it.
		this.time = time;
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

	public void setMwConsistencyIndicator(int mwConsistencyIndicator) {
		this.mwConsistencyIndicator = mwConsistencyIndicator;
	}

	/**
	 * Sets only the count that encode writes; it does not resize satelliteData.
	 */
	public void setNumOfSatellite(int numOfSatellite) {
		this.numOfSatellite = numOfSatellite;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public void setSatelliteData(List<RTCMPhaseBiasSatellite> satelliteData) {
		this.satelliteData = satelliteData;
	}

	public void setSolutionId(int solutionId) {
		this.solutionId = solutionId;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	/**
	 * One satellite's block: an ID, a 5-bit signal count, a 9-bit unsigned yaw angle and an 8-bit
	 * signed yaw rate, followed by the signal blocks. Because it is a non-static inner class, it
	 * needs an enclosing message to supply its ID width.
	 */
	public class RTCMPhaseBiasSatellite {
		private static final long serialVersionUID = 1l;
		private int satelliteId;
		@Rtcm3XField(value = "DF479")
		private int numOfPhaseBias;
		@Rtcm3XField(value = "DF480")
		private int yawAngle;
		@Rtcm3XField(value = "DF481")
		private int yawRate;
		private List<RtcmPhaseBiasSignalMessage> phaseBiasSignalList;

		/**
		 * Returns the ID width, plus 22 fixed bits, plus each signal's bitSize; a 6-bit ID with no
		 * signals gives 28.
		 */
		public int bitSize() {
			int size = 0;
			for (RtcmPhaseBiasSignalMessage tRTCMPhaseBiasSignalMessage : phaseBiasSignalList) {
				size += tRTCMPhaseBiasSignalMessage.bitSize();
			}
			size += getSatelliteIDBitLength() + 0 + 5 + 9 + 8;
			return size;
		}

		public void decode(Rtcm.ByteArrayWithOffset byteArray) {
			satelliteId = Rtcm.read_uint(byteArray, getSatelliteIDBitLength());
			numOfPhaseBias = Rtcm.read_uint(byteArray, 5);
			yawAngle = Rtcm.read_uint(byteArray, 9);
			// The yaw rate is the only signed field here, so it uses read_int, and encode uses
			// write_int.
			yawRate = Rtcm.read_int(byteArray, 8);
			phaseBiasSignalList = new ArrayList<>();
			// The 5-bit count, at most 31, sets how many signal blocks follow.
			for (int i = 0; i < numOfPhaseBias; i++) {
				RtcmPhaseBiasSignalMessage tRTCMPhaseBiasSignalMessage = new RtcmPhaseBiasSignalMessage();
				tRTCMPhaseBiasSignalMessage.decode(byteArray);
				phaseBiasSignalList.add(tRTCMPhaseBiasSignalMessage);
			}
		}

		/**
		 * Packs the block into its own byte buffer for the enclosing encode to copy;
		 * numOfPhaseBias must match the size of the list for decode to stay in step.
		 */
		public Rtcm.ByteArrayWithOffset encode() {
			int bitSize = bitSize();
			int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
			ByteBuffer bb = ByteBuffer.allocate(byteSize);
			int bitAddr = BitUtil.write_uint(bb,satelliteId, 0, getSatelliteIDBitLength());
			bitAddr = BitUtil.write_uint(bb, numOfPhaseBias, bitAddr, 5);
			bitAddr = BitUtil.write_uint(bb, yawAngle, bitAddr, 9);
			bitAddr = BitUtil.write_int(bb, yawRate, bitAddr, 8);
			for (RtcmPhaseBiasSignalMessage tRTCMPhaseBiasSignalMessage : phaseBiasSignalList) {
				Rtcm.ByteArrayWithOffset buffer = tRTCMPhaseBiasSignalMessage.encode();
				bitAddr = BitUtil.copyBytes(bb, buffer.array, bitAddr, buffer.offset);
			}
			byte[] byteBuffer = bb.array();
			int byteOffset = bitAddr % 8 == 0 ? bb.array().length * 8 : (bb.array().length -1) * 8 + bitAddr;
			
			return new Rtcm.ByteArrayWithOffset(byteBuffer, byteOffset);
		}

		public int getNumOfPhaseBias() {
			return numOfPhaseBias;
		}

		public List<RtcmPhaseBiasSignalMessage> getPhaseBiasSignalList() {
			return phaseBiasSignalList;
		}

		public int getSatelliteId() {
			return satelliteId;
		}

		public int getYawAngle() {
			return yawAngle;
		}

		public int getYawRate() {
			return yawRate;
		}

		public void setNumOfPhaseBias(int numOfPhaseBias) {
			this.numOfPhaseBias = numOfPhaseBias;
		}

		public void setPhaseBiasSignalList(List<RtcmPhaseBiasSignalMessage> phaseBiasSignalList) {
			this.phaseBiasSignalList = phaseBiasSignalList;
		}

		public void setSatelliteId(int satelliteId) {
			this.satelliteId = satelliteId;
		}

		public void setYawAngle(int yawAngle) {
			this.yawAngle = yawAngle;
		}

		public void setYawRate(int yawRate) {
			this.yawRate = yawRate;
		}
	}
}
