/*
 * Models a message made of a clock header followed by a list of per-satellite observations.
 * decodeBody reads a 48-bit header, then creates svNumber Observable entries, each reading its own
 * bits from the shared cursor. encode writes the same fields back in the same order directly from
 * each Observable's fields, sizing the buffer with bodySize. The per-observation layout is thus
 * spelled out twice, in Observable.decodeBody and in encode, and the two must stay in step.
 */
package com.melvelia.gnss.common.cmr;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BytesUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CmrType0 extends CmrBase {

    /**
     * Two bits on the wire, so 0 to 3.
     */
    private int clockBiasValidity;

    /**
     * Read as a signed 12-bit value and written with write_int at the same width.
     */
    private int clockOffset;
    /**
     * Eighteen bits on the wire, so 0 to 262143.
     */
    private int epochTime;
    /**
     * Filled by decodeBody and read by encode and bodySize; decodeBody appends, so decoding into
     * an instance that already holds entries keeps them ahead of the new ones.
     */
    private ArrayList<Observable> observables = new ArrayList<Observable>();

    /**
     * Five bits on the wire (0 to 31). decodeBody reads this many observations, but encode writes
     * this field rather than the list size, so it has to equal observables.size() for the result
     * to decode back to the same list.
     */
    private int svNumber;

    /**
     * Counts body bytes: 6 for the 48-bit header, 8 per 64-bit observation, and 15 when the 56-bit
     * L2 block follows; one plain and one extended observation give 6 + 8 + 15 = 29.
     */
    private int bodySize() {
        int size = 6;
        for (Observable o : getObservables()) {
            if (o.extendedL2DataFollows == 1) {
                size += 15;
            } else {
                size += 8;
            }
        }
        return size;
    }

    /**
     * Header widths 3+5+3+5+18+2+12 total 48 bits, the 6 bytes bodySize counts. Each Observable is
     * created against this instance and reads its bits right after the previous one.
     */
    @Override
    protected void decodeBody(ByteArrayWithOffset in) {
        this.version = BytesUtil.read_uint(in, 3);
        this.stationId = BytesUtil.read_uint(in, 5);
        this.messageId = BytesUtil.read_uint(in, 3);
        this.svNumber = BytesUtil.read_uint(in, 5);
        this.epochTime = BytesUtil.read_uint(in, 18);
        this.clockBiasValidity = BytesUtil.read_uint(in, 2);
        this.clockOffset = BytesUtil.read_int(in, 12);
        for (int i = 0; i < this.svNumber; i++) {
            Observable observable = new Observable();
            observable.decodeBody(in);
            this.observables.add(observable);
        }

    }

    /**
     * Sets bodyLength before allocating, which CmrBase.toBytes relies on for its frame size; any
     * field added to the writes below must also be counted in bodySize.
     */
    @Override
    public byte[] encode() {
        this.bodyLength = bodySize();
        ByteBuffer buf = ByteBuffer.allocate(this.bodyLength);
        int offset = 0;
        offset = BytesUtil.write_uint(buf, this.version, offset, 3);
        offset = BytesUtil.write_uint(buf, this.stationId, offset, 5);
        offset = BytesUtil.write_uint(buf, this.messageId, offset, 3);

        offset = BytesUtil.write_uint(buf, this.svNumber, offset, 5);
        offset = BytesUtil.write_uint(buf, this.epochTime, offset, 18);
        offset = BytesUtil.write_uint(buf, this.clockBiasValidity, offset, 2);
        offset = BytesUtil.write_uint(buf, this.clockOffset, offset, 12);
        // Each observation takes 5+1+1+1+24+20+4+8 = 64 bits, the 8 bytes bodySize counts for it.
        for (Observable observable : this.getObservables()) {
            offset = BytesUtil.write_uint(buf, observable.prn, offset, 5);
            offset = BytesUtil.write_uint(buf, observable.l1CodeFlag, offset, 1);
            offset = BytesUtil.write_uint(buf, observable.l1PhaseDataValid, offset, 1);
            offset = BytesUtil.write_uint(buf, observable.extendedL2DataFollows, offset, 1);
            offset = BytesUtil.write_uint(buf, observable.l1CaCodePseudoRange, offset, 24);
            // The carrier field is written signed, matching the read_int in Observable.decodeBody.
            offset = BytesUtil.write_int(buf, observable.l1CarrierCode, offset, 20);
            offset = BytesUtil.write_uint(buf, observable.l1Snr, offset, 4);
            offset = BytesUtil.write_uint(buf, observable.l1CycleSlipCount, offset, 8);
            // The optional 56-bit L2 block is written only when extendedL2DataFollows is 1, the
            // flag decodeBody reads it by; bodySize adds its 7 bytes under the same condition.
            if (observable.extendedL2DataFollows == 1) {
                offset = BytesUtil.write_uint(buf, observable.l2CodeAvaliable, offset, 1);
                offset = BytesUtil.write_uint(buf, observable.l2PCodeOrXCorrelation, offset, 1);
                offset = BytesUtil.write_uint(buf, observable.l2CodeValid, offset, 1);
                offset = BytesUtil.write_uint(buf, observable.l2PhaseValid, offset, 1);
                offset = BytesUtil.write_uint(buf, observable.l2PhaseFull, offset, 1);
                offset = BytesUtil.write_uint(buf, observable.l2Reserved, offset, 3);
                offset = BytesUtil.write_uint(buf, observable.l2l1RangeDelta, offset, 16);
                offset = BytesUtil.write_int(buf, observable.l2CarrierL1CodeDelta, offset, 20);
                offset = BytesUtil.write_uint(buf, observable.l2Snr, offset, 4);
                offset = BytesUtil.write_uint(buf, observable.l2CycleSlipCount, offset, 8);
            }
        }
        return buf.array();
    }

    public int getClockBiasValidity() {
        return this.clockBiasValidity;
    }

    public int getClockOffset() {
        return this.clockOffset;
    }

    public int getEpochTime() {
        return this.epochTime;
    }

    /**
     * Returns the field itself, so changes made through it affect encode and bodySize.
     */
    public ArrayList<Observable> getObservables() {
        return this.observables;
    }

    @Override
    public int getStationId() {
        return this.stationId;
    }

    public int getSvNumber() {
        return this.svNumber;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    public void setClockBiasValidity(int clockBiasValidity) {
        this.clockBiasValidity = clockBiasValidity;
    }

    public void setClockOffset(int clockOffset) {
        this.clockOffset = clockOffset;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    /**
     * Replaces the list without touching svNumber, which has to be set to match.
     */
    public void setObservables(ArrayList<Observable> observables) {
        this.observables = observables;
    }

    @Override
    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setSvNumber(int svNumber) {
        this.svNumber = svNumber;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * A non-static inner class, so each instance belongs to an enclosing CmrType0; it uses CmrBase
     * for decodeBody, while the enclosing encode writes its fields itself.
     */
    public class Observable extends CmrBase {

        /**
         * A value of 1 means the 56-bit L2 block follows; any other value skips it in both
         * decoding and encoding.
         */
        private int extendedL2DataFollows;
        /**
         * Twenty-four unsigned bits, 0 to 16777215.
         */
        private int l1CaCodePseudoRange;
        /**
         * Twenty bits, read signed.
         */
        private int l1CarrierCode;
        private int l1CodeFlag;
        private int l1CycleSlipCount;
        private int l1PhaseDataValid;
        private int l1Snr;
        private int l2CarrierL1CodeDelta;
        private int l2CodeAvaliable;
        private int l2CodeValid;
        private int l2CycleSlipCount;
        private int l2PCodeOrXCorrelation;
        private int l2PhaseFull;
        private int l2PhaseValid;
        private int l2Reserved;
        private int l2Snr;
        /**
         * Sixteen bits, read signed in decodeBody.
         */
        private int l2l1RangeDelta;
        private int prn;

        /**
         * Reads 64 bits, then 56 more only when extendedL2DataFollows is 1, so the cursor moves on
         * by 8 or 15 bytes.
         */
        @Override
        protected void decodeBody(ByteArrayWithOffset in) {
            this.prn = BytesUtil.read_uint(in, 5);
            this.l1CodeFlag = BytesUtil.read_uint(in, 1);
            this.l1PhaseDataValid = BytesUtil.read_uint(in, 1);
            this.extendedL2DataFollows = BytesUtil.read_uint(in, 1);
            this.l1CaCodePseudoRange = BytesUtil.read_uint(in, 24);
            this.l1CarrierCode = BytesUtil.read_int(in, 20);
            this.l1Snr = BytesUtil.read_uint(in, 4);
            this.l1CycleSlipCount = BytesUtil.read_uint(in, 8);
            if (this.extendedL2DataFollows == 1) {
                this.l2CodeAvaliable = BytesUtil.read_uint(in, 1);
                this.l2PCodeOrXCorrelation = BytesUtil.read_uint(in, 1);
                this.l2CodeValid = BytesUtil.read_uint(in, 1);
                this.l2PhaseValid = BytesUtil.read_uint(in, 1);
                this.l2PhaseFull = BytesUtil.read_uint(in, 1);
                this.l2Reserved = BytesUtil.read_uint(in, 3);
                this.l2l1RangeDelta = BytesUtil.read_int(in, 16);
                this.l2CarrierL1CodeDelta = BytesUtil.read_int(in, 20);
                this.l2Snr = BytesUtil.read_uint(in, 4);
                this.l2CycleSlipCount = BytesUtil.read_uint(in, 8);
            }
        }

        /**
         * Returns an empty array because CmrType0.encode serialises observation fields directly.
         */
        @Override
        public byte[] encode() {
            return new byte[0];
        }

        public int getExtendedL2DataFollows() {
            return this.extendedL2DataFollows;
        }

        public int getL1CaCodePseudoRange() {
            return this.l1CaCodePseudoRange;
        }

        public int getL1CarrierCode() {
            return this.l1CarrierCode;
        }

        public int getL1CodeFlag() {
            return this.l1CodeFlag;
        }

        public int getL1CycleSlipCount() {
            return this.l1CycleSlipCount;
        }

        public int getL1PhaseDataValid() {
            return this.l1PhaseDataValid;
        }

        public int getL1Snr() {
            return this.l1Snr;
        }

        public int getL2CarrierL1CodeDelta() {
            return this.l2CarrierL1CodeDelta;
        }

        public int getL2CodeAvaliable() {
            return this.l2CodeAvaliable;
        }

        public int getL2CodeValid() {
            return this.l2CodeValid;
        }

        public int getL2CycleSlipCount() {
            return this.l2CycleSlipCount;
        }

        public int getL2PCodeOrXCorrelation() {
            return this.l2PCodeOrXCorrelation;
        }

        public int getL2PhaseFull() {
            return this.l2PhaseFull;
        }

        public int getL2PhaseValid() {
            return this.l2PhaseValid;
        }

        public int getL2Reserved() {
            return this.l2Reserved;
        }

        public int getL2Snr() {
            return this.l2Snr;
        }

        public int getL2l1RangeDelta() {
            return this.l2l1RangeDelta;
        }

        public int getPrn() {
            return this.prn;
        }

        public void setExtendedL2DataFollows(int extendedL2DataFollows) {
            this.extendedL2DataFollows = extendedL2DataFollows;
        }

        public void setL1CaCodePseudoRange(int l1CaCodePseudoRange) {
            this.l1CaCodePseudoRange = l1CaCodePseudoRange;
        }

        public void setL1CarrierCode(int l1CarrierCode) {
            this.l1CarrierCode = l1CarrierCode;
        }

        public void setL1CodeFlag(int l1CodeFlag) {
            this.l1CodeFlag = l1CodeFlag;
        }

        public void setL1CycleSlipCount(int l1CycleSlipCount) {
            this.l1CycleSlipCount = l1CycleSlipCount;
        }

        public void setL1PhaseDataValid(int l1PhaseDataValid) {
            this.l1PhaseDataValid = l1PhaseDataValid;
        }

        public void setL1Snr(int l1Snr) {
            this.l1Snr = l1Snr;
        }

        public void setL2CarrierL1CodeDelta(int l2CarrierL1CodeDelta) {
            this.l2CarrierL1CodeDelta = l2CarrierL1CodeDelta;
        }

        public void setL2CodeAvaliable(int l2CodeAvaliable) {
            this.l2CodeAvaliable = l2CodeAvaliable;
        }

        public void setL2CodeValid(int l2CodeValid) {
            this.l2CodeValid = l2CodeValid;
        }

        public void setL2CycleSlipCount(int l2CycleSlipCount) {
            this.l2CycleSlipCount = l2CycleSlipCount;
        }

        public void setL2PCodeOrXCorrelation(int l2PCodeOrXCorrelation) {
            this.l2PCodeOrXCorrelation = l2PCodeOrXCorrelation;
        }

        public void setL2PhaseFull(int l2PhaseFull) {
            this.l2PhaseFull = l2PhaseFull;
        }

        public void setL2PhaseValid(int l2PhaseValid) {
            this.l2PhaseValid = l2PhaseValid;
        }

        public void setL2Reserved(int l2Reserved) {
            this.l2Reserved = l2Reserved;
        }

        public void setL2Snr(int l2Snr) {
            this.l2Snr = l2Snr;
        }

        public void setL2l1RangeDelta(int l2l1RangeDelta) {
            this.l2l1RangeDelta = l2l1RangeDelta;
        }

        public void setPrn(int prn) {
            this.prn = prn;
        }
    }
}
