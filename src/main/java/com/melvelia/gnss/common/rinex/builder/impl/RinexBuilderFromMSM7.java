/*
 * Builds one RINEX epoch from an RTCM MSM7 message, working per satellite rather than per signal.
 * createMessage checks for an MSM7 message, and convert2ObservEx has an MSM7Visitor hand the
 * handler each satellite's signals as a LinkedHashMap of extended-resolution data. For each
 * satellite the handler makes one ObservEx and adds a Signal from createSignal for each signal
 * with a finite wavelength. It keeps the satellite only if at least one signal was added. The list
 * then goes through alignObservEx and into an EpochObservEx with the station and the epoch time.
 */
package com.melvelia.gnss.common.rinex.builder.impl;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.rinex.builder.RinexMessageBuilder;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage7;
import com.melvelia.gnss.common.rtcm.v3x.tools.AbstractMSMVistor;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSM7Visitor;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSMNewSignalData;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSMSatelliteSignalHandler;
import com.melvelia.gnss.common.rtcm.v3x.tools.MSMSignalData;
import com.melvelia.gnss.common.util.GNSSTimeUtil;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class RinexBuilderFromMSM7 extends RinexMessageBuilder {
    private static Logger logger = LoggerFactory.getLogger(RinexBuilderFromMSM7.class);

    private void setObservEx(int systemId, int prn, SignalId signalId, ObservEx observEx, MSMSignalData msmSignalData, double wavelen) {
        // 设置System和PRN
        observEx.setSystemId(systemId);
        observEx.setPrn((short)prn);
        Signal signal = new Signal();
        signal.setPseudoRange(RinexRtcmConverterUtil.getPseudorange(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePseudoRanges()));
        signal.setCarrierPhase(RinexRtcmConverterUtil.getCarrierPhase(msmSignalData.getSatelliteDataMilliseconds(),msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePhaseRanges(),wavelen));
        signal.setSignalStrength(msmSignalData.getSignalDataSignalCNRs());
        signal.setSignalId(signalId.id());
        observEx.setSignal(signalId.id(), signal);
    }

    /**
     * Each call creates a fresh handler and list, so nothing carries over from one message to the
     * next.
     */
    public List<ObservEx> convert2ObservEx(MultipleSignalMessage msm7) {
        final List<ObservEx> observList = new ArrayList<ObservEx>();
        MSMSatelliteSignalHandler satelliteSignalHandler = new MSMSatelliteSignalHandler() {
            @Override
            public void visitSatelliteWithMSMNewSignalData(int prn, LinkedHashMap<SignalId, MSMNewSignalData> signalIdMSMSignalDataLinkedHashMap) {
                // Each callback starts a new ObservEx with system id and PRN set up front, so
                // every satellite callback yields at most one list entry.
                ObservEx observEx = new ObservEx();
                observEx.setSystemId(getSystemId(msm7));
                observEx.setPrn((short) prn);
                // LinkedHashMap iteration keeps the visitor's insertion order. Each signal is
                // stored under its id, so a repeated id would overwrite the earlier one.
                for (SignalId signalId : signalIdMSMSignalDataLinkedHashMap.keySet()) {
                    double wavelen = 2.99792458E08 / SatelliteFreqs.getSatFreq(getSystemId(msm7), prn, getFreqNum(signalId));
                    // As in the MSM4 builder, a signal without a known frequency is not stored.
                    if (!Double.isInfinite(wavelen)) {
                        observEx.setSignal(signalId.id(), createSignal(signalId, signalIdMSMSignalDataLinkedHashMap.get(signalId), wavelen));
                    }
                }
                // A satellite whose signals all failed the frequency check is left out instead of
                // adding an empty ObservEx.
                if (!observEx.getSignalsMap().isEmpty()) {
                    observList.add(observEx);
                }
            }

            // This callback is empty, so data delivered through it is not converted. Only
            // visitSatelliteWithMSMNewSignalData fills the list.
            @Override
            public void visitSatellite(int prn, LinkedHashMap<SignalId, MSMSignalData> signalIdMSMSignalDataLinkedHashMap) {

            }
        };
        // traverse runs the satellite callbacks, and alignment follows once it returns.
        MSM7Visitor visitor = new MSM7Visitor(msm7, satelliteSignalHandler);
        visitor.traverse();

        /**
         * RINEX对每颗卫星都规定了固定的观测值序列，而各个观测值信息依据它存储到
         * 相应的位置上。没有观测值或未观测到时，对应位置需要用空格填充 ！！！
         */
        return alignObservEx(observList);
    }
    /**
     * 根据MSM7消息产生相应的Rinex
     * @param rtcm RTCM消息
     * @param station 基站
     * @return 历元观测值，非MSM7时为null
     */
    @Override
    public EpochObservEx createMessage(Rtcm rtcm, Station station) {
        // The type check is for MultipleSignalMessage7, but the rest of the method works through
        // the MultipleSignalMessage base type that convert2ObservEx accepts.
        if (rtcm instanceof  MultipleSignalMessage7) {
            MultipleSignalMessage msm7 = (MultipleSignalMessage)rtcm;
            List<ObservEx> list = convert2ObservEx(msm7);
            EpochObservEx epobs7 = new EpochObservEx();
            epobs7.setStation(station);
            epobs7.setObs(list);
            // 使用conver2本地时，使用方法getCurrentTimeOfGPSSOW
            epobs7.setEpochTime(GNSSTimeUtil.getCurrentTimeOfGPSSOW(msm7.getEpochTime() / 1000.0));
            // As in the MSM4 builder, the epoch time was divided by 1000.0 first, so 345600000
            // becomes 345600.0.
            return epobs7;
        } else {
            return null;
        }
    }

    /**
     * MSM7 carries the fine ranges in 2^-29 ms (code) and 2^-31 ms (phase) and the CNR in 2^-4
     * dB-Hz.
     */
    protected Signal createSignal(SignalId signalId, MSMNewSignalData msmNewSignalData,double wavelen) {
        Signal signal = new Signal();
        // The extended-resolution fine values go to the MSM7-specific converters. They are
        // combined with the same rough-range millisecond fields the MSM4 path reads.
        signal.setPseudoRange(RinexRtcmConverterUtil.getPseudorangeMSM7(msmNewSignalData.getSatelliteDataMilliseconds(), msmNewSignalData.getSatelliteDataMillisecondsMOD1s(), msmNewSignalData.getSignalFinepseudorangesExtresolution()));
        signal.setCarrierPhase(RinexRtcmConverterUtil.getCarrierPhaseMSM7(msmNewSignalData.getSatelliteDataMilliseconds(), msmNewSignalData.getSatelliteDataMillisecondsMOD1s(), msmNewSignalData.getSignalFinephaseRangeExtresolution(), wavelen));
        // Dividing by 16.0 turns the raw CNR into dB-Hz, so a raw 720 gives 45.0.
        signal.setSignalStrength(msmNewSignalData.getSignalCNRExtresolution() / 16.0);
        // No LLI, lock time or half-cycle flag is set on this Signal, only ranges, strength and
        // id.
        signal.setSignalId(signalId.id());
        return signal;
    }

    public AbstractMSMVistor getMSMVisitor(MultipleSignalMessage msm, List<ObservEx> observList) {
        return null;
    }
}
