/*
 * Galileo signal table: nineteen constants, each with a name, mask id, band, component and RINEX
 * code, registered through one shared instance with SignalIds for lookup by id, name or code.
 */
package com.melvelia.gnss.common.rinex.builder;

public class GALSignalIds extends SignalIds {

	/**
	 * E1C holds the lowest mask id, 2, yet the constructor lists E1A first, so getMainSignalId()
	 * returns E1A.
	 */
	public final static SignalId E1C = new SignalId("E1C", 2, "E1", "C", "1C");

	public final static SignalId E1A = new SignalId("E1A", 3, "E1", "A", "1A");

	public final static SignalId E1B = new SignalId("E1B", 4, "E1", "B", "1B");

	public final static SignalId E1X = new SignalId("E1X", 5, "E1", "B+C", "1X");

	public final static SignalId E1Z = new SignalId("E1Z", 6, "E1", "A+B+C", "1Z");

	public final static SignalId E6C = new SignalId("E6C", 8, "E6", "C", "6C");

	public final static SignalId E6A = new SignalId("E6A", 9, "E6", "A", "6A");

	public final static SignalId E6B = new SignalId("E6B", 10, "E6", "B", "6B");

	public final static SignalId E6X = new SignalId("E6X", 11, "E6", "B+C", "6X");

	public final static SignalId E6Z = new SignalId("E6Z", 12, "E6", "A+B+C", "6Z");

	/**
	 * Bands here are written E5B, E5(A+B) and E5A while the RINEX codes use 7, 8 and 5; both
	 * strings take part in SignalId equality.
	 */
	public final static SignalId E7I = new SignalId("E7I", 14, "E5B", "I", "7I");

	public final static SignalId E7Q = new SignalId("E7Q", 15, "E5B", "Q", "7Q");

	public final static SignalId E7X = new SignalId("E7X", 16, "E5B", "I+Q", "7X");

	public final static SignalId E8I = new SignalId("E8I", 18, "E5(A+B)", "I", "8I");

	public final static SignalId E8Q = new SignalId("E8Q", 19, "E5(A+B)", "Q", "8Q");

	public final static SignalId E8X = new SignalId("E8X", 20, "E5(A+B)", "I+Q", "8X");

	public final static SignalId E5I = new SignalId("E5I", 22, "E5A", "I", "5I");

	public final static SignalId E5Q = new SignalId("E5Q", 23, "E5A", "Q", "5Q");

	public final static SignalId E5X = new SignalId("E5X", 24, "E5A", "I+Q", "5X");

	GALSignalIds() {
		super(E1A, E1B, E1C, E1X, E1Z, E6A, E6B, E6C, E6X, E6Z, E7I, E7Q, E7X, E8I, E8Q, E8X, E5I, E5Q, E5X);
	}

	/**
	 * Declared after the constants so that, with text-order static initialisation, the constructor
	 * receives non-null values.
	 */
	private static final GALSignalIds _signalIds = new GALSignalIds();

	public static GALSignalIds getInstance() {
		return _signalIds;
	}

}
