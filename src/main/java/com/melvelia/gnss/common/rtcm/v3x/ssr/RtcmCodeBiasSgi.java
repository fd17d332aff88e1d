/*
 * Encodes and decodes an abstract RTCM 3 code-bias message as a tree of bit fields: a header, then
 * a counted list of satellite blocks, each holding a counted list of 34-bit signal blocks.
 * Subclasses supply the two widths that vary, the epoch time field and the satellite ID, plus the
 * conversions between the raw epoch fields and GPSTime. decode reads the header and then builds
 * satellite and signal objects from the same source in wire order. encode asks each nested object
 * to encode itself and appends its bits after the header, while bitSize walks the same tree to
 * size the output buffer first.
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

/**
 * The widths from getEpochTimeBitLength and getSatelliteIDBitLength are asked for again on every
 * bitSize, decode and encode call, so they must not change between sizing a buffer and writing it.
 */
public abstract class RtcmCodeBiasSgi extends RtcmBase3X implements GPSTimeEnable {
    private static final long serialVersionUID = 1L;

    /**
     * One signal block of 5 + 20 + 3 + 6 = 34 bits. As a non-static inner class it must be created
     * through an enclosing RtcmCodeBiasSgi instance, as the satellite decode does.
     */
    public class RtcmCodeBiasSgiSignalMessage extends RtcmBase3X {
        private static final long serialVersionUID = 1L;

        /**
         * A constant 34 bits, the sum of the four widths used by decode and encode; change all
         * three together.
         */
        public int bitSize() {
            return 5 + 20 + 3 + 6;
        }

        @Override
        public void decode(Rtcm.ByteArrayWithOffset src) {
            // Fields are read in the same order and widths that encode writes them, so the two
            // methods must stay in step.
            signalAndTrackingModeIndicator = Rtcm.read_uint(src, 5);
            correctionEpochTime = Rtcm.read_uint(src, 20);
            integrityFlag = Rtcm.read_bit(src, 3);
            qi = Rtcm.read_bit(src, 6);
        }

        @Override
        public Rtcm.ByteArrayWithOffset encode() {
            int bitSize = bitSize();
            // Rounds the bit count up to whole bytes: 34 bits is 4 full bytes plus 2 bits, so 5
            // bytes are allocated.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
            // bitOffset is the next free bit in byteBuffer, and each write returns the offset just
            // past the field it wrote.
            int bitOffset = 0;
            bitOffset = Rtcm.write_uint(byteBuffer, signalAndTrackingModeIndicator, bitOffset, 5);
            bitOffset = Rtcm.write_uint(byteBuffer, correctionEpochTime, bitOffset, 20);
            bitOffset = Rtcm.write_bit(byteBuffer, integrityFlag, bitOffset, 3);
            bitOffset = Rtcm.write_bit(byteBuffer, qi, bitOffset, 6);
            return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), bitOffset % 8 == 0 ? (byteBuffer.array().length * 8) : ((byteBuffer.array().length - 1) * 8 + bitOffset));
        }

        public int getCorrectionEpochTime() {
            return correctionEpochTime;
        }

        public int getIntegrityFlag() {
            return integrityFlag;
        }

        /**
         * A signal block has no message number of its own: 0 is returned and setMessageId keeps
         * nothing.
         */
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

        public void setCorrectionEpochTime(int correctionEpochTime) {
            this.correctionEpochTime = correctionEpochTime;
        }

        public void setIntegrityFlag(int integrityFlag) {
            this.integrityFlag = integrityFlag;
        }

        @Override
        public void setMessageId(int messageId) {
        }

        public void setQi(int qi) {
            this.qi = qi;
        }

        public void setSignalAndTrackingModeIndicator(int signalAndTrackingModeIndicator) {
            this.signalAndTrackingModeIndicator = signalAndTrackingModeIndicator;
        }

        /**
         * On the wire these take 5, 20, 3 and 6 bits, in this order.
         */
        @Rtcm3XField("DF380")
        private int signalAndTrackingModeIndicator;
        @Rtcm3XField("DF385")
        private int correctionEpochTime;
        @Rtcm3XField("DF965")
        private int integrityFlag;
        @Rtcm3XField("DF389")
        private int qi;
    }

    /**
     * A satellite block holds the satellite ID, whose width the enclosing message's subclass
     * decides, then a 5-bit signal count, then that many signal blocks. It reads the ID width
     * through RtcmCodeBiasSgi.this, so it must be created from an outer instance.
     */
    public class RtcmCodeBiasSgiSatellite extends RtcmBase3X {
        private static final long serialVersionUID = 1L;

        /**
         * Adds the signal blocks to the ID width plus 5 count bits. With a 6-bit ID and two
         * signals that is 6 + 5 + 2 × 34 = 79 bits. The size comes from the list, not from
         * numOfPhaseBias.
         */
        public int bitSize() {
            int bitSize = 0;
            for (RtcmCodeBiasSgiSignalMessage data : this.codeBiasSgiSignalList) {
                bitSize += data.bitSize();
            }
            return bitSize + (RtcmCodeBiasSgi.this.getSatelliteIDBitLength() + 5);
        }

        @Override
        public void decode(Rtcm.ByteArrayWithOffset src) {
            // Reads the ID, then the count, then decodes exactly that many signal blocks in order;
            // a count of 0 leaves an empty list.
            satelliteId = Rtcm.read_uint(src, RtcmCodeBiasSgi.this.getSatelliteIDBitLength());
            numOfPhaseBias = Rtcm.read_uint(src, 5);
            // A fresh list replaces any earlier one, so decoding the same object twice does not
            // append to old entries.
            codeBiasSgiSignalList = new ArrayList<RtcmCodeBiasSgiSignalMessage>();
            for (int i = 0; i < numOfPhaseBias; i++) {
                RtcmCodeBiasSgiSignalMessage data = new RtcmCodeBiasSgiSignalMessage();
                data.decode(src);
                codeBiasSgiSignalList.add(data);
            }
        }

        @Override
        public Rtcm.ByteArrayWithOffset encode() {
            int bitSize = bitSize();
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
            int bitOffset = 0;
            bitOffset = Rtcm.write_uint(byteBuffer, satelliteId, bitOffset, RtcmCodeBiasSgi.this.getSatelliteIDBitLength());
            // The count written comes from numOfPhaseBias, but the blocks written come from the
            // list, so the two must agree or a decoder will read the wrong number of blocks.
            bitOffset = Rtcm.write_uint(byteBuffer, numOfPhaseBias, bitOffset, 5);
            for (RtcmCodeBiasSgiSignalMessage data : this.codeBiasSgiSignalList) {
                // Each signal encodes into its own buffer. copyBytes places dataSource.offset bits
                // of it at bitOffset and returns the offset after them, which the next block
                // starts from.
                Rtcm.ByteArrayWithOffset dataSource = data.encode();
                bitOffset = BitUtil.copyBytes(byteBuffer, dataSource.array, bitOffset, dataSource.offset);
            }
            return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), bitOffset % 8 == 0 ? (byteBuffer.array().length * 8) : ((byteBuffer.array().length - 1) * 8 + bitOffset));
        }

        /**
         * Returns the stored list itself, so changes made through it show up in the next bitSize
         * and encode.
         */
        public List<RtcmCodeBiasSgiSignalMessage> getCodeBiasSgiSignalList() {
            return codeBiasSgiSignalList;
        }

        @Override
        public int getMessageId() {
            return 0;
        }

        public int getNumOfPhaseBias() {
            return numOfPhaseBias;
        }

        public int getSatelliteId() {
            return satelliteId;
        }

        public void setCodeBiasSgiSignalList(List<RtcmCodeBiasSgiSignalMessage> codeBiasSgiSignalList) {
            this.codeBiasSgiSignalList = codeBiasSgiSignalList;
        }

        @Override
        public void setMessageId(int messageId) {
        }

        public void setNumOfPhaseBias(int numOfPhaseBias) {
            this.numOfPhaseBias = numOfPhaseBias;
        }

        public void setSatelliteId(int satelliteId) {
            this.satelliteId = satelliteId;
        }

        /**
         * satelliteId takes getSatelliteIDBitLength bits. numOfPhaseBias takes 5 bits, so it can
         * express 0 to 31 signals.
         */
        @Rtcm3XField("DF068")
        private int satelliteId;
        @Rtcm3XField("DF479")
        private int numOfPhaseBias;
        /**
         * Stays null until decode or setCodeBiasSgiSignalList runs; bitSize and encode iterate it,
         * so it must be set first.
         */
        private List<RtcmCodeBiasSgiSignalMessage> codeBiasSgiSignalList;
    }

    /**
     * Header bits are 12 + 4 + 1 + 4 + 16 + 4 + 6 = 47 plus the epoch width. With a 20-bit epoch
     * and one 79-bit satellite that gives 67 + 79 = 146 bits.
     */
    public int bitSize() {
        int bitSize = 0;
        for (RtcmCodeBiasSgiSatellite data : this.satelliteData) {
            bitSize += data.bitSize();
        }
        return bitSize + (this.getEpochTimeBitLength() + 12 + 4 + 1 + 4 + 16 + 4 + 6);
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset src) {
        // Header fields are read in the order encode writes them. numOfSatellite, a 6-bit value
        // from 0 to 63, then decides how many satellite blocks are decoded.
        messageId = Rtcm.read_uint(src, 12);
        sgiCalcEpochTime = Rtcm.read_uint(src, this.getEpochTimeBitLength());
        updateInterval = Rtcm.read_bit(src, 4);
        multipleMessageIndicator = Rtcm.read_bit(src, 1);
        iodSsr = Rtcm.read_uint(src, 4);
        providerId = Rtcm.read_uint(src, 16);
        solutionId = Rtcm.read_uint(src, 4);
        numOfSatellite = Rtcm.read_uint(src, 6);
        satelliteData = new ArrayList<RtcmCodeBiasSgiSatellite>();
        for (int i = 0; i < numOfSatellite; i++) {
            // Created inside this instance, so the satellite reads its ID width from this
            // message's subclass.
            RtcmCodeBiasSgiSatellite data = new RtcmCodeBiasSgiSatellite();
            data.decode(src);
            satelliteData.add(data);
        }
    }

    /**
     * Hooks that convert between the raw epoch integers and GPSTime. The decode pair is called by
     * the GPSTime getters and the encode pair by the GPSTime setters.
     */
    protected abstract GPSTime decodeCalcGPSTime();

    protected abstract GPSTime decodeCorrectionGPSTime();

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // Uses the same rounding: 146 bits is 18 whole bytes plus 2 bits, so 19 bytes are
        // allocated.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int bitOffset = 0;
        bitOffset = Rtcm.write_uint(byteBuffer, messageId, bitOffset, 12);
        bitOffset = Rtcm.write_uint(byteBuffer, sgiCalcEpochTime, bitOffset, this.getEpochTimeBitLength());
        bitOffset = Rtcm.write_bit(byteBuffer, updateInterval, bitOffset, 4);
        bitOffset = Rtcm.write_bit(byteBuffer, multipleMessageIndicator, bitOffset, 1);
        bitOffset = Rtcm.write_uint(byteBuffer, iodSsr, bitOffset, 4);
        bitOffset = Rtcm.write_uint(byteBuffer, providerId, bitOffset, 16);
        bitOffset = Rtcm.write_uint(byteBuffer, solutionId, bitOffset, 4);
        // The count written is numOfSatellite, while the loop writes the satelliteData list, which
        // must be non-null and hold that many entries.
        bitOffset = Rtcm.write_uint(byteBuffer, numOfSatellite, bitOffset, 6);
        for (RtcmCodeBiasSgiSatellite data : this.satelliteData) {
            Rtcm.ByteArrayWithOffset dataSource = data.encode();
            bitOffset = BitUtil.copyBytes(byteBuffer, dataSource.array, bitOffset, dataSource.offset);
        }
        return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), bitOffset % 8 == 0 ? (byteBuffer.array().length * 8) : ((byteBuffer.array().length - 1) * 8 + bitOffset));
    }

    protected abstract void encodeCalcGPSTime();

    protected abstract void encodeCorrectionGpsTime();

    /**
     * Recomputes the time from the subclass on every call and caches it in calcTime, replacing any
     * value given to setCalcGPSTime.
     */
    public GPSTime getCalcGPSTime() {
        calcTime = decodeCalcGPSTime();
        return calcTime;
    }

    /**
     * correctionEpochTime is not part of decode or encode; it is only held through this getter and
     * its setter.
     */
    public int getCorrectionEpochTime() {
        return correctionEpochTime;
    }

    /**
     * Works like getCalcGPSTime for the correction time; getGPSTime returns this value.
     */
    public GPSTime getCorrectionGPSTime() {
        correctionTime = decodeCorrectionGPSTime();
        return this.correctionTime;
    }

    protected abstract int getEpochTimeBitLength();

    /**
     * For GPSTimeEnable, this message's time is the correction time, not the calculation time.
     */
    @Override
    public GPSTime getGPSTime() {
        return this.getCorrectionGPSTime();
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

    /**
     * Returns the stored list itself, so edits to it change what bitSize and encode produce.
     */
    public List<RtcmCodeBiasSgiSatellite> getSatelliteData() {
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

    /**
     * Stores the time before calling the hook, so encodeCalcGPSTime can read calcTime when it
     * fills the raw epoch field.
     */
    public void setCalcGPSTime(GPSTime calcTime) {
        this.calcTime = calcTime;
        this.encodeCalcGPSTime();
    }

    public void setCorrectionEpochTime(int correctionEpochTime) {
        this.correctionEpochTime = correctionEpochTime;
    }

    /**
     * Follows the same order for the correction time: store it first, then let the subclass encode
     * it.
     */
    public void setCorrectionGPSTime(GPSTime correctionTime) {
        this.correctionTime = correctionTime;
        this.encodeCorrectionGpsTime();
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
     * This is not tied to satelliteData's size; keep the two equal before encoding.
     */
    public void setNumOfSatellite(int numOfSatellite) {
        this.numOfSatellite = numOfSatellite;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setSatelliteData(List<RtcmCodeBiasSgiSatellite> satelliteData) {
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
     * Header widths on the wire are 12 bits, the epoch width, then 4, 1, 4, 16, 4 and 6 bits, in
     * field order.
     */
    private @Rtcm3XField("DF002")
    int messageId;
    private @Rtcm3XField("DF385")
    int sgiCalcEpochTime;
    private @Rtcm3XField("DF391")
    int updateInterval;
    private @Rtcm3XField("DF388")
    int multipleMessageIndicator;
    private @Rtcm3XField("DF413")
    int iodSsr;
    private @Rtcm3XField("DF414")
    int providerId;
    private @Rtcm3XField("DF415")
    int solutionId;
    private @Rtcm3XField("DF387")
    int numOfSatellite;
    /**
     * Stays null until decode or setSatelliteData runs; bitSize and encode iterate it.
     */
    private List<RtcmCodeBiasSgiSatellite> satelliteData;
    private int correctionEpochTime;
    /**
     * These are protected, so the subclass hooks can read the value a setter stores just before
     * calling them.
     */
    protected GPSTime correctionTime;
    protected GPSTime calcTime;
}
