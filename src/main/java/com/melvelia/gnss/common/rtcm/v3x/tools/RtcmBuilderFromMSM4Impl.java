/*
 * Converts an MSM4 multiple-signal message into one of the legacy RTCM observation messages 1003,
 * 1004, 1011 or 1012. convert first creates an empty message of the requested type from the
 * classes map and fills its header through previousHandling. It then walks the MSM4 satellites
 * with MSM4SatelliteVisitor, and for each satellite a freshly built per-type satellite handler
 * appends data to that same message. The printDebug and printRTCMInfo helpers only log comparisons
 * of epochs or of the first satellite entry of two messages.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1003;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1004;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1011;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1084;
import com.melvelia.gnss.common.util.GNSSTimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtcmBuilderFromMSM4Impl implements RtcmBuilderFromMSM4 {

    private static final Logger                 logger     = LoggerFactory.getLogger(RtcmBuilderFromMSM4Impl.class);
    private static final Logger                 rtcmLogger = LoggerFactory.getLogger("rtcm");
    /**
     * Message type to result class, keyed by the decimal string of the type (for example "1004"),
     * because getRtcmInstance looks types up with String.valueOf(msgType).
     */
    private static final Map<String, Class<?>>  classes    = new ConcurrentHashMap<String, Class<?>>();

    /**
     * Message type to one shared handler instance, filled once in the static block with the same
     * four keys as classes.
     */
    private static final Map<String, RTKObservMsgHanlder> handlers;
    /**
     * Message type to a satellite handler class, using the same four keys; convert builds its
     * handlers through getSatelliteMsgHandler instead of reading this map.
     */
    private static final Map<String, Class>               newhandlers;

    static {
        classes.put(String.valueOf(1003), RTCM1003.class);
        classes.put(String.valueOf(1004), RTCM1004.class);
        classes.put(String.valueOf(1011), RTCM1011.class);
        classes.put(String.valueOf(1012), RTCM1012.class);

        handlers = new ConcurrentHashMap<String, RTKObservMsgHanlder>();
        handlers.put(String.valueOf(1003), new Rtcm1003MsgHandler());
        handlers.put(String.valueOf(1004), new Rtcm1004MsgHandler());
        handlers.put(String.valueOf(1011), new Rtcm1011MsgHandler());
        handlers.put(String.valueOf(1012), new Rtcm1012MsgHandler());

        newhandlers = new ConcurrentHashMap<>();
        newhandlers.put(String.valueOf(1003), Rtcm1003SatelliteMsgHandler.class);
        newhandlers.put(String.valueOf(1004), Rtcm1004SatelliteMsgHandler.class);
        newhandlers.put(String.valueOf(1011), Rtcm1011SatelliteMsgHandler.class);
        newhandlers.put(String.valueOf(1012), Rtcm1012SatelliteMsgHandler.class);
    }

    /**
     * Counts the set bits across all 64 positions of the mask, which gives the same result as
     * Long.bitCount. For example, mask 0b1011 gives 3, and mask -1L gives 64 because the unsigned
     * shift also brings the sign bit down to position 0.
     */
    public static int calSatelliteNum(long satelliteMask) {
        int satelliteNum = 0;
        for (int i = 0; i < 64; ++i) {
            if ((satelliteMask >>> i & 1L) == 1L) satelliteNum++;
        }
        return satelliteNum;
    }

    /**
     * Builds the result through the class's no-arg constructor. Only the four keys in classes are
     * supported: any other type makes get return null, and the resulting NullPointerException is
     * not caught here. A failed construction is logged and null is returned.
     */
    private RtcmBase getRtcmInstance(int msgType) {
        try {
            return (RtcmBase) classes.get(String.valueOf(msgType)).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            logger.error("Error to getRtcmInstance for msgType " + msgType, e);
            return null;
        }
    }

    /**
     * Returns a new handler on every call, so no state is shared between satellites or between
     * conversions. Any type other than the four listed yields null, which the visitor in convert
     * treats as "skip this satellite".
     */
    public static RTCMSatelliteMsgHanlder getSatelliteMsgHandler(int msgType) {
        if (1003 == msgType) {
            return new Rtcm1003SatelliteMsgHandler();
        } else if (1004 == msgType) {
            return new Rtcm1004SatelliteMsgHandler();
        } else if (1011 == msgType) {
            return new Rtcm1011SatelliteMsgHandler();
        } else if (1012 == msgType) {
            return new Rtcm1012SatelliteMsgHandler();
        }
        return null;
    }

    /**
     * Copies the fields common to every type (decode time taken as the current wall clock, message
     * id, region, site, version) and then sets the header fields specific to each type. Each
     * branch installs a new empty satellite list, so the handlers that run later in convert append
     * to a list owned by this message only.
     */
    public static void previousHandling(RtcmBase rtcmBase, MultipleSignalMessage4 message, int msgType) {
        rtcmBase.setDecodeTime(System.currentTimeMillis());
        rtcmBase.setMessageId(msgType);
        rtcmBase.setRegionCode(message.getRegionCode());
        rtcmBase.setSiteName(message.getSiteName());
        rtcmBase.setVersion(message.getVersion());
        // The satellite count comes from the set bits of the MSM4 satellite mask and is stored
        // before any satellite data has been added.
        int satelliteNum = calSatelliteNum(message.getGnssSatelliteMask());
        if (rtcmBase instanceof RTCM1003) {
            // 1003特殊处理
            RTCM1003 rtcm1003 = (RTCM1003) rtcmBase;
            // Unlike the 1004 branch, which copies the message's divergence-smoothing indicator,
            // this branch fixes the indicator at 0. The sync flag here is also 0, while 1004 sets
            // it to 1.
            rtcm1003.setDfsIndicator(0);
            rtcm1003.setNumofSsp(satelliteNum);
            rtcm1003.setSatelliteDataList(new ArrayList<>());
            rtcm1003.setSmoothingInterval(message.getGnssSmoothingInterval());
            rtcm1003.setStationId(message.getStationId());
            rtcm1003.setSyncGnssFlag(0);
            rtcm1003.setTow(message.getEpochTime());
        } else if (rtcmBase instanceof RTCM1004) {
            RTCM1004 rtcm1004 = (RTCM1004) rtcmBase;
            rtcm1004.setDfsIndicator(message.getGnssDivergenceSmoothingInd());
            rtcm1004.setNumofSsp(satelliteNum);
            rtcm1004.setSatelliteDataList(new ArrayList<>());
            rtcm1004.setSmoothingInterval(message.getGnssSmoothingInterval());
            rtcm1004.setStationId(message.getStationId());
            rtcm1004.setSyncGnssFlag(1);
            rtcm1004.setTow(message.getEpochTime());
        } else if (rtcmBase instanceof RTCM1011) {
            RTCM1011 rtcm1011 = (RTCM1011) rtcmBase;
            rtcm1011.setStationId(message.getStationId());
            // Overwrites the id set above; the value is the same whenever msgType is 1011.
            rtcm1011.setMessageId(1011);
            // The epoch time is set only when the source is an RTCM1084; for other MSM4 sources it
            // stays at whatever the new instance holds.
            if (message instanceof RTCM1084) {
                // The mask 134217727 equals 2^27 - 1, so only the low 27 bits of the epoch are
                // kept; for example, 134217730 becomes 2.
                rtcm1011.setEpochTime(message.getEpochTime() & 134217727);
            }
            rtcm1011.setSmoothingInteval(message.getGnssSmoothingInterval());
            rtcm1011.setSynchronousFlag(0);
            rtcm1011.setSatSignalNo(satelliteNum);
            rtcm1011.setSatelliteDataList(new ArrayList<>());
        } else if (rtcmBase instanceof RTCM1012) {
            RTCM1012 rtcm1012 = (RTCM1012) rtcmBase;
            rtcm1012.setStationId(message.getStationId());
            rtcm1012.setMessageId(1012);
            // Same rule as the 1011 branch: the epoch is taken only from an RTCM1084 source and is
            // cut to its low 27 bits.
            if (message instanceof RTCM1084) {
                rtcm1012.setEpochTime(message.getEpochTime() & 134217727);
            }
            rtcm1012.setSmoothingInteval(message.getGnssSmoothingInterval());
            rtcm1012.setSynchronousFlag(0);
            rtcm1012.setSatSignalNo(satelliteNum);
            rtcm1012.setSatelliteDataList(new ArrayList<>());
        }
    }

    /**
     * Logs the GLONASS tk that GNSSTimeUtil derives from the 1084 GPS time beside the epoch stored
     * in the 1011 message, with a "Not Equal" prefix when the two differ. The cast means rtcmMsg
     * must be an RTCM1084, or a ClassCastException is thrown.
     */
    private static void printDebug(MultipleSignalMessage4 rtcmMsg, RTCM1011 rtcmBase) {
        RTCM1084 rtcm1084 = (RTCM1084) rtcmMsg;
        if (GNSSTimeUtil.getGlonassObservTk(rtcm1084.getGPSTime()) == rtcmBase.getEpochTime()) {
            logger.info("[1011] {} Old Epoch {}, New Epoch {}", rtcmBase.getStationId(), GNSSTimeUtil.getGlonassObservTk(rtcm1084.getGPSTime()), rtcmBase.getEpochTime());
        } else {
            logger.info("Not Equal [1011] {} Old Epoch {}, New Epoch {}", rtcmBase.getStationId(), GNSSTimeUtil.getGlonassObservTk(rtcm1084.getGPSTime()),
                    rtcmBase.getEpochTime());
        }
    }

    /**
     * Same comparison as the 1011 overload, applied to a 1012 message; rtcmMsg must again be an
     * RTCM1084.
     */
    private static void printDebug(MultipleSignalMessage4 rtcmMsg, RTCM1012 rtcmBase) {
        RTCM1084 rtcm1084 = (RTCM1084) rtcmMsg;
        if (GNSSTimeUtil.getGlonassObservTk(rtcm1084.getGPSTime()) == rtcmBase.getEpochTime()) {
            logger.info("[1012] {} Old Epoch {}, New Epoch {}", rtcmBase.getStationId(), GNSSTimeUtil.getGlonassObservTk(rtcm1084.getGPSTime()), rtcmBase.getEpochTime());
        } else {
            logger.info("Not Equal [1012] {} Old Epoch {}, New Epoch {}", rtcmBase.getStationId(), GNSSTimeUtil.getGlonassObservTk(rtcm1084.getGPSTime()),
                    rtcmBase.getEpochTime());
        }
    }

    /**
     * The order matters: the instance must exist and carry its empty satellite list from
     * previousHandling before traverse runs, because the satellite handlers append to it. msgType
     * must be one of 1003, 1004, 1011 or 1012, because any other value fails in getRtcmInstance.
     */
    @Override
    public Rtcm convert(final MultipleSignalMessage4 rtcmMsg, final int msgType) {
        final RtcmBase rtcmBase = getRtcmInstance(msgType);
        previousHandling(rtcmBase, rtcmMsg, msgType);
        new MSM4SatelliteVisitor(rtcmMsg, new MSMSatelliteSignalHandler() {
            @Override
            public void visitSatellite(int satelliteId, LinkedHashMap<SignalId, MSMSignalData> signalMap) {
                // A handler is created for every visited satellite; a null result (an unsupported
                // type) leaves rtcmBase untouched for that satellite.
                RTCMSatelliteMsgHanlder handler = RtcmBuilderFromMSM4Impl.getSatelliteMsgHandler(msgType);
                if (handler == null) {
                    return;
                }
                handler.handle(rtcmBase, satelliteId, signalMap);
            }

            // Signals that the visitor delivers through this callback are not added to rtcmBase.
            @Override
            public void visitSatelliteWithMSMNewSignalData(int satelliteId, LinkedHashMap<SignalId, MSMNewSignalData> msmSignalMap) {

            }
        }).traverse();
        return rtcmBase;
    }

    /**
     * Compares the first satellite entry of two messages of the same type and logs one line to the
     * "rtcm" logger. oldRtcm is cast to the type of newRtcm, and both satellite lists must be
     * non-empty, because get(0) throws otherwise.
     */
    protected void printRTCMInfo(RtcmBase newRtcm, RtcmBase oldRtcm) {
        if (newRtcm instanceof RTCM1004) {
            RTCM1004 newRtcm1004 = (RTCM1004) newRtcm;
            RTCM1004 oldRtcm1004 = (RTCM1004) oldRtcm;
            RTCM1004.RTCM1004SatelliteData newSatellites = newRtcm1004.getSatelliteDataList().get(0);
            RTCM1004.RTCM1004SatelliteData oldSatellites = oldRtcm1004.getSatelliteDataList().get(0);
            double l1pseduo_new = newSatellites.getL1Pseudorange();
            double l1pseduo_old = oldSatellites.getL1Pseudorange();
            double l1phase_new = newSatellites.getL1PhasePseudorange();
            double l1phase_old = oldSatellites.getL1PhasePseudorange();
            double l2pseduo_new = newSatellites.getL2l1PseudorangeDiff();
            double l2pseduo_old = oldSatellites.getL2l1PseudorangeDiff();
            double l2phase_new = newSatellites.getL2PhasePseudorange();
            double l2phase_old = oldSatellites.getL2PhasePseudorange();
            // Differences are taken as old minus new. Pseudorange differences are doubled and
            // phase differences are divided by 20; for example, old 100.5 and new 100.0 print
            // 1.00. These are followed by the modulus ambiguities, raw phases and code indicators,
            // each given new first and then old.
            String msg = String.format("%5.2f %5.2f %5.2f %5.2f %4d %4d %10d %10d %10d %10d %2d %2d %2d %2d", (l1pseduo_old - l1pseduo_new) * 2, (l1phase_old - l1phase_new) / 20,
                    (l2pseduo_old - l2pseduo_new) * 2, (l2phase_old - l2phase_new) / 20, newSatellites.getL1PseudoModAmbiguity(), oldSatellites.getL1PseudoModAmbiguity(),
                    newSatellites.getL1PhasePseudorange(), oldSatellites.getL1PhasePseudorange(), newSatellites.getL2PhasePseudorange(), oldSatellites.getL2PhasePseudorange(),
                    newSatellites.getL1CodeIndicator(), oldSatellites.getL1CodeIndicator(), newSatellites.getL2CodeIndicator(), oldSatellites.getL2CodeIndicator());
            rtcmLogger.info("1004 SatelliteDiff {}", msg);
        } else if (newRtcm instanceof RTCM1012) {
            RTCM1012 newRtcm1012 = (RTCM1012) newRtcm;
            RTCM1012 oldRtcm1012 = (RTCM1012) oldRtcm;
            RTCM1012.SatelliteData newSatellites = newRtcm1012.getSatelliteDataList().get(0);
            RTCM1012.SatelliteData oldSatellites = oldRtcm1012.getSatelliteDataList().get(0);
            double l1pseduo_new = newSatellites.getL1PseudoRange();
            double l1pseduo_old = oldSatellites.getL1PseudoRange();
            double l1phase_new = newSatellites.getL1Phase_l1Pseduo();
            double l1phase_old = oldSatellites.getL1Phase_l1Pseduo();
            double l2pseduo_new = newSatellites.getL2_l1PseudoDiff();
            double l2pseduo_old = oldSatellites.getL2_l1PseudoDiff();
            double l2phase_new = newSatellites.getL2Phase_l1Pseudo();
            double l2phase_old = oldSatellites.getL2Phase_l1Pseudo();
            // Same layout as the 1004 line, using the 1012 getter names and with an extra space
            // before the ambiguity columns.
            String msg = String.format("%5.2f %5.2f %5.2f %5.2f  %4d %4d %10d %10d %10d %10d %2d %2d %2d %2d", (l1pseduo_old - l1pseduo_new) * 2, (l1phase_old - l1phase_new) / 20,
                    (l2pseduo_old - l2pseduo_new) * 2, (l2phase_old - l2phase_new) / 20, newSatellites.getL1PseudoModulusAmbiguity(), oldSatellites.getL1PseudoModulusAmbiguity(),
                    newSatellites.getL1Phase_l1Pseduo(), oldSatellites.getL1Phase_l1Pseduo(), newSatellites.getL2Phase_l1Pseudo(), oldSatellites.getL2Phase_l1Pseudo(),
                    newSatellites.getL1Indicator(), oldSatellites.getL1Indicator(), newSatellites.getL2Indicator(), oldSatellites.getL2Indicator());
            rtcmLogger.info("1012 SatelliteDiff {}", msg);
        } else if (newRtcm instanceof RTCM1003) {
            RTCM1003 newRtcm1003 = (RTCM1003) newRtcm;
            RTCM1003 oldRtcm1003 = (RTCM1003) oldRtcm;
            RTCM1003.RTCM1003SatelliteData newSatellites = newRtcm1003.getSatelliteDataList().get(0);
            RTCM1003.RTCM1003SatelliteData oldSatellites = oldRtcm1003.getSatelliteDataList().get(0);
            double l1pseduo_new = newSatellites.getL1Pseudorange();
            double l1pseduo_old = oldSatellites.getL1Pseudorange();
            double l1phase_new = newSatellites.getL1PhasePseudorange();
            double l1phase_old = oldSatellites.getL1PhasePseudorange();
            double l2pseduo_new = newSatellites.getL2l1PseudorangeDiff();
            double l2pseduo_old = oldSatellites.getL2l1PseudorangeDiff();
            double l2phase_new = newSatellites.getL2PhasePseudorange();
            double l2phase_old = oldSatellites.getL2PhasePseudorange();
            // The 1003 line has no ambiguity columns, so it carries 12 values instead of 14; the
            // other columns follow the 1004 layout.
            String msg = String.format("%5.2f %5.2f %5.2f %5.2f %10d %10d %10d %10d %2d %2d %2d %2d", (l1pseduo_old - l1pseduo_new) * 2, (l1phase_old - l1phase_new) / 20,
                    (l2pseduo_old - l2pseduo_new) * 2, (l2phase_old - l2phase_new) / 20, newSatellites.getL1PhasePseudorange(), oldSatellites.getL1PhasePseudorange(),
                    newSatellites.getL2PhasePseudorange(), oldSatellites.getL2PhasePseudorange(), newSatellites.getL1CodeIndicator(), oldSatellites.getL1CodeIndicator(),
                    newSatellites.getL2CodeIndicator(), oldSatellites.getL2CodeIndicator());
            rtcmLogger.info("1003 SatelliteDiff {}", msg);
        } else if (newRtcm instanceof RTCM1011) {
            RTCM1011 newRtcm1011 = (RTCM1011) newRtcm;
            RTCM1011 oldRtcm1011 = (RTCM1011) oldRtcm;
            RTCM1011.SatelliteData newSatellites = newRtcm1011.getSatelliteDataList().get(0);
            RTCM1011.SatelliteData oldSatellites = oldRtcm1011.getSatelliteDataList().get(0);
            double l1pseduo_new = newSatellites.getL1PseudoRange();
            double l1pseduo_old = oldSatellites.getL1PseudoRange();
            double l1phase_new = newSatellites.getL1Phase_pseudoRange();
            double l1phase_old = oldSatellites.getL1Phase_pseudoRange();
            double l2pseduo_new = newSatellites.getL2_l1PseudoDiff();
            double l2pseduo_old = oldSatellites.getL2_l1PseudoDiff();
            double l2phase_new = newSatellites.getL2Phase_l1Pseudo();
            double l2phase_old = oldSatellites.getL2Phase_l1Pseudo();
            // Like the 1003 line, the 1011 line has 12 values and no ambiguity columns, taken from
            // the 1011 getters.
            String msg = String.format("%5.2f %5.2f %5.2f %5.2f %10d %10d %10d %10d %2d %2d %2d %2d", (l1pseduo_old - l1pseduo_new) * 2, (l1phase_old - l1phase_new) / 20,
                    (l2pseduo_old - l2pseduo_new) * 2, (l2phase_old - l2phase_new) / 20, newSatellites.getL1Phase_pseudoRange(), oldSatellites.getL1Phase_pseudoRange(),
                    newSatellites.getL2Phase_l1Pseudo(), oldSatellites.getL2Phase_l1Pseudo(), newSatellites.getL1Indicator(), oldSatellites.getL1Indicator(),
                    newSatellites.getL2Indicator(), oldSatellites.getL2Indicator());
            rtcmLogger.info("1011 SatelliteDiff {}", msg);
        }
    }
}
