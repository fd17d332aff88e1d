/*
 * Collects a message's satellite and signal value collections into one map of named iterators, the
 * shared cursor state that MSMVisitor subclasses read from during traversal. The constants are the
 * map keys. Three optional collections get an entry only when the message has them, so a lookup
 * for a missing one returns null. Each call builds new iterators positioned at the start of each
 * collection.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSMVisitorTool {

    /**
     * Lookup keys into the map returned by extractSignalDatas; a consumer reading an entry must
     * use the same constant.
     */
    public static final String IT_MILLISECONDS = "itMilliseconds";
    public static final String IT_MILLISECONDS_MOD1S = "itMillisecondsMOD1s";
    public static final String EXTENDED_SATELLITE_INFORMATIONS = "extendedSatelliteInformations";
    public static final String SATELLITE_ROUGH_PHASE_RANGE_RATES = "satelliteRoughPhaseRangeRates";
    public static final String SIGNAL_FINEPSEUDORANGES_EXTRESOLUTION =
            "signalFinepseudorangesExtresolution";
    public static final String SIGNAL_FINEPHASE_RANGE_EXTRESOLUTION =
            "signalFinephaseRangeExtresolution";
    public static final String SIGNAL_PHASE_RANGE_LOCK_TIME_IND_EXTRNGRES =
            "signalPhaseRangeLockTimeIndExtrngres";
    public static final String SIGNAL_DATA_HALF_CYCLE_AMBIGUITYES = "signalDataHalfCycleAmbiguityes";
    public static final String SIGNAL_CNR_EXTRESOLUTION = "signalCNRExtresolution";
    public static final String SIGNAL_FINE_PHASE_RANGE_RATES = "signalFinePhaseRangeRates";

    /**
     * 从msm电文抽取信号数据<br>
     */
    public static Map<String, Iterator<Integer>> extractSignalDatas(
            MultipleSignalMessage multipleSignalMessage) {
        // ConcurrentHashMap rejects null keys and values; absent optional collections are skipped
        // rather than stored.
        Map<String, Iterator<Integer>> signalDatas = new ConcurrentHashMap<>();
        // satellite数据
        signalDatas.put(
                IT_MILLISECONDS,
                multipleSignalMessage.getSatelliteDataMillseconds().values().iterator());
        // The two millisecond collections and the five signal collections are read without a null
        // check, so a message lacking any of them throws NullPointerException here.
        signalDatas.put(
                IT_MILLISECONDS_MOD1S,
                multipleSignalMessage.getSatelliteDataMillsecondsMOD1s().values().iterator());

        // When extended satellite information is absent, no key is added and readers must tolerate
        // get returning null.
        if (multipleSignalMessage.getSatelliteExtendedInfomation() != null) {
            signalDatas.put(
                    EXTENDED_SATELLITE_INFORMATIONS,
                    multipleSignalMessage.getSatelliteExtendedInfomation().values().iterator());
        }
        if (multipleSignalMessage.getSatelliteRoughPhaseRangeRates() != null) {
            signalDatas.put(
                    SATELLITE_ROUGH_PHASE_RANGE_RATES,
                    multipleSignalMessage.getSatelliteRoughPhaseRangeRates().values().iterator());
        }

        // signal数据
        signalDatas.put(
                SIGNAL_FINEPSEUDORANGES_EXTRESOLUTION,
                multipleSignalMessage.getSignalDataFinePseudoRanges().values().iterator());
        signalDatas.put(
                SIGNAL_FINEPHASE_RANGE_EXTRESOLUTION,
                multipleSignalMessage.getSignalDataFinePhaseRanges().values().iterator());
        signalDatas.put(
                SIGNAL_PHASE_RANGE_LOCK_TIME_IND_EXTRNGRES,
                multipleSignalMessage.getSignalDataPhaseRangeLockTimes().values().iterator());
        signalDatas.put(
                SIGNAL_DATA_HALF_CYCLE_AMBIGUITYES,
                multipleSignalMessage.getSignalDataHalfCycleAmbiguityes().values().iterator());
        signalDatas.put(
                SIGNAL_CNR_EXTRESOLUTION,
                multipleSignalMessage.getSignalDataSignalCNRs().values().iterator());

        // Fine phase range rates are optional, like the two satellite extras above.
        if (multipleSignalMessage.getSignalFinePhaseRangeRates() != null) {
            signalDatas.put(
                    SIGNAL_FINE_PHASE_RANGE_RATES,
                    multipleSignalMessage.getSignalFinePhaseRangeRates().values().iterator());
        }
        return signalDatas;
    }
}
