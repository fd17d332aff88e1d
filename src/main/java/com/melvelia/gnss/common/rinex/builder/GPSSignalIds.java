/*
 * GPS signal table: fifteen constants with name, mask id, band, component and RINEX code,
 * registered by one shared instance with SignalIds for lookup by id, name or code, with L1C as the
 * main signal id.
 */
package com.melvelia.gnss.common.rinex.builder;

public class GPSSignalIds extends SignalIds {

	public final static SignalId L1C = new SignalId("L1C", 2, "L1", "C/A", "1C");

	public final static SignalId L1P = new SignalId("L1P", 3, "L1", "P", "1P");

	public final static SignalId L1W = new SignalId("L1W", 4, "L1", "Z-tracking or 1W similar", "1W");

	public final static SignalId L2C = new SignalId("L2C", 8, "L2", "C/A", "2C");

	public final static SignalId L2P = new SignalId("L2P", 9, "L2", "P", "2P");

	public final static SignalId L2W = new SignalId("L2W", 10, "L2", "Z-tracking or 1W similar", "2W");

	public final static SignalId L2S = new SignalId("L2S", 15, "L2", "L2C(M)", "2S");

	public final static SignalId L2L = new SignalId("L2L", 16, "L2", "L2C(L)", "2L");

	public final static SignalId L2X = new SignalId("L2X", 17, "L2", "L2C(M+L)", "2X");

	public final static SignalId L5I = new SignalId("L5I", 22, "L5", "I", "5I");

	public final static SignalId L5Q = new SignalId("L5Q", 23, "L5", "Q", "5Q");

	public final static SignalId L5X = new SignalId("L5X", 24, "L5", "I+Q", "5X");

	/**
	 * These three carry RINEX codes with a hyphen, such as "1C-D", so getByRinexCode finds them
	 * only with that exact string.
	 */
	public final static SignalId L1C_D = new SignalId("L1C_D", 30, "L1", "L1C-D", "1C-D");

	public final static SignalId L1C_P = new SignalId("L1C_P", 31, "L1", "L1C-P", "1C-P");

	public final static SignalId L1C_X = new SignalId("L1C_X", 32, "L1", "L1C-(D+P)", "1C-X");

	GPSSignalIds() {
		super(L1C, L1P, L1W, L2C, L2P, L2W, L2S, L2L, L2X, L5I, L5Q, L5X, L1C_D, L1C_P, L1C_X);
	}

	/**
	 * Kept below the constants so static initialisation in text order has them set before the
	 * constructor reads them.
	 */
	private static final GPSSignalIds _signalIds = new GPSSignalIds();

	public static GPSSignalIds getInstance() {
		return _signalIds;
	}

}
