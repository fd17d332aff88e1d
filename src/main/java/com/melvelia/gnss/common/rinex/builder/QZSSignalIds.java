/*
 * QZSS signal table: thirteen constants registered by one shared instance with SignalIds, L1C
 * first and so the main signal id.
 */
package com.melvelia.gnss.common.rinex.builder;

public class QZSSignalIds extends SignalIds {

	/**
	 * Same band, mask id, component and RINEX code as GPSSignalIds.L1C, so the two compare equal
	 * under SignalId.equals, which ignores the name; the L2 and L5 entries match their GPS
	 * namesakes the same way.
	 */
	public final static SignalId L1C = new SignalId("L1C", 2, "L1", "C/A", "1C");

	public final static SignalId L6S = new SignalId("L6S", 9, "LEX", "S", "6S");

	public final static SignalId L6L = new SignalId("L6L", 10, "LEX", "L", "6L");

	public final static SignalId L6X = new SignalId("L6X", 11, "LEX", "S+L", "6X");

	public final static SignalId L2S = new SignalId("L2S", 15, "L2", "L2C(M)", "2S");

	public final static SignalId L2L = new SignalId("L2L", 16, "L2", "L2C(L)", "2L");

	public final static SignalId L2X = new SignalId("L2X", 17, "L2", "L2C(M+L)", "2X");

	public final static SignalId L5I = new SignalId("L5I", 22, "L5", "I", "5I");

	public final static SignalId L5Q = new SignalId("L5Q", 23, "L5", "Q", "5Q");

	public final static SignalId L5X = new SignalId("L5X", 24, "L5", "I+Q", "5X");

	public final static SignalId L1S = new SignalId("L1S", 30, "L1", "L1C(D)", "1S");

	public final static SignalId L1L = new SignalId("L1L", 31, "L1", "L1C(P)", "1L");

	public final static SignalId L1X = new SignalId("L1X", 32, "L1", "L1C(D+P)", "1X");

	QZSSignalIds() {
		super(L1C, L6S, L6L, L6X, L2S, L2L, L2X, L5I, L5Q, L5X, L1S, L1L, L1X);
	}

	/**
	 * Placed after the constants so they are set before the constructor reads them.
	 */
	private static final QZSSignalIds _signalIds = new QZSSignalIds();

	public static QZSSignalIds getInstance() {
		return _signalIds;
	}

}
