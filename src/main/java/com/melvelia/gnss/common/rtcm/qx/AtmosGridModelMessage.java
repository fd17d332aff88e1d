/*
 * Converts a per-satellite model-parameter message between its bit layout and nested maps. decode
 * reads a fixed header, a 64-bit satellite mask, an 8-bit model mask, a 4-bit parameter count for
 * each present model, and a cell mask per satellite naming the models it carries. It then reads
 * one block of 13-bit signed parameters and splits it into per-satellite, per-model lists scaled
 * to doubles. encode writes the same fields in the same order, so its maps must agree:
 * modelParamNumberMap in modelMaskList order, and modelCellMaskMap and paramInfoMap keyed by the
 * satellites of satelliteMaskMap in the same order.
 */
package com.melvelia.gnss.common.rtcm.qx;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtmosGridModelMessage extends RTCM4068 {
    private static final long serialVersionUID = 4231703512396162817L;

    public static final Integer MAX_PARAM_NUM = 64;

    /**
     * Written and read as a 30-bit unsigned field.
     */
    private int epochTime;

    //bit 1 当前导航信息是对应的可用卫星
    private long satelliteMask;

    //卫星掩码中置1的位序号
    private Map<Integer, Integer> satelliteMaskMap;

    //bit 1 当前电文包含该模型
    private long modelMask;
    /**
     * Holds the 1-based positions of the set bits of the 8-bit model mask, with the most
     * significant bit as position 1; encode rebuilds the model mask from this list, not from
     * modelMask.
     */
    private List<Integer> modelMaskList;

    //每个模型种类对应的参数数目
    private Map<Integer, Integer> modelParamNumberMap;

    //每颗卫星对应模型的掩码
    private Map<Integer, List<Integer>> modelCellMaskMap;

    //每个模型对应的参数数值
    private Map<Integer, Map<Integer, List<Double>>> paramInfoMap;

    /**
     * The first two values of each model's list use this resolution, for example 1.3 * 8 = 10.4,
     * which rounds to 10 and decodes back as 1.25.
     */
    private static final double FIRST_ORDER_ENCODE_RESOLUTION = Math.pow(2, 3);
    private static final double FIRST_ORDER_DECODE_RESOLUTION = Math.pow(2, -3);

    /**
     * Every value after the first two uses this finer resolution, for example 0.05 * 128 = 6.4,
     * which rounds to 6 and decodes as 0.046875.
     */
    private static final double SECOND_ORDER_ENCODE_RESOLUTION = Math.pow(2, 7);
    private static final double SECOND_ORDER_DECODE_RESOLUTION = Math.pow(2, -7);

    /**
     * A 13-bit signed field holds -4096..4095; encoding accepts only the symmetric range of plus
     * or minus 4095.
     */
    private static final int MAX_PARAM_VALUE = 4095;
    private static final int MIN_PARAM_VALUE = -4095;

    /**
     * Replaces any scaled value that falls outside that range, so nothing wraps when it is cut to
     * 13 bits.
     */
    private static final int ILLEGAL_PARAM_VALUE = -4096;

    private int multipleMessageBit;

    private int qxMessageID;

    private int referenceStationId;

    /**
     * Scans the low bintLength bits from the most significant down, so with binaryData 0xA0 and
     * length 8 the result is [1, 3]; a zero mask gives an empty list.
     */
    private List<Integer> getBit1PositionList(long binaryData, int bintLength) {
        List<Integer> resultList = new ArrayList<>();
        for (int index = 1; index <= bintLength; index++) {
            if ((binaryData >> (bintLength - index) & 1) == 1) {
                resultList.add(index);
            }
        }

        return resultList;
    }

    /**
     * Uses the same bit order as getBit1PositionList, with key and value both the position; the
     * LinkedHashMap keeps ascending order, which decode relies on to pair each satellite with its
     * cell mask in wire order.
     */
    private Map<Integer, Integer> getBit1PositionMap(long binaryData, int bintLength) {
        Map<Integer, Integer> resultMap = new LinkedHashMap<>();

        for (int index = 1; index <= bintLength; index++) {
            if ((binaryData >> (bintLength - index) & 1) == 1) {
                resultMap.put(index, index);
            }
        }

        return resultMap;
    }

    /**
     * Sums the parameter count of every model present in every satellite's cell list; each such
     * model needs an entry in modelParamNumberMap, or unboxing the null count throws
     * NullPointerException.
     */
    private int getModelParamNum(Map<Integer, List<Integer>> modelCellMaskMap, Map<Integer, Integer> modelParamNumberMap) {
        Iterator<Map.Entry<Integer, List<Integer>>> iterator = modelCellMaskMap.entrySet().iterator();

        int result = 0;
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Integer>> next = iterator.next();
            for (Integer modelMask : next.getValue()) {
                result += modelParamNumberMap.get(modelMask);
            }
        }

        return result;
    }

    private int headerBitSize() {
        // The 139 fixed bits are 12+12+12+30+1+64+8; each model adds a 4-bit count, and each
        // satellite adds one cell bit per model, so 3 satellites and 2 models give 139+8+6 = 153.
        return 139 + 4 * modelMaskList.size() + satelliteMaskMap.size() * modelMaskList.size();
    }

    private int msgContentBitSize() {
        int numberSize = 0;
        Iterator<Map.Entry<Integer, Map<Integer, List<Double>>>> iterator = paramInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map<Integer, List<Double>> next = iterator.next().getValue();
            for (Map.Entry<Integer, List<Double>> integerListEntry : next.entrySet()) {
                numberSize += integerListEntry.getValue().size();
            }
        }

        // Each stored parameter takes 13 bits, whichever satellite and model it belongs to.
        return numberSize * 13;
    }

    private List<Integer> paramDouble2Integer(List<Double> paramList) {
        int result;
        List<Integer> targetList = new ArrayList<>();
        Double param;
        for (int i = 0; i < paramList.size(); i++) {
            param = paramList.get(i);
            // i counts within a single model's list, so every model's list restarts at the coarse
            // resolution.
            if (i < 2) {
                result = (int) Math.round(param * FIRST_ORDER_ENCODE_RESOLUTION);
            } else {
                result = (int) Math.round(param * SECOND_ORDER_ENCODE_RESOLUTION);
            }
            // For example 600.0 * 8 = 4800 exceeds 4095 and is sent as -4096.
            if ((result < MIN_PARAM_VALUE) || (result > MAX_PARAM_VALUE)) {
                result = ILLEGAL_PARAM_VALUE;
            }
            targetList.add(result);
        }

        return targetList;
    }

    private List<Double> paramInteger2Double(List<Integer> paramList) {
        double result;
        List<Double> targetList = new ArrayList<>();
        int param;
        for (int i = 0; i < paramList.size(); i++) {
            param = paramList.get(i);
            if (i < 2) {
                result = param * FIRST_ORDER_DECODE_RESOLUTION;
            } else {
                result = param * SECOND_ORDER_DECODE_RESOLUTION;
            }
            targetList.add(result);
        }

        return targetList;
    }

    public int currentBitSize() {
        // Returns 0 until both the model list and the satellite map have been set.
        if (modelMaskList == null
                || satelliteMaskMap == null) {
            return 0;
        }

        return headerBitSize() + msgContentBitSize();
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset bao) {
        messageId = Rtcm.read_uint(bao, 12);
        qxMessageID = Rtcm.read_uint(bao, 12);

        referenceStationId = Rtcm.read_uint(bao, 12);
        epochTime = Rtcm.read_uint(bao, 30);
        multipleMessageBit = Rtcm.read_bit(bao, 1);

        satelliteMask = Rtcm.read_bit_L(bao, 64);
        // Keys are satellite positions 1..64, in ascending order.
        satelliteMaskMap = getBit1PositionMap(satelliteMask, 64);

        modelMask = Rtcm.read_bit_L(bao, 8);
        modelMaskList = getBit1PositionList(modelMask, 8);

        int modelNum;
        Map<Integer, Integer> modelParamNumberMap = new LinkedHashMap<>();
        // Counts arrive in modelMaskList order, that is ascending model number, so
        // modelParamNumberMap's insertion order matches the wire.
        for (int i = 0; i < modelMaskList.size(); i++) {
            modelNum = Rtcm.read_uint(bao, 4);
            modelParamNumberMap.put(modelMaskList.get(i), modelNum);
        }
        this.modelParamNumberMap = modelParamNumberMap;

        //每颗卫星对应模型的掩码
        Map<Integer, List<Integer>> modelCellMapMap = new LinkedHashMap<>();

        for (Map.Entry<Integer, Integer> entry : satelliteMaskMap.entrySet()) {
            Integer satSysId = entry.getKey();

            List<Integer> cellList = new ArrayList<>();

            // One bit per present model, with the most significant bit standing for the first
            // entry of modelMaskList; with models [2, 5] a cellMask of 0b01 means the satellite
            // carries only model 5.
            int cellLength = modelMaskList.size();
            int cellMask = Rtcm.read_int(bao, cellLength);
            for (int index1 = 1; index1 <= cellLength; index1++) {
                if ((cellMask >> (cellLength - index1) & 1) == 1) {
                    cellList.add(modelMaskList.get(index1 - 1));
                }
            }

            modelCellMapMap.put(satSysId, cellList);

        }
        this.modelCellMaskMap = modelCellMapMap;

        // All parameters come as one block after every cell mask, so their total must be known
        // before any can be read.
        int modelParamNum = getModelParamNum(modelCellMapMap, modelParamNumberMap);
        List<Integer> paramInfoList = new ArrayList<>();
        for (int index = 0; index < modelParamNum; index++) {
            paramInfoList.add(Rtcm.read_int(bao, 13));
        }


        // Splits the block in satellite order, then in the order of each satellite's cell list;
        // with counts {1:3, 2:4}, a satellite with [1, 2] takes entries 0..2 and 3..6, and a next
        // satellite with [1] takes 7..9.
        int paramIndex = 0;
        Map<Integer, Map<Integer, List<Double>>> paramInfoMap = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Integer>> entry : modelCellMaskMap.entrySet()) {
            Integer satelliteSystemId = entry.getKey();
            List<Integer> cellMaskList = entry.getValue();

            Map<Integer, List<Double>> modelParamMap = new LinkedHashMap<>();
            List<Integer> subParamInfo;
            Integer typicalCellParamNum;
            for (Integer modelMask : cellMaskList) {
                typicalCellParamNum = modelParamNumberMap.get(modelMask);
                // subList is a view, but paramInteger2Double copies the values into a new list, so
                // the stored lists do not depend on paramInfoList.
                subParamInfo = paramInfoList.subList(paramIndex, paramIndex + typicalCellParamNum);
                modelParamMap.put(modelMask, paramInteger2Double(subParamInfo));
                paramIndex += typicalCellParamNum;
            }

            paramInfoMap.put(satelliteSystemId, modelParamMap);
        }

        this.paramInfoMap = paramInfoMap;

    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int targetBitSize = headerBitSize() + msgContentBitSize();
        // Rounds bits up to whole bytes, so 283 bits need 36 bytes.
        int targetByteSize = targetBitSize / 8 + (targetBitSize % 8 == 0 ? 0 : 1);
        ByteBuffer byteBuffer = ByteBuffer.allocate(targetByteSize);
        int startOffset = 0;

        startOffset = Rtcm.write_uint(byteBuffer, messageId, startOffset, 12);
        startOffset = Rtcm.write_uint(byteBuffer, qxMessageID, startOffset, 12);
        startOffset = Rtcm.write_uint(byteBuffer, referenceStationId, startOffset, 12);
        startOffset = Rtcm.write_uint(byteBuffer, epochTime, startOffset, 30);
        startOffset = Rtcm.write_bit(byteBuffer, multipleMessageBit, startOffset, 1);

        int satelliteFlag;
        // The satellite mask is rebuilt from the satelliteMaskMap keys, not from the satelliteMask
        // field; keys outside 1..64 are not written.
        for (int index = 1; index <= 64; index++) {
            satelliteFlag = satelliteMaskMap.containsKey(index) ? 1 : 0;
            startOffset = Rtcm.write_bit(byteBuffer, satelliteFlag, startOffset, 1);
        }

        int modelFlag;
        // The model mask is likewise rebuilt from modelMaskList rather than from modelMask.
        for (int index = 1; index <= 8; index++) {
            modelFlag = modelMaskList.contains(index) ? 1 : 0;
            startOffset = Rtcm.write_bit(byteBuffer, modelFlag, startOffset, 1);
        }

        // With no models there are no counts or cell bits, and a decoder then reads zero
        // parameters, so nothing further is written.
        if (modelMaskList.size() == 0) {
            return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), byteBuffer.position() * 8);
        }

        Set<Map.Entry<Integer, Integer>> modelParamNumSet = modelParamNumberMap.entrySet();
        // The counts go out in map iteration order; the decoder assigns them in modelMaskList
        // order, so the two orders must match.
        for (Map.Entry<Integer, Integer> entry : modelParamNumSet) {
            startOffset = Rtcm.write_uint(byteBuffer, entry.getValue(), startOffset, 4);
        }

        Set<Map.Entry<Integer, List<Integer>>> modelCellEntries = modelCellMaskMap.entrySet();
        List<Integer> modelParamList;
        int modelMask;
        // Writes one bit per model for each satellite in modelCellMaskMap order; that map must
        // list the satellites of satelliteMaskMap in the same order, or decode attaches the cell
        // masks to the wrong satellites.
        for (Map.Entry<Integer, List<Integer>> entry : modelCellEntries) {
            modelParamList = entry.getValue();
            for (Integer mask : modelMaskList) {
                modelMask = modelParamList.contains(mask) ? 1 : 0;
                startOffset = Rtcm.write_bit(byteBuffer, modelMask, startOffset, 1);
            }
        }

        Set<Map.Entry<Integer, Map<Integer, List<Double>>>> modelParamEntries = paramInfoMap.entrySet();
        Map<Integer, List<Double>> paramNamesMap;
        Set<Map.Entry<Integer, List<Double>>> paramNamesEntries;
        List<Integer> convertParamList;
        // Each list's length must equal its model's count, and the satellite and model order must
        // match modelCellMaskMap, because decode splits the block by those counts in that order.
        for (Map.Entry<Integer, Map<Integer, List<Double>>> entry : modelParamEntries) {
            paramNamesMap = entry.getValue();
            paramNamesEntries = paramNamesMap.entrySet();
            for (Map.Entry<Integer, List<Double>> modelEntry : paramNamesEntries) {
                // A value replaced by -4096 is read back by decode as -512.0 in the first two
                // positions, or as -32.0 in later ones.
                convertParamList = paramDouble2Integer(modelEntry.getValue());
                for (Integer paramValue : convertParamList) {
                    startOffset = Rtcm.write_int(byteBuffer, paramValue, startOffset, 13);
                }
            }
        }

        return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), byteBuffer.position() * 8);
    }

    public int getEpochTime() {
        return epochTime;
    }

    public Map<Integer, List<Integer>> getModelCellMaskMap() {
        return modelCellMaskMap;
    }

    public long getModelMask() {
        return modelMask;
    }

    public List<Integer> getModelMaskList() {
        return modelMaskList;
    }

    public Map<Integer, Integer> getModelParamNumberMap() {
        return modelParamNumberMap;
    }

    public int getMultipleMessageBit() {
        return multipleMessageBit;
    }

    public Map<Integer, Map<Integer, List<Double>>> getParamInfoMap() {
        return paramInfoMap;
    }

    public int getQxMessageID() {
        return qxMessageID;
    }

    public int getReferenceStationId() {
        return referenceStationId;
    }

    public long getSatelliteMask() {
        return satelliteMask;
    }

    public Map<Integer, Integer> getSatelliteMaskMap() {
        return satelliteMaskMap;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public void setGPSTime(GPSTime gpsTime) {

    }

    public void setModelCellMaskMap(Map<Integer, List<Integer>> modelCellMaskMap) {
        this.modelCellMaskMap = modelCellMaskMap;
    }

    public void setModelMask(long modelMask) {
        this.modelMask = modelMask;
    }

    public void setModelMaskList(List<Integer> modelMaskList) {
        this.modelMaskList = modelMaskList;
    }

    public void setModelParamNumberMap(Map<Integer, Integer> modelParamNumberMap) {
        this.modelParamNumberMap = modelParamNumberMap;
    }

    public void setMultipleMessageBit(int multipleMessageBit) {
        this.multipleMessageBit = multipleMessageBit;
    }

    public void setParamInfoMap(Map<Integer, Map<Integer, List<Double>>> paramInfoMap) {
        this.paramInfoMap = paramInfoMap;
    }

    public void setQxMessageID(int qxMessageID) {
        this.qxMessageID = qxMessageID;
    }

    public void setReferenceStationId(int referenceStationId) {
        this.referenceStationId = referenceStationId;
    }

    public void setSatelliteMask(long satelliteMask) {
        this.satelliteMask = satelliteMask;
    }

    public void setSatelliteMaskMap(Map<Integer, Integer> satelliteMaskMap) {
        this.satelliteMaskMap = satelliteMaskMap;
    }
}
