/*
 * GLONASS signal table of four constants on bands G1 and G2; the shared instance registers them
 * with SignalIds, G1C first and so the main signal id.
 */
package com.melvelia.gnss.common.rinex.builder;

public class GLOSignalIds extends SignalIds {

	public final static SignalId G1C = new SignalId("G1C", 2, "G1", "C/A", "1C");

	public final static SignalId G1P = new SignalId("G1P", 3, "G1", "P", "1P");

	public final static SignalId G2C = new SignalId("G2C", 8, "G2", "C/A", "2C");

	public final static SignalId G2P = new SignalId("G2P", 9, "G2", "P", "2P");

	GLOSignalIds() {
		super(G1C, G1P, G2C, G2P);
	}

	private static final GLOSignalIds _signalIds = new GLOSignalIds();

	public static GLOSignalIds getInstance() {
		return _signalIds;
	}

}
