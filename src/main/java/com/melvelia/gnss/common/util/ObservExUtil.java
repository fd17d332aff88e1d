/*
 * Finds one signal in an ObservEx by turning satellite system, frequency and code type into a key
 * and then a numeric id through SignalKey, and uses that id as the key into the observation's
 * signals map.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;

public class ObservExUtil {
	
	/**
	 * 获取signal
	 */
	public static Signal getSignal(ObservEx observEx, SatelliteSystem satelliteSystem, Frequency frequency,
			CodeType codeType) {
		int signalId = getSignalId(satelliteSystem, frequency, codeType);
		// -1 is this class's marker for a null component, and no lookup is attempted for it.
		if (signalId == -1) {
			return null;
		}
		if (observEx == null) {
			return null;
		}
		// A null or empty map returns null without a lookup.
		if (observEx.getSignalsMap() == null || observEx.getSignalsMap().size() == 0) {
			return null;
		}
		return observEx.getSignalsMap().get(signalId);
	}

	private static String getSignalKey(SatelliteSystem satelliteSystem, Frequency frequency, CodeType codeType) {
		return SignalKey.getSignalKey(satelliteSystem, frequency, codeType);
	}

	public static int getSignalId(String signalKey) {
		return SignalKey.getSignalId(signalKey);
	}

	/**
	 * 根据信号类型，频率,码类型合成一个信号的id
	 */
	public static int getSignalId(SatelliteSystem satelliteSystem, Frequency frequency, CodeType codeType) {
		// Any null component returns -1 before SignalKey is called.
		if (satelliteSystem == null) {
			return -1;
		}
		if (frequency == null) {
			return -1;
		}
		if (codeType == null) {
			return -1;
		}
		String signalKey = getSignalKey(satelliteSystem, frequency, codeType);
		int signalId = getSignalId(signalKey);

		return signalId;
	}
}
