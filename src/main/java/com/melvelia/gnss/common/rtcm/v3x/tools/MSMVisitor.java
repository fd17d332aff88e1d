/*
 * Walks one RTCM multiple signal message satellite by satellite and, within each satellite, signal
 * by signal, turning its packed masks and flat value lists into one per-signal record map per
 * satellite for the handler. Subclasses set the system id at construction and decide how
 * satellite-level and cell-level values are read from the shared named iterators built by
 * MSMVisitorTool. traverse calls them in a fixed order, so each subclass step must consume exactly
 * the values of the current satellite or cell.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;
import com.melvelia.gnss.common.rtcm.v3x.mapper.Rtcm3XSignalMapper;
import com.melvelia.gnss.common.util.SignalKey;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** 访问符合RTCM 多信号电文的类. */
public abstract class MSMVisitor {
    // 转换器
    private Rtcm3XSignalMapper rtcm3XSignalMapper = Rtcm3XSignalMapper.getInstance();

    protected MultipleSignalMessage msm; // MSM电文
    protected MSMSatelliteSignalHandler handler;
    protected int systemId; // 卫星系统ID

    // 解析出系统id
    protected abstract void resolveSystemId();

    // 检查信号内部数据是否存在且一致
    protected abstract void checkSatelliteData(Map<String, Iterator<Integer>> signalDatas);

    // 从信号内部数据中获取电文中卫星相关数据
    protected abstract void enrichMSMSatelliteData(
            MSMNewSignalData data, Map<String, Iterator<Integer>> signalDatas);

    /**
     * 检查所有卫星信号数据是否完全消费.
     */
    public abstract boolean checkLeftData(Map<String, Iterator<Integer>> signalDatas);

    /**
     * 从信号内部数据中获取卫星电文本数据.
     */
    public abstract void enrichMSMNewSignalData(
            MSMNewSignalData data, Map<String, Iterator<Integer>> signalDatas);

    /**
     * 构造函数.
     */
    public MSMVisitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        if (msm == null || handler == null) {
            throw new IllegalArgumentException("msm or handler is null");
        }
        this.msm = msm;
        this.handler = handler;
        // resolveSystemId runs inside the base constructor, before subclass field initialisers
        // have run, so an override can rely only on msm, handler and static state.
        resolveSystemId();
    }

    public void traverse() {
        long satelliteMask = msm.getGnssSatelliteMask();
        int[] signalIds = getSignalMaskIds(msm.getGnssSignalMask());
        long cellMask = msm.getGnssCellMask();

        int satelliteCount = 0;
        // Counts the set bits of the 64-bit satellite mask; the result is the number of satellite
        // rows in the cell mask.
        for (long i = 1, signalMask = Long.MIN_VALUE; // 获取卫星系统中卫星个数
                i <= Long.SIZE;
                i++, signalMask >>>= 1) {
            if ((satelliteMask & signalMask) != 0) {
                satelliteCount++;
            }
        }

        // The cell mask holds satelliteCount × signalCount bits right-aligned, so scanning starts
        // at its top bit: with 3 satellites and 2 signals this is 1L << 5. If either count is zero
        // the flag is never tested.
        long cellFlag = (1L << satelliteCount * signalIds.length - 1);

        // The satellite and cell loops consume these iterators in mask-bit order, so each must
        // yield its values in that same order.
        Map<String, Iterator<Integer>> signalDatas = MSMVisitorTool.extractSignalDatas(msm);

        Iterator<Integer> itGnssMilliseconds = signalDatas.get(MSMVisitorTool.IT_MILLISECONDS);
        Iterator<Integer> itGnssMillisecondsMOD1s =
                signalDatas.get(MSMVisitorTool.IT_MILLISECONDS_MOD1S);

        int satelliteId = 1;
        // Satellite id 1 is the top bit of the satellite mask and id 64 the lowest.
        for (long satelliteItFlag = Long.MIN_VALUE;
                satelliteId <= 64;
                satelliteId++, satelliteItFlag >>>= 1) {
            if ((satelliteMask & satelliteItFlag) == 0) { // 判断该id是否有数据，没有则继续下一个
                continue;
            }
            MSMNewSignalData msmSatelliteData = new MSMNewSignalData();
            checkSatelliteData(signalDatas);
            enrichMSMSatelliteData(msmSatelliteData, signalDatas);

            LinkedHashMap<SignalId, MSMNewSignalData> gpsSignalMap = new LinkedHashMap<>();
            for (int signalIndex = 0; signalIndex < signalIds.length; signalIndex++) {
                // cellFlag is not reset per satellite; it walks the cell mask row by row, one bit
                // per signal in signalIds order. Only set cells consume signal values.
                if ((cellMask & cellFlag) != 0) {
                    checkLeftData(signalDatas);
                    MSMNewSignalData newSignalData = new MSMNewSignalData();
                    // 为每个信号数据创建一个电文包
                    newSignalData.setSatelliteDataMilliseconds(
                            msmSatelliteData.getSatelliteDataMilliseconds());
                    newSignalData.setSatelliteDataMillisecondsMOD1s(
                            msmSatelliteData.getSatelliteDataMillisecondsMOD1s());
                    newSignalData.setSatelliteRoughPhaseRangeRates(
                            msmSatelliteData.getSatelliteRoughPhaseRangeRates());
                    newSignalData.setExtendedSatelliteInformation(
                            msmSatelliteData.getExtendedSatelliteInformation());

                    // Cell values are consumed before the mapping check, so a signal the mapper
                    // cannot map (-1) still advances the iterators and is only left out of the
                    // map.
                    enrichMSMNewSignalData(newSignalData, signalDatas);

                    int signalKey = rtcm3XSignalMapper.getSignalId(systemId, signalIds[signalIndex]);
                    if (signalKey != -1)
                        gpsSignalMap.put(
                                SignalKey.getSignalId(systemId, signalKey),
                                newSignalData); // 将每个信号数据放入以信号ID为key的map中
                }
                cellFlag >>>= 1;
            }
            // Called for each satellite in the mask, with an empty map when none of its cells is
            // set or mapped; the map keeps signal-mask order.
            handler.visitSatelliteWithMSMNewSignalData(satelliteId, gpsSignalMap);
        }
    }

    /**
     * 根据mask低32位中1的位置(最高位为1)在[1, 32]返回对应的id列表<br>
     * 如: mask为0xA000_0000, 则返回{1, 3}
     */
    static int[] getSignalMaskIds(long mask) {
        // id可能不连续
        int[] ss = new int[Integer.SIZE];
        // j counts found ids and becomes the returned length; an empty mask yields an empty array.
        int j = 0;
        for (int i = 1, p = Integer.MIN_VALUE; // id最大值为32
                i <= Integer.SIZE;
                i++, p >>>= 1) {
            if ((mask & p) != 0) {
                ss[j++] = i;
            }
        }

        return Arrays.copyOf(ss, j);
    }
}
