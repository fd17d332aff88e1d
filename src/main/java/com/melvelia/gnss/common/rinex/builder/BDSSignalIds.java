/*
 * BeiDou signal table: each constant carries a name, mask id, band, component and RINEX code, and
 * one shared instance registers sixteen of them with SignalIds for lookup by id, name or code.
 */
package com.melvelia.gnss.common.rinex.builder;

public class BDSSignalIds extends SignalIds {

	public final static SignalId B1I = new SignalId("B1I", 2, "B1", "I", "2I");

	public final static SignalId B1Q = new SignalId("B1Q", 3, "B1", "Q", "2Q");

	public final static SignalId B1X = new SignalId("B1X", 4, "B1", "I+Q", "2X");

	public final static SignalId B3I = new SignalId("B3I", 8, "B3", "I", "6I");

	public final static SignalId B3Q = new SignalId("B3Q", 9, "B3", "Q", "6Q");

	public final static SignalId B3X = new SignalId("B3X", 10, "B3", "I+Q", "6X");

	public final static SignalId B2I = new SignalId("B2I", 14, "B2", "I", "7I");

	public final static SignalId B2Q = new SignalId("B2Q", 15, "B2", "Q", "7Q");

	public final static SignalId B2X = new SignalId("B2X", 16, "B2", "I+Q", "7X");

	public final static SignalId B2A_P = new SignalId("B2A", 6, "B2", "APILOT", "5P");

	public final static SignalId B1C_P = new SignalId("B1C", 7, "B1", "CPILOT", "1P");

	public final static SignalId B2A_D = new SignalId("B2A_D", 22, "B2", "D", "5D");

	public final static SignalId B2A_D_P = new SignalId("B2A_D_P", 24, "B2", "D_P", "5X");

	public final static SignalId B1C_D = new SignalId("B1C_D", 30, "B1", "D", "1D");

	public final static SignalId B1C_D_P = new SignalId("B1C_D_P", 32, "B1", "D_P", "1X");

	public final static SignalId B2B_I = new SignalId("B2B_I", 25, "B2", "I", "7D");

	/**
	 * Aliases of B1C_P and B2A_P, not extra entries, so they resolve to mask ids 7 and 6.
	 */
	public final static SignalId B1C_DRAFT = B1C_P;

	public final static SignalId B2A_DRAFT = B2A_P;

	BDSSignalIds() {
		// B1I, listed first, becomes the main signal id; every mask id and RINEX code here is
		// distinct, so no entry overwrites another in the lookup maps.
		super(B1I, B1Q, B1X, B1C_P, B2I, B2Q, B2X, B2A_P, B3I, B3Q, B3X, B2A_D, B2A_D_P, B1C_D, B1C_D_P, B2B_I);
	}

	/**
	 * Must stay below the constants: statics initialise in text order, and an earlier placement
	 * would pass nulls that fail at id.id() in SignalIds.
	 */
	private static final BDSSignalIds _signalIds = new BDSSignalIds();

	public static BDSSignalIds getInstance() {
		return _signalIds;
	}

}
