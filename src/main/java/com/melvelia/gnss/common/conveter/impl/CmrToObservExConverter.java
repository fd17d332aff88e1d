/*
 * Decodes a CMR type 0 message into an EpochObservEx for a given station. The epoch time goes
 * through GNSSTimeUtil into GPS time, and each CMR observable becomes one ObservEx holding an L1
 * signal and, when flagged, an L2 signal, keyed by signal id. The full L1 pseudorange is rebuilt
 * from the truncated CMR range with a predicted station-to-satellite distance from SatelliteFreqs.
 * L2 pseudorange and phase are derived from L1 values plus CMR deltas. ObservExToCmrType0Converter
 * performs the matching encoding, so the scale factors here must stay in step with it.
 */
package com.melvelia.gnss.common.conveter.impl;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.cmr.CmrType0;
import com.melvelia.gnss.common.conveter.Converter;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.util.CodeType;
import com.melvelia.gnss.common.util.Frequency;
import com.melvelia.gnss.common.util.GNSSTimeUtil;
import com.melvelia.gnss.common.util.ObservExUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;
import com.melvelia.gnss.common.util.SatelliteSystem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmrToObservExConverter implements Converter<CmrType0, EpochObservEx>{

    private static Logger logger = LoggerFactory.getLogger(CmrToObservExConverter.class);

    /**
     * 8*1024*64 = 524288, which is 2^19.
     */
    private static final int pow2_19 = 8*1024*64;
    /**
     * Builds one observation from a CMR observable; L1 code flag 0 selects the CA-code signal id
     * and 1 the P-code id, and any other flag value sets no signal id.
     */
    private ObservEx createObservEx(CmrType0 cmr,CmrType0.Observable ob,Station station){
        ObservEx observEx = new ObservEx();
        observEx.setPrn((short) ob.getPrn());
        // System id 1 is the value the encoder filters on, so decoded observations can be
        // re-encoded.
        observEx.setSystemId(1);
        // L1数据
        Signal signal_1 = new Signal();
        if(ob.getL1CodeFlag()==0){
            signal_1.setSignalId(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem, Frequency.L1, CodeType.CACode));
        } else if(ob.getL1CodeFlag()==1){
            signal_1.setSignalId(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem, Frequency.L1, CodeType.PCode));
        }
        // Inverse of the encoder's (strength-28)/2, so CMR SNR 5 gives 38.
        signal_1.setSignalStrength(ob.getL1Snr()*2+28);
        signal_1.setPseudoRange(getPseudoRange(station.getName(),ob.getPrn(),ob.getL1CaCodePseudoRange()));
        if (ob.getL1PhaseDataValid() == 1) {
            // The carrier code is in 1/256 units and the range in 1/8 units; e.g. carrier code 512
            // and range 80 give -2 + 10 = 8.
            signal_1.setCarrierPhase((-1.0 * ob.getL1CarrierCode() / 256) + (1.0 * ob.getL1CaCodePseudoRange() / 8));
        }
        observEx.getSignalsMap().put(signal_1.getSignalId(),signal_1);

        // With no L2 code the observation carries only the L1 signal.
        if(ob.getL2CodeAvaliable()==0){
            return observEx;
        }

        // L2数据
        Signal signal_2 = new Signal();
        if(ob.getL2PCodeOrXCorrelation()==0){
            signal_2.setSignalId(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.PCode));
        } else if(ob.getL2PCodeOrXCorrelation()==1){
            signal_2.setSignalId(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.ZTRACKING));
        }
        signal_2.setSignalStrength(ob.getL2Snr()*4);

        if(ob.getL2CodeAvaliable()==1){
            // The delta is in 0.01 units, so 250 adds 2.5 to the L1 pseudorange.
            signal_2.setPseudoRange(signal_1.getPseudoRange() + (1.0 * ob.getL2l1RangeDelta() / 100));
        }
        if(ob.getL2PhaseValid()==1){
            // Mirrors the encoder's L2 formula: the L1 range/8 is rescaled by
            // 0.19029367279836487/0.24421021342456825 before the -delta/256 correction is added.
            signal_2.setCarrierPhase((-1.0*ob.getL2CarrierL1CodeDelta()/256) + (1.0 * ob.getL1CaCodePseudoRange()/8/0.24421021342456825)*0.19029367279836487) ;
        }
        observEx.getSignalsMap().put(signal_2.getSignalId(),signal_2);

        return observEx;
    }

    /**
     * Snaps the distance down to a multiple of 299792.458, adds range/8*0.19029367279836487, then
     * shifts by 299792.458 until it lies within half that step (149896.229) of the distance.
     * Example: distance 20,100,000 snaps to 20,086,094.686, and adding 290,000 gives
     * 20,376,094.686. That is 276,094.686 too far, so one subtraction gives 20,076,302.228. A null
     * distance throws NullPointerException on unboxing.
     */
    private double getPseudoRange(String station,int prn,int l1CaCodePseudoRange){
        Double distance = SatelliteFreqs.getStationSatDistance(station,1,prn);

        double pseu = distance - distance % 299792.458 + 1.0 * l1CaCodePseudoRange / 8 * 0.19029367279836487;
        double ambiguity = pseu - distance;
        while(Math.abs(ambiguity)>149896.229){
            if (pseu > distance) {
                pseu = pseu - 299792.458;
            }else {
                pseu = pseu + 299792.458;
            }
            ambiguity = pseu - distance;
        }
        return pseu;
    }

    @Override
    public EpochObservEx convert(CmrType0 cmr, Station station) {
        return createMessageFromCmrType0(cmr,station);
    }

    /**
     * The observation list is attached before it is filled, so each later add is visible through
     * the returned epoch; null observables yield an epoch with an empty list.
     */
    public EpochObservEx createMessageFromCmrType0(CmrType0 cmr, Station station){
        EpochObservEx epochobservex = new EpochObservEx();
        epochobservex.setStation(station);
        List<ObservEx> obs = new ArrayList<>();
        epochobservex.setObs(obs);
        epochobservex.setEpochTime(GNSSTimeUtil.timestampToGps(GNSSTimeUtil.cmrEpochTimeToLocalTime(cmr.getEpochTime()),GNSSTimeUtil.getLeapSecond()));
        if(cmr.getObservables()==null){
            return epochobservex;
        }
        for (CmrType0.Observable ob :
                cmr.getObservables()) {
            ObservEx observEx = createObservEx(cmr,ob, station);
            obs.add(observEx);
        }
        return epochobservex;
    }


}
