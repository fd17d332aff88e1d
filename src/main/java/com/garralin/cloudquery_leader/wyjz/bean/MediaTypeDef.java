package com.garralin.cloudquery_leader.wyjz.bean;

/** Media types of a field-evidence mission: photo, video, scan. */
public class MediaTypeDef {
	public static final int PHOTO = 1;
	public static final int VIDEO = 2;
	public static final int SCAN = 3;

	public static String mediaTypeCodeToStr(int type) {
		switch (type) {
			case PHOTO:
				return "照片";
			case VIDEO:
				return "视频";
			case SCAN:
				return "扫描件";
			default:
				return "";
		}
	}
}
