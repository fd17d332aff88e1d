package com.garralin.cloudquery_leader.wyjz.bean;

/** Photo sub-types of a field-evidence mission: far view, near view, feature. */
public class PhotoTypeDef {
	public static final int FAR = 1;
	public static final int NEAR = 2;
	public static final int FEATURE = 3;

	public static String photoTypeCodeToStr(int subType) {
		switch (subType) {
			case FAR:
				return "远景";
			case NEAR:
				return "近景";
			case FEATURE:
				return "特征";
			default:
				return "";
		}
	}
}
