/*
 * Translates between SignalId objects and the integer signal codes used for each constellation,
 * covering GPS, GLONASS, BDS and Galileo. When the class loads, the static initializer fills four
 * forward maps from fixed arrays and then builds the reverse maps by inverting them, so both
 * lookups work once the class is loaded. getSignalId picks a reverse map by gnssId. getSignalIntId
 * searches the forward maps in the order GPS, GLONASS, BDS, Galileo. The maps are static and are
 * written only during init.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GALSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.util.HashMap;
import java.util.Map;

public class SsrSignalIds {
  private static Map<SignalId, Integer> gpsSignalIdIntegerMap = new HashMap<>();
  private static Map<Integer, SignalId> gpsIntegerSignalIdMap = new HashMap<>();
  private static Map<SignalId, Integer> gloSignalIdIntegerMap = new HashMap<>();
  private static Map<Integer, SignalId> gloIntegerSignalIdMap = new HashMap<>();
  private static Map<SignalId, Integer> bdsSignalIdIntegerMap = new HashMap<>();
  private static Map<Integer, SignalId> bdsIntegerSignalIdMap = new HashMap<>();
  private static Map<SignalId, Integer> galSignalIdIntegerMap = new HashMap<>();
  private static Map<Integer, SignalId> galIntegerSignalIdMap = new HashMap<>();
  static {
    init();
  }
  // gnssId: 1 = GPS, 4 = GLONASS, 32 = BDS, 8 = Galileo
  public static SignalId getSignalId(int gnssId, int signalId) {
    // An unknown gnssId returns null at once. A known gnssId with an unlisted code returns null
    // from map.get. For example, getSignalId(1, 5) returns GPSSignalIds.L2C, and getSignalId(4, 7)
    // returns null because GLONASS only has codes 0 to 3.
    Map<Integer, SignalId> integerSignalIdMap;
    if (gnssId == 1) {
      integerSignalIdMap = gpsIntegerSignalIdMap;
    } else if (gnssId == 4) {
      integerSignalIdMap = gloIntegerSignalIdMap;
    } else if (gnssId == 32) {
      integerSignalIdMap = bdsIntegerSignalIdMap;
    } else if (gnssId == 8) {
      integerSignalIdMap = galIntegerSignalIdMap;
    } else {
      return null;
    }
    return integerSignalIdMap.get(signalId);
  }
  public static Integer getSignalIntId(SignalId signalId) {
    // The first forward map that contains the key decides the result. A SignalId present in two
    // constellations would therefore get its GPS-first code. An unlisted SignalId returns null.
    Map<SignalId, Integer> signalIdIntegerMap;
    if (gpsSignalIdIntegerMap.containsKey(signalId)) {
      signalIdIntegerMap = gpsSignalIdIntegerMap;
    } else if (gloSignalIdIntegerMap.containsKey(signalId)) {
      signalIdIntegerMap = gloSignalIdIntegerMap;
    } else if (bdsSignalIdIntegerMap.containsKey(signalId)) {
      signalIdIntegerMap = bdsSignalIdIntegerMap;
    } else if (galSignalIdIntegerMap.containsKey(signalId)) {
      signalIdIntegerMap = galSignalIdIntegerMap;
    } else {
      return null;
    }
    return signalIdIntegerMap.get(signalId);
  }
  private static void init() {
    SignalId[] gpsSignals = new SignalId[]{GPSSignalIds.L1C, GPSSignalIds.L1P, GPSSignalIds.L1W, GPSSignalIds.L2C
      , GPSSignalIds.L2S, GPSSignalIds.L2L, GPSSignalIds.L2X, GPSSignalIds.L2P, GPSSignalIds.L2W
      , GPSSignalIds.L5I, GPSSignalIds.L5Q};
    // Codes pair with gpsSignals by position, so the two arrays must stay the same length and
    // order. For example, L2C is at index 3 and gets code 5, and L5Q gets 15. Codes 3, 4, 6, 12
    // and 13 are not assigned.
    int[] gpsSignalCodes = new int[]{0, 1, 2, 5, 7, 8, 9, 10, 11, 14, 15};
    for (int i = 0; i < gpsSignals.length; i++) {
      gpsSignalIdIntegerMap.put(gpsSignals[i], gpsSignalCodes[i]);
    }

    SignalId[] gloSignals = new SignalId[]{GLOSignalIds.G1C, GLOSignalIds.G1P, GLOSignalIds.G2C, GLOSignalIds.G2P};
    // GLONASS codes are the array positions: G1C 0, G1P 1, G2C 2, G2P 3.
    for (int i = 0; i < gloSignals.length; i++) {
      gloSignalIdIntegerMap.put(gloSignals[i], i);
    }

    SignalId[] bdsSignals = new SignalId[]{BDSSignalIds.B1I, BDSSignalIds.B1Q, BDSSignalIds.B1X, BDSSignalIds.B3I
      , BDSSignalIds.B3Q, BDSSignalIds.B3X, BDSSignalIds.B2I, BDSSignalIds.B2Q, BDSSignalIds.B2X
      , BDSSignalIds.B1C_DRAFT, BDSSignalIds.B2A_DRAFT};
    // BDS codes are also positions, from B1I 0 through B2A_DRAFT 10. Reordering the array changes
    // every code after the moved entry.
    for (int i = 0; i < bdsSignals.length; i++) {
      bdsSignalIdIntegerMap.put(bdsSignals[i], i);
    }

    SignalId[] galSignal = new SignalId[]{GALSignalIds.E1A, GALSignalIds.E1B, GALSignalIds.E1C, GALSignalIds.E5I
      , GALSignalIds.E5Q, GALSignalIds.E7I, GALSignalIds.E7Q, GALSignalIds.E8I, GALSignalIds.E8Q
      , GALSignalIds.E6A, GALSignalIds.E6B, GALSignalIds.E6C};
    // Paired by position with galSignal. For example, E5I gets 5, E7I gets 8, and E6C gets 16.
    int[] galSignalCodes = new int[]{0, 1, 2, 5, 6, 8, 9, 11, 12, 14, 15, 16};
    for (int i = 0; i < galSignal.length; i++) {
      galSignalIdIntegerMap.put(galSignal[i], galSignalCodes[i]);
    }

    // Each reverse map is the inverse of its forward map. This relies on codes being distinct
    // within a constellation, which holds for every array above.
    for (Map.Entry<SignalId, Integer> entry : gpsSignalIdIntegerMap.entrySet()) {
      gpsIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
    }
    for (Map.Entry<SignalId, Integer> entry : gloSignalIdIntegerMap.entrySet()) {
      gloIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
    }
    for (Map.Entry<SignalId, Integer> entry : bdsSignalIdIntegerMap.entrySet()) {
      bdsIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
    }
    for (Map.Entry<SignalId, Integer> entry : galSignalIdIntegerMap.entrySet()) {
      galIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
    }
  }
}
