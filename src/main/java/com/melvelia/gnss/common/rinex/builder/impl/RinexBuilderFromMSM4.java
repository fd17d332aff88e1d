/*
 * Builds one RINEX epoch from an RTCM MSM4 message. createMessage checks the message type and
 * system id, then convert2ObservEx has an MSM4Visitor walk the message and feed each signal to an
 * anonymous handler. The handler drops signals that have no id or carry the sentinel fine-range
 * values, and it derives the wavelength from the satellite frequency. setObservEx then turns the
 * raw fields into a Signal on a per-satellite ObservEx. The collected list goes through
 * alignObservEx and is wrapped in an EpochObservEx together with the station and the epoch time.
 */
package com.melvelia.gnss.common.rinex.builder.impl;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.rinex.builder.RinexMessageBuilder;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSM4Visitor;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSMSignalData;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSMSignalHandler;
import com.melvelia.gnss.common.util.GNSSTimeUtil;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each conversion builds its own handler and list, so the builder carries no per-message state
 * between calls.
 */
public class RinexBuilderFromMSM4 extends RinexMessageBuilder {
    private static Logger logger = LoggerFactory.getLogger(RinexBuilderFromMSM4.class);
    /**
     * A fine pseudorange or fine phase value equal to one of these constants marks a signal that
     * the handler skips.
     */
    private static final int SIGNAL_PSEUDO_RANGE_ABNORMAL = -16384;
    private static final int SIGNAL_PHASE_RANGE_ABNORMAL = -2097152;
    /**
     * 设置Observ
     * @param systemId
     * @param prn
     */
    private void setObservEx(int systemId, int prn, SignalId signalId, ObservEx observEx, MSMSignalData msmSignalData, double wavelen) {
        // 设置System和PRN
        observEx.setSystemId(systemId);
        observEx.setPrn((short)prn);
        Signal signal = new Signal();
        // Both range values combine the satellite's whole-millisecond and sub-millisecond rough
        // range with the signal's fine value. The phase call also takes the wavelength from the
        // handler.
        signal.setPseudoRange(RinexRtcmConverterUtil.getPseudorange(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePseudoRanges()));
        signal.setCarrierPhase(RinexRtcmConverterUtil.getCarrierPhase(msmSignalData.getSatelliteDataMilliseconds(),msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePhaseRanges(),wavelen));
        signal.setSignalStrength(msmSignalData.getSignalDataSignalCNRs());
        signal.setSignalId(signalId.id());
        signal.setLli(msmSignalData.getSignalDataPhaseRangeLockTimes());
        // The raw lock-time indicator goes into LLI unchanged, and the normal 16-entry table turns
        // it into milliseconds. Indicator 3 gives 128 ms, and any indicator above 15 gives 524288
        // ms.
        signal.setLockMilliSeconds(LockTimeHelper.NORMAL_LOCKTIME_HELPER.convertToLockTime(msmSignalData.getSignalDataPhaseRangeLockTimes()));
        signal.setHalfcycleAmbiguityIndicator(msmSignalData.getSignalDataHalfCycleAmbiguityes());
        // Signals are keyed by id, so a later signal with the same id replaces the earlier one on
        // this ObservEx.
        observEx.setSignal(signalId.id(), signal);
    }

    /**
     * 转换为ObservEx
     *
     * @param msm4
     */
    public List<ObservEx> convert2ObservEx(MultipleSignalMessage4 msm4) {
        final List<ObservEx> observList = new ArrayList<>();

        MSMSignalHandler signalHandler = new MSMSignalHandler() {
            // Holds the last ObservEx used and is shared across the visitSignal calls of one
            // traverse. Consecutive signals of the same PRN land on one object, but a PRN that
            // reappears after a different PRN gets a new object.
            ObservEx observEx = null;
            @Override
            public void visitSignal(int prn, SignalId signalId, MSMSignalData dataItem) {
                // A signal the visitor could not map to an id is dropped with only a debug log.
                if (signalId==null) {
                    logger.debug("SignalId for prn {} msg {} is null", prn, msm4.getMessageId());
                    return;
                }

                // Sentinel checks run before any ObservEx is created, so a satellite whose signals
                // all carry sentinels adds nothing to the list.
                if (dataItem.getSignalDataFinePseudoRanges() == SIGNAL_PSEUDO_RANGE_ABNORMAL) {
                   if (logger.isDebugEnabled()) logger.debug("Pseudo abnormal {} {}",prn, signalId);
                   return;
                }

                if (dataItem.getSignalDataFinePhaseRanges() == SIGNAL_PHASE_RANGE_ABNORMAL) {
                    if (logger.isDebugEnabled()) logger.debug("Phase range abnormal {} {}",prn, signalId);
                    return;
                }

                if (observEx == null || observEx.getPrn() != prn) {
                    observEx = new ObservEx();
                }
                // 光速 / 频率
                double wavelen = 2.99792458E08/SatelliteFreqs.getSatFreq(getSystemId(msm4), prn, getFreqNum(signalId));

                // Signals with a zero or infinite wavelength are logged and not stored.
                if (wavelen != 0 && !Double.isInfinite(wavelen)) {
                    // Java double division by a zero frequency gives infinity rather than
                    // throwing, which is why the wavelength is tested before this call.
                    setObservEx(getSystemId(msm4), prn, signalId, observEx, dataItem, wavelen);
                    // The same ObservEx is appended once per stored signal. A satellite with two
                    // stored signals therefore appears twice in observList before alignment.
                    observList.add(observEx);
                } else
                {
                   logger.error("wavelen is 0! {} {} {}", getSystemId(msm4),prn, signalId.toString());
                }
            }
        };

        // traverse drives the visitSignal callbacks, and alignment runs only after it returns.
        MSM4Visitor visitor = new MSM4Visitor(msm4, signalHandler);
        visitor.traverse();

        /**
         * RINEX对每颗卫星都规定了固定的观测值序列，而各个观测值信息依据它存储到
         * 相应的位置上。没有观测值或未观测到时，对应位置需要用空格填充 ！！！
         */
        return alignObservEx(observList);
    }

    /**
     * 根据MSM4消息产生相应的Rinex
     * @param rtcm RTCM消息
     * @param station 基站
     * @return 历元观测值，非MSM4或systemId无效时为null
     */
    @Override
    public EpochObservEx createMessage(Rtcm rtcm, Station station) {
        // Any other Rtcm subtype yields null, as does a system id of -1.
        if (rtcm instanceof  MultipleSignalMessage4) {
            MultipleSignalMessage4 msm4 = (MultipleSignalMessage4)rtcm;
            // 如果systemId无效，返回NULL
            if (getSystemId(msm4) == -1) return null;
            // Reached only for a valid system id. The list may be empty if every signal was
            // skipped.
            List<ObservEx> list = convert2ObservEx(msm4);
            EpochObservEx epobs4 = new EpochObservEx();
            epobs4.setStation(station);
            epobs4.setObs(list);
            // 使用conver2本地时，使用方法getCurrentTimeOfGPSSOW
            epobs4.setEpochTime(GNSSTimeUtil.getCurrentTimeOfGPSSOW(msm4.getEpochTime() / 1000.0));
            // The epoch time set above was divided by 1000.0 before conversion, so 345600000
            // becomes 345600.0 when passed to getCurrentTimeOfGPSSOW.
            return epobs4;
        } else {
            return null;
        }
    }
}
