package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.RtcmBase;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Converts the signals of one satellite into S. The first signal becomes the absolute P1
 * reference, and every other signal is stored relative to it.
 */
public abstract class AbstractSatelliteMsgHandler<T extends RtcmBase, S>
        implements RTCMSatelliteMsgHanlder<T> {
    /**
     * Added to pseudorange and phase once a negative P1 has been seen. It is reset for each
     * satellite when its P1 is filled.
     */
    private double supplement = 0;
    private int mod;
    public AbstractSatelliteMsgHandler(int mod) {
        this.mod= mod;
    }

    /**
     * Fill satelliteInDiff field.
     * @param dst destionation object
     * @param signalId signalid of satellite data
     * @param data source data object
     * @param p1 refence  P1 data object
     */
    private void fillSatelliteDiffData(S dst, SignalId signalId, MSMSignalData data, MSMSignalData p1)  {
        // Needs getP1(dst) to be already set by fillSatelliteP1Data. The pseudorange difference is
        // in 0.02 units and the phase difference in 0.0005 units, both rounded by adding 0.5
        // before taking the floor. Example: P = 20.06 with P1 = 1000 units (20.00) gives 3 + 0.5, which
        // becomes 3. CNR is stored times 4, and lli is always 127.
        fillSatelliteData(dst, signalId,

                (int) Math.floor( ( (RinexRtcmConverterUtil.getPseudorange(  data.getSatelliteDataMilliseconds() %mod,
                        data.getSatelliteDataMillisecondsMOD1s(),
                        data.getSignalDataFinePseudoRanges())- getP1(dst) * 0.02 + supplement)
                         / 0.02) + 0.5),

                (int) Math.floor( (RinexRtcmConverterUtil.getCarrierPhase(data.getSatelliteDataMilliseconds() %mod,
                        data.getSatelliteDataMillisecondsMOD1s(),
                        data.getSignalDataFinePhaseRanges()) - getP1(dst) * 0.02 + supplement)
                        / 0.0005 + 0.5),

                data.getSignalDataSignalCNRs() * 4,
                127
        );
    }

    /**
     * Fill satelliteInP1 filed
     * @param dst destionation object
     * @param signalId pesudorange signalid
     * @param p1 pesudorange
     */
    private void fillSatelliteP1Data(S dst, SignalId signalId, MSMSignalData p1) {
        // Whole multiples of mod in the milliseconds become the ambiguity, and only the remainder
        // goes into the pseudorange. Example: 250 ms with mod 100 gives amb 2 and a range computed
        // from 50 ms.
        int amb = p1.getSatelliteDataMilliseconds()/mod;
        double tmpP1;
        tmpP1 = RinexRtcmConverterUtil.getPseudorange(p1.getSatelliteDataMilliseconds() %mod, p1.getSatelliteDataMillisecondsMOD1s(),
                p1.getSignalDataFinePseudoRanges());
        // A negative remainder range borrows one mod. amb drops by one and the range of mod whole
        // milliseconds is added, which keeps P1 non-negative.
        supplement = 0;
        if(tmpP1 < 0) {
            amb=amb-1;
            supplement = RinexRtcmConverterUtil.getPseudorange(mod, 0, 0);
            tmpP1  = tmpP1 + supplement;
        }

        // P1 is stored in 0.02 units, rounded. Example: 20.013 gives 1000.65 + 0.5, which becomes
        // 1001.
        int iP1 = (int) (tmpP1 / 0.02 + 0.5);
        // Phase is stored relative to the rounded P1, in 0.0005 units.
        int iL1 = (int) ((RinexRtcmConverterUtil.getCarrierPhase(p1.getSatelliteDataMilliseconds() %mod,
                p1.getSatelliteDataMillisecondsMOD1s(), p1.getSignalDataFinePhaseRanges())
                - iP1 * 0.02 + supplement) / 0.0005);
        int S1 = p1.getSignalDataSignalCNRs()*4;

        setAmb(dst,
                amb);

        fillSatelliteData(
                dst,
                signalId,
                iP1,
                iL1,
                S1,
                127);
    }

    /**
     * Create satelliteData instance
     */
    abstract S createSatelliteData(T src, int ambiguity);

    /**
     * Get obs stored in P1 field.
     */
    abstract int getP1(S satelliteData);

    /**
     * Set ambiguity field in satelliteData
     */
    abstract void setAmb(S satelliteData, int amb);
    /**
     * Fill obs info in satelliteData
     * @param P pseudorange
     * @param L carrier phase
     * @param S1 carrier magnitude
     */
    abstract void fillSatelliteData(S dst, SignalId signalId, int P, int L, int S1, int lli);

    /**
     * Get pesudorange signalId: the first signal of the map.
     */
    public SignalId getPseodurangeSignal(LinkedHashMap<SignalId, MSMSignalData> signalId) {
        Iterator<SignalId> iterator = signalId.keySet().iterator();
        if (iterator.hasNext())
            return iterator.next();
        return null;
    }

    @Override
    public void handle(T src, int satnumber, LinkedHashMap<SignalId, MSMSignalData> signalData) {
        S dst = createSatelliteData(src, satnumber);
        // get signalid for pesudorange
        SignalId p1SignalId = getPseodurangeSignal(signalData);
        // An empty map leaves nothing to fill, so dst is created but never filled.
        if (p1SignalId == null) return;
        // get pesudorange
        MSMSignalData p1 = signalData.get(p1SignalId);
        //fill pesudorange
        fillSatelliteP1Data(dst, p1SignalId,p1);

        //traverse all signal data
        for(SignalId signalId : signalData.keySet()) {
            // The P1 signal was already filled in absolute form, so it is skipped here by
            // identity.
            if (signalId == p1SignalId) continue;
            // get obs except pesudorange
            MSMSignalData data = signalData.get(signalId);
            // fill obs
            fillSatelliteDiffData(dst,signalId,data,p1);
        }
    }
}
