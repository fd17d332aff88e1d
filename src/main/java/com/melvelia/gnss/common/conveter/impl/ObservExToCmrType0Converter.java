/*
 * Encodes an EpochObservEx as a CMR type 0 message, reversing CmrToObservExConverter. convert
 * fixes the header fields, then passes each system-1 observation to convertOneObserv, which
 * truncates pseudoranges and encodes carrier phases. Carrier phases are encoded relative to
 * per-PRN integer offsets held in maps. The offsets and slip counts persist across calls, so one
 * instance carries state from one epoch to the next. They are reset only when an encoded carrier
 * value reaches CARRIER_MAX.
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
import com.melvelia.gnss.common.util.SatelliteSystem;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ObservExToCmrType0Converter implements Converter<EpochObservEx, CmrType0> {
    /**
     * Per-PRN whole-cycle offsets, truncated from carrier phase minus reference range, which keep
     * encoded carrier values small. Each is set on first sight of a PRN and replaced on overflow.
     */
    private Map<Short,Long> l1CarrierDelta = new ConcurrentHashMap<>();
    private Map<Short,Long> l2CarrierDelta = new ConcurrentHashMap<>();
    /**
     * Per-PRN slip counters that wrap through 0..254 because of the %255 step.
     */
    private Map<Short,Integer> l1SlipCount = new ConcurrentHashMap<>();
    private Map<Short,Integer> l2SlipCount = new ConcurrentHashMap<>();

    /**
     * 524288 in 1/256 units, so a drift of 2048 cycles from the stored offset forces a reset.
     */
    private final int CARRIER_MAX = 8 * 1024 * 64;

    @Override
    public CmrType0 convert(EpochObservEx epochObservEx,Station station) {
        CmrType0 cmr0 = new CmrType0();
        // 字段暂时写死
        cmr0.setVersion(3);
        cmr0.setStationId(4);
        cmr0.setMessageId(0);
        int svNumber = 0;
        // Provisional count of all observations, overwritten after the loop by the number actually
        // encoded; e.g. 12 observations with 8 of system id 1 give 8.
        cmr0.setSvNumber(epochObservEx.getObs().size());
        cmr0.setEpochTime((int)GNSSTimeUtil.gpsTimeTocmrEpochTime(epochObservEx.getEpochTime()));
        cmr0.setClockBiasValidity(0b11);
        cmr0.setClockOffset(0);
        for (ObservEx ob :
                epochObservEx.getObs()) {
            // Only system id 1 is encoded; an observation without an L1 signal throws
            // IllegalArgumentException and aborts the whole epoch.
            if(ob.getSystemId()==1){
                cmr0.getObservables().add(convertOneObserv(cmr0,ob));
                svNumber++;
            }
        }
        cmr0.setSvNumber(svNumber);
        return cmr0;
    }

    /**
     * Encodes -round((phase - range/8 - offset)*256). Example: phase 1000.75 and range/8 990.0
     * give a difference of 10.75, stored on first sight as offset 10, so the code is -192. The
     * decoder then recovers 990.75, which is the phase minus the offset.
     */
    private void calcL1CarrierCode(ObservEx ob, Signal signalL1, CmrType0.Observable observable) {
        if(!l1CarrierDelta.containsKey(ob.getPrn())){
            long delta = (long) (signalL1.getCarrierPhase() - 1.0 * observable.getL1CaCodePseudoRange() / 8);
            l1CarrierDelta.put(ob.getPrn(), delta);
        }
        observable.setL1CarrierCode((int) (-1 * Math.round((signalL1.getCarrierPhase() - 1.0 * observable.getL1CaCodePseudoRange() / 8 - l1CarrierDelta.get(ob.getPrn()))*256)));
        observable.setL1CycleSlipCount(l1SlipCount.getOrDefault(ob.getPrn(), 0));
        // On overflow the offset is recomputed from the current difference and the value is
        // re-encoded. The slip count is bumped modulo 255 (254 becomes 0) and stored for later
        // epochs.
        if (Math.abs(observable.getL1CarrierCode()) >= CARRIER_MAX){
            long delta = (long) (signalL1.getCarrierPhase() - 1.0 * observable.getL1CaCodePseudoRange() / 8);
            l1CarrierDelta.put(ob.getPrn(), delta);
            observable.setL1CarrierCode((int) (-1 * Math.round((signalL1.getCarrierPhase() - 1.0 * observable.getL1CaCodePseudoRange() / 8 - l1CarrierDelta.get(ob.getPrn()))*256)));
            observable.setL1CycleSlipCount((observable.getL1CycleSlipCount() + 1)%255);
            l1SlipCount.put(ob.getPrn(), observable.getL1CycleSlipCount());
        }
    }

    /**
     * Same scheme as L1, but the reference is range/8 rescaled by
     * 0.19029367279836487/0.24421021342456825, matching the decoder's L2 formula.
     */
    private void calcL2CarrierCode(ObservEx ob, Signal signalL2, CmrType0.Observable observable) {
        if(!l2CarrierDelta.containsKey(ob.getPrn())){
            long delta = (long) (signalL2.getCarrierPhase() - (1.0 * observable.getL1CaCodePseudoRange() / 8 / 0.24421021342456825)*0.19029367279836487);
            l2CarrierDelta.put(ob.getPrn(), delta);
        }
        observable.setL2CarrierL1CodeDelta((int) (Math.round((signalL2.getCarrierPhase() - (1.0 * observable.getL1CaCodePseudoRange() / 8 / 0.24421021342456825)*0.19029367279836487 - l2CarrierDelta.get(ob.getPrn()))*(-256))));
        observable.setL2CycleSlipCount(l2SlipCount.getOrDefault(ob.getPrn(), 0));
        if (Math.abs(observable.getL2CarrierL1CodeDelta()) >= CARRIER_MAX){
            long delta = (long) (signalL2.getCarrierPhase() - (1.0 * observable.getL1CaCodePseudoRange() / 8 / 0.24421021342456825)*0.19029367279836487);
            l2CarrierDelta.put(ob.getPrn(), delta);
            observable.setL2CarrierL1CodeDelta((int) (Math.round((signalL2.getCarrierPhase() - (1.0 * observable.getL1CaCodePseudoRange() / 8 / 0.24421021342456825)*0.19029367279836487 - l2CarrierDelta.get(ob.getPrn()))*(-256))));
            observable.setL2CycleSlipCount((observable.getL2CycleSlipCount() + 1)%255);
            l2SlipCount.put(ob.getPrn(), observable.getL2CycleSlipCount());
        }
    }

    /**
     * Observable is an inner class, hence cmr0.new. L1 prefers the CA-code signal over P-code. The
     * phase-valid and extended-L2 flags are set before the null check.
     */
    private CmrType0.Observable convertOneObserv(CmrType0 cmr0,ObservEx ob){
        CmrType0.Observable observable = cmr0.new Observable();
        observable.setPrn(ob.getPrn());
        // L1在前
        Signal signalL1 = null;
        if(ob.getSignalsMap().containsKey(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L1,CodeType.CACode))){
            observable.setL1CodeFlag(0);
            signalL1 = ob.getSignalsMap().get(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L1,CodeType.CACode));
        }
        else if(ob.getSignalsMap().containsKey(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L1,CodeType.PCode))){
            observable.setL1CodeFlag(1);
            signalL1 = ob.getSignalsMap().get(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L1,CodeType.PCode));
        }
        // L1信号数据有效
        observable.setL1PhaseDataValid(1);
        observable.setExtendedL2DataFollows(1);

        if(signalL1==null){
            throw new IllegalArgumentException("No L1 data");
        }


        // Keeps only the remainder after whole multiples of 299792.458; e.g. 20,100,000 leaves
        // 13,905.314, encoded as round(13,905.314/0.19029367279836487*8) = 584,583. The decoder
        // restores the removed multiples from the predicted distance.
        long times = (int) (signalL1.getPseudoRange() / 299792.458);
        double l1LeftError = signalL1.getPseudoRange() - times * 299792.458;

        observable.setL1CaCodePseudoRange((int) Math.round(l1LeftError / 0.19029367279836487 * 8));
        calcL1CarrierCode(ob,signalL1,observable);
        // The int cast truncates, so strengths 38 and 39 both give 5.
        observable.setL1Snr((int) ((signalL1.getSignalStrength()-28.0)/2));
        // L2在后
        Signal signalL2 = null;
        // L2 prefers the P-code signal (flag 0) over Z-tracking (flag 1).
        if(ob.getSignalsMap().containsKey(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L2,CodeType.PCode))){
            observable.setL2PCodeOrXCorrelation(0);
            signalL2 = ob.getSignalsMap().get(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L2,CodeType.PCode));
        }
        else if(ob.getSignalsMap().containsKey(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L2,CodeType.ZTRACKING))){
            observable.setL2PCodeOrXCorrelation(1);
            signalL2 = ob.getSignalsMap().get(ObservExUtil.getSignalId(SatelliteSystem.GPSSystem,Frequency.L2,CodeType.ZTRACKING));
        }
        // Flag 0 makes the decoder emit only the L1 signal for this satellite.
        if (signalL2==null){
            observable.setL2CodeAvaliable(0);
            return observable;
        }
        observable.setL2CodeAvaliable(1);
        // 码有效性
        observable.setL2CodeValid(1);
        // 相位有效
        observable.setL2PhaseValid(1);
        // 相位是否全码
        observable.setL2PhaseFull(1);

        // L1 伪距和L2伪距之差, 单位 0.01m
        int l1Tol2 = (int) ((signalL2.getPseudoRange()-signalL1.getPseudoRange()) * 100);
        // The int cast truncates toward zero, so a difference of 2.567 gives 256.
        observable.setL2l1RangeDelta(l1Tol2);

        calcL2CarrierCode(ob,signalL2,observable);

        // Truncates, so the decoder's multiply by 4 turns strength 39 into 36.
        observable.setL2Snr((int) (signalL2.getSignalStrength()/4));

        return observable;
    }
}
