package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * L1&L2 GPS RTK观测值 (RTCM 3 message 1003): a 64-bit header, then 101 bits per satellite.
 */
public class RTCM1003 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF002")
    private int messageId;

    /** 基准站ID */
    @Rtcm3XField("DF003")
    private int stationId;

    /** GPS历元时刻, ms of the GPS week */
    @Rtcm3XField("DF004")
    private int tow;

    /** 同步GNSS标志 */
    @Rtcm3XField("DF005")
    private int syncGnssFlag;

    /** 处理的GPS卫星数 */
    @Rtcm3XField("DF006")
    private int numofSsp;

    /** 无弥散平滑标志 */
    @Rtcm3XField("DF007")
    private int dfsIndicator;

    /** 平滑间隔 */
    @Rtcm3XField("DF008")
    private int smoothingInterval;

    private List<RTCM1003SatelliteData> satelliteDataList = new ArrayList<RTCM1003SatelliteData>();

    /** Header bits plus 101 bits per satellite entry. */
    private int bitSize() {
        return 64 + 101 * satelliteDataList.size();
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        messageId = Rtcm.read_uint(arr, 12);
        stationId = Rtcm.read_uint(arr, 12);
        tow = Rtcm.read_uint(arr, 30);
        syncGnssFlag = Rtcm.read_uint(arr, 1);
        numofSsp = Rtcm.read_uint(arr, 5);
        dfsIndicator = Rtcm.read_uint(arr, 1);
        smoothingInterval = Rtcm.read_uint(arr, 3);
        // The count read above says how many satellite entries follow.
        satelliteDataList = new ArrayList<RTCM1003SatelliteData>();
        for (int i = 0; i < numofSsp; i++) {
            RTCM1003SatelliteData satelliteData = new RTCM1003SatelliteData();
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
        offset = Rtcm.write_uint(buffer, tow, offset, 30);
        offset = Rtcm.write_uint(buffer, syncGnssFlag, offset, 1);
        offset = Rtcm.write_uint(buffer, numofSsp, offset, 5);
        offset = Rtcm.write_uint(buffer, dfsIndicator, offset, 1);
        offset = Rtcm.write_uint(buffer, smoothingInterval, offset, 3);
        // The count field is written as stored, so it must match the list, as in the other messages.
        // Each entry is encoded on its own and its bits are copied on at the current offset.
        for (RTCM1003SatelliteData satelliteData : satelliteDataList) {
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

    public int getTow() {
        return tow;
    }

    public void setTow(int tow) {
        this.tow = tow;
    }

    public int getSyncGnssFlag() {
        return syncGnssFlag;
    }

    public void setSyncGnssFlag(int syncGnssFlag) {
        this.syncGnssFlag = syncGnssFlag;
    }

    public int getNumofSsp() {
        return numofSsp;
    }

    public void setNumofSsp(int numofSsp) {
        this.numofSsp = numofSsp;
    }

    public int getDfsIndicator() {
        return dfsIndicator;
    }

    public void setDfsIndicator(int dfsIndicator) {
        this.dfsIndicator = dfsIndicator;
    }

    public int getSmoothingInterval() {
        return smoothingInterval;
    }

    public void setSmoothingInterval(int smoothingInterval) {
        this.smoothingInterval = smoothingInterval;
    }

    public List<RTCM1003SatelliteData> getSatelliteDataList() {
        return satelliteDataList;
    }

    public void setSatelliteDataList(List<RTCM1003SatelliteData> satelliteDataList) {
        this.satelliteDataList = satelliteDataList;
    }

    /**
     * 一颗卫星的L1/L2观测值
     */
    public class RTCM1003SatelliteData extends Rtcm {

        private static final long serialVersionUID = 1L;

        @Rtcm3XField("DF009")
        private int gpsSatelliteId;

        @Rtcm3XField("DF010")
        private int l1CodeIndicator;

        /** L1伪距 (0.02 m), modulo 299792.458 m */
        @Rtcm3XField("DF011")
        private int l1Pseudorange;

        /** L1相位距离-L1伪距 (0.0005 m) */
        @Rtcm3XField("DF012")
        private int l1PhasePseudorange;

        @Rtcm3XField("DF013")
        private int l1LockTimeIndicator;

        @Rtcm3XField("DF016")
        private int l2CodeIndicator;

        /** L2-L1伪距差 (0.02 m) */
        @Rtcm3XField("DF017")
        private int l2l1PseudorangeDiff;

        /** L2相位距离-L1伪距 (0.0005 m) */
        @Rtcm3XField("DF018")
        private int l2PhasePseudorange;

        @Rtcm3XField("DF019")
        private int l2LockTimeIndicator;

        @Override
        public void decode(Rtcm.ByteArrayWithOffset arr) {
            gpsSatelliteId = Rtcm.read_uint(arr, 6);
            l1CodeIndicator = Rtcm.read_uint(arr, 1);
            l1Pseudorange = Rtcm.read_uint(arr, 24);
            l1PhasePseudorange = Rtcm.read_int(arr, 20);
            l1LockTimeIndicator = Rtcm.read_uint(arr, 7);
            l2CodeIndicator = Rtcm.read_uint(arr, 2);
            l2l1PseudorangeDiff = Rtcm.read_int(arr, 14);
            l2PhasePseudorange = Rtcm.read_int(arr, 20);
            l2LockTimeIndicator = Rtcm.read_uint(arr, 7);
        }

        @Override
        public Rtcm.ByteArrayWithOffset encode() {
            ByteBuffer buffer = ByteBuffer.allocate(13);
            int offset = 0;
            offset = Rtcm.write_uint(buffer, gpsSatelliteId, offset, 6);
            offset = Rtcm.write_uint(buffer, l1CodeIndicator, offset, 1);
            offset = Rtcm.write_uint(buffer, l1Pseudorange, offset, 24);
            offset = Rtcm.write_int(buffer, l1PhasePseudorange, offset, 20);
            offset = Rtcm.write_uint(buffer, l1LockTimeIndicator, offset, 7);
            offset = Rtcm.write_uint(buffer, l2CodeIndicator, offset, 2);
            offset = Rtcm.write_int(buffer, l2l1PseudorangeDiff, offset, 14);
            offset = Rtcm.write_int(buffer, l2PhasePseudorange, offset, 20);
            offset = Rtcm.write_uint(buffer, l2LockTimeIndicator, offset, 7);
            return new Rtcm.ByteArrayWithOffset(buffer.array(), 101);
        }

        public int getGpsSatelliteId() {
            return gpsSatelliteId;
        }

        public void setGpsSatelliteId(int gpsSatelliteId) {
            this.gpsSatelliteId = gpsSatelliteId;
        }

        public int getL1CodeIndicator() {
            return l1CodeIndicator;
        }

        public void setL1CodeIndicator(int l1CodeIndicator) {
            this.l1CodeIndicator = l1CodeIndicator;
        }

        public int getL1Pseudorange() {
            return l1Pseudorange;
        }

        public void setL1Pseudorange(int l1Pseudorange) {
            this.l1Pseudorange = l1Pseudorange;
        }

        public int getL1PhasePseudorange() {
            return l1PhasePseudorange;
        }

        public void setL1PhasePseudorange(int l1PhasePseudorange) {
            this.l1PhasePseudorange = l1PhasePseudorange;
        }

        public int getL1LockTimeIndicator() {
            return l1LockTimeIndicator;
        }

        public void setL1LockTimeIndicator(int l1LockTimeIndicator) {
            this.l1LockTimeIndicator = l1LockTimeIndicator;
        }

        public int getL2CodeIndicator() {
            return l2CodeIndicator;
        }

        public void setL2CodeIndicator(int l2CodeIndicator) {
            this.l2CodeIndicator = l2CodeIndicator;
        }

        public int getL2l1PseudorangeDiff() {
            return l2l1PseudorangeDiff;
        }

        public void setL2l1PseudorangeDiff(int l2l1PseudorangeDiff) {
            this.l2l1PseudorangeDiff = l2l1PseudorangeDiff;
        }

        public int getL2PhasePseudorange() {
            return l2PhasePseudorange;
        }

        public void setL2PhasePseudorange(int l2PhasePseudorange) {
            this.l2PhasePseudorange = l2PhasePseudorange;
        }

        public int getL2LockTimeIndicator() {
            return l2LockTimeIndicator;
        }

        public void setL2LockTimeIndicator(int l2LockTimeIndicator) {
            this.l2LockTimeIndicator = l2LockTimeIndicator;
        }
    }
}
