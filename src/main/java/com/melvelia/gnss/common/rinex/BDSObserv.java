/*
 * Adds no fields to Observ and only overrides toString, which prints the inherited prn and the L,
 * C, P, D and S values under the label CmpObserv.
 */
package com.melvelia.gnss.common.rinex;

public class BDSObserv extends Observ{
	
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "CmpObserv(Prn:" + prn + ", L1:" + L1 + ", L2:" + L2 + ", L5:" + L5 + ", C1:" + C1 + ", P1:" + P1
				+ ", P2:" + P2 + ", P5:" + P5 + ", D1:" + D1 + ", D2:" + D2 + ", D5:" + D5 + ", S1:" + S1 + ", S2:"
				+ S2 + ", S5:" + S5 + ")";
	}

}
