/*
 * Expands the satellite, signal and cell bit masks of an RTQXMask into flat lists of MaskContext
 * objects, one list per mask type. The lists are built once in the constructor and kept in
 * maskMap. Entries from every satellite-mask record are appended in record order, so a position
 * passed to getMaskContext counts across all GNSS systems. Each cell entry links back to the
 * satellite and signal entries it pairs.
 */
package com.melvelia.gnss.common.rtqx.util;

import com.melvelia.gnss.common.rtqx.RTQXMask;
import com.melvelia.gnss.common.rtqx.RTQXSatelliteMask;
import com.melvelia.gnss.common.rtqx.RtqxMaskType;
import com.melvelia.gnss.common.util.BitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类RtqxMaskHelper。掩码帮助类
 *
 */
public class RtqxMaskHelper {

    /**
     * 掩码内容map
     */
    public Map<RtqxMaskType, List<MaskContext>> maskMap;

    /**
     * @param rtqxMask 码流掩码类
     */
    public RtqxMaskHelper(RTQXMask rtqxMask) {
        init(rtqxMask);
    }

    /**
     * 初始化方法
     *
     * @param rtqxMask 码流掩码类
     */
    private void init(RTQXMask rtqxMask) {
        maskMap = new ConcurrentHashMap<>();

        List<RTQXSatelliteMask> satelliteMasks = rtqxMask.getSatelliteMasks();
        List<MaskContext> satContextList = new ArrayList<>();
        List<MaskContext> signalContextList = new ArrayList<>();
        List<MaskContext> cellContextList = new ArrayList<>();

        for (int index = 0; index < satelliteMasks.size(); index++) {
            List<MaskContext> satList = new ArrayList<>();
            List<MaskContext> signalList = new ArrayList<>();
            List<MaskContext> cellList = new ArrayList<>();

            RTQXSatelliteMask rtqxSatelliteMask = satelliteMasks.get(index);
            int gnssId = rtqxSatelliteMask.getGnssTypeId();

            // The satellite mask is read as 40 flags and the signal mask as 16, both in
            // left-to-right order, so flag i stands for bit position i.
            int[] satMaskArrays = BitUtil.getLongBitLeft2Right(rtqxSatelliteMask.getSatMask(), 40);
            int[] signalMaskArrays = BitUtil.getInBitLeft2Right(rtqxSatelliteMask.getSignalMask(), 16);
            int[] cellMaskArrays = BitUtil.gitBooleansLeft2Right(rtqxSatelliteMask.getCellMask());

            for (int i = 0; i < signalMaskArrays.length; i++) {
                if (signalMaskArrays[i] == 1) {

                    signalList.add(maskContext(i, RtqxMaskType.SignalMask, gnssId));
                }
            }

            // count rises on every satellite flag, set or not, so it always equals i, and a
            // satellite's id is its bit position plus one. signal_index moves by the number of set
            // signals for each set satellite, because the cell flags form one block per set
            // satellite with one flag per set signal. Example: satellites at bits 2 and 5, signals
            // at bits 0 and 3, and cell flags 1,0,0,1 give satellites 3 and 6 and the cells (3,
            // signal 0) and (6, signal 3).
            int count = 0;
            int signal_index = 0;
            for (int i = 0; i < satMaskArrays.length; i++) {
                if (satMaskArrays[i] == 1) {
                    /**显示值 和 实际值差1位*/
                    MaskContext maskContext = maskContext(count + 1, RtqxMaskType.SatelliteMask, gnssId);
                    satList.add(maskContext);

                    // The cell flag array must hold at least (set satellites × set signals)
                    // entries, or this loop throws ArrayIndexOutOfBoundsException.
                    for (int j = signal_index; j < signal_index + signalList.size(); j++) {
                        if (cellMaskArrays[j] == 1) {
                            MaskContext cellMaskContext = maskContext(0, RtqxMaskType.CellMask, gnssId);
                            cellMaskContext.satelliteContext = maskContext;
                            cellMaskContext.signalContext = signalList.get(j - signal_index);
                            cellMaskContext.gnssId = gnssId;
                            cellList.add(cellMaskContext);
                        }
                    }
                    signal_index += signalList.size();
                }
                count++;
            }
            satContextList.addAll(satList);
            signalContextList.addAll(signalList);
            cellContextList.addAll(cellList);
        }
        maskMap.put(RtqxMaskType.SatelliteMask, satContextList);
        maskMap.put(RtqxMaskType.SignalMask, signalContextList);
        maskMap.put(RtqxMaskType.CellMask, cellContextList);
    }

    /**
     * 按照具体掩码查询卫星聚合掩码
     *
     * @param rtqxMaskType 具体半分掩码
     * @param index        索引
     * @return 聚合掩码
     */
    public MaskContext getMaskContext(RtqxMaskType rtqxMaskType, int index) {
        // Throws IndexOutOfBoundsException when index is past the end of the flattened list for
        // that type.
        return maskMap.get(rtqxMaskType).get(index);
    }

    public MaskContext maskContext(int index, RtqxMaskType type, int gnssTypeId) {
        MaskContext maskContext = new MaskContext();
        maskContext.gnssId = gnssTypeId;
        maskContext.id = index;
        maskContext.index = index;
        maskContext.type = type;
        return maskContext;
    }
}
