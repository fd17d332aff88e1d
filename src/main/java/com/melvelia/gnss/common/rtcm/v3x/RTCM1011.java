package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * L1&L2 GLONASS RTK观测值 (RTCM 3 message 1011): a 61-bit header, then 107 bits per satellite.
 */
public class RTCM1011 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF002")
    private int messageId;

    /** 基准站ID */
    @Rtcm3XField("DF003")
    private int stationId;

    /** GLONASS历元时刻 tk, ms of the GLONASS day */
    @Rtcm3XField("DF034")
    private int epochTime;

    /** 同步GNSS标志 */
    @Rtcm3XField("DF005")
    private int synchronousFlag;

    /** 处理的GLONASS卫星数 */
    @Rtcm3XField("DF035")
    private int satSignalNo;

    /** 无弥散平滑标志 */
    @Rtcm3XField("DF036")
    private int dfsIndicator;

    /** 平滑间隔 */
    @Rtcm3XField("DF037")
    private int smoothingInteval;

    private List<SatelliteData> satelliteDataList = new ArrayList<SatelliteData>();

    /** Header bits plus 107 bits per satellite entry. */
    private int bitSize() {
        return 61 + 107 * satelliteDataList.size();
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        messageId = Rtcm.read_uint(arr, 12);
        stationId = Rtcm.read_uint(arr, 12);
        epochTime = Rtcm.read_uint(arr, 27);
        synchronousFlag = Rtcm.read_uint(arr, 1);
        satSignalNo = Rtcm.read_uint(arr, 5);
        dfsIndicator = Rtcm.read_uint(arr, 1);
        smoothingInteval = Rtcm.read_uint(arr, 3);
        // The count read above says how many satellite entries follow.
        satelliteDataList = new ArrayList<SatelliteData>();
        for (int i = 0; i < satSignalNo; i++) {
            SatelliteData satelliteData = new SatelliteData();
            satelliteData.decode(arr);
            satelliteDataList.add(satelliteData);
        }
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = Rtcm.write_uint(buffer, messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, stationId, offset, 12);
        offset = Rtcm.write_uint(buffer, epochTime, offset, 27);
        offset = Rtcm.write_uint(buffer, synchronousFlag, offset, 1);
        offset = Rtcm.write_uint(buffer, satSignalNo, offset, 5);
        offset = Rtcm.write_uint(buffer, dfsIndicator, offset, 1);
        offset = Rtcm.write_uint(buffer, smoothingInteval, offset, 3);
        // The count field is written as stored, so it must match the list, as in the other messages.
        // Each entry is encoded on its own and its bits are copied on at the current offset.
        for (SatelliteData satelliteData : satelliteDataList) {
            Rtcm.ByteArrayWithOffset bits = satelliteData.encode();
            offset = Rtcm.copyBytes(buffer, bits.array, offset, bits.offset);
        }
        return new Rtcm.ByteArrayWithOffset(buffer.array(), bitSize);
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getEpochTime() {
        return epochTime;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public int getSynchronousFlag() {
        return synchronousFlag;
    }

    public void setSynchronousFlag(int synchronousFlag) {
        this.synchronousFlag = synchronousFlag;
    }

    public int getSatSignalNo() {
        return satSignalNo;
    }

    public void setSatSignalNo(int satSignalNo) {
        this.satSignalNo = satSignalNo;
    }

    public int getDfsIndicator() {
        return dfsIndicator;
    }

    public void setDfsIndicator(int dfsIndicator) {
        this.dfsIndicator = dfsIndicator;
    }

    public int getSmoothingInteval() {
        return smoothingInteval;
    }

    public void setSmoothingInteval(int smoothingInteval) {
        this.smoothingInteval = smoothingInteval;
    }

    public List<SatelliteData> getSatelliteDataList() {
        return satelliteDataList;
    }

    public void setSatelliteDataList(List<SatelliteData> satelliteDataList) {
        this.satelliteDataList = satelliteDataList;
    }

    /**
     * 一颗卫星的L1/L2观测值
     */
    public class SatelliteData extends Rtcm {

        private static final long serialVersionUID = 1L;

        @Rtcm3XField("DF038")
        private int satelliteID;

        @Rtcm3XField("DF039")
        private int l1Indicator;

        /** 频率通道号+7 */
        @Rtcm3XField("DF040")
        private int satelliteChannel;

        /** L1伪距 (0.02 m), modulo 599584.916 m */
        @Rtcm3XField("DF041")
        private int l1PseudoRange;

        /** L1相位距离-L1伪距 (0.0005 m) */
        @Rtcm3XField("DF042")
        private int l1Phase_pseudoRange;

        @Rtcm3XField("DF043")
        private int l1lockTime;

        @Rtcm3XField("DF046")
        private int l2Indicator;

        /** L2-L1伪距差 (0.02 m) */
        @Rtcm3XField("DF047")
        private int l2_l1PseudoDiff;

        /** L2相位距离-L1伪距 (0.0005 m) */
        @Rtcm3XField("DF048")
        private int l2Phase_l1Pseudo;

        @Rtcm3XField("DF049")
        private int l2lockTime;

        /** L1伪距 (m), kept while the entry is built from MSM; not sent */
        private transient double pr1c;

        @Override
        public void decode(Rtcm.ByteArrayWithOffset arr) {
            satelliteID = Rtcm.read_uint(arr, 6);
            l1Indicator = Rtcm.read_uint(arr, 1);
            satelliteChannel = Rtcm.read_uint(arr, 5);
            l1PseudoRange = Rtcm.read_uint(arr, 25);
            l1Phase_pseudoRange = Rtcm.read_int(arr, 20);
            l1lockTime = Rtcm.read_uint(arr, 7);
            l2Indicator = Rtcm.read_uint(arr, 2);
            l2_l1PseudoDiff = Rtcm.read_int(arr, 14);
            l2Phase_l1Pseudo = Rtcm.read_int(arr, 20);
            l2lockTime = Rtcm.read_uint(arr, 7);
        }

        @Override
        public Rtcm.ByteArrayWithOffset encode() {
            ByteBuffer buffer = ByteBuffer.allocate(14);
            int offset = 0;
            offset = Rtcm.write_uint(buffer, satelliteID, offset, 6);
            offset = Rtcm.write_uint(buffer, l1Indicator, offset, 1);
            offset = Rtcm.write_uint(buffer, satelliteChannel, offset, 5);
            offset = Rtcm.write_uint(buffer, l1PseudoRange, offset, 25);
            offset = Rtcm.write_int(buffer, l1Phase_pseudoRange, offset, 20);
            offset = Rtcm.write_uint(buffer, l1lockTime, offset, 7);
            offset = Rtcm.write_uint(buffer, l2Indicator, offset, 2);
            offset = Rtcm.write_int(buffer, l2_l1PseudoDiff, offset, 14);
            offset = Rtcm.write_int(buffer, l2Phase_l1Pseudo, offset, 20);
            offset = Rtcm.write_uint(buffer, l2lockTime, offset, 7);
            return new Rtcm.ByteArrayWithOffset(buffer.array(), 107);
        }

        public int getSatelliteID() {
            return satelliteID;
        }

        public void setSatelliteID(int satelliteID) {
            this.satelliteID = satelliteID;
        }

        public int getL1Indicator() {
            return l1Indicator;
        }

        public void setL1Indicator(int l1Indicator) {
            this.l1Indicator = l1Indicator;
        }

        public int getSatelliteChannel() {
            return satelliteChannel;
        }

        public void setSatelliteChannel(int satelliteChannel) {
            this.satelliteChannel = satelliteChannel;
        }

        public int getL1PseudoRange() {
            return l1PseudoRange;
        }

        public void setL1PseudoRange(int l1PseudoRange) {
            this.l1PseudoRange = l1PseudoRange;
        }

        public int getL1Phase_pseudoRange() {
            return l1Phase_pseudoRange;
        }

        public void setL1Phase_pseudoRange(int l1Phase_pseudoRange) {
            this.l1Phase_pseudoRange = l1Phase_pseudoRange;
        }

        public int getL1lockTime() {
            return l1lockTime;
        }

        public void setL1lockTime(int l1lockTime) {
            this.l1lockTime = l1lockTime;
        }

        public int getL2Indicator() {
            return l2Indicator;
        }

        public void setL2Indicator(int l2Indicator) {
            this.l2Indicator = l2Indicator;
        }

        public int getL2_l1PseudoDiff() {
            return l2_l1PseudoDiff;
        }

        public void setL2_l1PseudoDiff(int l2_l1PseudoDiff) {
            this.l2_l1PseudoDiff = l2_l1PseudoDiff;
        }

        public int getL2Phase_l1Pseudo() {
            return l2Phase_l1Pseudo;
        }

        public void setL2Phase_l1Pseudo(int l2Phase_l1Pseudo) {
            this.l2Phase_l1Pseudo = l2Phase_l1Pseudo;
        }

        public int getL2lockTime() {
            return l2lockTime;
        }

        public void setL2lockTime(int l2lockTime) {
            this.l2lockTime = l2lockTime;
        }

        public double getPr1c() {
            return pr1c;
        }

        public void setPr1c(double pr1c) {
            this.pr1c = pr1c;
        }
    }
}
