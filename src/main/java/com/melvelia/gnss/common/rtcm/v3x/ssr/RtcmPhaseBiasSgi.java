/*
 * Encodes and decodes a phase-bias message variant whose header carries a calculation epoch. Each
 * of its per-signal blocks carries its own 20-bit correction epoch, along with a signal indicator,
 * an integrity flag and a quality value. decode reads the header in wire order, then the satellite
 * count decides how many satellite blocks are read, and each satellite's count decides how many
 * signal blocks it reads. encode sums bitSize over all levels to size a buffer, writes the header,
 * then appends each satellite's separately encoded bits, which contain their signals' bits.
 * Subclasses supply the field widths and the conversions between raw epochs and the calculation
 * and correction GPSTime values.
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

public abstract class RtcmPhaseBiasSgi extends RtcmBase3X implements GPSTimeEnable {
	private static final long serialVersionUID = 1L;
	@Rtcm3XField(value = "DF002")
	private int messageId; // 12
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
	@Rtcm3XField(value = "DF387")
	private int numOfSatellite; // 6
	private List<RtcmPhaseBiasSgiSatellite> satelliteData;
	/**
	 * This is the only epoch in the header; its width comes from getEpochTimeBitLength, and on the
	 * wire it comes right after the message number.
	 */
	@Rtcm3XField(value = "DF385")
	private int sgiCalcEpochTime;
	/**
	 * decode never assigns this field, and encode does not write it; each signal block encodes
	 * its own epoch.
	 */
	private int correctionEpochTime; // 20
	/**
	 * These caches are filled by the setters and refreshed by the getters, and each getter
	 * recomputes its value through its decode hook on every call.
	 */
	protected GPSTime calcTime;
	protected GPSTime correctionTime;

	

	/**
	 * Returns 47 fixed header bits, plus the epoch width, plus each satellite's bitSize; a 20-bit
	 * epoch with no satellites gives 67 bits.
	 */
	public int bitSize() {
		int size = 0;
		for (RtcmPhaseBiasSgiSatellite tRtcmPhaseBiasSgiSatellite : satelliteData) {
			size += tRtcmPhaseBiasSgiSatellite.bitSize();
		}
		size += getEpochTimeBitLength() + 12 + 4 + 1 + 4 + 16 + 4 + 6;
		return size;
	}

	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArray) {
		messageId = Rtcm.read_uint(byteArray, 12);
		sgiCalcEpochTime = Rtcm.read_uint(byteArray, getEpochTimeBitLength());
		updateInterval = Rtcm.read_bit(byteArray, 4);
		multipleMessageIndicator = Rtcm.read_bit(byteArray, 1);
		iodSsr = Rtcm.read_uint(byteArray, 4);
		providerId = Rtcm.read_uint(byteArray, 16);
		solutionId = Rtcm.read_uint(byteArray, 4);
		numOfSatellite = Rtcm.read_uint(byteArray, 6);
		// A new list is built on every decode, so a count of 0 yields an empty list and any
		// earlier satellite data is dropped.
		satelliteData = new ArrayList<>();
		for (int i = 0; i < numOfSatellite; i++) {
			RtcmPhaseBiasSgiSatellite tRtcmPhaseBiasSgiSatellite = new RtcmPhaseBiasSgiSatellite();
			tRtcmPhaseBiasSgiSatellite.decode(byteArray);
			satelliteData.add(tRtcmPhaseBiasSgiSatellite);
		}
		
	}

	/**
	 * Subclass hooks that map the raw epoch fields to the calculation and correction GPSTime
	 * values.
	 */
	protected abstract GPSTime decodeCalcGPSTime();
	protected abstract GPSTime decodeCorrectionGPSTime();

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		int bitSize = bitSize();
		// Rounds up to whole bytes: 67 bits needs 8 + 1 = 9 bytes.
		int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
		ByteBuffer bb = ByteBuffer.allocate(byteSize);
		int bitAddr = Rtcm.write_uint(bb, messageId, 0, 12);
		bitAddr = Rtcm.write_uint(bb, sgiCalcEpochTime, bitAddr, getEpochTimeBitLength());
		bitAddr = Rtcm.write_bit(bb, updateInterval, bitAddr, 4);
		bitAddr = Rtcm.write_bit(bb, multipleMessageIndicator, bitAddr, 1);
		bitAddr = Rtcm.write_uint(bb, iodSsr, bitAddr, 4);
		bitAddr = Rtcm.write_uint(bb, providerId, bitAddr, 16);
		bitAddr = Rtcm.write_uint(bb, solutionId, bitAddr, 4);
		bitAddr = Rtcm.write_uint(bb, numOfSatellite, bitAddr, 6);
		for (RtcmPhaseBiasSgiSatellite tRtcmPhaseBiasSgiSatellite : satelliteData) {
			// Each satellite returns its own buffer, and that buffer's offset tells copyBytes how
			// many bits to append at bitAddr, which then moves forward.
			Rtcm.ByteArrayWithOffset buffer = tRtcmPhaseBiasSgiSatellite.encode();
			bitAddr = BitUtil.copyBytes(bb, buffer.array, bitAddr, buffer.offset);
		}
		byte[] byteBuffer = bb.array();
		int byteOffset = bitAddr % 8 == 0 ? bb.array().length * 8:(bb.array().length - 1) * 8 + bitAddr;
		return new Rtcm.ByteArrayWithOffset(byteBuffer, byteOffset);
	}
	/**
	 * The matching setters call these hooks after storing the time.
	 */
	protected abstract void encodeCalcGPSTime();
	protected abstract void encodeCorrectionGpsTime();

	public GPSTime getCalcGPSTime() {
		calcTime = decodeCalcGPSTime();
		return calcTime;
	}

	public int getCorrectionEpochTime() {
		return correctionEpochTime;
	}

	public GPSTime getCorrectionGPSTime() {
		correctionTime = decodeCorrectionGPSTime();
		return correctionTime;
	}

	protected abstract int getEpochTimeBitLength();

	@Override
	public GPSTime getGPSTime() {
		// For this message, the generic time is the correction time, not the calculation time.
		return getCorrectionGPSTime();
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

	public int getNumOfSatellite() {
		return numOfSatellite;
	}

	public int getProviderId() {
		return providerId;
	}

	public List<RtcmPhaseBiasSgiSatellite> getSatelliteData() {
		return satelliteData;
	}

	protected abstract int getSatelliteIDBitLength();

	public int getSgiCalcEpochTime() {
		return sgiCalcEpochTime;
	}

	public int getSolutionId() {
		return solutionId;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setCalcGPSTime(GPSTime calcTime) {
		this.calcTime = calcTime;
		encodeCalcGPSTime();
	}
	
	public void setCorrectionEpochTime(int correctionEpochTime) {
		this.correctionEpochTime = correctionEpochTime;
	}

	/**
	 * The time is stored before the hook runs, so the hook can read correctionTime.
	 */
	public void setCorrectionGPSTime(GPSTime correctionTime) {
		this.correctionTime = correctionTime;
		encodeCorrectionGpsTime();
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

	/**
	 * Changes only the count that is written; satelliteData is not resized.
	 */
	public void setNumOfSatellite(int numOfSatellite) {
		this.numOfSatellite = numOfSatellite;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public void setSatelliteData(List<RtcmPhaseBiasSgiSatellite> satelliteData) {
		this.satelliteData = satelliteData;
	}

	public void setSgiCalcEpochTime(int sgiCalcEpochTime) {
		this.sgiCalcEpochTime = sgiCalcEpochTime;
	}

	public void setSolutionId(int solutionId) {
		this.solutionId = solutionId;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	/**
	 * One satellite's block: an ID whose width the subclass defines, then a 5-bit signal count,
	 * followed by that many signal blocks. As an inner class, it resolves getSatelliteIDBitLength
	 * on the enclosing message. It has no message number of its own, so getMessageId returns 0 and
	 * setMessageId ignores its argument.
	 */
	public class RtcmPhaseBiasSgiSatellite extends RtcmBase3X {
		private static final long serialVersionUID = 1L;
		@Rtcm3XField(value = "DF068")
		private int satelliteId;
		@Rtcm3XField(value = "DF479")
		private int numOfPhaseBias;
		private List<RtcmPhaseBiasSgiSignalMessage> phaseBiasSgiSignalList;

		/**
		 * Returns the ID width, plus 5 bits, plus 34 bits per signal; a 6-bit ID with two signals
		 * gives 6 + 5 + 68 = 79.
		 */
		public int bitSize() {
			int size = 0;
			for (RtcmPhaseBiasSgiSignalMessage tRtcmPhaseBiasSgiSignalMessage : phaseBiasSgiSignalList) {
				size += tRtcmPhaseBiasSgiSignalMessage.bitSize();
			}
			size += getSatelliteIDBitLength() + 0 + 5;
			return size;
		}

		@Override
		public void decode(Rtcm.ByteArrayWithOffset byteArray) {
			satelliteId = Rtcm.read_uint(byteArray, getSatelliteIDBitLength());
			numOfPhaseBias = Rtcm.read_uint(byteArray, 5);
			phaseBiasSgiSignalList = new ArrayList<>();
			// The 5-bit count allows 0 to 31 signal blocks.
			for (int i = 0; i < numOfPhaseBias; i++) {
				RtcmPhaseBiasSgiSignalMessage tRtcmPhaseBiasSgiSignalMessage = new RtcmPhaseBiasSgiSignalMessage();
				tRtcmPhaseBiasSgiSignalMessage.decode(byteArray);
				phaseBiasSgiSignalList.add(tRtcmPhaseBiasSgiSignalMessage);
			}
		}

		@Override
		public Rtcm.ByteArrayWithOffset encode() {
			int bitSize = bitSize();
			int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
			ByteBuffer bb = ByteBuffer.allocate(byteSize);
			int bitAddr = Rtcm.write_uint(bb, satelliteId, 0, getSatelliteIDBitLength());
			bitAddr = Rtcm.write_uint(bb, numOfPhaseBias, bitAddr, 5);
			for (RtcmPhaseBiasSgiSignalMessage tRtcmPhaseBiasSgiSignalMessage : phaseBiasSgiSignalList) {
				Rtcm.ByteArrayWithOffset buffer = tRtcmPhaseBiasSgiSignalMessage.encode();
				bitAddr = BitUtil.copyBytes(bb, buffer.array, bitAddr, buffer.offset);
			}
			byte[] byteBuffer = bb.array();
			int byteOffset = bitAddr % 8 == 0 ? bb.array().length * 8:(bb.array().length - 1) * 8 + bitAddr;
			return new Rtcm.ByteArrayWithOffset(byteBuffer, byteOffset);
		}

		public int getNumOfPhaseBias() {
			return numOfPhaseBias;
		}

		public List<RtcmPhaseBiasSgiSignalMessage> getPhaseBiasSgiSignalList() {
			return phaseBiasSgiSignalList;
		}

		public int getSatelliteId() {
			return satelliteId;
		}

		public void setNumOfPhaseBias(int numOfPhaseBias) {
			this.numOfPhaseBias = numOfPhaseBias;
		}

		public void setPhaseBiasSgiSignalList(List<RtcmPhaseBiasSgiSignalMessage> phaseBiasSgiSignalList) {
			this.phaseBiasSgiSignalList = phaseBiasSgiSignalList;
		}

		public void setSatelliteId(int satelliteId) {
			this.satelliteId = satelliteId;
		}

		@Override
		public int getMessageId() {
			return 0;
		}

		@Override
		public void setMessageId(int i) {

		}

	}

	/**
	 * A fixed 34-bit signal block made of a 5-bit signal and tracking mode, a 20-bit correction
	 * epoch, a 3-bit integrity flag and a 6-bit quality value. Like the satellite block, it
	 * returns 0 from getMessageId and ignores setMessageId.
	 */
	public class RtcmPhaseBiasSgiSignalMessage extends RtcmBase3X {
		private static final long serialVersionUID = 1L;
		@Rtcm3XField(value = "DF380")
		private int signalAndTrackingModeIndicator;
		@Rtcm3XField(value = "DF385")
		private int signalCorrectionEpochTime;
		@Rtcm3XField(value = "DF965")
		private int integrityFlag;
		@Rtcm3XField(value = "DF389")
		private int qi;

		public int bitSize() {
			// The size is a constant 34 bits, so encode allocates 5 bytes: 4 full bytes plus 2
			// bits.
			int size = 5 + 20 + 3 + 6;
			return size;
		}

		@Override
		public void decode(Rtcm.ByteArrayWithOffset byteArray) {
			// The read order matches the write order in encode. The correction epoch here is
			// always 20 bits, whatever getEpochTimeBitLength returns.
			signalAndTrackingModeIndicator = Rtcm.read_uint(byteArray, 5);
			signalCorrectionEpochTime = Rtcm.read_uint(byteArray, 20);
			integrityFlag = Rtcm.read_bit(byteArray, 3);
			qi = Rtcm.read_bit(byteArray, 6);
		}

		@Override
		public Rtcm.ByteArrayWithOffset encode() {
			int bitSize = bitSize();
			int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
			ByteBuffer bb = ByteBuffer.allocate(byteSize);
			int bitAddr = Rtcm.write_uint(bb, signalAndTrackingModeIndicator, 0, 5);
			// the epoch time is taken from this signal block
			bitAddr = Rtcm.write_uint(bb, signalCorrectionEpochTime, bitAddr, 20);
			bitAddr = Rtcm.write_bit(bb, integrityFlag, bitAddr, 3);
			bitAddr = Rtcm.write_bit(bb, qi, bitAddr, 6);
			byte[] byteBuffer = bb.array();
			int byteOffset = bitAddr % 8 == 0 ? bb.array().length * 8:(bb.array().length - 1) * 8 + bitAddr;

			return new Rtcm.ByteArrayWithOffset(byteBuffer, byteOffset);

		}

		public int getIntegrityFlag() {
			return integrityFlag;
		}

		@Override
		public int getMessageId() {
			return 0;
		}

		public int getQi() {
			return qi;
		}

		public int getSignalAndTrackingModeIndicator() {
			return signalAndTrackingModeIndicator;
		}

		public int getSignalCorrectionEpochTime() {
			return signalCorrectionEpochTime;
		}

		public void setIntegrityFlag(int integrityFlag) {
			this.integrityFlag = integrityFlag;
		}

		@Override
		public void setMessageId(int i) {

		}

		public void setQi(int qi) {
			this.qi = qi;
		}

		public void setSignalAndTrackingModeIndicator(int signalAndTrackingModeIndicator) {
			this.signalAndTrackingModeIndicator = signalAndTrackingModeIndicator;
		}

		public void setSignalCorrectionEpochTime(int signalCorrectionEpochTime) {
			this.signalCorrectionEpochTime = signalCorrectionEpochTime;
		}

	}
}
