/*
 * Base for turning an RTCM message and a station into an epoch of observations, with shared
 * helpers. The two getSystemId overloads map multiple signal messages to a system code by class or
 * by message number, getFreqNum hands a signal id to SatelliteFreqs, and alignObservEx folds
 * repeated satellites in an observation list into single entries. Subclasses implement
 * createMessage and can call these helpers while building the epoch.
 */
package com.melvelia.gnss.common.rinex.builder;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1074;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1075;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1076;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1077;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1084;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1085;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1086;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1087;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1094;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1095;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1096;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1097;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1114;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1115;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1116;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1117;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1124;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1125;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1126;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1127;
import com.melvelia.gnss.common.util.SatelliteFreqs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RinexMessageBuilder {

    public abstract EpochObservEx createMessage(Rtcm message, Station station);

    // System ids: GPS 1, GLONASS 4, Galileo 8, QZSS 16, BeiDou 32
    public static int getSystemId(MultipleSignalMessage4 msg){
        // A class match is tried before the message number, so either one is enough; only the MSM4
        // numbers 1074, 1084, 1094, 1114 and 1124 are recognised here, and anything else gives -1.
        if (msg instanceof RTCM1074)
            return 1;
        if (msg instanceof RTCM1084)
            return 4;
        if (msg instanceof RTCM1124)
            return 32;
        if (msg instanceof RTCM1094)
            return 8;
        if (msg instanceof RTCM1114)
            return 16;

        // A null msg fails every instanceof test and then throws NullPointerException at this
        // call.
        if (msg.getMessageId() == 1074)
            return 1;
        if (msg.getMessageId() == 1084)
            return 4;
        if (msg.getMessageId() == 1124)
            return 32;
        if (msg.getMessageId() == 1094)
            return 8;
        if (msg.getMessageId() == 1114)
            return 16;
        return -1;
    }

    public static int getSystemId(MultipleSignalMessage msg){
        // Covers 1074 to 1077 and the matching ranges for the other systems; each condition pairs
        // a class test with a number test, so message number 1076 returns 1 even for an object
        // that is not an RTCM1076 instance.
        if (msg instanceof RTCM1077 || msg.getMessageId() == 1077
                || msg instanceof RTCM1075 || msg.getMessageId() == 1075
                || msg instanceof RTCM1074 || msg.getMessageId() == 1074
                || msg instanceof RTCM1076 || msg.getMessageId() == 1076)
            return 1;

        if (msg instanceof RTCM1087 || msg.getMessageId() == 1087
                || msg instanceof RTCM1085 || msg.getMessageId() == 1085
                || msg instanceof RTCM1084 || msg.getMessageId() == 1084
                || msg instanceof RTCM1086 || msg.getMessageId() == 1086)
            return 4;

        if (msg instanceof RTCM1127 || msg.getMessageId() == 1127
                || msg instanceof RTCM1125 || msg.getMessageId() == 1125
                || msg instanceof RTCM1124 || msg.getMessageId() == 1124
                || msg instanceof RTCM1126 || msg.getMessageId() == 1126)
            return 32;

        if (msg instanceof RTCM1094 || msg.getMessageId() == 1094
                || msg instanceof RTCM1095 || msg.getMessageId() == 1095
                || msg instanceof RTCM1097 || msg.getMessageId() == 1097
                || msg instanceof RTCM1096 || msg.getMessageId() == 1096)
            return 8;

        if (msg instanceof RTCM1114 || msg.getMessageId() == 1114
                || msg instanceof RTCM1115 || msg.getMessageId() == 1115
                || msg instanceof RTCM1116 || msg.getMessageId() == 1116
                || msg instanceof RTCM1117 || msg.getMessageId() == 1117)
            return 16;
        // -1 means none of the twenty numbers or classes matched; no exception is thrown for an
        // unknown message.
        return -1;
    }

    public int getFreqNum(SignalId signalId){
        return SatelliteFreqs.getFreqNum(signalId);
    }

    // Merges observations of the same satellite into one, collecting all their signals
    public List<ObservEx> alignObservEx(List<ObservEx> observList){
        Map<String, ObservEx> newObsMap = new HashMap<>();
        for (ObservEx obs : observList) {
            // The key is the system id and the PRN cast to int, e.g. system 1 and PRN 7 give
            // "1-7"; the cast drops any fractional part of the PRN.
            String key = obs.getSystemId() + "-" + (int) obs.getPrn();
            // The first observation seen for a key is kept and changed in place, so the caller's
            // own ObservEx object also gains the later signals; each later signal is stored under
            // its signal id.
            if (newObsMap.containsKey(key)){
                ObservEx obsOld = newObsMap.get(key);
                for (Signal s : obs.getSignalsMap().values()) {
                    obsOld.setSignal(s.getSignalId(), s);
                }
            } else {
                newObsMap.put(key, obs);
            }
        }
        // Order follows HashMap iteration, not the input order; an empty input gives an empty
        // list.
        return new CopyOnWriteArrayList<>(newObsMap.values());
    }
}
