/*
 * Walks one MSM4 message cell by cell. The satellite mask picks the present satellites, the signal
 * mask gives 1-based signal slots, and the cell mask says which satellite-signal pairs carry data.
 * Satellite-level and signal-level value streams are read in step with those masks, and each set
 * cell becomes an MSMSignalData. The slot is then turned into a SignalId through the system id
 * fixed at construction and handed to the handler.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1074;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1084;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1094;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1114;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1124;
import com.melvelia.gnss.common.rtcm.v3x.mapper.Rtcm3XSignalMapper;
import com.melvelia.gnss.common.util.SignalKey;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 遍历MSM4消息中每颗卫星的每个信号，并交给信号处理器
 *
 * 只有接收到的卫星才会在SatelliteMask中出现，只有接收到的信号才会在SignalMask中出现，只有“有效”点的CellMask中才会被置1。
 */
public class MSM4Visitor {
    private MultipleSignalMessage4 msm4;
    private MSMSignalHandler handler;

    private int systemId;

    /**
     * Shared singleton, queried once per set cell together with systemId.
     */
    private Rtcm3XSignalMapper rtcm3XSignalMapper = Rtcm3XSignalMapper.getInstance();

    public MSM4Visitor(MultipleSignalMessage4 msm4, MSMSignalHandler handler) {
        if (msm4 == null || handler == null) throw new IllegalArgumentException("msm or handler is null");

        this.msm4 = msm4;
        this.handler = handler;
        // Runs during construction, so an unsupported message is refused before traverse can be
        // called.
        resolveSystemId();
    }
    /**
     * 对于32位的信号数据掩码整数位进行解码
     * @param signalMask
     * @return 所有为1的bit对应的下标，注意从1开始
     */
    static int[] getSignalMaskIds(long signalMask) {
        // mask (・・・0000)
        //         ↑      ↑
        //   bit32(high) bit1(low)
        int[] result = new int[32];

        // Index 1 is the most significant of the 32 bits, so 0x40000001 gives [2, 32]. On the
        // first pass the int mask is sign-extended against the long, so any set bit from bit 31
        // upward counts as index 1. The mask is expected to fit in 32 bits.
        int offset = 0;
        int mask =  0x80000000;
        for (int i = 1; i <= 32; ++i) {
            if ((signalMask & mask) != 0) {
                result[offset++] = i;
            }
            mask >>>= 1;
        }
        // An all-zero mask gives an empty array.
        return Arrays.copyOf(result, offset);
    }
    private void resolveSystemId() {
        // The subclass type is tested first, then the numeric id, so a generic
        // MultipleSignalMessage4 with a known id is still accepted. Ids 1074, 1084, 1094, 1114 and
        // 1124 give 1, 4, 8, 16 and 32.
        if(msm4 instanceof RTCM1074){
            systemId = 1;
        } else if(msm4 instanceof RTCM1084){
            systemId = 4;
        }else if(msm4 instanceof RTCM1124){
            systemId = 32;
        }else if(msm4.getMessageId() == 1074){
            systemId = 1;
        }else if(msm4.getMessageId() == 1084){
            systemId = 4;
        }else if(msm4.getMessageId() == 1124){
            systemId = 32;
        } else if ((msm4 instanceof RTCM1094) || (msm4.getMessageId() == 1094)) {
            systemId = 8;
        } else if ((msm4 instanceof RTCM1114) || (msm4.getMessageId() == 1114)) {
            systemId = 16;
        }  else{
            throw new IllegalArgumentException("generic MultipleSignalMessage4 type");
        }
    }

    /**
     * 解码信号数据，并逐个交给信号处理器
     */
    public void traverse() {
        // 卫星掩码解码提取卫星个数
        long satSatelliteMask = msm4.getGnssSatelliteMask();
        // 信号掩码解码提取信号个数
        long satSignalMask = msm4.getGnssSignalMask();
        int[] signalMaskIds = getSignalMaskIds(satSignalMask);
        // cellmask 64bit 解析看 卫星个数 乘以信号个数 所占的bit 数量
        long satCellMask = msm4.getGnssCellMask();

        // Only the number of present satellites is needed here, to place the first cell bit.
        int satelliteMaskCount = 0;
        long satelliteMask = 0x8000000000000000L;
        for (int i = 1; i <= 64; ++i) {
            if ((satSatelliteMask & satelliteMask) != 0) ++satelliteMaskCount;
            satelliteMask >>>= 1;
        }
        long cellMaskOffset = 0x0000000000000001L;
        // The cell mask is read from its highest used bit downward, satellite by satellite. With 2
        // satellites and 3 signals the cursor starts at 1<<5, satellite one uses bits 5..3 and
        // satellite two uses bits 2..0. The cursor is never reset between satellites. If the count
        // is zero the shift wraps to 63, but no cell is then tested.
        cellMaskOffset = cellMaskOffset << (satelliteMaskCount * signalMaskIds.length - 1);

        // Advanced once per present satellite, so the values must follow satellite-mask order.
        Iterator<Integer> itMilliseconds = msm4.getSatelliteDataMillseconds().values().iterator();
        Iterator<Integer> itMillisecondsMOD1s = msm4.getSatelliteDataMillsecondsMOD1s().values().iterator();

        // Advanced once per set cell, in cell-mask order.
        Iterator<Integer> itFinePseudoRanges = msm4.getSignalDataFinePseudoRanges().values().iterator();
        Iterator<Integer> itFinePhaseRanges = msm4.getSignalDataFinePhaseRanges().values().iterator();
        Iterator<Integer> itPhaseRangeLockTimes = msm4.getSignalDataPhaseRangeLockTimes().values().iterator();
        Iterator<Integer> itHalfCycleAmbiguityes = msm4.getSignalDataHalfCycleAmbiguityes().values().iterator();
        Iterator<Integer> itSignalCNRs = msm4.getSignalDataSignalCNRs().values().iterator();

        long mask = 0x8000000000000000L;
        // i is the 1-based satellite slot counted from the top bit, and it is the id passed to the
        // handler.
        for (int i = 1; i <= 64; ++i) {
            // 当前卫星是否存在
            if ((satSatelliteMask & mask) == 0) {
                mask >>>= 1;
                continue;
            }

            // 获取 i 号卫星的毫秒和毫秒扩展
            if (!(itMilliseconds.hasNext() && itMillisecondsMOD1s.hasNext())) {
                throw new IllegalArgumentException("Not enough correspond fields: Milliseconds or MillisecondMOD1s");
            }
            int satelliteDataMilliseconds = itMilliseconds.next();
            int satelliteDataMillisecondsMOD1s = itMillisecondsMOD1s.next();

            for (int k = 0; k < signalMaskIds.length; k++) {
                // 当前信号是否存在
                if ((satCellMask & cellMaskOffset) == 0) {
                    // An empty cell consumes no values.
                    cellMaskOffset >>>= 1;
                    continue;
                }

                // 一个卫星的一个信号
                if (!(itFinePseudoRanges.hasNext() && itFinePhaseRanges.hasNext() && itPhaseRangeLockTimes.hasNext() && itHalfCycleAmbiguityes.hasNext() && itSignalCNRs.hasNext())) {
                    throw new IllegalArgumentException("Not enough correspond fields: " +
                            "FinePseudoRanges or FinePhaseRanges or PhaseRangeLockTimes or HalfCycleAmbiguityes or SignalCNRS.");
                }

                MSMSignalData signalData = new MSMSignalData();
                signalData.setSatelliteDataMilliseconds(satelliteDataMilliseconds);
                signalData.setSatelliteDataMillisecondsMOD1s(satelliteDataMillisecondsMOD1s);

                signalData.setSignalDataFinePseudoRanges(itFinePseudoRanges.next());
                signalData.setSignalDataFinePhaseRanges(itFinePhaseRanges.next());
                signalData.setSignalDataPhaseRangeLockTimes(itPhaseRangeLockTimes.next());
                signalData.setSignalDataHalfCycleAmbiguityes(itHalfCycleAmbiguityes.next());
                signalData.setSignalDataSignalCNRs(itSignalCNRs.next());

                // A return of -1 means the slot has no mapping; the cell is skipped even though
                // its values were already consumed, which keeps the streams aligned.
                int rtcmSignalId = rtcm3XSignalMapper.getSignalId(systemId, signalMaskIds[k]);
                if (rtcmSignalId != -1) {
                    SignalId signalId = SignalKey.getSignalId(systemId, rtcmSignalId);

                    handler.visitSignal(i, signalId, signalData);
                }

                // Runs whether or not the handler was called.
                cellMaskOffset >>>= 1;
            }

            mask >>>= 1;
        }
    }
}
