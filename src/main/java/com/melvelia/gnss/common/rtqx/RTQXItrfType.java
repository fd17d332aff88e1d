/*
 * Maps the three-bit frame type code to a fixed pair of frame names used for the message's two
 * frame fields. Three instances exist, and the private constructor keeps it so. Lookups scan them
 * by code or by name pair and return null when nothing matches.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXItrfType {
	private static final String ITRF_TYPE = "ITRF";
	private static final String CGCS_TYPE = "CGCS";
	
	public static final RTQXItrfType ITRF_TYPE_000 = new RTQXItrfType(0,ITRF_TYPE,CGCS_TYPE);
	public static final RTQXItrfType ITRF_TYPE_001 = new RTQXItrfType(1,ITRF_TYPE,ITRF_TYPE);
	public static final RTQXItrfType ITRF_TYPE_010 = new RTQXItrfType(2,CGCS_TYPE,CGCS_TYPE);
	/**
	 * Both valueOf methods scan this array in this order.
	 */
	public static final RTQXItrfType[] itrfTypes = {ITRF_TYPE_000,ITRF_TYPE_001,ITRF_TYPE_010};
	private final int val;
	private final String typeOfTypeA; 
	private final String typeOfTypeB;
	
	private RTQXItrfType(int val, String typeOfTypeA, String typeOfTypeB) {
		super();
		this.val = val;
		this.typeOfTypeA = typeOfTypeA;
		this.typeOfTypeB = typeOfTypeB;
	}
	
	public static RTQXItrfType [] getValues(){
		return itrfTypes;
	}
	
	/**
	 * Example: 1 gives ITRF_TYPE_001 (ITRF, ITRF); any code other than 0, 1 or 2 gives null.
	 */
	public static RTQXItrfType valueOf(int val){
		for (RTQXItrfType itrfType : itrfTypes) {
			if (itrfType.getVal() == val) {
				return itrfType;
			}
		}
		return null;
	}
	/**
	 * Both names must match exactly and case-sensitively; for example ("CGCS", "CGCS") gives
	 * ITRF_TYPE_010, while ("CGCS", "ITRF") gives null.
	 */
	public static RTQXItrfType valueOf(String typeA,String typeB){
		for (RTQXItrfType itrfType : itrfTypes) {
			if (itrfType.getTypeOfTypeA().equals(typeA) && itrfType.getTypeOfTypeB().equals(typeB)) {
				return itrfType;
			}
		}
		return null;
	}
	
	public String getTypeOfTypeA() {
		return typeOfTypeA;
	}
	
	public String getTypeOfTypeB() {
		return typeOfTypeB;
	}

	public int getVal() {
		return val;
	}
	
}
